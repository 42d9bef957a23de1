/*
 * Sign-in stand-in for the Facebook SDK (stubs/): runs a graph request off the UI thread.
 */
package com.lanlalor.madvaner.facebook;

public class AsyncFacebookRunner {
	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final BaseRequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(facebook.request(graphPath), null);
				} catch (Exception e) {
					// The SDK splits failures over several typed callbacks.
					listener.onError(e);
				}
			}
		}.start();
	}
}
