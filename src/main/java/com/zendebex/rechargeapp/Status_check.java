/*
 * Lets the user search their transactions by a number typed into R.id.txt_trackno and shows the
 * matches as a list. A click on R.id.contac starts a new get_lasttrans task. That task builds a
 * request from the "UserInfo" preferences (domain, username, password) and the typed number, and
 * reads the reply on a background thread. On success, onPostExecute hands the text to last_five,
 * which turns the "items" array into rows for listView1. On failure it shows a dialog whose OK
 * button ends the whole process.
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

public class Status_check extends Activity {
	/**
	 * Looked up again and given a new adapter on every successful search, so each result replaces
	 * the previous list.
	 */
	ListView lv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status_check);
		
		Button btn_search=(Button) findViewById(R.id.contac);
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// An AsyncTask instance can execute only once, so every click builds a new task,
				// and constructing it also shows its loading dialog.
				new get_lasttrans().execute();
			}
		});
	}
	
	/**
	 * Expects a root object with an "items" array whose elements all carry amount, number, status,
	 * transid, date, balance and provider. A missing key throws JSONException, which aborts the
	 * whole render.
	 */
	public void last_five(String json)
	{
	        try {
	          JSONObject jsonrootObject = new JSONObject(json.toString());
	          JSONArray jsonArray = jsonrootObject.getJSONArray("items");
	          
	          lv = (ListView)findViewById(R.id.listView1);
	          ArrayList<HashMap<String,String>> FeedList=new ArrayList<HashMap<String,String>>();
		      // Replaced on every iteration so each row owns its own map; FeedList keeps
		      // references, and reusing one map would make every row show the last item.
		      HashMap<String,String> map=new HashMap<String, String>();
		        for(int i=0;i<jsonArray.length();i++)
		        {
		        	JSONObject explrObject=jsonArray.getJSONObject(i);
		        	
		        	map=new HashMap<String , String>();
			        // These are the defaults; the refund and CREDIT branches below override one of
			        // them.
			        String amnt = explrObject.getString("amount");
			        String nmbr = explrObject.getString("number");
		        	
			        // Statuses are matched case-insensitively; a status matching none of the five
			        // gets no "icon" entry. The icon is stored as the decimal string of a drawable
			        // resource id, which SimpleAdapter parses back to an id when binding an
			        // ImageView.
			        if(explrObject.getString("status").equalsIgnoreCase("SUCCESS"))
			        map.put("icon", String.valueOf(R.drawable.success));
		        	else if(explrObject.getString("status").equalsIgnoreCase("refund")) {
		        			// For a refund the row shows "debitamount" instead of "amount".
		        			amnt = explrObject.getString("debitamount");
		        			map.put("icon", String.valueOf(R.drawable.refund));
		        		}
		        	else if(explrObject.getString("status").equalsIgnoreCase("PENDING"))
		        			map.put("icon", String.valueOf(R.drawable.pending));
		        	else if(explrObject.getString("status").equalsIgnoreCase("CREDIT")) {
	        			// For a credit the row shows the sender in "fromuser" in place of
	        			// "number".
	        			nmbr = explrObject.getString("fromuser");		        				
	        			map.put("icon", String.valueOf(R.drawable.credit));
		        			}
		        	else if(explrObject.getString("status").equalsIgnoreCase("FAILED"))
		        				map.put("icon", String.valueOf(R.drawable.failure));
			        
			        
			        
			        map.put("number", nmbr);
			        // getString turns a JSON null into the text "null", which this empties. It
			        // strips every occurrence, so "abcnull1" would become "abc1".
			        map.put("txid", explrObject.getString("transid").replace("null", ""));
			        map.put("date", explrObject.getString("date"));
			        map.put("amount", amnt);
			        map.put("balance", explrObject.getString("balance"));
			        map.put("trackid", explrObject.getString("provider").replace("null", ""));
			        
		     		FeedList.add(map);
		     					        
		     	}
		 // The key and view-id arrays are matched by position ("icon" to imageView1 through
		 // "trackid" to R.id.trackid), so both must be edited together.
		 SimpleAdapter ema = new SimpleAdapter(this, FeedList, R.layout.lasttrx,
                         new String[] {"icon" ,"number", "txid", "date", "amount" , "balance", "trackid"   }, 
                         new int[] { R.id.imageView1, R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.balance, R.id.trackid });
         lv.setAdapter(ema);
        } catch (JSONException e) {

          // The exception is only printed; setAdapter was never reached, so the previous list
          // stays on screen.
          e.printStackTrace();
        }
	}
	
	class get_lasttrans extends AsyncTask<Void, Void, String> {
		/**
		 * This field initializer runs when the task is constructed inside onClick on the UI
		 * thread, so the dialog is up before execute starts.
		 */
		Dialog loadingDialog = ProgressDialog.show(Status_check.this, "", "Loading...");

		@Override
		protected String doInBackground(Void... params) {
			EditText txt_num=(EditText) findViewById(R.id.txt_trackno);
		
			SharedPreferences settings=getSharedPreferences("UserInfo", MODE_PRIVATE);
			try {
			
			// Only the query values are URL-encoded; the domain is used raw. With no saved domain
			// the text starts with "/?act=", which URL rejects for lacking a protocol, so the
			// catch returns null.
			URL url=new URL(settings.getString("domain", "").toString() +"/?act=andnoid&searchtrx&username=" + URLEncoder.encode(settings.getString("username", "").toString(), "UTF-8") + "&password=" + URLEncoder.encode(settings.getString("password", "").toString(), "UTF-8") + "&num=" + URLEncoder.encode(txt_num.getText().toString(), "UTF-8"));
			HttpURLConnection conn=(HttpURLConnection)url.openConnection();

			// If either 15-second limit expires, an exception is thrown and the outer catch
			// returns null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			
				
				try{
					BufferedReader rd=new BufferedReader(new InputStreamReader(conn.getInputStream()));
					StringBuilder sb=new StringBuilder();
					String line=null;
					// readLine drops line terminators, so "\n" is added back; the trailing newline
					// is harmless to the JSON parser.
					while((line=rd.readLine())!=null)
						sb.append(line).append("\n");
					rd.close();
					return sb.toString();
				}finally{
					conn.disconnect();
				}
		}catch(Exception e){
			// Any failure ends up here, including an HTTP error status, because getInputStream
			// throws for those. A null return triggers the error dialog.
			return null;
		}
		}
		
		protected void onPostExecute(String feed) {
			// Runs on the UI thread; the loading dialog is closed before either outcome is shown.
			loadingDialog.cancel();
	    	if(feed==null){
	    		AlertDialog alertDialog = new AlertDialog.Builder(Status_check.this).create();
				alertDialog.setMessage("We are unable to process your request due to network delays");			
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
	                      public void onClick(final DialogInterface dialog, final int which){
	                          dialog.dismiss();
	                          // OK ends the entire process, not just this screen.
	                          System.exit(0);
	                      }
	                  });
				alertDialog.show();
	    	} else {
	    		last_five(feed.toString());
	    		
	    	}
	    }
		}

}
