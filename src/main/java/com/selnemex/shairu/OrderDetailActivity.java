/*
 * Shows one order's stones. The order ID arrives in the launching intent, an AsyncTask fetches the
 * order detail through CallSoap with the stored session token, and the reply XML becomes one
 * string map per Table element. Afterwards the UI thread does one of four things: shows a timeout
 * alert, clears the saved login and opens LoginActivity when the reply holds Error elements, shows
 * a toast when nothing was parsed, or fills the list through a CustomAdapter with stone and carat
 * totals. Back navigation returns to OrderHistoryActivity.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OrderDetailActivity extends Activity {
	private Context CONTEXT = this;
	private longOperation   Load;
	private TextView info;
	private ListView order_detail_list;
	private String orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		// permitAll lifts StrictMode's checks, including network access, for the main thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();

			StrictMode.setThreadPolicy(policy);
		}
		// Installed from onCreate, this handler replaces the default for every thread in the
		// process. It turns the stack trace into a string, reads the saved user name, passes both
		// to CallSoap.SendErrorMail, and then ends the process.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				final Writer result = new StringWriter();
				final PrintWriter printWriter = new PrintWriter(result);
				e.printStackTrace(printWriter);
				String stacktrace = result.toString();
				printWriter.close();
				// Report the crash to the server.
				SharedPreferences sp = getApplicationContext().getSharedPreferences(
						"UserLogin", Context.MODE_PRIVATE);
				String user = sp.getString("User", "");
				CallSoap.SendErrorMail(CONTEXT, e.getMessage(), stacktrace, user);
				android.os.Process.killProcess(android.os.Process.myPid());

			}
		});
		TextView title  = (TextView)findViewById(R.id.odetail_title);
		info = (TextView)findViewById(R.id.odetail_info);
		order_detail_list = (ListView)findViewById(R.id.order_detail_list);
		ImageButton goback = (ImageButton)findViewById(R.id.go_back);
		// Order ID passed in through the intent.
		orderid = getIntent().getExtras().getString("orderID");
		title.setText(orderid+" Detail");
		info.setText("");
		
		// REORDER_TO_FRONT brings an existing OrderHistoryActivity forward instead of stacking a
		// new one, and this activity stays in the task.
		goback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CONTEXT, OrderHistoryActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
			}
		});
		
		Load = new longOperation();
		if(isNetworkAvailable()){
			
			Load.execute();
			
		}else{
            Toast.makeText(CONTEXT,"Internet is not available", Toast.LENGTH_LONG).show();
		}
				
			}
	/**
	 * super is not called, so Back does not finish this activity and behaves like the go-back
	 * button.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(CONTEXT,OrderHistoryActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
	}
	/**
	 * True only when some network is active and connected; it says nothing about whether the
	 * server can be reached.
	 */
	public Boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	/**
	 * alist stays null until parsing begins, and errorNodes until the document is parsed.
	 * onPostExecute uses those nulls to tell the outcomes apart.
	 */
	class longOperation extends AsyncTask<Void, Void, String> {
		ProgressDialog pdLoading = new ProgressDialog(CONTEXT);
		private ArrayList<HashMap<String, String>> alist;
		private SharedPreferences prefs;
		
		NodeList   errorNodes;
		@Override
		protected String doInBackground(Void... params) {
			CallSoap soap = new CallSoap();
			prefs = getApplicationContext().getSharedPreferences("UserLogin",
					Context.MODE_PRIVATE);
			// With no TokenID no request is made, and the empty result with a null alist ends in
			// the failure toast.
			if (prefs.getString("TokenID", null) != null) {
				String tokenId = prefs.getString("TokenID", null);
				try {
					InputStream in = soap.GetOrderDetail(orderid,tokenId);
					DocumentBuilderFactory dbFactoty=DocumentBuilderFactory.newInstance();
					dbFactoty.setIgnoringElementContentWhitespace(true);
					DocumentBuilder d=dbFactoty.newDocumentBuilder();
					Document doc=d.parse(in);
					
					doc.getDocumentElement().normalize();
					errorNodes = doc.getElementsByTagName("Error");
					NodeList list=doc.getElementsByTagName("Table");
					alist = new ArrayList<HashMap<String, String>>(5000);
					
					// Each Table element becomes one map from child element name to trimmed text,
					// and #text nodes, the whitespace between elements, are skipped. For example,
					// a Table with a Cts child holding " 0.50 " and a Shape child holding "RD"
					// gives Cts=0.50 and Shape=RD. A repeated child name keeps the last value.
					for (int i = 0; i < list.getLength(); i++) {
						HashMap<String, String> StoneDetail = new HashMap<String, String>();
						Node node = list.item(i);
					   NodeList nlist =  node.getChildNodes();
					   for (int j = 0; j < nlist.getLength(); j++) {
						   if(!"#text".equals(nlist.item(j).getNodeName()))
						  
						   StoneDetail.put(nlist.item(j).getNodeName().trim(), nlist.item(j).getTextContent().trim());
					}
					  alist.add(StoneDetail);
				}
			}catch(SocketTimeoutException e){
				return "RequestTimeout";
			}catch(org.apache.http.conn.ConnectTimeoutException  e){
				return "ConnectionTimeOut";
			}catch (Exception e) {
				}
			}
			return "";
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdLoading.setTitle("Diamond Trading");
			pdLoading.setMessage("\tPlease Wait...");
			pdLoading.setCancelable(false);
			pdLoading.show();
		}
		
		@Override
		protected void onPostExecute(String result) {
			pdLoading.dismiss();
			// Checks run in this order: the two timeout markers, then server Error elements, then
			// an empty parse, then success. An empty result string falls through to the later
			// checks.
			if(result.equals("RequestTimeout")){
				 AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
		        	
		    		LayoutInflater inflater = LayoutInflater.from(CONTEXT); 
		    		final View alertv = inflater.inflate(R.layout.simplealert, null);
		    		TextView Title = (TextView)alertv.findViewById(R.id.alert_message);
		    		Button ok = (Button)alertv.findViewById(R.id.alert_ok);
		    		Title.setText("Request Timeout.\nPlease Try Again Later.");
		    		final AlertDialog alert = builder.create();
		    	
		    		alert.setCancelable(false);
		    		// The dialog cannot be cancelled, so the OK button in the inflated layout is
		    		// the only way to close it.
		    		alert.setView(alertv, 10, 10, 10, 10);
		    		ok.setOnClickListener(new View.OnClickListener() {
		    			
		    			@Override
		    			public void onClick(View v) {
		    				alert.dismiss();
		    			
		    				
		    			}
		    		});
		    		alert.show();
			}else if(result.equalsIgnoreCase("ConnectionTimeOut")){
				pdLoading.dismiss();
				final AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
	        	
	    		LayoutInflater inflater = LayoutInflater.from(CONTEXT); 
	    		final View alertv = inflater.inflate(R.layout.simplealert, null);
	    		TextView Title = (TextView)alertv.findViewById(R.id.alert_message);
	    		Button ok = (Button)alertv.findViewById(R.id.alert_ok);
	    		Title.setText("Could Not Connect To Server.\nPlease Try Again Later.");
	    		final AlertDialog alert = builder.create();
	    	
	    		alert.setCancelable(false);
	    		alert.setView(alertv, 10, 10, 10, 10);
	    		ok.setOnClickListener(new View.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(View v) {
	    				alert.dismiss();
	    			}
	    		});
	    		alert.show();
			}else if(errorNodes != null && errorNodes.getLength() != 0){
				// Server reported an error: clear the session and return to login.
				pdLoading.dismiss();
				// CLEAR_TOP removes activities above an existing LoginActivity, and commit writes
				// the removals before the login screen starts.
				Intent intent = new Intent(CONTEXT,  LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				SharedPreferences.Editor editor = getSharedPreferences("UserLogin", MODE_PRIVATE).edit();
		        editor.remove("TokenID");
		        editor.remove("User");
		        editor.remove("IsAdmin");
		        editor.commit();
	            
	            startActivity(intent);			
			}else if(alist == null){
				Toast.makeText(CONTEXT, "Could not load order detail.\nPlease Try Again Later.", Toast.LENGTH_LONG).show();
			}else{
				pdLoading.dismiss();
				// Sums every row's Cts, so each row must carry a parseable Cts. For example, rows
				// of 0.5 and 1.25 show "Stones : 2   Carats : 1.75", and zero rows show 0 and
				// 0.00.
				Double total = 0.0;
				for(int i = 0 ; i<alist.size(); i++)
					total += Double.parseDouble(alist.get(i).get("Cts"));
				info.setText("Stones : "+alist.size()+"   Carats : "+String.format("%.2f",total));
				CustomAdapter cAd = new CustomAdapter(CONTEXT, alist, "GetOrderDetail");
				
				order_detail_list.setAdapter(cAd);
			}
		}
	}
}
