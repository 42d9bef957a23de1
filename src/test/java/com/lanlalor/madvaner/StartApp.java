/*
 * Launches the app the way the launcher does, lets the splash screen hand over to its next screen,
 * prints which screen that is and saves a PNG picture of it.
 */
package com.lanlalor.madvaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches the app from the launcher as a user who allows storage access, waits out
 * the splash, prints the screen it reached and saves target/home-screen.png.
 * Run: mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = start(launcher);
		// Polls for up to 30 × 100 ms, about three seconds, and stops as soon as the splash has
		// started another activity. The idle call runs the main-looper work queued during each
		// sleep.
		for (int i = 0; i < 30 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
			Thread.sleep(100);
			idle();
		}
		Activity home = next(splash);
		System.out.println("Reached screen: " + home.getClass().getSimpleName());
		screenshot(home, "target/home-screen.png");
	}

	/**
	 * Draws the window's whole decor view into an ARGB_8888 bitmap and writes it as a PNG at
	 * quality 100. The view must already be laid out, because Bitmap.createBitmap rejects a width
	 * or height of zero.
	 */
	static void screenshot(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file);
	}
}
