/*
 * Holds one more-apps entry as read by CustomParser: the "title" and "link" values of its JSON
 * object.
 */
package com.lanlalor.madvaner.util;

/**
 * One app of the more-apps list.
 */
public class MoreAppData {
	private String imageTitle;
	private String imageLink;

	public MoreAppData(String imageTitle, String imageLink) {
		this.imageTitle = imageTitle;
		this.imageLink = imageLink;
	}

	public String getImageTitle() { return imageTitle; }
	public String getImageLink() { return imageLink; }
}
