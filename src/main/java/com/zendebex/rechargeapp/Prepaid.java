/*
 * Prepaid recharge form. onCreate fills the operator spinner from the "prepaid" list saved at
 * login, split on a two-character separator, and wires three buttons. The contact button picks a
 * phone contact (request 1), and onActivityResult puts its digits into the number field. The plan
 * button opens VIEWPLAN with the selected operator and circle (request 0), and its returned
 * "keyName" extra becomes the amount. Submit runs Send_recharge, which sends the stored
 * credentials and form values with ser=PREPAID and shows the server's reply text.
 */
package com.zendebex.rechargeapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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

public class Prepaid extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prepaid);
		Button cmd_recharge = (Button) findViewById(R.id.submit);
		cmd_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
		 // A fresh task on every click, because an AsyncTask instance executes only once.
		 new Send_recharge().execute();
			}
		});
		Button btn_cont = (Button) findViewById(R.id.contac);
		btn_cont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				 Uri uri = Uri.parse("content://contacts");
		            Intent intent = new Intent(Intent.ACTION_PICK, uri);
		            // Restricting the pick to the phone content type makes the returned URI point
		            // at a phone row, so onActivityResult can query its NUMBER column.
		            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		            startActivityForResult(intent, 1);
			}
		});
		Button view_plan = (Button) findViewById(R.id.button1);
		view_plan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						Intent intent = new Intent(Prepaid.this, VIEWPLAN.class);
						Spinner oper = (Spinner) findViewById(R.id.provider);
						Spinner cir = (Spinner) findViewById(R.id.spinner2);
						// Selected operator and circle are passed trimmed as the "oper" and "cir"
						// extras.
						intent.putExtra("oper", oper.getSelectedItem().toString().trim());
						intent.putExtra("cir", cir.getSelectedItem().toString().trim());
						// Request code 0 tells this result apart from the contact pick (1) in
						// onActivityResult.
						startActivityForResult(intent, 0);
			
			}
		});
	Spinner Spinner1 = (Spinner) findViewById(R.id.provider);
	final List<String> list = new ArrayList<String>();
	SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
    String operators = settings.getString("prepaid", "").toString();
    // An empty saved list splits into a single empty string, giving one blank spinner entry.
    String[] separated = operators.split("\u2030\u20ac");
	for (String item : separated) 
		list.add(item);
    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, list);
    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    Spinner1.setAdapter(dataAdapter);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.prepaid, menu);
		return true;
	}
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// The switch handles the contact pick (code 1); the plan result (code 0) is checked
		// separately below.
		switch (reqCode) {
		case (1):
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				String[] projection = { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
				Cursor c = getContentResolver().query(contactData, projection, null, null, null);
				 // Only the first row of the query result is read.
				 c.moveToFirst();
		         int  numberColumnIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
		            String number = c.getString(numberColumnIndex);
		            c.close();
		            EditText txt_num = (EditText) findViewById(R.id.txt_trackno);
		         
		        
		            // Every non-digit is stripped, so "+1 (555) 010-2030" becomes "15550102030".
		            txt_num.setText(number.replaceAll("[^0-9]", ""));
			}
			break;
		}
		
		if (reqCode == 0 && resultCode == RESULT_OK) {

		// Only fills the amount when VIEWPLAN returned an intent; its "keyName" extra is written
		// into the amount field.
		if (data != null) {
		EditText num=(EditText)findViewById(R.id.amount);

		num.setText(data.getStringExtra("keyName"));
		}}

		
	}

	/**
	 * The field initializers run on the UI thread when the submit click constructs the task. They
	 * capture the form views and the preferences and show the progress dialog.
	 */
	class Send_recharge extends AsyncTask<Void, Void, String> {
		Spinner spinner = (Spinner) Prepaid.this.findViewById(R.id.provider);
		EditText txt_num = (EditText) Prepaid.this.findViewById(R.id.txt_trackno);
		EditText txt_amo = (EditText) Prepaid.this.findViewById(R.id.amount);
		CheckBox mac = (CheckBox) Prepaid.this.findViewById(R.id.chk_credit);
		
		 SharedPreferences settings = getSharedPreferences("UserInfo",
					MODE_PRIVATE);
		 Dialog loadingDialog = ProgressDialog.show(Prepaid.this, "", "Loading...");

		@Override
		protected String doInBackground(Void... urls) {
	         URL url;
     String response = "";
   	 
   	try {
   
   	 
   	    // Only the credentials and the trimmed operator are URL-encoded; number and amount go in
   	    // as typed. Unlike Postpaid, mac is always sent as 0 and the checkbox is not read.
   	    url = new URL(settings.getString("domain","").toString()+"/?act=andrc"+"&un="+URLEncoder.encode(settings.getString("username","").toString(),"UTF-8")+"&pw="+URLEncoder.encode(settings.getString("password","").toString(),"UTF-8")+"&op="+URLEncoder.encode(spinner.getSelectedItem().toString().trim(),"UTF-8")+"&num="+(txt_num.getText().toString())+"&amo="+txt_amo.getText().toString()+"&mac=0&ser=PREPAID");
   	 
   	    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
   	    urlConnection.setConnectTimeout(15000);
   	    // Both timeouts are 15000 ms; a timeout throws and the task returns null.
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
			// null signals a network-level failure, distinct from any text the server sends back.
			return null;
		}
       
       
  return response;
		}

		@Override
		protected void onPostExecute(String result) {
			loadingDialog.cancel();
			if(result==null){
				AlertDialog alertDialog = new AlertDialog.Builder(Prepaid.this).create();
				alertDialog.setMessage("We are unable to process your request due to network delays");
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
				   new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int which) {
				    	  dialog.dismiss();
				    }
				 });
				alertDialog.show();
			}else{
			AlertDialog alertDialog = new AlertDialog.Builder(Prepaid.this).create();
			// The server's reply is shown verbatim as the result message, trailing newline
			// included.
			alertDialog.setMessage(result);
			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
			   new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
			    	  dialog.dismiss();
			    }
			 });
			alertDialog.show();	
	        // Fields clear after any non-null reply; on a network failure they keep their input
	        // for a retry.
	        txt_num.setText("");
	    	txt_amo.setText("");
		}
		}
	}

}
