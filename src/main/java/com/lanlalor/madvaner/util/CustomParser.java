/*
 * Turns JSON text into the app's model objects with org.json. Each list parser starts from an
 * empty list, fills it while walking the arrays, and clears it on the first JSONException. A
 * single missing required field or malformed element therefore gives an empty result rather than a
 * partial one. The single-value parsers share stringField, which returns null for null input,
 * unparsable text or a missing field.
 */
package com.lanlalor.madvaner.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the JSON of the content server and of assets/moreapp.json. A null or unreadable input
 * gives no result: an empty list, or null for a single value.
 */
public class CustomParser {

	/** The catalogue: an array of {type, category: [{name, item: [...]}]}. */
	public static ArrayList<VoiceData> parseJsonData(String json) {
		ArrayList<VoiceData> result = new ArrayList<VoiceData>();
		if (json == null)
			return result;
		try {
			JSONArray entries = new JSONArray(json);
			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				// Each catalogue entry becomes a VoiceData whose categories and items are arrays
				// sized to the JSON arrays, so their order follows the server's.
				JSONArray categories = entry.getJSONArray("category");
				VoiceData.Category[] catgory = new VoiceData.Category[categories.length()];
				for (int j = 0; j < categories.length(); j++) {
					JSONObject category = categories.getJSONObject(j);
					JSONArray items = category.getJSONArray("item");
					Item[] item = new Item[items.length()];
					for (int k = 0; k < items.length(); k++) {
						JSONObject object = items.getJSONObject(k);
						item[k] = new Item();
						item[k].setIdentifier(object.getString("identifier"));
						item[k].setTitle(object.getString("title"));
						// description and md5hash are optional and become empty strings when
						// absent. identifier, title, fileName and price are required, and a
						// missing one throws and empties the whole catalogue.
						item[k].setDesc(object.optString("description"));
						item[k].setFileName(object.getString("fileName"));
						item[k].setPrice(object.getString("price"));
						item[k].setMd5hash(object.optString("md5hash"));
					}
					catgory[j] = new VoiceData.Category(category.getString("name"), item);
				}
				result.add(new VoiceData(entry.getString("type"), catgory));
			}
		} catch (JSONException e) {
			// Entries already added are dropped too, so callers see either the whole catalogue or
			// nothing.
			result.clear();
		}
		return result;
	}

	/** The method page: {html}. */
	public static String parseMethodDataJson(String json) {
		return stringField(json, "html");
	}

	/** The video help address: {url}, the address of the entry list. */
	public static String parseYouTubeUrlData(String json) {
		return stringField(json, "url");
	}

	/** The video help entries: {entries: [{title, player}]}. */
	public static ArrayList<InformationEntry> parseInformationJsonData(String json) {
		ArrayList<InformationEntry> result = new ArrayList<InformationEntry>();
		if (json == null)
			return result;
		try {
			// The entries sit under an object's "entries" key, not at the top level as in the
			// catalogue.
			JSONArray entries = new JSONObject(json).getJSONArray("entries");
			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				result.add(new InformationEntry(entry.getString("title"), entry.getString("player")));
			}
		} catch (JSONException e) {
			result.clear();
		}
		return result;
	}

	/** The more-apps list: an array of {title, link}. */
	public static ArrayList<MoreAppData> moreApssData(String json) {
		ArrayList<MoreAppData> result = new ArrayList<MoreAppData>();
		if (json == null)
			return result;
		try {
			JSONArray apps = new JSONArray(json);
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				result.add(new MoreAppData(app.getString("title"), app.getString("link")));
			}
		} catch (JSONException e) {
			result.clear();
		}
		return result;
	}

	private static String stringField(String json, String name) {
		if (json == null)
			return null;
		try {
			// getString also throws when the field is absent, which lands in the null branch.
			return new JSONObject(json).getString(name);
		} catch (JSONException e) {
			return null;
		}
	}
}
