/*
 * Sign-in stand-in for the Facebook SDK (stubs/): reads a graph answer.
 */
package com.lanlalor.madvaner.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		// Unlike the SDK, only an error object fails.
		if (json.has("error"))
			throw new FacebookError(json.getJSONObject("error").optString("message"));
		return json;
	}
}
