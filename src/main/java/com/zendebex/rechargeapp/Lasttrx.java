/*
 * Fetches and shows the signed-in user's recent transactions. onCreate starts get_lasttrans, which
 * builds a request from the "domain", "username" and "password" values that Login saved in the
 * "UserInfo" preferences, reads the whole reply body, and returns null on any failure.
 * onPostExecute then either shows an error dialog or hands the body to last_five. last_five parses
 * it as JSON and binds one list row per entry of its "items" array.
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

public class Lasttrx extends Activity {
	/**
	 * Set in last_five once a reply has parsed; stays null if parsing fails.
	 */
	ListView lv;
	@Override
	 protected void onCreate(Bundle savedInstanceState)  {  
	        super.onCreate(savedInstanceState);  
	        setContentView(R.layout.activity_lasttrx); 
	        // Started after setContentView because the task's field initializer shows a dialog
	        // tied to this activity, and last_five looks up listView1 in this layout.
	        new get_lasttrans().execute();

	 }  
	
	 class get_lasttrans  extends AsyncTask<Void, Void, String> {
	    	
	     /**
	      * Shown when the task is constructed on the UI thread in onCreate, before execute runs,
	      * and cancelled in onPostExecute whatever the outcome.
	      */
	     Dialog loadingDialog = ProgressDialog.show(Lasttrx.this, "", "Loading...");
	     @Override
	     protected String doInBackground(Void... urls) {
	    SharedPreferences settings = getSharedPreferences("UserInfo",
					MODE_PRIVATE);

	    	    // Defaults to "" if nothing was saved, and then new URL gets no protocol, throws,
	    	    // and the task returns null.
	    	    String domain = settings.getString("domain","").toString();

	          URL url;
	        String response = "";
	      	 
	      	try {
	      
	      	  // Credentials are URL-encoded as UTF-8, so "a&b" is sent as "a%26b". The ltrx
	      	  // parameter carries no value.
	      	  url = new URL(domain+"/?act=andnoid&ltrx"+"&username="+URLEncoder.encode(settings.getString("username","").toString(),"UTF-8")+"&password="+URLEncoder.encode(settings.getString("password","").toString(),"UTF-8"));
	      	    
	      	    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	      	    // Connect and read each time out after 15000 ms. A timeout throws, is caught
	      	    // below, and yields null.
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
	  		    // Runs even if reading throws; the exception still reaches the outer catch.
	  		    urlConnection.disconnect();
	  		}
	      	} catch (Exception e) {
				// Any failure (bad URL, timeout, or an error status that makes getInputStream
				// throw) becomes null, which onPostExecute treats as a network problem.
				return null;
			}
	          
	          
	     // An empty body returns "" rather than null, so it reaches last_five, where parsing fails
	     // and the list stays empty.
	     return response;
	     }
	     @Override
	     protected void onPostExecute(String result) {
				loadingDialog.cancel();
				if(result==null){
					AlertDialog alertDialog = new AlertDialog.Builder(Lasttrx.this).create();
					alertDialog.setMessage("We are unable to process your request due to network delays");
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
					   new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int which) {
					    	  dialog.dismiss();
					    	  // After dismissal the whole process ends, not just this screen.
					    	  System.exit(0);
					    }
					 });
					alertDialog.show();
				}else{
					last_five(result.toString());
				}
			}
	 }
	 
	 /**
	  * Turns the JSON reply into rows. Every row takes the same keys, and the status decides the
	  * icon and which fields fill the amount and number columns.
	  */
	 public void last_five(String json){
			try {
	
				JSONObject jobj = new JSONObject(json);
			   JSONArray items = jobj
						.getJSONArray("items");
			   lv = (ListView) findViewById(R.id.listView1);
			    ArrayList<HashMap<String, String>> feedList = new ArrayList<HashMap<String, String>>(); 
			    
			   HashMap<String, String> map = new HashMap<String, String>();
			    for (int i = 0; i < items.length(); i++) {
			    	JSONObject c = items.getJSONObject(i);
			    	// A new map for each item; reusing one map would make every row show the last
			    	// item's values.
			    	map = new HashMap<String, String>();
			    	String amount=c.getString("amount");
			    	String rno=c.getString("number");
			    	// Statuses compare case-insensitively. A status outside these five leaves the
			    	// row without an "icon" entry.
			    	if(c.getString("status").equalsIgnoreCase("SUCCESS")){
			    		// The drawable id is stored as a string; SimpleAdapter turns a numeric
			    		// string into an image resource for an ImageView.
			    		map.put("icon",String.valueOf(R.drawable.success));	
			    	}else if(c.getString("status").equalsIgnoreCase("refund")){
			    		// Refund rows show debitamount instead of amount.
			    		amount=c.getString("debitamount");
			    		map.put("icon",String.valueOf( R.drawable.refund));	
			    	}else if(c.getString("status").equalsIgnoreCase("PENDING")){
			    		map.put("icon",String.valueOf( R.drawable.pending));	
			    	}else if(c.getString("status").equalsIgnoreCase("CREDIT")){
			    		// Credit rows show the sender from fromuser in the number column.
			    		rno=c.getString("fromuser");
			    		map.put("icon",String.valueOf( R.drawable.credit));	
			    
			    		
			    	}else if(c.getString("status").equalsIgnoreCase("FAILED")){
			    		map.put("icon",String.valueOf( R.drawable.failure));	
			    	}
			    	map.put("number",rno);
			    	
			    	// getString returns the text "null" for a JSON null, and replace strips every
			    	// occurrence of it, so a null id shows as "".
			    	map.put("txid",c.getString("id").replace("null", ""));
			    	map.put("date",c.getString("date"));
			    	map.put("amount",amount);
			    	map.put("balance",c.getString("balance"));
			    	map.put("trackid",c.getString("provider").replace("null", ""));
			    	feedList.add(map);
			    	} 
			    // The key array and the view-id array pair up by position: icon to imageView1,
			    // number to textView1, and so on through trackid to trackid.
			    SimpleAdapter simpleAdapter = new SimpleAdapter(this, feedList, R.layout.lasttrx,
			        new String[] {"icon", "number", "txid","date","amount","balance","trackid" }, 
			        new int[] {R.id.imageView1,R.id.textView1, R.id.textView2,R.id.textView3,R.id.textView4,R.id.balance,R.id.trackid});
			    lv.setAdapter(simpleAdapter);
				
			} catch (JSONException e) {
				// A missing "items" array or a missing key in any one item aborts the whole list,
				// so no adapter is set and no rows appear.
				e.printStackTrace();
			}
		}

}
