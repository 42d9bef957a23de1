/*
 * Plain holder for one audio session. CustomParser fills it through the setters from the catalogue
 * JSON, and the database helper's queries return it too. Strings that were never set read as null.
 */
package com.lanlalor.madvaner.util;

/**
 * One audio session: from the database, or from a catalogue category.
 */
public class Item {
	private String identifier;
	private String title;
	private String desc;
	private String fileName;
	private String price;
	/**
	 * Read with optString, so it is an empty string when the catalogue leaves it out.
	 */
	private String md5hash;
	/**
	 * CustomParser never sets this flag, so catalogue items keep false.
	 */
	private boolean downloadStatus;

	public String getIdentifier() { return identifier; }
	public void setIdentifier(String identifier) { this.identifier = identifier; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getMd5hash() { return md5hash; }
	public void setMd5hash(String md5hash) { this.md5hash = md5hash; }
	public boolean isDownloadStatus() { return downloadStatus; }
	public void setDownloadStatus(boolean downloadStatus) { this.downloadStatus = downloadStatus; }
}
