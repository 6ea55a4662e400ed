/*
 * Asks the package manager for the app's launch intent, then sets up that activity as Robolectric
 * hosts it. It then draws the window's decor view into a bitmap and saves it as PNG. The JUnit
 * runner only supplies the Android environment; there is nothing to assert.
 */
package com.zendebex.rechargeapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: in Robolectric, the app's host here, opens the activity that the manifest names
 * MAIN/LAUNCHER, as a phone's launcher does, and writes a picture of the screen to target/screen.png.
 * Not a test; run it as the README says, with http.proxyHost/http.proxyPort at the panel's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This is null if no activity is marked as launcher, and then the next line throws.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<?> main = Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(main.asSubclass(Activity.class), launch).setup().get();
		View screen = activity.getWindow().getDecorView();
		// The width and height come from the layout done during setup. A zero size would make
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Native graphics mode, set on the class, is what makes this draw real pixels.
		screen.draw(new Canvas(picture));
		// FileOutputStream does not create the target directory, so it must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + main.getName() + "; screen in target/screen.png");
	}
}
