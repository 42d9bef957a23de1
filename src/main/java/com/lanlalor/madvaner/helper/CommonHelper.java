/*
 * Holds the app's shared configuration and state as static fields. Its instance methods cover
 * shared preferences, view cleanup, the storage and e-mail checks, and the cannot-connect alert.
 * The paths and server addresses are computed once, when the class is loaded, from the external
 * storage directory and serverUrl, so both must be in place before any code touches this class.
 * Every preference helper goes through the same private store, and each write is committed before
 * the method returns.
 */
package com.lanlalor.madvaner.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanlalor.madvaner.R;

/**
 * Settings, addresses and shared state of the app, and the helpers that several screens use.
 */
public class CommonHelper {
	public static String nameSpace = "Madvaner";
	public static String folderName = "Madvaner_";
	public static String lang_code = "da";
	public static String app_Name = "madvaner";

	/** The folder that the splash and home screens create, where every session file lives. */
	public static String basePath = Environment.getExternalStorageDirectory() + "/" + folderName + lang_code + "/audioFile/";
	/** Previews are stored in the app folder for as long as they play. */
	public static String previewMp3Path = Environment.getExternalStorageDirectory() + "/" + folderName + lang_code + "/";

	/** The one setting that every address of the content server is built on. */
	public static String serverUrl = System.getProperty("madvaner.server", "http://localhost:8089");
	/**
	 * Each address is built from serverUrl at class load; changing serverUrl afterwards leaves
	 * these strings as they were.
	 */
	public static String voiceListUrl = serverUrl + "/voice.json";
	public static String audioUrl = serverUrl + "/audio/";
	public static String previewUrl = serverUrl + "/preview/";
	public static String mehodUrl = serverUrl + "/method.json";
	public static String videoAndHelpUrl = serverUrl + "/videohelp.json";
	public static String moreAppsUrl = serverUrl + "/moreapps.html";
	public static String writeUsUrl = serverUrl + "/writeus";

	/** Pages that only open in a browser. */
	public static String homePageUrl = "https://www.example.com/madvaner";
	public static String twitterUrl = "https://twitter.example.com/madvaner";
	public static String facebookFresbaseUrl = "https://facebook.example.com/madvaner";
	public static String facebookBookUrl = "https://facebook.example.com/madvaner";
	public static String sendReviewUrl = "https://play.example.com/store/apps/details?id=com.lanlalor.madvaner";

	public static String FB_APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static String mc_api_key = "YOUR_MAILCHIMP_API_KEY";
	public static String mc_list_id = "YOUR_MAILCHIMP_LIST_ID";

	/** The catalogue as fetched by LoadVoiceListView, null when the fetch failed. */
	public static String voiceJson = null;
	/** Set when a catalogue fetch has ended; the list screens poll it. */
	public static boolean checkDownloadStatusMadvaner = false;
	public static boolean airPlaneMode = false;
	public static Context contex = null;

	public static int homePageRequestCode = 3000;
	public static int facebookDailogStatusCode = 101;
	public static int volumeScreenRequestCode = 2000;

	/**
	 * Name of the one preferences file that every getter and setter below reads and writes, in
	 * private mode.
	 */
	private static final String PREFERENCE_NAME = "madvaner_preferences";

	private SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Gives "NA" for a key that was never stored; a key stored with another type makes the read
	 * throw ClassCastException.
	 */
	public String getFromSharedPreference(Context context, String key) {
		return preferences(context).getString(key, "NA");
	}

	public void storeIntoSharedPreference(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}

	/**
	 * Unset boolean keys read as false.
	 */
	public boolean getPreferenceVal(Context context, String key) {
		return preferences(context).getBoolean(key, false);
	}

	/**
	 * Keys share one namespace whatever their type, so writing a key as a boolean replaces any
	 * string stored under it.
	 */
	public void storeIntoSharedPreference(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).commit();
	}

	/** The current voice and the mood selection are kept in one store, so either pair reads what the other wrote. */
	public String getCurrentAudioFromSharedPreference(Context context, String key) {
		return getFromSharedPreference(context, key);
	}

	public void storeCurrentAudioOnSharedPreference(Context context, String key, String value) {
		storeIntoSharedPreference(context, key, value);
	}

	public String getMoodAudioFromSharedPreference(Context context, String key) {
		return getFromSharedPreference(context, key);
	}

	public void storeMoodAudioOnSharedPreference(Context context, String key, String value) {
		storeIntoSharedPreference(context, key, value);
	}

	/**
	 * Unset volumes read as 0.
	 */
	public float getMainVolumeStatusFromSharedPreference(Context context, String key) {
		return preferences(context).getFloat(key, 0);
	}

	public void storeMainVolumeStatusOnSharedPreference(Context context, String key, float value) {
		preferences(context).edit().putFloat(key, value).commit();
	}

	public float getMoodVolumeStatusFromSharedPreference(Context context, String key) {
		return preferences(context).getFloat(key, 0);
	}

	public void storeMoodVolumeStatusOnSharedPreference(Context context, String key, float value) {
		preferences(context).edit().putFloat(key, value).commit();
	}

	/**
	 * Unset counts read as 0.
	 */
	public int getReviewCountFromSharedPreference(Context context, String key) {
		return preferences(context).getInt(key, 0);
	}

	public void storeReviewCountOnSharedPreference(Context context, String key, int value) {
		preferences(context).edit().putInt(key, value).commit();
	}

	/** Hides a first-visit tooltip once it is tapped. */
	public void hideToolTipOverlayView(Context context, View toolTip) {
		toolTip.setVisibility(View.GONE);
	}

	/** Detaches the drawables and children of a screen's view tree so that they can be collected. */
	public void unbindDrawables(View view) {
		// Clearing the background's callback detaches that drawable from the view.
		if (view == null)
			return;
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are visited before the group is emptied, so every drawable in the tree is
			// reached.
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			// AdapterView does not support removeAllViews and throws, so its children stay in
			// place once their drawables are detached.
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}

	public boolean isExternalStorageWritable() {
		// True only when storage is mounted for reading and writing; a read-only mount gives
		// false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public boolean isValidEmail(String email) {
		// Null gives false instead of an exception. The whole string must match the platform's
		// e-mail pattern, so an empty string or one containing a space fails.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** The cannot-connect alert, shown when the catalogue could not be fetched. */
	public void showDialog(Context context) {
		// The OK button has no listener and only closes the dialog, which can also be cancelled
		// with back.
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.cannot_connect_title))
				.setMessage(context.getString(R.string.cannot_connect_message))
				.setPositiveButton(context.getString(android.R.string.ok), null)
				.setCancelable(true).create().show();
	}
}
