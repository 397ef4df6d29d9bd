/*
 * Shows and edits the signed-in user's profile in one of two forms: a company form for ordinary
 * users, or an employee form for admins and employees, chosen from role flags in the "UserLogin"
 * preferences. onCreate wires the sliding menu, the two save buttons and three digit filters, then
 * starts longOperation. longOperation fetches the country list and the user's record on a
 * background thread, flattens the record into hm, and in onPostExecute fills the visible form,
 * adds country pickers and attaches the filters. Each save button validates its form and builds a
 * request map, partly from hm, so it relies on that load having finished. The map goes to CallSoap
 * on an AsyncTask, whose XML reply is shown in a dialog, or, on "UnAuthorised", ends the session.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ManageProfile extends Activity {

	/**
	 * Holds the company form; onCreate makes it or emp_scrollview visible, never both.
	 */
	private ScrollView user_scrollview;
	private ScrollView emp_scrollview;
	/**
	 * This activity, kept in a field so the anonymous listeners and the AsyncTasks can build
	 * dialogs, toasts and intents with it.
	 */
	private Context CONTEXT = this;
	private TextView menu_title;
	private Button menu_home, menu_cart, menu_trade, menu_contact,
			menu_stoneSearch, menu_orderh, menu_logout, menu_recent,
			menu_pairSearch, menu_quick, menu_revise, menu_about,
			menu_upcoming, menu_managepass, menu_manageprofile, menu_calendar,
			menu_media;
	/**
	 * The "UserLogin" preferences, read for role flags in onCreate and read again in
	 * longOperation.onPostExecute to pick which form to fill.
	 */
	private SharedPreferences sp;
	private TextView uname, country;
	private EditText fname, lname, cname, add1, add2, add3, city, regno, zip,
			state, epemail;
	private EditText misd1, mob1, misd2, mob2, oisd1, ostd1, off1, oisd2,
			ostd2, off2, fisd, fstd, fax, email, rapid;
	private Button update;
	private EditText euname, epass, efname, elname, eoname, eadd1, eadd2,
			eadd3, ecity, ezip, estate, emisd, emobile, episd, epstd, ephone,
			ebemail, epassport;
	private TextView eusertype, ecountry;
	private CheckBox eisact;
	private Button eupdate;
	private SlidingDrawer slider;
	/**
	 * Menu state: 0 when the drawer is closed, 1 when open. Every change is passed on to
	 * MyLayout.setA, and the touch listener on li ignores touches while it is 0.
	 */
	int slideOpen = 0;
	private MyLayout li;
	private Button menu_holdtrans,menu_reltrans,menu_publishmsg,menu_manageuser,menu_ptrace;
	/**
	 * Built in onCreate but attached to the phone fields only in longOperation.onPostExecute, so
	 * the fields accept any text until a load has succeeded.
	 */
	private InputFilter numfilter,codefilter,landfilter;
	/**
	 * The loaded user record: tag name to trimmed text for each element child of each Table
	 * element in the user-list reply. Both save handlers read ids and flags from it.
	 */
	private HashMap<String, String> hm = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_profile);

		// permitAll lifts every StrictMode thread-policy check for the UI thread, so network or
		// disk calls made on it are not flagged.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		// Replaces the process-wide default handler for all threads, not just this activity's. It
		// is installed again each time the activity is created.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
		    @Override
		    public void uncaughtException(Thread thread, Throwable ex) {
		         StringWriter errors = new StringWriter();
		        PrintWriter pw = new PrintWriter(errors);
		         ex.printStackTrace(pw);
		        String stackTrace = errors.toString();
		        pw.close();
		        // An empty user name is sent if no one is signed in, so the error report is still
		        // sent.
		        SharedPreferences share = getApplicationContext().getSharedPreferences("UserLogin",Context.MODE_PRIVATE);
		    	String user = share.getString("User","");
		    	 CallSoap.SendErrorMail(CONTEXT,ex.getMessage(),stackTrace,user);
		    	 // Ending the process here means the exception goes no further than this handler.
		    	 android.os.Process.killProcess(android.os.Process.myPid());
		       
		        
		    }
		});

		// MyLayout.setA gets the initial closed state (0) before any touch can arrive.
		li = (MyLayout) findViewById(R.id.manageprofile_layout);
		MyLayout.setA(slideOpen);
		slider = (SlidingDrawer) findViewById(R.id.manageprofile_navigation);
		
		ImageButton sliderOpen = (ImageButton) findViewById(R.id.manageprofile_menu_button);
		sliderOpen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening shifts the content right by the drawer's width, and closing puts it back
				// at x 0, so the content never covers the open menu.
				if (slider.isOpened()) {
					slider.close();
					li.setX(0);
					slideOpen = 0;
					MyLayout.setA(slideOpen);
				} else {
					slider.open();
					slideOpen = 1;
					li.setX(slider.getWidth());
					MyLayout.setA(slideOpen);
				}
			}
		});
		// While the menu is open, dragging the content layout moves it and closes or reopens the menu
		li.setOnTouchListener(new View.OnTouchListener() {
			// Offset from the finger's raw x to the content's x at ACTION_DOWN, so the content
			// keeps the same offset under the finger while dragging.
			float dx;
			private float startX;
			private float endX;
			// Content x at ACTION_DOWN, which is the fully open position, because drags are only
			// handled while the menu is open.
			float xpos;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// While the menu is closed the listener returns false, so touches pass through to
				// the form.
				if (slideOpen == 1) {
					switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						dx = v.getX() - event.getRawX();
						startX = event.getRawX();
						xpos = li.getX();
						return true;
					case MotionEvent.ACTION_MOVE:
						// Moves that would put the content left of 0 or right of its open position
						// are consumed but ignored. Example: xpos 300, touch down at raw x 500
						// gives dx -200; a finger at 550 would put x at 350 and is ignored; at 400
						// it puts x at 200.
						if (((event.getRawX() + dx) > xpos)
								|| ((event.getRawX() + dx) < 0))
							return true;
						else {
							v.setX(event.getRawX() + dx);
							return true;
						}

					case MotionEvent.ACTION_UP:
						endX = event.getRawX();
						// A release within 5 pixels of the touch-down point counts as a tap and
						// closes the menu.
						if (Math.abs(startX - endX) < 5) {
							slider.close();
							li.setX(0);
							slideOpen = 0;
							MyLayout.setA(slideOpen);
						} else {
							// After a real drag the menu closes if the content ends left of half
							// the open position, and otherwise snaps back open. With xpos 300:
							// released at x 120 it closes, since 120 < 150; at 200 it returns to
							// 300.
							if ((event.getRawX() + dx) < (xpos / 2)) {
								slider.close();
								li.setX(0);
								slideOpen = 0;
								MyLayout.setA(slideOpen);
							} else {
								slider.open();
								li.setX(xpos);
								slideOpen = 1;
								MyLayout.setA(slideOpen);

							}
						}
						break;
					}
				} else {
					return false;
				}
				// ACTION_UP breaks out of the switch and lands here, so the release is reported as
				// not consumed.
				return false;
			}
		});
		
		user_scrollview = (ScrollView) findViewById(R.id.user_scrollview);
		emp_scrollview = (ScrollView) findViewById(R.id.emp_scrollview);
		menu_title = (TextView) findViewById(R.id.manageprofile_user);
		menu_home = (Button) findViewById(R.id.manageprofile_menu_home);
		menu_stoneSearch = (Button) findViewById(R.id.manageprofile_menu_ss);
		menu_pairSearch = (Button) findViewById(R.id.manageprofile_menu_ps);
		menu_quick = (Button) findViewById(R.id.manageprofile_menu_qs);
		menu_cart = (Button) findViewById(R.id.manageprofile_menu_mycart);
		menu_orderh = (Button) findViewById(R.id.manageprofile_menu_ohistory);
		menu_revise = (Button) findViewById(R.id.manageprofile_menu_rp);
		menu_recent = (Button) findViewById(R.id.manageprofile_menu_rs);
		menu_trade = (Button) findViewById(R.id.manageprofile_menu_tradeshow);
		menu_about = (Button) findViewById(R.id.manageprofile_menu_atg);
		menu_contact = (Button) findViewById(R.id.manageprofile_menu_contact);
		menu_logout = (Button) findViewById(R.id.manageprofile_menu_logout);
		menu_holdtrans = (Button) findViewById(R.id.manageprofile_menu_holdtrans);
		menu_reltrans = (Button) findViewById(R.id.manageprofile_menu_reltrans);
		menu_publishmsg = (Button) findViewById(R.id.manageprofile_menu_publushmsg);
		menu_manageuser = (Button) findViewById(R.id.manageprofile_menu_manageuser);
		menu_managepass = (Button) findViewById(R.id.manageprofile_menu_managepass);
		menu_manageprofile = (Button) findViewById(R.id.manageprofile_menu_manageprofile);
		menu_upcoming = (Button) findViewById(R.id.manageprofile_menu_upcoming);
		menu_ptrace = (Button) findViewById(R.id.manageprofile_menu_ptrace);		
		menu_calendar=(Button)findViewById(R.id.manageprofile_menu_calendar);
		menu_media=(Button)findViewById(R.id.manageprofile_menu_media);
		
		// Every menu button shares menuListener, which tells them apart by each button's numeric
		// tag.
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
		
		// The company form is the default. The role checks below switch to the employee form.
		user_scrollview.setVisibility(View.VISIBLE);
		emp_scrollview.setVisibility(View.GONE);
		sp = getApplicationContext().getSharedPreferences("UserLogin",
				Context.MODE_PRIVATE);
		// If "User" is missing, getString returns null and the title reads "Hello,null".
		menu_title.setText("Hello," + sp.getString("User", null));
		
	// The three role blocks run in order and each compares its flag to "1" ignoring case; a
	// missing flag skips its block. Later blocks override earlier ones, so a user with both
	// IsAdmin and IsEmp set ends with the manage-user, publish and trace items hidden.
	if (sp.getString("IsAdmin", null) != null) {
			if (sp.getString("IsAdmin", null).equalsIgnoreCase("1")) {
				user_scrollview.setVisibility(View.GONE);
				emp_scrollview.setVisibility(View.VISIBLE);
				menu_holdtrans.setVisibility(View.VISIBLE);
				menu_reltrans.setVisibility(View.VISIBLE);
				menu_publishmsg.setVisibility(View.VISIBLE);
				menu_manageuser.setVisibility(View.VISIBLE);
				menu_ptrace.setVisibility(View.VISIBLE);
			}
		}
		// Employees get the employee form and the hold and release items, but not the admin-only
		// items.
		if (sp.getString("IsEmp", null) != null) {
			if (sp.getString("IsEmp", null).equalsIgnoreCase("1")) {
				menu_manageuser.setVisibility(View.GONE);
				menu_holdtrans.setVisibility(View.VISIBLE);
				menu_reltrans.setVisibility(View.VISIBLE);
				menu_publishmsg.setVisibility(View.GONE);
				menu_ptrace.setVisibility(View.GONE);
				user_scrollview.setVisibility(View.GONE);
				emp_scrollview.setVisibility(View.VISIBLE);
			}
		}

		// A guest keeps whichever form the flags above chose, but loses the account items and sees
		// "Hello,Guest".
		if (sp.getString("IsGuest", null) != null) {
			if (sp.getString("IsGuest", null).equalsIgnoreCase("1")) {				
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

		uname = (TextView) findViewById(R.id.manageprofile_uname);

		fname = (EditText) findViewById(R.id.manageprofile_fname);
		lname = (EditText) findViewById(R.id.manageprofile_lname);
		cname = (EditText) findViewById(R.id.manageprofile_cname);
		add1 = (EditText) findViewById(R.id.manageprofile_add1);
		add2 = (EditText) findViewById(R.id.manageprofile_add2);
		add3 = (EditText) findViewById(R.id.manageprofile_add3);
		city = (EditText) findViewById(R.id.manageprofile_city);
		zip = (EditText) findViewById(R.id.manageprofile_zipcode);
		state = (EditText) findViewById(R.id.manageprofile_state);
		misd1 = (EditText) findViewById(R.id.manageprofile_misd1);
		mob1 = (EditText) findViewById(R.id.manageprofile_mob1);
		misd2 = (EditText) findViewById(R.id.manageprofile_misd2);
		mob2 = (EditText) findViewById(R.id.manageprofile_mob2);
		oisd1 = (EditText) findViewById(R.id.manageprofile_oisd1);
		ostd1 = (EditText) findViewById(R.id.manageprofile_ostd1);
		off1 = (EditText) findViewById(R.id.manageprofile_office1);
		oisd2 = (EditText) findViewById(R.id.manageprofile_oisd2);
		ostd2 = (EditText) findViewById(R.id.manageprofile_ostd2);
		off2 = (EditText) findViewById(R.id.manageprofile_office2);
		fisd = (EditText) findViewById(R.id.manageprofile_fisd);
		fstd = (EditText) findViewById(R.id.manageprofile_fstd);
		fax = (EditText) findViewById(R.id.manageprofile_fax);
		email = (EditText) findViewById(R.id.manageprofile_email);
		rapid = (EditText) findViewById(R.id.manageprofile_rapid);
		regno = (EditText) findViewById(R.id.manageprofile_regno);
		country = (TextView) findViewById(R.id.manageprofile_coun);

		update = (Button) findViewById(R.id.manageprofile_update);
		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String start_date = "", is_active = "", active = "", isCompUser = "", Suspended = "", _FromDate = "", _ToDate = "", StockType = "";

				// bIsActive comes from the loaded record. "true" in any case gives "1"; anything
				// else, including a missing key, gives "0".
				active = hm.get("bIsActive");
				if ("true".equalsIgnoreCase(active)) {
					is_active = "1";
				} else {
					is_active = "0";
				}

				// Repeats the same test on the same key, so start_date always equals is_active. It
				// is sent as PrevIsActive.
				active = hm.get("bIsActive");
				if ("true".equalsIgnoreCase(active)) {
					start_date = "1";
				} else {
					start_date = "0";
				}

				// A missing bIsCompUser is sent as "0", the same as "false".
				if (hm.get("bIsCompUser") != null) {
					if (hm.get("bIsCompUser").equalsIgnoreCase("true")) {
						isCompUser = "1";
					} else {
						isCompUser = "0";
					}
				} else {
					isCompUser = "0";
				}

				// These four record values are sent back unchanged, or as "" when the record lacks
				// them. iEmpId and iEmpId2 go out as EmpID1 and EmpID2.
				if ((hm.get("Suspended")) != null) {
					Suspended = hm.get("Suspended");
				}

				if ((hm.get("iEmpId")) != null) {
					_FromDate = hm.get("iEmpId");
				}

				if ((hm.get("iEmpId2")) != null) {
					_ToDate = hm.get("iEmpId2");
				}

				if ((hm.get("sStockCategory")) != null) {
					StockType = hm.get("sStockCategory");
				}

				String _FirstName, _LastName, _CompanyName, _Address, _Address2, _Address3, City, ZipCode, State, _Country, _Mobile, _Mobile2, _Phone, _Phone2, _FaxNo, _Email, RapnetId, CompRegNo;

				_FirstName = fname.getText().toString();
				_LastName = lname.getText().toString();
				_CompanyName = cname.getText().toString();
				_Address = add1.getText().toString();
				_Address2 = add2.getText().toString();
				_Address3 = add3.getText().toString();
				City = city.getText().toString();
				ZipCode = zip.getText().toString();
				State = state.getText().toString();
				_Country = country.getText().toString();
				// The first mobile is always sent as "isd-number", for example "44" and
				// "7700900000" give "44-7700900000". The checks below reject the save if either
				// part is empty.
				_Mobile = misd1.getText().toString() + "-"
						+ mob1.getText().toString();
				// The second mobile is optional. With a number but no ISD, "0" fills the ISD slot,
				// so "" and "12345" give "0-12345". With no number, it is "".
				if (mob2.getText().toString().length() != 0) {
					_Mobile2 = (misd2.getText().toString().length() != 0 ? misd2
							.getText().toString() : "0")
							+ "-" + mob2.getText().toString();
				} else {
					_Mobile2 = "";
				}
				// Office phone is "isd-std-number". Both codes give "1-22-5550100". STD only gives
				// "0-22-5550100". Neither code gives "0-0-5550100". ISD without STD gives "", so
				// the number is not sent. No number always gives "".
				if (off1.getText().toString().length() != 0) {
					if (oisd1.getText().toString().length() != 0
							&& ostd1.getText().toString().length() != 0) {
						_Phone = oisd1.getText().toString() + "-"
								+ ostd1.getText().toString() + "-"
								+ off1.getText().toString();
					} else if (ostd1.getText().toString().length() != 0
							&& oisd1.getText().toString().length() == 0) {
						_Phone = "0" + "-" + ostd1.getText().toString() + "-"
								+ off1.getText().toString();
					} else if (oisd1.getText().toString().length() != 0
							&& ostd1.getText().toString().length() == 0) {
						_Phone = "";
					} else {
						_Phone = "0" + "-" + "0" + "-"
								+ off1.getText().toString();
					}

				} else {
					_Phone = "";
				}

				// Second office phone follows the same four cases as the first.
				if (off2.getText().toString().length() != 0) {
					if (oisd2.getText().toString().length() != 0
							&& ostd2.getText().toString().length() != 0) {
						_Phone2 = oisd2.getText().toString() + "-"
								+ ostd2.getText().toString() + "-"
								+ off2.getText().toString();
					} else if (ostd2.getText().toString().length() != 0
							&& oisd2.getText().toString().length() == 0) {
						_Phone2 = "0" + "-" + ostd2.getText().toString() + "-"
								+ off2.getText().toString();
					} else if (oisd2.getText().toString().length() != 0
							&& ostd2.getText().toString().length() == 0) {
						_Phone2 = "";
					} else {
						_Phone2 = "0" + "-" + "0" + "-"
								+ off2.getText().toString();
					}

				} else {
					_Phone2 = "";
				}
				// Fax follows the same four cases, using fisd and fstd as its codes.
				if (fax.getText().toString().length() != 0) {
					if (fisd.getText().toString().length() != 0
							&& fstd.getText().toString().length() != 0) {
						_FaxNo = fisd.getText().toString() + "-"
								+ fstd.getText().toString() + "-"
								+ fax.getText().toString();
					} else if (fstd.getText().toString().length() != 0
							&& fisd.getText().toString().length() == 0) {
						_FaxNo = "0" + "-" + fstd.getText().toString() + "-"
								+ fax.getText().toString();
					} else if (fisd.getText().toString().length() != 0
							&& fstd.getText().toString().length() == 0) {
						_FaxNo = "";
					} else {
						_FaxNo = "0" + "-" + "0" + "-"
								+ fax.getText().toString();
					}

				} else {
					_FaxNo = "";
				}
				_Email = email.getText().toString();
				RapnetId = rapid.getText().toString();
				CompRegNo = regno.getText().toString();

				// Validation stops at the first failing field, marks only that field with setError
				// and sends nothing. The fields are checked in the order written. Fix one error
				// and press again to see the next.
				if (_FirstName.length() == 0) {
					fname.setError("First Name is Required");
				} else if (_LastName.length() == 0) {
					lname.setError("Last Name is Required");
				} else if (_CompanyName.length() == 0) {
					cname.setError("Company Name is Required");
				} else if (add1.length() == 0) {
					add1.setError("Address is Required");
				} else if (City.length() == 0) {
					city.setError("City is Required");
				} else if (_Country.length() == 0) {
					country.setError("Country is Required");
				} else if (misd1.getText().toString().length() == 0) {
					misd1.setError("ISD Code is Required");
				} else if (mob1.getText().toString().length() == 0) {
					mob1.setError("Mobile Number is Required");
				} else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(
						_Email).matches()) {
					// An empty email fails EMAIL_ADDRESS too, so an address is required as well as
					// well-formed.
					email.setError("Please Fill Valid Email Address");
				} else {

					 // Keys expected by CallSoap.UpdateUserCustDetail. UserID and UserName come
					 // from hm, not the form, so they are null unless longOperation has filled hm.
					 final HashMap<String, String> updateval = new HashMap<String, String>();

					updateval.put("UserID", hm.get("iUserid"));
					updateval.put("UserName", hm.get("sUsername"));
					updateval.put("FirstName", _FirstName);
					updateval.put("LastName", _LastName);
					updateval.put("PrevIsActive", start_date);
					updateval.put("IsActive", is_active);
					updateval.put("Suspended", Suspended);
					updateval.put("IsCompanyUser", isCompUser);
					updateval.put("EmpID1", _FromDate);
					updateval.put("EmpID2", _ToDate);
					updateval.put("StockType", StockType);
					updateval.put("CompanyName", _CompanyName);
					updateval.put("CompanyAddress", _Address);
					updateval.put("CompanyAddress2", _Address2);
					updateval.put("CompanyAddress3", _Address3);
					updateval.put("CompCity", City);
					updateval.put("CompZipCode", ZipCode);
					updateval.put("CompState", State);
					updateval.put("CompCountry", _Country);
					updateval.put("CompMobile", _Mobile);
					updateval.put("CompMobile2", _Mobile2);
					updateval.put("CompPhone", _Phone);
					updateval.put("CompPhone2", _Phone2);
					updateval.put("CompFaxNo", _FaxNo);
					updateval.put("CompEmail", _Email);
					updateval.put("RapnetID", RapnetId);
					updateval.put("CompRegNo", CompRegNo);

					SharedPreferences share = getApplicationContext()
							.getSharedPreferences("UserLogin",
									Context.MODE_PRIVATE);
					// The token is null when the preferences hold no TokenID. It is passed to the
					// call as it is.
					final String TokenID = share.getString("TokenID", null);

					 // Save task: shows a non-cancelable progress dialog, calls the service and
					 // parses its XML off the UI thread, then reports on the UI thread. The parsed
					 // NodeLists are kept in fields so onPostExecute can read them.
					 AsyncTask<Void, Void, String> task1 = new AsyncTask<Void,
					 Void, String>() {
					 
					 private ProgressDialog pd;
					 
					 private NodeList status; private NodeList msg;
					 private NodeList err;
					 
					 protected void onPreExecute() { super.onPreExecute(); pd =
					 new ProgressDialog(CONTEXT); pd.setTitle("Acme Jewels");
					 pd.setMessage("Please wait..."); pd.setCancelable(false);
					 pd.show(); }
					 
					 @Override protected String doInBackground(Void... params)
					 { CallSoap c = new CallSoap(); try { InputStream in =
					 c.UpdateUserCustDetail(updateval, TokenID);
					 
					 DocumentBuilderFactory factory = DocumentBuilderFactory
					 .newInstance(); factory
					 .setIgnoringElementContentWhitespace(true);
					 DocumentBuilder builder = factory .newDocumentBuilder();
					 Document dom = builder.parse(in);
					 dom.getDocumentElement().normalize();
					 
					 // getElementsByTagName searches the whole reply, so these elements may sit at
					 // any depth.
					 status = dom.getElementsByTagName("Status"); msg =
					 dom.getElementsByTagName("Message"); err =
					 dom.getElementsByTagName("Error");
					 
					 } catch (SocketTimeoutException e) { return
					 "RequestTimeOut"; } catch (ConnectTimeoutException e) {
					 // The two timeout types are caught before Exception so each gets its own
					 // marker. Any other failure returns the exception's toString(), which
					 // onPostExecute shows as the dialog text.
					 return "ConnectionTimeOut"; } catch (Exception e) { return
					 e.toString(); }
					 
					 // "SUCCESS" here only means the reply was fetched and parsed. Whether the
					 // server accepted the update is read from Status in onPostExecute.
					 return "SUCCESS";
					 
					 }
					 
					 @Override protected void onPostExecute(String result) {
					 // Dismissed before any branch, so the progress dialog closes on every
					 // outcome.
					 pd.dismiss();
					 
					 if (result.equals("RequestTimeOut")) { final
					 AlertDialog.Builder builder = new
					 AlertDialog.Builder(CONTEXT); LayoutInflater li = LayoutInflater
					 .from(CONTEXT); View dialogView =
					 li.inflate(R.layout.simplealert, null); final TextView
					 title = (TextView) dialogView
					 .findViewById(R.id.alert_message); final Button yes =
					 (Button) dialogView.findViewById(R.id.alert_ok);
					 title.setText("Request Timeout.\nPlease Try Again Later.");
					 final AlertDialog alert = builder.create();
					 alert.setCancelable(false); alert.setView(dialogView, 10,
					 10, 10, 10); yes.setOnClickListener(new View.OnClickListener()
					 {
					 
					 @Override public void onClick(View v) { alert.dismiss();
					 
					 } }); alert.show(); } else if
					 (result.equalsIgnoreCase("ConnectionTimeOut")) { final
					 AlertDialog.Builder builder = new
					 AlertDialog.Builder(CONTEXT); LayoutInflater li =
					 LayoutInflater .from(CONTEXT); View dialogView =
					 li.inflate(R.layout.simplealert, null); final TextView
					 title = (TextView) dialogView
					 .findViewById(R.id.alert_message); final Button yes =
					 (Button) dialogView.findViewById(R.id.alert_ok);
					 title.setText
					 ("Could Not Connect To Server.\nPlease Try Again Later.");
					 final AlertDialog alert = builder.create();
					 alert.setCancelable(false); alert.setView(dialogView, 10,
					 10, 10, 10); yes.setOnClickListener(new View.OnClickListener()
					 {
					 
					 @Override public void onClick(View v) { alert.dismiss();
					 
					 } }); alert.show(); } else {
					 
					 // item(0) is read with no length check, so a parsed reply must hold a Status
					 // element, plus Error and Message when Status is not "SUCCESS". On server
					 // success the first Message is shown; on failure, "UnAuthorised" ends the
					 // session and any other error shows the first Message.
					 if (result.equalsIgnoreCase("SUCCESS")) { if
					 (status.item(0) .getTextContent().trim()
					 .equalsIgnoreCase("SUCCESS")) { final AlertDialog.Builder
					 builder = new AlertDialog.Builder(CONTEXT); LayoutInflater
					 li = LayoutInflater .from(CONTEXT); View dialogView =
					 li.inflate(R.layout.simplealert, null); final TextView
					 title = (TextView) dialogView
					 .findViewById(R.id.alert_message); final Button yes =
					 (Button) dialogView.findViewById(R.id.alert_ok);
					 title.setText(msg.item(0).getTextContent().trim());
					 final AlertDialog alert = builder.create();
					 alert.setCancelable(false); alert.setView(dialogView, 10,
					 10, 10, 10); yes.setOnClickListener(new View.OnClickListener()
					 {
					 
					 @Override public void onClick(View v) { alert.dismiss();
					 
					 } }); alert.show(); } else { if
					 (err.item(0).getTextContent().trim()
					 .equalsIgnoreCase("UnAuthorised")) { Intent i = new
					 Intent(CONTEXT, LoginActivity.class);
					 // Removes TokenID, User, IsAdmin and IsGuest before opening the login screen;
					 // IsEmp stays. CLEAR_TOP clears any activities above an existing
					 // LoginActivity in the back stack.
					 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); SharedPreferences.Editor ed =
					 getSharedPreferences("UserLogin", Context.MODE_PRIVATE)
					 .edit(); ed.remove("TokenID"); ed.remove("User");
					 ed.remove("IsAdmin"); ed.remove("IsGuest"); ed.commit();
					 startActivity(i);
					 
					 } else { final AlertDialog.Builder builder = new
					 AlertDialog.Builder(CONTEXT); LayoutInflater li =
					 LayoutInflater .from(CONTEXT); View dialogView =
					 li.inflate(R.layout.simplealert, null); final TextView
					 title = (TextView) dialogView
					 .findViewById(R.id.alert_message); final Button yes =
					 (Button) dialogView.findViewById(R.id.alert_ok);
					 title.setText(msg.item(0).getTextContent().trim());
					 final AlertDialog alert = builder.create();
					 alert.setCancelable(false); alert.setView(dialogView, 10,
					 10, 10, 10); yes.setOnClickListener(new View.OnClickListener()
					 {
					 
					 @Override public void onClick(View v) { alert.dismiss();
					 
					 } }); alert.show();
					 
					 } }
					 
					 } else {
					 
					 final AlertDialog.Builder builder = new
					 AlertDialog.Builder( CONTEXT); LayoutInflater li =
					 LayoutInflater.from(CONTEXT); View dialogView =
					 li.inflate(R.layout.simplealert, null); final TextView
					 title = (TextView) dialogView
					 .findViewById(R.id.alert_message); final Button yes =
					 (Button) dialogView.findViewById(R.id.alert_ok);
					 // Here result holds the text of an unexpected exception from doInBackground,
					 // shown as it is.
					 title.setText(result); final AlertDialog alert =
					 builder.create(); alert.setCancelable(false);
					 alert.setView(dialogView, 10, 10, 10, 10);
					 yes.setOnClickListener(new View.OnClickListener() {
					 
					 @Override public void onClick(View v) { alert.dismiss();
					 
					 } }); alert.show(); }
					 
					 } } };
					 
					 // Without an active connection nothing is sent, and only a toast appears.
					 if (isNetworkAvailable()) { task1.execute(); }
					 else { Toast.makeText(CONTEXT, "Internet is not available",
					 Toast.LENGTH_SHORT) .show(); }

				}

			}
		});

		euname = (EditText) findViewById(R.id.mpemp_uname);
		epass = (EditText) findViewById(R.id.mpemp_pass);
		efname = (EditText) findViewById(R.id.mpemp_fname);
		elname = (EditText) findViewById(R.id.mpemp_lname);
		eoname = (EditText) findViewById(R.id.mpemp_oname);
		eadd1 = (EditText) findViewById(R.id.mpemp_add1);
		eadd2 = (EditText) findViewById(R.id.mpemp_add2);
		eadd3 = (EditText) findViewById(R.id.mpemp_add3);
		ecity = (EditText) findViewById(R.id.mpemp_city);
		ezip = (EditText) findViewById(R.id.mpemp_zipcode);
		estate = (EditText) findViewById(R.id.mpemp_state);
		emisd = (EditText) findViewById(R.id.mpemp_misd);
		emobile = (EditText) findViewById(R.id.mpemp_mobile);
		episd = (EditText) findViewById(R.id.mpemp_pisd);
		epstd = (EditText) findViewById(R.id.mpemp_pstd);
		ephone = (EditText) findViewById(R.id.mpemp_phone);
		ebemail = (EditText) findViewById(R.id.mpemp_bemail);
		epemail = (EditText) findViewById(R.id.mpemp_pemail);
		epassport = (EditText) findViewById(R.id.mpemp_passport);
		eusertype = (TextView) findViewById(R.id.mpemp_user_type);
		ecountry = (TextView) findViewById(R.id.mpemp_coun);
		eisact = (CheckBox) findViewById(R.id.mpemp_isactive);
		eupdate = (Button) findViewById(R.id.mpemp_update);

		// Opens a plain dialog listing "Admin" and "Employee". Tapping one closes the dialog and
		// copies that entry into eusertype.
		eusertype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder b1 = new AlertDialog.Builder(CONTEXT);
				final LinearLayout ls = new LinearLayout(CONTEXT);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ls.setLayoutParams(lp);
				// This local ListView named sp hides the preferences field sp inside this
				// listener.
				ListView sp = new ListView(CONTEXT);
				sp.setLayoutParams(lp);
				sp.setFitsSystemWindows(true);
				ArrayList<String> list = new ArrayList<String>();
				list.add("Admin");
				list.add("Employee");

				ArrayAdapter<String> a = new ArrayAdapter<String>(CONTEXT,
						android.R.layout.simple_spinner_item, list);
				sp.setAdapter(a);
				ls.addView(sp);
				final AlertDialog a1 = b1.create();
				// The four numbers are spacing around the list inside the dialog.
				a1.setView(ls, 10, 5, 10, 5);
				a1.show();
				sp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View arg1,
							int position, long arg3) {
						a1.dismiss();

						if (sp.getItemAtPosition(position).toString()
								.equalsIgnoreCase("Select")) {
							eusertype.setText(null);
						} else {
							eusertype.setText(sp.getItemAtPosition(position)
									.toString());
						}
					}
				});
			}

		});
		// Saves the employee form. Same flow as the company save: validate, build the map, then
		// run the task only when online.
		eupdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String ActiveYN, UserType, _FirstName, _OtherName, _LastName, _Address, _Address2, _Address3, City, ZipCode, State, _Country, _Mobile, _Phone, _BusinessEmail, _PersonalEmail, PassportNo;

				if (eisact.isChecked()) {
					ActiveYN = "1";
				} else {
					ActiveYN = "0";
				}

				// "Admin" in any case gives "1". Any other text, including an empty field, gives
				// "2", so UserType is never empty.
				if (eusertype.getText().toString().equalsIgnoreCase("Admin")) {
					UserType = "1";
				} else {
					UserType = "2";
				}
				_FirstName = efname.getText().toString();
				_LastName = elname.getText().toString();
				_OtherName = eoname.getText().toString();
				_Address = eadd1.getText().toString();
				_Address2 = eadd2.getText().toString();
				_Address3 = eadd3.getText().toString();
				City = ecity.getText().toString();
				ZipCode = ezip.getText().toString();
				State = estate.getText().toString();
				_Country = ecountry.getText().toString();
				// Employee mobile and phone are joined with no "0" filling, because the checks
				// below require every part.
				_Mobile = emisd.getText().toString() + "-"
						+ emobile.getText().toString();
				// For example ISD "1", STD "22" and number "5550100" give "1-22-5550100".
				_Phone = episd.getText().toString() + "-"
						+ epstd.getText().toString() + "-"
						+ ephone.getText().toString();

				_BusinessEmail = ebemail.getText().toString();
				_PersonalEmail = epemail.getText().toString();
				PassportNo = epassport.getText().toString();

				if (UserType.length() == 0) {
					eusertype.setError("Please Select User Type");

				} else if (_FirstName.length() == 0) {
					efname.setError("First Name is Required");
				} else if (_LastName.length() == 0) {
					elname.setError("Last Name is Required");
				} else if (eadd1.length() == 0) {
					eadd1.setError("Address is Required");
				} else if (City.length() == 0) {
					ecity.setError("City is Required");
				} else if (emisd.getText().toString().length() == 0) {
					emisd.setError("ISD Code is Required");
				} else if (emobile.getText().toString().length() == 0) {
					emobile.setError("Mobile Number is Required");
				} else if (episd.getText().toString().length() == 0) {
					episd.setError("ISD Code is Required");
				} else if (epstd.getText().toString().length() == 0) {
					epstd.setError("STD Code is Required");
				} else if (ephone.getText().toString().length() == 0) {
					ephone.setError("Phone Number is Required");
				} else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(
						_BusinessEmail).matches()) {
					ebemail.setError("Please Fill Valid Bussiness Email Address");
				} else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(
						_PersonalEmail).matches()) {
					epemail.setError("Please Fill Valid Personal Email Address");
				} else {
					// Keys expected by CallSoap.UpdateUserEmpDetail. UserID again comes from hm
					// and is null until longOperation has filled it.
					final HashMap<String, String> updateval = new HashMap<String, String>();

					updateval.put("UserID", hm.get("iUserid"));
					updateval.put("UserType", UserType);
					updateval.put("FirstName", _FirstName);
					updateval.put("LastName", _LastName);
					updateval.put("OtherName", _OtherName);
					updateval.put("IsActive", ActiveYN);
					updateval.put("Address", _Address);
					updateval.put("Address2", _Address2);
					updateval.put("Address3", _Address3);
					updateval.put("City", City);
					updateval.put("ZipCode", ZipCode);
					updateval.put("State", State);
					updateval.put("Country", _Country);
					updateval.put("Mobile", _Mobile);
					updateval.put("Phone", _Phone);
					updateval.put("BussEmail", _BusinessEmail);
					updateval.put("PersonalEmail", _PersonalEmail);
					updateval.put("PassportNo", PassportNo);

					SharedPreferences share = getApplicationContext()
							.getSharedPreferences("UserLogin",
									Context.MODE_PRIVATE);
					final String TokenID = share.getString("TokenID", null);

					 // Same task as the company save, calling UpdateUserEmpDetail, with the same
					 // result markers and reply handling.
					 AsyncTask<Void, Void, String> task1 = new AsyncTask<Void,
					 Void, String>() {
					 
					 private ProgressDialog pd;
					 
					 private NodeList status; private NodeList msg;
					 private NodeList err;
					 
					 protected void onPreExecute() { super.onPreExecute(); pd =
					 new ProgressDialog(CONTEXT); pd.setTitle("Acme Jewels");
					 pd.setMessage("Please wait..."); pd.setCancelable(false);
					 pd.show(); }
					 
					 @Override protected String doInBackground(Void... params)
					 { CallSoap c = new CallSoap(); try { InputStream in =
					 c.UpdateUserEmpDetail(updateval, TokenID);
					 
					 DocumentBuilderFactory factory = DocumentBuilderFactory
					 .newInstance(); factory
					 .setIgnoringElementContentWhitespace(true);
					 DocumentBuilder builder = factory .newDocumentBuilder();
					 Document dom = builder.parse(in);
					 dom.getDocumentElement().normalize();
					 
					 status = dom.getElementsByTagName("Status"); msg =
					 dom.getElementsByTagName("Message"); err =
					 dom.getElementsByTagName("Error");
					 
					 } catch (SocketTimeoutException e) { return
					 "RequestTimeOut"; } catch (ConnectTimeoutException e) {
					 return "ConnectionTimeOut"; } catch (Exception e) { return
					 e.toString(); }
					 
					 return "SUCCESS";
					 
					 }
					 
					 @Override protected void onPostExecute(String result) {
					 pd.dismiss();
					 
					 if (result.equals("RequestTimeOut")) { final
					 AlertDialog.Builder builder = new
					 AlertDialog.Builder(CONTEXT); LayoutInflater li =
					 LayoutInflater .from(CONTEXT); View dialogView =
					 li.inflate(R.layout.simplealert, null); final TextView
					 title = (TextView) dialogView
					 .findViewById(R.id.alert_message); final Button yes =
					 (Button) dialogView.findViewById(R.id.alert_ok);
					 title.setText("Request Timeout.\nPlease Try Again Later.");
					 final AlertDialog alert = builder.create();
					 alert.setCancelable(false); alert.setView(dialogView, 10,
					 10, 10, 10); yes.setOnClickListener(new View.OnClickListener()
					 {
					 
					 @Override public void onClick(View v) { alert.dismiss();
					 
					 } }); alert.show(); } else if
					 (result.equalsIgnoreCase("ConnectionTimeOut")) { final
					 AlertDialog.Builder builder = new
					 AlertDialog.Builder(CONTEXT); LayoutInflater li =
					 LayoutInflater .from(CONTEXT); View dialogView =
					 li.inflate(R.layout.simplealert, null); final TextView
					 title = (TextView) dialogView
					 .findViewById(R.id.alert_message); final Button yes =
					 (Button) dialogView.findViewById(R.id.alert_ok);
					 title.setText
					 ("Could Not Connect To Server.\nPlease Try Again Later.");
					 final AlertDialog alert = builder.create();
					 alert.setCancelable(false); alert.setView(dialogView, 10,
					 10, 10, 10); yes.setOnClickListener(new View.OnClickListener()
					 {
					 
					 @Override public void onClick(View v) { alert.dismiss();
					 
					 } }); alert.show(); } else {
					 
					 if (result.equalsIgnoreCase("SUCCESS")) { if
					 (status.item(0) .getTextContent().trim()
					 .equalsIgnoreCase("SUCCESS")) { final AlertDialog.Builder
					 builder = new AlertDialog.Builder(CONTEXT); LayoutInflater
					 li = LayoutInflater .from(CONTEXT); View dialogView =
					 li.inflate(R.layout.simplealert, null); final TextView
					 title = (TextView) dialogView
					 .findViewById(R.id.alert_message); final Button yes =
					 (Button) dialogView.findViewById(R.id.alert_ok);
					 title.setText(msg.item(0).getTextContent().trim());
					 final AlertDialog alert = builder.create();
					 alert.setCancelable(false); alert.setView(dialogView, 10,
					 10, 10, 10); yes.setOnClickListener(new View.OnClickListener()
					 {
					 
					 @Override public void onClick(View v) { alert.dismiss();
					 
					 } }); alert.show(); } else { if
					 (err.item(0).getTextContent().trim()
					 .equalsIgnoreCase("UnAuthorised")) { Intent i = new
					 Intent(CONTEXT, LoginActivity.class);
					 // The same four login keys are removed here as in the company save.
					 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); SharedPreferences.Editor ed =
					 getSharedPreferences("UserLogin", Context.MODE_PRIVATE)
					 .edit(); ed.remove("TokenID"); ed.remove("User");
					 ed.remove("IsAdmin"); ed.remove("IsGuest"); ed.commit();
					 startActivity(i);
					 
					 } else { final AlertDialog.Builder builder = new
					 AlertDialog.Builder(CONTEXT); LayoutInflater li =
					 LayoutInflater .from(CONTEXT); View dialogView =
					 li.inflate(R.layout.simplealert, null); final TextView
					 title = (TextView) dialogView
					 .findViewById(R.id.alert_message); final Button yes =
					 (Button) dialogView.findViewById(R.id.alert_ok);
					 title.setText(msg.item(0).getTextContent().trim());
					 final AlertDialog alert = builder.create();
					 alert.setCancelable(false); alert.setView(dialogView, 10,
					 10, 10, 10); yes.setOnClickListener(new View.OnClickListener()
					 {
					 
					 @Override public void onClick(View v) { alert.dismiss();
					 
					 } }); alert.show();
					 
					 } }
					 
					 } else {
					 
					 final AlertDialog.Builder builder = new
					 AlertDialog.Builder( CONTEXT); LayoutInflater li =
					 LayoutInflater.from(CONTEXT); View dialogView =
					 li.inflate(R.layout.simplealert, null); final TextView
					 title = (TextView) dialogView
					 .findViewById(R.id.alert_message); final Button yes =
					 (Button) dialogView.findViewById(R.id.alert_ok);
					 title.setText(result); final AlertDialog alert =
					 builder.create(); alert.setCancelable(false);
					 alert.setView(dialogView, 10, 10, 10, 10);
					 yes.setOnClickListener(new View.OnClickListener() {
					 
					 @Override public void onClick(View v) { alert.dismiss();
					 
					 } }); alert.show(); }
					 
					 } } };
					 
					 if (isNetworkAvailable()) { task1.execute(); }
					 else { Toast.makeText(CONTEXT, "Internet is not available",
					 Toast.LENGTH_SHORT) .show(); }

				}

			}
		});
		
		// Applied to mobile fields: up to 12 digits, no leading zero, with empty allowed. With
		// zero decimal places the pattern built below is (([1-9]{1})([0-9]{0,11})?)?, and no
		// decimal part is added.
		numfilter = new InputFilter() {
			int maxDigitsBeforeDecimalPoint = 12;
			int maxDigitsAfterDecimalPoint = 0;

			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				StringBuilder builder = new StringBuilder(dest);
				builder.replace(dstart, dend,
						source.subSequence(start, end).toString());
				// The whole proposed text is checked, not just the typed characters. The edit is
				// applied to a copy of the current text, and returning null keeps the edit.
				if (!builder.toString().matches(
						"(([1-9]{1})([0-9]{0,"
								+ (maxDigitsBeforeDecimalPoint - 1)
								+ "})?)?" + (maxDigitsAfterDecimalPoint > 0 ? "(\\.[0-9]{0,"
								+ maxDigitsAfterDecimalPoint + "})?" : ""))) {
					// A rejected insertion returns "", so nothing is inserted. A rejected deletion
					// returns the removed span, so it stays in place. Example: deleting the "1" of
					// "105" would leave "05", which fails, so the "1" stays.
					if (source.length() == 0)
						return dest.subSequence(dstart, dend);
					return "";
				}
				return null;
			}
		};
		
		// Same filter capped at 3 digits, for ISD and STD codes: "44" and "123" pass, while "1234"
		// and any leading "0" are refused.
		codefilter = new InputFilter() {
			int maxDigitsBeforeDecimalPoint = 3;
			int maxDigitsAfterDecimalPoint = 0;

			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				StringBuilder builder = new StringBuilder(dest);
				builder.replace(dstart, dend,
						source.subSequence(start, end).toString());
				if (!builder.toString().matches(
						"(([1-9]{1})([0-9]{0,"
								+ (maxDigitsBeforeDecimalPoint - 1)
								+ "})?)?" + (maxDigitsAfterDecimalPoint > 0 ? "(\\.[0-9]{0,"
								+ maxDigitsAfterDecimalPoint + "})?" : ""))) {
					if (source.length() == 0)
						return dest.subSequence(dstart, dend);
					return "";
				}
				return null;
			}
		};
		
		// Same filter capped at 10 digits, for landline numbers.
		landfilter = new InputFilter() {
			int maxDigitsBeforeDecimalPoint = 10;
			int maxDigitsAfterDecimalPoint = 0;

			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				StringBuilder builder = new StringBuilder(dest);
				builder.replace(dstart, dend,
						source.subSequence(start, end).toString());
				if (!builder.toString().matches(
						"(([1-9]{1})([0-9]{0,"
								+ (maxDigitsBeforeDecimalPoint - 1)
								+ "})?)?" + (maxDigitsAfterDecimalPoint > 0 ? "(\\.[0-9]{0,"
								+ maxDigitsAfterDecimalPoint + "})?" : ""))) {
					if (source.length() == 0)
						return dest.subSequence(dstart, dend);
					return "";
				}
				return null;
			}
		};

		// Offline, the load never runs, so hm stays empty, the forms stay blank and the filters
		// and country pickers are never attached.
		if (isNetworkAvailable()) {
			new longOperation().execute();
		} else {
			Toast.makeText(CONTEXT, "Internet is not available",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}

	View.OnClickListener menuListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Each menu button's tag must hold an integer, with spaces allowed around it, or
			// parseInt throws. Numbers with no case do nothing.
			switch (Integer.parseInt(v.getTag().toString().trim())) {
			case 21:
				Intent x = new Intent(CONTEXT, CalendarActivity.class);
				startActivity(x);
				break;
			case 20:
				Intent x1 = new Intent(CONTEXT, PacketTrace.class);
				startActivity(x1);
				break;
			case 19:
				Intent x2 = new Intent(CONTEXT, UpcomingStone.class);
				startActivity(x2);
				break;
			case 18:
				Intent x3 = new Intent(CONTEXT, ManagePassword.class);
				startActivity(x3);
				break;
			case 17:
				Intent x4 = new Intent(CONTEXT, ManageProfile.class);
				startActivity(x4);
				break;
			case 16:
				Intent x5 = new Intent(CONTEXT, ManageUserActivity.class);
				startActivity(x5);
				break;
			case 15:
				Intent x6 = new Intent(CONTEXT, PublishMessageActivity.class);
				startActivity(x6);
				break;
			case 14:
				Intent x7 = new Intent(CONTEXT,
						ReleaseTransactionActivity.class);
				startActivity(x7);
				break;
			case 13:
				Intent iii = new Intent(CONTEXT, HoldTransactionActivity.class);
				startActivity(iii);
				break;
			case 22:
				Intent o = new Intent(CONTEXT, MediaActivity.class);
				startActivity(o);
				break;
			case 1: {
				Intent i = new Intent(CONTEXT, HomeActivity.class);
				startActivity(i);
				break;

			}
			case 2: {
				Intent i = new Intent(CONTEXT, SingleSearchActivity.class);
				startActivity(i);
				break;

			}
			case 3: {
				Intent i = new Intent(CONTEXT, PairSearchActivity.class);
				// Only this entry starts its activity with FLAG_ACTIVITY_NEW_TASK.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				break;
			}
			case 4: {
				Intent i = new Intent(CONTEXT, QuickActivity.class);
				startActivity(i);
				break;
			}
			case 5: {
				Intent i = new Intent(CONTEXT, MyCartActivity.class);
				startActivity(i);
				break;
			}
			case 6: {
				Intent i = new Intent(CONTEXT, OrderHistoryActivity.class);
				startActivity(i);
				break;
			}
			case 7: {
				Intent i = new Intent(CONTEXT, RevisedPriceActivity.class);
				startActivity(i);
				break;
			}
			case 8: {
				Intent i = new Intent(CONTEXT, RecentSearchActivity.class);
				startActivity(i);
				break;
			}
			case 9: {
				Intent i = new Intent(CONTEXT, TradeShowActivity.class);
				startActivity(i);
				break;
			}
			case 10: {
				Intent i = new Intent(CONTEXT, AboutUsActivity.class);
				startActivity(i);
				break;
			}
			case 11: {
				Intent i = new Intent(CONTEXT, ContactusActivity.class);
				startActivity(i);
				break;
			}
			// Logout is only asked for here. The "Yes" button runs YesListener, and "No" just
			// closes the dialog.
			case 12: {
				final AlertDialog.Builder adb = new AlertDialog.Builder(CONTEXT);
				adb.setTitle("Acme Jewels");
				adb.setMessage("Are you sure to Logout ?");
				adb.setNegativeButton("No", null);
				adb.setPositiveButton("Yes", YesListener);
				adb.create().show();
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * Clears the login keys and opens LoginActivity with CLEAR_TOP. It removes TokenID, User and
	 * IsAdmin, but not IsGuest or IsEmp.
	 */
	android.content.DialogInterface.OnClickListener YesListener = new android.content.DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			Intent i = new Intent(CONTEXT, LoginActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SharedPreferences share = getSharedPreferences("UserLogin",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = share.edit();
			ed.remove("TokenID");
			ed.remove("User");
			ed.remove("IsAdmin");
			// commit() writes synchronously, so the keys are gone before the login screen starts.
			ed.commit();
			startActivity(i);
		}
	};

	/**
	 * True only when there is an active network that reports itself connected. No active network
	 * gives false.
	 */
	public Boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	class longOperation extends AsyncTask<Void, Void, String> {

		/**
		 * Built with the activity as context when the task object is created in onCreate, then
		 * shown in onPreExecute.
		 */
		ProgressDialog pdLoading = new ProgressDialog(CONTEXT);

		private NodeList countryNodes;
		private NodeList err;
		private NodeList userdata;
		/**
		 * Filled in the background, then read by both country pickers built in onPostExecute.
		 */
		private ArrayList<String> country_list = new ArrayList<String>();

		@Override
		protected String doInBackground(Void... params) {

			CallSoap c = new CallSoap();

			try {
				SharedPreferences share = getApplicationContext()
						.getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
				// Without a token nothing is fetched and "" is returned. onPostExecute then finds
				// no Error, no countries and an empty hm, so it only attaches the filters.
				if ((share.getString("TokenID", null)) != null) {
					String TokenID = share.getString("TokenID", null);

					// Both replies are requested before either is parsed. Only the user-list call
					// gets the token and the signed-in user name.
					InputStream is = c.GetCountryList();
					InputStream is1 = c.GetUserList("", share.getString("User",
							""), "", "", "", "", "1", "", TokenID);

					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					factory.setIgnoringElementContentWhitespace(true);
					DocumentBuilder builder = factory.newDocumentBuilder();
					// One builder parses both replies in turn, and only the country document is
					// normalized.
					Document dom = builder.parse(is);
					Document dom1 = builder.parse(is1);
					dom.getDocumentElement().normalize();

					// Country names are trimmed and kept in reply order. Duplicates are kept as
					// they appear.
					countryNodes = dom.getElementsByTagName("sCountryName");
					err = dom1.getElementsByTagName("Error");
					userdata = dom1.getElementsByTagName("Table");

					for (int i = 0; i < countryNodes.getLength(); i++) {
						country_list.add(countryNodes.item(i).getTextContent()
								.trim());
					}

					// Flattens each Table element into hm, skipping the "#text" nodes between
					// elements. For example <Table><sFirstName> Ann </sFirstName></Table> stores
					// "sFirstName" as "Ann". With several Table elements, later values overwrite
					// earlier ones under the same tag.
					if (userdata != null && userdata.getLength() > 0) {
						for (int i = 0; i < userdata.getLength(); i++) {
							NodeList list = userdata.item(i).getChildNodes();
							for (int j = 0; j < list.getLength(); j++) {
								if (!"#text".equals(list.item(j).getNodeName())) {
									final String key = list.item(j)
											.getNodeName().trim();
									final String value = list.item(j)
											.getTextContent().trim();

									hm.put(key, value);
								}

							}
						}
					}
				}

			} catch (SocketTimeoutException e) {
				return "RequestTimeOut";
			} catch (ConnectTimeoutException e) {
				return "ConnectionTimeOut";
			} catch (Exception e) {
				// Other failures return "error". onPostExecute reports it and disables both
				// save buttons.
				System.out.println(e.toString());
				return "error";
			}
			// An empty result means no exception occurred, though the replies may still carry an
			// Error.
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

			pdLoading.dismiss();

			if (result.equals("RequestTimeOut")) {
				// Each failure path disables both save buttons, so no update can be sent without a
				// loaded record to take ids from.
				update.setEnabled(false);
				eupdate.setEnabled(false);
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						CONTEXT);
				LayoutInflater li = LayoutInflater.from(CONTEXT);
				View dialogView = li
						.inflate(R.layout.simplealert, null);
				final TextView title = (TextView) dialogView
						.findViewById(R.id.alert_message);
				final Button yes = (Button) dialogView
						.findViewById(R.id.alert_ok);
				title.setText("Request Timeout.\nPlease Try Again Later.");
				final AlertDialog alert = builder.create();
				alert.setCancelable(false);
				alert.setView(dialogView, 10, 10, 10, 10);
				yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
				alert.show();
			} else if (result.equalsIgnoreCase("ConnectionTimeOut")) {
				update.setEnabled(false);
				eupdate.setEnabled(false);
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						CONTEXT);
				LayoutInflater li = LayoutInflater.from(CONTEXT);
				View dialogView = li
						.inflate(R.layout.simplealert, null);
				final TextView title = (TextView) dialogView
						.findViewById(R.id.alert_message);
				final Button yes = (Button) dialogView
						.findViewById(R.id.alert_ok);
				title.setText("Could Not Connect To Server.\nPlease Try Again Later.");
				final AlertDialog alert = builder.create();
				alert.setCancelable(false);
				alert.setView(dialogView, 10, 10, 10, 10);
				yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
				alert.show();

			} else {

				// A load error only shows a toast. For an Error element, only "UnAuthorised" acts;
				// any other error text leaves the form blank, with no message and no filters
				// attached.
				if (result.equals("error")) {
					update.setEnabled(false);
					eupdate.setEnabled(false);
					Toast.makeText(CONTEXT, "Could Not Load Profile.\nPlease Try Again Later.",
							Toast.LENGTH_SHORT).show();
				} else if (err != null && err.getLength() > 0) {
					// The "UnAuthorised" branch below removes the same four login keys as the save
					// tasks.
					final String errormsg = err.item(0).getTextContent().trim();
					if (errormsg.equalsIgnoreCase("UnAuthorised")) {
						Intent i = new Intent(CONTEXT, LoginActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						SharedPreferences.Editor ed = getSharedPreferences("UserLogin",
								Context.MODE_PRIVATE).edit();
						ed.remove("TokenID");
						ed.remove("User");
						ed.remove("IsAdmin");
						ed.remove("IsGuest");
						ed.commit();
						startActivity(i);
					}
				} else {
					// Country pickers exist only after a load that returned at least one country.
					// Before that, tapping a country field does nothing.
					if (country_list.size() > 0) {

						country.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								AlertDialog.Builder b1 = new AlertDialog.Builder(
										CONTEXT);
								final LinearLayout ls = new LinearLayout(
										CONTEXT);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								ls.setLayoutParams(lp);
								// Declared final so the item-click listener can read the chosen
								// entry from it.
								final ListView sp = new ListView(CONTEXT);
								sp.setLayoutParams(lp);
								sp.setFitsSystemWindows(true);
								ArrayAdapter<String> a = new ArrayAdapter<String>(
										CONTEXT,
										android.R.layout.simple_spinner_item,
										country_list);
								sp.setAdapter(a);
								ls.addView(sp);
								final AlertDialog a1 = b1.create();
								a1.setView(ls);
								a1.show();
								sp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View arg1,
											int position, long arg3) {
										a1.dismiss();

										country.setText(sp
												.getItemAtPosition(position)
												.toString());
									}
								});
							}

						});
						ecountry.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								AlertDialog.Builder b1 = new AlertDialog.Builder(
										CONTEXT);
								final LinearLayout ls = new LinearLayout(
										CONTEXT);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								ls.setLayoutParams(lp);
								final ListView sp = new ListView(CONTEXT);
								sp.setLayoutParams(lp);
								sp.setFitsSystemWindows(true);
								ArrayAdapter<String> a = new ArrayAdapter<String>(
										CONTEXT,
										android.R.layout.simple_spinner_item,
										country_list);
								sp.setAdapter(a);
								ls.addView(sp);
								final AlertDialog a1 = b1.create();
								a1.setView(ls);
								a1.show();
								sp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View arg1,
											int position, long arg3) {
										a1.dismiss();

										ecountry.setText(sp
												.getItemAtPosition(position)
												.toString());
									}
								});

							}
						});
					}

					// The employee form is filled when IsAdmin or IsEmp is "1", matching the form
					// onCreate made visible. Otherwise the company form is filled.
					if (hm.size() > 0) {
						if ((sp.getString("IsAdmin", null) != null && sp
								.getString("IsAdmin", null).equalsIgnoreCase("1"))
								|| (sp.getString("IsEmp", null) != null && sp
										.getString("IsEmp", null).equalsIgnoreCase("1"))) {
								euname.setText(hm.get("sUsername"));
								// User name and password cannot be edited from this screen.
								euname.setEnabled(false);
								epass.setEnabled(false);
								efname.setText(hm.get("sFirstName"));
								elname.setText(hm.get("sLastName"));
								eoname.setText(hm.get("sOtherName"));
								eadd1.setText(hm.get("sAddress"));
								eadd2.setText(hm.get("sAddress2"));
								eadd3.setText(hm.get("sAddress3"));
								ecity.setText(hm.get("sCity"));
								ezip.setText(hm.get("sZipcode"));
								estate.setText(hm.get("sState"));

								// sMobile must be present, since split is called on it directly.
								// "44-7700900000" fills ISD "44" and number "7700900000"; a value
								// with no dash goes whole into the mobile field.
								if ((hm.get("sMobile")).split("-").length > 1) {
									emisd.setText((hm.get("sMobile")).split("-")[0]);
									emobile.setText((hm.get("sMobile"))
											.split("-")[1]);
								} else {
									emobile.setText(hm.get("sMobile"));
								}

								if (hm.get("sPhone") != null) {
									// Only a three-part value is split into ISD, STD and number.
									// Any other value goes whole into the phone field.
									if ((hm.get("sPhone")).split("-").length > 2) {
										episd.setText((hm.get("sPhone"))
												.split("-")[0]);
										epstd.setText((hm.get("sPhone"))
												.split("-")[1]);
										ephone.setText((hm.get("sPhone"))
												.split("-")[2]);
									} else {
										ephone.setText(hm.get("sPhone"));
									}
								} else {
									episd.setText(null);
									epstd.setText(null);
									ephone.setText(null);
								}
								
								ebemail.setText(hm.get("sEmail"));
								epemail.setText(hm.get("sEmailPersonal"));
								epassport.setText(hm.get("sPassportId"));
								eusertype.setText(hm.get("sUserType"));
								// iUserType must be present. A value of "2" locks both the
								// user-type picker and the active checkbox.
								if (hm.get("iUserType").equalsIgnoreCase("2")) {
									eusertype.setEnabled(false);
									eisact.setEnabled(false);
								}
								ecountry.setText(hm.get("sCountry"));

								// Only "true", in any case, ticks the active box.
								if ((hm.get("bIsActive")).equalsIgnoreCase("true")) {
									eisact.setChecked(true);
								} else {
									eisact.setChecked(false);
								}
							} else {

								// Company name is shown but disabled, so cname's text is sent back
								// on save unchanged.
								uname.setText(hm.get("sUsername"));
								fname.setText(hm.get("sFirstName"));
								lname.setText(hm.get("sLastName"));
								cname.setText(hm.get("sCompName"));
								cname.setEnabled(false);
								add1.setText(hm.get("sCompAddress"));
								// Missing optional values become "" rather than null.
								add2.setText(hm.get("sCompAddress2") != null ? hm.get("sCompAddress2")
										: "");
								add3.setText(hm.get("sCompAddress3") != null ? hm.get("sCompAddress3")
										: "");
								city.setText(hm.get("sCompCity") != null ? hm.get("sCompCity")
										: "");
								zip.setText(hm.get("sCompZipcode") != null ? hm.get("sCompZipcode")
										: "");
								state.setText(hm.get("sCompState") != null ? hm.get("sCompState") : "");
								
								if(hm.get("sCompMobile") != null){
									
									if ((hm.get("sCompMobile")).split("-").length > 1) {
									// Reverses the "0" filling used when saving: a "0" part is
									// shown as an empty field. split drops trailing empty parts,
									// so "44-" has one part and goes whole into mob1.
									misd1.setText((hm.get("sCompMobile")).split("-")[0].equalsIgnoreCase("0")?null:(hm.get("sCompMobile")).split("-")[0]);
									mob1.setText((hm.get("sCompMobile"))
											.split("-")[1]);
								} else {
									mob1.setText(hm.get("sCompMobile"));
								}
									
								}else{
									misd1.setText(null);
									mob1.setText(null);
								}
								
								if(hm.get("sCompMobile2") != null){
									if ((hm.get("sCompMobile2")).split("-").length > 1) {
									// Both parts are blanked when "0", so a saved "0-12345" shows
									// an empty ISD and "12345".
									misd2.setText((hm.get("sCompMobile2")).split("-")[0].equalsIgnoreCase("0")?null:(hm.get("sCompMobile2")).split("-")[0]);
									mob2.setText((hm.get("sCompMobile2")).split("-")[1].equalsIgnoreCase("0")?null:(hm.get("sCompMobile2")).split("-")[1]);
								} else {
									mob2.setText(hm.get("sCompMobile2"));
								}
								}else{
									misd2.setText(null);
									mob2.setText(null);
								}
								
								if (hm.get("sCompPhone") != null) {
									if ((hm.get("sCompPhone")).split("-").length > 2) {
										// Any part equal to "0" shows as empty, so "0-0-5550100"
										// leaves both codes blank and the number "5550100". A
										// value with fewer than three parts goes whole into off1.
										oisd1.setText((hm.get("sCompPhone")).split("-")[0].equalsIgnoreCase("0")?null:(hm.get("sCompPhone")).split("-")[0]);
										ostd1.setText((hm.get("sCompPhone")).split("-")[1].equalsIgnoreCase("0")?null:(hm.get("sCompPhone")).split("-")[1]);
										off1.setText((hm.get("sCompPhone")).split("-")[2].equalsIgnoreCase("0")?null:(hm.get("sCompPhone")).split("-")[2]);
									} else {
										off1.setText(hm.get("sCompPhone"));
									}
								} else {
									oisd1.setText(null);
									ostd1.setText(null);
									off1.setText(null);
								}

								if (hm.get("sCompPhone2") != null) {
									if ((hm.get("sCompPhone2")).split("-").length > 2) {
										oisd2.setText((hm.get("sCompPhone2")).split("-")[0].equalsIgnoreCase("0")?null:(hm.get("sCompPhone2")).split("-")[0]);
										ostd2.setText((hm.get("sCompPhone2")).split("-")[1].equalsIgnoreCase("0")?null:(hm.get("sCompPhone2")).split("-")[1]);
										off2.setText((hm.get("sCompPhone2")).split("-")[2].equalsIgnoreCase("0")?null:(hm.get("sCompPhone2")).split("-")[2]);
									} else {
										off2.setText(hm.get("sCompPhone2"));
									}
								} else {
									oisd2.setText(null);
									ostd2.setText(null);
									off2.setText(null);
								}

								if (hm.get("sCompFaxNo") != null) {
									if ((hm.get("sCompFaxNo")).split("-").length > 2) {
										fisd.setText((hm.get("sCompFaxNo")).split("-")[0].equalsIgnoreCase("0")?null:(hm.get("sCompFaxNo")).split("-")[0]);
										fstd.setText((hm.get("sCompFaxNo")).split("-")[1].equalsIgnoreCase("0")?null:(hm.get("sCompFaxNo")).split("-")[1]);
										fax.setText((hm.get("sCompFaxNo")).split("-")[2].equalsIgnoreCase("0")?null:(hm.get("sCompFaxNo")).split("-")[2]);
									} else {
										fax.setText(hm.get("sCompFaxNo"));
									}
								} else {
									fisd.setText(null);
									fstd.setText(null);
									fax.setText(null);
								}

								// Email, the id value and registration number are copied as they
								// are. A missing key gives null text.
								email.setText(hm.get("sCompEmail"));
								rapid.setText(hm.get("sRapNetId"));
								regno.setText(hm.get("sCompRegNo"));
								country.setText(hm.get("sCompCountry"));
							}
					}

					/* Digit-only filters for code, mobile and landline fields */
					misd1.setFilters(new InputFilter[] { codefilter });
					// setFilters replaces whatever filters a field already had. Codes get the
					// 3-digit filter, mobiles the 12-digit one, and landlines the 10-digit one.
					misd2.setFilters(new InputFilter[] { codefilter });
					emisd.setFilters(new InputFilter[] { codefilter });
					oisd1.setFilters(new InputFilter[] { codefilter });
					oisd2.setFilters(new InputFilter[] { codefilter });
					fisd.setFilters(new InputFilter[] { codefilter });
					ostd1.setFilters(new InputFilter[] { codefilter });
					ostd2.setFilters(new InputFilter[] { codefilter });
					fstd.setFilters(new InputFilter[] { codefilter });
					episd.setFilters(new InputFilter[] { codefilter });
					epstd.setFilters(new InputFilter[] { codefilter });
					// Applies to both company mobiles and the employee mobile.
					mob1.setFilters(new InputFilter[] { numfilter });
					mob2.setFilters(new InputFilter[] { numfilter });
					emobile.setFilters(new InputFilter[] { numfilter });
					// Applies to both office numbers and the employee phone; the fax number field
					// gets no filter.
					off1.setFilters(new InputFilter[] { landfilter });
					off2.setFilters(new InputFilter[] { landfilter });
					ephone.setFilters(new InputFilter[] { landfilter });

				}
			}
		}
	}
}
