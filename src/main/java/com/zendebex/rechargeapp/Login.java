/*
 * Signs the user in against the fixed domain_name and caches the session for the other screens. If
 * "Auth_" already contains "true", onCreate goes straight to Home and exits. Otherwise the submit
 * button runs Login_check, which sends the typed username and password. onPostExecute splits the
 * reply on a two-character separator: the first field is the auth flag and the next four are
 * operator lists. On success the lists, the domain and the credentials go into the "UserInfo"
 * preferences, where Prepaid, Postpaid and Lasttrx read them.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norbemex.rechargeapp.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Login extends Activity {
	/**
	 * Base address for the login request. It is saved as "domain" on success, so later screens use
	 * the same server.
	 */
	public String domain_name="http://recharge-panel.example";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
			SharedPreferences settings = getSharedPreferences("UserInfo",
					MODE_PRIVATE);
			// Tested with contains rather than equals, matching the check on the server's reply
			// below.
			if(settings.getString("Auth_", "").contains("true")){
				startActivity(new Intent(Login.this, Home.class));
				// Same start-then-exit sequence as after a successful login.
				System.exit(0);
			}
		final Button signin_but = (Button) findViewById(R.id.submit);
		signin_but.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
        // A fresh task on every click, because an AsyncTask instance can execute only once.
        new Login_check().execute();
		}   
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}
	class Login_check  extends AsyncTask<Void, Void, String> {
    	
	     /**
	      * Shown when the button click constructs the task; cancelled in onPostExecute.
	      */
	     Dialog loadingDialog = ProgressDialog.show(Login.this, "", "Loading...");
	     @Override
	     protected String doInBackground(Void... urls) {
	        
	    	 // The fields are read when the task runs, so the request uses whatever is typed at
	    	 // that moment.
	    	 EditText txt_user=(EditText)findViewById(R.id.uname);
	    	 EditText txt_pass=(EditText)findViewById(R.id.pass);
 	         URL url;
	        String response = "";
	      	 
	      	try {
	      
	      	    // The typed values are URL-encoded as UTF-8 before being appended as query
	      	    // parameters.
	      	    url = new URL(domain_name+"/?act=andnoid"+"&username="+URLEncoder.encode(txt_user.getText().toString(),"UTF-8")+"&password="+URLEncoder.encode(txt_pass.getText().toString(),"UTF-8"));
	      	    
	      	    
	      	    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	      	    urlConnection.setConnectTimeout(15000);
	      	    urlConnection.setReadTimeout(15000);
	      	    
	      	    BufferedReader in;
	      	    
	      	try {
	  			in = new BufferedReader(
	  			        new InputStreamReader(urlConnection.getInputStream()));
	  		
	      	    String line;
	      	    StringBuilder sb = new StringBuilder();

	      	    while ((line = in.readLine()) != null) 
	      	    {
	      	        sb.append(line).append("\n");
	      	    }
	      	    in.close();
	      	    response = sb.toString();
	  		} finally{
	  		    urlConnection.disconnect();
	  		}
	      	} catch (Exception e) {
				// Any connection or read failure returns null, which onPostExecute reports as a
				// network delay.
				return null;
			}
	          
	          
	     // A successful but empty body returns "" and falls into the invalid-credentials branch.
	     return response;
	     }
	     @Override
	     protected void onPostExecute(String result) {
				loadingDialog.cancel();
				if(result==null){
					AlertDialog alertDialog = new AlertDialog.Builder(Login.this).create();
					alertDialog.setMessage("We are unable to process your request due to network delays");
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
					   new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int which) {
					    	  dialog.dismiss();
					    }
					 });
					alertDialog.show();
				}else{
			    // Fields: auth flag, then prepaid, dth, postpaid and electricity operator lists
			    String[] separated = result.split("\u00fc\u00eb");
				// A successful reply must have at least five fields, or indexing 1 to 4 throws.
				// For example, "true", sep, "A", sep, "B", sep, "C", sep, "D" gives five fields,
				// and "elect" stores "D" plus the trailing newline added by the read loop.
				if(separated[0].contains("true")){
					
					 EditText txt_user=(EditText)findViewById(R.id.uname);
			    	 EditText txt_pass=(EditText)findViewById(R.id.pass);
					 SharedPreferences settings = getSharedPreferences("UserInfo",
								MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();

						editor.putString("Auth_", "true");
						editor.putString("domain", domain_name);
						editor.putString("username", txt_user.getText().toString());
						editor.putString("password", txt_pass.getText().toString());
						editor.putString("prepaid", separated[1]);
						editor.putString("dth", separated[2]);
						editor.putString("postpaid", separated[3]);
						editor.putString("elect", separated[4]);
						// commit writes synchronously, so the values are stored before System.exit
						// below ends the process.
						editor.commit();
					startActivity(new Intent(Login.this, Home.class));
					System.exit(0);
				}else{
				// Any reply whose first field lacks "true" is reported as bad credentials.
				AlertDialog alertDialog = new AlertDialog.Builder(Login.this).create();
				alertDialog.setMessage("Username or Password Invalid , Please try again");
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
				   new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int which) {
				    	  dialog.dismiss();
				    }
				 });
				alertDialog.show();

			}
		     }
	     }
	 }

}
