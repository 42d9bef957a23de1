/*
 * Base for the app's Robolectric tests. The constructor prepares external storage before
 * CommonHelper is used. phone() runs before each test to grant storage access, stub media playback
 * and reset static state, and startServer starts the stub server once per JVM. The helpers start
 * activities through the manifest, drive the main looper, and poll for results of background
 * threads.
 */
package com.lanlalor.madvaner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import com.lanlalor.madvaner.helper.CommonHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The phone and its user for the app's runs: mounted storage, granted storage access, a media
 * decoder that knows every file, and the content server from stubs/ on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static Process server;
	protected Application app;

	/** The storage is mounted before anything of the app is loaded, as on a phone. */
	protected AppTest() {
		// CommonHelper reads the storage directory once, when it is first used, so this must
		// happen before any test touches it. The folder is emptied first, so each test starts with
		// no files.
		Path sdcard = Paths.get("target/sdcard").toAbsolutePath();
		delete(sdcard.toFile());
		sdcard.toFile().mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(sdcard);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Before
	public void phone() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Every media source reports a 90000 ms duration and no preparation delay, so players
		// prepare without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
		// A new process starts with the app's static state as the code declares it.
		CommonHelper.voiceJson = null;
		CommonHelper.checkDownloadStatusMadvaner = false;
		CommonHelper.homePageRequestCode = 3000;
		CommonHelper.facebookDailogStatusCode = 101;
		startServer();
	}

	static synchronized void startServer() throws Exception {
		URL url = new URL(CommonHelper.serverUrl);
		// A server still listening from an earlier test in this JVM is reused.
		if (reachable(url))
			return;
		// Runs the stub server as a single-file Java program on the port from serverUrl and logs
		// its output under target.
		server = new ProcessBuilder("java", "stubs/server/ContentServer.java", String.valueOf(url.getPort()))
				.redirectErrorStream(true).redirectOutput(new File("target/content-server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Waits up to 300 tries of 100 ms for the port to accept a connection, and returns either
		// way.
		for (int i = 0; i < 300 && !reachable(url); i++)
			Thread.sleep(100);
	}

	static boolean reachable(URL url) {
		try (Socket socket = new Socket(url.getHost(), url.getPort())) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** What the content server has recorded of the app's posts. */
	protected static String record() throws Exception {
		try (InputStream in = new URL(CommonHelper.serverUrl + "/record").openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Starts the screen that an intent names, found through the manifest as the phone does. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) throws Exception {
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
		// The copied intent gets an explicit component, so the activity sees the intent it was
		// started with; setup drives it to a resumed, visible state.
		T activity = Robolectric.buildActivity(type, new Intent(intent).setComponent(new ComponentName(app, type))).setup().get();
		idle();
		return activity;
	}

	protected <T extends Activity> T start(String action) throws Exception {
		return start(new Intent(action));
	}

	/** Starts the screen that the given one asked for last. */
	protected <T extends Activity> T next(Activity from) throws Exception {
		// Each call consumes the intent it reads.
		return start(shadowOf(from).getNextStartedActivity());
	}

	/** Runs what the main thread has due in the next 100 ms. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Lets background work and the main thread run until the condition holds (at most 20 s). */
	protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// Each round advances the main looper by 100 ms, then sleeps 100 ms of real time so
		// background threads can progress.
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.call())
				return true;
			Thread.sleep(100);
		}
		return false;
	}

	static void delete(File file) {
		// Depth first, so directories are empty when deleted; listFiles gives null for a plain
		// file or a missing path.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}
}
