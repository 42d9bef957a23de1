package com.lanlalor.madvaner.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;

import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.helper.CommonHelper;
import com.lanlalor.madvaner.helper.GlobalValues;

import java.io.File;

/*
 * @Class SplashScreenActivity
 * 
 * @Purpose Entry point of the app, Shows the splash screen for some time
 * once the storage permissions are granted
 * 
 */
public class SplashScreenActivity extends Activity {

	/* Boolean flag to handle the splash screen */
	long splashDuration = 1000;
	boolean boolPaused = false;
	/**
	 * Any key press clears this flag, which ends the splash wait early.
	 */
	boolean boolSplashActive = true;

	ProgressBar progressBarSplash = null;
	boolean isErrorOccured = false;
	CommonHelper commonHelper = new CommonHelper();
	/**
	 * Separate request codes tell onRequestPermissionsResult which of the two permissions
	 * answered.
	 */
	public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 3;
	public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 4;

	boolean permissionAccepted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash_screen);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so permissions are checked again after the system dialog or the
		// error dialog closes.
		requestPermission(SplashScreenActivity.this);
	}

	private void startActivity() {
		// thread for displaying the SplashScreen
		new Thread() {
			@Override
			public void run() {
				try {
					long timeCollapsed = 0;
					// The loop polls every 100 ms. With splashDuration 1000 it exits once
					// timeCollapsed reaches 1100, about 1.1 s, unless a key press ends it first.
					while (boolSplashActive && timeCollapsed <= splashDuration) {
						this.sleep(100);
						if (boolPaused == false) {
							timeCollapsed = timeCollapsed + 100;
						}
					}
				} catch (Exception e) {
					Log.e("Exception from Splash ", e.toString());
				}
				// This is sent even after an exception, so the app still leaves the splash. The
				// handler runs on the main thread, where the activity is started.
				handlerSplash.sendEmptyMessage(0);
			}
		}.start();
	}

	/** check whether the external storage is writable */
	private boolean isPermissionsAccepted() {
		return commonHelper.isExternalStorageWritable();
	}

	/**
	 * Method to intialize the handler for splash screen
	 */
	private Handler handlerSplash = new Handler() {

		/**
		 * Handle splash screen nd call main method
		 */
		public void handleMessage(Message msg) {
			// finish() takes the splash off the back stack, so Back from the home screen does not
			// return here.
			Intent intent = new Intent(GlobalValues.homeScreen);
			startActivity(intent);
			finish();
		}
	};

	@Override
	@SuppressLint("NewApi")
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// READ and WRITE are requested one at a time. Each grant asks for the other if it is still
		// missing. The folder is created and the splash started only when both are held.
		switch (requestCode) {
		case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// check whether a permission is granted for sdcard write
				if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					SplashScreenActivity.this.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
				} else {
					permissionAccepted = true;
					createFolderOnSDCard();
					startActivity();
				}
			} else {
				// Permission denied, show an error and ask again.
				String msg = "Until you grant the permission, we cannot post you tweet";
				// A denial shows a dialog that cannot be dismissed. Its OK button runs
				// requestPermission again, so the user is asked until they grant.
				showErrorDialog(SplashScreenActivity.this, msg);
			}
			break;
		}
		case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// check whether a permission is granted for sdcard read
				if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					SplashScreenActivity.this.requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
				} else {
					permissionAccepted = true;
					createFolderOnSDCard();
					startActivity();
				}

			} else {
				// Permission denied, show an error and ask again.
				String msg = "Until you grant the permission, we cannot post your tweet";
				showErrorDialog(SplashScreenActivity.this, msg);
			}
			break;
		}

		}
	}

	@SuppressLint("NewApi")
	private void requestPermission(Activity activity) {
		// Below API 23 permissions are granted at install, so the splash starts directly.
		if (Build.VERSION.SDK_INT >= 23) {
			if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				activity.requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
			} else if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				activity.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
			} else {
				if (isPermissionsAccepted()) {
					// onResume can run several times, also after a grant that already started the
					// splash. This flag keeps the folder creation and splash thread from starting twice.
					if (!permissionAccepted) {
						permissionAccepted = true;
						createFolderOnSDCard();
						startActivity();
					}
				} else {
					if (!permissionAccepted) {
						permissionAccepted = true;
						// The flag blocks repeated requests from further resumes. It is cleared
						// after 500 ms so a later resume can ask again.
						activity.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
						Handler handler = new Handler();
						//allow to call permission in the next 500 millisecond
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								permissionAccepted = false;
							}
						}, 500);
					}
				}
			}

		} else {
			if (!permissionAccepted) {
				permissionAccepted = true;
				createFolderOnSDCard();
				startActivity();
			}
		}
	}

	@SuppressLint("NewApi")
	private boolean isWriteExternalPermissionGranted(Activity activity) {
		String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(new String[] { permission }, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
		}
		return true;
	}

	@SuppressLint("NewApi")
	private boolean isReadExternalPermissionGranted(Activity activity) {
		String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
		boolean flag = false;
		if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(new String[] { permission }, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
		} else {
			flag = true;
		}
		return flag;
	}

	/** Show error msg if users not grant permission for this app */
	public void showErrorDialog(Context context, String msg) {
		final AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
		// Not cancelable, so the user must press OK, and OK requests the permission again.
		builderSingle.setCancelable(false);
		builderSingle.setMessage(msg);
		builderSingle.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestPermission(SplashScreenActivity.this);
			}
		});
		builderSingle.show();
	}

	/**
	 * To handle key press on splash screen
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		// The result of super is ignored. Returning true consumes every key, so Back ends the wait
		// instead of closing the activity.
		super.onKeyDown(keyCode, msg);
		boolSplashActive = false;
		return true;

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(CommonHelper.nameSpace, "***************More app Destroy****************");
		commonHelper.unbindDrawables(findViewById(R.id.splashMainCotainer));
		System.gc();
	}

	/** Create folder on SD card */
	public void createFolderOnSDCard() {
		// folderName and lang_code are joined with no separator between them.
		String path = Environment.getExternalStorageDirectory() + "/" + CommonHelper.folderName + CommonHelper.lang_code;
		try {
			// Nothing is created when external storage is not writable.
			if (commonHelper.isExternalStorageWritable()) {
				File file = new File(path);
				if (!file.exists()) {
					// mkdir creates one level only, so the base folder must exist before audioFile
					// is made below it.
					file.mkdir();
				}
				String audioFilePath = path + "/audioFile";
				file = new File(audioFilePath);
				if (!file.exists()) {
					file.mkdir();
				}
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}

}
