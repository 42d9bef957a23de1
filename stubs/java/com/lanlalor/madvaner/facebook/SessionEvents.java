/*
 * Sign-in stand-in for the Facebook SDK (stubs/): tells the listeners of a sign-in.
 */
package com.lanlalor.madvaner.facebook;

import java.util.ArrayList;
import java.util.List;

public class SessionEvents {
	public interface AuthListener {
		void onAuthSucceed();

		/**
		 * Never called: this stub has no failing sign-in.
		 */
		void onAuthFail(String error);
	}

	private static final List<AuthListener> authListeners = new ArrayList<AuthListener>();

	public static void addAuthListener(AuthListener listener) {
		authListeners.add(listener);
	}

	public static void removeAuthListener(AuthListener listener) {
		authListeners.remove(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : new ArrayList<AuthListener>(authListeners)) {
			listener.onAuthSucceed();
		}
	}
}
