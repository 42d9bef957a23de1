/*
 * Sign-in stand-in for the Twitter client (stubs/): no Twitter is reached here. The token lives
 * in the default preferences, and a tweet goes to the content server, which records it.
 */
package com.lanlalor.madvaner.twitter;

import android.content.SharedPreferences;

import com.lanlalor.madvaner.helper.ApiCalls;
import com.lanlalor.madvaner.helper.CommonHelper;

public class TwitterUtils {
	static final String TOKEN = "twitter_token";

	public static boolean isAuthenticated(SharedPreferences prefs) {
		return prefs.getString(TOKEN, null) != null;
	}

	public static void sendTweet(SharedPreferences prefs, String message) throws Exception {
		new ApiCalls().postForm(CommonHelper.serverUrl + "/twitter/tweet", "token", prefs.getString(TOKEN, ""), "status", message);
	}
}
