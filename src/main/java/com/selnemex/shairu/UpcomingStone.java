/*
 * Shows upcoming stones fetched as XML through CallSoap and lists them in two ListViews that share
 * one row list, item_list. The user can filter the list, select rows, view a summary and email the
 * selected stones. longOperation loads the first page at start, and again when a new-task intent
 * arrives. additems loads unfiltered pages and addFilteritems loads filtered ones; each turns
 * Table elements into string maps and appends them to item_list. Scroll listeners, attached after
 * the first load, request the next page, and flag_loading and filter_loading pick which loader
 * runs as well as blocking repeat requests. Any reply with an Error element clears the stored
 * login and opens LoginActivity.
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
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All list state lives in instance fields. The doInBackground bodies write page, tot_pc, error,
 * alist and param on a worker thread, and the matching onPostExecute reads them back on the main
 * thread.
 */
public class UpcomingStone extends Activity {

	/**
	 * Refers to this same activity; the anonymous classes pass it wherever a Context is needed.
	 */
	private Context CONTEXT = this;
	/**
	 * Read only by longOperation, which passes it to joinPara; when it is null, the first request
	 * goes out with every filter parameter empty.
	 */
	HashMap<String, ArrayList<String>> filterParams = null;
	private ListView result_list, hori_list;
	/**
	 * Holds the Error elements of the latest parsed page reply; if it is non-empty in
	 * onPostExecute, the user is logged out. The email task declares its own error and mess, which
	 * hide this field inside that task.
	 */
	NodeList error;
	/**
	 * 1 while the drawer is open and 0 while it is closed; the touch listener only drags the
	 * layout when it is 1.
	 */
	int drawerOpen = 0;
	private Button menu_home, menu_stoneSearch, menu_pairSearch, menu_quick,
			menu_cart, menu_orderh, menu_revise, menu_recent, menu_trade,
			menu_about, menu_contact, menu_logout, menu_holdtrans,
			menu_reltrans, menu_publishmsg, menu_manageuser,
			menu_manageprofile, menu_managepass, menu_upcoming, menu_ptrace,
			menu_calendar, menu_media;
	/**
	 * Preferences named UserLogin, holding TokenID, User and the role flags IsAdmin, IsEmp and
	 * IsGuest; each background method reassigns it before reading the token.
	 */
	private SharedPreferences loginPrefs;
	/**
	 * Dialog listing the list actions; both the option-menu button and the hardware menu key show
	 * it.
	 */
	private Dialog optionMenuDialog;
	private TextView opmenu_email, opmenu_clear, opmenu_compare, opmenu_share,
			opmenu_cancel, opmenu_placeorder, opmenu_reset, opmenu_status,
			menu_title, totalText;
	private View status_div, place_div, reset_div, share_div, compare_div;

	/**
	 * All three are decimal strings, parsed wherever they are compared. page holds the TOT_PAGE
	 * total, tot_pc the TOT_PCS total, and page_count the page number of the latest request,
	 * starting at 1. Integer.parseInt throws if any of them is not a number.
	 */
	String page = "0", tot_pc = "0", page_count = "1";
	/**
	 * Rows on screen. Both adapters are built on this one list, so every change must be followed
	 * by notifyDataSetChanged on both adapters.
	 */
	ArrayList<HashMap<String, String>> item_list = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> filter_list = new ArrayList<HashMap<String, String>>();
	/**
	 * Scratch list holding the rows of the latest reply; onPostExecute copies them into item_list.
	 */
	private ArrayList<HashMap<String, String>> alist = new ArrayList<HashMap<String, String>>();
	private SlidingDrawer slider;
	private ImageButton summary, tableview;
	/**
	 * Static so that the static setAll and getAll can reach it; each onCreate assigns it again, as
	 * it does selection_count.
	 */
	public static ImageButton selectall;
	private static TextView selection_count;
	private UpcomingStoneAdapter resultAdapter, horiAdapter;

	/**
	 * Filter choices as lower-case keys mapped to lists of values, the form passed to
	 * FilterActivity and to addFilteritems; Reset sets it to null.
	 */
	HashMap<String, ArrayList<String>> selected_para = null;

	private MyLayout mainLayout;

	/**
	 * Flat request map that additems sends for the next unfiltered page. addFilteritems overwrites
	 * it with the filter values plus the token.
	 */
	HashMap<String, String> param;
	/**
	 * flag_loading false lets the unfiltered paging path run, and filter_loading false lets the
	 * filtered path run; these starting values select unfiltered mode.
	 */
	Boolean flag_loading = false;
	Boolean filter_loading = true;

