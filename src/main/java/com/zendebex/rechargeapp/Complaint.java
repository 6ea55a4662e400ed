/*
 * Shows the user's recent transactions and lets them register a complaint against a tracking
 * number, using a server whose base address and login come from the "UserInfo" shared preferences.
 * On creation, a get_lasttrans task fetches the list in the background and passes the response
 * text to last_five, which parses it and fills the ListView. Each press of the register button
 * starts a reg_complaint task that sends the typed tracking number and shows the server's reply in
 * a dialog. Both tasks show a progress dialog from construction until onPostExecute cancels it,
 * and turn any exception into a null result that produces a network-error alert.
 */
package com.zendebex.rechargeapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norbemex.rechargeapp.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Complaint extends Activity {
	ListView lv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);
		// The task is constructed here on the UI thread, so its progress dialog appears before the
		// request starts; the list stays empty until the response arrives.
		new get_lasttrans().execute();
		
		Button cmd_complaint=(Button)findViewById(R.id.cmd_register);
		cmd_complaint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A new task is built per press because an AsyncTask instance can run only once;
				// the tracking number text is read later, inside doInBackground.
				new reg_complaint().execute();
				
			}
		});
		
	}
	/**
	 * Expects a JSON object whose "items" array holds rows with status, number, id, regon, amount,
	 * message and provider keys; a missing key or malformed text throws JSONException, which is
	 * only printed, so the list keeps whatever adapter it had.
	 */
	public void last_five(String response) {
		try {

			JSONObject main_obj = new JSONObject(response);
			JSONArray rs = main_obj.getJSONArray("items");
			
			 lv=(ListView)findViewById(R.id.listView1);
			ArrayList<HashMap<String, String>> feedList = new ArrayList<HashMap<String, String>>();
			
			// This first map is never added; each row gets a fresh map below so list entries do
			// not share one object.
			HashMap<String, String> map=new HashMap<String, String>();
            
            for(int i=0;i<rs.length();i++)
            {
            	JSONObject row=rs.getJSONObject(i);
            	map=new HashMap<String, String>();
            	// Only Refund, Pending and Closed, compared ignoring case, get an icon; any other
            	// status leaves "icon" unset for that row.
            	if(row.getString("status").equalsIgnoreCase("Refund"))
            	{
            		map.put("icon", String.valueOf(R.drawable.refund));
            	}
            	else if(row.getString("status").equalsIgnoreCase("Pending"))
            	{
            		map.put("icon", String.valueOf(R.drawable.pending));
            	}
            	else if(row.getString("status").equalsIgnoreCase("Closed"))
            	{
            		map.put("icon", String.valueOf(R.drawable.closed));
            	}
            	
				map.put("number", row.getString("number") );
				// Every occurrence of "null" is removed, so a JSON null that getString returns as
				// the text "null" shows as empty; "null" becomes "" and "ABnull1" becomes "AB1".
				map.put("txid", row.getString("id").replace("null", "") );
				map.put("date", row.getString("regon"));
				map.put("amount", row.getString("amount"));
				// The "message" value is stored under "balance", which binds to R.id.balance;
				// likewise "provider" fills R.id.trackid.
				map.put("balance", row.getString("message"));
				map.put("trackid", row.getString("provider").replace("null", ""));
				
				feedList.add(map);
            }
            // The key array and view id array pair by position, so both must keep the same order
            // and length; the icon is a drawable id in string form, which SimpleAdapter applies to
            // the image view.
            SimpleAdapter simpleAdapter = new SimpleAdapter(Complaint.this, feedList, R.layout.lasttrx,
                    new String[] { "icon", "number","txid", "date","amount","balance","trackid" }, new int[] {R.id.imageView1, R.id.textView1, R.id.textView2,R.id.textView3,R.id.textView4,R.id.balance,R.id.trackid });
	 	
            lv.setAdapter(simpleAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Field initialisers run when the task is constructed on the UI thread, so the progress dialog
	 * is shown and the input view is found before doInBackground starts.
	 */
	class reg_complaint extends AsyncTask<Void, Void, String>
	{
		EditText txt_trackno=(EditText)findViewById(R.id.txt_trackno);
		SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
		Dialog loadingDialog = ProgressDialog.show(Complaint.this, "", "Loading...");
		@Override
		protected String doInBackground(Void... arg0) {

			URL url;
			HttpURLConnection urlConnection = null;
			StringBuilder result = null;
			try 
			{
				// The "domain" preference is used as-is, with no separator added; username,
				// password and tracking number are URL-encoded as UTF-8, while "comreg" is a bare
				// flag with no value.
				String comreg_url=settings.getString("domain", "").toString()+"/?act=andnoid&comreg&username="+URLEncoder.encode(settings.getString("username", "").toString(),"UTF-8")+"&password="+URLEncoder.encode(settings.getString("password", "").toString(),"UTF-8")+"&trackno="+URLEncoder.encode(txt_trackno.getText().toString(),"UTF-8");
				
			    url = new URL(comreg_url);

				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(15000);
				urlConnection.setReadTimeout(15000);
				
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(
									urlConnection.getInputStream()));
					result = new StringBuilder();
					String line;
					// Each line, the last included, gets a trailing newline, so the text shown to
					// the user ends with one.
					while ((line = reader.readLine()) != null) {
						result.append(line).append("\n");
					}
					reader.close();

				} finally {
					// Runs whether or not reading fails, so the connection is released before the
					// outer catch turns the failure into null.
					urlConnection.disconnect();
				}
				
				
			} catch (Exception e) {

				// Any failure, such as a malformed address from an empty domain, a 15-second
				// timeout, or an HTTP error status raised by getInputStream, becomes null for
				// onPostExecute.
				return null;
			}

			return result.toString();
		}

		@Override
		protected void onPostExecute(String response) {
			loadingDialog.cancel();
			if (response == null) {
				AlertDialog alertDialog = new AlertDialog.Builder(Complaint.this).create();
				alertDialog.setMessage("We are unable to process your request due to network delays");
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				alertDialog.show();
			} else {AlertDialog alertDialog = new AlertDialog.Builder(Complaint.this).create();
			// The reply is shown raw, without parsing, and the tracking number field is left
			// filled.
			alertDialog.setMessage(response);
			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			alertDialog.show();}
		}
	}
	/**
	 * Unlike reg_complaint, this task reads preferences inside doInBackground, and on failure it
	 * ends the process once the alert is dismissed.
	 */
	class get_lasttrans extends AsyncTask<Void, Void, String> {
		Dialog loadingDialog = ProgressDialog.show(Complaint.this, "","Loading...");

		@Override
		protected String doInBackground(Void... arg0) {

			URL url;
			HttpURLConnection urlConnection = null;
			StringBuilder result = null;
			SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
			try
			{
				String comtrx_url = settings.getString("domain", "").toString()+ "/?act=andnoid&comtrx&username=" + URLEncoder.encode(settings.getString("username", "").toString(),"UTF-8")+ "&password="+ URLEncoder.encode(settings.getString("password", "").toString(),"UTF-8");
				
				url = new URL(comtrx_url);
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
				AlertDialog alertDialog = new AlertDialog.Builder(Complaint.this).create();
				alertDialog.setMessage("We are unable to process your request due to network delays");
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								System.exit(0);
							}
						});

				alertDialog.show();
			} else {
				// onPostExecute runs on the UI thread, so last_five may touch the ListView
				// directly.
				Complaint.this.last_five(response.toString());
			}
		}
	}

}
