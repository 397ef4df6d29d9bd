/*
 * Shows the results of a diamond search page by page in a list view and a table view, and lets the
 * user select stones and act on them from buttons, an option-menu dialog and a slide-out
 * navigation menu. The search map arrives as the "param" extra; CallSearchDiamonds sends it with
 * the next page number to CallSoap.GetSearchDiamonds, parses the XML rows into maps and appends
 * them to item_list. Both adapters share item_list, and reaching the end of either list requests
 * the next page. Selection lives in static state on SingleSearchAdapter and the static select-all
 * button, and each action walks item_list by position to collect checked rows. Filter changes come
 * back through onNewIntent, are merged into the search map by joinPara, and restart the search
 * from page one.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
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
import android.widget.FrameLayout;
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
import org.w3c.dom.NodeList;

public class ResultDiamondsActivity extends Activity {
	
	/**
	 * Guards against overlapping page requests: it is set before a page load starts and cleared
	 * when the load finishes or fails. It is also set when every row has been loaded, so further
	 * scrolling asks for nothing until a reset clears it.
	 */
	private boolean flag_loading = false;
	/**
	 * The activity itself, kept so anonymous listeners and tasks can pass it wherever a Context is
	 * needed.
	 */
	private Context CONTEXT = this;
	/**
	 * Every loaded row, one map of XML element name to trimmed text per stone; both adapters are
	 * built on this same list, so it must only be changed in place.
	 */
	ArrayList<HashMap<String,String>> item_list= new ArrayList<HashMap<String,String>>();
	/**
	 * Both adapters are notified after every change to item_list or to the checked state, because
	 * either view may be the one on screen.
	 */
	private SingleSearchAdapter horizontalAdapter;
	private SingleSearchAdapter resultAdapter;
	/**
	 * Request parameters sent to the search call; it is replaced by the launching intent's "param"
	 * map in onCreate and later also carries the "token" entry.
	 */
	HashMap<String, String> search_para = new HashMap<String, String>();
	/**
	 * Filter values grouped by lowercase key, as built by extractPara; null when no filter value
	 * is set, and passed as-is to FilterActivity.
	 */
	HashMap<String, ArrayList<String>> selected_para;
	/**
	 * 1 while the slide-out menu is open and 0 while it is closed; the touch listener only drags
	 * the layout while this is 1.
	 */
	int sliderOpen = 0;

	private ListView result_list,hori_list;
	private TextView totalText;
	/**
	 * Total stone count from the last TOT_PCS element; it starts at "0", so before any reply the
	 * paging check sees nothing more to load.
	 */
	String tot_pc = "0";
	/**
	 * Holds the TOT_PAGE text of the last reply.
	 */
	String page="0";
	/**
	 * Page number of the most recent request, kept as text; it rises by one on each scroll-driven
	 * load and falls back by one when that load fails.
	 */
	String page_count="1";
	/**
	 * Error elements of the last search reply, assigned on the background thread and read in
	 * onPostExecute.
	 */
	NodeList error;
	private SlidingDrawer slider;
	private MyLayout mainLayout;
	private TextView menu_title;
	private Button menu_home,menu_stoneSearch,menu_pairSearch;
	private Button menu_quick,menu_recent,menu_trade;
	private Button menu_about,menu_contact,menu_logout;
	private Button menu_holdtrans,menu_reltrans,menu_publishmsg;
	private Button menu_manageuser,menu_cart,menu_orderh,menu_revise;
	private Button menu_manageprofile,menu_managepass,menu_upcoming;
	private Button menu_ptrace,menu_calendar,menu_media;

	private SharedPreferences loginPrefs;

	private ImageButton filter;
	private ImageButton optionmenu;

	private ImageButton tableview,summary;
	/**
	 * Static so the static setAll and getAll can reach it; it points at the button of the most
	 * recently created instance of this screen.
	 */
	public static ImageButton selectall;

	/**
	 * Static so the static updateValue can set the selection count without an activity reference.
	 */
	private static TextView selection_count;


	/**
	 * Every key in this array is filled with "" in search_para before each request if it is
	 * missing, so extractPara can call get and equals on these keys without meeting null.
	 */
	String[] parameter = new String[] { "StoneID", "CertiNo", "Shape",
			"Pointer", "Color", "Clarity", "Cut", "Polish", "Symm", "Fls",
			"Lab", "Inclusion", "Natts", "Shade", "FromCts", "ToCts","FormDisc","ToDisc",
			"FormPricePerCts","ToPricePerCts","FormNetAmt","ToNetAmt","FormDepth","ToDepth","FormLength","ToLength",
			"FormWidth","ToWidth","FormDepthPer","ToDepthPer","FormTablePer","ToTablePer",
			"HasImage","HasHDMovie","IsPromotion","UserCommments", "Status" };



	/**
	 * Bottom dialog built once in onCreate from the left_menu layout; each of its entries routes
	 * to btnclickListener by view tag.
	 */
	private Dialog optionMenuDialog;
	private TextView opmenu_email,opmenu_sstatus,opmenu_status,opmenu_share;
	private TextView opmenu_clear,opmenu_compare,opmenu_cancel;
	private TextView opmenu_placeorder,opmenu_reset;
	private View  place_div,reset_div,sstatus_div,share_div,compare_div;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout and listeners are wired before the first search starts at the end of this method,
		// because that search calls both adapters when its reply arrives.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_diamonds);
		// On API levels above 9 this relaxes the main thread's policy to permit everything, so
		// StrictMode raises no check for disk or network work there.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		/*
		 * Handle Exception Log
		 */
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread arg0, Throwable arg1) {
				// Installed as the default handler for every thread in the process: the stack
				// trace is turned into a string and passed, with the stored user name, to
				// CallSoap.SendErrorMail, after which the process kills itself.
				Writer result = new StringWriter();
				PrintWriter printWriter = new PrintWriter(result);
				arg1.printStackTrace(printWriter);
				String stacktrace = result.toString();
				printWriter.close();
				SharedPreferences loginPrefs = getApplicationContext().getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
				String user = loginPrefs.getString("User", "");
				CallSoap.SendErrorMail(CONTEXT, arg1.getMessage(), stacktrace, user);
				android.os.Process.killProcess(android.os.Process.myPid());


			}
		});

		// Views are looked up before any listener below is attached, since the listeners capture
		// these fields.
		result_list = (ListView)findViewById(R.id.result_diamonds_list); 
		hori_list = (ListView)findViewById(R.id.result_horilist);
		Button btnmodify = (Button)findViewById(R.id.result_modify);
		Button btnaddtocart = (Button)findViewById(R.id.result_addtocart);
		tableview = (ImageButton)findViewById(R.id.result_tableview);
		summary = (ImageButton)findViewById(R.id.result_summary);
		selection_count = (TextView)findViewById(R.id.result_count);
		filter = (ImageButton)findViewById(R.id.rd_filter);
		optionmenu = (ImageButton)findViewById(R.id.rd_optionmenu);
		mainLayout = (MyLayout) findViewById(R.id.resultdiamonds_layout);
		// The initial closed state, 0, is handed to MyLayout.setA here, and every later open or
		// close passes the new value the same way.
		MyLayout.setA(sliderOpen);
		final FrameLayout overlay = (FrameLayout) findViewById(R.id.overlay);
		totalText = (TextView) findViewById(R.id.rd_totalstone);
		selectall = (ImageButton)findViewById(R.id.result_checkall);
		ImageButton menubtn = (ImageButton)findViewById(R.id.rd_menu_button);
		slider = (SlidingDrawer) findViewById(R.id.resultdiamonds_navigation);


		//Option Menu Dialog
		optionMenuDialog = new Dialog(ResultDiamondsActivity.this, R.style.Dialog);
		// The dialog's window attributes are taken so the menu can be anchored to the bottom
		// centre of the screen.
		Window window = optionMenuDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		LayoutInflater inflater = LayoutInflater.from(CONTEXT);
		View menuview =inflater.inflate(R.layout.left_menu, null);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		optionMenuDialog.setContentView(menuview);
		opmenu_email = (TextView) menuview.findViewById(R.id.optionmenu_email);
		opmenu_sstatus = (TextView) menuview.findViewById(R.id.optionmenu_sstatus);
		opmenu_status = (TextView)menuview.findViewById(R.id.optionmenu_status);
		opmenu_share =  (TextView) menuview.findViewById(R.id.optionmenu_share);
		opmenu_clear =  (TextView) menuview.findViewById(R.id.optionmenu_clear);
		opmenu_compare =  (TextView) menuview.findViewById(R.id.optionmenu_compare);
		opmenu_cancel =  (TextView) menuview.findViewById(R.id.optionmenu_cancel);
		opmenu_placeorder = (TextView) menuview.findViewById(R.id.optionmenu_placeorder);
		opmenu_reset = (TextView) menuview.findViewById(R.id.optionmenu_reset);
		place_div = menuview.findViewById(R.id.div_placeorder);
		reset_div = menuview.findViewById(R.id.div_reset);
		sstatus_div = menuview.findViewById(R.id.div_sstatus);
		share_div = menuview.findViewById(R.id.div_share);
		compare_div = menuview.findViewById(R.id.div_compare);
		// Place order, reset, share and compare are forced visible for everyone here; the role
		// checks further down may hide some entries again.
		opmenu_placeorder.setVisibility(View.VISIBLE);
		opmenu_reset.setVisibility(View.VISIBLE);
		place_div.setVisibility(View.VISIBLE);
		reset_div.setVisibility(View.VISIBLE);
		opmenu_share.setVisibility(View.VISIBLE);
		share_div.setVisibility(View.VISIBLE);
		opmenu_compare.setVisibility(View.VISIBLE);
		compare_div.setVisibility(View.VISIBLE);
		// All option-menu entries share btnclickListener, which tells them apart by the tag set on
		// each view.
		opmenu_email.setOnClickListener(btnclickListener);
		opmenu_sstatus.setOnClickListener(btnclickListener);
		opmenu_status.setOnClickListener(btnclickListener);
		opmenu_share.setOnClickListener(btnclickListener);
		opmenu_clear.setOnClickListener(btnclickListener);
		opmenu_compare.setOnClickListener(btnclickListener);
		opmenu_cancel.setOnClickListener(btnclickListener);
		opmenu_placeorder.setOnClickListener(btnclickListener);
		opmenu_reset.setOnClickListener(btnclickListener);


		/*Slider*/
		menubtn.setOnClickListener(new OnClickListener() {
			// Toggles the drawer and shifts the main layout by the drawer's width when opening, or
			// back to x = 0 when closing, keeping sliderOpen in step.
			public void onClick(View v) {
				if (slider.isOpened()) {
					slider.close();
					mainLayout.setX(0);
					sliderOpen = 0;
					MyLayout.setA(sliderOpen);
				} else {
					slider.open();
					mainLayout.setX(slider.getWidth());
					sliderOpen = 1;
					MyLayout.setA(sliderOpen);
				}
			}
		});
		// Lets the user drag the shifted layout back while the drawer is open; with the drawer
		// closed the listener returns false so touches pass through.
		mainLayout.setOnTouchListener(new OnTouchListener() {
			private float startX;
			private float endX;
			float dx,xpos;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (sliderOpen == 1) {
					int action = event.getActionMasked();
					switch (action) {
					case (MotionEvent.ACTION_DOWN):
						// dx is the offset between the view's left edge and the finger, so later
						// moves keep the layout under the finger; xpos records the open position
						// as the right bound.
						dx = v.getX() - event.getRawX();
						startX = event.getRawX();
						xpos = mainLayout.getX();
						return true;
					case (MotionEvent.ACTION_MOVE):
						// Moves that would put the layout right of its open position or left of
						// zero are ignored but still consumed, so the layout stays within 0..xpos.
						if(((event.getRawX() + dx) > xpos)|| ((event.getRawX() + dx)<0))
						{
							return true;
						}
						v.setX(event.getRawX() + dx);
						return true;
					case (MotionEvent.ACTION_UP):
						endX = event.getRawX();
						// A release less than 5 pixels from the press counts as a tap on the
						// shifted layout and closes the drawer.
						if (Math.abs(startX - endX) < 5) {
							slider.close();
							mainLayout.setX(0);
							sliderOpen = 0;
							MyLayout.setA(sliderOpen);
							break;
						}
						// Otherwise the layout snaps by its final position. With xpos 300, a
						// release that leaves it at 120 closes the drawer; one at 200 reopens it
						// at 300.
						if (((event.getRawX() + dx)) < (xpos / 2)) {
							slider.close();
							mainLayout.setX(0);
							sliderOpen = 0;
							MyLayout.setA(sliderOpen);
						}
						else {
							slider.open();
							mainLayout.setX(xpos);
							sliderOpen = 1;
							MyLayout.setA(sliderOpen);
						}
						break;
					}
					return false;
				}
				else {
					return false;
				}
			}
		});
		/*Menu*/
		menu_title = (TextView) findViewById(R.id.rd_user);
		// Each menu button carries a numeric tag that menuListener turns into the screen to open.
		menu_home = (Button) findViewById(R.id.rd_menu_home);
		menu_stoneSearch = (Button) findViewById(R.id.rd_menu_ss);
		menu_pairSearch = (Button) findViewById(R.id.rd_menu_ps);
		menu_quick = (Button) findViewById(R.id.rd_menu_qs);
		menu_cart = (Button) findViewById(R.id.rd_menu_mycart);
		menu_orderh = (Button) findViewById(R.id.rd_menu_ohistory);
		menu_revise = (Button) findViewById(R.id.rd_menu_rp);
		menu_recent = (Button) findViewById(R.id.rd_menu_rs);
		menu_trade = (Button) findViewById(R.id.rd_menu_tradeshow);
		menu_about = (Button) findViewById(R.id.rd_menu_atg);
		menu_contact = (Button) findViewById(R.id.rd_menu_contact);
		menu_logout = (Button) findViewById(R.id.rd_menu_logout);
		menu_holdtrans = (Button) findViewById(R.id.rd_menu_holdtrans);
		menu_reltrans = (Button) findViewById(R.id.rd_menu_reltrans);
		menu_publishmsg = (Button) findViewById(R.id.rd_menu_publushmsg);
		menu_manageuser = (Button) findViewById(R.id.rd_menu_manageuser);
		menu_manageprofile = (Button) findViewById(R.id.rd_menu_manageprofile);
		menu_managepass = (Button) findViewById(R.id.rd_menu_managepass);
		menu_upcoming = (Button) findViewById(R.id.rd_menu_upcoming);
		menu_ptrace = (Button) findViewById(R.id.rd_menu_ptrace);
		menu_calendar =  (Button) findViewById(R.id.rd_menu_calendar);
		menu_media = (Button) findViewById(R.id.rd_menu_media);

		// One shared listener handles every menu entry; adding an entry needs a new numeric tag
		// and a matching case in menuListener.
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



		btnmodify.setOnClickListener(btnclickListener);
		btnaddtocart.setOnClickListener(btnclickListener);	

		// The "UserLogin" preferences hold the user name, role flags and session token that this
		// screen reads.
		loginPrefs = getApplicationContext().getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
		menu_title.setText("Hello," + loginPrefs.getString("User",null));
		// Role flags are applied in order admin, employee, guest, and each later block overrides
		// the earlier ones; a user flagged both admin and employee ends with user management,
		// message publishing and packet trace hidden.
		if(loginPrefs.getString("IsAdmin",null) != null && loginPrefs.getString("IsAdmin",null).equalsIgnoreCase("1")){
			menu_holdtrans.setVisibility(View.VISIBLE);
			menu_reltrans.setVisibility(View.VISIBLE);
			menu_publishmsg.setVisibility(View.VISIBLE);
			menu_manageuser.setVisibility(View.VISIBLE);
			menu_ptrace.setVisibility(View.VISIBLE);
			opmenu_sstatus.setVisibility(View.VISIBLE);
			sstatus_div.setVisibility(View.VISIBLE);
		}

		// Employees keep hold and release transactions and the stone status entry but lose user
		// management, message publishing and packet trace.
		if(loginPrefs.getString("IsEmp",null) != null && loginPrefs.getString("IsEmp",null).equalsIgnoreCase("1")){
			menu_manageuser.setVisibility(View.GONE);
			menu_holdtrans.setVisibility(View.VISIBLE);
			menu_reltrans.setVisibility(View.VISIBLE);
			menu_publishmsg.setVisibility(View.GONE);
			menu_ptrace.setVisibility(View.GONE);
			opmenu_sstatus.setVisibility(View.VISIBLE);
			sstatus_div.setVisibility(View.VISIBLE);
		}

		// Guests lose cart, orders, profile and password screens, recent searches, add-to-cart and
		// place order, and are greeted as Guest instead of by name.
		if(loginPrefs.getString("IsGuest",null) != null && loginPrefs.getString("IsGuest",null).equalsIgnoreCase("1")){
			menu_holdtrans.setVisibility(View.GONE);
			menu_reltrans.setVisibility(View.GONE);
			menu_publishmsg.setVisibility(View.GONE);
			menu_manageuser.setVisibility(View.GONE);
			menu_managepass.setVisibility(View.GONE);
			menu_manageprofile.setVisibility(View.GONE);
			menu_cart.setVisibility(View.GONE);
			menu_orderh.setVisibility(View.GONE);
			menu_recent.setVisibility(View.GONE);
			menu_title.setText("Hello," + "Guest");
			btnaddtocart.setVisibility(View.GONE);
			opmenu_placeorder.setVisibility(View.GONE);
			place_div.setVisibility(View.GONE);

		}

		// The button's selected state is the select-all flag; a tap flips it and sets every loaded
		// position checked or unchecked to match.
		selectall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the flag was on, every position is unchecked; the selection count is
				// refreshed through setSelected and both views redrawn. With no rows loaded only
				// the icon changes.
				if(ResultDiamondsActivity.getAll()){
					ResultDiamondsActivity.setAll(false);
					selectall.setImageResource(R.drawable.unchkbox);
					if(item_list.size()!= 0)
					{
						for (int index = 0; index < item_list.size(); index++) {
							SingleSearchAdapter.setChecked(index, false);
						}
						SingleSearchAdapter.setSelected();
						resultAdapter.notifyDataSetChanged();
						horizontalAdapter.notifyDataSetChanged();
					}
				}
				else{
					ResultDiamondsActivity.setAll(true);
					selectall.setImageResource(R.drawable.chkbox);
					if(item_list.size()!= 0)
					{
						for (int index = 0; index < item_list.size(); index++) {
							SingleSearchAdapter.setChecked(index, true);
						}
						SingleSearchAdapter.setSelected();
						resultAdapter.notifyDataSetChanged();
						horizontalAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		// Switches between the list view and the horizontal table; the button's selected state
		// records that the table is showing.
		tableview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HorizontalScrollView hori = (HorizontalScrollView)findViewById(R.id.result_scroll);
				// Both adapters share item_list, so switching views only changes visibility and
				// redraws; no data is reloaded.
				if(tableview.isSelected()){
					tableview.setSelected(false);
					tableview.setImageResource(R.drawable.grid);
					result_list.setVisibility(View.VISIBLE);
					hori.setVisibility(View.GONE);
					if(item_list.size()!= 0)
					{
						horizontalAdapter.notifyDataSetChanged();
						resultAdapter.notifyDataSetChanged();
					}

				}
				else{
					tableview.setSelected(true);
					tableview.setImageResource(R.drawable.list_icon);
					result_list.setVisibility(View.GONE);
					hori.setVisibility(View.VISIBLE);
					if(item_list.size()!= 0)
					{
						horizontalAdapter.notifyDataSetChanged();
						resultAdapter.notifyDataSetChanged();
					}
				}

			}
		});
		// Opens the filter screen with the current grouped filter values; the changed filters
		// return through onNewIntent with Type "filter".
		filter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CONTEXT, FilterActivity.class);
				intent.putExtra("SelectedParameter", selected_para);
				intent.putExtra("Calling", "resultdiamond");
				startActivity(intent);
			}
		});
		optionmenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				optionMenuDialog.show();

			}
		});
		/*Overlay */
		overlay.setOnClickListener(new OnClickListener() {
			// The overlay is shown only on the first connected run; tapping it hides it and starts
			// the first search, which was held back until then.
			@Override
			public void onClick(View arg0) {

				overlay.setVisibility(View.GONE);
				CallSearchDiamonds();

			}
		});
		/*Set Adapter*/
		resultAdapter = new SingleSearchAdapter(CONTEXT, item_list, 1);
		// Both adapters wrap the same item_list and differ only in their third argument, 1 for the
		// list and 2 for the table.
		result_list.setAdapter(resultAdapter);

		horizontalAdapter = new SingleSearchAdapter(CONTEXT, item_list, 2);
		hori_list.setAdapter(horizontalAdapter);

		/*Get Search parameter From Calling Parent*/
		search_para = (HashMap<String, String>) getIntent().getSerializableExtra("param");

		/*On scroll Listener For Listview*/ 
		result_list.setOnScrollListener(new OnScrollListener() {
			// Nothing happens when the scroll state changes; paging is driven from onScroll.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {


			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible and the list is not empty. With 40 rows
				// loaded and tot_pc "120", page_count goes from "2" to "3" and the next page is
				// requested.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount!=0) {
					// parseInt throws on text that is not a number, so tot_pc must stay numeric.
					if ( (item_list.size() <  Integer.parseInt(tot_pc)) ){
						if (!flag_loading) {
							flag_loading = true;
							page_count = String.valueOf(Integer.parseInt(page_count)+1);
							CallSearchDiamonds();
						}
					}
					else{

						// All rows are already loaded, so the flag blocks further requests until a
						// reset such as filter, status or Reset clears it.
						flag_loading = true;
					}
				}
			}
		});
		/*On scroll Listener For Horizontal(Table) List View*/ 
		hori_list.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Same paging rule as the list view, so reaching the end of either view loads the
				// next page once.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount!=0 ) {
					if ( (item_list.size() <  Integer.parseInt(tot_pc)) ){
						if (!flag_loading) {
							flag_loading = true;
							page_count = String.valueOf(Integer.parseInt(page_count)+1);
							CallSearchDiamonds();
						}
					}
					else{
						flag_loading = true;
					}
				}
			}
		});

		summary.setOnClickListener(btnclickListener);

		// The overlay starts hidden; it is shown below only on the first connected run.
		overlay.setVisibility(View.GONE);
		// The field now holds the default preferences, used only for the overlay flag; every later
		// read of the token or roles reloads the "UserLogin" preferences first.
		loginPrefs = PreferenceManager.getDefaultSharedPreferences(CONTEXT);
		if(isNetworkAvailable())
		{
			// OverlayDisplayed is stored on the first connected run, so the overlay appears once
			// per install and the search waits for the user to tap it.
			if(!loginPrefs.getBoolean("OverlayDisplayed", false))
			{
				overlay.setVisibility(View.VISIBLE);
				SharedPreferences.Editor shEditor = loginPrefs.edit();
				shEditor.putBoolean("OverlayDisplayed", true);
				shEditor.apply();

			}
			else{
				overlay.setVisibility(View.GONE);
				CallSearchDiamonds();
			}
		} else {
			CallSoap.DisplayNoInternet(CONTEXT);
		}


	}

	/**
	 * Call Web Service And Put Result In ArrayList
	 */

	void CallSearchDiamonds() {
		// Without a network this only shows the no-internet message and changes no paging state.
		if(isNetworkAvailable()) {
		    // Missing keys are filled with "", so the reply is requested with every known
		    // parameter and extractPara never meets a missing key.
		    for (int i = 0; i < parameter.length; i++) {
		      if (!search_para.containsKey(parameter[i])) {
		        search_para.put(parameter[i], "");
		      }
		    }
			// selected_para becomes null when no filter value is set, so the filter screen then
			// receives a null extra.
			if(!extractPara(search_para).isEmpty())
			  selected_para = extractPara(search_para);
			else
			  selected_para=null;
			// Runs one page request off the main thread; rows gather in new_items and are appended
			// to item_list on the main thread only when the reply succeeds.
			new AsyncTask<Void, Void, String>() {
				ProgressDialog pd;
				final ArrayList<HashMap<String,String>> new_items = new ArrayList<HashMap<String,String>>();
				@Override
				protected String doInBackground(Void... params) {
					CallSoap aSoap = new CallSoap();
					// The token is read fresh for each request, so a token stored after this
					// screen was created is still sent.
					loginPrefs = getApplicationContext().getSharedPreferences(
							"UserLogin", Context.MODE_PRIVATE);
					String tokenid = loginPrefs.getString("TokenID",null);
					try{
						// The token travels inside search_para, so the map sent to other screens
						// also carries it.
						search_para.put("token", tokenid);
						InputStream aPayload =  aSoap.GetSearchDiamonds(search_para,page_count);

						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						dbf.setIgnoringElementContentWhitespace(true);
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc =  db.parse(aPayload);
						doc.getDocumentElement().normalize();
						// Any Error element in the reply is treated later as an ended session.
						error = doc.getElementsByTagName("Error");
						if(doc.getElementsByTagName("TOT_PAGE").getLength()>0)
							page = doc.getElementsByTagName("TOT_PAGE").item(0).getTextContent();
						if(doc.getElementsByTagName("TOT_PCS").getLength()>0)
							tot_pc = doc.getElementsByTagName("TOT_PCS").item(0).getTextContent();
						// Each Table element is one stone; its child elements become the keys of
						// that stone's map.
						NodeList nodes = doc.getElementsByTagName("Table");
						if(nodes != null && nodes.getLength()>0){
							for(int i=0;i<nodes.getLength();i++)
							{
								HashMap<String, String> temp_item_list = new HashMap<String, String>();
								NodeList temp_list = nodes.item(i).getChildNodes();
								for(int j=0;j < temp_list.getLength();j++)
								{
									// Whitespace text nodes between elements are named "#text" and
									// are skipped, so only element children become keys.
									if(!"#text".equals(temp_list.item(j).getNodeName()))
									{
										String nodeName = temp_list.item(j).getNodeName();
										String nodeval = temp_list.item(j).getTextContent();
										temp_item_list.put(nodeName.trim(), nodeval.trim());
									}
								}
								// Rows are collected here and appended to item_list in onPostExecute,
								// never replaced, so later pages add to earlier ones. Any action that
								// starts a new search must clear item_list and set page_count back to
								// "1" first.
								new_items.add(temp_item_list);
							}
						}

						// Timeouts return their own markers; any other failure returns the
						// exception text, which onPostExecute handles as a generic failure.
						return "SUCCESS";
					} catch (SocketTimeoutException e) { 
						return  "RequestTimeout";
					} catch (ConnectTimeoutException e) { 
						return  "ConnectionTimeOut";
					} catch(Exception e){
						return e.toString();
					}
				}

				@Override
				protected void onPreExecute() {
					pd = new ProgressDialog(CONTEXT);
					pd.setMessage("Please wait...");
					pd.setTitle("Brilliant Stones");
					pd.setCancelable(false);
					pd.show();
				}
				@Override
				protected void onPostExecute(String result) {
					// On a timeout both views scroll back to the top and page_count steps back
					// one, so the next scroll retries the same page; "1" is never lowered.
					if(result.equals("RequestTimeout")){
						pd.dismiss();
						CallSoap.DisplayAlert(CONTEXT, "Request Timeout.\nPlease Try Again Later.");
						result_list.smoothScrollToPosition(0);
						hori_list.smoothScrollToPosition(0);
						// With page_count "3" after a failed load it returns to "2", and the next
						// scroll to the end asks for "3" again.
						if (Integer.parseInt(page_count) > 1) page_count = String.valueOf(Integer.parseInt(page_count)-1);
						flag_loading = false;
					}
					else  if (result.equalsIgnoreCase("ConnectionTimeOut")) {
						pd.dismiss();
						result_list.smoothScrollToPosition(0);
						hori_list.smoothScrollToPosition(0);
						CallSoap.DisplayAlert(CONTEXT, "Could Not Connect To Server.\nPlease Try Again Later.");
						if (Integer.parseInt(page_count) > 1) page_count = String.valueOf(Integer.parseInt(page_count)-1);
						flag_loading = false;
					}
					else  if(error !=null && error.getLength()>0)
					{
						// An Error element ends the session: the token, user and admin flag are
						// removed and the login screen is opened with CLEAR_TOP.
						pd.dismiss();
						Intent intent = new Intent(CONTEXT, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						SharedPreferences.Editor editor1 =
								getSharedPreferences("UserLogin", Context.MODE_PRIVATE).edit(); 
						editor1.remove("TokenID");
						editor1.remove("User");
						editor1.remove("IsAdmin");
						editor1.commit();
						startActivity(intent);
					}
					else  if(result.equalsIgnoreCase("SUCCESS"))
					{
						// Rows are appended, so the count below grows page by page, for example
						// "Total 40 out of 120".
						item_list.addAll(new_items);
						if(item_list.size()>0)
						{
							totalText.setVisibility(View.VISIBLE);


							// The count shows rows loaded so far against the server total, not the
							// size of the current page.
							totalText.setText("Total " + item_list.size() + " out of " + tot_pc);

							resultAdapter.notifyDataSetChanged();
							horizontalAdapter.notifyDataSetChanged();
							flag_loading = false;
							pd.dismiss();
						}
						else{
							pd.dismiss();
							totalText.setVisibility(View.GONE);
							CallSoap.DisplayAlert(CONTEXT, "Your Search Result has 0 Stones.\nPlease Search Again More Precisely");
						}
					}
					else {
						// Any other result, such as a parse failure, steps page_count back and
						// clears the loading flag so the next scroll can try again.
						pd.dismiss();
						if (Integer.parseInt(page_count) > 1) page_count = String.valueOf(Integer.parseInt(page_count)-1);
						flag_loading = false;
						CallSoap.DisplayAlert(CONTEXT, "Please Try Again");
					}
				}
			}.execute();
		}
		else{
			CallSoap.DisplayNoInternet(CONTEXT);
		}
	}


	/**
	 * Handles every action button and option-menu entry, choosing the action from the clicked
	 * view's tag string; an unknown tag does nothing.
	 */
	View.OnClickListener btnclickListener = new OnClickListener() {
		StringBuilder emailstones = new StringBuilder();
		// Stone list for an order, rebuilt each time Place Order is chosen and read later when the
		// purchase is confirmed.
		String placeOrderStones=",";
		private EditText Ordercomment;
		private String comm;
		// Runs when the user confirms a purchase; it depends on Place Order having built
		// placeOrderStones and the comment field first.
		DialogInterface.OnClickListener confirmPurchase = new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int which) {
				if (isNetworkAvailable()) {
					loginPrefs = getApplicationContext().getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
					final String tokenID = loginPrefs.getString("TokenID", null);
					// The comment comes from the field of the most recent Place Order dialog.
					comm = Ordercomment.getText().toString();
					if (comm == null) {
						comm = "";
					}
					dialog.dismiss();
					new AsyncTask<Void, Void, String>() {
						private ProgressDialog pd;
						NodeList ordererror, ordermsg;

						@Override
						protected void onPreExecute() {
							// Task Started Show the Progress Bar
							pd = new ProgressDialog(CONTEXT);
							pd.setMessage("Please wait...");
							pd.setTitle("Brilliant Stones");
							pd.setCancelable(false);
							pd.show();
							super.onPreExecute();
						}

						@Override
						protected String doInBackground(Void... params) {
							CallSoap aSoap = new CallSoap();
							try {
								// Sends the comma-joined stones, the comment and the token; the
								// reply's Error and Message elements decide what the user sees.
								InputStream aPayload = aSoap.ConfirmOrder(placeOrderStones, comm, tokenID);
								DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
								dbf.setIgnoringElementContentWhitespace(true);
								DocumentBuilder db = dbf.newDocumentBuilder();
								Document doc = db.parse(aPayload);
								doc.getDocumentElement().normalize();
								ordererror = doc.getElementsByTagName("Error");
								ordermsg = doc.getElementsByTagName("Message");
								return "";
							} catch (SocketTimeoutException e) {
								return "RequestTimeOut";
							} catch (ConnectTimeoutException e) {
								return "ConnectionTimeOut";
							} catch (Exception e) {
								// Any other failure returns "", leaving the error and message
								// lists unset, so the user gets "Please Try Again".
								return "";
							}
						}

						@Override
						protected void onPostExecute(String response) {
							// If the activity is already destroyed, or finishing on older
							// releases, the result is dropped so no dialog is shown on a dead
							// window.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
								if (isDestroyed()) {
									return;
								}
							} else {
								if (isFinishing()) {
									return;
								}
							}
							if (response.equals("RequestTimeOut")) {
								pd.dismiss();
								AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
								LayoutInflater inflater = LayoutInflater.from(CONTEXT);
								View layout = inflater.inflate(R.layout.simplealert, null);
								final TextView alert_message = (TextView) layout.findViewById(R.id.alert_message);
								final Button alert_ok = (Button) layout.findViewById(R.id.alert_ok);
								alert_message.setText("Request Timeout.\nPlease Try Again Later.");
								final AlertDialog alertDialog = builder.create();
								alertDialog.setCancelable(false);
								alertDialog.setView(layout, 10, 10, 10, 10);
								alert_ok.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
									}
								});
								alertDialog.show();
							}
							else if (response.equalsIgnoreCase("ConnectionTimeOut")) {
								pd.dismiss();
								AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
								LayoutInflater inflater = LayoutInflater.from(CONTEXT);
								View layout = inflater.inflate(R.layout.simplealert, null);
								final TextView alert_message = (TextView) layout.findViewById(R.id.alert_message);
								final Button alert_ok = (Button) layout.findViewById(R.id.alert_ok);
								alert_message.setText("Could Not Connect To Server.\nPlease Try Again Later.");
								final AlertDialog alertDialog = builder.create();
								alertDialog.setCancelable(false);
								alertDialog.setView(layout, 10, 10, 10, 10);
								alert_ok.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
									}
								});
								alertDialog.show();
							}
							else if (ordererror != null && ordererror.getLength() != 0 && !ordererror.item(0).getTextContent().equals("")) {
								// The text "UnAuthorised" logs the user out as an ended session;
								// any other error text is shown as it stands.
								if (ordererror.item(0).getTextContent().equals("UnAuthorised")) {
									pd.dismiss();
									Intent intent = new Intent(CONTEXT, LoginActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									SharedPreferences.Editor editor1 = getSharedPreferences("UserLogin", Context.MODE_PRIVATE).edit();
									editor1.remove("TokenID");
									editor1.remove("User");
									editor1.remove("IsAdmin");
									editor1.commit();
									startActivity(intent);
								} else {
									pd.dismiss();
									CallSoap.DisplayAlert(CONTEXT, ordererror.item(0).getTextContent());
								}
							} else {
								// A Message element counts as success and its text is shown to the
								// user.
								if (ordermsg != null && ordermsg.getLength() != 0) {
									pd.dismiss();
									AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
									LayoutInflater inflater = LayoutInflater.from(CONTEXT);
									View layout = inflater.inflate(R.layout.simplealert, null);
									final TextView alert_message = (TextView) layout.findViewById(R.id.alert_message);
									final Button alert_ok = (Button) layout.findViewById(R.id.alert_ok);
									alert_message.setText(ordermsg.item(0).getTextContent());
									final AlertDialog alertDialog = builder.create();
									alertDialog.setCancelable(false);
									alertDialog.setView(layout, 10, 10, 10, 10);
									alert_ok.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											alertDialog.dismiss();
											// After the success message every check is cleared and
											// the activity recreated, which runs onCreate again
											// and reloads the results from page one.
											Arrays.fill(SingleSearchAdapter.chk, false);
											SingleSearchAdapter.setSelected();
											setAll(false);
											resultAdapter.notifyDataSetChanged();
											horizontalAdapter.notifyDataSetChanged();
											recreate();
										}
									});
									alertDialog.show();
								} else {
									pd.dismiss();
									AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
									LayoutInflater inflater = LayoutInflater.from(CONTEXT);
									View layout = inflater.inflate(R.layout.simplealert, null);
									final TextView alert_message = (TextView) layout.findViewById(R.id.alert_message);
									final Button alert_ok = (Button) layout.findViewById(R.id.alert_ok);
									alert_message.setText("Please Try Again");
									final AlertDialog alertDialog = builder.create();
									alertDialog.setCancelable(false);
									alertDialog.setView(layout, 10, 10, 10, 10);
									alert_ok.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											alertDialog.dismiss();
										}
									});
									alertDialog.show();
								}
							}
						}
					}.execute();
				} else {
					Toast.makeText(CONTEXT, "Internet is not available", Toast.LENGTH_SHORT).show();
				}
			}
		};
		@Override
		public void onClick(View arg0) {
			// A view with no tag would fail here, so every view wired to this listener needs a
			// tag.
			String buttonTag = arg0.getTag().toString();
			if("AddtoCart".equals(buttonTag))
			{
				// Adds every checked row to the cart; the stones are joined with a leading comma,
				// so rows 101 and 205 become ",101,205".
				StringBuilder mycartstones = new StringBuilder();
				int stone_count=0;
				for(int position=0;position<item_list.size();position++){
					if(SingleSearchAdapter.getChecked(position))
					{
						stone_count ++;
						// Positions index item_list and the static checked state alike, so the two
						// must stay the same length and order.
						mycartstones = mycartstones.append("," + resultAdapter.getItem(position).get("stone_ref_no"));
					}
				}
				// With no stone checked an alert asks for a selection and nothing is sent.
				if(stone_count!=0)
				{
					if(isNetworkAvailable())
					{
						loginPrefs = getApplicationContext().getSharedPreferences
								("UserLogin", Context.MODE_PRIVATE);
						String tokenID = loginPrefs.getString("TokenID",null);
						new AddToCart().addInCart(CONTEXT, mycartstones.toString(),tokenID);
						Arrays.fill(SingleSearchAdapter.chk, false);
						SingleSearchAdapter.setSelected();
						setAll(false);
						resultAdapter.notifyDataSetChanged();
						horizontalAdapter.notifyDataSetChanged();
					}
					else{
						Toast.makeText(CONTEXT, "Internet is not available", Toast.LENGTH_SHORT).show();
					}
				}
				else{

					AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
					LayoutInflater inflater = LayoutInflater.from(CONTEXT);
					View layout = inflater.inflate(R.layout.simplealert, null);
					final TextView alert_message = (TextView)layout.findViewById(R.id.alert_message);
					final Button alert_ok = (Button)layout.findViewById(R.id.alert_ok);
					alert_message.setText("Please select item to add into your cart");
					final AlertDialog alertDialog = builder.create();
					alertDialog.setCancelable(false);
					alertDialog.setView(layout, 10, 10, 10, 10);
					alert_ok.setOnClickListener(new OnClickListener() {          
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
					alertDialog.show();

				}
			}
			else if("Summary".equals(buttonTag))
			{    AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
			// Shows count, total carats, average price per carat, average discount and total
			// amount for the checked rows.
			LayoutInflater inflater = LayoutInflater.from(CONTEXT);
			View layout = inflater.inflate(R.layout.summary, null);
			TextView total = (TextView)layout.findViewById(R.id.summary_total);
			TextView avg_cts = (TextView)layout.findViewById(R.id.summary_avgcts);
			TextView avg_ppcts = (TextView)layout.findViewById(R.id.summary_avgprice_per_cts);
			TextView avg_disc = (TextView)layout.findViewById(R.id.summary_avgdisc);
			TextView total_amount = (TextView)layout.findViewById(R.id.summary_total_amount);
			Button ok = (Button)layout.findViewById(R.id.summary_ok);
			int stone_count=0;
			Double summary_cts,summary_avg_ppcts,summary_avg_disc,summary_total_amount,summary_total_rap;
			summary_cts = 0.00;
			summary_avg_ppcts=0.00;
			summary_avg_disc=0.00;
			summary_total_amount=0.00;
			summary_total_rap=0.00;
			// Carats, net amount and rap amount are summed per checked row; a missing or
			// non-numeric value in any of them throws.
			for(int position=0;position<item_list.size();position++){
				if(SingleSearchAdapter.getChecked(position)){
					stone_count++;
					HashMap<String , String > data = resultAdapter.getItem(position);
					summary_cts=summary_cts+Double.parseDouble(data.get("cts"));
					summary_avg_ppcts=summary_avg_ppcts+Double.parseDouble(data.get("price_per_cts"));
					summary_avg_ppcts/=stone_count;
					summary_avg_disc=summary_avg_disc+Double.parseDouble(data.get("sales_disc_per"));
					summary_avg_disc/=stone_count;
					summary_total_amount=summary_total_amount+Double.parseDouble(data.get("net_amount"));
					summary_total_rap=summary_total_rap+Double.parseDouble(data.get("rap_amount"));

				}
			}
			if(stone_count > 0)
			{
				// Average price per carat is total amount over total carats: two stones of 1.00
				// and 0.50 ct worth 6000 and 3000 give 9000 / 1.50 = 6000.00.
				summary_avg_ppcts=summary_total_amount/summary_cts;
				// Average discount compares net to rap totals: net 9000 against rap 10000 gives
				// 90, and (100 - 90) * -1 shows as -10.00 %.
				summary_avg_disc=(summary_total_amount*100.00)/summary_total_rap;
				summary_avg_disc=(100.00-summary_avg_disc)*-1;
			}
			total.setText(String.valueOf(stone_count) + " pcs");
			avg_cts.setText(String.format("%.2f",summary_cts)+ " cts");
			avg_ppcts.setText(String.format("%.2f",summary_avg_ppcts) + " $");
			avg_disc.setText(String.format("%.2f", summary_avg_disc) + " %");
			total_amount.setText(String.format("%,.2f",summary_total_amount) + " $");
			builder.setView(layout);
			final AlertDialog alertDialog = builder.create();
			alertDialog.setCancelable(false);
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
			}
			else if("Modify".equals(buttonTag))
			{
				// Checks are cleared before the search form opens, so no stale selection remains
				// when results reload.
				if(item_list.size() > 0)
				{
					for (int i = 0; i < item_list.size(); i++) {
						SingleSearchAdapter.setChecked(i, false);
					}
					SingleSearchAdapter.setSelected();
					setAll(false);
					resultAdapter.notifyDataSetChanged();
					horizontalAdapter.notifyDataSetChanged();
				}

				Intent intent = new Intent(CONTEXT , SingleSearchActivity.class);
				// The current search map, token included, is passed to the search form under
				// "selected".
				intent.setFlags(555);
				intent.putExtra("selected", search_para);
				startActivity(intent);
			}
			else if("EmailStones".equals(buttonTag)){
				// The field is rebuilt on each Email click, and the send handler reads it later,
				// so the list sent is the one made at this click.
				emailstones = new StringBuilder();
				optionMenuDialog.dismiss();
				int stone_count=0;
				for(int position=0;position<item_list.size();position++){
					if(SingleSearchAdapter.getChecked(position)){
						stone_count++;
						HashMap<String , String > data = resultAdapter.getItem(position);
						emailstones = emailstones.append("," + data.get("stone_ref_no"));
					}
				}
				if(stone_count == 0)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
					LayoutInflater inflater = LayoutInflater.from(CONTEXT);
					View layout = inflater.inflate(R.layout.simplealert, null);
					final TextView alert_message = (TextView)layout.findViewById(R.id.alert_message);
					final Button alert_ok = (Button)layout.findViewById(R.id.alert_ok);
					alert_message.setText("Please select stone(s) to email!");
					final AlertDialog alertDialog = builder.create();
					alertDialog.setCancelable(false);
					alertDialog.setView(layout, 10, 10, 10, 10);
					alert_ok.setOnClickListener(new OnClickListener() {          
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
					alertDialog.show();
				}
				else if(stone_count > 250)
				{
					// More than 250 checked stones are refused before the email form opens.
					AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
					LayoutInflater inflater = LayoutInflater.from(CONTEXT);
					View layout = inflater.inflate(R.layout.simplealert, null);
					final TextView alert_message = (TextView)layout.findViewById(R.id.alert_message);
					final Button alert_ok = (Button)layout.findViewById(R.id.alert_ok);
					alert_message.setText("You can select maximum 250 stones to email!");
					final AlertDialog alertDialog = builder.create();
					alertDialog.setCancelable(false);
					alertDialog.setView(layout, 10, 10, 10, 10);
					alert_ok.setOnClickListener(new OnClickListener() {          
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
					alertDialog.show();
				}
				else{
					AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
					LayoutInflater inflater = LayoutInflater.from(CONTEXT);
					View layout = inflater.inflate(R.layout.email, null);
					final Button send = (Button)layout.findViewById(R.id.email_send);
					Button close = (Button)layout.findViewById(R.id.email_close);
					final EditText emailid = (EditText)layout.findViewById(R.id.email_address);
					final EditText comments = (EditText)layout.findViewById(R.id.email_comments);
					builder.setView(layout);
					final AlertDialog builder1 = builder.create();
					builder1.show();
					close.setOnClickListener(new OnClickListener() {          
						@Override
						public void onClick(View v) {
							builder1.dismiss();
						}
					});
					send.setOnClickListener(new OnClickListener() {          
						@Override
						public void onClick(View v) {
							// Sending needs every comma-separated address to be valid; otherwise
							// the field shows an error and the dialog stays open.
							if(checkEmail(emailid.getText().toString())){
								if(isNetworkAvailable()) {
									loginPrefs = getApplicationContext().getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
									String tokenID = loginPrefs.getString("TokenID", null);
									builder1.dismiss();
									new EmailStones().sendMail(CONTEXT, emailstones.toString(), emailid.getText().toString(), comments.getText().toString(), tokenID);
									Arrays.fill(SingleSearchAdapter.chk, false);
									SingleSearchAdapter.setSelected();
									setAll(false);
									resultAdapter.notifyDataSetChanged();
									horizontalAdapter.notifyDataSetChanged();
								} else {
									Toast.makeText(CONTEXT,"Internet is not available",Toast.LENGTH_SHORT).show();
								}
							}
							else{
								emailid.setError("Please fill valid email");
							}
						}
					});
				}
			}
			else if("SatusInfo".equals(buttonTag)){
				// The status dialog always opens, but its two toggles respond only for admin or
				// employee users.
				optionMenuDialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
				LayoutInflater inflater = LayoutInflater.from(CONTEXT);
				View layout = inflater.inflate(R.layout.statusinfo, null);
				Button close = (Button)layout.findViewById(R.id.statusinfo_close);
				TextView nps = (TextView)layout.findViewById(R.id.buss_process);
				TextView newarrival = (TextView)layout.findViewById(R.id.new_arrival);
				builder.setView(layout);
				final AlertDialog builder1 = builder.create();
				builder1.setCancelable(false);
				builder1.show();
				loginPrefs = getApplicationContext().getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
				String isAdmin = loginPrefs.getString("IsAdmin",null);
				String isEmp = loginPrefs.getString("IsEmp",null);
				// Both flags are read with a null default, so this check depends on the "IsAdmin"
				// and "IsEmp" entries being stored.
				if(isAdmin.equals("1") || isEmp.equals("1")) {
					nps.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							builder1.dismiss();
							Arrays.fill(SingleSearchAdapter.chk, false);
							SingleSearchAdapter.setSelected();
							setAll(false);
							item_list.clear();
							if (resultAdapter != null && horizontalAdapter != null) {
								resultAdapter.notifyDataSetChanged();
								horizontalAdapter.notifyDataSetChanged();
							}
							// Each toggle clears the selection and rows and restarts paging at "1"
							// before searching, so results are not mixed with the earlier filter.
							page_count = "1";
							flag_loading = false;
							// Toggles the Status filter: "" becomes "C,H,B" and "C,H,B" becomes
							// "". The new-arrival toggle works the same with "N", and pressing it
							// while "C,H,B" is set replaces that with "N".
							if (search_para.get("Status") != null && search_para.get("Status").equals("C,H,B")) {
								search_para.put("Status", "");
							} else {
								search_para.put("Status", "C,H,B");
							}
							CallSearchDiamonds();


						}
					});

					newarrival.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							builder1.dismiss();
							Arrays.fill(SingleSearchAdapter.chk, false);
							SingleSearchAdapter.setSelected();
							setAll(false);
							item_list.clear();
							if (resultAdapter != null && horizontalAdapter != null) {
								resultAdapter.notifyDataSetChanged();
								horizontalAdapter.notifyDataSetChanged();
							}
							page_count = "1";
							flag_loading = false;
							if (search_para.get("Status") != null && search_para.get("Status").equals("N")) {
								search_para.put("Status", "");
							} else {
								search_para.put("Status", "N");
							}
							CallSearchDiamonds();


						}
					});
				}
				close.setOnClickListener(new OnClickListener() {          
					@Override
					public void onClick(View v) {
						builder1.dismiss();
					}
				});
			}
			else if("Clear".equals(buttonTag)){
				// Clears every check only when rows exist, then closes the option menu either way.
				if(item_list.size()!= 0)
				{
					Arrays.fill(SingleSearchAdapter.chk, false);
					SingleSearchAdapter.setSelected();
					setAll(false);
					resultAdapter.notifyDataSetChanged();
					horizontalAdapter.notifyDataSetChanged();
				}
				optionMenuDialog.dismiss();
			}
			else if("Cancel".equals(buttonTag)){
				optionMenuDialog.dismiss();
			}
			else if("PlaceOrder".equals(buttonTag)){

				// Reset to "" before rebuilding, so each stone gets a leading comma, for example
				// ",101,205".
				placeOrderStones = "";
				optionMenuDialog.dismiss();
				int stone_count=0;
				for(int position=0;position<item_list.size();position++){
					if(SingleSearchAdapter.getChecked(position)){
						stone_count++;
						HashMap<String , String > data = resultAdapter.getItem(position);

						placeOrderStones=placeOrderStones.concat("," + data.get("stone_ref_no"));

					}
				}
				if(stone_count!=0)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
					LayoutInflater inflater = LayoutInflater.from(CONTEXT);
					View layout = inflater.inflate(R.layout.placeorder, null);
					Button placeorder = (Button) layout.findViewById(R.id.place_order);
					Ordercomment = (EditText) layout.findViewById(R.id.comment);
					Button close = (Button)layout.findViewById(R.id.close);
					builder.setView(layout);
					final AlertDialog builder1 = builder.create();
					builder1.setCancelable(false);
					builder1.show();
					placeorder.setOnClickListener(new OnClickListener() {          
						@Override
						public void onClick(View v) {
							if(isNetworkAvailable()){
								builder1.dismiss();
								// The purchase is asked for once more before confirmPurchase sends
								// the order.
								new AlertDialog.Builder(CONTEXT).setTitle("Brilliant Stones")
								.setMessage("Are you sure you want to purchase selected stone(s)?")
								.setNegativeButton("No", null)
								.setPositiveButton("Yes",confirmPurchase).show();}

							else{
								Toast.makeText(CONTEXT, "Internet is not available",
										Toast.LENGTH_SHORT).show();
							}

						}
					});
					close.setOnClickListener(new OnClickListener() {          
						@Override
						public void onClick(View v) {
							builder1.dismiss();
						}
					});
				}
				else{

					AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
					LayoutInflater inflater = LayoutInflater.from(CONTEXT);
					View layout = inflater.inflate(R.layout.simplealert, null);
					final TextView alert_message = (TextView)layout.findViewById(R.id.alert_message);
					final Button alert_ok = (Button)layout.findViewById(R.id.alert_ok);
					alert_message.setText("Please select stone(s) to place order!");
					final AlertDialog alertDialog = builder.create();
					alertDialog.setCancelable(false);
					alertDialog.setView(layout, 10, 10, 10, 10);
					alert_ok.setOnClickListener(new OnClickListener() {          
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
					alertDialog.show();

				}

			}
			else if("Reset".equals(buttonTag)){
				// Reset clears every selection, all loaded rows and every known parameter, then
				// searches again from page one; the token entry stays in search_para.
				optionMenuDialog.dismiss();
				Arrays.fill(SingleSearchAdapter.chk, false);
				SingleSearchAdapter.setSelected();
				item_list.clear();
				resultAdapter.notifyDataSetChanged();
				horizontalAdapter.notifyDataSetChanged();
				setAll(false);
				page_count = "1";
				flag_loading = false;
				selected_para = null;
				// Only keys listed in parameter are blanked, so Status also returns to "".
				for (int i = 0; i < parameter.length; i++) {
					search_para.put(parameter[i], "");
				}
				CallSearchDiamonds();



			}
			else if("ShareInfo".equals(buttonTag)){
				optionMenuDialog.dismiss();
				// The checked row maps themselves are collected, so share text is built from the
				// same data the views show.
				final ArrayList<HashMap<String,String>> shareInfoList = new ArrayList<HashMap<String,String>>();
				int stone_count = 0;
				for(int position=0;position<item_list.size();position++){
					if(SingleSearchAdapter.getChecked(position)){
						stone_count++;
						shareInfoList.add(resultAdapter.getItem(position));
					}
				}
				// Sharing accepts one to five checked stones; other counts only show an alert.
				if (stone_count == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
					LayoutInflater inflater = LayoutInflater.from(CONTEXT);
					View layout = inflater.inflate(R.layout.simplealert, null);
					final TextView alert_message = (TextView)layout.findViewById(R.id.alert_message);
					final Button alert_ok = (Button)layout.findViewById(R.id.alert_ok);
					alert_message.setText("Please select stone(s) to share information!");
					final AlertDialog alertDialog = builder.create();
					alertDialog.setCancelable(false);
					alertDialog.setView(layout, 10, 10, 10, 10);
					alert_ok.setOnClickListener(new OnClickListener() {          
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
					alertDialog.show();
				}
				else if (stone_count > 5) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
					LayoutInflater inflater = LayoutInflater.from(CONTEXT);
					View layout = inflater.inflate(R.layout.simplealert, null);
					final TextView alert_message = (TextView)layout.findViewById(R.id.alert_message);
					final Button alert_ok = (Button)layout.findViewById(R.id.alert_ok);
					alert_message.setText("You can select maximum 5 stones to share information!");
					final AlertDialog alertDialog = builder.create();
					alertDialog.setCancelable(false);
					alertDialog.setView(layout, 10, 10, 10, 10);
					alert_ok.setOnClickListener(new OnClickListener() {          
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
					alertDialog.show();
				}
				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
					LayoutInflater inflater = LayoutInflater.from(CONTEXT);
					View layout = inflater.inflate(R.layout.shareinfo, null);
					final RadioGroup rg = (RadioGroup) layout.findViewById(R.id.rg);
					Button okbtn = (Button) layout.findViewById(R.id.share_ok);
					Button cancel = (Button) layout.findViewById(R.id.share_cancel);
					// The radio choice picks the share mode: full details, video links, image
					// download or certificate links.
					AlertDialog builder1 =  builder.create();
					builder1.setView(layout, 10, 10, 10, 10);
					builder1.show();
					cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							builder1.dismiss();
						}
					});
					okbtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							builder1.dismiss();
							Intent sendIntent = new Intent();
							sendIntent.setAction(Intent.ACTION_SEND);
							// No choice, or an unknown one, falls to default and shares nothing.
							switch (rg.getCheckedRadioButtonId()) {
								case R.id.detail:
									sendIntent.setType("text/plain");
									String shareDetail="";
									for(int i=0;i<shareInfoList.size();i++)
									{

										String shareInfo =
												"\nStone ID : " + shareInfoList.get(i).get("stone_ref_no") +
														"\nStatus : " + shareInfoList.get(i).get("status") +
														"\nLab : " + shareInfoList.get(i).get("lab") +
														"\nShape : " + shareInfoList.get(i).get("shape") +
														"\nCerti No : " + shareInfoList.get(i).get("certi_no")+
														"\nColor : " + shareInfoList.get(i).get("color") +
														"\nClarity : " + shareInfoList.get(i).get("clarity") +
														"\nCarat : " + String.format("%.2f",Double.parseDouble(shareInfoList.get(i).get("cts"))) +
														"\nRap Price : " + String.format("%,.2f",Double.parseDouble(shareInfoList.get(i).get("cur_rap_rate"))) +" $" +
														"\nRap Amount : " + String.format("%,.2f",Double.parseDouble(shareInfoList.get(i).get("rap_amount"))) + " $" +
														"\nDiscount : " + String.format("%.2f",Double.parseDouble(shareInfoList.get(i).get("sales_disc_per"))) + " %" +
														"\nNet Amount : " + String.format("%,.2f",Double.parseDouble(shareInfoList.get(i).get("net_amount")))+" $" +
														"\nCut : " + shareInfoList.get(i).get("cut") +
														"\nPolish : " + shareInfoList.get(i).get("polish") +
														"\nSymmetry : " + shareInfoList.get(i).get("symm") +
														"\nFluorescence : " + shareInfoList.get(i).get("fls") +
														"\nMeasurements : " + shareInfoList.get(i).get("measurement") +
														"\nDepth(%) : " + shareInfoList.get(i).get("depth_per") +
														"\nTable(%) : " + shareInfoList.get(i).get("table_per") + "\n";
										// Image and video link lines are added only for rows that
										// have those keys.
										if(shareInfoList.get(i).get("image_url") != null)
											shareInfo=shareInfo.concat("Image Link : " + shareInfoList.get(i).get("image_url") + "\n");
										if(shareInfoList.get(i).get("movie_url") != null)
											shareInfo=shareInfo.concat("Video Link : " + shareInfoList.get(i).get("movie_url") + "\n");

										shareDetail = shareDetail.concat(shareInfo);
									}
									// Each block starts and ends with a newline; this drops the
									// first and last character, so "\nStone ID : 7...\n" becomes
									// "Stone ID : 7...".
									shareDetail=shareDetail.substring(1, shareDetail.length()-1);
									Arrays.fill(SingleSearchAdapter.chk, false);
									SingleSearchAdapter.setSelected();
									setAll(false);
									resultAdapter.notifyDataSetChanged();
									horizontalAdapter.notifyDataSetChanged();
									sendIntent.putExtra(Intent.EXTRA_TEXT, shareDetail);
									startActivity(Intent.createChooser(sendIntent, "Share via"));
									break;
								case R.id.video:
									sendIntent.setType("text/plain");
									String shareVideo="";
									for(int i=0;i<shareInfoList.size();i++)
									{
										if(shareInfoList.get(i).get("movie_url") != null){
											String shareinfo ="\nStone ID : " + shareInfoList.get(i).get("stone_ref_no") +
													"\nVideo Link : " + shareInfoList.get(i).get("movie_url") + "\n";
											shareVideo = shareVideo.concat(shareinfo); }
									}

									// Rows without a video link add nothing, so an empty string
									// means none of the selected stones had one.
									if(!shareVideo.equals(""))
									{
										Arrays.fill(SingleSearchAdapter.chk, false);
										SingleSearchAdapter.setSelected();
										setAll(false);
										resultAdapter.notifyDataSetChanged();
										horizontalAdapter.notifyDataSetChanged();
										sendIntent.putExtra(Intent.EXTRA_TEXT, shareVideo);
										startActivity(Intent.createChooser(sendIntent, "Share via"));
									}
									else{

										AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
										LayoutInflater inflater = LayoutInflater.from(CONTEXT);
										View layout = inflater.inflate(R.layout.simplealert, null);
										final TextView alert_message = (TextView)layout.findViewById(R.id.alert_message);
										final Button alert_ok = (Button)layout.findViewById(R.id.alert_ok);
										alert_message.setText("Sorry no video link(s) available for selected stone(s) to share!");
										final AlertDialog alertDialog = builder.create();
										alertDialog.setCancelable(false);
										alertDialog.setView(layout, 10, 10, 10, 10);
										alert_ok.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												alertDialog.dismiss();
											}
										});
										alertDialog.show();

									}
									break;
								case R.id.image:
									final ArrayList<HashMap< String,String>> urllist = new ArrayList<HashMap< String,String>>();
									String shareImage = "";
									for(int i=0;i<shareInfoList.size();i++)
									{
										// A stone qualifies only when its "Image" value is "true"
										// in any case and it has an image URL; a row without the
										// "Image" key would throw here.
										if(shareInfoList.get(i).get("Image").equalsIgnoreCase("true") && shareInfoList.get(i).get("image_url") != null){
											HashMap<String,String> data = new HashMap<String,String>();
											data.put("stone_ref_no", shareInfoList.get(i).get("stone_ref_no"));
											data.put("certi_no", shareInfoList.get(i).get("certi_no"));
											shareImage=shareImage.concat("success");
											urllist.add(data); }

									}
									if(!shareImage.equals(""))
									{
										// Only stone id and certificate number go to
										// DownloadImage; shareImage serves just as a flag that at
										// least one stone qualified.
										new DownloadImage().download(CONTEXT,urllist);
										Arrays.fill(SingleSearchAdapter.chk, false);
										SingleSearchAdapter.setSelected();
										setAll(false);
										resultAdapter.notifyDataSetChanged();
										horizontalAdapter.notifyDataSetChanged();
									}
									else{

										AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
										LayoutInflater inflater = LayoutInflater.from(CONTEXT);
										View layout = inflater.inflate(R.layout.simplealert, null);
										final TextView alert_message = (TextView)layout.findViewById(R.id.alert_message);
										final Button alert_ok = (Button)layout.findViewById(R.id.alert_ok);
										alert_message.setText("Sorry no image(s) available for selected stone(s) to share!");
										final AlertDialog alertDialog = builder.create();
										alertDialog.setCancelable(false);
										alertDialog.setView(layout, 10, 10, 10, 10);
										alert_ok.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												alertDialog.dismiss();
											}
										});
										alertDialog.show();

									}
									break;
								case R.id.sharecerti:
									// The type is set before the task starts; the task fills in
									// the text and opens the chooser when it finishes.
									sendIntent.setType("text/plain");
									// Collects the certificate links that answered, filled on the
									// background thread and read in onPostExecute.
									final StringBuilder certistone = new StringBuilder();
									new AsyncTask<Void, Void, String>() {
										private ProgressDialog pd;

										@Override
										protected void onPreExecute() {
											super.onPreExecute();
											pd = new ProgressDialog(CONTEXT);
											pd.setMessage("Please wait...");
											pd.setTitle("Brilliant Stones");
											pd.setCancelable(false);
											pd.show();
										}

										@Override
										protected String doInBackground(Void... params) {
											// Each stone with a certificate URL is checked with a
											// GET; only links that answer HTTP 200 are shared.
											for (int i = 0; i < shareInfoList.size(); i++) {
										/*
										 * Check Certified stones.
										 */
												if (shareInfoList.get(i).get("view_certi_url") != null) {
													HttpURLConnection urlConnection = null;
													try {
														URL url = new URL(shareInfoList.get(i).get("view_certi_url"));
														urlConnection = (HttpURLConnection) url.openConnection();
														urlConnection.setAllowUserInteraction(false);
														// 10 seconds to connect and 35 to read, per link, so
														// five stones can take several minutes in the worst
														// case.
														urlConnection.setConnectTimeout(10 * 1000);
														urlConnection.setReadTimeout(35 * 1000);
														urlConnection.setInstanceFollowRedirects(true);
														urlConnection.setRequestMethod("GET");
														urlConnection.connect();
														if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
															certistone.append("\nStone ID : " + shareInfoList.get(i).get("stone_ref_no") +
																	"\nPdf Link : " + shareInfoList.get(i).get("view_certi_url") + "\n");
														}
													}  catch (ConnectTimeoutException e) {
														return "ConnectionTimeOut";
													} catch (SocketTimeoutException e) {
														return "RequestTimeOut";
													} catch(Exception e) {
														// Any failure stops the loop at that stone; with
														// "FAIL", links found before it are still shared
														// because onPostExecute only checks whether any were
														// collected.
														return "FAIL";
													} finally {
														if (urlConnection != null) urlConnection.disconnect();
													}
												}
											}
											return "";
										}

										@Override
										protected void onPostExecute(String response) {
											pd.dismiss();
											if (response.equals("RequestTimeOut")) {
												AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
												LayoutInflater inflater = LayoutInflater.from(CONTEXT);
												View layout = inflater.inflate(R.layout.simplealert, null);
												final TextView alert_message = (TextView) layout.findViewById(R.id.alert_message);
												final Button alert_ok = (Button) layout.findViewById(R.id.alert_ok);
												alert_message.setText("Request Timeout.\nPlease Try Again Later.");
												final AlertDialog alertDialog = builder.create();
												alertDialog.setCancelable(false);
												alertDialog.setView(layout, 10, 10, 10, 10);
												alert_ok.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														alertDialog.dismiss();
													}
												});
												alertDialog.show();
											}
											else if (response.equalsIgnoreCase("ConnectionTimeOut")) {
												AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
												LayoutInflater inflater = LayoutInflater.from(CONTEXT);
												View layout = inflater.inflate(R.layout.simplealert, null);
												final TextView alert_message = (TextView) layout.findViewById(R.id.alert_message);
												final Button alert_ok = (Button) layout.findViewById(R.id.alert_ok);
												alert_message.setText("Could Not Connect To Server.\nPlease Try Again Later.");
												final AlertDialog alertDialog = builder.create();
												alertDialog.setCancelable(false);
												alertDialog.setView(layout, 10, 10, 10, 10);
												alert_ok.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														alertDialog.dismiss();
													}
												});
												alertDialog.show();
											}
											else if (certistone.length() > 0) {
												// Selection is cleared only when at least one link
												// will be shared.
												Arrays.fill(SingleSearchAdapter.chk, false);
												SingleSearchAdapter.setSelected();
												setAll(false);
												resultAdapter.notifyDataSetChanged();
												horizontalAdapter.notifyDataSetChanged();
												sendIntent.putExtra(Intent.EXTRA_TEXT, certistone.toString());
												startActivity(Intent.createChooser(sendIntent, "Share via"));
											} else {
												AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
												LayoutInflater inflater = LayoutInflater.from(CONTEXT);
												View layout = inflater.inflate(R.layout.simplealert, null);
												final TextView alert_message = (TextView) layout.findViewById(R.id.alert_message);
												final Button alert_ok = (Button) layout.findViewById(R.id.alert_ok);
												alert_message.setText("Sorry no pdf link(s) available for selected stone(s) to share!");
												final AlertDialog alertDialog = builder.create();
												alertDialog.setCancelable(false);
												alertDialog.setView(layout, 10, 10, 10, 10);
												alert_ok.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														alertDialog.dismiss();
													}
												});
												alertDialog.show();
											}

										}

									}.execute();
									break;
								default:
									break;
							}
						}
					});

				}
			}
			else if("Compare".equals(buttonTag)){

				// Comparison needs two to five checked stones; the option menu closes on every
				// branch.
				ArrayList<HashMap<String,String>> cmpList = new ArrayList<HashMap<String,String>>();
				int stone_count = 0;
				for(int position=0;position<item_list.size();position++){
					if(SingleSearchAdapter.getChecked(position)){
						stone_count++;
						HashMap<String , String > data = resultAdapter.getItem(position);
						cmpList.add(data);
					}
				}
				if(stone_count == 0)
				{

					optionMenuDialog.dismiss();

					AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
					LayoutInflater inflater = LayoutInflater.from(CONTEXT);
					View layout = inflater.inflate(R.layout.simplealert, null);
					final TextView alert_message = (TextView)layout.findViewById(R.id.alert_message);
					final Button alert_ok = (Button)layout.findViewById(R.id.alert_ok);
					alert_message.setText("Please select stones to compare!");
					final AlertDialog alertDialog = builder.create();
					alertDialog.setCancelable(false);
					alertDialog.setView(layout, 10, 10, 10, 10);
					alert_ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
					alertDialog.show();

				}
				else if(stone_count < 2)
				{

					optionMenuDialog.dismiss();

					AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
					LayoutInflater inflater = LayoutInflater.from(CONTEXT);
					View layout = inflater.inflate(R.layout.simplealert, null);
					final TextView alert_message = (TextView)layout.findViewById(R.id.alert_message);
					final Button alert_ok = (Button)layout.findViewById(R.id.alert_ok);
					alert_message.setText("You must select atleast 2 stones to compare!");
					final AlertDialog alertDialog = builder.create();
					alertDialog.setCancelable(false);
					alertDialog.setView(layout, 10, 10, 10, 10);
					alert_ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
					alertDialog.show();

				}
				else if(stone_count > 5)
				{

					optionMenuDialog.dismiss();

					AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
					LayoutInflater inflater = LayoutInflater.from(CONTEXT);
					View layout = inflater.inflate(R.layout.simplealert, null);
					final TextView alert_message = (TextView)layout.findViewById(R.id.alert_message);
					final Button alert_ok = (Button)layout.findViewById(R.id.alert_ok);
					alert_message.setText("You can select maximum 5 stones to compare!");
					final AlertDialog alertDialog = builder.create();
					alertDialog.setCancelable(false);
					alertDialog.setView(layout, 10, 10, 10, 10);
					alert_ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
					alertDialog.show();

				}
				else {
					// The checked row maps are passed under "compare_list" with "Activiy" set to
					// "Result".
					Intent intent = new Intent(CONTEXT, CompareActivity.class);
					intent.putExtra("compare_list", cmpList);
					intent.putExtra("Activiy", "Result");
					optionMenuDialog.dismiss();
					startActivity(intent);
				}
			}
			else if("StoneSatus".equals(buttonTag)){
				// Checked stone ids are joined without brackets or spaces, so [101, 205] becomes
				// "101,205".
				ArrayList<Object> status_stones = new ArrayList<Object>();
				for(int position=0;position<item_list.size();position++){
					if(SingleSearchAdapter.getChecked(position)){
						status_stones.add(resultAdapter.getItem(position).get("stone_ref_no"));
					}
				}
				optionMenuDialog.dismiss();
				Intent intent = new Intent(CONTEXT, StoneStatus.class);
				// With nothing checked, the status screen opens without a StoneList extra.
				if(!status_stones.isEmpty())
					intent.putExtra("StoneList",status_stones.toString().replace("[","").replace("]","").replace(" ","").trim());
				startActivity(intent);
			}
		}
	};

	/*Check For Valid Email ID*/
	Boolean checkEmail(String email){

		// An empty input splits into one empty entry, which fails the match. Spaces around an entry
		// are ignored. A trailing comma is ignored because split drops trailing empty strings.
		String[] emaillist= email.split(",");

		// Each address is trimmed and matched against the platform email pattern; one bad entry
		// rejects the whole list.
		for(int i=0;i<emaillist.length;i++)
		{
			if(!Patterns.EMAIL_ADDRESS.matcher(emaillist[i].trim()).matches()){
				return false;
			}
		}
		return true;

	}


	/**
	 * Receives the filter screen's result when this activity is brought back with a new intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		// The "Type" extra must be present; "filter" starts a fresh search, and any other value
		// leaves the screen as it is.
		if (bundle.getString("Type").equals("filter")) {
			Arrays.fill(SingleSearchAdapter.chk, false);
			SingleSearchAdapter.setSelected();
			setAll(false);
			item_list.clear();
			if (resultAdapter != null && horizontalAdapter != null) {
				resultAdapter.notifyDataSetChanged();
				horizontalAdapter.notifyDataSetChanged();
			}
			page_count = "1";
			// Rows, checks and paging are reset before the new filter is merged, so the next reply
			// starts the list from page one.
			selected_para = (HashMap<String, ArrayList<String>>) intent.getSerializableExtra("FilterParameter");
			flag_loading = false;
			HashMap<String, ArrayList<String>> TempSelected_para = selected_para;
			// joinPara writes the filter into search_para; CallSearchDiamonds then rebuilds
			// selected_para from search_para.
			joinPara(TempSelected_para);
			CallSearchDiamonds();
		} else {
			bundle.getString("Type").equals("back");
		}
	}

	/**
	 * Extracting selected filter values from search parameters
	 */
	HashMap<String, ArrayList<String>> extractPara(HashMap<String, String> searchPara)
	{
		// Turns comma-joined search values into lists under lowercase keys, the form sent to the
		// filter screen.
		ArrayList<String> shape = new ArrayList<String>();
		ArrayList<String> color = new ArrayList<String>();
		ArrayList<String> clarity = new ArrayList<String>();
		ArrayList<String> pointer = new ArrayList<String>();
		ArrayList<String> cut = new ArrayList<String>();
		ArrayList<String> polish = new ArrayList<String>();
		ArrayList<String> symm = new ArrayList<String>();
		ArrayList<String> fls = new ArrayList<String>();
		ArrayList<String> lab = new ArrayList<String>();
		ArrayList<String> pricepercts = new ArrayList<String>();
		ArrayList<String> netamount = new ArrayList<String>();

		// Only non-empty parameters become entries, so a search with no filter returns an empty
		// map.
		HashMap<String, ArrayList<String>> selectedPara = new HashMap <String,ArrayList<String>> ();
		if(!searchPara.get("Shape").equals("")) {
			String list[] = searchPara.get("Shape").split(",");
			for (int i = 0; i < list.length; i++) {
				shape.add(list[i]);
			}
			selectedPara.put("shape", shape);
		}
		if(!searchPara.get("Color").equals("")) {
			String list[] = searchPara.get("Color").split(",");
			for (int i = 0; i < list.length; i++) {
				color.add(list[i]);
			}
			selectedPara.put("color",color);
		}
		if(!searchPara.get("Clarity").equals("")) {
			String list[] = searchPara.get("Clarity").split(",");
			for (int i = 0; i < list.length; i++) {
				clarity.add(list[i]);
			}
			selectedPara.put("clarity", clarity);
		}
		if(!searchPara.get("Pointer").equals("")) {
			String list[] = searchPara.get("Pointer").split(",");
			for (int i = 0; i < list.length; i++) {
				pointer.add(list[i]);
			}
			selectedPara.put("pointer", pointer);
		}
		if(!searchPara.get("Cut").equals("")) {
			String list[] = searchPara.get("Cut").split(",");
			for (int i = 0; i < list.length; i++) {
				cut.add(list[i]);
			}
			selectedPara.put("cut", cut);
		}
		if(!searchPara.get("Polish").equals("")) {
			String list[] = searchPara.get("Polish").split(",");
			for (int i = 0; i < list.length; i++) {
				polish.add(list[i]);
			}
			selectedPara.put("polish", polish);
		}
		if(!searchPara.get("Symm").equals("")) {
			String list[] = searchPara.get("Symm").split(",");
			for (int i = 0; i < list.length; i++) {
				symm.add(list[i]);
			}
			selectedPara.put("symm", symm);
		}
		if(!searchPara.get("Fls").equals("")) {
			String list[] = searchPara.get("Fls").split(",");
			for (int i = 0; i < list.length; i++) {
				fls.add(list[i]);
			}
			selectedPara.put("fls", fls);
		}
		if(!searchPara.get("Lab").equals("")) {
			String list[] = searchPara.get("Lab").split(",");
			for (int i = 0; i < list.length; i++) {
				lab.add(list[i]);
			}
			selectedPara.put("lab", lab);
		}
		// Ranges need both ends: FormPricePerCts "100" with ToPricePerCts "" adds no entry, and
		// joinPara will later clear both ends.
		if(!searchPara.get("FormPricePerCts").equals("") && !searchPara.get("ToPricePerCts").equals("")) {
			pricepercts.add(searchPara.get("FormPricePerCts"));
			pricepercts.add(searchPara.get("ToPricePerCts"));
			selectedPara.put("pricepercts", pricepercts);
		}
		if(!searchPara.get("FormNetAmt").equals("") && !searchPara.get("ToNetAmt").equals("")) {
			netamount.add(searchPara.get("FormNetAmt"));
			netamount.add(searchPara.get("ToNetAmt"));
			selectedPara.put("netamount", netamount);
		}
		return selectedPara;
	}

	/**
	 * Join parameters to pass in Web Service call
	 */

	void joinPara(HashMap<String, ArrayList<String>> selected_para)
	{
		// Records which search keys were written from the filter, so the rest can be cleared
		// afterwards.
		ArrayList<String> join = new ArrayList<String>();
		// A null filter map leaves search_para untouched.
		if(selected_para!=null) {
			for(String key : selected_para.keySet()) {
				if(key.equals("shape")) {
					// List text loses its brackets and spaces, so [RD, PR] becomes "RD,PR"; any
					// space inside a value is removed too.
					search_para.put("Shape", selected_para.get(key).
							toString().replace("[", "").replace("]", "").replace(" ","").trim());
					join.add("Shape");
				}
				if(key.equals("color")) {
					search_para.put("Color", selected_para.get(key).
							toString().replace("[","").replace("]","").replace(" ","").trim());
					join.add("Color");
				}
				if(key.equals("clarity")) {
					search_para.put("Clarity", selected_para.get(key).toString().replace("[","").replace("]","").replace(" ","").trim());
					join.add("Clarity");
				}
				if(key.equals("pointer")) {
					search_para.put("Pointer", selected_para.get(key).toString().replace("[","").replace("]","").replace(" ","").trim());
					join.add("Pointer");
				}
				if(key.equals("cut")) {
					search_para.put("Cut",selected_para.get(key).toString().replace("[","").replace("]","").replace(" ","").trim());
					join.add("Cut");
				}
				if(key.equals("polish")) {
					search_para.put("Polish",selected_para.get(key).toString().replace("[","").replace("]","").replace(" ","").trim());
					join.add("Polish");
				}
				if(key.equals("symm")) {
					search_para.put("Symm",selected_para.get(key).toString().replace("[","").replace("]","").replace(" ","").trim());
					join.add("Symm");
				}

				if(key.equals("fls")) {
					search_para.put("Fls",selected_para.get(key).toString().replace("[","").replace("]","").replace(" ","").trim());
					join.add("Fls");
				}
				if(key.equals("lab")) {
					search_para.put("Lab",selected_para.get(key).toString().replace("[","").replace("]","").replace(" ","").trim());
					join.add("Lab");
				}

				// Range lists hold the lower bound at index 0 and the upper at 1, as extractPara
				// builds them.
				if(key.equals("pricepercts")) {
					search_para.put("FormPricePerCts",selected_para.get(key).get(0));
					join.add("FormPricePerCts");
					search_para.put("ToPricePerCts",selected_para.get(key).get(1));
					join.add("ToPricePerCts");
				}
				if(key.equals("netamount")) {
					search_para.put("FormNetAmt",selected_para.get(key).get(0));
					join.add("FormNetAmt");
					search_para.put("ToNetAmt",selected_para.get(key).get(1));
					join.add("ToNetAmt");
				}
			}
			// Every filter key the filter map lacks is set to "", so a filter cleared on the
			// filter screen is also cleared in the search.
			if(!join.contains("Shape")) {
				search_para.put("Shape","");
				join.add("Shape");
			}
			if(!join.contains("Color")) {
				search_para.put("Color","");
				join.add("Color");
			}
			if(!join.contains("Clarity")) {
				search_para.put("Clarity","");
				join.add("Clarity");
			}
			if(!join.contains("Pointer")) {
				search_para.put("Pointer","");
				join.add("Pointer");
			}
			if(!join.contains("Cut")) {
				search_para.put("Cut","");
				join.add("Cut");
			}
			if(!join.contains("Polish")) {
				search_para.put("Polish","");
				join.add("Polish");
			}
			if(!join.contains("Symm")) {
				search_para.put("Symm","");
				join.add("Symm");
			}
			if(!join.contains("Fls")) {
				search_para.put("Fls","");
				join.add("Fls");
			}
			if(!join.contains("Lab")) {
				search_para.put("Lab","");
				join.add("Lab");
			}
			if(!join.contains("FormPricePerCts")) {
				search_para.put("FormPricePerCts","");
				join.add("FormPricePerCts");
				search_para.put("ToPricePerCts","");
				join.add("ToPricePerCts");
			}
			if(!join.contains("FormNetAmt")) {
				search_para.put("FormNetAmt","");
				join.add("FormNetAmt");
				search_para.put("ToNetAmt","");
				join.add("ToNetAmt");
			}
		}
	}

	/**
	 * The hardware menu key opens the option menu, and the event still goes to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) 
			optionMenuDialog.show();
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Left Side Slider Menu Handling
	 */
	View.OnClickListener menuListener = new OnClickListener() {
		// Tag values 1 to 22 pick the screen to open; 12 asks to log out, and any other number
		// does nothing.
		Intent intent;
		@Override
		public void onClick(View arg0) {
			ArrayList<HashMap<String, String>> temp = item_list;
			if (temp.size() != 0) {
				// Checks are cleared before leaving, so this screen shows no stale selection when
				// it returns.
				Arrays.fill(SingleSearchAdapter.chk, false);
				SingleSearchAdapter.setSelected();
				resultAdapter.notifyDataSetChanged();
				horizontalAdapter.notifyDataSetChanged();
			} else {
				Arrays.fill(SingleSearchAdapter.chk, false);
			}

			// parseInt throws on a tag that is not a number, so every menu button needs a numeric
			// tag.
			switch (Integer.parseInt(arg0.getTag().toString().trim())) {
				case 1:
					intent = new Intent(CONTEXT, HomeActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(CONTEXT, SingleSearchActivity.class);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(CONTEXT, PairSearchActivity.class);
					// Only pair search is started with NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(CONTEXT, QuickActivity.class);
					startActivity(intent);
					break;
				case 5:
					intent = new Intent(CONTEXT, MyCartActivity.class);
					startActivity(intent);
					break;
				case 6:
					intent = new Intent(CONTEXT, OrderHistoryActivity.class);
					startActivity(intent);
					break;
				case 7:
					intent = new Intent(CONTEXT, RevisedPriceActivity.class);
					startActivity(intent);
					break;
				case 8:
					intent = new Intent(CONTEXT, RecentSearchActivity.class);
					startActivity(intent);
					break;
				case 9:
					intent = new Intent(CONTEXT, TradeShowActivity.class);
					startActivity(intent);
					break;
				case 10:
					intent = new Intent(CONTEXT, AboutUsActivity.class);
					startActivity(intent);
					break;
				case 11:
					intent = new Intent(CONTEXT, ContactusActivity.class);
					startActivity(intent);
					break;
				case 12:
					AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
					builder.setTitle("Brilliant Stones");
					builder.setMessage("Are you sure to Logout ?");
					builder.setNegativeButton("No", null);
					builder.setPositiveButton("Yes", YesListener);
					android.app.AlertDialog alertDialog = builder.create();
					alertDialog.show();
					break;
				case 13:
					intent = new Intent(CONTEXT, HoldTransactionActivity.class);
					startActivity(intent);
					break;
				case 14:
					intent = new Intent(CONTEXT, ReleaseTransactionActivity.class);
					startActivity(intent);
					break;
				case 15:
					intent = new Intent(CONTEXT, PublishMessageActivity.class);
					startActivity(intent);
					break;
				case 16:
					intent = new Intent(CONTEXT, ManageUserActivity.class);
					startActivity(intent);
					break;
				case 17:
					intent = new Intent(CONTEXT, ManageProfile.class);
					startActivity(intent);
					break;
				case 18:
					intent = new Intent(CONTEXT, ManagePassword.class);
					startActivity(intent);
					break;
				case 19:
					intent = new Intent(CONTEXT, UpcomingStone.class);
					startActivity(intent);
					break;
				case 20:
					intent = new Intent(CONTEXT, PacketTrace.class);
					startActivity(intent);
					break;
				case 21:
					intent = new Intent(CONTEXT, CalendarActivity.class);
					startActivity(intent);
					break;
				case 22:
					intent = new Intent(CONTEXT, MediaActivity.class);
					startActivity(intent);
					break;
			}
		}
	};

	DialogInterface.OnClickListener YesListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(CONTEXT, LoginActivity.class);
			// Logout removes the token, user name and admin flag, then opens the login screen with
			// CLEAR_TOP.
			SharedPreferences.Editor editor = getSharedPreferences("UserLogin", MODE_PRIVATE).edit();
			editor.remove("TokenID");
			editor.remove("User");
			editor.remove("IsAdmin");
			editor.commit();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	};

	
	/**
	 * Keeps the button's selected state and its icon in step, since getAll reads the state back.
	 */
	static void setAll(Boolean set){
		selectall.setSelected(set);
		if(set == true){
			selectall.setImageResource(R.drawable.chkbox);
		}
		else{
			selectall.setImageResource(R.drawable.unchkbox);
		}
	}
	/**
	 * Reads the select-all flag from the static button, so it needs onCreate to have run at least
	 * once.
	 */
	static Boolean getAll(){
		return selectall.isSelected();
	}

	static void updateValue()
	{

		// Shows the number of checked stones, and hides the counter when that number is 0.
		selection_count.setText(String.valueOf(SingleSearchAdapter.getSelected()));
		if(SingleSearchAdapter.getSelected() != 0)
			selection_count.setVisibility(View.VISIBLE);
		else
			selection_count.setVisibility(View.GONE);

	}
	/**
	 * Checks the active network only; connected means a network is up, not that the server can be
	 * reached.
	 */
	public Boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null, otherwise check if we are connected
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}

	/**
	 * The back key never finishes this screen; leaving it goes through the slide-out menu or an
	 * action that opens another screen.
	 */
	@Override
	public void onBackPressed() {
		// Do Nothing
	}
}
