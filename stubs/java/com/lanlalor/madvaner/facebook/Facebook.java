/*
 * Sign-in stand-in for the Facebook SDK (stubs/): no Facebook is reached here. Graph requests go
 * to the content server, which answers "me" with a profile and records feed posts.
 */
package com.lanlalor.madvaner.facebook;

import android.os.Bundle;

import com.lanlalor.madvaner.helper.ApiCalls;
import com.lanlalor.madvaner.helper.CommonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Facebook {
	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Only checks that a token is set; the SDK also rejects expired tokens.
	 */
	public boolean isSessionValid() {
		return accessToken != null;
	}

	public String request(String graphPath) throws IOException {
		return new ApiCalls().getJsonFromUrl(CommonHelper.serverUrl + "/facebook/" + graphPath + "?access_token=" + accessToken);
	}

	public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
		List<String> form = new ArrayList<String>();
		form.add("access_token");
		form.add(accessToken);
		for (String key : parameters.keySet()) {
			form.add(key);
			form.add(parameters.getString(key));
		}
		return new ApiCalls().postForm(CommonHelper.serverUrl + "/facebook/" + graphPath, form.toArray(new String[0]));
	}
}
