/*
 * Shares one message on Facebook or Twitter from an Activity context. Facebook sharing posts
 * straight away when SessionStore restores a saved session; otherwise it registers
 * SampleAuthListener and clicks a login button from code. After login the listener fetches the
 * user's profile, saves profile_id and name in the facebook-session preferences and signals
 * handlerEditFbIntent, which runs updateFacebookWall. updateFacebookWall and sendTweet each make
 * the network call on a new thread behind a progress dialog and report back through a Handler. The
 * Handlers use the no-argument constructor, so the helper must be built on a thread with a Looper
 * for their callbacks to run.
 */
package com.lanlalor.madvaner.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.facebook.AsyncFacebookRunner;
import com.lanlalor.madvaner.facebook.BaseRequestListener;
import com.lanlalor.madvaner.facebook.Facebook;
import com.lanlalor.madvaner.facebook.FacebookError;
import com.lanlalor.madvaner.facebook.LoginButton;
import com.lanlalor.madvaner.facebook.SessionEvents;
import com.lanlalor.madvaner.facebook.SessionStore;
import com.lanlalor.madvaner.facebook.Util;
import com.lanlalor.madvaner.twitter.PrepareRequestTwitterActivity;
import com.lanlalor.madvaner.twitter.TwitterUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookTwitterEmailHelper {
	/**
	 * Declare Variable Globally
	 */
	public Context shareDialogContext = null;
	/**
	 * Used both as the Facebook feed message and as the tweet text.
	 */
	public String shareMessage = "";

	private SharedPreferences prefs;
	/**
	 * The sendTweet worker sets this before messaging tweeetHandler, which reads it to choose
	 * between a success toast and the Twitter sign-in screen.
	 */
	private boolean isUserAuthenticated = false;
	ProgressDialog progDialog = null;

	/**
	 * Assigned only in showFacebookLoginDialog, and SampleAuthListener relies on it, so login has
	 * to go through that method.
	 */
	private AsyncFacebookRunner objFbfbAsyncRunner = null;
	private Facebook objFacebook = null;

	/**
	 * Posting to this Handler runs updateFacebookWall on the Handler's own thread, which is where
	 * its progress dialog gets shown.
	 */
	Handler handlerEditFbIntent = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateFacebookWall();
		}
	};

	public FacebookTwitterEmailHelper(Context ctx, String message) {
		shareDialogContext = ctx;
		shareMessage = message;
	}

	public void showFacebookMessage() {
		initiateFacebookSharing();
	}

	public void sendTweetMessage() {
		sendTweet();
	}

	public class SampleAuthListener implements SessionEvents.AuthListener {
		public void onAuthSucceed() {
			// Each login dialog adds its own listener, which answers that login only.
			SessionEvents.removeAuthListener(this);
			// Requests the me profile so that SampleRequestListener can save the profile id the
			// feed post needs.
			objFbfbAsyncRunner.request("me", new SampleRequestListener());
		}

		public void onAuthFail(String error) {
			// Removed on failure as well, so a later login attempt does not trigger this stale
			// listener.
			SessionEvents.removeAuthListener(this);
		}
	}

	private Handler fbFeedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(shareDialogContext, shareDialogContext.getString(R.string.facebook_update_success_msg),
					Toast.LENGTH_SHORT).show();
		}
	};

	public class SampleRequestListener extends BaseRequestListener {
		public void onComplete(final String response, final Object state) {
			JSONObject jsonObject;

			try {
				// Expects JSON with name and id; a missing key throws JSONException, which is
				// logged, and no post follows.
				jsonObject = Util.parseJson(response);
				final String name = jsonObject.getString("name");
				final String profileID = jsonObject.getString("id");
				SharedPreferences objSharedPreferences = shareDialogContext.getSharedPreferences(
						"facebook-session", Context.MODE_PRIVATE);
				SharedPreferences.Editor objEditor = objSharedPreferences.edit();
				objEditor.putString("profile_id", profileID);
				objEditor.putString("name", name);
				// commit writes synchronously, so profile_id is stored before updateFacebookWall
				// reads it back.
				objEditor.commit();

				handlerEditFbIntent.sendMessage(handlerEditFbIntent.obtainMessage());
			} catch (JSONException e) {
				Log.w("Event APP Facebook", "JSON Error in response");
			} catch (FacebookError e) {
				Log.w("Event APP Facebook", "Facebook Error: " + e.getMessage());
			} catch (Exception e) {
			}
		}
	}

	public void initiateFacebookSharing() {
		// This local object only tests for a saved session; updateFacebookWall builds its own
		// Facebook instance.
		Facebook objFacebook = new Facebook(CommonHelper.FB_APP_ID);

		if (SessionStore.restore(objFacebook, shareDialogContext)) {
			updateFacebookWall();
		} else {
			showFacebookLoginDialog();
		}
	}

	public void showFacebookLoginDialog() {
		String[] permissions = { "publish_stream", "read_stream", "offline_access" };
		Facebook objFacebook = new Facebook(CommonHelper.FB_APP_ID);
		objFbfbAsyncRunner = new AsyncFacebookRunner(objFacebook);
		SessionStore.restore(objFacebook, shareDialogContext);
		SessionEvents.addAuthListener(new SampleAuthListener());
		LoginButton objLoginButton = new LoginButton(shareDialogContext);
		// The cast requires shareDialogContext to be an Activity; any other Context throws
		// ClassCastException here.
		objLoginButton.init((Activity) shareDialogContext, objFacebook, permissions);
		// performClick starts the login flow at once, although the button is never added to a
		// layout.
		objLoginButton.performClick();
	}

	public void updateFacebookWall() {
		progDialog = ProgressDialog.show(shareDialogContext, "", shareDialogContext.getString(R.string.please_wait_msg),
				true);
		new Thread() {
			@Override
			public void run() {
				try {
					objFacebook = new Facebook(CommonHelper.FB_APP_ID);

					SessionStore.restore(objFacebook, shareDialogContext);
					SharedPreferences objSharedPreferences = shareDialogContext.getSharedPreferences(
							"facebook-session", 0);

					// Read from the preferences that SampleRequestListener filled, so the post
					// goes to that profile's feed.
					String profileID = objSharedPreferences.getString("profile_id", null);

					Bundle parameters = new Bundle();
					parameters.putString("message", shareMessage);
					parameters.putString("link", CommonHelper.facebookBookUrl);
					objFacebook.request(profileID + "/feed", parameters, "POST");
					// The success toast follows only a post that went through.
					fbFeedHandler.sendEmptyMessage(0);
				} catch (Exception e) {
				}

				// Placed after the try block so the dialog closes whether the post succeeded or
				// failed.
				progDialog.dismiss();
			}
		}.start();
	}

	private Handler tweeetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isUserAuthenticated) {
				Toast.makeText(shareDialogContext, R.string.twitter_update, Toast.LENGTH_SHORT).show();
			} else {
				// Without a Twitter session, the request screen opens with the message under
				// tweet_msg and request code 10, so the hosting Activity's onActivityResult gets
				// the outcome.
				Intent intentTwitter = new Intent(shareDialogContext, PrepareRequestTwitterActivity.class);
				intentTwitter.putExtra("tweet_msg", getTweetMsg());

				((Activity) shareDialogContext).startActivityForResult(intentTwitter, 10);
			}
		}
	};

	public void sendTweet() {
		progDialog = ProgressDialog.show(shareDialogContext, "", shareDialogContext.getString(R.string.please_wait_msg),
				true);
		new Thread() {
			@Override
			public void run() {
				try {
					prefs = PreferenceManager.getDefaultSharedPreferences(shareDialogContext);
					if (TwitterUtils.isAuthenticated(prefs)) {
						isUserAuthenticated = true;
						// The tweet goes out on this worker thread, and the toast is shown later
						// by tweeetHandler.
						TwitterUtils.sendTweet(prefs, getTweetMsg());
					} else {
						isUserAuthenticated = false;
					}
				} catch (Exception e) {
					// A failed tweet gets no success toast.
					progDialog.dismiss();
					return;
				}

				tweeetHandler.sendEmptyMessage(0);
				progDialog.dismiss();
			}
		}.start();
	}

	private String getTweetMsg() {
		return shareMessage;
	}
}
