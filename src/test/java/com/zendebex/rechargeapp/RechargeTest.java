/*
 * Pays through the four payment screens against the panel and checks both sides. The dialog text
 * comes from shownMessage, and balances and the last Transaction are read straight from the panel
 * object. Contact picking and plan choosing are driven by handing the screens their activity
 * results by hand. Most tests log in as demo, whose balance the empty-amount test pins at 5000.00.
 */
package com.zendebex.rechargeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbemex.rechargeapp.R;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;

import panel.RechargePanel;

public class RechargeTest extends PanelSession {

	/**
	 * The newest transaction, since the panel's recharge appends each new one at the end.
	 */
	RechargePanel.Transaction last() {
		return panel.transactions.get(panel.transactions.size() - 1);
	}

	@Test
	public void prepaidRechargeDebitsTheBalance() throws Exception {
		Prepaid prepaid = open(R.id.imageView2);
		((Spinner) prepaid.findViewById(R.id.provider)).setSelection(1);
		type(prepaid, R.id.txt_trackno, "9876543210");
		type(prepaid, R.id.amount, "199");
		prepaid.findViewById(R.id.submit).performClick();
		assertTrue(shownMessage().startsWith("Recharge successful: Jio 9876543210 Rs 199,"));
		assertEquals("", text(prepaid, R.id.txt_trackno));
		assertEquals("", text(prepaid, R.id.amount));
		// 5000.00 − 199 = 4801.00. BigDecimal.equals also compares scale, so the expected value is
		// written with two decimals.
		assertEquals(new BigDecimal("4801.00"), panel.retailers.get("demo").balance);
	}

	@Test
	public void prepaidAndPostpaidWithReservedCharactersInThePassword() {
		// Only the stored session is needed here, so the screens are set up directly without going
		// through Home.
		login("shop2", "shop2&co#1");
		Prepaid prepaid = Robolectric.setupActivity(Prepaid.class);
		type(prepaid, R.id.txt_trackno, "9447000000");
		type(prepaid, R.id.amount, "99");
		prepaid.findViewById(R.id.submit).performClick();
		// With no selection made, the first prepaid operator, Airtel, is expected.
		assertTrue(shownMessage().startsWith("Recharge successful: Airtel 9447000000 Rs 99,"));
		Postpaid postpaid = Robolectric.setupActivity(Postpaid.class);
		type(postpaid, R.id.txt_trackno, "9876500001");
		type(postpaid, R.id.amount, "450");
		postpaid.findViewById(R.id.submit).performClick();
		assertTrue(shownMessage().startsWith("Bill payment successful: Airtel Postpaid 9876500001 Rs 450,"));
		// 99 + 450 = 549 was debited, so 451.00 left means shop2 was seeded with 1000.00.
		assertEquals(new BigDecimal("451.00"), panel.retailers.get("shop2").balance);
	}

	@Test
	public void emptyAmountShowsTheRefusalAndRecordsNothing() throws Exception {
		Prepaid prepaid = open(R.id.imageView2);
		type(prepaid, R.id.txt_trackno, "9876543210");
		// The amount stays empty. The panel's BigDecimal parse then fails and it answers exactly
		// Invalid amount without recording anything.
		prepaid.findViewById(R.id.submit).performClick();
		assertEquals("Invalid amount", shownMessage());
		// Six is the expected seeded count, so an unchanged size shows that no transaction was
		// added.
		assertEquals(6, panel.transactions.size());
		assertEquals(new BigDecimal("5000.00"), panel.retailers.get("demo").balance);
	}

