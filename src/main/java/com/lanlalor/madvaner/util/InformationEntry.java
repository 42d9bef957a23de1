/*
 * Holds one video help entry as parsed from the server: the title shown in its row and the value
 * given under "player".
 */
package com.lanlalor.madvaner.util;

/**
 * One entry of the video help list: its title and the address of its player.
 */
public class InformationEntry {
	private String title;
	private String mediaYouTubePlayer;

	public InformationEntry(String title, String mediaYouTubePlayer) {
		this.title = title;
		this.mediaYouTubePlayer = mediaYouTubePlayer;
	}

	public String getTitle() { return title; }
	public String getMediaYouTubePlayer() { return mediaYouTubePlayer; }
}
