/*
 * Fetches a session file over HTTP into CommonHelper.basePath on a worker thread, while a
 * non-cancellable dialog shows the percentage. The preference "downloading" holds "1" until the
 * result is handled. Progress and the final step are posted to the main thread. There, success
 * marks the item downloaded in the database and updates the calling screen; failure deletes the
 * partial file and shows a network toast. The activity must be the detail screen when
 * fromDetailScreen is true and the home screen otherwise, because the result is cast to it.
 */
package com.lanlalor.madvaner.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.activity.HomeScreenActivity;
import com.lanlalor.madvaner.activity.SchumanResonanceActivity;
import com.lanlalor.madvaner.helper.CommonHelper;
import com.lanlalor.madvaner.helper.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Downloads a session file from the content server into CommonHelper.basePath, showing the
 * download progress dialog, and marks it downloaded in the database.
 */
public class DownloadAudioFile {
	Activity activity;
	Dialog dialog;
	ProgressBar progressBar;
	TextView percentageText;
	CommonHelper commonHelper = new CommonHelper();

	public DownloadAudioFile(Activity activity) {
		this.activity = activity;
	}

	/**
	 * fromDetailScreen is true when the detail screen asked: it then shows the item installed.
	 * Otherwise the home screen restored a deleted file and prepares its player again.
	 */
	public void downloadMp3FileFromServer(final String id, final String fileName, String title, String type, final boolean fromDetailScreen) {
		// The dialog and its views exist before the thread starts, so progress callbacks always
		// find progressBar and percentageText set.
		showProgressDialog(title);
		commonHelper.storeCurrentAudioOnSharedPreference(activity, "downloading", "1");
		new Thread() {
			@Override
			public void run() {
				final boolean success = download(fileName);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						commonHelper.storeCurrentAudioOnSharedPreference(activity, "downloading", "0");
						dialog.dismiss();
						if (success) {
							DatabaseHelper databaseObj = new DatabaseHelper(activity);
							databaseObj.updateDownloadedMp3(id);
							databaseObj.closeDatabase();
							showDownloaded(fromDetailScreen);
						} else {
							new File(CommonHelper.basePath + fileName).delete();
							Toast.makeText(activity, activity.getString(R.string.network_problem), Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}.start();
	}

	private boolean download(String fileName) {
		try {
			// URLEncoder encodes for forms and turns spaces into "+", but a space in a path must
			// be %20, so "havet lyd.mp3" is requested as havet%20lyd.mp3.
			URL url = new URL(CommonHelper.audioUrl + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				return false;
			}
			// -1 when the server sends no length; progress is then not shown and any size is
			// accepted.
			final int length = connection.getContentLength();
			InputStream input = connection.getInputStream();
			OutputStream output = new FileOutputStream(CommonHelper.basePath + fileName);
			byte[] data = new byte[4096];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				total += count;
				output.write(data, 0, count);
				if (length > 0) {
					// total is a long, so total * 100 cannot overflow for large files; 2048 of
					// 8192 bytes gives 25.
					final int percent = (int) (total * 100 / length);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressBar.setProgress(percent);
							percentageText.setText(percent + "%");
						}
					});
				}
			}
			output.close();
			input.close();
			connection.disconnect();
			// With a known length the file counts only if every byte arrived, so a cut-off stream
			// returns false and the caller deletes the partial file.
			return length <= 0 || total == length;
		} catch (Exception e) {
			System.out.println(e);
			return false;
		}
	}

	private void showProgressDialog(String title) {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.download_progress);
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.txtTitle)).setText(title);
		progressBar = (ProgressBar) dialog.findViewById(R.id.dialogProgressBar1);
		progressBar.setMax(100);
		percentageText = (TextView) dialog.findViewById(R.id.percentageText);
		percentageText.setText("0%");
		dialog.show();
	}

	private void showDownloaded(boolean fromDetailScreen) {
		if (fromDetailScreen) {
			SchumanResonanceActivity detail = (SchumanResonanceActivity) activity;
			detail.buyButton.setText(activity.getString(R.string.installed_text));
			detail.priceRateButton.setText(activity.getString(R.string.free));
			detail.buyButton.setEnabled(false);
			detail.restoreButton.setEnabled(false);
		} else {
			HomeScreenActivity home = (HomeScreenActivity) activity;
			if (home.isDownloadingAudioMood) {
				home.initPlayer();
			} else {
				home.initMoodPlayer();
			}
		}
	}
}
