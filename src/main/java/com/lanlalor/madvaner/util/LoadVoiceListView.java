/*
 * Fetches the catalogue off the main thread and publishes it through CommonHelper's static fields.
 */
package com.lanlalor.madvaner.util;

import android.os.AsyncTask;

import com.lanlalor.madvaner.helper.ApiCalls;
import com.lanlalor.madvaner.helper.CommonHelper;

/**
 * Fetches the catalogue into CommonHelper.voiceJson (null when the fetch fails), then tells the
 * list screens, which poll checkDownloadStatusMadvaner.
 */
public class LoadVoiceListView extends AsyncTask<Void, Void, String> {

	@Override
	protected String doInBackground(Void... params) {
		try {
			return new ApiCalls().getJsonFromUrl(CommonHelper.voiceListUrl);
		} catch (Exception e) {
			System.out.println(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// onPostExecute runs on the main thread. voiceJson is set before the flag, so a poller
		// that sees the flag reads the final value.
		CommonHelper.voiceJson = result;
		CommonHelper.checkDownloadStatusMadvaner = true;
	}
}
