/*
 * Tests the splash screen's storage-permission handling and the home screen: first-launch setup,
 * playing the voice and mood tracks together, and restoring deleted sessions. It also covers the
 * review and free-MP3 dialogs, the tooltip and the volume screen. The players are static fields on
 * HomeScreenActivity, so a test that starts playback clicks the logo again to stop it. Preferences
 * set through CommonHelper before a start decide what the home screen shows.
 */
package com.lanlalor.madvaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanlalor.madvaner.AppTest;
import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.helper.CommonHelper;
import com.lanlalor.madvaner.helper.DatabaseHelper;
import com.lanlalor.madvaner.helper.GlobalValues;
import com.lanlalor.madvaner.helper.HypnosisConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

public class StartAndHomeTest extends AppTest {
	CommonHelper helper = new CommonHelper();

	@Test
	public void launcherCreatesFoldersAndOpensHomeAfterSplash() throws Exception {
		SplashScreenActivity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// The folders are created while the splash starts, before it hands over to the home
		// screen.
		assertTrue(new File(CommonHelper.basePath).isDirectory());
		assertTrue(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
		assertEquals(GlobalValues.homeScreen, shadowOf(splash).getNextStartedActivity().getAction());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void grantedPermissionOpensHomeOnce() throws Exception {
		shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		SplashScreenActivity splash = controller.get();
		// With the permission denied, the splash asks for it during setup.
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
		// Discards any intent started during setup, so the checks below see only starts that
		// follow the grant.
		shadowOf(splash).getNextStartedActivity();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		splash.onRequestPermissionsResult(SplashScreenActivity.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE,
				new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		// the system's permission dialog closes and the splash resumes
		controller.pause().resume();
		assertTrue(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
		// Waits long enough for a second start of the home screen to show up, if one were going to
		// happen.
		Thread.sleep(500);
		idle();
		assertEquals(GlobalValues.homeScreen, shadowOf(splash).getNextStartedActivity().getAction());
		// The grant and the resume together open the home screen exactly once.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void refusedPermissionAsksAgain() throws Exception {
		shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		SplashScreenActivity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		splash.onRequestPermissionsResult(SplashScreenActivity.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE,
				new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// A refusal shows a dialog explaining why the permission is needed. Its positive button
		// asks for the permission again.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("grant the permission"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
		// No folders are created while the permission is missing.
		assertFalse(new File(CommonHelper.basePath).exists());
	}

	@Test
	public void firstLaunchCopiesAndRegistersTheBundledSessions() throws Exception {
		HomeScreenActivity home = start(GlobalValues.homeScreen);
		// All three bundled MP3s are copied out of the app and must be non-empty.
		for (String name : new String[] { GlobalValues.firstFreeVoiceMp3Name, GlobalValues.secondFreeVoiceMp3Name, GlobalValues.freeMoodMp3Name })
			assertTrue(name, new File(CommonHelper.basePath + name).length() > 0);
		DatabaseHelper db = new DatabaseHelper(home);
		// Two voice rows are expected, and the mood table's first row is T003.
		assertEquals(2, db.fetchMp3Data().size());
		assertEquals("T003", db.fetchMoodAudioData().get(0).getIdentifier());
		db.closeDatabase();
		assertEquals(GlobalValues.firstFreeVoiceMp3Name, helper.getCurrentAudioFromSharedPreference(home, HypnosisConfig.CURRENTAUDIO));
		assertEquals(GlobalValues.freeMoodMp3Name, helper.getMoodAudioFromSharedPreference(home, HypnosisConfig.MOODAUDIO));
		// The default main volume is 10 and the mood volume 5.
		assertEquals(10f, helper.getMainVolumeStatusFromSharedPreference(home, HypnosisConfig.MAINVOLUMESTATUS), 0);
		assertEquals(5f, helper.getMoodVolumeStatusFromSharedPreference(home, HypnosisConfig.MOODVOLUMESTATUS), 0);
		assertEquals("Introduktion", ((TextView) home.findViewById(R.id.titleText)).getText().toString());
		// a second launch registers nothing twice
		start(GlobalValues.homeScreen);
		// A second launch of the home screen must leave the count at 2 and not insert the sessions
		// again.
		db = new DatabaseHelper(home);
		assertEquals(2, db.fetchMp3Data().size());
		db.closeDatabase();
	}

	@Test
	public void playStartsBothTracksAtTheStoredVolumesAndPauseStops() throws Exception {
		// The stored volumes are scaled by a tenth. Main 10 gives 1.0 and mood 3 gives 0.3, as
		// checked below.
		helper.storeMoodVolumeStatusOnSharedPreference(app, HypnosisConfig.MOODVOLUMESTATUS, 3);
		AudioManager audio = app.getSystemService(AudioManager.class);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		HomeScreenActivity home = start(GlobalValues.homeScreen);
		home.findViewById(R.id.logoImageButton).performClick();
		assertTrue(waitFor(() -> HomeScreenActivity.mMediaPlayer.isPlaying()));
		// Starting playback does not change the ringer mode.
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertTrue(HomeScreenActivity.moodMediaPlayer.isPlaying());
		assertEquals(1f, shadowOf(HomeScreenActivity.mMediaPlayer).getLeftVolume(), 0.001);
		assertEquals(0.3f, shadowOf(HomeScreenActivity.moodMediaPlayer).getLeftVolume(), 0.001);
		// The bundled voice track lasts 90 seconds, shown as "1:30".
		assertEquals("1:30", ((TextView) home.findViewById(R.id.aidioDuration)).getText().toString());
		home.findViewById(R.id.logoImageButton).performClick();
		// The second click releases both players and sets the static fields to null.
		assertNull(HomeScreenActivity.mMediaPlayer);
		assertNull(HomeScreenActivity.moodMediaPlayer);
	}

	@Test
	public void playAgainAfterTheEndStopsTheOldTimer() throws Exception {
		HomeScreenActivity home = start(GlobalValues.homeScreen);
		home.findViewById(R.id.logoImageButton).performClick();
		assertTrue(waitFor(() -> HomeScreenActivity.mMediaPlayer.isPlaying()));
		Timer first = home.timer;
		// Advancing the main looper by 91 seconds runs past the 90-second track, so playback ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
		assertFalse(HomeScreenActivity.mMediaPlayer.isPlaying());
		home.findViewById(R.id.logoImageButton).performClick();
		assertTrue(waitFor(() -> HomeScreenActivity.mMediaPlayer.isPlaying()));
		// Timer.schedule throws IllegalStateException on a cancelled timer. This proves the replay
		// cancelled the first timer.
		assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 1000));
		// Stops playback so the players are released.
		home.findViewById(R.id.logoImageButton).performClick();
	}

	@Test
	public void deletedFreeSessionIsRestoredFromAssets() throws Exception {
		HomeScreenActivity home = start(GlobalValues.homeScreen);
		File voice = new File(CommonHelper.basePath + GlobalValues.firstFreeVoiceMp3Name);
		voice.delete();
		home.findViewById(R.id.logoImageButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The play click finds the file missing and names the session in a dialog. The positive
		// button copies the file back from the assets.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Introduktion has been deleted"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(voice.exists());
	}

	@Test
	public void deletedDownloadedSessionIsDownloadedAgain() throws Exception {
		HomeScreenActivity home = start(GlobalValues.homeScreen);
		DatabaseHelper db = new DatabaseHelper(home);
		// Registers the rain mood as downloaded and selects it, while its file does not exist
		// under basePath.
		db.inserHypnosisFreeAudioData("M301", "Regn", "Regn", "Mood", "regn.mp3", 1, 0, 1);
		db.closeDatabase();
		helper.storeMoodAudioOnSharedPreference(home, HypnosisConfig.MOODAUDIO, "regn.mp3");
		helper.storeMoodAudioOnSharedPreference(home, HypnosisConfig.MOODAUDIOTITLE, "Regn");
		// A new home screen reads the selection just stored.
		home = start(GlobalValues.homeScreen);
		home.findViewById(R.id.logoImageButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The download shows a progress dialog with a percentage text.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.percentageText) != null);
		// The "downloading" preference reads "0" once the download has finished.
		assertTrue(waitFor(() -> "0".equals(helper.getCurrentAudioFromSharedPreference(app, "downloading"))));
		assertTrue(new File(CommonHelper.basePath + "regn.mp3").length() > 0);
		home.findViewById(R.id.logoImageButton).performClick();
		// After the download, playing starts both the voice track and the mood track.
		assertTrue(waitFor(() -> HomeScreenActivity.moodMediaPlayer.isPlaying() && HomeScreenActivity.mMediaPlayer.isPlaying()));
		home.findViewById(R.id.logoImageButton).performClick();
	}

	@Test
	public void restoreDownloadsTheMoodChosenInTheList() throws Exception {
		HomeScreenActivity home = start(GlobalValues.homeScreen);
		DatabaseHelper db = new DatabaseHelper(home);
		db.inserHypnosisFreeAudioData("M301", "Regn", "Regn", "Mood", "regn.mp3", 1, 0, 1);
		db.closeDatabase();
		home.findViewById(R.id.imageViewNoteButton).performClick();
		Intent moods = shadowOf(home).getNextStartedActivityForResult().intent;
		MoodListScreenActivity list = start(moods);
		// Picking the mood in the list stores it as the selection and closes the list.
		ListsAndDetailTest.click(list, "Regn", false);
		assertTrue(list.isFinishing());
		// Hands the result back, so the home screen continues with the newly chosen mood.
		shadowOf(home).receiveResult(moods, Activity.RESULT_CANCELED, null);
		home.findViewById(R.id.logoImageButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> "0".equals(helper.getCurrentAudioFromSharedPreference(app, "downloading"))));
		assertTrue(new File(CommonHelper.basePath + "regn.mp3").length() > 0);
	}

	@Test
	public void reviewDialogOnTenthLaunchThenFreeMp3DialogOnce() throws Exception {
		// Starting from a stored count of 8, the first launch below shows no dialog and the second
		// shows the review dialog.
		helper.storeReviewCountOnSharedPreference(app, HypnosisConfig.REVIEWCOUNT, 8);
		start(GlobalValues.homeScreen);
		assertNull(ShadowDialog.getLatestDialog());
		start(GlobalValues.homeScreen);
		Dialog review = ShadowDialog.getLatestDialog();
		review.findViewById(R.id.btn_cancel).performClick();
		// Cancelling the review dialog still stores the review flag, which leads to the free MP3
		// message at the next launch.
		assertTrue(helper.getPreferenceVal(app, HypnosisConfig.REVIEWLIKE));
		start(GlobalValues.homeScreen);
		AlertDialog freeMp3 = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.free_mp3_message), shadowOf(freeMp3).getMessage().toString());
		freeMp3.dismiss();
		start(GlobalValues.homeScreen);
		// That message shows only once. On a later launch the latest dialog is still the dismissed
		// one.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void tooltipShowsOnFirstVisitOnly() throws Exception {
		HomeScreenActivity first = start(GlobalValues.homeScreen);
		View tooltip = first.findViewById(R.id.homeScreenTooltip);
		assertEquals(View.VISIBLE, tooltip.getVisibility());
		tooltip.performClick();
		// Tapping the tooltip hides it, and a new home screen keeps it hidden.
		assertEquals(View.GONE, tooltip.getVisibility());
		assertEquals(View.GONE, start(GlobalValues.homeScreen).findViewById(R.id.homeScreenTooltip).getVisibility());
	}

