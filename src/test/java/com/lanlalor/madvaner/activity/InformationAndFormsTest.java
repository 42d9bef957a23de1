/*
 * Drives the information, share, write-us, unlock-secret, more-apps, method and video-help screens
 * through the AppTest helpers. Each test starts a screen, clicks its views, and then checks three
 * things: the latest alert dialog's message, the intents the screen started, and what appears in
 * record(). Tests that point the static CommonHelper URLs at localhost port 1 always put the saved
 * values back in a finally block. Tests that assert on record() put a random UUID into their text
 * or email, so a contains check can only match what that test sent.
 */
package com.lanlalor.madvaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.lanlalor.madvaner.AppTest;
import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.helper.CommonHelper;
import com.lanlalor.madvaner.helper.GlobalValues;
import com.lanlalor.madvaner.helper.HypnosisConfig;
import com.lanlalor.madvaner.twitter.PrepareRequestTwitterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

public class InformationAndFormsTest extends AppTest {
	/**
	 * Reads the stored preference flags, such as the Facebook-like and subscribe flags, that a
	 * screen sets.
	 */
	CommonHelper helper = new CommonHelper();

	/**
	 * Returns null when no alert dialog has been shown since the last reset. A test checking an
	 * error message therefore needs ShadowAlertDialog.reset before the click, or an older dialog
	 * with the same text could satisfy it.
	 */
	static String lastMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/**
	 * getNextStartedActivity consumes the intent, so each call sees only what its own click
	 * started. The result is the action alone, or the action, a space and the data URI, for
	 * example "android.intent.action.VIEW " followed by a URL. It is null when the click started
	 * nothing.
	 */
	static String clickAndNext(Activity screen, int id) {
		screen.findViewById(id).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next == null ? null : next.getAction() + (next.getData() == null ? "" : " " + next.getData());
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * With null active network info, the screens take the no-connection branch and show
	 * network_problem without sending anything.
	 */
	void noNetwork() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void shareRefusesEmptyTextAndPostsToFacebookAndTwitter() throws Exception {
		ShareScreenActivity share = start(GlobalValues.shareScreen);
		share.findViewById(R.id.facebookButton).performClick();
		// An empty text field is refused before any post is made.
		assertEquals(app.getString(R.string.please_fill_the_field), lastMessage());
		String text = "Delt fra Madvaner " + UUID.randomUUID();
		type(share, R.id.shareEditText, text);
		share.findViewById(R.id.facebookButton).performClick();
		// The feed request must carry a token beginning with "local-" and the exact shared text.
		assertTrue(waitFor(() -> record().contains("/feed access_token=local-") && record().contains("message=" + text)));
		// signed out and in again, the new text is posted and the old one is not posted again
		app.getSharedPreferences("facebook-session", 0).edit().clear().commit();
		String second = "Delt igen " + UUID.randomUUID();
		type(share, R.id.shareEditText, second);
		share.findViewById(R.id.facebookButton).performClick();
		assertTrue(waitFor(() -> record().contains("message=" + second)));
		// The pause and idle let a repeated post of the first text arrive before the count below
		// is taken.
		Thread.sleep(1000);
		idle();
		// The -1 limit keeps trailing empty pieces, so the number of pieces minus one is the
		// number of times the first text occurs. For example, one occurrence gives two pieces, and
		// 2 − 1 = 1.
		assertEquals(1, record().split("message=" + text, -1).length - 1);
		type(share, R.id.shareEditText, text);
		share.findViewById(R.id.twitterButton).performClick();
		// With no stored Twitter token, the button starts the sign-in activity for a result
		// instead of posting.
		assertTrue(waitFor(() -> shadowOf(share).peekNextStartedActivityForResult() != null));
		Intent signIn = shadowOf(share).getNextStartedActivityForResult().intent;
		assertEquals(PrepareRequestTwitterActivity.class.getName(), signIn.getComponent().getClassName());
		start(signIn);
		// After sign-in, the status is the shared text, a line break and the link. The record
		// shows the line break as a backslash followed by n.
		assertTrue(waitFor(() -> record().contains("status=" + text + "\\nhttp://www.shareapp.example")));
	}

	@Test
	public void failedSendsShowNoSuccess() throws Exception {
		// The URLs are static and shared by every test, so they are saved here and restored in
		// finally.
		String server = CommonHelper.serverUrl, writeUs = CommonHelper.writeUsUrl;
		CommonHelper.serverUrl = "http://localhost:1";
		CommonHelper.writeUsUrl = "http://localhost:1/writeus";
		try {
			WriteUsActivity form = start(GlobalValues.writeUsScreen);
			type(form, R.id.emailEditText, "a@example.com");
			type(form, R.id.feedbackEditText, "Hej");
			form.findViewById(R.id.sendBtn).performClick();
			assertTrue(waitFor(() -> app.getString(R.string.network_problem).equals(lastMessage())));
			// A failed send leaves the typed feedback in place, so the user can try again.
			assertEquals("Hej", ((EditText) form.findViewById(R.id.feedbackEditText)).getText().toString());
			UnlockSecretActivity unlock = start(GlobalValues.unlockSecretScreen);
			type(unlock, R.id.editTextMail, "a@example.com");
			// Clears the write-us failure dialog, so the wait below can only pass on a dialog from
			// the unlock screen.
			ShadowAlertDialog.reset();
			unlock.findViewById(R.id.sendMailChimpBtn).performClick();
			assertTrue(waitFor(() -> app.getString(R.string.network_problem).equals(lastMessage())));
			// signed in to both, the posts fail
			app.getSharedPreferences("facebook-session", 0).edit().putString("access_token", "local-1").commit();
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("twitter_token", "local-1").commit();
			ShareScreenActivity share = start(GlobalValues.shareScreen);
			type(share, R.id.shareEditText, "Hej");
			for (int button : new int[] { R.id.facebookButton, R.id.twitterButton }) {
				share.findViewById(button).performClick();
				// The latest dialog right after the click is the progress dialog of that post. The
				// wait passes once the failure has closed it.
				Dialog progress = ShadowDialog.getLatestDialog();
				assertTrue(waitFor(() -> !progress.isShowing()));
			}
			// No toast at all shows that neither failed post reported success.
			assertEquals(0, ShadowToast.shownToastCount());
		} finally {
			CommonHelper.serverUrl = server;
			CommonHelper.writeUsUrl = writeUs;
		}
	}

	@Test
	public void closedFormsShowNoReply() throws Exception {
		String email = UUID.randomUUID() + "@example.com";
		WriteUsActivity form = start(GlobalValues.writeUsScreen);
		type(form, R.id.emailEditText, email);
		type(form, R.id.feedbackEditText, "Hej");
		form.findViewById(R.id.sendBtn).performClick();
		// Cancelling the progress dialog and leaving the screen does not stop the request, which
		// still reaches the server below.
		ShadowDialog.getLatestDialog().cancel();
		form.onBackPressed();
		assertTrue(waitFor(() -> record().contains("/writeus email=" + email)));
		// Gives the reply time to arrive, so that a late alert for the closed screen would be
		// caught.
		Thread.sleep(500);
		idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		UnlockSecretActivity unlock = start(GlobalValues.unlockSecretScreen);
		type(unlock, R.id.editTextMail, email);
		unlock.findViewById(R.id.sendMailChimpBtn).performClick();
		ShadowDialog.getLatestDialog().cancel();
		unlock.findViewById(R.id.backImageButton).performClick();
		assertTrue(waitFor(() -> record().contains("email_address=" + email)));
		Thread.sleep(500);
		idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void informationOpensEachEntry() throws Exception {
		InformationScreenActivity info = start(GlobalValues.informationScreen);
		assertEquals(GlobalValues.writeUsScreen, clickAndNext(info, R.id.writeUs));
		assertEquals(GlobalValues.facebookFreebeeScreen, clickAndNext(info, R.id.facebookfree));
		// The follow and home-page entries open their URLs with ACTION_VIEW. The other entries
		// start app screens by action.
		assertEquals(Intent.ACTION_VIEW + " " + CommonHelper.twitterUrl, clickAndNext(info, R.id.followUs));
		assertEquals(Intent.ACTION_VIEW + " " + CommonHelper.homePageUrl, clickAndNext(info, R.id.visitHomePage));
		assertEquals(GlobalValues.moreAppsScreen, clickAndNext(info, R.id.moreApps));
		assertEquals(GlobalValues.methodScreen, clickAndNext(info, R.id.theMethod));
		assertEquals(GlobalValues.videoHelpScreen, clickAndNext(info, R.id.videoAndHelp));
		assertEquals(GlobalValues.unlockSecretScreen, clickAndNext(info, R.id.unlockSecret));
	}

	@Test
	public void facebookLikeGivesTheFreeMp3DialogOnce() throws Exception {
		InformationScreenActivity info = start(GlobalValues.informationScreen);
		info.findViewById(R.id.facebookfree).performClick();
		Intent freebeeIntent = shadowOf(info).getNextStartedActivityForResult().intent;
		FacebookFreebeeActivity freebee = start(freebeeIntent);
		freebee.findViewById(R.id.yesBtn).performClick();
		assertEquals(CommonHelper.facebookFresbaseUrl, shadowOf(freebee).getNextStartedActivity().getDataString());
		assertTrue(freebee.isFinishing());
		// Pressing yes opens the page, finishes the screen and stores the like flag all in the one
		// click.
		assertTrue(helper.getPreferenceVal(app, HypnosisConfig.FACEBOOKLIKE));
		shadowOf(info).receiveResult(freebeeIntent, Activity.RESULT_CANCELED, null);
		// Returning from the freebee screen with the flag set shows the free MP3 message.
		assertEquals(app.getString(R.string.free_mp3_message), lastMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		info.findViewById(R.id.facebookfree).performClick();
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// The second visit adds no new dialog, so the latest dialog is still the dismissed one and
		// is not showing.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void facebookFreebeeBackCancels() throws Exception {
		FacebookFreebeeActivity freebee = start(GlobalValues.facebookFreebeeScreen);
		freebee.onBackPressed();
		// Backing out leaves the shared status code at 102 and never stores the like flag.
		assertEquals(102, CommonHelper.facebookDailogStatusCode);
		assertTrue(freebee.isFinishing());
		assertFalse(helper.getPreferenceVal(app, HypnosisConfig.FACEBOOKLIKE));
	}

	@Test
	public void writeUsChecksTheFormThenSendsIt() throws Exception {
		// The checks run in this order: empty email, then a malformed email, then empty feedback.
		// Each click stops at the first check that fails.
		WriteUsActivity writeUs = start(GlobalValues.writeUsScreen);
		writeUs.findViewById(R.id.sendBtn).performClick();
		assertEquals(app.getString(R.string.enter_email_address), lastMessage());
		type(writeUs, R.id.emailEditText, "ikke-en-adresse");
		writeUs.findViewById(R.id.sendBtn).performClick();
		assertEquals(app.getString(R.string.incorrect_email_address), lastMessage());
		String email = UUID.randomUUID() + "@example.com";
		type(writeUs, R.id.emailEditText, email);
		writeUs.findViewById(R.id.sendBtn).performClick();
		assertEquals(app.getString(R.string.please_fill_the_field), lastMessage());
		type(writeUs, R.id.feedbackEditText, "Tak for appen");
		// Selects the feedback reason, which is sent as reason=Feedback.
		writeUs.findViewById(R.id.feedBack).performClick();
		writeUs.findViewById(R.id.sendBtn).performClick();
		assertTrue(waitFor(() -> app.getString(R.string.feedback_message).equals(lastMessage())));
		assertTrue(record().contains("/writeus email=" + email + " reason=Feedback message=Tak for appen"));
	}

	@Test
	public void writeUsAndUnlockSecretRefuseWithoutNetwork() throws Exception {
		noNetwork();
		WriteUsActivity writeUs = start(GlobalValues.writeUsScreen);
		type(writeUs, R.id.emailEditText, "a@example.com");
		type(writeUs, R.id.feedbackEditText, "Hej");
		writeUs.findViewById(R.id.sendBtn).performClick();
		// Without a network the message appears at once, so no waitFor is needed.
		assertEquals(app.getString(R.string.network_problem), lastMessage());
		UnlockSecretActivity unlock = start(GlobalValues.unlockSecretScreen);
		type(unlock, R.id.editTextMail, "a@example.com");
		ShadowAlertDialog.reset();
		unlock.findViewById(R.id.sendMailChimpBtn).performClick();
		assertEquals(app.getString(R.string.network_problem), lastMessage());
	}

	@Test
	public void unlockSecretSubscribesTheEmail() throws Exception {
		UnlockSecretActivity unlock = start(GlobalValues.unlockSecretScreen);
		unlock.findViewById(R.id.sendMailChimpBtn).performClick();
		assertEquals(app.getString(R.string.enter_email_address), lastMessage());
		type(unlock, R.id.editTextMail, "forkert@");
		unlock.findViewById(R.id.sendMailChimpBtn).performClick();
		assertEquals(app.getString(R.string.incorrect_email_address), lastMessage());
		String email = UUID.randomUUID() + "@example.com";
		type(unlock, R.id.editTextMail, email);
		unlock.findViewById(R.id.sendMailChimpBtn).performClick();
		assertTrue(waitFor(() -> app.getString(R.string.sucess_subscribe).equals(lastMessage())));
		// The subscribe request carries the API key, the list id and the email, in that order.
		assertTrue(record().contains("/mailchimp/subscribe apikey=" + CommonHelper.mc_api_key + " id=" + CommonHelper.mc_list_id + " email_address=" + email));
		// A successful subscription also stores the MAILCHIMPKLIKE flag.
		assertTrue(helper.getPreferenceVal(app, HypnosisConfig.MAILCHIMPKLIKE));
	}

	@Test
	public void moreAppsListShowsTheBundledAppsAndOpensALink() throws Exception {
		MoreAppsScreenActivity moreApps = start(GlobalValues.moreAppsScreen);
		ListView list = moreApps.findViewById(R.id.listview);
		// The list comes from bundled data, so its 11 rows are there as soon as the screen starts,
		// without waiting.
		assertEquals(11, list.getAdapter().getCount());
		// The row position is passed as both the position and the id.
		list.performItemClick(null, 4, 4);
		Intent open = shadowOf(moreApps).getNextStartedActivity();
		assertEquals("https://apps.example.com/calm", open.getDataString());
	}

	@Test
	public void moreAppsPageLoadsTheServersPage() throws Exception {
		MoreAppsActivity page = start(new Intent(app, MoreAppsActivity.class));
		// This page loads the server URL straight into the web view instead of fetching the HTML
		// itself.
		assertEquals(CommonHelper.moreAppsUrl, shadowOf((WebView) page.findViewById(R.id.webViewMoreApp)).getLastLoadedUrl());
	}

	@Test
	public void methodPageIsFetchedAndShown() throws Exception {
		MethodActovity method = start(GlobalValues.methodScreen);
		WebView web = method.findViewById(R.id.webView);
		// The method page is downloaded first and then handed to loadDataWithBaseURL. Until then
		// the shadow returns null.
		assertTrue(waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h2>Metoden</h2>"));
	}

	@Test
	public void videoHelpListsTheServersEntries() throws Exception {
		VideoHelpActivity help = start(GlobalValues.videoHelpScreen);
		ListView list = help.findViewById(R.id.listVideohelp);
		// The adapter stays null until the server's entries have arrived.
		assertTrue(waitFor(() -> list.getAdapter() != null));
		assertEquals(3, list.getAdapter().getCount());
		// The video web view is resumed together with the screen.
		assertTrue(shadowOf((WebView) help.findViewById(R.id.help_video_webview)).wasOnResumeCalled());
		list.performItemClick(null, 1, 1);
		assertEquals("https://video.example.com/watch?v=hent", shadowOf(help).getNextStartedActivity().getDataString());
	}

	@Test
	public void bottomMenuOpensTheOtherScreens() throws Exception {
		// Each screen is expected to have the same bottom menu: volume, MP3 list and share start
		// screens, and home finishes the current one.
		for (String screen : new String[] { GlobalValues.informationScreen, GlobalValues.methodScreen, GlobalValues.videoHelpScreen,
				GlobalValues.writeUsScreen, GlobalValues.moreAppsScreen, GlobalValues.moodListScreen }) {
			Activity activity = start(screen);
			assertEquals(screen, GlobalValues.volumeScreen, clickAndNext(activity, R.id.imageViewVolumeButton));
			assertEquals(screen, GlobalValues.voiceListScreen.equals(screen) ? null : GlobalValues.voiceListScreen, clickAndNext(activity, R.id.imageViewMp3Button));
			assertEquals(screen, GlobalValues.shareScreen, clickAndNext(activity, R.id.imageViewShareButton));
			activity.findViewById(R.id.imageViewHomeButton).performClick();
			assertTrue(screen, activity.isFinishing());
		}
		Activity voices = start(GlobalValues.voiceListScreen);
		assertEquals(GlobalValues.moodListScreen, clickAndNext(voices, R.id.imageViewNoteButton));
		assertEquals(GlobalValues.informationScreen, clickAndNext(voices, R.id.imageViewInformationButton));
		assertNull(shadowOf(voices).getNextStartedActivity());
	}
}
