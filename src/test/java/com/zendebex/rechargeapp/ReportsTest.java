/*
 * Checks the screens that list history from the panel: last transactions, search by number, and
 * complaints. Each list's adapter holds Maps of strings, so rows are read back by key. Icons are
 * compared as drawable ids in string form.
 */
package com.zendebex.rechargeapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.norbemex.rechargeapp.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReportsTest extends PanelSession {

	/** A row of the screen's list, as the list's adapter binds it. */
	static Map<?, ?> row(Activity screen, int position) {
		return (Map<?, ?>) ((ListView) screen.findViewById(R.id.listView1)).getItemAtPosition(position);
	}

	static int rows(Activity screen) {
		// Idling first lets a pending panel answer reach the adapter before the rows are counted.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) screen.findViewById(R.id.listView1)).getAdapter().getCount();
	}

	@Test
	public void lastTransactionsShowTheIconOfEachStatus() throws Exception {
		Lasttrx lasttrx = open(R.id.imageView6);
		// Five rows are expected for demo. The panel's ltrx answer is newest first and capped at
		// LATEST, ten.
		assertEquals(5, rows(lasttrx));
		int[] icons = { R.drawable.refund, R.drawable.pending, R.drawable.failure, R.drawable.success,
				R.drawable.credit };
		for (int i = 0; i < icons.length; i++)
			assertEquals(String.valueOf(icons[i]), row(lasttrx, i).get("icon"));
		assertEquals("1005", row(lasttrx, 0).get("txid"));
		assertEquals("293.02", row(lasttrx, 0).get("amount"));
		assertEquals("distributor1", row(lasttrx, 4).get("number"));
		// The panel sends no trackid field at all, so the screen is expected to fill that key with
		// an empty string.
		assertEquals("", row(lasttrx, 4).get("trackid"));
	}

	@Test
	public void lastTransactionsOfAPasswordWithReservedCharacters() {
		login("shop2", "shop2&co#1");
		Lasttrx lasttrx = Robolectric.setupActivity(Lasttrx.class);
		// shop2 is expected to own exactly one seeded transaction, 1006.
		assertEquals(1, rows(lasttrx));
		assertEquals("1006", row(lasttrx, 0).get("txid"));
	}

	@Test
	public void statusCheckListsThatNumber() throws Exception {
		Status_check check = open(R.id.imageView7);
		type(check, R.id.txt_trackno, "9988776655");
		// On this screen the contac button runs the search. The panel's searchtrx answer has no
		// ten-row cap.
		check.findViewById(R.id.contac).performClick();
		assertEquals(1, rows(check));
		assertEquals("1005", row(check, 0).get("txid"));
		assertEquals("293.02", row(check, 0).get("amount"));
		assertEquals(String.valueOf(R.drawable.refund), row(check, 0).get("icon"));
	}

	@Test
	public void complaintsAreListed() throws Exception {
		Complaint complaint = open(R.id.imageView8);
		assertEquals(2, rows(complaint));
		assertEquals(String.valueOf(R.drawable.refund), row(complaint, 0).get("icon"));
		assertEquals(String.valueOf(R.drawable.closed), row(complaint, 1).get("icon"));
		// The complaint's message is expected under the row's balance key.
		assertEquals("Recharge failed, nothing was debited", row(complaint, 1).get("balance"));
	}

	@Test
	public void complaintIsRegisteredOnATransaction() throws Exception {
		Complaint complaint = open(R.id.imageView8);
		type(complaint, R.id.txt_trackno, "1004");
		complaint.findViewById(R.id.cmd_register).performClick();
		// Two complaints are seeded, so the panel gives the new one the highest id plus one, 3,
		// and stores it third, at index 2.
		assertEquals("Complaint 3 registered for transaction 1004", shownMessage());
		assertEquals(1004, panel.complaints.get(2).transaction.id);
	}
}