	@Test
	public void pickedContactFillsTheNumber() throws Exception {
		Prepaid prepaid = open(R.id.imageView2);
		prepaid.findViewById(R.id.contac).performClick();
		Intent pick = shadowOf(prepaid).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri contact = Uri.parse("content://com.android.contacts/data/7");
		// The fake cursor knows only the Phone.NUMBER column, at index 0. Any other column gets -1
		// and reads as null.
		shadowOf(prepaid.getContentResolver()).setCursor(contact, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return ContactsContract.CommonDataKinds.Phone.NUMBER.equals(column) ? 0 : -1;
			}

			@Override
			public String getString(int column) {
				return column == 0 ? "+91 98765-43210" : null;
			}

			@Override
			public void close() {
			}
		});
		shadowOf(prepaid).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		// Only the digits of the picked number are expected in the field: +91 98765-43210 becomes
		// 919876543210.
		assertEquals("919876543210", text(prepaid, R.id.txt_trackno));
	}

	@Test
	public void tappedPlanFillsTheAmount() throws Exception {
		Prepaid prepaid = open(R.id.imageView2);
		prepaid.findViewById(R.id.button1).performClick();
		Intent plans = shadowOf(prepaid).getNextStartedActivityForResult().intent;
		VIEWPLAN viewplan = (VIEWPLAN) start(plans);
		ListView list = (ListView) viewplan.findViewById(R.id.listView1);
		// Two plans are expected for the operator and circle before any filter is applied.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("\u20b9 299", ((Map<?, ?>) list.getItemAtPosition(1)).get("Value"));
		viewplan.findViewById(R.id.button5).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// button5 and button2 are expected to filter by plan type. One leaves no rows and the
		// other leaves one.
		viewplan.findViewById(R.id.button2).performClick();
		assertEquals(1, list.getAdapter().getCount());
		// populateItems lays out the rows, so performItemClick has a child view to click.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		assertTrue(viewplan.isFinishing());
		// The result is handed to Prepaid by hand because the two activities were built
		// separately. The chosen plan's 100 must land in the amount field.
		shadowOf(prepaid).receiveResult(plans, shadowOf(viewplan).getResultCode(),
				shadowOf(viewplan).getResultIntent());
		assertEquals("100", text(prepaid, R.id.amount));
	}

	@Test
	public void dthRecharge() throws Exception {
		Dth dth = open(R.id.imageView3);
		type(dth, R.id.txt_trackno, "1023456789");
		type(dth, R.id.amount, "350");
		dth.findViewById(R.id.submit).performClick();
		assertTrue(shownMessage().startsWith("Recharge successful: Tata Play 1023456789 Rs 350,"));
		// 5000.00 − 350 = 4650.00.
		assertEquals(new BigDecimal("4650.00"), panel.retailers.get("demo").balance);
	}

	@Test
	public void dthSubscriberDetails() throws Exception {
		Dth dth = open(R.id.imageView3);
		type(dth, R.id.txt_trackno, "1023456789");
		dth.findViewById(R.id.button1).performClick();
		Activity details = start(shadowOf(dth).getNextStartedActivityForResult().intent);
		// The six labels are expected to show the panel's dthinfo fields in order: customerName,
		// status, Balance, MonthlyRecharge, NextRechargeDate and planname.
		String[] shown = { "Name : Ramesh Kumar", "Status : Active", "Balance : 120.50", "Monthly : 350",
				"Next Recharge Date : 2027-01-05", "Plan : Hindi Smart" };
		int[] views = { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5,
				R.id.textView6 };
		for (int i = 0; i < views.length; i++)
			assertEquals(shown[i], ((TextView) details.findViewById(views[i])).getText().toString());
	}

	@Test
	public void postpaidBillCarriesTheCreditBox() throws Exception {
		Postpaid postpaid = open(R.id.imageView4);
		type(postpaid, R.id.txt_trackno, "9876500001");
		type(postpaid, R.id.amount, "450");
		((CheckBox) postpaid.findViewById(R.id.chk_credit)).setChecked(true);
		postpaid.findViewById(R.id.submit).performClick();
		assertTrue(shownMessage().startsWith("Bill payment successful: Airtel Postpaid 9876500001 Rs 450,"));
		assertEquals("POSTPAID", last().service);
		// The panel stores the request's mac parameter in Transaction.mac, so "true" shows that
		// the checked credit box was sent there.
		assertEquals("true", last().mac);
	}

	@Test
	public void electricityBillCarriesBillNumberAndSection() throws Exception {
		Electricity electricity = open(R.id.imageView5);
		((Spinner) electricity.findViewById(R.id.spinner1)).setSelection(2);
		type(electricity, R.id.txt_num, "000123456789");
		type(electricity, R.id.txt_billno, "B-2026-77");
		type(electricity, R.id.txt_amo, "1200");
		// The space in the section must survive URL encoding and the panel's decoding.
		type(electricity, R.id.txt_seccod, "S 41");
		electricity.findViewById(R.id.cmd_register).performClick();
		assertTrue(shownMessage().startsWith("Bill payment successful: TNEB 000123456789 Rs 1200,"));
		// The panel copies billnumber and section from the request. An ELECTRICITY payment without
		// a bill number would have been refused.
		assertEquals("B-2026-77", last().billnumber);
		assertEquals("S 41", last().section);
	}
}
