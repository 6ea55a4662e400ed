/*
 * Drives the Login screen against the panel. A good login must store the session and the operator
 * lists and open Home. A wrong password or an unreachable panel must show the matching dialog and
 * store nothing.
 */
package com.zendebex.rechargeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends PanelSession {
	/**
	 * Reads the same UserInfo preferences that Home clears, so values saved by Login are visible
	 * here.
	 */
	SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);

	@Test
	public void loginStoresTheOperatorListsAndStartsHome() {
		Intent home = login("demo", "demo123");
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertEquals("true", settings.getString("Auth_", ""));
		assertEquals("demo", settings.getString("username", ""));
		// Each expected list is the panel's operator names for one service, in seeded order,
		// joined with the panel's ITEM separator.
		assertEquals("Airtel\u2030\u20acJio\u2030\u20acVi\u2030\u20acBSNL", settings.getString("prepaid", ""));
		assertEquals("Tata Play\u2030\u20acDish TV\u2030\u20acAirtel Digital TV", settings.getString("dth", ""));
		assertEquals("Airtel Postpaid\u2030\u20acJio Postpaid", settings.getString("postpaid", ""));
		assertEquals("MSEDCL\u2030\u20acBESCOM\u2030\u20acTNEB", settings.getString("elect", "").trim());

		ActivityController<Login> again = Robolectric.buildActivity(Login.class);
		// With the session already stored, a fresh Login is expected to leave for Home by calling
		// System.exit. exits() turns that exit into true.
		assertTrue(exits(again::setup));
		assertEquals(Home.class.getName(),
				shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordWithReservedCharactersLogsIn() {
		// A raw & would split the panel's query and a raw # would cut it off. The panel decodes
		// each value, so this login succeeds only if the password arrives intact.
		assertNotNull(login("shop2", "shop2&co#1"));
		assertEquals("shop2&co#1", settings.getString("password", ""));
	}

	@Test
	public void wrongPasswordIsRefused() {
		assertNull(login("demo", "wrong"));
		assertEquals("Username or Password Invalid , Please try again", shownMessage());
		assertFalse(settings.contains("Auth_"));
	}

	@Test
	public void unreachablePanelShowsNetworkDelay() {
		// The proxy points at port 1, where nothing listens, so the request fails. startPanel sets
		// the port again before the next test.
		System.setProperty("http.proxyPort", "1");
		assertNull(login("demo", "demo123"));
		assertEquals("We are unable to process your request due to network delays", shownMessage());
	}
}
