/*
 * Fetches recharge plans for the operator and circle passed in as the "oper" and "cir" extras, and
 * lists one plan category at a time. onCreate wires six buttons, each of which sets plantype and
 * redraws from the cached Responsedata without another request. The last step of onCreate starts
 * get_viewplan, which stores the reply and draws the default "FULLTT" category. Tapping a row
 * returns that plan's amount to the caller in the "keyName" extra and closes the screen.
 */
package com.zendebex.rechargeapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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

public class VIEWPLAN extends Activity {
	/**
	 * Stays empty until the fetch succeeds; a category button pressed earlier calls planshow(""),
	 * whose parse throws JSONException, and nothing is shown.
	 */
	String Responsedata="";
	/**
	 * Used as the key inside "RDATA"; its initial value must match the category drawn first.
	 */
	String plantype="FULLTT";
	Context context;
	ListView lv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewplan);
		
		Button btn_ftt=(Button) findViewById(R.id.button1);
		
		btn_ftt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The category buttons only switch the key and redraw from memory; none of them
				// makes a network call.
				plantype="FULLTT";
				planshow(Responsedata);
			}
		});
		
		Button btn_topup=(Button) findViewById(R.id.button2);
		
		btn_topup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				plantype="TOPUP";
				planshow(Responsedata);
			}
		});
		
		Button btn_4g=(Button) findViewById(R.id.button3);
		
		btn_4g.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				plantype="3G/4G";
				planshow(Responsedata);
			}
		});
		
		Button btn_rcut=(Button) findViewById(R.id.button4);
		
		btn_rcut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				plantype="RATE CUTTER";
				planshow(Responsedata);
			}
		});
		
		Button btn_2g=(Button) findViewById(R.id.button5);
		
		btn_2g.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				plantype="2G";
				planshow(Responsedata);
			}
		});
		
		Button btn_sms=(Button) findViewById(R.id.button6);
		
		btn_sms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				plantype="SMS";
				planshow(Responsedata);
			}
		});
		
		context=this;
		ListView lstview;
		 lstview=(ListView) findViewById(R.id.listView1);
		 lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 
			@Override
			public void onItemClick(AdapterView<?> parent, View vw, int position,
					long id) {
				// textView1 holds the "Value" column ("₹ " + rs). Stripping the prefix turns "₹
				// 199" into "199" before it is returned.
				TextView value=(TextView)vw.findViewById(R.id.textView1);
				Intent nxt=new Intent();
				nxt.putExtra("keyName", value.getText().toString().replace("₹ ", ""));
				// The result must be set before finish for the caller to receive it.
				setResult(RESULT_OK, nxt);
				finish();
				
			}
		});
		// Started only after all listeners are wired; constructing the task also shows the loading
		// dialog.
		new get_viewplan().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.viewplan, menu);
		return true;
	}

	/**
	 * Reads "RDATA", then the array under the current plantype; each element needs rs, validity
	 * and desc. A missing category or field throws JSONException, and the list keeps its previous
	 * contents.
	 */
	public void planshow(String json)
	{
	        try {
	          JSONObject jsonrootObject = new JSONObject(json.toString());
	          JSONObject jsonrootObject2 = jsonrootObject.getJSONObject("RDATA");
	          JSONArray jsonArray = jsonrootObject2.getJSONArray(plantype);
	          
	          lv = (ListView)findViewById(R.id.listView1);
	      	
	          ArrayList<HashMap<String,String>> FeedList=new ArrayList<HashMap<String,String>>();
		      HashMap<String,String> map=new HashMap<String, String>();
		        for(int i=0;i<jsonArray.length();i++)
		        {
		        	JSONObject explrObject=jsonArray.getJSONObject(i);
		        	
		        	map=new HashMap<String , String>();
			        // This "₹ " prefix is exactly what onItemClick strips, so the two must change
			        // together.
			        map.put("Value", "₹ " + explrObject.getString("rs"));
			        map.put("val", explrObject.getString("validity"));
			        map.put("Description", explrObject.getString("desc"));
			          		        
		     	
		     		FeedList.add(map);
		     	
		     					        
		     	}
    		     // Each row uses the activity_viewplanstyil layout, with keys and view ids matched
    		     // by position.
    		     SimpleAdapter ema = new SimpleAdapter(this, FeedList, R.layout.activity_viewplanstyil,
	                         new String[] { "Value" ,"val","Description"}, 
	                         new int[] { R.id.textView1, R.id.textView2, R.id.textView3 });
	         lv.setAdapter(ema);

	        } catch (JSONException e) {

	          e.printStackTrace();
	        }
	}
	
		
	class get_viewplan extends AsyncTask<Void, Void, String> {
	Dialog loadingDialog = ProgressDialog.show(VIEWPLAN.this, "", "Loading...");

	@Override
	protected String doInBackground(Void... params) {
		SharedPreferences settings=getSharedPreferences("UserInfo", MODE_PRIVATE);
		Intent i=getIntent();
		try {
		// If either extra is absent, calling toString on null throws NullPointerException. The
		// catch below turns that into null, and the error dialog follows.
		URL url=new URL(settings.getString("domain", "").toString() +"/?act=andnoid&viewplan&username=" + URLEncoder.encode(settings.getString("username", "").toString(), "UTF-8") + "&password=" + URLEncoder.encode(settings.getString("password", "").toString(), "UTF-8") + "&oper=" + URLEncoder.encode(i.getStringExtra("oper").toString(), "UTF-8")+"&cir="+URLEncoder.encode(i.getStringExtra("cir").toString(), "UTF-8"));
		HttpURLConnection conn=(HttpURLConnection)url.openConnection();

		// If either 15-second limit expires, an exception is thrown and the catch returns null.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		
			
			try{
				BufferedReader rd=new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuilder sb=new StringBuilder();
				String line=null;
				while((line=rd.readLine())!=null)
					sb.append(line).append("\n");
				rd.close();
				return sb.toString();
			}finally{
				// Runs whether reading succeeds or throws, so the connection is released before
				// any exception reaches the outer catch.
				conn.disconnect();
			}
	}catch(Exception e){
		// Any failure, including an HTTP error status from getInputStream, returns null and leads
		// to the error dialog.
		return null;
	}
	}
	
	protected void onPostExecute(String feed) {
		loadingDialog.cancel();
    	if(feed==null){
    		AlertDialog alertDialog = new AlertDialog.Builder(VIEWPLAN.this).create();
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
    		// The reply is cached before drawing so that later button presses can redraw other
    		// categories from it.
    		Responsedata=feed.toString();		    		
    		planshow(Responsedata);    		
    	}
    }
	}

}
