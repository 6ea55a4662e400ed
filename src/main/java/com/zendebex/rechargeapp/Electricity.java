/*
 * Sends an electricity bill payment for a chosen board, account number, amount, bill number and
 * section code. Boards come from the "elect" preference, which onCreate splits into the spinner.
 * The button starts Send_recharge, which builds the request on a background thread from
 * preferences and form fields. It then shows either the server's reply or a network-error alert.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norbemex.rechargeapp.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Electricity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electricity);
		Button cmd_recharge=(Button) findViewById(R.id.cmd_register);
		cmd_recharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new Send_recharge().execute();
			}
		});
		
		Spinner Spinner1= (Spinner)findViewById(R.id.spinner1);

		List<String> list = new ArrayList<String>();
		SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
		// operator names are stored joined by the "‰€" separator
		String operators=settings.getString("elect", "").toString();
		// Splits literally on these two characters; an empty preference yields one empty entry, so
		// the spinner is never empty and getSelectedItem later has a value.
		String[] separated= operators.split("‰€");
		
		for(String item : separated)
		{  
			list.add(item);  
		
		}
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		Spinner1.setAdapter(dataAdapter);
		
	}
	class Send_recharge extends AsyncTask<Void, Void, String>
	{
		/**
		 * Views and the progress dialog are set up when the task is constructed on the UI thread;
		 * the field texts are read later, in doInBackground.
		 */
		Spinner spinner=(Spinner)findViewById(R.id.spinner1);
		EditText txt_num=(EditText)findViewById(R.id.txt_num);
		EditText txt_amo=(EditText)findViewById(R.id.txt_amo);
		EditText txt_billno=(EditText)findViewById(R.id.txt_billno);
		EditText txt_seccod=(EditText)findViewById(R.id.txt_seccod);
		
		SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
		Dialog loadingDialog = ProgressDialog.show(Electricity.this, "", "Loading...");
		@Override
		protected String doInBackground(Void... arg0) {
			
			URL url;
			HttpURLConnection urlConnection = null;
			StringBuilder result = null;
			
			try 
			{
				
				// Uses the same andrc action as the DTH screen, with ser=ELECTRICITY and two extra
				// parameters, billnumber and section; every value is URL-encoded as UTF-8, and
				// only the operator is trimmed.
				String elect_rc_url=settings.getString("domain", "").toString()+"/?act=andrc&un="+URLEncoder.encode(settings.getString("username", "").toString(),"UTF-8")+"&pw="+URLEncoder.encode(settings.getString("password", "").toString(),"UTF-8")+"&op="+URLEncoder.encode(spinner.getSelectedItem().toString().trim(),"UTF-8")+"&num="+URLEncoder.encode(txt_num.getText().toString(),"UTF-8")+"&amo="+URLEncoder.encode(txt_amo.getText().toString(),"UTF-8")+"&mac=0&ser=ELECTRICITY&billnumber="+URLEncoder.encode(txt_billno.getText().toString(),"UTF-8")+"&section="+URLEncoder.encode(txt_seccod.getText().toString(),"UTF-8");
			    url = new URL(elect_rc_url);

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

				// Any exception, such as a timeout after 15 seconds or an HTTP error status,
				// becomes null and triggers the network-error alert.
				return null;
			}

			return result.toString();
		}

		@Override
		protected void onPostExecute(String response) {
			loadingDialog.cancel();
			if (response == null) {
				AlertDialog alertDialog = new AlertDialog.Builder(Electricity.this).create();
				alertDialog.setMessage("We are unable to process your request due to network delays");
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				alertDialog.show();
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(Electricity.this).create();
			alertDialog.setMessage(response);
			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			alertDialog.show();
			// Only number and amount are cleared after a reply; bill number and section code stay
			// filled.
			txt_num.setText("");
			txt_amo.setText("");
			}
		}
	}
}