	@Test
	public void volumeScreenSavesAndAppliesChoices() throws Exception {
		HomeScreenActivity home = start(GlobalValues.homeScreen);
		home.findViewById(R.id.imageViewVolumeButton).performClick();
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(GlobalValues.volumeScreen, intent.getAction());
		VolumeScreenActivity volume = start(intent);
		android.widget.SeekBar bar = volume.findViewById(R.id.volumeSeekBar);
		// The seek bar starts at the stored main volume of 10.
		assertEquals(10, bar.getProgress());
		bar.setProgress(4);
		// The value is saved and applied only when tracking stops, not while the bar moves. A
		// value of 4 gives a player volume of 0.4.
		volume.onStopTrackingTouch(bar);
		assertEquals(4f, helper.getMainVolumeStatusFromSharedPreference(home, HypnosisConfig.MAINVOLUMESTATUS), 0);
		assertEquals(0.4f, shadowOf(HomeScreenActivity.mMediaPlayer).getLeftVolume(), 0.001);
		volume.findViewById(R.id.moodSilent).performClick();
		assertTrue(helper.getPreferenceVal(home, HypnosisConfig.MOODSILENT));
		// Muting the mood sets the mood player's volume to 0 and stores the flag.
		assertEquals(0f, shadowOf(HomeScreenActivity.moodMediaPlayer).getLeftVolume(), 0.001);
		volume.findViewById(R.id.repeatChkBox).performClick();
		assertTrue(helper.getPreferenceVal(home, HypnosisConfig.REPEATEMODE));
		// The default button puts the main volume back to 10, so the player returns to 1.0.
		volume.findViewById(R.id.defaulButton).performClick();
		assertEquals(10f, helper.getMainVolumeStatusFromSharedPreference(home, HypnosisConfig.MAINVOLUMESTATUS), 0);
		assertEquals(1f, shadowOf(HomeScreenActivity.mMediaPlayer).getLeftVolume(), 0.001);
		volume.findViewById(R.id.closeButton).performClick();
		assertTrue(volume.isFinishing());
		// the home screen's next players take the saved choices
		home.initMoodPlayer();
		assertTrue(HomeScreenActivity.moodMediaPlayer.isLooping());
		assertEquals(0f, shadowOf(HomeScreenActivity.moodMediaPlayer).getLeftVolume(), 0.001);
	}
}
