/*
 * Holds shared string constants: screen identifiers in package-style form, the file names and
 * display titles of the free voice and mood MP3s, two labels, and the database file name.
 */
package com.lanlalor.madvaner.helper;

public class GlobalValues {
	/**
	 * These fields are public static and not final, so any code can reassign them while the app
	 * runs.
	 */
	public static String homeScreen = "com.madvaner.HOME_SCREEN";
	public static String volumeScreen = "com.madvaner.VOLUME_SCREEN";
	public static String moodListScreen = "com.madvaner.MOOD_LIST_SCREEN";
	public static String shareScreen = "com.madvaner.SHARE_SCREEN";
	public static String informationScreen = "com.madvaner.INFORMATION_SCREEN";
	public static String voiceListScreen = "com.madvaner.VOICE_LIST_SCREEN";
	public static String writeUsScreen = "com.madvaner.WRITESUS_SCREEN";
	public static String facebookFreebeeScreen = "com.madvaner.FACEBOOKFREEBEE_SCREEN";
	public static String moreAppsScreen = "com.madvaner.MOREAPPLIST_SCREEN";
	public static String methodScreen = "com.madvaner.METHOD_SCREEN";
	public static String videoHelpScreen = "com.madvaner.VIDEOHELP_SCREEN";
	public static String unlockSecretScreen = "com.madvaner.UNLOCKSECRET_SCREEN";
	public static String audioDescrptionAndBuy = "com.madvaner.SCHUMAN_SCREEN";
	
	public static String firstFreeVoiceMp3Name = "introduktion.mp3";
	public static String firstFreeVoiceMp3Descrption = "Introduktion";
	
	/**
	 * This file name contains spaces, so any path or URL built from it must handle them.
	 */
	public static String secondFreeVoiceMp3Name = "Min krop ved det.mp3";
	public static String secondFreeVoiceMp3Descrption = "Min krop ved det";
	
	public static String freeMoodMp3Name = "ren_stilhed.mp3";
	public static String freeMoodMp3Descrption = "Ren Stilhed";
	
	public static String downloadFreeMp3Tag = "GRATIS MP3";
	public static String downloadsTag = "Hentet";
	
	/**
	 * DatabaseHelper copies this into DATABASE_NAME in its constructor, so a change made before a
	 * helper is created decides which file opens.
	 */
	public static String databaseName = "madvanerdk.db";
}
