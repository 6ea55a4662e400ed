/*
 * Logs in for real against the panel, then clicks every Home tile in turn and checks which screen
 * each one starts. Afterwards it checks that logout finished Home and wiped the session.
 */
package com.zendebex.rechargeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.norbemex.rechargeapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends PanelSession {

	@Test
	public void tilesOpenTheirScreensAndLogoutReturnsToLogin() {
		Home home = Robolectric.buildActivity(Home.class, login("demo", "demo123")).setup().get();
		// The logout tile must stay last. Its click finishes Home and clears the preferences that
		// the checks after the loop inspect.
		int[] tiles = { R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5,
				R.id.imageView6, R.id.imageView7, R.id.imageView8, R.id.imageView9 };
		Class<?>[] screens = { Prepaid.class, Dth.class, Postpaid.class, Electricity.class,
				Lasttrx.class, Status_check.class, Complaint.class, Login.class };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		assertTrue(home.isFinishing());
		// Auth_ is the flag that a successful login stores, as LoginTest shows.
		assertFalse(home.getSharedPreferences("UserInfo", 0).contains("Auth_"));
	}
}
