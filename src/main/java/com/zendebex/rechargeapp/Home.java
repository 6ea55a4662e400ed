/*
 * Shows the home grid and routes each tap. Seven tile images and their captions each open one
 * screen, and a last pair logs out. The tiles, labels and screens arrays are matched by position,
 * and each position's listener is shared by its image and caption. Logout empties the saved
 * session, opens Login and finishes this screen.
 */
package com.zendebex.rechargeapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.norbemex.rechargeapp.R;

public class Home extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Keep the three arrays in the same order and length. The loop runs over screens, so a
		// shorter tiles or labels array throws.
		int[] tiles = { R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5,
				R.id.imageView6, R.id.imageView7, R.id.imageView8 };
		int[] labels = { R.id.TextView02, R.id.TextView03, R.id.TextView04, R.id.TextView05,
				R.id.TextView06, R.id.TextView07, R.id.TextView08 };
		final Class<?>[] screens = { Prepaid.class, Dth.class, Postpaid.class, Electricity.class,
				Lasttrx.class, Status_check.class, Complaint.class };
		for (int i = 0; i < screens.length; i++) {
			// The listener runs after the loop and cannot capture i, so each pass takes its own
			// final copy.
			final Class<?> screen = screens[i];
			View.OnClickListener open = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Home.this, screen));
				}
			};
			findViewById(tiles[i]).setOnClickListener(open);
			findViewById(labels[i]).setOnClickListener(open);
		}
		View.OnClickListener logout = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
				// clear drops every UserInfo key. commit writes them synchronously, before Login
				// starts.
				settings.edit().clear().commit();
				startActivity(new Intent(Home.this, Login.class));
				// Finishing removes Home, so Back after logout does not return to it.
				finish();
			}
		};
		findViewById(R.id.imageView9).setOnClickListener(logout);
		findViewById(R.id.TextView09).setOnClickListener(logout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

}
