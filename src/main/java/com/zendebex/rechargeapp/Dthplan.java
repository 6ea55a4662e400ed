/*
 * Looks up subscriber details for the operator and number passed in the "oper" and "num" intent
 * extras and shows them in six text views. onCreate starts get_viewplan. That task builds the
 * request from the "UserInfo" preferences and the extras on a background thread, then parses the
 * reply on the UI thread. A network failure shows an alert that ends the process when dismissed.
 */
package com.zendebex.rechargeapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.norbemex.rechargeapp.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dthplan extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dthplan);
		new get_viewplan().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dthplan, menu);
		return true;
	}
	class get_viewplan extends AsyncTask<Void, Void, String>
	{
		Dialog loadingDialog = ProgressDialog.show(Dthplan.this, "", "Loading...");
		@Override
		protected String doInBackground(Void... arg0) {

			URL url;
			HttpURLConnection urlConnection = null;
			StringBuilder result = null;
			SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
			// If either extra is absent, getStringExtra returns null and calling toString on it
			// throws, which the catch below turns into the network-error alert.
			Intent i=getIntent();
			try
			{
				String dthinfo_url = settings.getString("domain", "").toString()+ "/?act=andnoid&dthinfo&username=" + URLEncoder.encode(settings.getString("username", "").toString(),"UTF-8")+ "&password="+ URLEncoder.encode(settings.getString("password", "").toString(),"UTF-8")+"&oper="+URLEncoder.encode(i.getStringExtra("oper").toString(),"UTF-8")+"&num="+URLEncoder.encode(i.getStringExtra("num").toString(),"UTF-8");
				
				url = new URL(dthinfo_url);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(15000);
				urlConnection.setReadTimeout(15000);
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(
									urlConnection.getInputStream()));
					result = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						result.append(line).append("\n");
					}
					reader.close();

				} finally {
					urlConnection.disconnect();
				}
			} catch (Exception e) {
				return null;

			}

			return result.toString();
		}

		@Override
		protected void onPostExecute(String response) {
			loadingDialog.cancel();
			if (response == null) {
				AlertDialog alertDialog = new AlertDialog.Builder(Dthplan.this).create();

				alertDialog.setMessage("We are unable to process your request due to network delays");
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Dismissing the alert ends the whole process, not just this
								// screen.
								System.exit(0);
							}
						});

				alertDialog.show();
			} else {
				try {

					// Only the first element of "records" is read. An empty array or a missing key
					// throws JSONException, which is ignored. Views filled before the failing key
					// keep their new text and later ones keep their layout text. For example, if
					// "Balance" is missing, only Name and Status are filled.
					JSONObject main_obj = new JSONObject(response);
					JSONArray rs = main_obj.getJSONArray("records");
					TextView name=(TextView)findViewById(R.id.textView1);
					name.setText("Name : "+rs.getJSONObject(0).getString("customerName"));
					TextView status=(TextView)findViewById(R.id.textView2);
					status.setText("Status : "+rs.getJSONObject(0).getString("status"));
					TextView bal=(TextView)findViewById(R.id.textView3);
					bal.setText("Balance : "+rs.getJSONObject(0).getString("Balance"));
					TextView monthly=(TextView)findViewById(R.id.textView4);
					monthly.setText("Monthly : "+rs.getJSONObject(0).getString("MonthlyRecharge"));
					TextView nextrc=(TextView)findViewById(R.id.textView5);
					nextrc.setText("Next Recharge Date : "+rs.getJSONObject(0).getString("NextRechargeDate"));
					TextView plan=(TextView)findViewById(R.id.textView6);
					plan.setText("Plan : "+rs.getJSONObject(0).getString("planname"));
				} catch (JSONException e) {
					

				}

			}
		}
	}
	
}
