/*
 * Shows the activity_viewplanstyil layout and inflates its options menu; VIEWPLAN reuses this same
 * layout as the template for each plan row.
 */
package com.zendebex.rechargeapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.norbemex.rechargeapp.R;

public class Viewplanstyil extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewplanstyil);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.viewplanstyil, menu);
		return true;
	}

}
