/*
 * Lets a user pick filters (countries, user IDs, user names, companies, device types) in
 * multi-select dialogs, fetch the matching users into a checkable list with Check, and send the
 * typed message to the checked users with Submit. onCreate starts a five-step chain of list
 * requests (ID, CM, UN, DT, then the country list), and each step starts the next only from its
 * success handler. The selection strings, the row list alist and the static selall, state and
 * selectCountView are shared between the dialogs, the two AsyncTasks and PublishMessageAdapter's
 * static check flags. A slide-out drawer holds the navigation menu, whose buttons are told apart
 * by their view tag. The role flags in the "UserLogin" preferences decide which menu entries show,
 * and logout removes the stored login keys.
 */
package com.selnemex.shairu;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnemex.shairu.Volly.NeededInsRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PublishMessageActivity extends Activity {

	/**
	 * Used as the Context for dialogs, toasts and intents built inside the anonymous listeners and
	 * tasks, where "this" would mean the inner object.
	 */
	Context CONTEXT = this;

	private MyLayout mainLayout;
	private Button menu_home, menu_stoneSearch, menu_pairSearch, menu_quick, menu_cart, menu_orderh, menu_revise, menu_recent, menu_trade, menu_about, menu_contact, menu_logout,
			menu_holdtrans, menu_reltrans, menu_publishmsg, menu_manageuser, menu_upcoming, menu_ptrace, menu_media;
	private Button menu_manageprofile, menu_managepass;
	private TextView menu_title, userid, user_name, totalCountView;
	/**
	 * Static so the static updateValue can write the selected count; it holds the view from the
	 * most recent onCreate.
	 */
	private static TextView selectCountView;

	private TextView device_type, country, company;
	private SharedPreferences sharedPrefs;
	private Button check, clear, submit;
	/**
	 * Static for the same reason as selectCountView: setState and updateValue set its checked
	 * state without an activity reference.
	 */
	private static CheckBox selall;

	/**
	 * True when the last recount found every row checked; the select-all click reads it to decide
	 * whether to uncheck or check all rows.
	 */
	static Boolean state = true;
	private ListView result_list;

	private PublishMessageAdapter publishAdapter;

	private EditText publish_msg;

	private SlidingDrawer slider;
	private LinearLayout record;
	private Button menu_calendar;

	/**
	 * Read by the select-all listener to choose the direction of the toggle.
	 */
	static Boolean getState() {
		return state;
	}

	/**
	 * Stores the flag, then updateValue recounts from the adapter's flags and may overwrite the
	 * field; the checkbox is finally set from the parameter, so it ends at the value passed in.
	 */
	static void setState(Boolean state) {
		PublishMessageActivity.state = state;
		updateValue();
		selall.setChecked(state);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_message);
		// Relaxes the thread policy on these API levels so network or disk work run on the main
		// thread is not flagged by StrictMode.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Replaces the default handler for every thread: any uncaught exception prints its trace
		// into a string writer and then ends the process directly, so the system crash dialog is
		// not shown.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread t, Throwable throwable) {
				// Code to get the stackTrace as String...
				final Writer stackTrace = new StringWriter();
				final PrintWriter printWriter = new PrintWriter(stackTrace);
				throwable.printStackTrace(printWriter);
				String stacktrace = stackTrace.toString();

				printWriter.close();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		mainLayout = (MyLayout) findViewById(R.id.publish_mainlayout);
		// Passes the closed drawer state (0) to MyLayout before any touch; every later drawer
		// change passes the new value the same way.
		MyLayout.setA(drawerState);
		record = (LinearLayout) findViewById(R.id.publish_layout);
		slider = (SlidingDrawer) findViewById(R.id.publish_navigation);
		ImageButton slidebutton = (ImageButton) findViewById(R.id.publish_menu_button);
		result_list = (ListView) findViewById(R.id.publish__list);
		totalCountView = (TextView) findViewById(R.id.publish_totalcount);
		selectCountView = (TextView) findViewById(R.id.publish_selectcount);
		selall = (CheckBox) findViewById(R.id.publish_chkall);
		publish_msg = (EditText) findViewById(R.id.publish_msg);
		sharedPrefs = getApplicationContext().getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
		// Asks parent views not to intercept touches that start on the list, so the list scrolls
		// on its own; returning false leaves the event for the list's normal handling.
		result_list.setOnTouchListener(new ListView.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				result_list.requestDisallowInterceptTouchEvent(true);

				return false;
			}
		});
		// Used only while the five lists load; cancelling it stops failed list requests from being
		// queued again. The Check and Submit tasks use their own dialogs.
		pdLoading = new ProgressDialog(PublishMessageActivity.this);
		pdLoading.setTitle("Sample Jewels");
		pdLoading.setMessage("Please Wait...");

		pdLoading.setCancelable(true);

		// Without a connection the chain never starts and the loading dialog is never shown, so
		// the five filter lists stay empty and the filter dialogs open with no items.
		if (isNetworkAvailable()) {
			pdLoading.show();
			Map<String, String> params = new HashMap<String, String>();

			String TokenNo = sharedPrefs.getString("TokenID", null);

			// "ID" is the first list type; its success handler starts the company request, and so
			// on down to the country list.
			params.put("ListType", "ID");

			params.put("TokenNo", TokenNo);
			getUserID(params);
		} else {
			Toast.makeText(CONTEXT, "Internet is not available", Toast.LENGTH_SHORT).show();
		}

		// Toggles the drawer and moves the content by the drawer's width, so the content slides
		// aside with it; drawerState is 1 while open and 0 while closed.
		slidebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (slider.isOpened()) {
					slider.close();
					drawerState = 0;
					mainLayout.setX(0f);
					MyLayout.setA(drawerState);
				} else {
					slider.open();
					drawerState = 1;
					mainLayout.setX(slider.getWidth());
					MyLayout.setA(drawerState);

				}
			}
		});
		// Lets the user drag the shifted content back while the drawer is open; when it is closed
		// every touch returns false and falls through to the child views.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {

			float dx;
			private float startX, endX;
			float xpos;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (drawerState == 1) {
					switch (event.getActionMasked()) {

					case MotionEvent.ACTION_DOWN:
						// dx is the offset between the view's left edge and the finger, so
						// setX(rawX + dx) keeps the same point of the content under the finger;
						// xpos is the open position the content rests at.
						dx = view.getX() - event.getRawX();
						startX = event.getRawX();
						xpos = mainLayout.getX();
						return true;
					case MotionEvent.ACTION_UP:
						endX = event.getRawX();

						// A release within 5 pixels of the press counts as a tap and closes the
						// drawer; for example, a press at 300 and release at 302 give a distance
						// of 2.
						if (Math.abs(startX - endX) < 5) {
							slider.close();
							mainLayout.setX(0f);
							drawerState = 0;
							MyLayout.setA(drawerState);
							break;
						}

						// Released with the content left of half its open offset, the drawer
						// closes; otherwise it snaps back open. Example: xpos 400 and content
						// released at 150, which is below 200, so it closes.
						if ((event.getRawX() + dx) < xpos / 2) {

							slider.close();
							mainLayout.setX(0f);
							drawerState = 0;
							MyLayout.setA(drawerState);
							break;
						} else {
							slider.open();
							mainLayout.setX(xpos);
							drawerState = 1;
							MyLayout.setA(drawerState);
							break;
						}

					case MotionEvent.ACTION_MOVE:
						// Moves that would place the content right of the open position or left of
						// zero are ignored, which keeps the drag between 0 and xpos.
						if ((event.getRawX() + dx) > xpos || (event.getRawX() + dx) < 0)
							return true;
						view.setX((event.getRawX() + dx));
						return true;
					default:
						return false;
					}
					// Reached after ACTION_UP has closed or reopened the drawer.
					return false;
				} else
					return false;
			}
		});
		// Flips every row through the adapter's static flags, redraws the list and then calls
		// setState, which recounts and updates the select-all box and the selected count text.
		selall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getState()) {

					// Bounded by alist, so the flags changed are those of the rows from the last
					// Check.
					for (int i = 0; i < alist.size(); i++) {
						PublishMessageAdapter.setChecked(i, false);
					}
					publishAdapter.notifyDataSetChanged();
					setState(false);
				} else {
					for (int i = 0; i < alist.size(); i++) {
						PublishMessageAdapter.setChecked(i, true);
					}
					publishAdapter.notifyDataSetChanged();
					setState(true);
				}

			}
		});

		check = (Button) findViewById(R.id.publish_check);
		clear = (Button) findViewById(R.id.publish_clear);
		submit = (Button) findViewById(R.id.publish_submit);

		// Resets the filter fields, the message and the selection strings to null so the next
		// Check sends empty filters; alist and the adapter are left as they are and only hidden
		// with the result panel.
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				record.setVisibility(View.GONE);
				country.setText(null);
				userid.setText(null);
				user_name.setText(null);
				company.setText(null);
				device_type.setText(null);
				publish_msg.setText(null);
				selectedCountries = null;
				selectedUserIds = null;
				selectedCompanies = null;
				selectedUserNames = null;
				selectedDeviceTypes = null;

			}
		});

		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isNetworkAvailable()) {
					// Empties the current rows so the old result is not shown while the new
					// request runs; doInBackground later replaces alist with a new list.
					if (alist != null && publishAdapter != null) {
						alist.clear();
						publishAdapter.notifyDataSetChanged();
					}

					@SuppressLint("StaticFieldLeak")
					class asyncreqest extends AsyncTask<Void, Void, String> {
						ProgressDialog progressDialog = null;
						NodeList errornode;

						asyncreqest(ProgressDialog progressDialog) {
							this.progressDialog = progressDialog;

						}

						@Override
						protected void onPreExecute() {
							progressDialog.setTitle("Sample Jewels");
							progressDialog.setMessage("Please wait");
							progressDialog.setCancelable(false);
							progressDialog.show();
						}

						@Override
						protected String doInBackground(Void... voids) {

							Document doc = null;
							DocumentBuilderFactory dbf = null;
							DocumentBuilder db = null;
							CallSoap cs = new CallSoap();
							// With no stored token the body is skipped and "" is returned, so
							// onPostExecute sees no Error nodes and an empty alist and reports
							// that no records were found.
							String getTOKEN_ID = sharedPrefs.getString("TokenID", null);

							if (getTOKEN_ID != null) {

								String TokenNo = getTOKEN_ID;
								try {

									// Empty filters are sent as "" and are written back into the
									// fields, so after a Check they are "" rather than null.
									if (selectedCountries == null)
										selectedCountries = "";

									String chkuser;
									// Both user filters are ";"-joined ids, so they are merged
									// into one string. Example: ids "12;15" and names "40" give
									// "12;15;40"; with only one of them set, that one is sent
									// alone.
									if (selectedUserIds == null && selectedUserNames == null) {
										chkuser = "";
									} else {
										if (selectedUserIds == null) {
											chkuser = selectedUserNames;
										} else if (selectedUserNames == null) {
											chkuser = selectedUserIds;
										} else {
											chkuser = selectedUserIds + ";" + selectedUserNames;
										}
									}

									if (selectedCompanies == null)
										selectedCompanies = "";
									if (selectedDeviceTypes == null)
										selectedDeviceTypes = "";

									// Filters are passed in the order companies, countries, users,
									// device types, then the token.
									InputStream response = cs.GetNotificationUserDetail(selectedCompanies, selectedCountries, chkuser, selectedDeviceTypes, TokenNo);
									dbf = DocumentBuilderFactory.newInstance();
									dbf.setIgnoringElementContentWhitespace(true);
									// Entity references stay as reference nodes instead of being
									// expanded into the text.
									dbf.setExpandEntityReferences(false);
									db = dbf.newDocumentBuilder();
									doc = db.parse(response);
									doc.getDocumentElement().normalize();

									// Each Table element becomes a map from child element name to
									// trimmed text. Example: a Table holding iuserid 7 gives a map
									// with iuserid=7, which Submit later reads.
									alist = new ArrayList<HashMap<String, String>>();

									errornode = doc.getElementsByTagName("Error");

									NodeList child = doc.getElementsByTagName("Table");

									for (int i = 0; i < child.getLength(); i++) {

										HashMap<String, String> h = new HashMap<String, String>();

										NodeList detail = child.item(i).getChildNodes();
										for (int k = 0; k < detail.getLength(); k++) {

											// Skips the whitespace text nodes between child
											// elements so only element names become keys.
											if ("#text".equals(detail.item(k).getNodeName()))
												continue;

											h.put(detail.item(k).getNodeName().trim(), detail.item(k).getTextContent().trim());

										}
										alist.add(h);

									}
								} catch (SocketTimeoutException e) {
									progressDialog.dismiss();

									return "RequestTimeout";

								} catch (ConnectTimeoutException e) {
									progressDialog.dismiss();
									return "ConnectionTimeOut";

								} catch (Exception e) {
									progressDialog.dismiss();
									return "Error";
								}
							}
							// Reached on success and on a missing token. onPostExecute tells
							// these apart only by errornode and alist.
							return "";
						}

						@Override
						protected void onPostExecute(String str) {

							// The two timeout codes each get their own alert; everything else is
							// decided from errornode and alist.
							if (str.equals("RequestTimeout")) {
								progressDialog.dismiss();
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CONTEXT);
								LayoutInflater inflater = LayoutInflater.from(CONTEXT);
								View dialogView = inflater.inflate(R.layout.simplealert, null);
								TextView text = (TextView) dialogView.findViewById(R.id.alert_message);
								Button ok = (Button) dialogView.findViewById(R.id.alert_ok);
								text.setText("Request Timeout.\nPlease Try Again Later.");
								final AlertDialog alertDialog = alertDialogBuilder.create();
								alertDialog.setCancelable(false);
								alertDialog.setView(dialogView, 10, 10, 10, 10);
								ok.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
									}
								});
								alertDialog.show();
							} else if (str.equalsIgnoreCase("ConnectionTimeOut")) {
								progressDialog.dismiss();
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CONTEXT);
								LayoutInflater inflater = LayoutInflater.from(CONTEXT);
								View dialogView = inflater.inflate(R.layout.simplealert, null);
								TextView text = (TextView) dialogView.findViewById(R.id.alert_message);
								Button ok = (Button) dialogView.findViewById(R.id.alert_ok);
								text.setText("Could Not Connect To Server.\nPlease Try Again Later.");
								final AlertDialog alertDialog = alertDialogBuilder.create();
								alertDialog.setCancelable(false);
								alertDialog.setView(dialogView, 10, 10, 10, 10);
								ok.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
									}
								});
								alertDialog.show();
							} else {
								// Any Error element is handled as a lost session: the token, user
								// name and admin flag are removed and the login screen is opened
								// with CLEAR_TOP.
								if (errornode != null && errornode.getLength() != 0) {
									// Error
									progressDialog.dismiss();
									Intent i = new Intent(CONTEXT, LoginActivity.class);

									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

									SharedPreferences prf = getSharedPreferences("UserLogin", MODE_PRIVATE);
									SharedPreferences.Editor edit = prf.edit();

									edit.remove("TokenID");
									edit.remove("User");
									edit.remove("IsAdmin");
									edit.commit();
									startActivity(i);
								} else {
									// A new adapter is built over the new alist, then
									// setState(true) checks the select-all box and recounts the
									// selection from the adapter's flags.
									if (alist.size() != 0 && alist != null) {
										publish_msg.setText(null);

										publishAdapter = new PublishMessageAdapter(CONTEXT, alist);
										result_list.setAdapter(publishAdapter);
										setState(true);

										totalCountView.setText("Total " + alist.size());
										selectCountView.setText("Total Selected Users " + alist.size());

										ViewGroup.LayoutParams params = result_list.getLayoutParams();

										// The list grows 35 pixels per row on a 40 pixel base and
										// is capped at 355 from ten rows up. Example: 4 rows give
										// 180; 9 rows give 355, the same as the cap.
										if (alist.size() < 10) {
											params.height = 40 + 35 * alist.size();
										} else {
											params.height = 355;
										}

										result_list.setLayoutParams(params);
										result_list.requestLayout();

										record.setVisibility(View.VISIBLE);
										progressDialog.dismiss();
									} else {
										progressDialog.dismiss();
										AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CONTEXT);
										LayoutInflater inflater = LayoutInflater.from(CONTEXT);
										View dialogView = inflater.inflate(R.layout.simplealert, null);
										TextView text = (TextView) dialogView.findViewById(R.id.alert_message);
										Button ok = (Button) dialogView.findViewById(R.id.alert_ok);
										// An empty result is reported as a retry request only when
										// a general exception was caught; a missing token or zero
										// Table elements show the no-records text.
										text.setText("Error".equals(str) ? "Please Try Again" : "No Records Found");
										final AlertDialog alertDialog = alertDialogBuilder.create();
										alertDialog.setCancelable(false);
										alertDialog.setView(dialogView, 10, 10, 10, 10);
										ok.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												alertDialog.dismiss();
											}
										});
										alertDialog.show();
									}

								}
							}

						}
					}
					// A new dialog per run, separate from the loading dialog used by the list
					// chain.
					new asyncreqest(new ProgressDialog(CONTEXT)).execute();
				} else {
					Toast.makeText(CONTEXT, "Internet is not available", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The user field holds the comma-joined ids built on each click and is read later by the
		// background task of the same click.
		submit.setOnClickListener(new View.OnClickListener() {

			String user = "";

			@Override
			public void onClick(View v) {
				if (isNetworkAvailable()) {
					// An empty message does nothing, with no alert; checkMsg only rejects a
					// zero-length string.
					if (checkMsg(publish_msg.getText().toString())) {
						user = "";
						int count = 0;
						// Walks the rows of the last Check and collects the iuserid of each
						// checked one. Example: rows 0 and 2 checked with ids 7 and 12 give "7,12"
						// and count 2.
						for (int i = 0; i < alist.size(); i++) {
							if (PublishMessageAdapter.getChecked(i)) {
								count = count + 1;
								HashMap<String, String> m = publishAdapter.getItem(i);
								String id = m.get("iuserid");
								user = user.concat(id + ",");
							}
						}
						// drop the trailing comma, if any user was selected
						if (user.length() > 0)
							user = user.substring(0, user.length() - 1);
						// With no checked rows the request is not sent and the user is asked to
						// select someone.
						if (count != 0) {

							@SuppressLint("StaticFieldLeak")
							class asyncreq extends AsyncTask<Void, Void, String> {
								ProgressDialog pdLoading = null;
								NodeList nNodeSubMsg, erNode;

								asyncreq(ProgressDialog pdLoading) {
									this.pdLoading = pdLoading;
								}

								@Override
								protected void onPreExecute() {
									pdLoading.setMessage("Please wait");
									pdLoading.setCancelable(false);
									pdLoading.show();
								}

								@Override
								protected String doInBackground(Void... params) {

									Document doc3 = null;
									DocumentBuilderFactory dbf = null;
									DocumentBuilder db = null;
									CallSoap cs = new CallSoap();
									String getTOKEN_ID = sharedPrefs.getString("TokenID", null);

									if (getTOKEN_ID != null) {

										String TokenNo = getTOKEN_ID;
										try {
											// The device filter sent here is the displayed text,
											// which the device dialog stores with all spaces
											// removed, for example "A,B".
											String dtype = device_type.getText().toString();
											if (dtype == null)
												dtype = "";
											// Sends the comma-joined user ids, the message text,
											// the device filter and the token.
											InputStream response = cs.PublishNotification(user, publish_msg.getText().toString(), dtype, TokenNo);
											dbf = DocumentBuilderFactory.newInstance();
											dbf.setIgnoringElementContentWhitespace(true);
											dbf.setExpandEntityReferences(false);
											db = dbf.newDocumentBuilder();
											doc3 = db.parse(response);
											doc3.getDocumentElement().normalize();

											// Both node lists are kept for onPostExecute; if an
											// exception is caught before this point they stay
											// null.
											erNode = doc3.getElementsByTagName("Error");
											nNodeSubMsg = doc3.getElementsByTagName("Message");

										} catch (SocketTimeoutException e) {
											pdLoading.dismiss();
											return "RequestTimeout";

										} catch (ConnectTimeoutException e) {
											pdLoading.dismiss();
											return "ConnectionTimeOut";

										} catch (Exception e) {
											pdLoading.dismiss();

										}
									}
									// Reached on success, on a missing token and after a general
									// exception; onPostExecute tells them apart by the two node
									// lists.
									return "";
								}

								protected void onPostExecute(String str) {
									// Rows are cleared once a publish response parses, so
									// pressing Submit again finds no checked rows until
									// Check runs again. The list is told on the UI thread.
									if (nNodeSubMsg != null) {
										alist.clear();
										publishAdapter.notifyDataSetChanged();
									}

									if (str.equals("RequestTimeout")) {
										pdLoading.dismiss();
										AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CONTEXT);
										LayoutInflater inflater = LayoutInflater.from(CONTEXT);
										View dialogView = inflater.inflate(R.layout.simplealert, null);
										TextView text = (TextView) dialogView.findViewById(R.id.alert_message);
										Button ok = (Button) dialogView.findViewById(R.id.alert_ok);
										text.setText("Request Timeout.\nPlease Try Again Later.");
										final AlertDialog alertDialog = alertDialogBuilder.create();
										alertDialog.setCancelable(false);
										alertDialog.setView(dialogView, 10, 10, 10, 10);
										ok.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												alertDialog.dismiss();
											}
										});
										alertDialog.show();
									} else if (str.equalsIgnoreCase("ConnectionTimeOut")) {
										pdLoading.dismiss();
										AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CONTEXT);
										LayoutInflater inflater = LayoutInflater.from(CONTEXT);
										View dialogView = inflater.inflate(R.layout.simplealert, null);
										TextView text = (TextView) dialogView.findViewById(R.id.alert_message);
										Button ok = (Button) dialogView.findViewById(R.id.alert_ok);
										text.setText("Could Not Connect To Server.\nPlease Try Again Later.");
										final AlertDialog alertDialog = alertDialogBuilder.create();
										alertDialog.setCancelable(false);
										alertDialog.setView(dialogView, 10, 10, 10, 10);
										ok.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												alertDialog.dismiss();
											}
										});
										alertDialog.show();
									} else {
										// Only an Error whose text is "UnAuthorised", in any case,
										// ends the session; other Error text falls through to the
										// Message check.
										if (erNode != null && erNode.getLength() != 0 && erNode.item(0).getTextContent().equalsIgnoreCase("UnAuthorised")) {
											// Error
											pdLoading.dismiss();
											Intent i = new Intent(CONTEXT, LoginActivity.class);

											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

											SharedPreferences prf = getSharedPreferences("UserLogin", MODE_PRIVATE);
											SharedPreferences.Editor edit = prf.edit();

											edit.remove("TokenID");
											edit.remove("User");
											edit.remove("IsAdmin");
											edit.commit();
											startActivity(i);
										} else {
											// The server's first Message text is shown as the
											// result; its OK button also clears the filter fields
											// and selections, but leaves the typed message in
											// place.
											if (nNodeSubMsg != null && nNodeSubMsg.getLength() != 0 && nNodeSubMsg.item(0).getTextContent().toString() != null) {
												pdLoading.dismiss();
												AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CONTEXT);
												LayoutInflater inflater = LayoutInflater.from(CONTEXT);
												View dialogView = inflater.inflate(R.layout.simplealert, null);
												TextView text = (TextView) dialogView.findViewById(R.id.alert_message);
												Button ok = (Button) dialogView.findViewById(R.id.alert_ok);
												text.setText(nNodeSubMsg.item(0).getTextContent());
												final AlertDialog alertDialog = alertDialogBuilder.create();
												alertDialog.setCancelable(false);
												alertDialog.setView(dialogView, 10, 10, 10, 10);
												ok.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {

														record.setVisibility(View.GONE);
														country.setText(null);
														userid.setText(null);
														user_name.setText(null);
														company.setText(null);
														device_type.setText(null);
														selectedCountries = null;
														selectedUserIds = null;
														selectedUserNames = null;
														selectedCompanies = null;
														selectedDeviceTypes = null;

														alertDialog.dismiss();
													}
												});
												alertDialog.show();
											} else {
												pdLoading.dismiss();
												AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CONTEXT);
												LayoutInflater inflater = LayoutInflater.from(CONTEXT);
												View dialogView = inflater.inflate(R.layout.simplealert, null);
												TextView text = (TextView) dialogView.findViewById(R.id.alert_message);
												Button ok = (Button) dialogView.findViewById(R.id.alert_ok);
												text.setText("Please Try Again");
												final AlertDialog alertDialog = alertDialogBuilder.create();
												alertDialog.setCancelable(false);
												alertDialog.setView(dialogView, 10, 10, 10, 10);
												ok.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														alertDialog.dismiss();
													}
												});
												alertDialog.show();
											}
										}
									}
								}
							}

							// A new dialog per send, separate from the loading dialog of the list
							// chain.
							new asyncreq(new ProgressDialog(CONTEXT)).execute();

						} else {
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CONTEXT);
							LayoutInflater inflater = LayoutInflater.from(CONTEXT);
							View dialogView = inflater.inflate(R.layout.simplealert, null);
							TextView text = (TextView) dialogView.findViewById(R.id.alert_message);
							Button ok = (Button) dialogView.findViewById(R.id.alert_ok);
							text.setText("Please Select User(s) to Send Notification!");
							final AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.setCancelable(false);
							alertDialog.setView(dialogView, 10, 10, 10, 10);
							ok.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
								}
							});
							alertDialog.show();
						}
					}

				} else {
					Toast.makeText(CONTEXT, "Internet is not available", Toast.LENGTH_SHORT).show();
				}

			}
		});
		// Each menu button carries a numeric tag that menuListener uses to pick its destination.
		menu_title = (TextView) findViewById(R.id.publish_user);
		menu_home = (Button) findViewById(R.id.publish_menu_home);
		menu_stoneSearch = (Button) findViewById(R.id.publish_menu_ss);
		menu_pairSearch = (Button) findViewById(R.id.publish_menu_ps);
		menu_quick = (Button) findViewById(R.id.publish_menu_qs);
		menu_cart = (Button) findViewById(R.id.publish_menu_mycart);
		menu_orderh = (Button) findViewById(R.id.publish_menu_ohistory);
		menu_revise = (Button) findViewById(R.id.publish_menu_rp);
		menu_recent = (Button) findViewById(R.id.publish_menu_rs);
		menu_trade = (Button) findViewById(R.id.publish_menu_tradeshow);
		menu_about = (Button) findViewById(R.id.publish_menu_atg);
		menu_contact = (Button) findViewById(R.id.publish_menu_contact);
		menu_logout = (Button) findViewById(R.id.publish_menu_logout);
		menu_holdtrans = (Button) findViewById(R.id.publish_menu_holdtrans);
		menu_reltrans = (Button) findViewById(R.id.publish_menu_reltrans);
		menu_publishmsg = (Button) findViewById(R.id.publish_menu_publushmsg);
		menu_manageuser = (Button) findViewById(R.id.publish_menu_manageuser);
		menu_manageprofile = (Button) findViewById(R.id.publish_menu_manageprofile);
		menu_managepass = (Button) findViewById(R.id.publish_menu_managepass);
		menu_upcoming = (Button) findViewById(R.id.publish_menu_upcoming);
		menu_ptrace = (Button) findViewById(R.id.publish_menu_ptrace);
		menu_calendar = (Button) findViewById(R.id.publish_menu_calendar);
		menu_media = (Button) findViewById(R.id.publish_menu_media);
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

		sharedPrefs = getApplicationContext().getSharedPreferences("UserLogin", Context.MODE_PRIVATE);

		// Shows the stored user name; a missing name shows as "null".
		menu_title.setText("Hello," + sharedPrefs.getString("User", null));

		// The three role checks run in order, so later ones override earlier ones. Example: with
		// both IsAdmin and IsEmp set to "1", manage users, publish and trace end up hidden.
		if (sharedPrefs.getString("IsAdmin", null) != null && sharedPrefs.getString("IsAdmin", null).equalsIgnoreCase("1")) {

			menu_holdtrans.setVisibility(View.VISIBLE);
			menu_reltrans.setVisibility(View.VISIBLE);
			menu_publishmsg.setVisibility(View.VISIBLE);
			menu_manageuser.setVisibility(View.VISIBLE);
			menu_ptrace.setVisibility(View.VISIBLE);

		}

		if (sharedPrefs.getString("IsEmp", null) != null && sharedPrefs.getString("IsEmp", null).equalsIgnoreCase("1")) {
			menu_manageuser.setVisibility(View.GONE);
			menu_holdtrans.setVisibility(View.VISIBLE);
			menu_reltrans.setVisibility(View.VISIBLE);
			menu_publishmsg.setVisibility(View.GONE);
			menu_ptrace.setVisibility(View.GONE);
		}
		if (sharedPrefs.getString("IsGuest", null) != null && sharedPrefs.getString("IsGuest", null).equalsIgnoreCase("1")) {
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
		// The five filter fields share one listener, which tells them apart by their tags 21 to
		// 25.
		country = (TextView) findViewById(R.id.publish_country);
		userid = (TextView) findViewById(R.id.publish_userid);
		user_name = (TextView) findViewById(R.id.publish_uname);
		company = (TextView) findViewById(R.id.publish_company);
		device_type = (TextView) findViewById(R.id.publish_devicetype);

		country.setOnClickListener(getlistlistener);
		userid.setOnClickListener(getlistlistener);
		user_name.setOnClickListener(getlistlistener);
		company.setOnClickListener(getlistlistener);
		device_type.setOnClickListener(getlistlistener);

	}

	/**
	 * Each tag opens a multi-select dialog over its loaded list, restores the current selection,
	 * keeps the select-all box in step with the rows and writes the chosen values back on OK.
	 * Tags: 21 country, 22 user ID, 23 company, 24 user name, 25 device type.
	 */
	View.OnClickListener getlistlistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (Integer.parseInt(v.getTag().toString().trim())) {
			case 21:
				AlertDialog.Builder countryadb = new AlertDialog.Builder(CONTEXT);
				LayoutInflater cinflater = getLayoutInflater();
				View countryview = cinflater.inflate(R.layout.multiselectlist, null);

				final ListView mainlist = (ListView) countryview.findViewById(R.id.multi_list);
				Button mainok = (Button) countryview.findViewById(R.id.selection_ok);
				Button maincancel = (Button) countryview.findViewById(R.id.selection_cancel);
				final CheckBox mainselall = (CheckBox) countryview.findViewById(R.id.multilist_all);
				final AlertDialog countryalert = countryadb.create();
				countryalert.setView(countryview);

				// Built over country_list as it is now, so the dialog is empty if the load chain
				// has not reached the country step.
				mainlist.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_multiple_choice, country_list));

				// The previous choice is restored from the ";"-joined stored names, matched
				// against the list without regard to case.
				if (country.getText().length() > 0) {

					String[] selected = selectedCountries.split(";");

					for (int i = 0; i < country_list.size(); i++) {

						for (int j = 0; j < selected.length; j++) {

							if (selected[j].equalsIgnoreCase(country_list.get(i))) {
								mainlist.setItemChecked(i, true);
							}

						}

					}
					// Marks select-all when the restored choice covers every item.
					if (mainlist.getCheckedItemCount() == country_list.size()) {
						mainselall.setChecked(true);
					}
				}
				countryalert.show();

				mainselall.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The box's new state is applied to every row.
						if (Boolean.valueOf(mainselall.isChecked())) {
							for (int i = 0; i < mainlist.getCount(); i++) {

								mainlist.setItemChecked(i, true);
								mainselall.setChecked(true);
							}
						} else {
							for (int i = 0; i < mainlist.getCount(); i++) {

								mainlist.setItemChecked(i, false);
								mainselall.setChecked(false);
							}
						}

					}
				});

				mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Unchecking any row clears select-all; checking the last unchecked row
						// sets it.
						if (mainlist.isItemChecked(position)) {
							if (mainlist.getCheckedItemCount() == country_list.size()) {
								mainselall.setChecked(true);
							}
						} else {
							mainselall.setChecked(false);

						}

					}
				});

				mainok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Hides the result panel because the shown rows no longer match the
						// changed filters.
						countryalert.dismiss();
						record.setVisibility(View.GONE);

						if (mainlist.getCheckedItemCount() != 0) {
							ArrayList<String> country_listselected = new ArrayList<String>();

							selectedCountries = "";

							for (int i = 0; i < mainlist.getCount(); i++) {

								if (mainlist.isItemChecked(i)) {
									// Two forms are built: the ";"-joined stored string and a list
									// whose toString, with brackets removed, becomes the displayed
									// text. Example: India and Japan give "India;Japan" stored and
									// "India, Japan" shown.
									selectedCountries = selectedCountries.concat((mainlist.getItemAtPosition(i).toString()) + ";");
									country_listselected.add(mainlist.getItemAtPosition(i).toString());
								}
							}

							// At least one item was checked, so the string ends in ";" and has
							// something before it to keep.
							selectedCountries = selectedCountries.substring(0, selectedCountries.length() - 1);

							if (country_listselected.size() != 0) {
								String selected_countries = country_listselected.toString().replace("[", "");
								selected_countries = selected_countries.replace("]", "");
								selected_countries = selected_countries.trim();
								country.setText(selected_countries);
							}

						} else {
							// With nothing checked the filter returns to null, which Check sends
							// as "".
							country.setText(null);
							selectedCountries = null;

						}

					}
				});

				maincancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						countryalert.dismiss();

					}
				});

				break;
			case 22:
				AlertDialog.Builder useridadb = new AlertDialog.Builder(CONTEXT);
				LayoutInflater useridinflater = getLayoutInflater();

				View useridview = useridinflater.inflate(R.layout.multiselectlist, null);

				final ListView useridlist = (ListView) useridview.findViewById(R.id.multi_list);
				Button useridok = (Button) useridview.findViewById(R.id.selection_ok);
				Button useridcancel = (Button) useridview.findViewById(R.id.selection_cancel);
				final CheckBox useridselall = (CheckBox) useridview.findViewById(R.id.multilist_all);

				final AlertDialog useridalert = useridadb.create();

				useridalert.setView(useridview);

				useridlist.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_multiple_choice, userid_list));

				if (userid.getText().length() > 0) {

					// The stored user ID filter holds ids rather than the shown values, so the
					// earlier choice is restored by splitting the displayed text on ", ".
					String[] selected = userid.getText().toString().split(", ");

					for (int i = 0; i < userid_list.size(); i++) {

						for (int j = 0; j < selected.length; j++) {

							if (selected[j].equalsIgnoreCase(userid_list.get(i))) {
								useridlist.setItemChecked(i, true);
							}

						}

					}
					if (useridlist.getCheckedItemCount() == userid_list.size()) {
						useridselall.setChecked(true);
					}
				}

				useridalert.show();

				useridselall.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Boolean.valueOf(useridselall.isChecked())) {
							for (int i = 0; i < useridlist.getCount(); i++) {

								useridlist.setItemChecked(i, true);
								useridselall.setChecked(true);
							}
						} else {
							for (int i = 0; i < useridlist.getCount(); i++) {

								useridlist.setItemChecked(i, false);
								useridselall.setChecked(false);
							}
						}

					}
				});

				useridlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (useridlist.isItemChecked(position)) {
							if (useridlist.getCheckedItemCount() == userid_list.size()) {
								useridselall.setChecked(true);
							}
						} else {
							useridselall.setChecked(false);

						}

					}
				});
				useridok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						useridalert.dismiss();
						record.setVisibility(View.GONE);

						if (useridlist.getCheckedItemCount() != 0) {
							selectedUserIds = "";
							ArrayList<String> uid_listselected = new ArrayList<String>();
							for (int i = 0; i < useridlist.getCount(); i++) {

								if (useridlist.isItemChecked(i)) {
									// The shown value comes from userid_list and the stored id
									// from userid_id_list at the same position, so the two lists
									// must stay in the same order. Example: position 2 checked
									// shows userid_list[2] and stores userid_id_list[2].
									selectedUserIds = selectedUserIds.concat((userid_id_list.get(i).toString()) + ";");
									uid_listselected.add(useridlist.getItemAtPosition(i).toString());
								}
							}

							selectedUserIds = selectedUserIds.substring(0, selectedUserIds.length() - 1);
							if (uid_listselected.size() != 0) {
								String selected_uid = uid_listselected.toString().replace("[", "");
								selected_uid = selected_uid.replace("]", "");
								selected_uid = selected_uid.trim();
								userid.setText(selected_uid);
							}

						} else {
							userid.setText(null);
							selectedUserIds = null;

						}

					}
				});
				useridcancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						useridalert.dismiss();

					}
				});

				break;
			case 23:
				AlertDialog.Builder companyadb = new AlertDialog.Builder(CONTEXT);
				LayoutInflater companyinflater = getLayoutInflater();
				View companyview = companyinflater.inflate(R.layout.multiselectlist, null);

				final ListView companylist = (ListView) companyview.findViewById(R.id.multi_list);
				Button companyok = (Button) companyview.findViewById(R.id.selection_ok);
				Button companycancel = (Button) companyview.findViewById(R.id.selection_cancel);
				final CheckBox companyselall = (CheckBox) companyview.findViewById(R.id.multilist_all);

				final AlertDialog companyalert = companyadb.create();
				companyalert.setView(companyview);

				companylist.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_multiple_choice, company_list));

				if (company.getText().length() > 0) {

					// Companies, like countries, are stored as shown values, so the stored string
					// can be split directly.
					String[] selected = selectedCompanies.split(";");

					for (int i = 0; i < company_list.size(); i++) {

						for (int j = 0; j < selected.length; j++) {

							if (selected[j].equalsIgnoreCase(company_list.get(i))) {
								companylist.setItemChecked(i, true);
							}

						}

					}
					if (companylist.getCheckedItemCount() == company_list.size()) {
						companyselall.setChecked(true);
					}
				}

				companyalert.show();

				companyselall.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Boolean.valueOf(companyselall.isChecked())) {
							for (int i = 0; i < companylist.getCount(); i++) {

								companylist.setItemChecked(i, true);
								companyselall.setChecked(true);
							}
						} else {
							for (int i = 0; i < companylist.getCount(); i++) {

								companylist.setItemChecked(i, false);
								companyselall.setChecked(false);
							}
						}

					}
				});

				companylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (companylist.isItemChecked(position)) {
							if (companylist.getCheckedItemCount() == company_list.size()) {
								companyselall.setChecked(true);
							}
						} else {
							companyselall.setChecked(false);

						}

					}
				});
				companyok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						companyalert.dismiss();
						record.setVisibility(View.GONE);

						if (companylist.getCheckedItemCount() != 0) {

							selectedCompanies = "";

							ArrayList<String> company_listselected = new ArrayList<String>();
							for (int i = 0; i < companylist.getCount(); i++) {

								if (companylist.isItemChecked(i)) {
									selectedCompanies = selectedCompanies.concat((companylist.getItemAtPosition(i).toString()) + ";");
									company_listselected.add(companylist.getItemAtPosition(i).toString());
								}
							}
							selectedCompanies = selectedCompanies.substring(0, selectedCompanies.length() - 1);
							if (company_listselected.size() != 0) {
								String selected_company = company_listselected.toString().replace("[", "");
								selected_company = selected_company.replace("]", "");
								selected_company = selected_company.trim();
								company.setText(selected_company);
							}

						} else {
							company.setText(null);
							selectedCompanies = null;

						}

					}
				});
				companycancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						companyalert.dismiss();

					}
				});

				break;
			case 24:
				AlertDialog.Builder usernameadb = new AlertDialog.Builder(CONTEXT);
				LayoutInflater usernameinflater = getLayoutInflater();
				View usernameview = usernameinflater.inflate(R.layout.multiselectlist, null);

				final ListView usernamelist = (ListView) usernameview.findViewById(R.id.multi_list);
				Button usernameok = (Button) usernameview.findViewById(R.id.selection_ok);
				Button usernamecancel = (Button) usernameview.findViewById(R.id.selection_cancel);
				final CheckBox usernameselall = (CheckBox) usernameview.findViewById(R.id.multilist_all);

				final AlertDialog usernamealert = usernameadb.create();
				usernamealert.setView(usernameview);

				usernamelist.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_multiple_choice, username_list));

				if (user_name.getText().length() > 0) {

					// As with user IDs, the stored string holds ids, so the displayed names are
					// split on ", " to restore the choice.
					String[] selected = user_name.getText().toString().split(", ");

					for (int i = 0; i < username_list.size(); i++) {

						for (int j = 0; j < selected.length; j++) {

							if (selected[j].equalsIgnoreCase(username_list.get(i))) {
								usernamelist.setItemChecked(i, true);
							}

						}

					}
					if (usernamelist.getCheckedItemCount() == username_list.size()) {
						usernameselall.setChecked(true);
					}
				}

				usernamealert.show();

				usernameselall.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Boolean.valueOf(usernameselall.isChecked())) {
							for (int i = 0; i < usernamelist.getCount(); i++) {

								usernamelist.setItemChecked(i, true);
								usernameselall.setChecked(true);
							}
						} else {
							for (int i = 0; i < usernamelist.getCount(); i++) {

								usernamelist.setItemChecked(i, false);
								usernameselall.setChecked(false);
							}
						}

					}
				});

				usernamelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (usernamelist.isItemChecked(position)) {
							if (usernamelist.getCheckedItemCount() == username_list.size()) {
								usernameselall.setChecked(true);
							}
						} else {
							usernameselall.setChecked(false);

						}

					}
				});
				usernameok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						usernamealert.dismiss();
						record.setVisibility(View.GONE);

						if (usernamelist.getCheckedItemCount() != 0) {

							selectedUserNames = "";

							ArrayList<String> usr_listselected = new ArrayList<String>();
							for (int i = 0; i < usernamelist.getCount(); i++) {

								if (usernamelist.isItemChecked(i)) {
									// Stores ids from username_id_list at the checked position,
									// which relies on it matching username_list index for index.
									selectedUserNames = selectedUserNames.concat((username_id_list.get(i).toString()) + ";");
									usr_listselected.add(usernamelist.getItemAtPosition(i).toString());
								}
							}
							selectedUserNames = selectedUserNames.substring(0, selectedUserNames.length() - 1);

							if (usr_listselected.size() != 0) {
								String selected_usr = usr_listselected.toString().replace("[", "");
								selected_usr = selected_usr.replace("]", "");
								selected_usr = selected_usr.trim();
								user_name.setText(selected_usr);
							}

						} else {
							user_name.setText(null);
							selectedUserNames = null;
						}

					}
				});
				usernamecancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						usernamealert.dismiss();
					}
				});

				break;
			case 25:
				AlertDialog.Builder deviceadb = new AlertDialog.Builder(CONTEXT);
				LayoutInflater deviceinflater = getLayoutInflater();
				View deviceview = deviceinflater.inflate(R.layout.multiselectlist, null);

				final ListView devicelist = (ListView) deviceview.findViewById(R.id.multi_list);
				Button deviceok = (Button) deviceview.findViewById(R.id.selection_ok);
				Button devicecancel = (Button) deviceview.findViewById(R.id.selection_cancel);
				final CheckBox deviceselall = (CheckBox) deviceview.findViewById(R.id.multilist_all);

				final AlertDialog devicealert = deviceadb.create();
				devicealert.setView(deviceview);

				devicelist.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_multiple_choice, devicetype_list));

				if (device_type.getText().length() > 0) {

					// Device types are stored as shown values, so the stored string is split
					// directly.
					String[] selected = selectedDeviceTypes.split(";");

					for (int i = 0; i < devicetype_list.size(); i++) {

						for (int j = 0; j < selected.length; j++) {

							if (selected[j].equalsIgnoreCase(devicetype_list.get(i))) {
								devicelist.setItemChecked(i, true);
							}

						}

					}
					if (devicelist.getCheckedItemCount() == devicetype_list.size()) {
						deviceselall.setChecked(true);
					}
				}

				devicealert.show();

				deviceselall.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Boolean.valueOf(deviceselall.isChecked())) {
							for (int i = 0; i < devicelist.getCount(); i++) {

								devicelist.setItemChecked(i, true);
								deviceselall.setChecked(true);
							}
						} else {
							for (int i = 0; i < devicelist.getCount(); i++) {

								devicelist.setItemChecked(i, false);
								deviceselall.setChecked(false);
							}
						}

					}
				});

				devicelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (devicelist.isItemChecked(position)) {
							if (devicelist.getCheckedItemCount() == devicetype_list.size()) {
								deviceselall.setChecked(true);
							}
						} else {
							deviceselall.setChecked(false);

						}

					}
				});
				deviceok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						devicealert.dismiss();
						record.setVisibility(View.GONE);

						if (devicelist.getCheckedItemCount() != 0) {

							selectedDeviceTypes = "";
							ArrayList<String> devicetype_listselected = new ArrayList<String>();
							for (int i = 0; i < devicelist.getCount(); i++) {

								if (devicelist.isItemChecked(i)) {
									selectedDeviceTypes = selectedDeviceTypes.concat((devicelist.getItemAtPosition(i).toString()) + ";");
									devicetype_listselected.add(devicelist.getItemAtPosition(i).toString());
								}
							}
							selectedDeviceTypes = selectedDeviceTypes.substring(0, selectedDeviceTypes.length() - 1);

							if (devicetype_listselected.size() != 0) {
								String selected_devicetype = devicetype_listselected.toString().replace("[", "");
								selected_devicetype = selected_devicetype.replace("]", "");
								// Removes every space, including any inside a value, so "A, B"
								// shows as "A,B"; Submit sends this text as the device filter.
								selected_devicetype = selected_devicetype.replace(" ", "");
								selected_devicetype = selected_devicetype.trim();
								device_type.setText(selected_devicetype);
							}

						} else {
							device_type.setText(null);
							selectedDeviceTypes = null;

						}

					}
				});
				devicecancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						devicealert.dismiss();

					}
				});

				break;

			}
		}
	};

	/**
	 * The back key does nothing on this screen; it is left through the drawer menu.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onDestroy() {
		// Dismissing the loading dialog also stops the list error handlers from queuing retries,
		// since they check isShowing.
		pdLoading.dismiss();
		super.onDestroy();
	}

	/**
	 * Maps tags 1 to 22 to their screens; tag 12 asks for logout confirmation instead, and tag 15
	 * opens another instance of this screen.
	 */
	View.OnClickListener menuListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (Integer.parseInt(v.getTag().toString().trim())) {
			case 1:
				Intent home_intent = new Intent(CONTEXT, HomeActivity.class);
				startActivity(home_intent);
				break;
			case 2:
				Intent singleSearch_intent = new Intent(CONTEXT, SingleSearchActivity.class);
				startActivity(singleSearch_intent);
				break;
			case 3:
				Intent pairSearch_intent = new Intent(CONTEXT, PairSearchActivity.class);
				// Only the pair search screen is started with NEW_TASK.
				pairSearch_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(pairSearch_intent);
				break;
			case 4:
				Intent quick_intent = new Intent(CONTEXT, QuickActivity.class);
				startActivity(quick_intent);
				break;
			case 5:
				Intent myCart_intent = new Intent(CONTEXT, MyCartActivity.class);
				startActivity(myCart_intent);
				break;
			case 6:
				Intent orderHistory_intent = new Intent(CONTEXT, OrderHistoryActivity.class);
				startActivity(orderHistory_intent);
				break;
			case 7:
				Intent revesed_intent = new Intent(CONTEXT, RevisedPriceActivity.class);
				startActivity(revesed_intent);
				break;
			case 8:
				Intent recent_intent = new Intent(CONTEXT, RecentSearchActivity.class);
				startActivity(recent_intent);
				break;
			case 9:
				Intent tradeShow_intent = new Intent(CONTEXT, TradeShowActivity.class);
				startActivity(tradeShow_intent);
				break;
			case 10:
				Intent aboutus_intent = new Intent(CONTEXT, AboutUsActivity.class);
				startActivity(aboutus_intent);
				break;
			case 11:
				Intent contactus_intent = new Intent(CONTEXT, ContactusActivity.class);
				startActivity(contactus_intent);
				break;
			case 12:
				AlertDialog.Builder alert = new AlertDialog.Builder(CONTEXT);
				alert.setTitle("Sample Jewels");
				alert.setMessage("Are you sure to Logout ?");
				alert.setNegativeButton("No", null);
				alert.setPositiveButton("Yes", YesListener);
				alert.create().show();
				break;
			case 13:
				Intent holdTransaction_intent = new Intent(CONTEXT, HoldTransactionActivity.class);
				startActivity(holdTransaction_intent);
				break;
			case 14:
				Intent releaseTransaction_intent = new Intent(CONTEXT, ReleaseTransactionActivity.class);
				startActivity(releaseTransaction_intent);
				break;
			case 15:
				Intent publish_intent = new Intent(CONTEXT, PublishMessageActivity.class);
				startActivity(publish_intent);
				break;
			case 16:
				Intent manageusers_intent = new Intent(CONTEXT, ManageUserActivity.class);
				startActivity(manageusers_intent);
				break;
			case 17:
				Intent manageprofile_intent = new Intent(CONTEXT, ManageProfile.class);
				startActivity(manageprofile_intent);
				break;
			case 18:
				Intent managepass_intent = new Intent(CONTEXT, ManagePassword.class);
				startActivity(managepass_intent);
				break;
			case 19:
				Intent upcomingStone_intent = new Intent(CONTEXT, UpcomingStone.class);
				startActivity(upcomingStone_intent);
				break;
			case 20:
				Intent packettrace_intent = new Intent(CONTEXT, PacketTrace.class);
				startActivity(packettrace_intent);
				break;
			case 21:
				Intent calendar_intent = new Intent(CONTEXT, CalendarActivity.class);
				startActivity(calendar_intent);
				break;
			case 22:
				Intent media_intent = new Intent(CONTEXT, MediaActivity.class);
				startActivity(media_intent);
				break;
			}
		}
	};
	/**
	 * Removes the token, user name and admin flag and opens the login screen with CLEAR_TOP; the
	 * IsEmp and IsGuest keys are left as they are.
	 */
	DialogInterface.OnClickListener YesListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			Intent i = new Intent(CONTEXT, LoginActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SharedPreferences prf = getSharedPreferences("UserLogin", MODE_PRIVATE);
			SharedPreferences.Editor edit = prf.edit();
			edit.remove("TokenID");
			edit.remove("User");
			edit.remove("IsAdmin");
			edit.commit();
			startActivity(i);
		}
	};

	/**
	 * Rows from the last Check, in the same order as the adapter's check flags; Submit reads the
	 * iuserid key from them.
	 */
	private ArrayList<HashMap<String, String>> alist = new ArrayList<HashMap<String, String>>();
	/**
	 * Null means no filter. Countries, companies and device types hold ";"-joined shown values,
	 * while user IDs and user names hold ";"-joined ids.
	 */
	private String selectedCompanies = null, selectedCountries = null, selectedUserNames = null, selectedUserIds = null, selectedDeviceTypes = null;

	/**
	 * 0 while the drawer is closed and 1 while open; the main layout's touch handler only drags
	 * while it is 1.
	 */
	int drawerState = 0;

	/**
	 * Filled once by getCountry, the last step of the load chain.
	 */
	ArrayList<String> country_list = new ArrayList<String>();

	private ProgressDialog pdLoading = null;

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public Boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
	}

	/**
	 * Parallel lists from the ID response: Value texts are shown in the dialog, and Id texts at
	 * the same index are sent as the filter.
	 */
	ArrayList<String> userid_list = new ArrayList<String>();
	ArrayList<String> userid_id_list = new ArrayList<String>();

	/**
	 * Posts list type "ID" with the token, and also sends the token as the session cookie. On
	 * success it appends the values and ids, then starts the company request.
	 */
	public void getUserID(final Map<String, String> params) {
		NeededInsRequest str = new NeededInsRequest(Request.Method.POST, "https://jewels.example/ipad/sdipad.asmx/GetListValue", new Response.Listener<byte[]>() {
			@Override
			public void onResponse(byte[] response) {

				InputStream response1 = new ByteArrayInputStream(response);
				Document doc = null;
				DocumentBuilderFactory dbf = null;
				DocumentBuilder db = null;

				dbf = DocumentBuilderFactory.newInstance();
				dbf.setIgnoringElementContentWhitespace(true);
				dbf.setExpandEntityReferences(false);
				// A parse failure ends the chain at this step. The later lists keep their current
				// contents, and the loading dialog from onCreate is dismissed.
				try {
					db = dbf.newDocumentBuilder();
					doc = db.parse(response1);

					doc.getDocumentElement().normalize();
					NodeList userid = doc.getElementsByTagName("Value");
					NodeList userid_id = doc.getElementsByTagName("Id");
					// Ids are read only when there is at least one Value, so a response with Ids
					// but no Values leaves both lists empty.
					if (userid.getLength() != 0) {
						for (int i = 0; i < userid.getLength(); i++) {

							userid_list.add(userid.item(i).getTextContent().trim());

						}
						for (int i = 0; i < userid_id.getLength(); i++) {

							userid_id_list.add(userid_id.item(i).getTextContent().trim());

						}

					}

					// The next step's parameters are built fresh so the company request does not
					// share this request's map.
					Map<String, String> params = new HashMap<String, String>();

					String TokenNo = sharedPrefs.getString("TokenID", null);

					params.put("ListType", "CM");

					params.put("TokenNo", TokenNo);

					getCompany(params);

				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
					pdLoading.dismiss();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request is queued again with the same list type while the loading
				// dialog shows. The chain waits on this step until it succeeds or the dialog is
				// cancelled, and no later step is started from here.
				Log.e("ERRORVOLLY", error.toString());

				Map<String, String> params = new HashMap<String, String>();

				String TokenNo = sharedPrefs.getString("TokenID", null);

				params.put("ListType", "ID");

				params.put("TokenNo", TokenNo);

				if (pdLoading.isShowing())
					getUserID(params);
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("cookie", "ASP.NET_SessionId=" + sharedPrefs.getString("TokenID", null) + ";Path=/;HttpOnly");
				return headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}
		};

		// Each attempt waits 5000 ms, with Volley's default retry count and backoff; once those
		// fail, the error handler queues a new request.
		str.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		MySingleton.getInstance(PublishMessageActivity.this).addToRequestQueue(str);
	}

	ArrayList<String> company_list = new ArrayList<String>();

	/**
	 * Second step: posts list type "CM", appends the company names and starts the user name
	 * request.
	 */
	public void getCompany(final Map<String, String> params) {
		NeededInsRequest str = new NeededInsRequest(Request.Method.POST, "https://jewels.example/ipad/sdipad.asmx/GetListValue", new Response.Listener<byte[]>() {
			@Override
			public void onResponse(byte[] response) {

				InputStream response1 = new ByteArrayInputStream(response);
				Document doc = null;
				DocumentBuilderFactory dbf = null;
				DocumentBuilder db = null;

				dbf = DocumentBuilderFactory.newInstance();
				dbf.setIgnoringElementContentWhitespace(true);
				dbf.setExpandEntityReferences(false);
				try {
					db = dbf.newDocumentBuilder();
					doc = db.parse(response1);

					doc.getDocumentElement().normalize();
					NodeList company = doc.getElementsByTagName("Value");
					if (company.getLength() != 0) {
						for (int i = 0; i < company.getLength(); i++) {

							company_list.add(company.item(i).getTextContent().trim());

						}

					}

					Map<String, String> params = new HashMap<String, String>();

					String TokenNo = sharedPrefs.getString("TokenID", null);

					params.put("ListType", "UN");

					params.put("TokenNo", TokenNo);

					getUserName(params);

				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
					pdLoading.dismiss();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("ERRORVOLLY", error.toString());

				Map<String, String> params = new HashMap<String, String>();

				String TokenNo = sharedPrefs.getString("TokenID", null);

				params.put("ListType", "CM");

				params.put("TokenNo", TokenNo);

				// Retries only while the loading dialog shows, so a cancelled or dismissed dialog
				// stops the loop.
				if (pdLoading.isShowing())
					getCompany(params);
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("cookie", "ASP.NET_SessionId=" + sharedPrefs.getString("TokenID", null) + ";Path=/;HttpOnly");
				return headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}
		};
		str.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		MySingleton.getInstance(PublishMessageActivity.this).addToRequestQueue(str);
	}

	ArrayList<String> username_list = new ArrayList<String>();
	ArrayList<String> username_id_list = new ArrayList<String>();

	/**
	 * Third step: posts list type "UN", fills the parallel name and id lists and starts the device
	 * type request.
	 */
	public void getUserName(final Map<String, String> params) {
		NeededInsRequest str = new NeededInsRequest(Request.Method.POST, "https://jewels.example/ipad/sdipad.asmx/GetListValue", new Response.Listener<byte[]>() {
			@Override
			public void onResponse(byte[] response) {

				InputStream response1 = new ByteArrayInputStream(response);
				Document doc = null;
				DocumentBuilderFactory dbf = null;
				DocumentBuilder db = null;

				dbf = DocumentBuilderFactory.newInstance();
				dbf.setIgnoringElementContentWhitespace(true);
				dbf.setExpandEntityReferences(false);
				try {
					db = dbf.newDocumentBuilder();
					doc = db.parse(response1);

					doc.getDocumentElement().normalize();
					NodeList username = doc.getElementsByTagName("Value");
					NodeList username_id = doc.getElementsByTagName("Id");
					// As in the ID step, ids are only read when names are present, which keeps the
					// two lists equal in length when the response pairs them.
					if (username.getLength() != 0) {
						for (int i = 0; i < username.getLength(); i++) {

							username_list.add(username.item(i).getTextContent().trim());

						}
						for (int i = 0; i < username_id.getLength(); i++) {

							username_id_list.add(username_id.item(i).getTextContent().trim());

						}

					}

					Map<String, String> params = new HashMap<String, String>();

					String TokenNo = sharedPrefs.getString("TokenID", null);

					params.put("ListType", "DT");

					params.put("TokenNo", TokenNo);

					getDeviceType(params);

				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
					pdLoading.dismiss();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("ERRORVOLLY", error.toString());

				Map<String, String> params = new HashMap<String, String>();

				String TokenNo = sharedPrefs.getString("TokenID", null);

				params.put("ListType", "UN");

				params.put("TokenNo", TokenNo);

				if (pdLoading.isShowing())
					getUserName(params);
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("cookie", "ASP.NET_SessionId=" + sharedPrefs.getString("TokenID", null) + ";Path=/;HttpOnly");
				return headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}
		};
		str.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		MySingleton.getInstance(PublishMessageActivity.this).addToRequestQueue(str);
	}

	ArrayList<String> devicetype_list = new ArrayList<String>();

	/**
	 * Fourth step: posts list type "DT", appends the device types and starts the country request.
	 */
	public void getDeviceType(final Map<String, String> params) {
		NeededInsRequest str = new NeededInsRequest(Request.Method.POST, "https://jewels.example/ipad/sdipad.asmx/GetListValue", new Response.Listener<byte[]>() {
			@Override
			public void onResponse(byte[] response) {

				InputStream response1 = new ByteArrayInputStream(response);
				Document doc = null;
				DocumentBuilderFactory dbf = null;
				DocumentBuilder db = null;

				dbf = DocumentBuilderFactory.newInstance();
				dbf.setIgnoringElementContentWhitespace(true);
				dbf.setExpandEntityReferences(false);
				try {
					db = dbf.newDocumentBuilder();
					doc = db.parse(response1);

					doc.getDocumentElement().normalize();
					NodeList device = doc.getElementsByTagName("Value");
					if (device.getLength() != 0) {
						for (int i = 0; i < device.getLength(); i++) {

							devicetype_list.add(device.item(i).getTextContent().trim());

						}

					}

					getCountry();

				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
					pdLoading.dismiss();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("ERRORVOLLY", error.toString());

				Map<String, String> params = new HashMap<String, String>();

				String TokenNo = sharedPrefs.getString("TokenID", null);

				params.put("ListType", "DT");

				params.put("TokenNo", TokenNo);

				if (pdLoading.isShowing())
					getDeviceType(params);
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("cookie", "ASP.NET_SessionId=" + sharedPrefs.getString("TokenID", null) + ";Path=/;HttpOnly");
				return headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}
		};

		str.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		MySingleton.getInstance(PublishMessageActivity.this).addToRequestQueue(str);
	}

	/**
	 * Last step: a GET with no form parameters that fills country_list from the sCountryName
	 * elements.
	 */
	public void getCountry() {
		NeededInsRequest stringRequest = new NeededInsRequest(Request.Method.GET, "https://jewels.example/ipad/sdipad.asmx/GetCountryList", new Response.Listener<byte[]>() {
			@Override
			public void onResponse(byte[] response) {

				InputStream response1 = new ByteArrayInputStream(response);
				Document doc = null;
				DocumentBuilderFactory dbf = null;
				DocumentBuilder db = null;

				dbf = DocumentBuilderFactory.newInstance();
				dbf.setIgnoringElementContentWhitespace(true);
				dbf.setExpandEntityReferences(false);
				try {
					db = dbf.newDocumentBuilder();
					doc = db.parse(response1);

					doc.getDocumentElement().normalize();
					NodeList child = doc.getElementsByTagName("sCountryName");
					if (child.getLength() != 0) {
						for (int i = 0; i < child.getLength(); i++) {

							country_list.add(child.item(i).getTextContent().trim());

						}

					}
					// Dismisses the onCreate progress dialog once the last list has loaded.
					pdLoading.dismiss();

				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
					pdLoading.dismiss();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("ERRORVOLLY", error.toString());

				// Retries only while the loading dialog shows, like the other steps.
				if (pdLoading.isShowing())
					getCountry();
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("cookie", "ASP.NET_SessionId=" + sharedPrefs.getString("TokenID", null) + ";Path=/;HttpOnly");
				return headers;
			}

			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}
		};

		stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		MySingleton.getInstance(PublishMessageActivity.this).addToRequestQueue(stringRequest);
	}

	/**
	 * Counts the true entries in the adapter's static flags; fewer than all unchecks select-all
	 * and sets state false, all checked does the reverse. Example: 5 flags with 3 true show "Total
	 * Selected Users 3" and leave the box unchecked; zero flags count as all checked.
	 */
	static void updateValue() {
		int count = 0;
		for (int i = 0; i < PublishMessageAdapter.chk.length; i++) {
			if (PublishMessageAdapter.chk[i])
				count = count + 1;
		}

		if (count < PublishMessageAdapter.chk.length) {
			selall.setChecked(false);
			state = false;
		} else if (count == PublishMessageAdapter.chk.length) {
			selall.setChecked(true);
			state = true;
		}
		selectCountView.setText("Total Selected Users " + count);
	}

	/**
	 * Rejects only an empty string; a message of spaces passes. Example: "  " returns true.
	 */
	Boolean checkMsg(String txt) {
		if (txt.length() == 0) {
			return false;
		} else
			return true;
	}
}
