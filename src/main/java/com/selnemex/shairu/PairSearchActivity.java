/*
 * Shows the paged results of a pair search in two layouts, a vertical list and a horizontally
 * scrolled table, both built over the same item_list. onCreate wires a sliding navigation drawer,
 * an option menu dialog and the action buttons, then calls CallPairSearch. CallPairSearch fills in
 * blank search keys, sends search_para with page_count to CallSoap.GetPairSearch on an AsyncTask,
 * and appends the parsed Table rows. Scrolling to the end of either list asks for the next page
 * until TOT_PCS rows are held. Row checks live in static state of PairSearchAdapter, and the cart,
 * email, order, share, compare, status and summary actions read them by list position; filters
 * arrive through onNewIntent and restart the search at page 1.
 */
package com.selnemex.shairu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PairSearchActivity extends Activity {

	/**
	 * Content layout that slides right by the drawer width when the drawer opens and returns to x
	 * = 0 when it closes; its touch listener lets the user drag it back.
	 */
	private MyLayout pageLayout;
	private SlidingDrawer slider;
	private TextView menu_title, totalStoneText;
	private Button menu_home, menu_stoneSearch, menu_pairSearch, menu_quick,menu_revise,
			menu_cart, menu_orderh, menu_recent, menu_trade, menu_about,
			menu_contact, menu_logout,menu_holdtrans,menu_reltrans,menu_publishmsg,menu_manageuser,menu_managepass,menu_manageprofile,menu_ptrace,menu_calendar,menu_media;
	private Button menu_upcoming;

	private SharedPreferences loginPrefs;
	private ListView result_list,hori_list;;
	private Button addtocart;
	
	private ImageButton tableview;
	ImageButton summary;
	/**
	 * Static so that the static setAll, getAll and updateValue can reach it; each onCreate
	 * reassigns it, so it points at the button of the most recently created instance.
	 */
	public static ImageButton selectall;

	/**
	 * Label for the number of checked rows, written only by updateValue.
	 */
	private static TextView selection_count;

	private View compare_div, place_div, reset_div, share_div,
			sstatus_div;
	private Dialog optionMenuDialog;

	private TextView opmenu_email, opmenu_status, opmenu_share, opmenu_clear,
			opmenu_compare, opmenu_cancel, opmenu_placeorder, opmenu_reset,
			opmenu_sstatus;

	/**
	 * Rows shared by both adapters, one map per server Table element, keyed by child element name
	 * (for example stone_ref_no, cts, net_amount). Pages are appended to it; a filter, reset or
	 * status toggle clears it.
	 */
	ArrayList<HashMap<String, String>> item_list = new ArrayList<HashMap<String, String>>();
	/**
	 * Filter choices in list form, built from search_para by extractPara and handed to
	 * FilterActivity; null when none of the list or range filters is set.
	 */
	HashMap<String, ArrayList<String>> selected_para = null;
	/**
	 * Flat string parameters sent with every search request; CallPairSearch adds every key of
	 * parameter as "" if missing and puts the session token under "token".
	 */
	HashMap<String, String> search_para = new HashMap<String, String>();

	private PairSearchAdapter listAdapter;
	private PairSearchAdapter horizontalListAdapter;

	/**
	 * Guards the endless scroll: true while a page is loading, and also set true once every row
	 * reported by the server is held, so no further pages are requested until a new search resets
	 * it.
	 */
	Boolean flag_loading=false;

	/**
	 * Error elements of the last search response, kept in a field so onPostExecute can test them
	 * after doInBackground returns.
	 */
	NodeList error;

	static int count;
	
	private Context CONTEXT = this;
	
	/**
	 * 0 while the drawer is closed, 1 while open; every change is also passed to MyLayout.setA.
	 */
	int drawerState=0;

	/**
	 * Paging state kept as strings: page takes TOT_PAGE, tot_pc takes TOT_PCS (total rows the
	 * server reports), page_count is the 1-based page to request next and is parsed and rewritten
	 * on each step.
	 */
	String page="0", tot_pc="0", page_count="1";

	/**
	 * Views and adapters are set up first and CallPairSearch runs last, so the first page lands in
	 * adapters that already exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pair_search);

		// Relaxes the thread policy on API levels above 9 so that disk and network calls made on
		// the UI thread are not flagged.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Installs a process-wide handler: the stack trace is written to a string and sent with
		// the stored user name through CallSoap.SendErrorMail, then the process is killed, so any
		// previously installed handler does not run.
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				final Writer result = new StringWriter();
				final PrintWriter printWriter = new PrintWriter(result);
				e.printStackTrace(printWriter);

				String stacktrace = result.toString();
				printWriter.close();
				// User defaults to "" here, so a report is still sent when no one is logged in.
				SharedPreferences loginPrefs = getApplicationContext().getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
				String userName = loginPrefs.getString("User", "");
				CallSoap.SendErrorMail(CONTEXT, e.getMessage(), stacktrace, userName);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		
		pageLayout=(MyLayout) findViewById(R.id.pairsearch_layout);
		MyLayout.setA(drawerState);
		
		totalStoneText=(TextView) findViewById(R.id.pair_totalstone);
		
		ImageButton menu=(ImageButton) findViewById(R.id.button_back);
		ImageButton filter=(ImageButton) findViewById(R.id.button_filter);
		ImageButton optionmenu=(ImageButton) findViewById(R.id.button_optionmenu);
		slider=(SlidingDrawer) findViewById(R.id.pairsearch_navigation);
		
		// Toggles the drawer; opening also shifts pageLayout by the drawer width so the content
		// moves aside instead of being covered.
		menu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(slider.isOpened()){
					slider.close();
					drawerState=0;
					pageLayout.setX(0);
					MyLayout.setA(drawerState);	
				}else{
					slider.open();
					pageLayout.setX(slider.getWidth());
					drawerState=1;
					MyLayout.setA(drawerState);
				}
			}
		});
		
		// Acts only while the drawer is open (drawerState 1); with the drawer closed it returns
		// false and the touch passes on untouched.
		pageLayout.setOnTouchListener(new OnTouchListener() {
			float dx;
			float xpos;
			private float startX;
			private float endX;
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(drawerState==1){
				switch(event.getActionMasked()){
				case MotionEvent.ACTION_DOWN:
					// dx is the gap between the view's x and the finger, so later moves keep that
					// offset and the page does not jump to the finger; xpos records the open
					// position, the right limit of the drag.
					dx=view.getX() - event.getRawX();
					startX= event.getRawX();
					xpos=pageLayout.getX();
					return true;
				case MotionEvent.ACTION_MOVE:
					// Drags that would move the page right of its open position or left of 0 are
					// ignored. Example: xpos 300, dx -200, finger at 550 gives 350, above 300, so
					// the page stays put.
					if((event.getRawX()+dx)>xpos || (event.getRawX()+dx)<0){
						return true;
					}
					view.setX(event.getRawX()+dx);
					return true;
				case MotionEvent.ACTION_UP:
					endX=event.getRawX();
					
					// A release less than 5 px from where the finger went down counts as a tap and
					// closes the drawer.
					if(Math.abs(startX-endX)<5){
						slider.close();
						pageLayout.setX(0);
						drawerState=0;
						MyLayout.setA(drawerState);
						break;
					}
					
					// Otherwise the page snaps to whichever end is nearer. Example: with xpos 300,
					// a release at x 120 is below 150 and closes the drawer; a release at 200
					// reopens it at 300.
					if((event.getRawX() + dx)<(xpos/2)){
						slider.close();
						pageLayout.setX(0);
						drawerState=0;
						MyLayout.setA(drawerState);
					}else{
						slider.open();
						pageLayout.setX(xpos);
						drawerState=1;
						MyLayout.setA(drawerState);
					}
					break;
				}
		        return false;
				}
				return false;
			}
		});
		
		// Sends the current filter lists to FilterActivity marked "FilterPair"; onNewIntent
		// handles an incoming intent whose Type extra is "filter".
		filter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent filter=new Intent(CONTEXT,FilterActivity.class);
				filter.putExtra("SelectedParameter", selected_para);
				filter.putExtra("Calling", "FilterPair");
				startActivity(filter);
			}
		});
		
		// The option menu is also reachable through the hardware MENU key in onKeyDown.
		optionmenu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				optionMenuDialog.show();
			}
		});

		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		result_list = (ListView) findViewById(R.id.pair_list);
		result_list.setDividerHeight(0);

		// Table-style list inside the HorizontalScrollView pair_scroll1, which the tableview
		// button shows or hides.
		hori_list = (ListView) findViewById(R.id.pair_hresult_list);

		addtocart = (Button) findViewById(R.id.pair_addtocart);
		tableview = (ImageButton) findViewById(R.id.pair_tableview);
		summary = (ImageButton) findViewById(R.id.pair_summary);
		selectall = (ImageButton) findViewById(R.id.pair_checkall);
		// Both buttons go to btnclickListener, which picks its action from the view's tag string.
		addtocart.setOnClickListener(btnclickListener);
		summary.setOnClickListener(btnclickListener);

		selection_count = (TextView) findViewById(R.id.pair_count);
		// Both adapters are built over the same item_list, so appending rows and notifying both
		// keeps the two layouts in step.
		listAdapter = new PairSearchAdapter(CONTEXT,
				item_list, 1);
		result_list.setAdapter(listAdapter);
		
		horizontalListAdapter = new PairSearchAdapter(CONTEXT,
				item_list, 2);
		hori_list.setAdapter(horizontalListAdapter);
		
		listAdapter.notifyDataSetChanged();
		horizontalListAdapter.notifyDataSetChanged();

		// Option menu dialog, built once here and shown from the menu button or the MENU key.
		optionMenuDialog = new Dialog(this, R.style.Dialog);
		WindowManager.LayoutParams wlmp = optionMenuDialog
				.getWindow().getAttributes();
		LayoutInflater inflater_popupmenu = (LayoutInflater) LayoutInflater
				.from(CONTEXT);
		View optionemenuview = (View) inflater_popupmenu.inflate(
				R.layout.left_menu, null);


		// Places the option menu at the bottom centre of the screen.
		wlmp.gravity = Gravity.BOTTOM | Gravity.CENTER;
		optionMenuDialog.setContentView(optionemenuview);

		opmenu_email = (TextView) optionemenuview
				.findViewById(R.id.optionmenu_email);
		opmenu_sstatus = (TextView) optionemenuview
				.findViewById(R.id.optionmenu_sstatus);
		opmenu_status = (TextView) optionemenuview
				.findViewById(R.id.optionmenu_status);
		opmenu_share = (TextView) optionemenuview
				.findViewById(R.id.optionmenu_share);
		opmenu_clear = (TextView) optionemenuview
				.findViewById(R.id.optionmenu_clear);
		opmenu_compare = (TextView) optionemenuview
				.findViewById(R.id.optionmenu_compare);
		opmenu_cancel = (TextView) optionemenuview
				.findViewById(R.id.optionmenu_cancel);

		opmenu_placeorder = (TextView) optionemenuview
				.findViewById(R.id.optionmenu_placeorder);
		opmenu_reset = (TextView) optionemenuview
				.findViewById(R.id.optionmenu_reset);

		place_div = (View) optionemenuview
				.findViewById(R.id.div_placeorder);
		reset_div = (View) optionemenuview
				.findViewById(R.id.div_reset);

		sstatus_div = (View) optionemenuview
				.findViewById(R.id.div_sstatus);
		share_div = (View) optionemenuview
				.findViewById(R.id.div_share);
		compare_div = (View) optionemenuview
				.findViewById(R.id.div_compare);

		// Entries shown to every user; the stone status entry and its divider appear only for
		// admins and employees, and guests lose place order below.
		opmenu_placeorder.setVisibility(View.VISIBLE);
		opmenu_reset.setVisibility(View.VISIBLE);
		place_div.setVisibility(View.VISIBLE);
		reset_div.setVisibility(View.VISIBLE);

		opmenu_share.setVisibility(View.VISIBLE);
		share_div.setVisibility(View.VISIBLE);
		opmenu_compare.setVisibility(View.VISIBLE);
		compare_div.setVisibility(View.VISIBLE);

		// Each option entry goes to btnclickListener; the entry's tag string chooses the action.
		opmenu_email.setOnClickListener(btnclickListener);
		opmenu_sstatus.setOnClickListener(btnclickListener);
		opmenu_status.setOnClickListener(btnclickListener);
		opmenu_share.setOnClickListener(btnclickListener);
		opmenu_clear.setOnClickListener(btnclickListener);
		opmenu_compare.setOnClickListener(btnclickListener);
		opmenu_cancel.setOnClickListener(btnclickListener);
		opmenu_placeorder.setOnClickListener(btnclickListener);
		opmenu_reset.setOnClickListener(btnclickListener);

		menu_title = (TextView) findViewById(R.id.pair_user);
		menu_home = (Button) findViewById(R.id.pair_menu_home);
		menu_stoneSearch = (Button) findViewById(R.id.pair_menu_ss);
		menu_pairSearch = (Button) findViewById(R.id.pair_menu_ps);
		menu_quick = (Button) findViewById(R.id.pair_menu_qs);
		menu_cart = (Button) findViewById(R.id.pair_menu_mycart);
		menu_orderh = (Button) findViewById(R.id.pair_menu_ohistory);
		menu_revise = (Button) findViewById(R.id.pair_menu_rp);
		menu_recent = (Button) findViewById(R.id.pair_menu_rs);
		menu_trade = (Button) findViewById(R.id.pair_menu_tradeshow);
		menu_about = (Button) findViewById(R.id.pair_menu_atg);
		menu_contact = (Button) findViewById(R.id.pair_menu_contact);
		menu_logout = (Button) findViewById(R.id.pair_menu_logout);
		menu_holdtrans = (Button) findViewById(R.id.pair_menu_holdtrans);
		menu_reltrans = (Button) findViewById(R.id.pair_menu_reltrans);
		menu_publishmsg = (Button) findViewById(R.id.pair_menu_publushmsg);
		menu_manageuser = (Button) findViewById(R.id.pair_menu_manageuser);
		menu_manageprofile = (Button) findViewById(R.id.pair_menu_manageprofile);
		menu_managepass = (Button) findViewById(R.id.pair_menu_managepass);
		menu_upcoming = (Button) findViewById(R.id.pair_menu_upcoming);
		menu_ptrace = (Button) findViewById(R.id.pair_menu_ptrace);
		menu_calendar = (Button) findViewById(R.id.pair_menu_calendar);
		menu_media = (Button) findViewById(R.id.pair_menu_media);

		// All drawer buttons share menuListener, which parses each button's tag as an integer from
		// 1 to 22.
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

		// UserLogin holds the session as strings: TokenID, User, IsAdmin, IsEmp and IsGuest.
		loginPrefs = getApplicationContext().getSharedPreferences("UserLogin", Context.MODE_PRIVATE);

		menu_title.setText("Hello,"
				+ loginPrefs.getString("User", null));

		// Role blocks run in the order admin, employee, guest and later blocks override earlier
		// ones. Example: an account flagged both admin and employee ends with manage user, publish
		// message and packet trace hidden, because the employee block hides them again.
		if (loginPrefs.getString("IsAdmin", null) != null
				&& loginPrefs.getString("IsAdmin", null).equalsIgnoreCase("1")) {
			menu_holdtrans.setVisibility(View.VISIBLE);
			menu_reltrans.setVisibility(View.VISIBLE);
			menu_publishmsg.setVisibility(View.VISIBLE);
			menu_manageuser.setVisibility(View.VISIBLE);
			menu_ptrace.setVisibility(View.VISIBLE);
			opmenu_sstatus.setVisibility(View.VISIBLE);
			sstatus_div.setVisibility(View.VISIBLE);
		}
		if (loginPrefs.getString("IsEmp", null) != null
				&& loginPrefs.getString("IsEmp", null).equalsIgnoreCase("1")) {
			menu_manageuser.setVisibility(View.GONE);
			menu_holdtrans.setVisibility(View.VISIBLE);
			menu_reltrans.setVisibility(View.VISIBLE);
			menu_publishmsg.setVisibility(View.GONE);
			menu_ptrace.setVisibility(View.GONE);
			opmenu_sstatus.setVisibility(View.VISIBLE);
			sstatus_div.setVisibility(View.VISIBLE);
		}
		// Guests lose cart, order, history and account entries; addtocart becomes INVISIBLE rather
		// than GONE, so the bar keeps its spacing.
		if (loginPrefs.getString("IsGuest", null) != null
				&& loginPrefs.getString("IsGuest", null).equalsIgnoreCase("1")) {
			menu_holdtrans.setVisibility(View.GONE);
			menu_reltrans.setVisibility(View.GONE);
			menu_publishmsg.setVisibility(View.GONE);
			menu_manageuser.setVisibility(View.GONE);
			menu_managepass.setVisibility(View.GONE);
			menu_manageprofile.setVisibility(View.GONE);
			menu_cart.setVisibility(View.GONE);
			menu_orderh.setVisibility(View.GONE);
			menu_recent.setVisibility(View.GONE);
			addtocart.setVisibility(View.INVISIBLE);
			opmenu_placeorder.setVisibility(View.GONE);
			place_div.setVisibility(View.GONE);
			menu_title.setText("Hello,"+"Guest");
		}
		
		// Flips the select-all state and sets every row's check flag to match. On an empty list
		// only the button state changes, since there are no rows to mark.
		selectall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getAll()) {
					setAll(false);
					if (item_list.size() != 0) {
						for (int i = 0; i < item_list.size(); i++) {
							PairSearchAdapter.setChecked(i, false);
						}
						PairSearchAdapter.setSelected();
						listAdapter.notifyDataSetChanged();
						horizontalListAdapter.notifyDataSetChanged();
					}				
				} else {
					setAll(true);
					if (item_list.size() != 0) {
						for (int i = 0; i < item_list.size(); i++) {
							PairSearchAdapter.setChecked(i, true);
						}
						PairSearchAdapter.setSelected();
						listAdapter.notifyDataSetChanged();
						horizontalListAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		
		// Switches between the vertical list and the table; the button's selected state means
		// table mode and its icon shows the layout the next tap goes to.
		tableview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				HorizontalScrollView scroll=(HorizontalScrollView) findViewById(R.id.pair_scroll1);
				if(tableview.isSelected()){
					tableview.setSelected(false);
					tableview.setImageResource(R.drawable.grid);
					result_list.setVisibility(View.VISIBLE);
					scroll.setVisibility(View.GONE);
					if(item_list.size()!=0){
						horizontalListAdapter.notifyDataSetChanged();
						listAdapter.notifyDataSetChanged();
					}
				}else{
					tableview.setSelected(true);
					tableview.setImageResource(R.drawable.list_icon);
					result_list.setVisibility(View.GONE);
					scroll.setVisibility(View.VISIBLE);
					if(item_list.size()!=0){
						horizontalListAdapter.notifyDataSetChanged();
						listAdapter.notifyDataSetChanged();
					}	
				}
			}
		});
		
		// Endless scroll: when the last row is visible and the list is not empty, the next page is
		// requested if fewer rows are held than tot_pc. Example: tot_pc 120, 50 rows held, bottom
		// reached, so page_count goes from "1" to "2" and CallPairSearch runs.
		result_list.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount == totalItemCount	&& totalItemCount != 0) {
					if (item_list.size() < Integer.parseInt(tot_pc)) {
						if (!flag_loading) {
							flag_loading = true;
							page_count=String.valueOf(Integer.parseInt(page_count)+1);
							CallPairSearch();
						}
					} else {
						// All rows are loaded, so flag_loading stays true and later scrolls start
						// no more requests.
						flag_loading = true;
					}
				}
			}
		});
		
		// Same paging rule for the table view; it shares page_count and flag_loading with
		// result_list, so only one of the two can start a load.
		hori_list.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {		
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
					if (item_list.size() < Integer.parseInt(tot_pc)) {
						if (!flag_loading) {
							flag_loading = true;
							page_count=String.valueOf(Integer.parseInt(page_count)+1);
							CallPairSearch();
						}
					} else {
						flag_loading = true;
					}
				}
			}
		});
		
		listAdapter = new PairSearchAdapter(CONTEXT,
				item_list, 1);
		result_list.setAdapter(listAdapter);
		
		horizontalListAdapter = new PairSearchAdapter(CONTEXT,
				item_list, 2);
		hori_list.setAdapter(horizontalListAdapter);
		
		// Starting parameters come from the "param" extra when present; otherwise search_para
		// starts empty and CallPairSearch fills every key with "".
		if (getIntent().hasExtra("param")) search_para = (HashMap<String, String>) getIntent().getSerializableExtra("param");
		CallPairSearch();
	}

	// Loads the current page of pair search results into item_list
	void CallPairSearch() {
		// Without a connection no request is sent and only CallSoap.DisplayNoInternet runs.
		if (isNetworkAvailable()) {
			
			// Gives every known key a value, so extractPara never reads a missing key and the
			// server always gets the full parameter set.
			for (int i = 0; i < parameter.length; i++) {
				if (!search_para.containsKey(parameter[i])) {
					search_para.put(parameter[i], "");
				}
			}

			// selected_para is rebuilt from search_para on each request, which keeps the filter
			// screen in step with status toggles and resets.
			if (!extractPara(search_para).isEmpty()) {
				selected_para = extractPara(search_para);
			} else {
				selected_para = null;
			}

			new AsyncTask<Void, Void, String>() {
				ProgressDialog pd;
				// Rows are collected here on the background thread and only added to item_list in
				// onPostExecute, so the list the adapters read changes on the UI thread alone.
				ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

				@Override
				protected String doInBackground(Void... params) {
					CallSoap callsoap = new CallSoap();
					
					// The token is read on each request and stored in search_para, so the request
					// carries the current session.
					loginPrefs = getApplicationContext().getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
					String tokenId = loginPrefs.getString("TokenID", null);
					
					try {
						search_para.put("token", tokenId);
						
						InputStream result = callsoap
								.GetPairSearch(search_para,page_count);
						DocumentBuilderFactory dbf = DocumentBuilderFactory
								.newInstance();
						dbf.setIgnoringElementContentWhitespace(true);
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(result);
						doc.getDocumentElement().normalize();
						NodeList nl;
						error = doc.getElementsByTagName("Error");
						// TOT_PAGE and TOT_PCS keep their previous values when the response lacks
						// those elements.
						if (doc.getElementsByTagName("TOT_PAGE").getLength() > 0) {
							page = doc.getElementsByTagName("TOT_PAGE").item(0)
									.getTextContent();
						}
						
						if (doc.getElementsByTagName("TOT_PCS").getLength() > 0) {
							tot_pc = doc.getElementsByTagName("TOT_PCS").item(0)
									.getTextContent();
						}
						// Each Table element becomes one map of child element name to trimmed
						// text, skipping #text nodes such as whitespace between elements. Example:
						// <Table><cts>0.50</cts><lab>X</lab></Table> gives {cts=0.50, lab=X}; a
						// repeated child name keeps the last value.
						nl = doc.getElementsByTagName("Table");
						
						if (nl != null && nl.getLength() > 0) {
							for (int i = 0; i < nl.getLength(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								Element e = (Element) nl.item(i);
								NodeList childList=e.getChildNodes();
								NodeList child;
								for(int j=0;j<childList.getLength();j++){
									child=childList;
									if("#text".equals(child.item(j).getNodeName())){
										continue;
									}
									map.put(child.item(j).getNodeName().trim(),
											child.item(j).getTextContent().trim());
								}
								rows.add(map);
							}
						}
						// SUCCESS is returned even when no Table elements came back; onPostExecute
						// tells that case apart by the list size.
						return "SUCCESS";				
					}  catch (SocketTimeoutException e) {
						return "RequestTimeout";
					} catch (ConnectTimeoutException e) {
						return "ConnectionTimeOut";
					} catch (Exception e) {
						return e.toString();
					}
				}

				@Override
				protected void onPreExecute() {
					pd = new ProgressDialog(CONTEXT);
					pd.setMessage("Please wait...");
					pd.setTitle("Brightstone Trading");
					pd.setCancelable(false);
					pd.show();
				}

				@Override
				protected void onPostExecute(String result) {
					// Branches are tested in order: request timeout, connect timeout, any Error
					// element, success, then anything else.
					if (result.equals("RequestTimeout")) {
						pd.dismiss();
						CallSoap.DisplayAlert(CONTEXT,
								"Request Timeout.\nPlease Try Again Later.");
						result_list.smoothScrollToPosition(0);
						hori_list.smoothScrollToPosition(0);
						// Steps page_count back, never below 1, so the next scroll retries the
						// same page; flag_loading is cleared to allow that retry.
						if (Integer.parseInt(page_count) > 1) page_count = String.valueOf(Integer.parseInt(page_count) - 1);
						flag_loading = false;
					} else if (result.equalsIgnoreCase("ConnectionTimeOut")) {
						pd.dismiss();
						result_list.smoothScrollToPosition(0);
						hori_list.smoothScrollToPosition(0);
						CallSoap.DisplayAlert(CONTEXT,
								"Could Not Connect To Server.\nPlease Try Again Later.");
						if (Integer.parseInt(page_count) > 1) page_count = String.valueOf(Integer.parseInt(page_count) - 1);
						flag_loading = false;
					} else if (error != null && error.getLength() > 0) {
						pd.dismiss();
						Intent logout = new Intent(CONTEXT, LoginActivity.class);
						logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						SharedPreferences loginPrefs = getSharedPreferences(
								"UserLogin", MODE_PRIVATE);
						SharedPreferences.Editor editor = loginPrefs.edit();
						editor.remove("TokenID");
						editor.remove("User");
						editor.remove("IsAdmin");
						editor.commit();
						startActivity(logout);
					}else if (result.equalsIgnoreCase("SUCCESS")) {
						// Appends the page and shows progress, for example "Total 50 out of 120".
						item_list.addAll(rows);
						if (item_list.size() > 0) {
							totalStoneText.setVisibility(View.VISIBLE);
							totalStoneText.setText("Total "+item_list.size()+" out of "+tot_pc);
							listAdapter.notifyDataSetChanged();
							horizontalListAdapter.notifyDataSetChanged();
							flag_loading = false;
							pd.dismiss();
						} else {
							pd.dismiss();
							totalStoneText.setVisibility(View.GONE);
							CallSoap.DisplayAlert(CONTEXT,
									"Your Search Result has 0 Stones.\nPlease Search Again More Precisely");
						}
					} else {
						pd.dismiss();
						if (Integer.parseInt(page_count) > 1) page_count = String.valueOf(Integer.parseInt(page_count) - 1);
						CallSoap.DisplayAlert(CONTEXT, "Please Try Again");
						flag_loading = false;
					}
				}
			}.execute();
		} else {
			CallSoap.DisplayNoInternet(CONTEXT);
		}
	}

	// To Display Option Menu
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The MENU key opens the option dialog and is still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			optionMenuDialog.show();
		}
		return super.onKeyDown(keyCode, event);
	}

	// Over-ride to receive new data
	@Override
	protected void onNewIntent(Intent intent) {
		intent.getFlags();
		// Intents delivered here must carry a Type extra. "filter" restarts the search; "back"
		// changes nothing.
		if (intent.getExtras().getString("Type").equals("filter")) {
			// Clears every check flag and the item rows before the new search, so old positions do
			// not stay checked against new rows.
			Arrays.fill(PairSearchAdapter.chk, false);
			PairSearchAdapter.setSelected();
			setAll(false);
			item_list.clear();
			if (listAdapter!=null && horizontalListAdapter!=null) {
				listAdapter.notifyDataSetChanged();
				horizontalListAdapter.notifyDataSetChanged();
			}
			// The new search starts from page 1 with paging re-enabled.
			page_count="1";
			selected_para = (HashMap<String, ArrayList<String>>) intent
					.getSerializableExtra("FilterParameter");
			flag_loading = false;
			// joinPara runs before CallPairSearch because CallPairSearch rebuilds selected_para
			// from search_para.
			joinPara(selected_para);
			CallPairSearch();
		} else if (intent.getExtras().getString("Type").equals("back")) {
		}
	}

	// To check format of email
	Boolean checkEmail(String s) {
		String emails[] = s.split(",");
		for (int i = 0; i < emails.length; i++) {
			if (!Patterns.EMAIL_ADDRESS.matcher(emails[i].trim())
					.matches()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets the select-all button's selected state and swaps its checkbox image to match.
	 */
	static void setAll(Boolean t) {
		selectall.setSelected(t);
		if (t) {
			selectall.setImageResource(R.drawable.chkbox);
		} else {
			selectall.setImageResource(R.drawable.unchkbox);
		}
	}

	/**
	 * The button's selected state is the only record of whether select-all is on.
	 */
	static Boolean getAll() {
		return selectall.isSelected();
	}

	/**
	 * Refreshes the count label from PairSearchAdapter.getSelected(); at zero it hides the label
	 * and clears select-all.
	 */
	static void updateValue() {
		selection_count.setText(String.valueOf(PairSearchAdapter.getSelected()));
		if (PairSearchAdapter.getSelected() != 0) {
			selection_count.setVisibility(View.VISIBLE);
		} else {
			setAll(false);
			selection_count.setVisibility(View.GONE);
		}
	}

	// / Listener for Menu
	private View.OnClickListener menuListener = new View.OnClickListener() {
		// Clears every row's check before leaving, so the selection does not carry over when the
		// user returns.
		public void onClick(View v) {
			
			if (item_list.size() != 0) {
				for (int i = 0; i < item_list.size(); i++) {
					PairSearchAdapter.setChecked(i, false);
				}
				PairSearchAdapter.setSelected();
				listAdapter.notifyDataSetChanged();
				horizontalListAdapter.notifyDataSetChanged();
			}

			// Each drawer button's tag must parse as an integer; a tag outside 1 to 22 does
			// nothing beyond clearing the checks.
			switch (Integer.parseInt(v.getTag().toString().trim())) {
			case 1:// Home
				Intent home = new Intent(CONTEXT, HomeActivity.class);
				startActivity(home);
				break;
			case 2:// StoneSearch
				Intent ss = new Intent(CONTEXT, SingleSearchActivity.class);
				startActivity(ss);
				break;
			case 3:// PairSearch
				Intent ps = new Intent(CONTEXT, PairSearchActivity.class);
				// Opens a fresh pair search with FLAG_ACTIVITY_NEW_TASK; the new instance
				// reassigns the static selectall and selection_count.
				ps.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(ps);
				break;
			case 4:// QuickSearch
				Intent qs = new Intent(CONTEXT, QuickActivity.class);
				startActivity(qs);
				break;
			case 5:// My Cart
				Intent mc = new Intent(CONTEXT, MyCartActivity.class);
				startActivity(mc);
				break;
			case 6:// Order History
				Intent oh = new Intent(CONTEXT, OrderHistoryActivity.class);
				startActivity(oh);
				break;
			case 7:// Revised Price
				Intent rp = new Intent(CONTEXT, RevisedPriceActivity.class);
				startActivity(rp);
				break;
			case 8:// Recent Search
				Intent rs = new Intent(CONTEXT, RecentSearchActivity.class);
				startActivity(rs);
				break;
			case 9:// Trade show
				Intent tradeshow = new Intent(CONTEXT, TradeShowActivity.class);
				startActivity(tradeshow);
				break;
			case 10:// Abouts Us
				Intent au = new Intent(CONTEXT, AboutUsActivity.class);
				startActivity(au);
				break;
			case 11:// Contact US
				Intent contact = new Intent(CONTEXT, ContactusActivity.class);
				startActivity(contact);
				break;
			case 12:// Logout
				// Logout is only confirmed here; YesListener does the work.
				AlertDialog.Builder alert = new AlertDialog.Builder(CONTEXT);
				alert.setTitle("Brightstone Trading");
				alert.setMessage("Are you sure to Logout ?");
				alert.setNegativeButton("No", null);
				alert.setPositiveButton("Yes", YesListener);
				alert.create().show();
				break;
				case 13:
					Intent holdTrans=new Intent(CONTEXT,HoldTransactionActivity.class);
					startActivity(holdTrans);
				break;
				case 14:
					Intent relTrans=new Intent(CONTEXT,ReleaseTransactionActivity.class);
					startActivity(relTrans);
				break;
				case 15:
					Intent publishMessage=new Intent(CONTEXT,PublishMessageActivity.class);
					startActivity(publishMessage);
				break;
				case 16:
					Intent manageuser=new Intent(CONTEXT,ManageUserActivity.class);
					startActivity(manageuser);
				break;
				case 17:
					Intent manageprofile=new Intent(CONTEXT,ManageProfile.class);
					startActivity(manageprofile);
				break;
				case 18:
					Intent managepass=new Intent(CONTEXT,ManagePassword.class);
					startActivity(managepass);
				break;
				case 19:
					Intent upcoming=new Intent(CONTEXT,UpcomingStone.class);
					startActivity(upcoming);
				break;
				case 20:
					Intent ptrace=new Intent(CONTEXT,PacketTrace.class);
					startActivity(ptrace);
				break;
				case 21:
					Intent calendar=new Intent(CONTEXT,CalendarActivity.class);
					startActivity(calendar);
				break;
				case 22:
					Intent media=new Intent(CONTEXT,MediaActivity.class);
					startActivity(media);
				break;
			}
		}
	};

	/**
	 * Removes TokenID, User and IsAdmin from UserLogin and opens LoginActivity with
	 * FLAG_ACTIVITY_CLEAR_TOP.
	 */
	DialogInterface.OnClickListener YesListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent logout = new Intent(CONTEXT, LoginActivity.class);
			logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SharedPreferences loginPrefs = getSharedPreferences("UserLogin",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = loginPrefs.edit();
			editor.remove("TokenID");
			editor.remove("User");
			editor.remove("IsAdmin");
			editor.commit();
			startActivity(logout);
		}
	};

	// Listener for the action buttons and option menu items
	View.OnClickListener btnclickListener = new View.OnClickListener() {
		// Filled by the email action with ",id" per checked stone and read later by the dialog's
		// send button, so it must live outside the click call.
		StringBuilder emailstones = new StringBuilder();
		// Filled by the place order action with ",id" per checked stone and read by
		// confirmPurchase after the user confirms.
		String placeOrderStones = ",";
		private String comm;
		// Comment field of the place order dialog; set when that dialog is built and read in
		// confirmPurchase.
		private EditText Ordercomment;

		// Runs on "Yes" in the purchase confirmation: reads the order comment and token, then
		// sends the order through CallSoap.ConfirmOrder on an AsyncTask.
		DialogInterface.OnClickListener confirmPurchase=new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isNetworkAvailable()) {
					
					loginPrefs = getApplicationContext()
							.getSharedPreferences(
									"UserLogin",
									Context.MODE_PRIVATE);
					String tokenId = loginPrefs.getString("TokenID", null);
					
					comm = Ordercomment.getText().toString();
					if (comm == null) {
						comm = "";
					}
					
					dialog.dismiss();
					new AsyncTask<Void, Void, String>() {
						private ProgressDialog pd;
						private NodeList er;
						private NodeList e;

						@Override
						protected void onPreExecute() {
							pd = new ProgressDialog(CONTEXT);
							pd.setMessage("Please wait...");
							pd.setTitle("Brightstone Trading");
							pd.setCancelable(false);
							pd.show();
							super.onPreExecute();
						}

						@Override
						protected String doInBackground(Void... params) {
							// Success and any non-timeout failure both return ""; onPostExecute
							// tells them apart by er and e, which stay null when the request or
							// parsing fails.
							CallSoap c = new CallSoap();
							try {
								InputStream stream = c.ConfirmOrder(placeOrderStones,
										comm,tokenId);
								DocumentBuilderFactory dbf = DocumentBuilderFactory
										.newInstance();
								dbf.setIgnoringElementContentWhitespace(true);
								DocumentBuilder db = dbf.newDocumentBuilder();
								Document doc = db.parse(stream);

								doc.getDocumentElement().normalize();

								// Error and Message elements are kept in fields of the task so
								// onPostExecute can read them.
								er = doc.getElementsByTagName("Error");
								e = doc.getElementsByTagName("Message");
							} catch (SocketTimeoutException e) {
								return "RequestTimeOut";
							} catch (ConnectTimeoutException e) {
								return "ConnectionTimeOut";
							} catch (Exception e) {
								return "";
							}
							return "";
						}

						@Override
						protected void onPostExecute(String result) {
							// Skips all dialog work once the activity is destroyed (API 17 and up)
							// or finishing (older versions), since a dialog cannot be shown on a
							// window that is gone.
							if (Build.VERSION.SDK_INT >= 17) {
								if (isDestroyed()) {
									return;
								}
							} else {
								if (isFinishing()) {
									return;
								}
							}

							if (result.equals("RequestTimeOut")) {
								pd.dismiss();
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(
										CONTEXT);
								LayoutInflater inflater1 = LayoutInflater.from(CONTEXT);
								View view = inflater1.inflate(R.layout.simplealert, null);
								final TextView msg = (TextView) view
										.findViewById(R.id.alert_message);
								final Button ok = (Button) view
										.findViewById(R.id.alert_ok);
								msg.setText("Request Timeout.\nPlease Try Again Later.");
								final AlertDialog alert = alertDialog
										.create();
								alert.setCancelable(false);
								alert.setView(view, 10, 10, 10, 10);
								ok.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										alert.dismiss();
									}
								});
								alert.show();
							} else if (result.equalsIgnoreCase("ConnectionTimeOut")) {
								pd.dismiss();
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(
										CONTEXT);
								LayoutInflater inflater1 = LayoutInflater.from(CONTEXT);
								View view = inflater1.inflate(R.layout.simplealert, null);
								final TextView msg = (TextView) view
										.findViewById(R.id.alert_message);
								final Button ok = (Button) view
										.findViewById(R.id.alert_ok);
								msg.setText("Could Not Connect To Server.\nPlease Try Again Later.");
								final AlertDialog alert = alertDialog
										.create();
								alert.setCancelable(false);
								alert.setView(view, 10, 10, 10, 10);
								ok.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										alert.dismiss();
									}
								});
								alert.show();
							} else if (er != null && !er.item(0).getTextContent().equals("")) {
								if (er.item(0).getTextContent()
										.equals("UnAuthorised")) {
									pd.dismiss();
									Intent logout = new Intent(CONTEXT, LoginActivity.class);
									logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									SharedPreferences loginPrefs = getSharedPreferences(
											"UserLogin", MODE_PRIVATE);
									SharedPreferences.Editor editor = loginPrefs
											.edit();
									editor.remove("TokenID");
									editor.remove("User");
									editor.remove("IsAdmin");
									editor.commit();
									startActivity(logout);
								} else {
									pd.dismiss();
									CallSoap.DisplayAlert(CONTEXT, er.item(0).getTextContent());
								}
							}else if (e != null) {
								pd.dismiss();
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(
										CONTEXT);
								LayoutInflater inflater1 = LayoutInflater.from(CONTEXT);
								View view = inflater1.inflate(R.layout.simplealert, null);
								final TextView msg = (TextView) view
										.findViewById(R.id.alert_message);
								final Button ok = (Button) view
										.findViewById(R.id.alert_ok);
								msg.setText(e.item(0).getTextContent());
								final AlertDialog alert = alertDialog
										.create();
								alert.setCancelable(false);
								alert.setView(view, 10, 10, 10, 10);
								ok.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										alert.dismiss();
										Arrays.fill(PairSearchAdapter.chk,false);
										PairSearchAdapter.setSelected();
										setAll(false);
										listAdapter.notifyDataSetChanged();
										horizontalListAdapter.notifyDataSetChanged();
										recreate();
									}
								});
								alert.show();
							} else {
								pd.dismiss();
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(
										CONTEXT);
								LayoutInflater inflater1 = LayoutInflater.from(CONTEXT);
								View view = inflater1.inflate(R.layout.simplealert, null);
								final TextView msg = (TextView) view
										.findViewById(R.id.alert_message);
								final Button ok = (Button) view
										.findViewById(R.id.alert_ok);
								msg.setText("Please Try Again");
								final AlertDialog alert = alertDialog
										.create();
								alert.setCancelable(false);
								alert.setView(view, 10, 10, 10, 10);
								ok.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										alert.dismiss();
									}
								});
								alert.show();
							}
						}
					}.execute();
				} else {
					Toast.makeText(CONTEXT, "Internet is not available",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		@Override
		public void onClick(View v) {

			// Every button and option entry using this listener is told apart by its tag string.
			String selectedPosition = v.getTag().toString();

			// Add to Cart
			if ("AddtoCart".equals(selectedPosition)) {
				// Builds a list of reference numbers with a leading comma. Example: checked rows
				// with stone_ref_no 11 and 12 give ",11,12".
				StringBuilder sb=new StringBuilder();
				int tot_select=0;
				for (int i = 0; i < item_list.size(); i++) {
					if (PairSearchAdapter.getChecked(i)) {
						tot_select++;
						sb.append("," + listAdapter.getItem(i).get("stone_ref_no"));
					}
				}
				
				if (tot_select == 0) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							CONTEXT);
					LayoutInflater inflater1 = LayoutInflater.from(CONTEXT);
					View view = inflater1.inflate(R.layout.simplealert, null);

					final TextView msg = (TextView) view
							.findViewById(R.id.alert_message);

					final Button ok = (Button) view
							.findViewById(R.id.alert_ok);

					// Set Text
					msg.setText("Please select item to add into your cart");

					final AlertDialog alert = alertDialog
							.create();
					alert.setCancelable(false);
					alert.setView(view, 10, 10, 10, 10);

					ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
						}
					});
					alert.show();
				} else {
					if (isNetworkAvailable()) {
						
						loginPrefs = getApplicationContext().getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
						String tokenId = loginPrefs.getString("TokenID", null);
						
						// After handing the list to AddToCart, all checks and select-all are
						// cleared and both lists are redrawn.
						new AddToCart().addInCart(CONTEXT,sb.toString(),tokenId);
						Arrays.fill(PairSearchAdapter.chk, false);
						PairSearchAdapter.setSelected();
						setAll(false);
						listAdapter.notifyDataSetChanged();
						horizontalListAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(CONTEXT, "Internet is not available",
								Toast.LENGTH_SHORT).show();
					}			
				}
			}
			
			else if("Summary".equals(selectedPosition)){
				// Summary of the checked rows: count, total carats, price per carat, discount and
				// total net amount.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(CONTEXT);
				LayoutInflater inflater1 = LayoutInflater.from(CONTEXT);
				View view = inflater1.inflate(R.layout.summary, null);
				view.setBackgroundResource(R.drawable.toproundcorners);
				
				final TextView tot_select=(TextView) view.findViewById(R.id.summary_total);
				final TextView carat=(TextView) view.findViewById(R.id.summary_avgcts);
				final TextView price_carat=(TextView) view.findViewById(R.id.summary_avgprice_per_cts);
				final TextView discount=(TextView) view.findViewById(R.id.summary_avgdisc);
				final TextView amount=(TextView) view.findViewById(R.id.summary_total_amount);
				final Button ok=(Button) view.findViewById(R.id.summary_ok);
				
				int selected=0; 
				Double carat_value=0.0;
				Double price_carat_value=0.0;
				Double discount_value=0.0;
				Double amount_value=0.0;
				Double tot_rap_amount=0.0;
				
				// Each checked row must hold numeric cts, price_per_cts, sales_disc_per,
				// net_amount and rap_amount, because Double.parseDouble reads them directly.
				for(int i=0;i<item_list.size();i++){
					if(PairSearchAdapter.getChecked(i)){
						selected++;
						HashMap<String,String> map=listAdapter.getItem(i);
						carat_value+=Double.parseDouble(map.get("cts"));
						price_carat_value=((price_carat_value+Double.parseDouble(map.get("price_per_cts")))/(selected));
						discount_value=((discount_value+Double.parseDouble(map.get("sales_disc_per"))))/(selected);
						amount_value+=Double.parseDouble(map.get("net_amount"));
						tot_rap_amount+=Double.parseDouble(map.get("rap_amount"));
					}
				}
				
				// The averages from the loop are replaced by values taken from the totals.
				// Example: cts 1.0 and 0.5, net 3000 and 1200, rap 5000 and 2000 give 1.50 cts,
				// 4200/1.5 = 2800.00 per carat and discount 100 - 420000/7000 = 40, shown as
				// -40.00 %.
				if(selected>0){
					price_carat_value=amount_value/carat_value;
					discount_value=100-(amount_value*100/tot_rap_amount);
					discount_value=discount_value*(-1);
				}
				
				tot_select.setText(String.valueOf(selected)+" pcs");
				carat.setText(String.format("%.2f", carat_value)+" cts");
				price_carat.setText(String.format("%.2f", price_carat_value)+" $");
				discount.setText(String.format("%.2f", discount_value)+" %");
				// "%,.2f" adds grouping separators, so 4200 shows as 4,200.00 in an English
				// locale.
				amount.setText(String.format("%,.2f", amount_value)+" $");
				
				alertDialog.setView(view);
				final AlertDialog alert = alertDialog.create();	
				alert.setCancelable(false);
				
				ok.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});		
				alert.show();
			}
			
			else if ("EmailStones".equals(selectedPosition)) {
				// The builder is renewed each time so ids from an earlier email do not carry over.
				emailstones = new StringBuilder();
				optionMenuDialog.dismiss();
				int tot_select = 0;
				for (int i = 0; i < item_list.size(); i++) {
					if (PairSearchAdapter.getChecked(i)) {
						tot_select++;
						HashMap<String,String> map=listAdapter.getItem(i);
						emailstones.append("," + map.get("stone_ref_no"));
					}
				}

				// Emailing needs between 1 and 250 checked stones; outside that range only an
				// alert is shown.
				if (tot_select == 0) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							CONTEXT);
					LayoutInflater inflater1 = LayoutInflater.from(CONTEXT);
					View view = inflater1.inflate(R.layout.simplealert, null);

					final TextView msg = (TextView) view
							.findViewById(R.id.alert_message);

					final Button ok = (Button) view
							.findViewById(R.id.alert_ok);

					// Set Text
					msg.setText("Please select stone(s) to email!");

					final AlertDialog alert = alertDialog
							.create();
					alert.setCancelable(false);
					alert.setView(view, 10, 10, 10, 10);						
					ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
						}
					});
					alert.show();
				} else if (tot_select > 250) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							CONTEXT);
					LayoutInflater inflater1 = LayoutInflater.from(CONTEXT);
					View view = inflater1.inflate(R.layout.simplealert, null);
					final TextView msg = (TextView) view
							.findViewById(R.id.alert_message);
					final Button ok = (Button) view
							.findViewById(R.id.alert_ok);
					msg.setText("You can select maximum 250 stones to email!");
					final AlertDialog alert = alertDialog
							.create();
					alert.setCancelable(false);
					alert.setView(view, 10, 10, 10, 10);
					ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
						}
					});
					alert.show();
				} else {

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							CONTEXT);

					@SuppressLint("InflateParams") View view = LayoutInflater.from(CONTEXT).inflate(
							R.layout.email, null);

					Button send = (Button) view.findViewById(R.id.email_send);
					Button close = (Button) view
							.findViewById(R.id.email_close);
					final EditText email = (EditText) view
							.findViewById(R.id.email_address);
					final EditText comments = (EditText) view
							.findViewById(R.id.email_comments);

					alertDialog.setView(view);
					final AlertDialog d = alertDialog
							.create();
					// A transparent window background lets the email layout's own shape show.
					d.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					d.show();

					close.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();
						}
					});

					send.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// An invalid address keeps the dialog open and marks the field with an
							// error; a valid one sends the ids, addresses, comments and token
							// through EmailStones and clears the selection.
							if (checkEmail(email.getText().toString())) {
								if (isNetworkAvailable()) {
									
									loginPrefs = getApplicationContext().getSharedPreferences("UserLogin",Context.MODE_PRIVATE);
									String tokenId = loginPrefs.getString("TokenID", null);
									
									d.dismiss();
									new EmailStones().sendMail(CONTEXT,emailstones.toString(),
											email.getText().toString(),
											comments.getText().toString(),
											tokenId);
									Arrays.fill(PairSearchAdapter.chk, false);
									PairSearchAdapter.setSelected();
									setAll(false);
									listAdapter.notifyDataSetChanged();
									horizontalListAdapter.notifyDataSetChanged();
								} else {
									Toast.makeText(CONTEXT,	"Internet is not available",Toast.LENGTH_SHORT).show();
								}
							} else {
								email.setError("Please fill valid email");
							}
						}
					});
				}
			} else if ("SatusInfo".equals(selectedPosition)) {
				// Status dialog; its business process and new arrival options react only for
				// admins or employees, while everyone can close it.
				optionMenuDialog.dismiss();
				AlertDialog.Builder statusDialog = new AlertDialog.Builder(
						CONTEXT);

				@SuppressLint("InflateParams")
				View statusLayout = LayoutInflater.from(CONTEXT).inflate(
						R.layout.statusinfo, null);

				final Button close = (Button) statusLayout
						.findViewById(R.id.statusinfo_close);
				final TextView bussProcess = (TextView) statusLayout.findViewById(R.id.buss_process);
				final TextView newArrival = (TextView) statusLayout.findViewById(R.id.new_arrival);

				statusDialog.setView(statusLayout);

				final AlertDialog alert = statusDialog.create();
				alert.setCancelable(false);
				alert.show();
				
				loginPrefs=getApplicationContext().getSharedPreferences("UserLogin",Context.MODE_PRIVATE);
				final String isAdmin = loginPrefs.getString("IsAdmin", null);
				final String isEmp = loginPrefs.getString("IsEmp", null);
				if("1".equals(isAdmin) || "1".equals(isEmp)){
					bussProcess.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
							Arrays.fill(PairSearchAdapter.chk, false);
							PairSearchAdapter.setSelected();
							setAll(false);
							item_list.clear();
							if (listAdapter!=null && horizontalListAdapter!=null) {
								listAdapter.notifyDataSetChanged();
								horizontalListAdapter.notifyDataSetChanged();
							}
							page_count="1";
							flag_loading = false;
							
							// Toggles the StoneStatus filter to "B": a second tap clears it and
							// choosing it while "N" is set replaces "N". The rows, checks and
							// paging reset and the search reruns from page 1.
							if(search_para.get("StoneStatus")!=null && search_para.get("StoneStatus").equals("B")){
								search_para.put("StoneStatus", "");
							}else{
								search_para.put("StoneStatus", "B");
							}
							
							CallPairSearch();
						}
					});
					
					newArrival.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
							Arrays.fill(PairSearchAdapter.chk, false);
							PairSearchAdapter.setSelected();
							setAll(false);
							item_list.clear();
							if (listAdapter!=null && horizontalListAdapter!=null) {
								listAdapter.notifyDataSetChanged();
								horizontalListAdapter.notifyDataSetChanged();
							}
							page_count="1";
							flag_loading = false;
							
							// Same toggle for "N": "N" becomes "", any other value becomes "N".
							if(search_para.get("StoneStatus")!=null && search_para.get("StoneStatus").equals("N")){
								search_para.put("StoneStatus", "");
							}else{
								search_para.put("StoneStatus", "N");
							}
							
							CallPairSearch();
						}
					});
				}
				close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
			} else if ("Clear".equals(selectedPosition)) {
				// Unchecks every row without reloading the list.
				if (item_list.size() != 0) {
					for (int i = 0; i < item_list.size(); i++) {
						PairSearchAdapter.setChecked(i, false);
					}
					PairSearchAdapter.setSelected();
					setAll(false);
					listAdapter.notifyDataSetChanged();
					horizontalListAdapter.notifyDataSetChanged();
				}
				optionMenuDialog.dismiss();
			} else if ("Cancel".equals(selectedPosition)) {
				optionMenuDialog.dismiss();
			} else if ("PlaceOrder".equals(selectedPosition)) {
				optionMenuDialog.dismiss();
				// Reset to "" and rebuilt as ",id" per checked stone. Example: ids 7 and 9 give
				// ",7,9".
				placeOrderStones = "";
				int tot_select = 0;
				for (int i = 0; i < item_list.size(); i++) {
					if (PairSearchAdapter.getChecked(i)) {
						tot_select++;
						HashMap<String,String> map=listAdapter.getItem(i);
						placeOrderStones = placeOrderStones.concat("," + map.get("stone_ref_no"));
					}
				}
				if (tot_select == 0) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							CONTEXT);
					LayoutInflater inflater1 = LayoutInflater.from(CONTEXT);
					View view = inflater1.inflate(R.layout.simplealert, null);

					final TextView msg = (TextView) view
							.findViewById(R.id.alert_message);

					final Button ok = (Button) view
							.findViewById(R.id.alert_ok);

					// Set Text
					msg.setText("Please select stone(s) to place order!");

					final AlertDialog alert = alertDialog
							.create();
					alert.setCancelable(false);
					alert.setView(view, 10, 10, 10, 10);

					ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
						}
					});
					alert.show();
				} else {
					// A comment dialog leads to a Yes/No confirmation, and "Yes" runs
					// confirmPurchase; the network is checked here and again in confirmPurchase.
					AlertDialog.Builder commentDialog = new AlertDialog.Builder(
							CONTEXT);

					@SuppressLint("InflateParams") View commentLayout = LayoutInflater.from(CONTEXT).inflate(
							R.layout.placeorder, null);

					final Button placeOrder = (Button) commentLayout
							.findViewById(R.id.place_order);
					Ordercomment = (EditText) commentLayout.findViewById(R.id.comment);
					
					final Button close=(Button) commentLayout.findViewById(R.id.close);

					commentDialog.setView(commentLayout);
					final AlertDialog alert = commentDialog.create();
					alert.setCancelable(false);
					alert.show();

					placeOrder.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isNetworkAvailable()) {
								alert.dismiss();
								AlertDialog.Builder msg = new AlertDialog.Builder(CONTEXT);
								msg.setTitle("Brightstone Trading");
								msg.setMessage("Are you sure you want to purchase selected stone(s)?");	
								msg.setNegativeButton("No",null);
								msg.setPositiveButton("Yes",confirmPurchase);
								msg.show();
							} else {
								Toast.makeText(CONTEXT,"Internet is not available", Toast.LENGTH_SHORT).show();
							}
						}
					});
					
					close.setOnClickListener(new OnClickListener() {				
						@Override
						public void onClick(View v) {
							alert.dismiss();						
						}
					});
				}
			} else if ("Reset".equals(selectedPosition)) {
				// Drops every filter, check and row, blanks all keys of parameter and reloads page
				// 1 of the unfiltered search; the token key is left as it is.
				optionMenuDialog.dismiss();
				Arrays.fill(PairSearchAdapter.chk, false);
				PairSearchAdapter.setSelected();
				item_list.clear();
				listAdapter.notifyDataSetChanged();
				horizontalListAdapter.notifyDataSetChanged();
				setAll(false);
				page_count="1";
				flag_loading = false;
				selected_para=null;
				for(int i=0;i<parameter.length;i++){
					search_para.put(parameter[i], "");
				}
				CallPairSearch();
			} else if ("ShareInfo".equals(selectedPosition)) {
				// Sharing needs between 1 and 5 checked stones; the radio choice then picks
				// images, video links, a text sheet or certificate links.
				optionMenuDialog.dismiss();
				ArrayList<HashMap<String,String>> stones=new ArrayList<HashMap<String,String>>();
				int tot_select = 0;
				for (int i = 0; i < item_list.size(); i++) {
					if (PairSearchAdapter.getChecked(i)) {
						tot_select++;
						stones.add(listAdapter.getItem(i));
					}
				}
				if (tot_select == 0) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							CONTEXT);
					LayoutInflater inflater1 = LayoutInflater.from(CONTEXT);
					View view = inflater1.inflate(R.layout.simplealert, null);
					final TextView msg = (TextView) view
							.findViewById(R.id.alert_message);
					final Button ok = (Button) view
							.findViewById(R.id.alert_ok);
					msg.setText("Please select stone(s) to share information!");
					final AlertDialog alert = alertDialog
							.create();
					alert.setCancelable(false);
					alert.setView(view, 10, 10, 10, 10);
					ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
						}
					});
					alert.show();
				} else if (tot_select > 5) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							CONTEXT);
					LayoutInflater inflater1 = LayoutInflater.from(CONTEXT);
					View view = inflater1.inflate(R.layout.simplealert, null);
					final TextView msg = (TextView) view
							.findViewById(R.id.alert_message);
					final Button ok = (Button) view
							.findViewById(R.id.alert_ok);
					msg.setText("You can select maximum 5 stones to share information!");
					final AlertDialog alert = alertDialog
							.create();
					alert.setCancelable(false);
					alert.setView(view, 10, 10, 10, 10);
					ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
						}
					});
					alert.show();
				} else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							CONTEXT);
					LayoutInflater inflater1 = LayoutInflater.from(CONTEXT);
					View view = inflater1.inflate(R.layout.shareinfo, null);
					final RadioGroup rg = (RadioGroup) view
							.findViewById(R.id.rg);
					final Button ok = (Button) view
							.findViewById(R.id.share_ok);
					final Button cancel=(Button) view.findViewById(R.id.share_cancel);
					final AlertDialog alert = alertDialog
							.create();
					alert.setView(view, 10, 10, 10, 10);

					alert.show();
					cancel.setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View v) {
							alert.dismiss();							
						}
					});
					ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
							Intent share = new Intent(Intent.ACTION_SEND);
							
							switch(rg.getCheckedRadioButtonId()){
							
							case R.id.image:
								ArrayList<HashMap<String,String>> list=new ArrayList<HashMap<String,String>>();
								String msg="";
								for(int i=0;i<stones.size();i++){
									// Only rows whose Image field is "true" and that hold an
									// image_url are passed to DownloadImage as stone_ref_no and
									// certi_no pairs; msg only marks that at least one matched.
									if(stones.get(i).get("Image").equalsIgnoreCase("true")){
										if(stones.get(i).get("image_url")!=null){
											HashMap<String,String> map=new HashMap<String,String>();
											map.put("stone_ref_no", stones.get(i).get("stone_ref_no"));
											map.put("certi_no", stones.get(i).get("certi_no"));
											msg=msg.concat("success");
											list.add(map);
										}
									}
								}
								if(!msg.equals("")){
									new DownloadImage().download(CONTEXT,list);
									Arrays.fill(PairSearchAdapter.chk, false);
									PairSearchAdapter.setSelected();
									setAll(false);
									listAdapter.notifyDataSetChanged();
									horizontalListAdapter.notifyDataSetChanged();
								}else{
									AlertDialog.Builder alertDialog = new AlertDialog.Builder(
											CONTEXT);
									LayoutInflater inflater = LayoutInflater.from(CONTEXT);
									View view1 = inflater.inflate(R.layout.simplealert, null);
									final TextView msg1 = (TextView) view1
											.findViewById(R.id.alert_message);
									final Button ok1 = (Button) view1
											.findViewById(R.id.alert_ok);
									msg1.setText("Sorry no image(s) available for selected stone(s) to share!");
									final AlertDialog alert = alertDialog
											.create();
									alert.setCancelable(false);
									alert.setView(view1, 10, 10, 10, 10);
									ok1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											alert.dismiss();
										}
									});
									alert.show();
								}
								break;
								
							case R.id.video:
								share.setType("text/plain");
								String str="";
								for(int i=0;i<stones.size();i++){
									// Lists a stone id and video link for each stone that has a
									// movie_url; with none, an alert replaces the share sheet.
									if(stones.get(i).get("movie_url")!=null){
										str=str.concat("\nStone ID : "+
											stones.get(i).get("stone_ref_no")+
											"\nVideo Link : "+
											stones.get(i).get("movie_url")+"\n");
									}
								}
								if(!str.equals("")){
									Arrays.fill(PairSearchAdapter.chk, false);
									PairSearchAdapter.setSelected();
									setAll(false);
									listAdapter.notifyDataSetChanged();
									horizontalListAdapter.notifyDataSetChanged();
									share.putExtra(Intent.EXTRA_TEXT, str);
									startActivity(Intent.createChooser(share,"Share via"));
								}else{
									AlertDialog.Builder alertDialog = new AlertDialog.Builder(
											CONTEXT);
									LayoutInflater inflater = LayoutInflater.from(CONTEXT);
									View view1 = inflater.inflate(R.layout.simplealert, null);
									final TextView msg1 = (TextView) view1
											.findViewById(R.id.alert_message);
									final Button ok1 = (Button) view1
											.findViewById(R.id.alert_ok);
									msg1.setText("Sorry no video link(s) available for selected stone(s) to share!");
									final AlertDialog alert = alertDialog
											.create();
									alert.setCancelable(false);
									alert.setView(view1, 10, 10, 10, 10);
									ok1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											alert.dismiss();
										}
									});
									alert.show();
								}
								break;
								
							case R.id.detail:
								share.setType("text/plain");
								String s="";
								// Builds one text block per stone; numeric fields are formatted to
								// two decimals, so they must parse as numbers, and image and video
								// links are added only when present.
								for(int i=0;i<stones.size();i++){
									String stone="";
									stone=stone.concat(
											"\nStone ID : "+stones.get(i).get("stone_ref_no")+
											"\nStatus : "+stones.get(i).get("status")+
											"\nLab : "+stones.get(i).get("lab")+
											"\nShape : "+stones.get(i).get("shape")+
											"\nCerti No : "+stones.get(i).get("certi_no")+
											"\nColor : "+stones.get(i).get("color")+
											"\nClarity : "+stones.get(i).get("clarity")+
											"\nCarat : "+String.format("%.2f", Double.parseDouble(stones.get(i).get("cts")))+
											"\nRap Price : "+String.format("%,.2f", Double.parseDouble(stones.get(i).get("cur_rap_rate")))+" $"+
											"\nRap Amount : "+String.format("%,.2f", Double.parseDouble(stones.get(i).get("rap_amount")))+" $"+
											"\nDiscount : "+String.format("%.2f", Double.parseDouble(stones.get(i).get("sales_disc_per")))+" %"+
											"\nNet Amount : "+String.format("%,.2f", Double.parseDouble(stones.get(i).get("net_amount")))+" $"+
											"\nCut : "+stones.get(i).get("cut")+
											"\nPolish : "+stones.get(i).get("polish")+
											"\nSymmetry : "+stones.get(i).get("symm")+
											"\nFluorescence : "+stones.get(i).get("fls")+
											"\nMeasurements : "+stones.get(i).get("measurement")+
											"\nDepth(%) : "+stones.get(i).get("depth_per")+
											"\nTable(%) : "+stones.get(i).get("table_per")+"\n"
											);
									if(stones.get(i).get("image_url")!=null){
										stone=stone.concat(
										"Image Link : "+stones.get(i).get("image_url")+"\n"
										);
									}
									if(stones.get(i).get("movie_url")!=null){
										stone=stone.concat(
										"Video Link : "+stones.get(i).get("movie_url")+"\n"
										);
									}
									s=s.concat(stone);
								}
								// Drops the first and last characters, the block's opening and
								// closing line breaks. Example: "\nStone ID : 5\n...\n" starts at
								// "Stone ID".
								s=s.substring(1, s.length()-1);
								Arrays.fill(PairSearchAdapter.chk, false);
								PairSearchAdapter.setSelected();
								setAll(false);
								listAdapter.notifyDataSetChanged();
								horizontalListAdapter.notifyDataSetChanged();
								share.putExtra(Intent.EXTRA_TEXT, s);
								startActivity(Intent.createChooser(share,"Share via"));
								break;
								
								case R.id.sharecerti:
								share.setType("text/plain");
								final StringBuilder cer=new StringBuilder();
								new AsyncTask<Void, Void, String>() {
									ProgressDialog pd;
							
									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										pd=new ProgressDialog(CONTEXT);
										pd.setMessage("Please wait...");
										pd.setTitle("Brightstone Trading");
										pd.setCancelable(false);
										pd.show();
									}
									
									@Override
									protected String doInBackground(Void... arg0) {
									
										// Each view_certi_url is probed with a GET, 10 s to
										// connect and 35 s to read, and only links answering 200
										// are kept; the first exception stops the loop and returns
										// its code.
										for(int i=0;i<stones.size();i++){
											if(stones.get(i).get("view_certi_url")!=null){
												HttpURLConnection con = null;
												try {
													URL url = new URL(stones.get(i).get("view_certi_url"));
													con = (HttpURLConnection) url.openConnection();
													con.setAllowUserInteraction(false);
													con.setConnectTimeout(10000);
													con.setReadTimeout(35000);
													con.setInstanceFollowRedirects(true);
													con.setRequestMethod("GET");
													con.connect();
													if(con.getResponseCode()==200){
														cer.append("\nStone ID : "+
																stones.get(i).get("stone_ref_no")+
																"\nPdf Link : "+
																stones.get(i).get("view_certi_url")+"\n");
													}
												} catch (ConnectTimeoutException e) {
													return "ConnectionTimeOut";
												} catch (SocketTimeoutException e) {
													return "RequestTimeOut";
												} catch (Exception e) {
													return "FAIL";
												} finally {
													// Closes the connection after each probe, on success
													// and on failure alike.
													if (con != null) {
														con.disconnect();
													}
												}
											}	
										}
										return "";
									}
									
									@Override
									protected void onPostExecute(String result) {
										pd.dismiss();
										if (result.equals("RequestTimeOut")) {
											AlertDialog.Builder alertDialog = new AlertDialog.Builder(
													CONTEXT);
											LayoutInflater inflater1 = LayoutInflater.from(CONTEXT);
											View view = inflater1.inflate(R.layout.simplealert, null);
											final TextView msg1 = (TextView) view
													.findViewById(R.id.alert_message);
											final Button ok1 = (Button) view
													.findViewById(R.id.alert_ok);
											msg1.setText("Request Timeout.\nPlease Try Again Later.");
											final AlertDialog alert = alertDialog
													.create();
											alert.setCancelable(false);
											alert.setView(view, 10, 10, 10, 10);
											ok1.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													alert.dismiss();
												}
											});
											alert.show();
										}else if(result.equalsIgnoreCase("ConnectionTimeOut")){
											AlertDialog.Builder alertDialog = new AlertDialog.Builder(
													CONTEXT);
											LayoutInflater inflater1 = LayoutInflater.from(CONTEXT);
											View view = inflater1.inflate(R.layout.simplealert, null);
											final TextView msg1 = (TextView) view
													.findViewById(R.id.alert_message);
											final Button ok1 = (Button) view
													.findViewById(R.id.alert_ok);
											msg1.setText("Could Not Connect To Server.\nPlease Try Again Later.");
											final AlertDialog alert = alertDialog
													.create();
											alert.setCancelable(false);
											alert.setView(view, 10, 10, 10, 10);
											ok1.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													alert.dismiss();
												}
											});
											alert.show();
										}else{
											// For "" or "FAIL" the links gathered before any
											// failure are shared; with none, an alert is shown.
											if(cer.length()>0){
												Arrays.fill(PairSearchAdapter.chk, false);
												PairSearchAdapter.setSelected();
												setAll(false);
												listAdapter.notifyDataSetChanged();
												horizontalListAdapter.notifyDataSetChanged();
												share.putExtra(Intent.EXTRA_TEXT, cer.toString());						
												startActivity(Intent.createChooser(share,"Share via"));
											}else{
												AlertDialog.Builder alertDialog = new AlertDialog.Builder(
														CONTEXT);
												LayoutInflater inflater = LayoutInflater.from(CONTEXT);
												View view1 = inflater.inflate(R.layout.simplealert, null);
												final TextView msg1 = (TextView) view1
														.findViewById(R.id.alert_message);
												final Button ok1 = (Button) view1
														.findViewById(R.id.alert_ok);
												msg1.setText("Sorry no pdf link(s) available for selected stone(s) to share!");
												final AlertDialog alert = alertDialog
														.create();
												alert.setCancelable(false);
												alert.setView(view1, 10, 10, 10, 10);
												ok1.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														alert.dismiss();
													}
												});
												alert.show();
											}
										}
									}
								}.execute();
								break;
							}
						}
					});
				}
			} else if ("Compare".equals(selectedPosition)) {
				// Comparing needs between 2 and 5 checked stones; the chosen rows go to
				// CompareActivity with "Activiy" set to "Pair".
				ArrayList<HashMap<String,String>> compare_list=new ArrayList<HashMap<String,String>>();
				int tot_select = 0;
				for (int i = 0; i < item_list.size(); i++) {
					if (PairSearchAdapter.getChecked(i)) {
						tot_select++;
						compare_list.add(listAdapter.getItem(i));
					}
				}
				if (tot_select == 0) {
					optionMenuDialog.dismiss();
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							CONTEXT);
					LayoutInflater inflater1 = LayoutInflater.from(CONTEXT);
					View view = inflater1.inflate(R.layout.simplealert, null);
					final TextView msg1 = (TextView) view
							.findViewById(R.id.alert_message);
					final Button ok1 = (Button) view
							.findViewById(R.id.alert_ok);
					msg1.setText("Please select stones to compare!");
					final AlertDialog alert = alertDialog
							.create();
					alert.setCancelable(false);
					alert.setView(view, 10, 10, 10, 10);
					ok1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
						}
					});
					alert.show();
				} 
				else if(tot_select<2){
					optionMenuDialog.dismiss();
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							CONTEXT);
					LayoutInflater inflater1 = LayoutInflater.from(CONTEXT);
					View view = inflater1.inflate(R.layout.simplealert, null);
					final TextView msg1 = (TextView) view
							.findViewById(R.id.alert_message);
					final Button ok1 = (Button) view
							.findViewById(R.id.alert_ok);
					msg1.setText("You must select atleast 2 stones to compare!");
					final AlertDialog alert = alertDialog
							.create();
					alert.setCancelable(false);
					alert.setView(view, 10, 10, 10, 10);
					ok1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
						}
					});
					alert.show();
				}
				else if(tot_select>5){
					optionMenuDialog.dismiss();
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							CONTEXT);
					LayoutInflater inflater1 = LayoutInflater.from(CONTEXT);
					View view = inflater1.inflate(R.layout.simplealert, null);
					final TextView msg1 = (TextView) view
							.findViewById(R.id.alert_message);
					final Button ok1 = (Button) view
							.findViewById(R.id.alert_ok);
					msg1.setText("You can select maximum 5 stones to compare!");
					final AlertDialog alert = alertDialog
							.create();
					alert.setCancelable(false);
					alert.setView(view, 10, 10, 10, 10);
					ok1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
						}
					});
					alert.show();
				}
				else {
					Intent compare = new Intent(CONTEXT,CompareActivity.class);
					compare.putExtra("compare_list", compare_list);
                    compare.putExtra("Activiy", "Pair");
					optionMenuDialog.dismiss();
					startActivity(compare);
				}
			} else if ("StoneSatus".equals(selectedPosition)) {
				// Joins the checked reference numbers with commas, for example [7, 9] becomes
				// "7,9"; with nothing checked StoneStatus opens without a StoneList extra.
				ArrayList<String> stone_list=new ArrayList<String>();
				for (int i = 0; i < item_list.size(); i++) {
					if (PairSearchAdapter.getChecked(i)) {
						stone_list.add(listAdapter.getItem(i).get("stone_ref_no"));
					}
				}
				optionMenuDialog.dismiss();
				Intent stone_status = new Intent(CONTEXT, StoneStatus.class);
				if (!stone_list.isEmpty()) {
					String stones = stone_list.toString().replace("[", "").replace("]", "").replace(" ", "").trim();
					stone_status.putExtra("StoneList", stones);
				}
				startActivity(stone_status);
			}
		}
	};

	// Converts the comma separated search parameters into value lists keyed by filter field
	HashMap<String,ArrayList<String>> extractPara(HashMap<String,String> para){
		String[] ar;
		ArrayList<String> shape,color,clarity,pointer,cut,polish,symm,fls,lab;
		ArrayList<String> pricepercts,netamount;
		shape=new ArrayList<String>();
		color=new ArrayList<String>();
		clarity=new ArrayList<String>();
		pointer=new ArrayList<String>();
		cut=new ArrayList<String>();
		polish=new ArrayList<String>();
		symm=new ArrayList<String>();
		fls=new ArrayList<String>();
		lab=new ArrayList<String>();
		pricepercts=new ArrayList<String>();
		netamount=new ArrayList<String>();
		
		HashMap<String,ArrayList<String>> m = new HashMap<String,ArrayList<String>>();
		
		// Each list field is split on commas, and its key is added only when the value is not "".
		// Example: Shape "RD,PR" gives shape=[RD, PR]. Every key read here must be present, which
		// CallPairSearch ensures.
		if(!para.get("Shape").equals("")){
		ar=para.get("Shape").split(",");
		for (int i = 0; i < ar.length; i++) {
			shape.add(ar[i]);
		}
		m.put("shape", shape);}
		
		if(!para.get("Color").equals("")){
		ar=para.get("Color").split(",");
		for (int i = 0; i < ar.length; i++) {
			color.add(ar[i]);
		}
		m.put("color", color);}
		
		if(!para.get("Clarity").equals("")){
		ar=para.get("Clarity").split(",");
		for (int i = 0; i < ar.length; i++) {
			clarity.add(ar[i]);
		}
		m.put("clarity", clarity);}
		
		if(!para.get("Pointer").equals("")){
		ar=para.get("Pointer").split(",");
		for (int i = 0; i < ar.length; i++) {
			pointer.add(ar[i]);
		}
		m.put("pointer", pointer);}
		
		if(!para.get("Cut").equals("")){
		ar=para.get("Cut").split(",");
		for (int i = 0; i < ar.length; i++) {
			cut.add(ar[i]);
		}
		m.put("cut", cut);}
		
		if(!para.get("Polish").equals("")){
		ar=para.get("Polish").split(",");
		for (int i = 0; i < ar.length; i++) {
			polish.add(ar[i]);
		}
		m.put("polish", polish);}
		
		if(!para.get("Symm").equals("")){
		ar=para.get("Symm").split(",");
		for (int i = 0; i < ar.length; i++) {
			symm.add(ar[i]);
		}
		m.put("symm", symm);}
		
		if(!para.get("Fls").equals("")){
		ar=para.get("Fls").split(",");
		for (int i = 0; i < ar.length; i++) {
			fls.add(ar[i]);
		}
		m.put("fls", fls);}
		
		if(!para.get("Lab").equals("")){
		ar=para.get("Lab").split(",");
		for (int i = 0; i < ar.length; i++) {
			lab.add(ar[i]);
		}
		m.put("lab", lab);}
		
		// A range is kept only when both ends are set. Example: FormPricePerCts "1000" with
		// ToPricePerCts "" leaves pricepercts out.
		if(!para.get("FormPricePerCts").equals("") && 
			!para.get("ToPricePerCts").equals("")){
		pricepercts.add(para.get("FormPricePerCts"));
		pricepercts.add(para.get("ToPricePerCts"));
		m.put("pricepercts", pricepercts);}
		
		if(!para.get("FormNetAmt").equals("") && 
				!para.get("ToNetAmt").equals("")){
			netamount.add(para.get("FormNetAmt"));
			netamount.add(para.get("ToNetAmt"));
			m.put("netamount", netamount);}

		// Returns an empty map when no list or range field is set, which CallPairSearch turns into
		// a null selected_para.
		return m;
	}
	
	/**
	 * Reverse of extractPara: writes each filter list back into search_para as a comma string,
	 * then blanks the list and range keys the filter map lacks. A null map leaves search_para
	 * unchanged.
	 */
	void joinPara(HashMap<String,ArrayList<String>> para){
		ArrayList<String> item=new ArrayList<String>();
		if(para!=null){
		for (String key:para.keySet()) {
			if (key.equals("shape")) {
				// ArrayList.toString with brackets and spaces removed. Example: [RD, PR] becomes
				// "RD,PR"; a space inside a value is removed as well.
				search_para.put("Shape",para.get(key).toString().replace("[","").replace("]","").replace(" ", "").trim());
				item.add("Shape");
			}
			if (key.equals("color")) {
				search_para.put("Color", para.get(key).toString().replace("[", "").replace("]", "").replace(" ", "").trim());
				item.add("Color");
			}
			if (key.equals("clarity")) {
				search_para.put("Clarity",	para.get(key).toString().replace("[", "").replace("]", "").replace(" ","").trim());
				item.add("Clarity");
			}
			if (key.equals("pointer")) {
				search_para.put("Pointer",para.get(key).toString().replace("[", "").replace("]", "").replace(" ","").trim());
				item.add("Pointer");
			}
			if (key.equals("cut")) {
				search_para.put("Cut",	para.get(key).toString().replace("[", "").replace("]", "").replace(" ", "").trim());
				item.add("Cut");
			}
			if (key.equals("polish")) {
				search_para.put("Polish",para.get(key).toString().replace("[", "").replace("]", "").replace(" ", "").trim());
				item.add("Polish");
			}
			if (key.equals("symm")) {
				search_para.put("Symm",	para.get(key).toString().replace("[", "").replace("]", "").replace(" ", "").trim());
				item.add("Symm");
			}
			if (key.equals("fls")) {
				search_para.put("Fls",	para.get(key).toString().replace("[", "").replace("]", "").replace(" ",	"").trim());
				item.add("Fls");
			}
			if (key.equals("lab")) {
				search_para.put("Lab",para.get(key).toString().replace("[", "").replace("]", "").replace(" ", "").trim());
				item.add("Lab");
			}
			if (key.equals("pricepercts")) {
				// Range lists must hold two entries, the lower bound first and the upper second.
				search_para.put("FormPricePerCts", para.get(key).get(0));
				item.add("FormPricePerCts");
				search_para.put("ToPricePerCts",para.get(key).get(1));
				item.add("ToPricePerCts");
			}
			if (key.equals("netamount")) {
				search_para.put("FormNetAmt", para.get(key).get(0));
				item.add("FormNetAmt");
				search_para.put("ToNetAmt",	para.get(key).get(1));
				item.add("ToNetAmt");
			}
		}
		
		// Blanks each key the new filter lacks, so a choice dropped in the filter screen does not
		// stay in the next request; keys outside these fields, such as StoneStatus, keep their
		// values.
		if(!item.contains("Shape")){
			search_para.put("Shape", "");
			item.add("Shape");
		}
		if(!item.contains("Color")){
			search_para.put("Color", "");
			item.add("Color");
		}
		if(!item.contains("Clarity")){
			search_para.put("Clarity", "");
			item.add("Clarity");
		}
		if(!item.contains("Pointer")){
			search_para.put("Pointer", "");
			item.add("Pointer");
		}
		if(!item.contains("Cut")){
			search_para.put("Cut", "");
			item.add("Cut");
		}
		if(!item.contains("Polish")){
			search_para.put("Polish", "");
			item.add("Polish");
		}
		if(!item.contains("Symm")){
			search_para.put("Symm", "");
			item.add("Symm");
		}
		if(!item.contains("Fls")){
			search_para.put("Fls", "");
			item.add("Fls");
		}
		if(!item.contains("Lab")){
			search_para.put("Lab", "");
			item.add("Lab");
		}
		if(!item.contains("FormPricePerCts")){				
			search_para.put("FormPricePerCts", "");
			item.add("FormPricePerCts");
			search_para.put("ToPricePerCts", "");
			item.add("ToPricePerCts");
		}
		if(!item.contains("FormNetAmt")){				
			search_para.put("FormNetAmt", "");
			item.add("FormNetAmt");
			search_para.put("ToNetAmt", "");
			item.add("ToNetAmt");
		}
		}
	}
	
	/**
	 * Full key set of a search request; CallPairSearch adds missing keys as "" and Reset blanks
	 * them all.
	 */
	String[] parameter={"StoneID","CertiNo","Shape","Pointer","Color","Clarity","Cut","Polish","Symm",
			"Fls","Lab","Inclusion","Natts","Shade","FromCts","ToCts","FormDisc",
			"ToDisc","FormPricePerCts","ToPricePerCts","FormNetAmt","ToNetAmt","FormDepth",
			"ToDepth","FormLength","ToLength","FormWidth","ToWidth","FormDepthPer","ToDepthPer",
			"FormTablePer","ToTablePer","HasImage","HasHDMovie","IsPromotion","StoneStatus"};
		
	/**
	 * True only when an active network exists and reports itself connected; getActiveNetworkInfo
	 * returns null when there is none.
	 */
	public Boolean isNetworkAvailable() {
	    ConnectivityManager conn =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo net= conn.getActiveNetworkInfo();
	    if (net!=null && net.isConnected()) {
	        return true;
	    }
	    return false;
	}
	
	//Disabled the back button
	@Override
	public void onBackPressed() {
		
	}
	
	/**
	 * Consumes every touch event that reaches the activity itself.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
