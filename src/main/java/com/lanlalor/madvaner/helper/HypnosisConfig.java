/*
 * Names the keys under which CommonHelper stores the app's choices, volumes, review and share
 * state, and first-visit tooltip flags. All keys live in one preferences file, so each must be
 * distinct. The getter used decides the type: a string key reads as "NA" until set, a boolean as
 * false, and a volume or count as 0.
 */
package com.lanlalor.madvaner.helper;

/**
 * Keys under which the app keeps its choices and first-visit flags in shared preferences.
 */
public class HypnosisConfig {
	public static final String CURRENTAUDIO = "currentAudio";
	public static final String CURRENTAUDIOTITLE = "currentAudioTitle";
	public static final String MOODAUDIO = "moodAudio";
	public static final String MOODAUDIOTITLE = "moodAudioTitle";
	public static final String MAINVOLUMESTATUS = "mainVolumeStatus";
	public static final String MOODVOLUMESTATUS = "moodVolumeStatus";
	public static final String VOICESILENT = "voiceSilent";
	public static final String MOODSILENT = "moodSilent";
	public static final String REPEATEMODE = "repeatMode";
	public static final String REVIEWCOUNT = "reviewCount";
	public static final String REVIEWLIKE = "reviewLike";
	public static final String FACEBOOKLIKE = "facebookLike";
	public static final String MAILCHIMPKLIKE = "mailChimpLike";
	public static final String REVIEW_FREEMP3_DIALOG = "reviewFreeMp3Dialog";
	public static final String FACEBOOK_FREEMP3_DIALOG = "facebookFreeMp3Dialog";

	public static final String HOME_TOOL_TIP_STATUS = "homeToolTipStatus";
	public static final String LIST_TOOL_TIP_STATUS = "listToolTipStatus";
	public static final String VOLUME_TOOL_TIP_STATUS = "volumeToolTipStatus";
	public static final String SHARE_TOOL_TIP_STATUS = "shareToolTipStatus";
	public static final String INFORMATION_TOOL_TIP_STATUS = "informationToolTipStatus";
	public static final String DES_TOOL_TIP_STATUS = "desToolTipStatus";
}
