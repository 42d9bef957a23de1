/*
 * Sign-in stand-in for the Facebook SDK (stubs/): a click signs in at once with a local token,
 * saves the session and tells the auth listeners.
 */
package com.lanlalor.madvaner.facebook;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import java.util.UUID;

public class LoginButton extends ImageButton {

	public LoginButton(Context context) {
		super(context);
	}

	public void init(final Activity activity, final Facebook facebook, String[] permissions) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facebook.setAccessToken("local-" + UUID.randomUUID());
				SessionStore.save(facebook, activity);
				SessionEvents.onLoginSuccess();
			}
		});
	}
}