	/**
	 * Builds the screen, installs the crash handler and wires the drawer, menus and list controls,
	 * then starts the first page load if a network is connected.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle arg0) {
		// set the layout of activity
		super.onCreate(arg0);
		// Must come before setContentView; the framework throws if a window feature is requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_upcoming_stone);

		// allow network calls on the main thread
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Replaces the process-wide default handler. A crash on any thread that has no handler of
		// its own sends the message, the stack trace and the stored User name to
		// CallSoap.SendErrorMail, then kills the process.
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				// Printing the trace into a StringWriter gives the whole stack trace as one
				// string.
				final Writer result = new StringWriter();
				final PrintWriter printWriter = new PrintWriter(result);
				e.printStackTrace(printWriter);
				String stacktrace = result.toString();
				printWriter.close();
				// Reads the user through the application context at crash time, so it does not
				// depend on loginPrefs having been set.
				String name = getApplicationContext().getSharedPreferences(
						"UserLogin", MODE_PRIVATE).getString("User", "");
				CallSoap.SendErrorMail(CONTEXT, e.getMessage(), stacktrace,
						name);
				// Killing the process here ends every thread of the app, so the system crash
				// dialog never appears.
				android.os.Process.killProcess(android.os.Process.myPid());

			}
		});

		// mainLayout is moved right by the drawer width when the drawer opens; MyLayout.setA
		// receives drawerOpen every time that value changes.
		mainLayout = (MyLayout) findViewById(R.id.upcoming_layout);
		MyLayout.setA(drawerOpen);

		totalText = (TextView) findViewById(R.id.upcoming_totalstone);
		// back button
		ImageButton back = (ImageButton) findViewById(R.id.button_back);

		ImageButton filter = (ImageButton) findViewById(R.id.button_filter);
		ImageButton optionmenu = (ImageButton) findViewById(R.id.button_optionmenu);
		slider = (SlidingDrawer) findViewById(R.id.upcoming_navigation);

		// Toggles the drawer. When it opens, the content moves right by the slider's width, and
		// the drag handler later uses that offset as its right-hand limit.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// slider.isOpened decides the direction, and both paths update drawerOpen and
				// MyLayout.setA so the touch listener sees the new state.
				if (slider.isOpened()) {
					slider.close();
					drawerOpen = 0;
					mainLayout.setX(0);
					MyLayout.setA(drawerOpen);
				} else {
					slider.open();
					mainLayout.setX(slider.getWidth());
					drawerOpen = 1;
					MyLayout.setA(drawerOpen);
				}
			}
		});

		// Drags the content layer to close an open drawer. Touches are consumed only while
		// drawerOpen is 1; otherwise returning false lets them reach the content.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {
			float dx;
			float xpos;
			private float startX, endX;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (drawerOpen == 1) {
					switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						// dx is the offset from the finger to the layout's left edge, so rawX + dx
						// keeps the layout under the finger, and xpos records the open position.
						// Example: with the layout at 300 and the finger at 500, dx is -200, and
						// moving the finger to 400 puts the layout at 200.
						dx = view.getX() - event.getRawX();
						startX = event.getRawX();
						xpos = mainLayout.getX();
						return true;
					case MotionEvent.ACTION_MOVE:
						// Moves are limited to between 0 (closed) and xpos (fully open); a move
						// outside that range is ignored, not pinned to the edge.
						if ((event.getRawX() + dx <= (xpos))
								&& (event.getRawX() + dx >= 0)) {
							view.setX(event.getRawX() + dx);
						}
						return true;
					case MotionEvent.ACTION_UP:
						endX = event.getRawX();
						// A movement under 5 pixels counts as a tap on the content, and a tap
						// closes the drawer.
						if (Math.abs(startX - endX) < 5) {
							slider.close();
							mainLayout.setX(0);
							drawerOpen = 0;
							MyLayout.setA(drawerOpen);
						} else {
							// Released left of half the open position, the drawer closes;
							// otherwise it snaps back open. With xpos at 300, a release at 120
							// closes it and a release at 220 returns the layout to 300.
							if (event.getRawX() + dx < (xpos / 2)) {
								slider.close();
								mainLayout.setX(0);
								drawerOpen = 0;
								MyLayout.setA(drawerOpen);
							} else {
								slider.open();
								mainLayout.setX(xpos);
								drawerOpen = 1;
								MyLayout.setA(drawerOpen);
							}

						}
					}
				}
				return false;
			}
		});

		// Opens FilterActivity with the current selection; onNewIntent handles a later intent
		// whose Type is filter.
		filter.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent i = new Intent(CONTEXT, FilterActivity.class);
				i.putExtra("SelectedParameter", selected_para);
				i.putExtra("Calling", "FilterUpcoming");
				i.setFlags(353);
				startActivity(i);
			}
		});

		// optionMenuDialog is read when the button is clicked; it is created further down in
		// onCreate, before any click can arrive.
		optionmenu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				optionMenuDialog.show();
			}
		});

		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Builds the action dialog from the left_menu layout.
		optionMenuDialog = new Dialog(this, R.style.Dialog);

		WindowManager.LayoutParams lp = optionMenuDialog.getWindow()
				.getAttributes();

		LayoutInflater layoutInflaterAndroid = LayoutInflater.from(CONTEXT);
		View fullView1 = layoutInflaterAndroid.inflate(R.layout.left_menu, null);

		lp.gravity = 0x51;

		optionMenuDialog.setContentView(fullView1);

		opmenu_email = (TextView) fullView1
				.findViewById(R.id.optionmenu_email);

		opmenu_status = (TextView) fullView1
				.findViewById(R.id.optionmenu_status);
		status_div = (View) fullView1.findViewById(R.id.div_status);
		opmenu_share = (TextView) fullView1
				.findViewById(R.id.optionmenu_share);
		opmenu_clear = (TextView) fullView1.findViewById(R.id.optionmenu_clear);
		opmenu_compare = (TextView) fullView1
				.findViewById(R.id.optionmenu_compare);
		opmenu_cancel = (TextView) fullView1
				.findViewById(R.id.optionmenu_cancel);
		opmenu_placeorder = (TextView) fullView1
				.findViewById(R.id.optionmenu_placeorder);
		opmenu_reset = (TextView) fullView1.findViewById(R.id.optionmenu_reset);
		place_div = (View) fullView1.findViewById(R.id.div_placeorder);
		reset_div = (View) fullView1.findViewById(R.id.div_reset);
		share_div = (View) fullView1.findViewById(R.id.div_share);
		compare_div = (View) fullView1.findViewById(R.id.div_compare);

		// Hides place order, share, compare and status with their dividers and shows reset. The
		// four rows wired below all go to btnclickListener, which branches on each view's tag
		// string.
		opmenu_placeorder.setVisibility(View.GONE);
		opmenu_reset.setVisibility(View.VISIBLE);
		place_div.setVisibility(View.GONE);
		reset_div.setVisibility(View.VISIBLE);
		opmenu_share.setVisibility(View.GONE);
		share_div.setVisibility(View.GONE);
		opmenu_compare.setVisibility(View.GONE);
		compare_div.setVisibility(View.GONE);
		opmenu_status.setVisibility(View.GONE);
		status_div.setVisibility(View.GONE);

		opmenu_email.setOnClickListener(btnclickListener);
		opmenu_clear.setOnClickListener(btnclickListener);
		opmenu_cancel.setOnClickListener(btnclickListener);
		opmenu_reset.setOnClickListener(btnclickListener);

		menu_title = (TextView) findViewById(R.id.upcoming_user);
		menu_home = (Button) findViewById(R.id.upcoming_menu_home);
		menu_stoneSearch = (Button) findViewById(R.id.upcoming_menu_ss);
		menu_pairSearch = (Button) findViewById(R.id.upcoming_menu_ps);
		menu_quick = (Button) findViewById(R.id.upcoming_menu_qs);
		menu_cart = (Button) findViewById(R.id.upcoming_menu_mycart);
		menu_orderh = (Button) findViewById(R.id.upcoming_menu_ohistory);
		menu_revise = (Button) findViewById(R.id.upcoming_menu_rp);
		menu_recent = (Button) findViewById(R.id.upcoming_menu_rs);
		menu_trade = (Button) findViewById(R.id.upcoming_menu_tradeshow);
		menu_about = (Button) findViewById(R.id.upcoming_menu_atg);
		menu_contact = (Button) findViewById(R.id.upcoming_menu_contact);
		menu_logout = (Button) findViewById(R.id.upcoming_menu_logout);
		menu_holdtrans = (Button) findViewById(R.id.upcoming_menu_holdtrans);
		menu_reltrans = (Button) findViewById(R.id.upcoming_menu_reltrans);
		menu_publishmsg = (Button) findViewById(R.id.upcoming_menu_publushmsg);
		menu_manageuser = (Button) findViewById(R.id.upcoming_menu_manageuser);
		menu_manageprofile = (Button) findViewById(R.id.upcoming_menu_manageprofile);
		menu_managepass = (Button) findViewById(R.id.upcoming_menu_managepass);
		menu_upcoming = (Button) findViewById(R.id.upcoming_menu_upcoming);
		menu_ptrace = (Button) findViewById(R.id.upcoming_menu_ptrace);
		menu_calendar = (Button) findViewById(R.id.upcoming_menu_calendar);
		menu_media = (Button) findViewById(R.id.upcoming_menu_media);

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

		// Role flags are applied in the order admin, employee, guest, so a later flag overrides an
		// earlier one. Example: with IsAdmin 1 and IsEmp 1, hold and release transactions stay
		// visible, while manage user, publish message and ptrace are hidden.
		loginPrefs = getApplicationContext().getSharedPreferences("UserLogin",
				MODE_PRIVATE);
		// A missing User value is joined into the greeting as the text null.
		menu_title.setText("Hello," + loginPrefs.getString("User", null));
		// Each flag is null-checked first because equalsIgnoreCase is called on the stored value.
		if (loginPrefs.getString("IsAdmin", null) != null) {
			if (loginPrefs.getString("IsAdmin", null).equalsIgnoreCase("1")) {
				menu_holdtrans.setVisibility(View.VISIBLE);
				menu_reltrans.setVisibility(View.VISIBLE);
				menu_publishmsg.setVisibility(View.VISIBLE);
				menu_manageuser.setVisibility(View.VISIBLE);
				menu_ptrace.setVisibility(View.VISIBLE);
			}
		}
		if (loginPrefs.getString("IsEmp", null) != null) {
			if (loginPrefs.getString("IsEmp", null).equalsIgnoreCase("1")) {
				menu_manageuser.setVisibility(View.GONE);
				menu_holdtrans.setVisibility(View.VISIBLE);
				menu_reltrans.setVisibility(View.VISIBLE);
				menu_publishmsg.setVisibility(View.GONE);
				menu_ptrace.setVisibility(View.GONE);
			}
		}
		// Guest mode hides the account, cart, order history and recent entries and replaces the
		// greeting.
		if (loginPrefs.getString("IsGuest", null) != null) {
			if (loginPrefs.getString("IsGuest", null).equalsIgnoreCase("1")) {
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
		}

		// result_list shows the list layout and hori_list the table layout; tableview decides
		// which of the two is visible.
		result_list = (ListView) findViewById(R.id.upcoming_list);
		result_list.setDividerHeight(0);

		hori_list = (ListView) findViewById(R.id.upcoming_hresult_list);

		tableview = (ImageButton) findViewById(R.id.upcoming_tableview);
		summary = (ImageButton) findViewById(R.id.upcoming_summary);
		selectall = (ImageButton) findViewById(R.id.upcoming_checkall);
		summary.setOnClickListener(btnclickListener);
		selection_count = (TextView) findViewById(R.id.upcoming_count);
		// Both adapters wrap item_list and differ only in the mode number passed last.
		resultAdapter = new UpcomingStoneAdapter(CONTEXT, item_list, 1);
		result_list.setAdapter(resultAdapter);

		horiAdapter = new UpcomingStoneAdapter(CONTEXT, item_list, 2);
		hori_list.setAdapter(horiAdapter);

		// item_list is still empty at this point; the first rows arrive from longOperation.
		resultAdapter.notifyDataSetChanged();
		horiAdapter.notifyDataSetChanged();

		// Select-all toggle. getAll gives the current state; the handler flips it, sets every row
		// index to the new value, calls UpcomingStoneAdapter.setSelected, then refreshes both
		// lists. With no rows, only the button changes.
		selectall.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (getAll()) {
					setAll(false);
					if (item_list.size() != 0) {
						for (int i = 0; i < item_list.size(); i++) {
							UpcomingStoneAdapter.setChecked(i, false);
						}
						UpcomingStoneAdapter.setSelected();
						resultAdapter.notifyDataSetChanged();
						horiAdapter.notifyDataSetChanged();
					}

				} else {
					setAll(true);
					if (item_list.size() != 0) {
						for (int i = 0; i < item_list.size(); i++) {
							UpcomingStoneAdapter.setChecked(i, true);
						}
						UpcomingStoneAdapter.setSelected();
						resultAdapter.notifyDataSetChanged();
						horiAdapter.notifyDataSetChanged();
					}

				}

			}
		});

		// Switches between the list and table views. tableview's selected state records which one
		// is showing, and its icon shows the other choice.
		tableview.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.upcoming_scroll1);
				if (tableview.isSelected()) {
					tableview.setSelected(false);
					tableview.setImageResource(R.drawable.grid);
					result_list.setVisibility(View.VISIBLE);
					hsv.setVisibility(View.GONE);
					if (item_list.size() != 0) {
						horiAdapter.notifyDataSetChanged();
						resultAdapter.notifyDataSetChanged();
					}
				} else {
					tableview.setSelected(true);
					tableview.setImageResource(R.drawable.list_icon);
					result_list.setVisibility(View.GONE);
					hsv.setVisibility(View.VISIBLE);
					if (item_list.size() != 0) {
						horiAdapter.notifyDataSetChanged();
						resultAdapter.notifyDataSetChanged();
					}

				}

			}
		});

		// With no connection, only a toast appears and the list stays empty until a reload is
		// started.
		if (isNetworkAvailable()) {
			new longOperation().execute();
		} else {
			Toast.makeText(CONTEXT, "Internet is not available",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads one more page of unfiltered results for pageno using the flat map data, then appends
	 * it to item_list. The scroll listeners call it with flag_loading already set to true, and
	 * onPostExecute sets it back to false once a row has been appended, which allows the next
	 * page. Reset calls it for page 1.
	 */
	void additems(final String pageno, final HashMap<String, String> data) {
		if (isNetworkAvailable()) {
			new AsyncTask<Void, Void, String>() {
				ProgressDialog pd;

				@Override
				protected String doInBackground(Void... params) {
					CallSoap cs = new CallSoap();
					loginPrefs = getApplicationContext().getSharedPreferences(
							"UserLogin", MODE_PRIVATE);
					// The token is put into the caller's map, so data, usually param, carries it
					// afterwards as well.
					String token = loginPrefs.getString("TokenID", null);
					try {
						data.put("token", token);
						// Rows from the previous page are discarded here, so they are not appended
						// a second time.
						alist.clear();
						InputStream in = cs.upcomingStock(data, pageno);

						DocumentBuilderFactory dbf = DocumentBuilderFactory
								.newInstance();
						dbf.setIgnoringElementContentWhitespace(true);

						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(in);
						doc.getDocumentElement().normalize();

						// Stored in the field so that onPostExecute, on the main thread, can test
						// it.
						error = doc.getElementsByTagName("Error");

						// TOT_PAGE and TOT_PCS overwrite page and tot_pc only when present;
						// otherwise the earlier totals stay.
						if (doc.getElementsByTagName("TOT_PAGE") != null) {
							if (doc.getElementsByTagName("TOT_PAGE").getLength() > 0)
								page = doc.getElementsByTagName("TOT_PAGE")
										.item(0).getTextContent();
						}
						if (doc.getElementsByTagName("TOT_PCS") != null) {
							if (doc.getElementsByTagName("TOT_PCS").getLength() > 0)
								tot_pc = doc.getElementsByTagName("TOT_PCS")
										.item(0).getTextContent();
						}

						// Each Table element becomes one row mapping its trimmed child names to
						// their trimmed text; nodes named #text, the whitespace between elements,
						// are skipped. Example: a Table holding cts 0.50 and rap_amount 1200
						// becomes {cts=0.50, rap_amount=1200}.
						NodeList nList = doc.getElementsByTagName("Table");

						// The capacity of 5000 only pre-sizes the backing array; larger pages
						// still grow it.
						alist = new ArrayList<HashMap<String, String>>(5000);
						for (int i = 0; i < nList.getLength(); i++) {
							HashMap<String, String> amap = new HashMap<String, String>();
							Node nNode = nList.item(i);
							NodeList fields = nNode.getChildNodes();
							for (int j = 0; j < fields.getLength(); j++) {
								if (!"#text".equals(fields.item(j).getNodeName()))
									amap.put(fields.item(j).getNodeName()
											.trim(), fields.item(j)
											.getTextContent().trim());
							}
							alist.add(amap);
						}
					} catch (SocketTimeoutException e) {
						pd.dismiss();
						return "RequestTimeout";
					} catch (ConnectTimeoutException ec) {
						pd.dismiss();
						return "ConnectionTimeOut";
					} catch (Exception e) {
						// Any other failure also returns the empty code, so onPostExecute decides
						// from error and alist as they stand.
						return "";
					}

					return "";

				}

				@Override
				protected void onPreExecute() {
					pd = new ProgressDialog(CONTEXT);
					pd.setMessage("Please wait...");
					pd.setTitle("Example Jewels");
					pd.setCancelable(false);
					pd.show();
					super.onPreExecute();
				}

				// Checks run in priority order: the two timeout codes first, then an Error element
				// forcing logout, then the rows.
				protected void onPostExecute(String errorType) {
					pd.dismiss();
					if (errorType.equals("RequestTimeout")) {
						AlertDialog.Builder alertadd = new AlertDialog.Builder(
								CONTEXT);

						LayoutInflater factoryDialog = LayoutInflater.from(CONTEXT);

						View view = factoryDialog.inflate(R.layout.simplealert,
								null);

						TextView te = (TextView) view
								.findViewById(R.id.alert_message);
						Button bt = (Button) view.findViewById(R.id.alert_ok);

						te.setText("Request Time Out.\nPlease Try Again Later.");

						final AlertDialog dialog = alertadd.create();
						dialog.setCancelable(false);
						dialog.setView(view, 10, 10, 10, 10);

						bt.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}

					else if (errorType.equalsIgnoreCase("ConnectionTimeOut")) {
						AlertDialog.Builder alertadd = new AlertDialog.Builder(
								CONTEXT);

						LayoutInflater factoryDialog = LayoutInflater.from(CONTEXT);

						View view = factoryDialog.inflate(R.layout.simplealert,
								null);

						TextView te = (TextView) view
								.findViewById(R.id.alert_message);
						Button bt = (Button) view.findViewById(R.id.alert_ok);

						te.setText("Could Not Connect To Server.\nPlease Try Again Later.");
						final AlertDialog dialog = alertadd.create();
						dialog.setCancelable(false);
						dialog.setView(view, 10, 10, 10, 10);

						bt.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}

					else if (error != null && error.getLength() > 0) {
						Intent intent = new Intent(CONTEXT,
								LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						SharedPreferences sp = getSharedPreferences(
								"UserLogin", MODE_PRIVATE);
						SharedPreferences.Editor spedit = sp.edit();
						spedit.remove("TokenID");
						spedit.remove("User");
						spedit.remove("IsAdmin");
						spedit.commit();
						startActivity(intent);
					} else {
						// set adapter of result list
						HashMap<String, String> amap;
						// Rows are appended only while the requested page is within TOT_PAGE. When
						// pageno is greater than page, the loop stops at once with flag_loading
						// true, so the scroll listener stops asking for more. Example: pageno 5
						// with TOT_PAGE 4 appends nothing.
						for (int i = 0; i < alist.size(); i++) {
							if (Integer.parseInt(pageno) > Integer
									.parseInt(page)) {
								flag_loading = true;
								break;
							}
							// The new HashMap is replaced right away, so item_list holds the same
							// map objects as alist.
							amap = new HashMap<String, String>();
							amap = alist.get(i);
							item_list.add(amap);
							flag_loading = false;
						}
						// Whenever rows were appended, the final entry of item_list is removed
						// after appending, so the list keeps one fewer row than the page returned.
						// For example, 50 Table rows appended to 100 leave 149. The total line
						// shows that reduced count against TOT_PCS.
						if (alist.size() > 0) {
							// This guard matches the loop above: no row was appended when pageno
							// is greater than page, so nothing is removed.
							if (Integer.parseInt(pageno) <= Integer.parseInt(page))
								item_list.remove(item_list.size() - 1);
							resultAdapter.notifyDataSetChanged();
							horiAdapter.notifyDataSetChanged();
							totalText.setVisibility(View.VISIBLE);
							totalText.setText("Total " + item_list.size()
									+ " out of " + tot_pc);
						} else {
							totalText.setVisibility(View.GONE);
							AlertDialog.Builder alertadd = new AlertDialog.Builder(
									CONTEXT);

							LayoutInflater factoryDialog = LayoutInflater.from(CONTEXT);

							View view = factoryDialog.inflate(
									R.layout.simplealert, null);

							TextView te = (TextView) view
									.findViewById(R.id.alert_message);
							Button bt = (Button) view
									.findViewById(R.id.alert_ok);

							te.setText("Your Search Result has 0 Stones.");
							final AlertDialog dialog = alertadd.create();
							dialog.setCancelable(false);
							dialog.setView(view, 10, 10, 10, 10);

							bt.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}

						resultAdapter.notifyDataSetChanged();
						horiAdapter.notifyDataSetChanged();

					}
				}

			}.execute();

		} else {
			Toast.makeText(CONTEXT, "Internet is not available",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads a page of filtered results. data is the lower-case filter map, which joinPara flattens
	 * on the worker thread and stores in param. onNewIntent calls this for page 1 after clearing
	 * item_list, and the scroll listeners call it for later pages while filter_loading is false.
	 */
	@SuppressLint("NewApi")
	void addFilteritems(final String pageno,
			final HashMap<String, ArrayList<String>> data) {
		if (isNetworkAvailable()) {
			// Clearing error first means an Error list left from an earlier reply cannot force a
			// logout if this request fails before parsing.
			error = null;
			alist.clear();
			horiAdapter.notifyDataSetChanged();
			resultAdapter.notifyDataSetChanged();
			new AsyncTask<Void, Void, String>() {
				ProgressDialog pd;

				@Override
				protected void onPreExecute() {
					pd = new ProgressDialog(CONTEXT);
					pd.setMessage("Please wait...");
					pd.setTitle("Example Jewels");
					pd.setCancelable(false);
					pd.show();
				}

				@Override
				protected String doInBackground(Void... params) {
					CallSoap cs = new CallSoap();

					// param now holds the filtered values plus the token, so a later additems call
					// would send these filters too.
					HashMap<String, String> searchpara = joinPara(data);
					param = searchpara;
					loginPrefs = getApplicationContext().getSharedPreferences(
							"UserLogin", MODE_PRIVATE);
					String token = loginPrefs.getString("TokenID", null);
					try {
						searchpara.put("token", token);
						InputStream in = cs.upcomingStock(searchpara, pageno);

						DocumentBuilderFactory dbf = DocumentBuilderFactory
								.newInstance();
						dbf.setIgnoringElementContentWhitespace(true);

						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(in);
						doc.getDocumentElement().normalize();

						error = doc.getElementsByTagName("Error");

						if (doc.getElementsByTagName("TOT_PAGE") != null) {
							if (doc.getElementsByTagName("TOT_PAGE").getLength() > 0)
								page = doc.getElementsByTagName("TOT_PAGE")
										.item(0).getTextContent();
						}
						if (doc.getElementsByTagName("TOT_PCS") != null) {
							if (doc.getElementsByTagName("TOT_PCS").getLength() > 0)
								tot_pc = doc.getElementsByTagName("TOT_PCS")
										.item(0).getTextContent();
						}

						NodeList nList = doc.getElementsByTagName("Table");

						alist = new ArrayList<HashMap<String, String>>(5000);
						for (int i = 0; i < nList.getLength(); i++) {
							HashMap<String, String> amap = new HashMap<String, String>();
							Node nNode = nList.item(i);
							NodeList fields = nNode.getChildNodes();
							for (int j = 0; j < fields.getLength(); j++) {
								if (!"#text".equals(fields.item(j).getNodeName()))
									amap.put(fields.item(j).getNodeName()
											.trim(), fields.item(j)
											.getTextContent().trim());
							}
							alist.add(amap);
						}
					} catch (SocketTimeoutException e) {
						return "RequestTimeout";
					} catch (ConnectTimeoutException ec) {
						return "ConnectionTimeOut";
					} catch (Exception e) {
						return "";
					}

					return "";
				}

				protected void onPostExecute(String errorType) {
					pd.dismiss();
					if (errorType.equals("RequestTimeout")) {
						AlertDialog.Builder alertadd = new AlertDialog.Builder(
								CONTEXT);

						LayoutInflater factoryDialog = LayoutInflater.from(CONTEXT);

						View view = factoryDialog.inflate(R.layout.simplealert,
								null);

						TextView te = (TextView) view
								.findViewById(R.id.alert_message);
						Button bt = (Button) view.findViewById(R.id.alert_ok);

						te.setText("Request Time Out.\nPlease Try Again Later.");
						final AlertDialog dialog = alertadd.create();
						dialog.setCancelable(false);
						dialog.setView(view, 10, 10, 10, 10);

						bt.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}

					else if (errorType.equalsIgnoreCase("ConnectionTimeOut")) {
						AlertDialog.Builder alertadd = new AlertDialog.Builder(
								CONTEXT);

						LayoutInflater factoryDialog = LayoutInflater.from(CONTEXT);

						View view = factoryDialog.inflate(R.layout.simplealert,
								null);

						TextView te = (TextView) view
								.findViewById(R.id.alert_message);
						Button bt = (Button) view.findViewById(R.id.alert_ok);

						te.setText("Could Not Connect To Server.\nPlease Try Again Later.");
						final AlertDialog dialog = alertadd.create();
						dialog.setCancelable(false);
						dialog.setView(view, 10, 10, 10, 10);

						bt.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}

					else if (error != null && error.getLength() > 0) {
						Intent intent = new Intent(CONTEXT,
								LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						SharedPreferences sp = getSharedPreferences(
								"UserLogin", MODE_PRIVATE);
						SharedPreferences.Editor spedit = sp.edit();
						spedit.remove("TokenID");
						spedit.remove("User");
						spedit.remove("IsAdmin");
						spedit.commit();
						startActivity(intent);
					} else {
						// set adapter of result list
						if (alist.size() != 0) {
							totalText.setVisibility(View.VISIBLE);
							HashMap<String, String> amap;
							for (int i = 0; i < alist.size(); i++) {
								if (Integer.parseInt(pageno) > Integer
										.parseInt(page)) {

									filter_loading = true;
									break;
								}
								amap = new HashMap<String, String>();
								amap = alist.get(i);
								item_list.add(amap);

								filter_loading = false;
							}
							item_list.remove(item_list.size() - 1);
							totalText.setText("Total " + item_list.size()
									+ " out of " + tot_pc);
							// Adapters are rebuilt only when horiAdapter is null; onCreate always
							// creates both, so only the refresh branch runs after it.
							if (horiAdapter == null) {
								resultAdapter = new UpcomingStoneAdapter(CONTEXT,
										item_list, 1);
								result_list.setAdapter(resultAdapter);
								horiAdapter = new UpcomingStoneAdapter(CONTEXT,
										item_list, 2);
								hori_list.setAdapter(horiAdapter);
								resultAdapter.notifyDataSetChanged();
								horiAdapter.notifyDataSetChanged();
							} else {
								resultAdapter.notifyDataSetChanged();
								horiAdapter.notifyDataSetChanged();
							}
						} else {

							// With zero rows the total is hidden, and filter_loading keeps its
							// value, which is true when a scroll listener made the call, so
							// filtered paging ends.
							totalText.setVisibility(View.GONE);
							AlertDialog.Builder alertadd = new AlertDialog.Builder(
									CONTEXT);

							LayoutInflater factoryDialog = LayoutInflater.from(CONTEXT);

							View view = factoryDialog.inflate(
									R.layout.simplealert, null);

							TextView te = (TextView) view
									.findViewById(R.id.alert_message);
							Button bt = (Button) view
									.findViewById(R.id.alert_ok);

							te.setText("Your Search Result has 0 Stones.");
							final AlertDialog dialog = alertadd.create();
							dialog.setCancelable(false);
							dialog.setView(view, 10, 10, 10, 10);

							bt.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();

							resultAdapter.notifyDataSetChanged();
							horiAdapter.notifyDataSetChanged();

						}
					}
				}

			}.execute();

		} else {
			Toast.makeText(CONTEXT, "Internet is not available",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles intents delivered to the running instance. The flags must equal
	 * FLAG_ACTIVITY_NEW_TASK exactly for a full reload, so any extra flag skips it. The flag test
	 * and the Type test are independent, so one intent can start both loads. getIntent is not
	 * updated here, so longOperation still reads the intent that created the activity.
	 */
	protected void onNewIntent(Intent intent) {

		if (intent.getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
			if (isNetworkAvailable()) {
				item_list.clear();
				alist.clear();
				page_count = "1";
				flag_loading = false;
				filter_loading = true;
				resultAdapter.notifyDataSetChanged();
				horiAdapter.notifyDataSetChanged();
				new longOperation().execute();
			} else {
				Toast.makeText(CONTEXT, "Internet is not available",
						Toast.LENGTH_SHORT).show();
			}

		}
		// Every intent reaching this line needs a Type extra, because equals is called on the
		// value read.
		String type = intent.getExtras().getString("Type");
		if (type.equals("filter")) {
			// A filter reply resets selection and paging, then switches to filtered mode:
			// filter_loading false lets the filtered scroll path run, and flag_loading true blocks
			// the unfiltered one.
			Arrays.fill(UpcomingStoneAdapter.chk, false);
			UpcomingStoneAdapter.setSelected();
			setAll(false);
			item_list.clear();
			alist.clear();
			page_count = "1";
			HashMap<String, ArrayList<String>> data = (HashMap<String, ArrayList<String>>) intent
					.getSerializableExtra("FilterParameter");
			selected_para = data;
			filter_loading = false;
			flag_loading = true;
			addFilteritems(page_count, data);
		} else if (type.equals("back")) {

		}
	}

	/**
	 * Shared click handler for the action-dialog rows and the summary button, branching on the
	 * view's tag string; other tags do nothing, and a view without a tag throws on toString. book
	 * lives with the listener and collects stone references for the email action.
	 */
	View.OnClickListener btnclickListener = new View.OnClickListener() {
		StringBuilder book = new StringBuilder();

		@Override
		public void onClick(View v) {

			String type = v.getTag().toString();

			// Reset drops the filter and reloads page 1 unfiltered. Selections and rows are
			// cleared, unfiltered paging is enabled, and param becomes every name in parameter
			// mapped to the empty string.
			if ("Reset".equals(type)) {
				optionMenuDialog.dismiss();
				Arrays.fill(UpcomingStoneAdapter.chk, false);
				UpcomingStoneAdapter.setSelected();
				setAll(false);
				item_list.clear();
				alist.clear();
				page_count = "1";
				flag_loading = false;
				filter_loading = true;
				selected_para = null;
				HashMap<String, String> hashmap = new HashMap<String, String>();
				for (int z = 0; z < parameter.length; z++) {

					hashmap.put(parameter[z], "");

				}
				param = hashmap;
				additems(page_count, param);
				// Both adapters are created in onCreate, so this takes the refresh branch.
				if (resultAdapter == null &horiAdapter == null) {
					resultAdapter = new UpcomingStoneAdapter(CONTEXT, item_list, 1);
					result_list.setAdapter(resultAdapter);
					horiAdapter = new UpcomingStoneAdapter(CONTEXT, item_list, 2);
					hori_list.setAdapter(horiAdapter);
					resultAdapter.notifyDataSetChanged();
					horiAdapter.notifyDataSetChanged();
				} else {
					resultAdapter.notifyDataSetChanged();
					horiAdapter.notifyDataSetChanged();
				}
			} else if ("Clear".equals(type)) {
				// Unchecks every row but keeps the rows and the paging state.
				if (item_list.size() != 0) {
					for (int i = 0; i < item_list.size(); i++) {
						UpcomingStoneAdapter.setChecked(i, false);
					}
					UpcomingStoneAdapter.setSelected();
					setAll(false);
					resultAdapter.notifyDataSetChanged();
					horiAdapter.notifyDataSetChanged();
				}
				optionMenuDialog.dismiss();
			}

			else if ("Cancel".equals(type)) {
				optionMenuDialog.dismiss();
			}

			else if ("Summary".equals(type)) {

				// Totals the checked rows: the piece count, carats summed from cts and the amount
				// summed from rap_amount. Each value is parsed as a double, so a missing or
				// non-numeric field in a checked row throws. Example: checked rows with cts 0.50
				// and 1.25 and rap_amount 1200 and 4500 show 2 pcs, 1.75 cts and 5,700.00 $.
				AlertDialog.Builder alertadd = new AlertDialog.Builder(CONTEXT);

				LayoutInflater factoryDialog = LayoutInflater.from(CONTEXT);

				View view = factoryDialog.inflate(R.layout.summary, null);
				view.setBackgroundResource(R.drawable.toproundcorners);

				TextView sprice = (TextView) view
						.findViewById(R.id.summary_total);
				TextView savgcts = (TextView) view
						.findViewById(R.id.summary_avgcts);
				TextView savgprice = (TextView) view
						.findViewById(R.id.summary_avgprice_per_cts);

				TextView slabel = (TextView) view
						.findViewById(R.id.summary_label);
				TableRow sdisc = (TableRow) view
						.findViewById(R.id.summary_discrow);
				TableRow samount = (TableRow) view
						.findViewById(R.id.summary_amtrow);

				// Reuses the summary layout: the label is changed, and the discount and amount
				// rows are hidden.
				slabel.setText("Rap Amount");
				sdisc.setVisibility(View.GONE);
				samount.setVisibility(View.GONE);

				Button ok = (Button) view.findViewById(R.id.summary_ok);

				Double tcts = 0.00, tamt = 0.00;
				int tpcs = 0;
				for (int i = 0; i < item_list.size(); i++) {
					if (UpcomingStoneAdapter.getChecked(i)) {
						tpcs += 1;
						HashMap<String, String> amap = resultAdapter.getItem(i);
						tcts += Double.parseDouble(amap.get("cts"));
						tamt += Double.parseDouble(amap.get("rap_amount"));
					}
				}
				sprice.setText(String.valueOf(tpcs) + " pcs");
				savgcts.setText(String.format("%.2f", tcts) + " cts");
				// The %, format adds grouping separators for the default locale.
				savgprice.setText(String.format("%,.2f", tamt) + " $");

				alertadd.setView(view);
				final AlertDialog dialog = alertadd.create();
				dialog.setCancelable(false);

				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}

			else if ("EmailStones".equals(type)) {
				// Builds a fresh builder for each click, then appends the stone_ref_no of each
				// checked row with a comma before it, so refs A1 and B2 give ,A1,B2.
				book = new StringBuilder();
				optionMenuDialog.dismiss();
				int emailStone = 0;

				for (int i = 0; i < item_list.size(); i++) {
					if (UpcomingStoneAdapter.getChecked(i)) {
						emailStone += 1;
						HashMap<String, String> imap = resultAdapter.getItem(i);
						book.append("," + imap.get("stone_ref_no"));
					}
				}

				// Zero selections, or more than 250, show a message instead of the email form.
				if (emailStone == 0) {
					AlertDialog.Builder alertadd1 = new AlertDialog.Builder(
							CONTEXT);

					LayoutInflater factoryDialog1 = LayoutInflater.from(CONTEXT);

					View view1 = factoryDialog1.inflate(R.layout.simplealert,
							null);

					TextView te1 = (TextView) view1
							.findViewById(R.id.alert_message);
					Button bt1 = (Button) view1.findViewById(R.id.alert_ok);

					te1.setText("Please select stone(s) to email!");
					final AlertDialog dialog1 = alertadd1.create();
					dialog1.setCancelable(false);
					dialog1.setView(view1, 10, 10, 10, 10);

					bt1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog1.dismiss();
						}
					});
					dialog1.show();

				} else if (emailStone > 250) {

					AlertDialog.Builder alertadd1 = new AlertDialog.Builder(
							CONTEXT);

					LayoutInflater factoryDialog1 = LayoutInflater.from(CONTEXT);

					View view1 = factoryDialog1.inflate(R.layout.simplealert,
							null);

					TextView te1 = (TextView) view1
							.findViewById(R.id.alert_message);
					Button bt1 = (Button) view1.findViewById(R.id.alert_ok);

					te1.setText("You can select maximum 250 stones to email!");
					final AlertDialog dialog1 = alertadd1.create();
					dialog1.setCancelable(false);
					dialog1.setView(view1, 10, 10, 10, 10);

					bt1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog1.dismiss();
						}
					});
					dialog1.show();

				}

				else {

					AlertDialog.Builder alert = new AlertDialog.Builder(CONTEXT);

					LayoutInflater factory = LayoutInflater.from(CONTEXT);

					View view = factory.inflate(R.layout.email, null);

					Button send = (Button) view.findViewById(R.id.email_send);
					Button close = (Button) view.findViewById(R.id.email_close);

					final EditText etext = (EditText) view
							.findViewById(R.id.email_address);

					final EditText v_text = (EditText) view
							.findViewById(R.id.email_comments);

					alert.setView(view);
					final Dialog getInfo = alert.create();
					getInfo.getWindow()
							.setBackgroundDrawable(new ColorDrawable(0));
					getInfo.show();

					close.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getInfo.dismiss();
						}
					});
					// temp keeps this click's builder; because book gets a new builder on the next
					// EmailStones click, the list captured for sending cannot change afterwards.
					final StringBuilder temp = book;
					send.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// checkEmail accepts one or more comma-separated addresses; if any
							// entry is invalid, the field shows an error and nothing is sent.
							if (checkEmail(etext.getText().toString())) {

								if (isNetworkAvailable()) {
									loginPrefs = getApplicationContext()
											.getSharedPreferences("UserLogin",
													MODE_PRIVATE);
									final String token = loginPrefs.getString(
											"TokenID", null);
									// The form closes before the request starts, and the progress
									// dialog covers the wait.
									getInfo.dismiss();
									new AsyncTask<Void, Void, String>() {

										private ProgressDialog pd;
										// These hide the activity's error field, so this task
										// never changes the state used for page loading.
										NodeList mess, error;

										@Override
										protected void onPreExecute() {
											pd = new ProgressDialog(CONTEXT);
											pd.setMessage("Please wait...");
											pd.setTitle("Example Jewels");
											pd.setCancelable(false);
											pd.show();
											super.onPreExecute();
										}

										@Override
										protected String doInBackground(
												Void... params) {

											CallSoap cs = new CallSoap();
											try {
												String comments = "";
												if (v_text.getText().toString()
														.length() > 0) {
													comments = v_text.getText()
															.toString();
												}
												// Sends the collected refs, the address text as
												// typed, the comments and the token; the reply is
												// read only for its Error and Message elements.
												InputStream in = cs.SendUpcomingStockMail(
														temp.toString(),
														etext.getText()
																.toString(),
														comments, token);

												DocumentBuilderFactory dbf = DocumentBuilderFactory
														.newInstance();
												dbf.setIgnoringElementContentWhitespace(true);

												DocumentBuilder db = dbf
														.newDocumentBuilder();
												Document doc = db.parse(in);
												doc.getDocumentElement()
														.normalize();

												error = doc
														.getElementsByTagName("Error");
												mess = doc
														.getElementsByTagName("Message");

											} catch (SocketTimeoutException e) {
												return "RequestTimeout";
											} catch (ConnectTimeoutException ec) {
												return "ConnectionTimeOut";
											} catch (Exception e) {

											}

											// Any other failure falls through here with error and
											// mess still null, which onPostExecute reports as
											// Please Try Again.
											return "";
										}

										protected void onPostExecute(
												String errorType) {
											pd.dismiss();

											if (errorType
													.equals("RequestTimeout")) {

												AlertDialog.Builder alertadd2 = new AlertDialog.Builder(
														CONTEXT);

												LayoutInflater factoryDialog2 = LayoutInflater.from(CONTEXT);

												View view2 = factoryDialog2
														.inflate(
																R.layout.simplealert,
																null);

												TextView te2 = (TextView) view2
														.findViewById(R.id.alert_message);
												Button bt2 = (Button) view2
														.findViewById(R.id.alert_ok);

												te2.setText("Request Timeout.\nPlease Try Again Later.");

												final AlertDialog dialog2 = alertadd2
														.create();
												dialog2.setCancelable(false);
												dialog2.setView(view2, 10, 10,
														10, 10);

												bt2.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														dialog2.dismiss();
													}
												});
												dialog2.show();
											} else

											if (errorType
													.equalsIgnoreCase("ConnectionTimeOut")) {

												AlertDialog.Builder alertadd2 = new AlertDialog.Builder(
														CONTEXT);

												LayoutInflater factoryDialog2 = LayoutInflater.from(CONTEXT);

												View view2 = factoryDialog2
														.inflate(
																R.layout.simplealert,
																null);

												TextView te2 = (TextView) view2
														.findViewById(R.id.alert_message);
												Button bt2 = (Button) view2
														.findViewById(R.id.alert_ok);

												te2.setText("Could Not Connect To Server.\nPlease Try Again Later.");

												final AlertDialog dialog2 = alertadd2
														.create();
												dialog2.setCancelable(false);
												dialog2.setView(view2, 10, 10,
														10, 10);

												bt2.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														dialog2.dismiss();
													}
												});
												dialog2.show();
											} else

											if (error == null || error.getLength() == 0
													|| error.item(0).getTextContent()
													.equals("")) {
												// Reached when there is no Error text, which counts
												// as success, and the server's Message is shown.
												if (mess != null && mess.getLength() > 0) {

													AlertDialog.Builder alertadd2 = new AlertDialog.Builder(
															CONTEXT);

													LayoutInflater factoryDialog2 = LayoutInflater
															.from(CONTEXT);

													View view2 = factoryDialog2
															.inflate(
																	R.layout.simplealert,
																	null);

													TextView te2 = (TextView) view2
															.findViewById(R.id.alert_message);
													Button bt2 = (Button) view2
															.findViewById(R.id.alert_ok);

													// Shows the server's Message text exactly as
													// received.
													te2.setText(mess.item(0)
															.getTextContent());

													final AlertDialog dialog2 = alertadd2
															.create();
													dialog2.setCancelable(false);
													dialog2.setView(view2, 10,
															10, 10, 10);

													bt2.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															dialog2.dismiss();
														}
													});
													dialog2.show();

												} else {
													AlertDialog.Builder alertadd2 = new AlertDialog.Builder(
															CONTEXT);

													LayoutInflater factoryDialog2 = LayoutInflater
															.from(CONTEXT);

													View view2 = factoryDialog2
															.inflate(
																	R.layout.simplealert,
																	null);

													TextView te2 = (TextView) view2
															.findViewById(R.id.alert_message);
													Button bt2 = (Button) view2
															.findViewById(R.id.alert_ok);

													te2.setText("Please Try Again");

													final AlertDialog dialog2 = alertadd2
															.create();
													dialog2.setCancelable(false);
													dialog2.setView(view2, 10,
															10, 10, 10);

													bt2.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															dialog2.dismiss();
														}
													});
													dialog2.show();
												}

											} else {
												// Only the text UnAuthorised logs the user out; any
												// other Error text just closes the progress dialog
												// without a message.
												if (error.item(0)
														.getTextContent()
														.equals("UnAuthorised")) {
													Intent intent = new Intent(
															CONTEXT,
															LoginActivity.class);
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													SharedPreferences sp = getSharedPreferences(
															"UserLogin",
															MODE_PRIVATE);
													SharedPreferences.Editor spedit = sp
															.edit();
													spedit.remove("TokenID");
													spedit.remove("User");
													spedit.remove("IsAdmin");
													spedit.commit();
													startActivity(intent);
												}

											}

										}
									}.execute();
									// Runs right after execute, not after the reply, so selections
									// are cleared while the request is still running.
									setAll(false);
									Arrays.fill(UpcomingStoneAdapter.chk, false);
									UpcomingStoneAdapter.setSelected();
									resultAdapter.notifyDataSetChanged();
									horiAdapter.notifyDataSetChanged();
								} else {
									Toast.makeText(CONTEXT,
											"Internet is not available",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								etext.setError("Please fill valid email");
							}

						}
					});
				}
			}
		}
	};

	/**
	 * Loads the first page, at start and on a new-task intent. Unlike the other loaders it appends
	 * to alist without clearing it, so alist must be empty beforehand: onNewIntent clears it, and
	 * it is empty when the activity is created. Its onPostExecute also installs the scroll
	 * listeners that request the later pages.
	 */
	class longOperation extends AsyncTask<Void, Void, String> {
		/**
		 * Created when the task object is built, which happens on the main thread for both
		 * callers.
		 */
		ProgressDialog pd = new ProgressDialog(CONTEXT);

		@Override
		protected String doInBackground(Void... params) {
			CallSoap cs = new CallSoap();
			loginPrefs = getApplicationContext().getSharedPreferences(
					"UserLogin", MODE_PRIVATE);
			// Without a stored token nothing is requested and the empty code is returned, which
			// leads to the zero-results dialog unless error still holds a list from an earlier
			// reply.
			if (loginPrefs.getString("TokenID", null) != null) {
				String token = loginPrefs.getString("TokenID", null);
				try {

					// A launching intent whose flags equal 999 supplies a ready flat map under
					// param; any other launch builds the map from filterParams.
					if (getIntent().getFlags() == 999) {
						param = (HashMap<String, String>) getIntent()
								.getSerializableExtra("param");
					} else {
						param = joinPara(filterParams);
					}
					// extractPara turns the flat map back into the lower-case list form, so
					// FilterActivity and addFilteritems start from the same selection.
					selected_para = extractPara(param);
					// The token goes into param, which later additems calls reuse.
					param.put("token", token);
					InputStream in = cs.upcomingStock(param, page_count);

					DocumentBuilderFactory dbf = DocumentBuilderFactory
							.newInstance();
					dbf.setIgnoringElementContentWhitespace(true);

					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(in);
					doc.getDocumentElement().normalize();

					error = doc.getElementsByTagName("Error");

					if (doc.getElementsByTagName("TOT_PAGE") != null) {
						if (doc.getElementsByTagName("TOT_PAGE").getLength() > 0)
							page = doc.getElementsByTagName("TOT_PAGE")
									.item(0).getTextContent();
					}
					if (doc.getElementsByTagName("TOT_PCS") != null) {
						if (doc.getElementsByTagName("TOT_PCS").getLength() > 0)
							tot_pc = doc.getElementsByTagName("TOT_PCS").item(0)
									.getTextContent();
					}

					NodeList nList = doc.getElementsByTagName("Table");

					for (int i = 0; i < nList.getLength(); i++) {
						HashMap<String, String> amap = new HashMap<String, String>();
						Node nNode = nList.item(i);
						NodeList fields = nNode.getChildNodes();
						for (int j = 0; j < fields.getLength(); j++) {
							if (!"#text".equals(fields.item(j).getNodeName()))
								amap.put(fields.item(j).getNodeName().trim(),
										fields.item(j).getTextContent().trim());
						}
						// Rows are appended to alist, which this task does not clear.
						alist.add(amap);
					}

				} catch (SocketTimeoutException e) {
					return "RequestTimeout";
				} catch (ConnectTimeoutException ec) {
					return "ConnectionTimeOut";
				} catch (Exception e) {

				}
			}
			return "";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd.setTitle("Example Jewels");
			pd.setMessage("Please Wait...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected void onPostExecute(String errorType) {
			// The progress dialog closes first, so every branch below starts without it.
			pd.dismiss();

			if (errorType.equals("RequestTimeout")) {
				AlertDialog.Builder alertadd = new AlertDialog.Builder(CONTEXT);

				LayoutInflater factoryDialog = LayoutInflater.from(CONTEXT);

				View view = factoryDialog
						.inflate(R.layout.simplealert, null);

				TextView te = (TextView) view
						.findViewById(R.id.alert_message);
				Button bt = (Button) view.findViewById(R.id.alert_ok);

				te.setText("Request Time Out.\nPlease Try Again Later.");

				final AlertDialog dialog = alertadd.create();
				dialog.setCancelable(false);
				dialog.setView(view, 10, 10, 10, 10);

				bt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}

			else if (errorType.equalsIgnoreCase("ConnectionTimeOut")) {
				AlertDialog.Builder alertadd = new AlertDialog.Builder(CONTEXT);

				LayoutInflater factoryDialog = LayoutInflater.from(CONTEXT);

				View view = factoryDialog
						.inflate(R.layout.simplealert, null);

				TextView te = (TextView) view
						.findViewById(R.id.alert_message);
				Button bt = (Button) view.findViewById(R.id.alert_ok);

				te.setText("Could Not Connect To Server.\nPlease Try Again Later.");

				final AlertDialog dialog = alertadd.create();
				dialog.setCancelable(false);
				dialog.setView(view, 10, 10, 10, 10);

				bt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}

			else if (error != null && error.getLength() > 0) {
				Intent intent = new Intent(CONTEXT, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SharedPreferences sp = getSharedPreferences("UserLogin",
						MODE_PRIVATE);
				SharedPreferences.Editor spedit = sp.edit();
				spedit.remove("TokenID");
				spedit.remove("User");
				spedit.remove("IsAdmin");
				spedit.commit();
				startActivity(intent);
			} else {
				// With no rows, only the dialog is shown; this path installs no scroll listeners,
				// so no further pages are requested until a reload.
				if (alist.size() == 0) {
					AlertDialog.Builder alertadd1 = new AlertDialog.Builder(
							CONTEXT);

					LayoutInflater factoryDialog1 = LayoutInflater.from(CONTEXT);

					View view1 = factoryDialog1.inflate(R.layout.simplealert,
							null);

					TextView te1 = (TextView) view1
							.findViewById(R.id.alert_message);
					Button bt1 = (Button) view1.findViewById(R.id.alert_ok);

					te1.setText("Your Search Result has 0 Stones");
					final AlertDialog dialog1 = alertadd1.create();
					dialog1.setCancelable(false);
					dialog1.setView(view1, 10, 10, 10, 10);

					bt1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog1.dismiss();
						}
					});
					dialog1.show();

				} else {
					// set adapter of result list
					HashMap<String, String> amap;
					for (int i = 0; i < alist.size(); i++) {

						amap = new HashMap<String, String>();
						amap = alist.get(i);
						item_list.add(amap);
					}
					// Removes the final row the same way as additems, but without a page check.
					item_list.remove(item_list.size() - 1);
					totalText.setText("Total " + item_list.size() + " out of "
							+ tot_pc);
					resultAdapter.notifyDataSetChanged();
					horiAdapter.notifyDataSetChanged();

					// Installed only after a successful first load. When the last row is visible
					// and fewer rows are shown than TOT_PCS, the next page is requested through
					// whichever mode's flag is false. That flag is set to true before the call, so
					// repeated scroll callbacks do nothing while the request runs. Once the count
					// equals TOT_PCS, the flag is set to true.
					result_list
							.setOnScrollListener(new OnScrollListener() {

								@Override
								public void onScrollStateChanged(
										AbsListView view, int scrollState) {
								}

								@Override
								public void onScroll(AbsListView view,
										int firstVisibleItem,
										int visibleItemCount, int totalItemCount) {
									// Example: with rows 40 to 49 visible out of 50, the sum is 40
									// + 10 = 50, the bottom condition. A totalItemCount of 0 is
									// excluded, so an empty list never triggers a load.
									if (firstVisibleItem + visibleItemCount == totalItemCount
											&& totalItemCount != 0) {
									
										// Both checks run on the same callback. Reset, onCreate
										// and the new-task reload leave only flag_loading false,
										// while a filter intent leaves only filter_loading false.
										if (item_list.size() != Integer
												.parseInt(tot_pc)) {
											if (flag_loading == false) {
												flag_loading = true;
												page_count = String
														.valueOf(Integer
																.parseInt(page_count) + 1);
												additems(page_count, param);
											}
										} else {
											flag_loading = true;
										}
										if (item_list.size() != Integer
												.parseInt(tot_pc)) {
											if (filter_loading == false) {
												filter_loading = true;
												page_count = String.valueOf(Integer.parseInt(page_count) + 1);
												addFilteritems(page_count, selected_para);
											}
										} else {
											filter_loading = true;
										}
									}
								}
							});
					// The same paging logic for the table view, so scrolling either list can load
					// the next page; both listeners share page_count and the two flags.
					hori_list
					.setOnScrollListener(new OnScrollListener() {

						@Override
						public void onScrollStateChanged(
								AbsListView view, int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem,
								int visibleItemCount, int totalItemCount) {
							if (firstVisibleItem + visibleItemCount == totalItemCount
									&& totalItemCount != 0) {

								if (item_list.size() != Integer
										.parseInt(tot_pc)) {
									if (flag_loading == false) {
										flag_loading = true;
										page_count = String
												.valueOf(Integer
														.parseInt(page_count) + 1);
										additems(page_count, param);
									}
								} else {
									flag_loading = true;
								}
								if (item_list.size() != Integer
										.parseInt(tot_pc)) {
									if (filter_loading == false) {
										filter_loading = true;
										page_count = String
												.valueOf(Integer
														.parseInt(page_count) + 1);
										addFilteritems(page_count, selected_para);
									}
								} else {
									filter_loading = true;
								}
							}
						}
					});

				}

			}

		}
	}

	/**
	 * The hardware menu key opens the action dialog, and the event still goes on to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			optionMenuDialog.show();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirmed logout. Removes TokenID, User and IsAdmin, leaves other stored keys such as IsEmp
	 * and IsGuest, then starts LoginActivity with CLEAR_TOP.
	 */
	DialogInterface.OnClickListener YesListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {

			Intent intent = new Intent(CONTEXT, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SharedPreferences sp = getSharedPreferences("UserLogin",
					MODE_PRIVATE);
			SharedPreferences.Editor spedit = sp.edit();
			spedit.remove("TokenID");
			spedit.remove("User");
			spedit.remove("IsAdmin");
			spedit.commit();
			startActivity(intent);
		}
	};

	/**
	 * Drawer menu handler. It first unchecks every row, then parses the button's tag as an integer
	 * and opens the matching screen. A tag that is not a number throws, and a number with no case
	 * does nothing. Tag 12 asks for confirmation before logging out, and tag 19 starts this
	 * activity again.
	 */
	View.OnClickListener menuListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Only horiAdapter is refreshed here; the checked state is set through
			// UpcomingStoneAdapter's static methods.
			if (item_list.size() != 0) {
				for (int i = 0; i < item_list.size(); i++) {
					UpcomingStoneAdapter.setChecked(i, false);
				}
				UpcomingStoneAdapter.setSelected();
				horiAdapter.notifyDataSetChanged();
			}
			int tag = Integer.parseInt(v.getTag().toString().trim());
			Intent intent;
			switch (tag) {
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
				// Pair search is the only screen started with FLAG_ACTIVITY_NEW_TASK.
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
				AlertDialog.Builder alert = new AlertDialog.Builder(CONTEXT);
				alert.setTitle("Example Jewels");
				alert.setMessage("Are you sure to Logout ?");
				alert.setNegativeButton("No", null);
				alert.setPositiveButton("Yes", YesListener);
				AlertDialog dlg = alert.create();
				dlg.show();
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

	/**
	 * Left empty, so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Static because selectall is static; the icon is set from the same flag, so the image and the
	 * selected state always match.
	 */
	static void setAll(Boolean flag) {
		selectall.setSelected(flag);
		if (flag) {
			selectall.setImageResource(R.drawable.chkbox);
		} else {
			selectall.setImageResource(R.drawable.unchkbox);
		}
	}

	/**
	 * Returns true while the select-all button is in its selected state.
	 */
	static Boolean getAll() {
		return selectall.isSelected();
	}

	/**
	 * Shows the count from UpcomingStoneAdapter.getSelected and hides the counter at zero; being
	 * static, it needs no activity reference.
	 */
	static void updateValue() {
		selection_count.setText(String.valueOf(UpcomingStoneAdapter
				.getSelected()));
		if (UpcomingStoneAdapter.getSelected() != 0) {
			selection_count.setVisibility(View.VISIBLE);
		} else {
			selection_count.setVisibility(View.GONE);
		}
	}

	/**
	 * Every flat request key; Reset and joinPara fill any missing one with an empty string.
	 * StoneID and CertiNo appear twice, which only writes the same empty value twice, so the
	 * resulting map has 13 keys.
	 */
	String parameter[] = { "StoneID", "CertiNo", "Shape", "Color", "Clarity",
			"Cut", "Polish", "Symm", "Fls", "Lab", "FromCts", "ToCts",
			"Pointer", "StoneID", "CertiNo" };

	/**
	 * Reverses joinPara for the nine list-valued filters: each non-empty comma-joined value is
	 * split into a list under its lower-case key, and an empty value produces no entry. Example:
	 * Shape A,B with Color empty gives {shape=[A, B]}. All nine keys must be present, since a null
	 * value throws on equals. FromCts, ToCts, StoneID and CertiNo are not carried over.
	 */
	HashMap<String, ArrayList<String>> extractPara(
			HashMap<String, String> data_para) {
		ArrayList<String> shape_list = new ArrayList<String>();
		ArrayList<String> color_list = new ArrayList<String>();
		ArrayList<String> clarity_list = new ArrayList<String>();
		ArrayList<String> pt_list = new ArrayList<String>();
		ArrayList<String> cut_list = new ArrayList<String>();
		ArrayList<String> polish_list = new ArrayList<String>();
		ArrayList<String> symm_list = new ArrayList<String>();
		ArrayList<String> fls_list = new ArrayList<String>();
		ArrayList<String> lab_list = new ArrayList<String>();
		HashMap<String, ArrayList<String>> selectedpara = new HashMap<String, ArrayList<String>>();
		if (!data_para.get("Shape").equals("")) {
			String tmp[] = data_para.get("Shape").split(",");
			for (int i = 0; i < tmp.length; i++) {
				shape_list.add(tmp[i]);
			}
			selectedpara.put("shape", shape_list);
		}
		if (!data_para.get("Color").equals("")) {
			String tmp[] = data_para.get("Color").split(",");
			for (int i = 0; i < tmp.length; i++) {
				color_list.add(tmp[i]);
			}
			selectedpara.put("color", color_list);
		}
		if (!data_para.get("Clarity").equals("")) {
			String tmp[] = data_para.get("Clarity").split(",");
			for (int i = 0; i < tmp.length; i++) {
				clarity_list.add(tmp[i]);
			}
			selectedpara.put("clarity", clarity_list);
		}
		if (!data_para.get("Pointer").equals("")) {
			String tmp[] = data_para.get("Pointer").split(",");
			for (int i = 0; i < tmp.length; i++) {
				pt_list.add(tmp[i]);
			}
			selectedpara.put("pointer", pt_list);
		}
		if (!data_para.get("Cut").equals("")) {
			String tmp[] = data_para.get("Cut").split(",");
			for (int i = 0; i < tmp.length; i++) {
				cut_list.add(tmp[i]);
			}
			selectedpara.put("cut", cut_list);
		}
		if (!data_para.get("Polish").equals("")) {
			String tmp[] = data_para.get("Polish").split(",");
			for (int i = 0; i < tmp.length; i++) {
				polish_list.add(tmp[i]);
			}
			selectedpara.put("polish", polish_list);
		}
		if (!data_para.get("Symm").equals("")) {
			String tmp[] = data_para.get("Symm").split(",");
			for (int i = 0; i < tmp.length; i++) {
				symm_list.add(tmp[i]);
			}
			selectedpara.put("symm", symm_list);
		}
		if (!data_para.get("Fls").equals("")) {
			String tmp[] = data_para.get("Fls").split(",");
			for (int i = 0; i < tmp.length; i++) {
				fls_list.add(tmp[i]);
			}
			selectedpara.put("fls", fls_list);
		}
		if (!data_para.get("Lab").equals("")) {
			String tmp[] = data_para.get("Lab").split(",");
			for (int i = 0; i < tmp.length; i++) {
				lab_list.add(tmp[i]);
			}
			selectedpara.put("lab", lab_list);
		}
		return selectedpara;
	}

	/**
	 * Flattens the lower-case filter map into the request form: each list is printed with
	 * toString, then brackets and spaces are removed, so [A, B] becomes A,B. Keys other than the
	 * nine known ones are ignored, missing ones become empty strings, and a null map gives all
	 * empty values. The result always holds the 13 distinct names in parameter.
	 */
	HashMap<String, String> joinPara(HashMap<String, ArrayList<String>> filter) {
		ArrayList<String> dparams = new ArrayList<String>();
		HashMap<String, String> params = new HashMap<String, String>();

		if (filter != null) {
			for (String key : filter.keySet()) {
				if (key.equals("shape")) {
					// Every space is removed, not only the ones toString adds, so a value
					// containing a blank is joined up: [A B] becomes AB.
					params.put("Shape", filter.get(key).toString()
							.replace("[", "").replace("]", "").replace(" ", "")
							.trim());
					dparams.add("Shape");
				}
				if (key.equals("color")) {
					params.put("Color", filter.get(key).toString()
							.replace("[", "").replace("]", "").replace(" ", "")
							.trim());
					dparams.add("Color");
				}
				if (key.equals("clarity")) {
					params.put("Clarity", filter.get(key).toString()
							.replace("[", "").replace("]", "").replace(" ", "")
							.trim());
					dparams.add("Clarity");
				}
				if (key.equals("pointer")) {
					params.put("Pointer", filter.get(key).toString()
							.replace("[", "").replace("]", "").replace(" ", "")
							.trim());
					dparams.add("Pointer");
				}
				if (key.equals("cut")) {
					params.put("Cut", filter.get(key).toString()
							.replace("[", "").replace("]", "").replace(" ", "")
							.trim());
					dparams.add("Cut");
				}
				if (key.equals("polish")) {
					params.put("Polish", filter.get(key).toString()
							.replace("[", "").replace("]", "").replace(" ", "")
							.trim());
					dparams.add("Polish");
				}
				if (key.equals("symm")) {
					params.put("Symm", filter.get(key).toString()
							.replace("[", "").replace("]", "").replace(" ", "")
							.trim());
					dparams.add("Symm");
				}
				if (key.equals("fls")) {
					params.put("Fls", filter.get(key).toString().replace("[", "")
							.replace("]", "").replace(" ", "").trim());
					dparams.add("Fls");
				}
				if (key.equals("lab")) {
					params.put("Lab", filter.get(key).toString().replace("[", "")
							.replace("]", "").replace(" ", "").trim());
					dparams.add("Lab");
				}
			}
			// dparams records which names were filled from the map, so these blocks add only the
			// ones the map lacked.
			if (!dparams.contains("Shape")) {
				params.put("Shape", "");
				dparams.add("Shape");
			}
			if (!dparams.contains("Color")) {
				params.put("Color", "");
				dparams.add("Color");
			}
			if (!dparams.contains("Clarity")) {
				params.put("Clarity", "");
				dparams.add("Clarity");
			}
			if (!dparams.contains("Pointer")) {
				params.put("Pointer", "");
				dparams.add("Pointer");
			}
			if (!dparams.contains("Cut")) {
				params.put("Cut", "");
				dparams.add("Cut");
			}
			if (!dparams.contains("Polish")) {
				params.put("Polish", "");
				dparams.add("Polish");
			}
			if (!dparams.contains("Symm")) {
				params.put("Symm", "");
				dparams.add("Symm");
			}
			if (!dparams.contains("Fls")) {
				params.put("Fls", "");
				dparams.add("Fls");
			}
			if (!dparams.contains("Lab")) {
				params.put("Lab", "");
				dparams.add("Lab");
			}

		} else {
			for (int z = 0; z < parameter.length; z++) {

				params.put(parameter[z], "");

			}
		}
		// This last pass adds StoneID, CertiNo, FromCts and ToCts, which the map never supplies;
		// in the null case it writes the same empty values again.
		for (int x = 0; x < parameter.length; x++) {
			if (!dparams.contains(parameter[x])) {
				params.put(parameter[x], "");
			}
		}

		return params;
	}

	Boolean checkEmail(String emailadd) {
		String split[] = emailadd.split(",");
		for (int i = 0; i < split.length; i++) {
			if (!Patterns.EMAIL_ADDRESS.matcher(split[i].trim()).matches()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks only that an active network reports itself connected; whether the server can be
	 * reached is left to the timeout codes.
	 */
	public Boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
