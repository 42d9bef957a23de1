/*
 * Makes HTTP calls to the content server. getJsonFromUrl sends a GET and postForm sends
 * form-encoded fields with a POST; both read the reply through readBody, which turns an error
 * status into an IOException and otherwise decodes the whole body as UTF-8. Each call opens its
 * own connection and disconnects it in a finally block, so calls share no state.
 */
package com.lanlalor.madvaner.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The app's calls to its content server.
 */
public class ApiCalls {

	/**
	 * False when there is no connectivity service, no active network, or the active one is not
	 * connected.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** HTTP GET; the body as text. */
	public String getJsonFromUrl(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			return readBody(connection);
		} finally {
			connection.disconnect();
		}
	}

	/** Sends the Write us form to the server; its reply as text. */
	public String sendWriteUsData(String email, String reason, String message) throws IOException {
		return postForm(CommonHelper.writeUsUrl, "email", email, "reason", reason, "message", message);
	}

	/** HTTP POST of form fields given as name, value, name, value...; the reply as text. */
	public String postForm(String url, String... fields) throws IOException {
		StringBuilder body = new StringBuilder();
		// Fields pair up as name and value, and an odd last field has no value and is left out. A
		// null value is sent empty: ("email", "a b", "reason", null) gives email=a+b&reason=.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return readBody(connection);
		} finally {
			connection.disconnect();
		}
	}

	private String readBody(HttpURLConnection connection) throws IOException {
		int status = connection.getResponseCode();
		// Any 4xx or 5xx status ends the call here, before the body is read.
		if (status >= 400)
			throw new IOException("HTTP " + status + " from " + connection.getURL());
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] data = new byte[4096];
		int count;
		while ((count = in.read(data)) != -1) {
			buffer.write(data, 0, count);
		}
		in.close();
		return buffer.toString("UTF-8");
	}
}
