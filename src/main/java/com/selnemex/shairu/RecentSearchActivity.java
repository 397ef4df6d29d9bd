/*
 * Shows the signed-in user's recent searches, fetched from a SOAP service and parsed as XML, next
 * to a slide-out navigation menu. onCreate wires the drawer, the drag gesture on the content pane
 * and the menu buttons, showing or hiding them by the role flags stored in the "UserLogin"
 * preferences. If a network is present it then starts longOperation. That task reads the stored
 * token, calls CallSoap.GetRecentSearch off the main thread and turns each "Table" element into a
 * map. onPostExecute then shows a timeout alert, logs out on a server "Error", fills the list
 * through CustomAdapter, or reports that nothing was found.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RecentSearchActivity extends Activity {

	/**
	 * The activity itself, used as the Context for intents, dialogs, toasts and the adapter; it is
	 * assigned when the instance is constructed, before onCreate runs.
	 */
	private Context CONTEXT = this;
	private SharedPreferences prefs;
	private TextView menu_title;
	private Button menu_home,menu_stoneSearch,menu_pairSearch,menu_quick,menu_cart,menu_orderh,menu_revise,menu_recent,menu_trade,menu_about,menu_contact,
			menu_logout,menu_reltrans,menu_holdtrans,menu_publishmsg,menu_manageuser,menu_upcoming,menu_ptrace,menu_calendar,menu_managepass,menu_manageprofile,menu_media;
	private ListView recent_list;
	/**
	 * The running load task; it is also cancelled from inside its own doInBackground when the
	 * token or network is missing or parsing fails.
	 */
	private longOperation Load;
	private SlidingDrawer slider;
	/**
	 * 1 while the drawer is open, 0 while closed; it gates the touch handler, and every change is
	 * also pushed to MyLayout.setA so both hold the same value.
	 */
	int drawerOpen = 0;
	private MyLayout contentLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recent_search);
		
		// permitAll lifts every thread-policy restriction, so disk or network work on the main
		// thread is not flagged on these API levels.
		if (Build.VERSION.SDK_INT > 9) 
		{
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		
		// Replaces the process-wide default handler, so an uncaught exception on any thread is
		// rendered to a stack-trace string and passed to CallSoap.SendErrorMail with the stored
		// user name, or an empty string if none is stored.
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler() {
			
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {

				final Writer stackTrace = new StringWriter();
				final PrintWriter printWriter = new PrintWriter(stackTrace);
				ex.printStackTrace(printWriter);
				String error = stackTrace.toString();
				printWriter.close();
				
				CallSoap.SendErrorMail(CONTEXT, ex.getMessage(), error, getApplicationContext()
												.getSharedPreferences("UserLogin", Context.MODE_PRIVATE)
												.getString("User", ""));
				// The process is ended right after the mail call returns, so nothing else runs
				// after an uncaught exception.
				android.os.Process.killProcess(android.os.Process.myPid());
				
			}
		});
		
		recent_list = (ListView)findViewById(R.id.recent_search_list);
		
		contentLayout = (MyLayout) findViewById(R.id.recentsearch_layout);
		// The drawer starts closed, so MyLayout is given 0 before any touch can arrive.
		MyLayout.setA(drawerOpen);
		
		ImageButton menubutton = (ImageButton) findViewById(R.id.rs_menu_button);
		
		slider = (SlidingDrawer) findViewById(R.id.recentsearch_navigation);
		
		menubutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opening shifts the content right by the drawer's width, and closing returns it
				// to x 0; for example, a 300 px drawer puts the content's left edge at 300.
				if(slider.isOpened())
				{
					slider.close();
					
					drawerOpen = 0;
					
					contentLayout.setX(0);
					
					MyLayout.setA(drawerOpen);
				}
				else
				{
					slider.open();
					
					drawerOpen = 1;
					
					contentLayout.setX(slider.getWidth());
					
					MyLayout.setA(drawerOpen);
				}
			}
		});
		
		// While the menu is open, the content can be dragged back to close it
		contentLayout.setOnTouchListener(new View.OnTouchListener() {
			
			// Offset between the view's left edge and the finger's raw x at touch-down, so during
			// a move the grabbed point stays under the finger.
			float dx;
			// Content x at touch-down; while the drawer is open this is the open position and the
			// furthest right the content may be dragged.
			float xpos;
			private float startX,endX;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Touches are consumed only while the drawer is open; when closed, false is
				// returned so the list and other children handle them.
				if(drawerOpen == 1)
				{
					switch(event.getActionMasked()){
					
					case MotionEvent.ACTION_MOVE:
						
						// Moves that would push the left edge past the open position or left of 0
						// are swallowed; with xpos 300 and dx -100, a raw x of 450 gives 350,
						// which is ignored.
						if (event.getRawX()+dx > xpos || event.getRawX()+dx < 0){
						return true;
						}
						
						v.setX(event.getRawX()+dx);
						
						return true;
						
					case MotionEvent.ACTION_UP:
						
						endX = event.getRawX();
						
						// A release within 5 px of the start counts as a tap on the content, which
						// closes the drawer outright.
						if(Math.abs(startX-endX) < 5)
						{
							slider.close();
							
							contentLayout.setX(0);
							
							drawerOpen = 0;
							
							MyLayout.setA(drawerOpen);
							
							break;
						}
							
						// Otherwise the content snaps by the halfway point: with xpos 300, a
						// release leaving the edge at 120 (below 150) closes the drawer, and one
						// at 200 snaps back open at 300.
						if(event.getRawX() + dx < (xpos/2))
						{
							slider.close();
							
							contentLayout.setX(0);
							
							drawerOpen = 0;
							
							MyLayout.setA(drawerOpen);
						}
						else
						{
							slider.open();
							
							contentLayout.setX(xpos);
							
							drawerOpen = 1;
							
							MyLayout.setA(drawerOpen);
						}
						break;
					// Returning true for the down event is what lets this view keep receiving the
					// move and up events of the same gesture.
					case MotionEvent.ACTION_DOWN:
						
						dx = v.getX() - event.getRawX();
						
						startX = event.getRawX();
						
						xpos = contentLayout.getX();
						
						return true;
					default:
						return false;
					}
				}
				
				return false;
			}
		});
		
		menu_title = (TextView) findViewById(R.id.rs_user);
		menu_home = (Button) findViewById(R.id.rs_menu_home);
		menu_stoneSearch = (Button) findViewById(R.id.rs_menu_ss);
		menu_pairSearch = (Button) findViewById(R.id.rs_menu_ps);
		menu_quick = (Button) findViewById(R.id.rs_menu_qs);
		menu_cart = (Button) findViewById(R.id.rs_menu_mycart);
		menu_orderh = (Button) findViewById(R.id.rs_menu_ohistory);
		menu_revise = (Button) findViewById(R.id.rs_menu_rp);
		menu_recent = (Button) findViewById(R.id.rs_menu_rs);
		menu_trade = (Button) findViewById(R.id.rs_menu_tradeshow);
		menu_about = (Button) findViewById(R.id.rs_menu_atg);
		menu_contact = (Button) findViewById(R.id.rs_menu_contact);
		menu_logout = (Button) findViewById(R.id.rs_menu_logout);
		menu_holdtrans = (Button) findViewById(R.id.rs_menu_holdtrans);
		menu_reltrans = (Button) findViewById(R.id.rs_menu_reltrans);
		menu_publishmsg = (Button) findViewById(R.id.rs_menu_publushmsg);
		menu_manageuser = (Button) findViewById(R.id.rs_menu_manageuser);
		menu_manageprofile = (Button) findViewById(R.id.rs_menu_manageprofile);
		menu_managepass = (Button) findViewById(R.id.rs_menu_managepass);
		menu_upcoming = (Button) findViewById(R.id.rs_menu_upcoming);
		menu_ptrace = (Button) findViewById(R.id.rs_menu_ptrace);
		menu_calendar = (Button) findViewById(R.id.rs_menu_calendar);
		menu_media = (Button) findViewById(R.id.rs_menu_media);
		
		menu_home.setOnClickListener(menuListener);
		menu_stoneSearch.setOnClickListener(menuListener);
		menu_pairSearch.setOnClickListener(menuListener);
		menu_quick.setOnClickListener(menuListener);
		menu_cart.setOnClickListener(menuListener);
		menu_orderh.setOnClickListener(menuListener);
		menu_revise.setOnClickListener(menuListener);
		menu_recent.setOnClickListener(menuListener);
		menu_trade.setOnClickListener(menuListener);
		menu_about.setOnClickListener(menuListener);
		menu_contact.setOnClickListener(menuListener);
		menu_logout.setOnClickListener(menuListener);
		menu_holdtrans.setOnClickListener(menuListener);
		menu_reltrans.setOnClickListener(menuListener);
		menu_publishmsg.setOnClickListener(menuListener);
		menu_manageuser.setOnClickListener(menuListener);
		menu_managepass.setOnClickListener(menuListener);
		menu_manageprofile.setOnClickListener(menuListener);
		menu_upcoming.setOnClickListener(menuListener);
		menu_ptrace.setOnClickListener(menuListener);
		menu_calendar.setOnClickListener(menuListener);
		menu_media.setOnClickListener(menuListener);
		
		// Role flags are stored as strings and count as set only when equal to "1", ignoring case.
		// The blocks run admin, employee, guest, so later ones override earlier ones: admin plus
		// employee ends with manage-user, publish-message and packet trace hidden.
		prefs = getApplicationContext().getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
		menu_title.setText("Hello,"+prefs.getString("User", null));
		
		if(prefs.getString("IsAdmin", null) != null && prefs.getString("IsAdmin", null).equalsIgnoreCase("1"))
		{
			menu_holdtrans.setVisibility(View.VISIBLE);
			menu_reltrans.setVisibility(View.VISIBLE);
			menu_publishmsg.setVisibility(View.VISIBLE);
			menu_manageuser.setVisibility(View.VISIBLE);
			menu_ptrace.setVisibility(View.VISIBLE);
		}
		if(prefs.getString("IsEmp", null) != null && prefs.getString("IsEmp", null).equalsIgnoreCase("1"))
		{
			menu_manageuser.setVisibility(View.GONE);
			menu_holdtrans.setVisibility(View.VISIBLE);
			menu_reltrans.setVisibility(View.VISIBLE);
			menu_publishmsg.setVisibility(View.GONE);
			menu_ptrace.setVisibility(View.GONE);
		}
		// The guest block hides the personal items as well as the admin ones and replaces the
		// stored user name in the greeting.
		if(prefs.getString("IsGuest", null) != null && prefs.getString("IsGuest", null).equalsIgnoreCase("1"))
		{
			menu_holdtrans.setVisibility(View.GONE);
			menu_reltrans.setVisibility(View.GONE);
			menu_publishmsg.setVisibility(View.GONE);
			menu_manageuser.setVisibility(View.GONE);
			menu_managepass.setVisibility(View.GONE);
			menu_manageprofile.setVisibility(View.GONE);
			menu_cart.setVisibility(View.GONE);
			menu_orderh.setVisibility(View.GONE);
			menu_recent.setVisibility(View.GONE);
			menu_title.setText("Hello,Guest");
		}
		
		// Without a connection the list is never loaded; only a short toast is shown and the
		// screen stays empty.
		if(isNetworkAvailable())
		{
			Load = new longOperation();
			Load.execute();
		}
		else
		{
			Toast.makeText(CONTEXT, "Internet is not available", Toast.LENGTH_SHORT).show();
		}
	}

	// Back navigation is disabled on this screen
	@Override
	public void onBackPressed() {
		
	}
	
	OnClickListener menuListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Each menu button's tag holds its number as text, and the trimmed tag picks the
			// target screen. A number outside 1 to 22 does nothing, while a missing or non-numeric
			// tag throws.
			switch(Integer.parseInt(v.getTag().toString().trim()))
			{
			case 1:
				Intent intent = new Intent(CONTEXT, HomeActivity.class);
				startActivity(intent);
				break;
			case 2:
				Intent intent2 = new Intent(CONTEXT, SingleSearchActivity.class);
				startActivity(intent2);
				break;
			case 3:
				Intent intent3 = new Intent(CONTEXT, PairSearchActivity.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent3);
				break;
			case 4:
				Intent intent4 = new Intent(CONTEXT, QuickActivity.class);
				startActivity(intent4);
				break;
			case 5:
				Intent intent5 = new Intent(CONTEXT, MyCartActivity.class);
				startActivity(intent5);
				break;
			case 6:
				Intent intent6 = new Intent(CONTEXT, OrderHistoryActivity.class);
				startActivity(intent6);
				break;
			case 7:
				Intent intent7 = new Intent(CONTEXT, RevisedPriceActivity.class);
				startActivity(intent7);
				break;
			case 8:
				// Starts a new copy of this same screen on top of the current one, which loads the
				// list again.
				Intent intent8 = new Intent(CONTEXT, RecentSearchActivity.class);
				startActivity(intent8);
				break;
			case 9:
				Intent intent9 = new Intent(CONTEXT, TradeShowActivity.class);
				startActivity(intent9);
				break;
			case 10:
				Intent intent10 = new Intent(CONTEXT, AboutUsActivity.class);
				startActivity(intent10);
				break;
			case 11:
				Intent intent11 = new Intent(CONTEXT, ContactusActivity.class);
				startActivity(intent11);
				break;
			case 12:
				// Logout asks first; "No" only closes the dialog, and "Yes" runs YesListener.
				AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
				builder.setTitle("Acme Jewels");
				builder.setMessage("Are you sure to Logout ?");
				builder.setNegativeButton("No", null);
				builder.setPositiveButton("Yes",YesListener);
				builder.create().show();
				break;
			case 13:
				Intent intent13 = new Intent(CONTEXT, HoldTransactionActivity.class);
				startActivity(intent13);
				break;
			case 14:
				Intent intent14 = new Intent(CONTEXT, ReleaseTransactionActivity.class);
				startActivity(intent14);
				break;
			case 15:
				Intent intent15 = new Intent(CONTEXT, PublishMessageActivity.class);
				startActivity(intent15);
				break;
			case 16:
				Intent intent16 = new Intent(CONTEXT, ManageUserActivity.class);
				startActivity(intent16);
				break;
			case 17:
				Intent intent17 = new Intent(CONTEXT, ManageProfile.class);
				startActivity(intent17);
				break;
			case 18:
				Intent intent18 = new Intent(CONTEXT, ManagePassword.class);
				startActivity(intent18);
				break;
			case 19:
				Intent intent19 = new Intent(CONTEXT, UpcomingStone.class);
				startActivity(intent19);
				break;
			case 20:
				Intent intent20 = new Intent(CONTEXT, PacketTrace.class);
				startActivity(intent20);
				break;
			case 21:
				Intent intent21 = new Intent(CONTEXT, CalendarActivity.class);
				startActivity(intent21);
				break;
			case 22:
				Intent intent22 = new Intent(CONTEXT, MediaActivity.class);
				startActivity(intent22);
				break;
			}
		}
	};
	
	/**
	 * Removes the token, user name and admin flag from "UserLogin", then opens LoginActivity with
	 * FLAG_ACTIVITY_CLEAR_TOP, which drops activities above an existing LoginActivity in the task.
	 * commit writes synchronously, so the values are gone before the login screen starts.
	 */
	DialogInterface.OnClickListener YesListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(CONTEXT, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SharedPreferences prefs = getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
			Editor editor = prefs.edit();
			editor.remove("TokenID");
			editor.remove("User");
			editor.remove("IsAdmin"); 
			editor.commit();
			startActivity(intent);
		}
	};
	
	/**
	 * True only when there is an active network that reports itself connected; with no active
	 * network, getActiveNetworkInfo returns null and the result is false.
	 */
	public Boolean isNetworkAvailable() {
		
		ConnectivityManager connectivityManager 
		      = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	class longOperation extends AsyncTask<Void, Void, String>
	{
		/**
		 * Built together with the task, so each task instance owns its own dialog; onPreExecute
		 * shows it, and every outcome path dismisses it.
		 */
		ProgressDialog pdLoading = new ProgressDialog(CONTEXT);
		
		/**
		 * Stays null unless the response holds at least one "Table" element; onPostExecute treats
		 * null and empty alike as no results.
		 */
		private ArrayList<HashMap<String, String>> alist;
		/**
		 * The response's "Error" elements; a non-empty list is handled in onPostExecute as a
		 * rejected session.
		 */
		NodeList er;
		
		@Override
		protected String doInBackground(Void... params) {
			
			CallSoap call = new CallSoap();
			
			InputStream xmlResponce;
			
			String token;
			
			// A stored token and a live network are both required. Otherwise an alert is posted to
			// the main thread and the task cancels itself, so AsyncTask calls onCancelled instead
			// of onPostExecute.
			if(prefs.getString("TokenID", null) != null && isNetworkAvailable())
			{
				token = prefs.getString("TokenID", null);
			}
			else
			{
				pdLoading.dismiss();
				
				// Dialogs can only be shown from the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CallSoap.DisplayAlert(CONTEXT, "No Internet connection.\nPlease try again later");
					}
				});
				
				Load.cancel(true);
				
				return "";
			}
			
			try
			{
				xmlResponce = call.GetRecentSearch(token);
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setIgnoringElementContentWhitespace(true);
				DocumentBuilder b = factory.newDocumentBuilder();
				Document d = b.parse(xmlResponce);
				// normalize merges adjacent text nodes, so each field's getTextContent below
				// returns one run of text.
				d.getDocumentElement().normalize();
				
				er = d.getElementsByTagName("Error");
				
				// Each "Table" element is one result row; the order of rows in the response is the
				// order in the list.
				NodeList nodes = d.getElementsByTagName("Table");
				
				if(nodes.getLength() != 0)
				{	
					alist = new ArrayList<HashMap<String, String>>();
					for(int i=0; i < nodes.getLength(); i++)
					{
						HashMap<String, String> map = new HashMap<String, String>();
						
						Node parent = nodes.item(i);
						
						NodeList chList = parent.getChildNodes();
						
						for(int j=0; j<chList.getLength(); j++)
						{
							// Whitespace text nodes between child elements are skipped. For
							// example, <Table><Name>x</Name><Qty> 2 </Qty></Table> becomes
							// {Name=x, Qty=2}, and a tag repeated within one row keeps only its
							// last value.
							if(!"#text".equals(chList.item(j).getNodeName()))
							{
								map.put(chList.item(j).getNodeName().trim(),chList.item(j).getTextContent().trim());
							}
						}
						alist.add(map);
					}
				}
			}
			catch (SocketTimeoutException e) {
				// Timeouts are returned as marker strings so onPostExecute, on the main thread,
				// can show the matching alert.
				return "RequestTimeout";
			}
			catch (ConnectTimeoutException e) {
				return "ConnectionTimeOut";
			}
			catch (Exception e) {
				pdLoading.dismiss();
				Load.cancel(true);
			}
			
			return "";
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdLoading.setTitle("Acme Jewels");
			pdLoading.setMessage("Please Wait...");
			pdLoading.setCancelable(false);
			
			pdLoading.show();
			
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Checks run in this order: request timeout, connection timeout, server error, rows,
			// then nothing found. Because the error check comes first, a response carrying an
			// "Error" element logs out even if it also held rows.
			if(result.equals("RequestTimeout"))
			{
				pdLoading.dismiss();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
				LayoutInflater inflater = LayoutInflater.from(CONTEXT);
				// Each alert inflates the simplealert layout; setCancelable(false) keeps back and
				// outside touches from closing it, so the OK button is the only way out.
				View v = inflater.inflate(R.layout.simplealert, null);
				TextView txt = (TextView)v.findViewById(R.id.alert_message);
				Button ok = (Button)v.findViewById(R.id.alert_ok);
				
				txt.setText("Request Timeout.\nPlease Try Again Later.");
				final AlertDialog alert = builder.create();
				alert.setCancelable(false);
				alert.setView(v, 10, 10, 10, 10);
				
				ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
				alert.show();
			}
			else if (result.equalsIgnoreCase("ConnectionTimeOut")) {
				pdLoading.dismiss();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
				LayoutInflater inflater = LayoutInflater.from(CONTEXT);
				View v = inflater.inflate(R.layout.simplealert, null);
				TextView txt = (TextView)v.findViewById(R.id.alert_message);
				Button ok = (Button)v.findViewById(R.id.alert_ok);
				
				txt.setText("Could Not Connect To Server.\nPlease Try Again Later.");
				final AlertDialog alert = builder.create();
				alert.setCancelable(false);
				alert.setView(v, 10, 10, 10, 10);
				
				ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
				alert.show();
			}
			else if(er != null && er.getLength() != 0)
			{
				pdLoading.dismiss();
				// A server error is handled as an ended session: the same stored values are
				// cleared as in YesListener before returning to LoginActivity.
				Intent intent = new Intent(CONTEXT, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SharedPreferences prefs = getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
				Editor editor = prefs.edit();
				editor.remove("TokenID");
				editor.remove("User");
				editor.remove("IsAdmin"); 
				editor.commit();
				startActivity(intent);
			}
			else if(alist != null && alist.size() != 0)
			{	
				// The rows are handed to CustomAdapter together with the "GetRecentSearch" string,
				// and the adapter is set only after the progress dialog is dismissed.
				CustomAdapter adapter = new CustomAdapter(CONTEXT, alist,"GetRecentSearch");
				pdLoading.dismiss();
				recent_list.setAdapter(adapter);
			}
			else
			{
				// Reached when the response had no "Table" rows and no "Error" element, or when an
				// empty-string result left alist null.
				pdLoading.dismiss();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
	        	LayoutInflater inflater = LayoutInflater.from(CONTEXT);
	        	View v = inflater.inflate(R.layout.simplealert, null);
	        	TextView txt = (TextView)v.findViewById(R.id.alert_message);
	        	Button ok = (Button)v.findViewById(R.id.alert_ok);
	        	
	        	txt.setText("No Recent Search Found");
				final AlertDialog alert = builder.create();
				alert.setCancelable(false);
				alert.setView(v, 10, 10, 10, 10);
				
				ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
				alert.show();
			}
		}
	}
}
