/*
 * Sign-in stand-in for the Twitter client (stubs/): signs in by storing a local token in the
 * default preferences, sends the tweet given as extra "tweet_msg", and finishes.
 */
package com.lanlalor.madvaner.twitter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.UUID;

public class PrepareRequestTwitterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.edit().putString(TwitterUtils.TOKEN, "local-" + UUID.randomUUID()).commit();
		final String message = getIntent().getStringExtra("tweet_msg");
		new Thread() {
			@Override
			public void run() {
				try {
					TwitterUtils.sendTweet(prefs, message);
				} catch (Exception e) {
					Log.e("Twitter", "Tweet failed: " + e);
				}
			}
		}.start();
		setResult(RESULT_OK);
		finish();
	}
}
