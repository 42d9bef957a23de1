/*
 * Sign-in stand-in for the Facebook SDK (stubs/): keeps the session token in preferences.
 */
package com.lanlalor.madvaner.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {
	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";

	public static void save(Facebook session, Context context) {
		// Saves only the token; the SDK sample also saves its expiry.
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().putString(TOKEN, session.getAccessToken()).commit();
	}

	public static boolean restore(Facebook session, Context context) {
		SharedPreferences preferences = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		session.setAccessToken(preferences.getString(TOKEN, null));
		return session.isSessionValid();
	}
}
