/*
 * Sign-in stand-in for the Facebook SDK (stubs/): receives the answer of a graph request.
 */
package com.lanlalor.madvaner.facebook;

import android.util.Log;

public abstract class BaseRequestListener {
	public abstract void onComplete(String response, Object state);

	public void onError(Exception e) {
		Log.e("Facebook", "Request failed: " + e);
	}
}
