/*
 * Gives each test a freshly seeded panel on a free local port and points the JVM's HTTP proxy
 * properties at it, so the app's requests land there. login types into the real Login screen and
 * returns the intent it started. open chains login, Home and one tile. exits and shownMessage let
 * a test survive System.exit and read dialogs.
 */
package com.zendebex.rechargeapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.norbemex.rechargeapp.R;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import panel.RechargePanel;

/** Runs the app against a fresh stand-in of the panel, reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class PanelSession {
	RechargePanel panel;

	@Before
	public void startPanel() throws Exception {
		// Port 0 avoids clashes between runs. All panel state is re-read from the data file for
		// every test.
		panel = RechargePanel.start(0, "stubs/panel.txt");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(panel.port()));
		// AsyncTask work runs on the calling thread, so a request has finished when the click or
		// idle call returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopPanel() {
		panel.stop();
	}

	/** Runs a step in which Login may restart into Home with System.exit; tells whether it did. */
	static boolean exits(Runnable step) {
		// checkExit turns System.exit into a SecurityException. The empty checkPermission allows
		// everything else, including resetting the manager in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			step.run();
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			System.setSecurityManager(null);
		}
	}

	/** Logs in on Login as a user does: the intent that Login started, or null. */
	static Intent login(String user, String password) {
		Login login = Robolectric.setupActivity(Login.class);
		type(login, R.id.uname, user);
		type(login, R.id.pass, password);
		login.findViewById(R.id.submit).performClick();
		// Idling the main looper delivers the panel's answer to Login. It runs under exits()
		// because Login may exit there.
		exits(() -> shadowOf(Looper.getMainLooper()).idle());
		// This is null when Login started nothing, as when a login is refused.
		return shadowOf(login).getNextStartedActivity();
	}

	/** Logs in as the seeded retailer, taps a tile on Home and sets up the screen that it starts. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(int tile) throws Exception {
		Home home = Robolectric.buildActivity(Home.class, login("demo", "demo123")).setup().get();
		home.findViewById(tile).performClick();
		// The cast is unchecked, so the caller's T must be the class the tile opens, or the
		// assignment fails at run time.
		return (T) start(shadowOf(home).getNextStartedActivity());
	}

	static Activity start(Intent intent) throws Exception {
		Class<?> screen = Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	/** The message of the dialog that the screen showed last, after the loading one. */
	static String shownMessage() {
		shadowOf(Looper.getMainLooper()).idle();
		// Idling first lets a pending answer show its dialog. The last dialog shown is the one
		// read, so it must come after the loading one.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim();
	}
}
