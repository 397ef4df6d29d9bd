/*
 * Shows a paged list of past orders fetched from a remote service, filtered by an optional from/to
 * date range, next to a sliding side menu. onCreate wires the views, sets menu visibility from
 * stored login flags and starts a longOperation task. That task requests page page_count and
 * parses the XML reply through the shared xmlHandler into alist, then copies the rows into
 * item_list, builds the adapter and installs a scroll listener. Reaching the end of the list
 * increments page_count and calls additems, which fetches the next page into alist and appends it
 * to item_list. The handler also fills the page and error fields that both tasks read, and an
 * "Unauthorised" error clears the stored login and opens the login screen.
 */
package com.selnemex.shairu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OrderHistoryActivity extends Activity {

	private SlidingDrawer slider;
	private MyLayout contentLayout;
	private SharedPreferences prefs;
	private SimpleDateFormat dateformatter;
	private EditText datefrom, dateto;
	private Button menu_home, menu_stoneSearch, menu_pairSearch, menu_quick,
			menu_cart, menu_orderh, menu_revise, menu_recent, menu_trade,
			menu_about, menu_contact, menu_logout, menu_holdtrans,
			menu_reltrans, menu_publishmsg, menu_manageuser,
			menu_manageprofile, menu_managepass, menu_upcoming, menu_ptrace,
			menu_calendar, menu_media;
	private TextView menu_title;

	private ProgressDialog pdLoading;
	/**
	 * alist holds only the rows parsed from the latest response: additems and the Search button
	 * clear it before each fetch. item_list gathers every page shown so far and is the list the
	 * adapter displays.
	 */
	ArrayList<HashMap<String, String>> alist = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> item_list = new ArrayList<HashMap<String, String>>();

	private CustomAdapter orderAdapter;
	private longOperation Load;
	private Context CONTEXT = this;
	private ListView ord_list;
	/**
	 * page is the total page count from the TOT_PAGE element, and error is the text of the Error
	 * element. Both are kept as text. Neither is reset before a new request, so each keeps the
	 * last value any parse produced.
	 */
	String page, error;
	/**
	 * The 1-based page to request, kept as text because it goes to GetOrderHistory unchanged; it
	 * is parsed with Integer.parseInt only for arithmetic.
	 */
	String page_count = "1";
	/**
	 * 1 while the side menu is open and 0 while closed; every change is also passed to
	 * MyLayout.setA so both hold the same value.
	 */
	int sliderOpen = 0;

	/**
	 * Paging guard: true while a next-page fetch is pending or once the last page has been passed,
	 * so onScroll starts no further loads.
	 */
	Boolean flag_loading = false;

	/**
	 * Static copy of the stored IsAdmin preference, set in onCreate; it can be null when the
	 * preference is absent.
	 */
	static String isAdmin;

	static void setIsAdmin(String a) {
		isAdmin = a;
	}

	static String getIsAdmin() {
		return isAdmin;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_history);
		// Relaxes the StrictMode thread policy so disk or network access on the main thread is
		// neither reported nor blocked.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Sets the process-wide default handler, replacing any earlier one. It turns the
		// throwable's stack trace into a string and sends it, with the message and the stored user
		// name, through CallSoap.SendErrorMail. Then it ends the process.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread paramThread,
					Throwable paramThrowable) {
				// Call the Exception Sending mail method
				StringWriter stackTrace = new StringWriter();
				PrintWriter writer = new PrintWriter(stackTrace);
				paramThrowable.printStackTrace(writer);
				String sStackTrace = stackTrace.toString();
				writer.close();
				CallSoap.SendErrorMail(CONTEXT, paramThrowable.getMessage(),
						sStackTrace, getApplicationContext()
								.getSharedPreferences("UserLogin", MODE_PRIVATE)
								.getString("User", ""));
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

		dateto = (EditText) findViewById(R.id.date_to);
		datefrom = (EditText) findViewById(R.id.date_from);
		// TYPE_NULL keeps the soft keyboard from opening, so these fields get text only from the
		// date picker dialogs.
		datefrom.setInputType(InputType.TYPE_NULL);
		dateto.setInputType(InputType.TYPE_NULL);
		Button search = (Button) findViewById(R.id.ohistory_search);
		Button clear = (Button) findViewById(R.id.ohistory_clear);

		ord_list = (ListView) findViewById(R.id.oreder_history_list);
		contentLayout = (MyLayout) findViewById(R.id.orderhistory_layout);
		// The drawer starts closed, so the layout is told 0 before any touch arrives.
		MyLayout.setA(sliderOpen);
		ImageButton menu_button = (ImageButton) findViewById(R.id.oh_menu_button);
		slider = (SlidingDrawer) findViewById(R.id.orderhistory_navigation);
		menu_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (slider.isOpened()) {
					slider.close();
					sliderOpen = 0;
					contentLayout.setX(0);
					MyLayout.setA(sliderOpen);
				} else {
					slider.open();
					sliderOpen = 1;
					// Shifts the content right by the drawer's width, so the menu shows beside the
					// content instead of over it.
					contentLayout.setX(slider.getWidth());
					MyLayout.setA(sliderOpen);
				}
			}
		});

		// Touches are handled only while the menu is open, letting the user drag the shifted
		// content left to close the menu.
		contentLayout.setOnTouchListener(new OnTouchListener() {
			private float startX, endX;
			float xpos, dx;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (sliderOpen == 1) {
					switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						// dx is the offset from the finger to the view's left edge, so during a
						// move the edge stays under the same spot. Example: view at 300, finger at
						// 350 gives dx = -50; a finger at 250 then puts the view at 200.
						dx = v.getX() - event.getRawX();
						startX = event.getRawX();
						xpos = contentLayout.getX();
						return true;

					case MotionEvent.ACTION_MOVE:
						// Keeps the dragged content between 0 and xpos, its position when the
						// touch began, so it never slides past either edge.
						if ((event.getRawX() + dx <= xpos)
								&& (event.getRawX() + dx >= 0))
							v.setX(event.getRawX() + dx);
						return true;

					case MotionEvent.ACTION_UP:
						endX = event.getRawX();
						// A tap (almost no movement) closes the menu
						if (Math.abs(startX - endX) < 5) {
							slider.close();
							contentLayout.setX(0);
							sliderOpen = 0;
							MyLayout.setA(sliderOpen);
							break;
						}
						// A release past the halfway point closes the menu; otherwise the content
						// snaps back. Example: xpos 300 and a final position of 120 (below 150)
						// closes it; 200 returns the content to 300.
						if ((event.getRawX() + dx) < (xpos / 2)) {
							slider.close();
							contentLayout.setX(0);
							sliderOpen = 0;
							MyLayout.setA(sliderOpen);
						} else {
							slider.open();
							contentLayout.setX(xpos);
							sliderOpen = 1;
							MyLayout.setA(sliderOpen);
						}
						break;
					}
				}
				// Returning false while the menu is closed passes touches on to the views below,
				// such as the list. The ACTION_UP case also ends here.
				return false;
			}
		});
		menu_title = (TextView) findViewById(R.id.oh_user);
		menu_home = (Button) findViewById(R.id.oh_menu_home);
		menu_stoneSearch = (Button) findViewById(R.id.oh_menu_ss);
		menu_pairSearch = (Button) findViewById(R.id.oh_menu_ps);
		menu_quick = (Button) findViewById(R.id.oh_menu_qs);
		menu_cart = (Button) findViewById(R.id.oh_menu_mycart);
		menu_orderh = (Button) findViewById(R.id.oh_menu_ohistory);
		menu_revise = (Button) findViewById(R.id.oh_menu_rp);
		menu_recent = (Button) findViewById(R.id.oh_menu_rs);
		menu_trade = (Button) findViewById(R.id.oh_menu_tradeshow);
		menu_about = (Button) findViewById(R.id.oh_menu_atg);
		menu_contact = (Button) findViewById(R.id.oh_menu_contact);
		menu_logout = (Button) findViewById(R.id.oh_menu_logout);
		menu_holdtrans = (Button) findViewById(R.id.oh_menu_holdtrans);
		menu_reltrans = (Button) findViewById(R.id.oh_menu_reltrans);
		menu_publishmsg = (Button) findViewById(R.id.oh_menu_publushmsg);
		menu_manageuser = (Button) findViewById(R.id.oh_menu_manageuser);
		menu_manageprofile = (Button) findViewById(R.id.oh_menu_manageprofile);
		menu_managepass = (Button) findViewById(R.id.oh_menu_managepass);
		menu_upcoming = (Button) findViewById(R.id.oh_menu_upcoming);
		menu_ptrace = (Button) findViewById(R.id.oh_menu_ptrace);
		menu_calendar = (Button) findViewById(R.id.oh_menu_calendar);
		menu_media = (Button) findViewById(R.id.oh_menu_media);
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
		prefs = getApplicationContext().getSharedPreferences("UserLogin",
				MODE_PRIVATE);
		menu_title.setText("Hello," + prefs.getString("User", null));
		// The three flag checks run in order, and a later match overrides an earlier one. Admin
		// shows extra items; employee then hides some of them but keeps hold and release; guest
		// hides most items, including order history, and shows a guest greeting. Items no check
		// touches keep the visibility they already had.
		if (prefs.getString("IsAdmin", null) != null) {
			if (prefs.getString("IsAdmin", null).equalsIgnoreCase("1")) {
				menu_holdtrans.setVisibility(View.VISIBLE);
				menu_reltrans.setVisibility(View.VISIBLE);
				menu_publishmsg.setVisibility(View.VISIBLE);
				menu_manageuser.setVisibility(View.VISIBLE);
				menu_ptrace.setVisibility(View.VISIBLE);
			}
		}
		if (prefs.getString("IsEmp", null) != null) {
			if (prefs.getString("IsEmp", null).equalsIgnoreCase("1")) {
				menu_manageuser.setVisibility(View.GONE);
				menu_holdtrans.setVisibility(View.VISIBLE);
				menu_reltrans.setVisibility(View.VISIBLE);
				menu_publishmsg.setVisibility(View.GONE);
				menu_ptrace.setVisibility(View.GONE);
			}
		}
		if (prefs.getString("IsGuest", null) != null) {
			if (prefs.getString("IsGuest", null).equalsIgnoreCase("1")) {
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
			}
		}
		setIsAdmin(prefs.getString("IsAdmin", null));

		// Day, short month name and four-digit year joined by hyphens. The date fields hold this
		// text, and it is sent to the service as typed.
		dateformatter = new SimpleDateFormat("dd-MMM-yyyy");
		// Load keeps the first task; later dialog buttons cancel it through Load.cancel.
		Load = new longOperation();
		if (isNetworkAvailable()) {
			Load.execute();
		} else {
			Toast.makeText(CONTEXT, "Internet is not available",
					Toast.LENGTH_LONG).show();
		}

		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Search resets to page 1 and empties both lists. It refreshes the adapter so old
				// rows disappear before the new task adds rows, and re-enables paging. The new
				// task is not stored in Load.
				page_count = "1";
				alist.clear();
				item_list.clear();
				if (orderAdapter != null) {
					orderAdapter.notifyDataSetChanged();
				}
				flag_loading = false;
				new longOperation().execute();
			}
		});
		clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing only empties the fields; the next Search then sends empty strings as
				// the range.
				datefrom.setText(null);
				dateto.setText(null);
			}
		});

		datefrom.setOnClickListener(new OnClickListener() {
			// Each picker listener keeps its own Calendar. It starts at the moment onCreate ran
			// and is updated on every pick, so reopening the dialog shows the last picked date.
			private Calendar newDate = Calendar.getInstance();
			private int day, month, year;
			private DatePickerDialog dp;
			DatePickerDialog.OnDateSetListener setdate = new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					newDate.set(year, monthOfYear, dayOfMonth);
					datefrom.setText(dateformatter.format(newDate.getTime()));
				}
			};

			@Override
			public void onClick(View v) {
				// Either branch seeds the dialog with the day, month and year held in newDate.
				if (datefrom.getText().toString() != null) {
					day = newDate.get(Calendar.DAY_OF_MONTH);
					month = newDate.get(Calendar.MONTH);
					year = newDate.get(Calendar.YEAR);
					newDate.set(year, month, day);
				} else {
					day = newDate.get(Calendar.DAY_OF_MONTH);
					month = newDate.get(Calendar.MONTH);
					year = newDate.get(Calendar.YEAR);
				}

				dp = new DatePickerDialog(CONTEXT, setdate, year, month, day);
				dp.setCancelable(true);

				dp.show();

			}
		});
		dateto.setOnClickListener(new OnClickListener() {

			private Calendar newDate = Calendar.getInstance();
			private int day, month, year;
			private DatePickerDialog dp;
			DatePickerDialog.OnDateSetListener setdate = new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					newDate.set(year, monthOfYear, dayOfMonth);
					dateto.setText(dateformatter.format(newDate.getTime()));
				}
			};

			@Override
			public void onClick(View v) {
				String string_to = dateto.getText().toString();
				// As for the from field, both branches open the dialog at the date held in this
				// listener's newDate.
				if (string_to.contains("-") == false) {
					day = newDate.get(Calendar.DAY_OF_MONTH);
					month = newDate.get(Calendar.MONTH);
					year = newDate.get(Calendar.YEAR);
					newDate.set(year, month, day);
				} else {
					day = newDate.get(Calendar.DAY_OF_MONTH);
					month = newDate.get(Calendar.MONTH);
					year = newDate.get(Calendar.YEAR);

				}

				dp = new DatePickerDialog(CONTEXT, setdate, year, month, day);
				dp.setCancelable(true);

				dp.show();

			}
		});

	}

	/**
	 * Fetches page count, which is page_count already incremented by onScroll, in the background
	 * and appends its rows to item_list. It needs orderAdapter, which longOperation creates, to
	 * exist by the time the task finishes.
	 */
	void additems(final String count) {
		if (isNetworkAvailable()) {
			new AsyncTask<Void, Void, String>() {
				ProgressDialog pd;

				@Override
				protected String doInBackground(Void... arg0) {
					InputStream is;
					CallSoap soap = new CallSoap();
					prefs = getApplicationContext().getSharedPreferences(
							"UserLogin", MODE_PRIVATE);
					String tokenid = prefs.getString("TokenID", null);

					try {

						// Cleared so alist holds only this page; earlier pages stay in item_list.
						alist.clear();
						is = soap.GetOrderHistory(datefrom.getText().toString(),
								dateto.getText().toString(), page_count,
								tokenid);
						SAXParserFactory factory = SAXParserFactory
								.newInstance();
						SAXParser parser = factory.newSAXParser();
						parser.parse(is, xmlHandler);

					} catch (SocketTimeoutException e) {
						pdLoading.dismiss();
						return "RequestTimeout";
					} catch (ConnectTimeoutException e1) {
						pdLoading.dismiss();
						return "ConnectionTimeOut";
					} 
					catch (Exception e) {
						return "Error";
					}
					return "";

				}

				@Override
				protected void onPreExecute() {
					pd = new ProgressDialog(CONTEXT);
					pd.setMessage("Please wait...");
					pd.setTitle("Shairu Gems");
					pd.setCancelable(false);
					pd.show();
					super.onPreExecute();
				}

				@Override
				protected void onPostExecute(String result) {
					pd.dismiss();
					// On failure the page number is rolled back and paging re-enabled, so the next
					// scroll to the end retries the same page. Example: count "3" fails,
					// page_count becomes "2", and the next end-of-list scroll asks for 3 again.
					if (result.equals("Error")) {
						flag_loading = false;
						page_count = String.valueOf(Integer.parseInt(count) - 1);
						Toast.makeText(CONTEXT, "Could not load more orders.\nPlease try again later.",
								Toast.LENGTH_LONG).show();
					} else if (result.equals("RequestTimeout")) {
						AlertDialog.Builder customalert = new AlertDialog.Builder(
								CONTEXT);
						final AlertDialog alert;
						LayoutInflater linf = LayoutInflater.from(CONTEXT);
						final View inflator = linf.inflate(
								R.layout.simplealert, null);
						TextView Txt_message = (TextView) inflator
								.findViewById(R.id.alert_message);
						Button Button_ok = (Button) inflator
								.findViewById(R.id.alert_ok);
						Txt_message
								.setText("Request Time Out.\nPlease Try Again Later.");
						alert = customalert.create();
						alert.setCancelable(false);
						alert.setView(inflator, 10, 10, 10, 10);
						Button_ok.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								alert.dismiss();

								Load.cancel(true);
							}
						});

						alert.show();
					} else if (result.equalsIgnoreCase("ConnectionTimeOut")) {

						AlertDialog.Builder customalert = new AlertDialog.Builder(
								CONTEXT);
						final AlertDialog alert;
						LayoutInflater linf = LayoutInflater.from(CONTEXT);
						final View inflator = linf.inflate(
								R.layout.simplealert, null);

						TextView Txt_message = (TextView) inflator
								.findViewById(R.id.alert_message);
						Button Button_ok = (Button) inflator
								.findViewById(R.id.alert_ok);
						Txt_message
								.setText("Could Not Connect To Server.\nPlease Try Again Later.");

						alert = customalert.create();
						alert.setCancelable(false);
						alert.setView(inflator, 10, 10, 10, 10);
						Button_ok.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								alert.dismiss();
							}
						});

						alert.show();

					}

					else if (error == null
							|| !error.equalsIgnoreCase("Unauthorised")) {
						// If the requested page is past the total, paging stops without appending
						// anything. Example: page "4" and count "5" sets flag_loading true and
						// breaks. Otherwise every row is appended and paging is re-enabled. With
						// no rows the loop never runs, and flag_loading stays true as onScroll set
						// it.
						for (int i = 0; i < alist.size(); i++) {
							// Stop loading once past the last page
							if (Integer.parseInt(count) > Integer.parseInt(page)) {
								flag_loading = true;
								break;
							}

							HashMap<String, String> add_in_list = new HashMap<String, String>();
							add_in_list = alist.get(i);
							item_list.add(add_in_list);
							flag_loading = false;
						}
						orderAdapter.notifyDataSetChanged();
					} else {
						// Session rejected: this removes the token, user and admin keys and opens
						// the login screen with FLAG_ACTIVITY_CLEAR_TOP.
						Load.cancel(true);
						Intent intent = new Intent(CONTEXT,
								LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						SharedPreferences sharedPreferences = getSharedPreferences(
								"UserLogin", Context.MODE_PRIVATE);
						Editor editor = sharedPreferences.edit();
						editor.remove("TokenID");
						editor.remove("User");
						editor.remove("IsAdmin");
						editor.commit();

						startActivity(intent);
					}
					super.onPostExecute(result);
				}

			}.execute();
		} else {
			Toast.makeText(CONTEXT, "Internet is not available",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * True only when there is an active network and it reports connected; a null active network
	 * counts as offline.
	 */
	public Boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Loads the first page for the current date range. The request is sent only if a TokenID is
	 * stored; otherwise it returns "" and onPostExecute decides from whatever alist and error
	 * already hold.
	 */
	class longOperation extends AsyncTask<Void, Void, String> {
		private SharedPreferences prefs;

		@Override
		protected String doInBackground(Void... arg0) {

			CallSoap soap = new CallSoap();
			prefs = getApplicationContext().getSharedPreferences("UserLogin",
					MODE_PRIVATE);
			if (prefs.getString("TokenID", null) != null) {
				String tokenid = prefs.getString("TokenID", null);

				try {
					InputStream is = soap.GetOrderHistory(datefrom.getText().toString(),
							dateto.getText().toString(), page_count, tokenid);
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					parser.parse(is, xmlHandler);
				} catch (SocketTimeoutException e) {
					pdLoading.dismiss();
					return "RequestTimeout";
				} catch (ConnectTimeoutException e1) {
					pdLoading.dismiss();
					return "ConnectionTimeOut";
				} catch (Exception e) {
					return "Error";
				}
			}
			return "";
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			pdLoading = new ProgressDialog(CONTEXT);
			pdLoading.setTitle("Shairu Gems");
			pdLoading.setMessage("Please Wait...");
			pdLoading.setCancelable(false);
			pdLoading.show();
		}

		@Override
		protected void onPostExecute(String result) {
			pdLoading.dismiss();
			// "" stands for success; the branches below then decide by
			// error and by the row count.
			if (result.equals("Error")) {
				// "Error" covers any exception other than the two timeouts, including parser
				// failures.
				Toast.makeText(CONTEXT, "Could not load order history.\nPlease try again later.",
						Toast.LENGTH_LONG).show();
			} else if (result.equals("RequestTimeout")) {
				AlertDialog.Builder customalert = new AlertDialog.Builder(
						CONTEXT);
				final AlertDialog alert;
				LayoutInflater linf = LayoutInflater.from(CONTEXT);
				final View inflator = linf.inflate(R.layout.simplealert, null);
				TextView Txt_message = (TextView) inflator
						.findViewById(R.id.alert_message);
				Button Button_ok = (Button) inflator
						.findViewById(R.id.alert_ok);
				Txt_message
						.setText("Request Time Out.\nPlease Try Again Later.");
				alert = customalert.create();
				alert.setCancelable(false);
				alert.setView(inflator, 10, 10, 10, 10);
				Button_ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						alert.dismiss();

						Load.cancel(true);
					}
				});

				alert.show();
			} else if (result.equalsIgnoreCase("ConnectionTimeOut")) {

				AlertDialog.Builder customalert = new AlertDialog.Builder(
						CONTEXT);
				final AlertDialog alert;
				LayoutInflater linf = LayoutInflater.from(CONTEXT);
				final View inflator = linf.inflate(R.layout.simplealert, null);

				TextView Txt_message = (TextView) inflator
						.findViewById(R.id.alert_message);
				Button Button_ok = (Button) inflator
						.findViewById(R.id.alert_ok);
				Txt_message
						.setText("Could Not Connect To Server.\nPlease Try Again Later.");

				alert = customalert.create();
				alert.setCancelable(false);
				alert.setView(inflator, 10, 10, 10, 10);
				Button_ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});

				alert.show();

			}

			else if (error != null && error.equalsIgnoreCase("Unauthorised")) {
				Load.cancel(true);
				Intent intent = new Intent(CONTEXT, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SharedPreferences sharedPreferences = getSharedPreferences(
						"UserLogin", Context.MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				editor.remove("TokenID");
				editor.remove("User");
				editor.remove("IsAdmin");
				editor.commit();

				startActivity(intent);
			} else if (alist.size() != 0) {
				for (int i = 0; i < alist.size(); i++) {
					HashMap<String, String> add_in_list = new HashMap<String, String>();
					add_in_list = alist.get(i);
					item_list.add(add_in_list);
				}

				orderAdapter = new CustomAdapter(CONTEXT, item_list,
						"GetOrderHistory");
				ord_list.setAdapter(orderAdapter);
				ord_list.setOnScrollListener(new OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView arg0, int arg1) {

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						// Load the next page when the end of the list is reached
						if (((firstVisibleItem + visibleItemCount) == totalItemCount)
								&& totalItemCount != 0) {
							// The guard is set before additems starts, so repeated onScroll calls
							// while resting at the bottom do not start duplicate fetches; additems
							// clears it again. Example: 10 rows, first visible 4, 6 visible gives
							// 4 + 6 = 10, which triggers the load.
							if (flag_loading == false) {
								flag_loading = true;
								// additems only starts an AsyncTask and returns at once, so this
								// dialog closes right away; the task shows its own dialog while it
								// fetches.
								pdLoading.show();
								page_count = String.valueOf(Integer
										.parseInt(page_count) + 1);
								additems(page_count);
								pdLoading.dismiss();
							}

						}
					}
				});
			} else {
				// A successful reply with no rows and no session error shows the empty-result
				// message.
				AlertDialog.Builder customalert = new AlertDialog.Builder(
						CONTEXT);
				final AlertDialog alert;
				LayoutInflater linf = LayoutInflater.from(CONTEXT);
				final View inflator = linf.inflate(R.layout.simplealert, null);

				TextView Txt_message = (TextView) inflator
						.findViewById(R.id.alert_message);
				Button Button_ok = (Button) inflator
						.findViewById(R.id.alert_ok);
				Txt_message
						.setText("No Order history Found");

				alert = customalert.create();
				alert.setView(inflator, 10, 10, 10, 10);
				alert.setCancelable(false);
				Button_ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});

				alert.show();
				Load.cancel(true);
			}
		}

	}

	/**
	 * Each menu button's tag must be numeric text. It is trimmed and parsed to choose the target
	 * screen, and unknown numbers do nothing.
	 */
	OnClickListener menuListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			int t = Integer.parseInt(v.getTag().toString().trim());
			switch (t) {
			case 1:
				Intent intent = new Intent(CONTEXT, HomeActivity.class);
				startActivity(intent);
				break;
			case 2:
				Intent intent1 = new Intent(CONTEXT, SingleSearchActivity.class);
				startActivity(intent1);
				break;
			case 3:
				Intent intent2 = new Intent(CONTEXT, PairSearchActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent2);
				break;
			case 4:
				Intent intent3 = new Intent(CONTEXT, QuickActivity.class);
				startActivity(intent3);
				break;
			case 5:
				Intent intent4 = new Intent(CONTEXT, MyCartActivity.class);
				startActivity(intent4);
				break;
			case 6:
				Intent intent5 = new Intent(CONTEXT, OrderHistoryActivity.class);
				startActivity(intent5);
				break;
			case 7:
				Intent intent6 = new Intent(CONTEXT, RevisedPriceActivity.class);
				startActivity(intent6);
				break;
			case 8:
				Intent intent9 = new Intent(CONTEXT, RecentSearchActivity.class);
				startActivity(intent9);
				break;
			case 9:
				Intent intent10 = new Intent(CONTEXT, TradeShowActivity.class);
				startActivity(intent10);
				break;
			case 10:
				Intent intent7 = new Intent(CONTEXT, AboutUsActivity.class);
				startActivity(intent7);
				break;
			case 11:
				Intent intent8 = new Intent(CONTEXT, ContactusActivity.class);
				startActivity(intent8);
				break;
			// Logout only asks for confirmation here; YesListener does the actual sign-out.
			case 12:

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						CONTEXT);

				// Setting Dialog Title
				alertDialog.setTitle("Shairu Gems");

				// Setting Dialog Message
				alertDialog.setMessage("Are you sure to Logout ?");

				alertDialog.setNegativeButton("No", null);
				alertDialog.setPositiveButton("Yes", YesListener);

				// Showing Alert Message
				alertDialog.create().show();

				break;
			case 13:
				Intent intent11 = new Intent(CONTEXT,
						HoldTransactionActivity.class);
				startActivity(intent11);
				break;
			case 14:
				Intent intent12 = new Intent(CONTEXT,
						ReleaseTransactionActivity.class);
				startActivity(intent12);
				break;
			case 15:
				Intent intent13 = new Intent(CONTEXT,
						PublishMessageActivity.class);
				startActivity(intent13);
				break;
			case 16:
				Intent intent14 = new Intent(CONTEXT, ManageUserActivity.class);
				startActivity(intent14);
				break;
			case 17:
				Intent intent15 = new Intent(CONTEXT, ManageProfile.class);
				startActivity(intent15);
				break;
			case 18:
				Intent intent16 = new Intent(CONTEXT, ManagePassword.class);
				startActivity(intent16);
				break;
			case 19:
				Intent intent17 = new Intent(CONTEXT, UpcomingStone.class);
				startActivity(intent17);
				break;
			case 20:
				Intent intent18 = new Intent(CONTEXT, PacketTrace.class);
				startActivity(intent18);
				break;
			case 21:
				Intent intent19 = new Intent(CONTEXT, CalendarActivity.class);
				startActivity(intent19);
				break;
			case 22:
				Intent intent20 = new Intent(CONTEXT, MediaActivity.class);
				startActivity(intent20);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Dismisses the dialog only for the positive button; other buttons get no action here.
	 */
	DialogInterface.OnClickListener clickListen = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (DialogInterface.BUTTON_POSITIVE == which) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * SAX handler shared by both tasks. startElement raises a flag for each known element, and the
	 * next characters call stores that text and lowers the flag, so only the first text callback
	 * after each start tag is kept. Element names are matched ignoring case.
	 */
	DefaultHandler xmlHandler = new DefaultHandler() {
		Boolean orderid = false, orderdate = false, amount = false, status = false,
				TOT_PAGE = false, er = false, cust = false;
		// The row being built: a new map starts at each Table element. TOT_PAGE and Error text
		// goes to the page and error fields, not into this map.
		HashMap<String, String> child = null;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (qName.equalsIgnoreCase("Table")) {
				child = new HashMap<String, String>();
			}
			if (qName.equalsIgnoreCase("order_id")) {
				orderid = true;
			}
			if (qName.equalsIgnoreCase("order_Date")) {
				orderdate = true;
			}
			if (qName.equalsIgnoreCase("amount")) {
				amount = true;
			}
			if (qName.equalsIgnoreCase("status")) {
				status = true;
			}
			if (qName.equalsIgnoreCase("TOT_PAGE")) {
				TOT_PAGE = true;
			}
			if (qName.equalsIgnoreCase("Error")) {
				er = true;
			}
			if (qName.equalsIgnoreCase("customer_name")) {
				cust = true;
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {

			super.characters(ch, start, length);
			if (orderid) {
				child.put("order_id", new String(ch, start, length));
				orderid = false;
			}
			if (orderdate) {
				child.put("order_Date", new String(ch, start, length));
				orderdate = false;
			}
			if (amount) {
				child.put("amount", new String(ch, start, length));
				amount = false;
			}
			if (status) {

				child.put("status", new String(ch, start, length));
				status = false;

			}
			if (TOT_PAGE) {
				page = new String(ch, start, length);

				TOT_PAGE = false;
			}
			if (er) {
				error = new String(ch, start, length);

				er = false;
			}
			if (cust) {
				child.put("customer_name", new String(ch, start, length));

				cust = false;
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// A row is added to alist only when its Table element closes, so alist gets one map
			// per Table. Each map holds keys only for the child elements that appeared.
			if (qName.equalsIgnoreCase("Table")) {
				alist.add(child);
			}
		}

	};

	/**
	 * Confirmed logout: removes the token, user and admin keys and opens the login screen with
	 * FLAG_ACTIVITY_CLEAR_TOP, as the Unauthorised path does.
	 */
	DialogInterface.OnClickListener YesListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(CONTEXT, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SharedPreferences sharedPreferences = getSharedPreferences(
					"UserLogin", Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.remove("TokenID");
			editor.remove("User");
			editor.remove("IsAdmin");
			editor.commit();

			startActivity(intent);
		}
	};

	// Back navigation is disabled on this screen
	@Override
	public void onBackPressed()
	{
		
	}
}
