/*
 * Holds one parsed catalogue entry. Its categories and their items are public arrays in server
 * order, read directly as in catalogue.get(0).catgory[0].item.
 */
package com.lanlalor.madvaner.util;

/**
 * One entry of the catalogue ("Voice" or "Mood") with its categories.
 */
public class VoiceData {
	private String type;
	public Category[] catgory;

	public VoiceData(String type, Category[] catgory) {
		this.type = type;
		this.catgory = catgory;
	}

	public String getType() { return type; }

	public static class Category {
		private String name;
		public Item[] item;

		public Category(String name, Item[] item) {
			this.name = name;
			this.item = item;
		}

		public String getName() { return name; }
	}
}
