/*
 * Drives a stone search form. Ticked grading boxes and typed numeric ranges become a
 * string-to-string parameter map, which is either handed to ResultDiamondsActivity or mailed
 * through CallSoap.SendAllStockMail together with the stored session token. One listener per
 * checkbox group keeps a list of the ticked boxes' tags, and each list is flattened to a comma
 * string at submit time; typed ranges are read straight from the EditTexts. On start,
 * longOperation fetches the pointer list and news items, then attaches the input filters, may
 * restore an earlier selection through extractPara, and shows a news marquee. A sliding drawer
 * routes menu items by numeric tag, and server error replies clear the saved login and return to
 * LoginActivity.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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

/**
 * Keeps all form state in fields so the click listeners, both background tasks and extractPara can
 * share it; the widget fields are bound in onCreate and are null before it runs.
 */
public class SingleSearchActivity extends Activity {
	private ToggleButton button1;
	private ImageButton menu_button, addPointer, removePointer, mail_totalstock, call;
	private TextView menu_title;
	private Button menu_home, menu_revise, menu_stoneSearch, menu_pairSearch, menu_quick, menu_cart, menu_orderh, menu_recent, menu_trade, menu_about, menu_contact,menu_logout,menu_holdtrans,menu_reltrans,menu_publishmsg,menu_manageuser,menu_manageprofile,menu_managepass,menu_upcoming,menu_ptrace, menu_calendar,menu_media, search;
	private CheckBox clarity_if, clarity_vvs1, clarity_vvs2, clarity_vs1,
	clarity_vs2, clarity_si1, clarity_si2, clarity_i1, clarity_i2,
	clarity_i3, shape_round, shape_cus, shape_pri, shape_pear,
	shape_oval, shape_eme, shape_rad, shape_mar, shape_asscher,
	shape_heart, shape_triangle, cut_3ex, cut_ex, cut_vg, cut_g,
	cut_p, cut_d, cut_f, colour_d, colour_e, colour_f, colour_g,
	colour_h, colour_i, colour_j, colour_k, colour_l, colour_m,
	colour_n, movie, image, nobgm, colour_other, symm_ex, symm_vg,
	symm_g, symm_f, symm_d, polish_ex, polish_vg, polish_g,
	polish_f, polish_d;

	private CheckBox tn_none, tn_minor, tn_med, tn_major, ti_none,
	ti_minor, ti_med, ti_major, fi_none, fi_faint, fi_med,
	fi_strong, fi_vstrong, fi_slight, fi_vslight, shade_w, shade_b,
	shade_m, lab_gia, lab_igi, lab_ags, lab_hrd, lab_fm, lab_egl,lab_gsi;
	private EditText pointerfrom, pointerto, fromcts, tocts, fromamt,
	toamt, fromdisc, todisc, stoneid, certino, fromlen, tolen,
	fromwidth, towidth, fromdep, todep, fromdepper, todepper,
	fromtabper, totabper;
	/**
	 * Exactly one of these two rows is shown at a time: manual_pointer while the user types a
	 * from/to carat range, auto_pointer while a pointer selection from the dialog is active.
	 */
	private LinearLayout manual_pointer, auto_pointer;
	private ListView pointer_list;
	private TextView setPointer;
	private AlertDialog.Builder builder;
	private AlertDialog alert;
	private CheckBox all;
	/**
	 * The content layout that slides sideways when the navigation drawer opens; its x position is
	 * the open offset or 0.
	 */
	private MyLayout li;
	private SlidingDrawer slider;
	/**
	 * 1 while the navigation drawer is open and 0 while closed; the touch listener only drags the
	 * content while it is 1, and every change is passed to MyLayout.setA right after being set.
	 */
	int drawerOpened = 0;
	ScrollView ss;

	/**
	 * Created and started once in onCreate when a network is up; when offline it is created but
	 * not run, so onPostExecute never attaches the input filters and pointers stays empty.
	 */
	private longOperation Load;
	/**
	 * pointer holds the comma-joined pointer selection or null when none is active; the other
	 * strings are filled from widgets just before a map is built, so between submits they hold the
	 * values of the last submit.
	 */
	private String pointer, shape, lab, colour, clarity, cut, polish, symmetry,
	fintensity, shade, tinclusion, tnatts, poinfro, pointo, ctsfro,
	ctsto, amtfro, amtto, depfro, depto, tabpfro, tabpto, discfro,
	discto, stoneno, certiid, lenfro, lento, widfro, widto, deppfro,
	deppto, img, video;

	/**
	 * Filled by longOperation.doInBackground; entry i is the text of one news item.
	 */
	private ArrayList<String> News = new ArrayList<String>();
	/**
	 * Parallel to News: entry i is the font colour used for news item i in the marquee.
	 */
	private ArrayList<String> Colors = new ArrayList<String>();
	/**
	 * Built in onCreate but attached to the range fields only in longOperation.onPostExecute.
	 */
	private InputFilter amtfilter, discfilter, mmfilter,ctsfilter;
	private WebView web_news;

	/**
	 * Each list holds the tags of the currently ticked boxes of one group, in tick order; the
	 * group's listener adds a tag on check and removes it on uncheck, so the list mirrors the
	 * boxes as long as they change only through taps or setChecked.
	 */
	private ArrayList<String> listshape = new ArrayList<String>(),
			listlab = new ArrayList<String>(),
			listcolour = new ArrayList<String>(),
			listclarity = new ArrayList<String>(),
			listcut = new ArrayList<String>(),
			listpolish = new ArrayList<String>(),
			listsymmetry = new ArrayList<String>(),
			listfintensity = new ArrayList<String>(),
			listshade = new ArrayList<String>(),
			listtinclusion = new ArrayList<String>(),
			listtnatts = new ArrayList<String>();
	/**
	 * Rebuilt from scratch on every search or mail submit; reset sets it to null, and both submit
	 * paths assign a new map before writing to it.
	 */
	private HashMap<String, String> hm = new HashMap<String, String>();
	/**
	 * Choices for the pointer dialog, replaced by longOperation only when the reply holds at least
	 * one Pointer element; while empty, the add button shows a "not available" alert instead of
	 * the dialog.
	 */
	ArrayList<String> pointers = new ArrayList<String>();
	/**
	 * This activity, used as the Context wherever an inner class builds a dialog or an intent.
	 */
	private Context CONTEXT = this;
	/**
	 * The "UserLogin" preferences; re-read in several places before TokenID, User, IsAdmin, IsEmp
	 * or IsGuest are looked up.
	 */
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_single_search);
		// Relaxes the thread policy on API levels above 9 so disk or network work on the main
		// thread is not flagged.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Any uncaught exception on any thread ends the process at once; the stack trace is first
		// printed into a local StringWriter.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){
			public void uncaughtException(Thread thread, Throwable exception) {
				StringWriter stackTrace = new StringWriter();
				PrintWriter pw = new PrintWriter(stackTrace);
				exception.printStackTrace(pw);
				pw.close();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		this.search = (Button) this.findViewById(R.id.search_button);
		final Button reset = (Button) this.findViewById(R.id.reset_button);
		button1 = (ToggleButton) findViewById(R.id.adv_search_btn);
		li = (MyLayout) findViewById(R.id.singlesearch_layout);
		// Starts the layout in the closed-drawer state before any listener can change it.
		MyLayout.setA(drawerOpened);
		menu_button = (ImageButton) findViewById(R.id.ss_menu_button);
		addPointer = (ImageButton) findViewById(R.id.select_pointer);
		removePointer = (ImageButton) findViewById(R.id.cancel_pointer);
		mail_totalstock = (ImageButton) findViewById(R.id.mail_totalstock);
		call = (ImageButton) findViewById(R.id.result_call);
		manual_pointer = (LinearLayout) findViewById(R.id.manual_pointer_layout);
		auto_pointer = (LinearLayout) findViewById(R.id.auto_pointer_layout);
		setPointer = (TextView) findViewById(R.id.pointer_added);
		slider = (SlidingDrawer) findViewById(R.id.singlesearch_navigation);

		// Both listeners are fields declared further down; field initializers run before onCreate,
		// so they are already set here.
		addPointer.setOnClickListener(addPointerListener);
		removePointer.setOnClickListener(removePointerListener);
		menu_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opening moves the content by the drawer's width so the drawer shows beside it;
				// closing puts it back at x = 0. Example: with a 300 px drawer, opening sets li to
				// x = 300.
				if (slider.isOpened()) {
					slider.close();
					li.setX(0);
					drawerOpened = 0;
					MyLayout.setA(drawerOpened);
				} else {
					slider.open();
					li.setX(slider.getWidth());
					drawerOpened = 1;
					MyLayout.setA(drawerOpened);
				}
			}
		});
		li.setOnTouchListener(new OnTouchListener() {
			float dx, xpos;
			private float startX, endX;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches pass through untouched while the drawer is closed, so the form scrolls
				// and clicks normally.
				if(drawerOpened==1){
					switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						// dx is the gap between the view's left edge and the finger, so the same
						// point of the view stays under the finger while dragging; xpos records
						// the open position, which becomes the right-hand limit.
						dx = v.getX() - event.getRawX();
						startX = event.getRawX();
						xpos = li.getX();
						break;
					case MotionEvent.ACTION_MOVE:
						// A move that would push the view right of its open position or left of 0
						// is consumed without moving it, which clamps the drag to the range 0 to
						// xpos.
						if ((event.getRawX() + dx > xpos)
								|| (event.getRawX() + dx < 0))
							return true;
						v.setX(event.getRawX() + dx);
						break;
					case MotionEvent.ACTION_UP:
						endX = event.getRawX();
						// Under 5 px of total travel counts as a tap and closes the drawer.
						// Otherwise the drawer closes when the view's left edge ends left of half
						// the open offset, else it snaps back open. Example: xpos 300, release
						// with the edge at 120 gives 120 < 150 and closes; at 200 it reopens at
						// 300.
						if (Math.abs(startX - endX) < 5f) {
							slider.close();
							li.setX(0);
							drawerOpened = 0;
							MyLayout.setA(drawerOpened);
						} else if ((event.getRawX() + dx) < xpos / 2.0f) {
							slider.close();
							li.setX(0);
							drawerOpened = 0;
							MyLayout.setA(drawerOpened);
						} else {
							slider.open();
							li.setX(xpos);
							drawerOpened = 1;
							MyLayout.setA(drawerOpened);
						}
					default:
						return false;
					}
					return true;
				}
				else return false;
			}
		});
		
		// Opens an email dialog; on send, the form is turned into the same kind of map that Search
		// builds, plus "Status" and "token", and mailed by a background task.
		mail_totalstock.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				android.app.AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(CONTEXT);
				LayoutInflater inflater = LayoutInflater.from(CONTEXT);
				// The email layout supplies the address field, a comments field and the send and
				// close buttons wired below.
				View cartView = inflater.inflate(R.layout.email, null);
				Button ok = (Button) cartView.findViewById(R.id.email_send);
				Button cancel = (Button) cartView
						.findViewById(R.id.email_close);
				final EditText to_email = (EditText) cartView
						.findViewById(R.id.email_address);
				final EditText Comments = (EditText) cartView
						.findViewById(R.id.email_comments);
				builder.setView(cartView);
				final AlertDialog builder1 = builder.create();
				builder1.show();
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						builder1.dismiss();
					}
				});

				ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The address text must pass checkEmail, a comma list of addresses, and a
						// network must be up; otherwise the field gets an error or a toast
						// appears, and the dialog stays open.
						if (checkEmail(to_email.getText().toString())) {
							if (isNetworkAvailable()) {
								hm = new HashMap<String, String>();
								// Ranges are read at send time, so the mail reflects what is in
								// the fields at that moment, not at the last search.
								poinfro = pointerfrom.getText().toString();
								pointo = pointerto.getText().toString();
								ctsfro = fromcts.getText().toString();
								ctsto = tocts.getText().toString();
								amtfro = fromamt.getText().toString();
								amtto = toamt.getText().toString();
								discfro = fromdisc.getText().toString();
								discto = todisc.getText().toString();
								stoneno = stoneid.getText().toString();
								certiid = certino.getText().toString();
								lenfro = fromlen.getText().toString();
								lento = tolen.getText().toString();
								widfro = fromwidth.getText().toString();
								widto = towidth.getText().toString();
								depfro = fromdep.getText().toString();
								depto = todep.getText().toString();
								deppfro = fromdepper.getText().toString();
								deppto = todepper.getText().toString();
								tabpfro = fromtabper.getText().toString();
								tabpto = totabper.getText().toString();
								// Precedence: a stone ID wins over a certificate number, which
								// wins over the criteria; only the chosen value is sent and every
								// other key is blank.
								if (stoneno.equals("")) {
									if (certiid.equals("")) {
										// ArrayList.toString gives "[A, B]"; removing the brackets
										// and spaces yields "A,B", and an empty list yields "".
										// Any space inside a tag is removed as well.
										shape = listshape.toString()
												.replace("[", "")
												.replace("]", "")
												.replace(" ", "").trim();
										lab = listlab.toString()
												.replace("[", "")
												.replace("]", "")
												.replace(" ", "").trim();
										colour = listcolour.toString()
												.replace("[", "")
												.replace("]", "")
												.replace(" ", "").trim();
										clarity = listclarity.toString()
												.replace("[", "")
												.replace("]", "")
												.replace(" ", "").trim();
										cut = listcut.toString().replace("[","")
												.replace("]", "")
												.replace(" ", "").trim();
										polish = listpolish.toString()
												.replace("[", "")
												.replace("]", "")
												.replace(" ", "").trim();
										symmetry = listsymmetry.toString()
												.replace("[", "")
												.replace("]", "")
												.replace(" ", "").trim();
										fintensity = listfintensity.toString()
												.replace("[", "")
												.replace("]", "")
												.replace(" ", "").trim();
										shade = listshade.toString()
												.replace("[", "")
												.replace("]", "")
												.replace(" ", "").trim();
										tinclusion = listtinclusion.toString()
												.replace("[", "")
												.replace("]", "")
												.replace(" ", "").trim();
										tnatts = listtnatts.toString()
												.replace("[", "")
												.replace("]", "")
												.replace(" ", "").trim();
										hm.put("Shape", shape != null ? shape
												: "");
										hm.put("Lab", lab != null ? lab : "");
										hm.put("Color",
												colour != null ? colour : "");
										hm.put("Clarity",
												clarity != null ? clarity : "");
										hm.put("Cut", cut != null ? cut : "");
										hm.put("Polish",
												polish != null ? polish : "");
										hm.put("Symm",
												symmetry != null ? symmetry
														: "");
										hm.put("Fls", fintensity != null ? fintensity : "");
										hm.put("Shade", shade != null ? shade: "");
										hm.put("Inclusion",	tinclusion != null ? tinclusion: "");
										hm.put("Natts", tnatts != null ? tnatts: "");
										hm.put("StoneID", "");
										hm.put("CertiNo", "");
										hm.put("FormDisc", discfro != null ? discfro
												: "");
										hm.put("ToDisc", discto != null ? discto: "");
										hm.put("CrownInclusion", "");
										hm.put("CrownNatts", "");

										// A pointer selection from the dialog overrides the typed
										// carat range: "Pointer" gets the comma list and
										// FromCts/ToCts are blank; without one, the typed from/to
										// values are sent as they are, empty strings when blank.
										if (pointer != null) {
											hm.put("Pointer", pointer);
											hm.put("FromCts", "");
											hm.put("ToCts", "");
										} else {
											hm.put("Pointer", "");
											if (poinfro != null
													&& pointo != null) {
												hm.put("FromCts", poinfro);
												hm.put("ToCts", pointo);
											} else {
												hm.put("FromCts", "");
												hm.put("ToCts", "");
											}
										}

										hm.put("FormPricePerCts",
												ctsfro != null ? ctsfro : "");
										hm.put("ToPricePerCts", ctsto != null ? ctsto : "");
										hm.put("FormNetAmt", amtfro != null ? amtfro : "");
										hm.put("ToNetAmt", amtto != null ? amtto: "");
										hm.put("FormDepth", depfro != null ? depfro: "");
										hm.put("ToDepth", depto != null ? depto: "");
										hm.put("FormLength", lenfro != null ? lenfro: "");
										hm.put("ToLength", lento != null ? lento: "");
										hm.put("FormWidth", widfro != null ? widfro: "");
										hm.put("ToWidth", widto != null ? widto: "");
										hm.put("FormDepthPer", deppfro != null ? deppfro: "");
										hm.put("ToDepthPer", deppto != null ? deppto: "");
										hm.put("FormTablePer", tabpfro != null ? tabpfro: "");
										hm.put("ToTablePer", tabpto != null ? tabpto: "");
										// img and video are either "1" or null as kept by
										// paraListener, so HasImage and HasHDMovie become "1" or
										// "".
										hm.put("HasImage", img != null ? img: "");
										hm.put("HasHDMovie", video != null ? video: "");
										// The NO BGM box is read straight from the widget instead
										// of through a field.
										hm.put("UserCommments", nobgm.isChecked() ? "NO BGM": "");
										hm.put("Status", "");
									} else {
										// Certificate-only map: every key is present but blank
										// except CertiNo, so the receiver gets the same key set in
										// each mode.
										hm.put("Shape", "");
										hm.put("Lab", "");
										hm.put("Color", "");
										hm.put("Clarity", "");
										hm.put("Cut", "");
										hm.put("Polish", "");
										hm.put("Symm", "");
										hm.put("Fls", "");
										hm.put("Shade", "");
										hm.put("Inclusion", "");
										hm.put("Natts", "");
										hm.put("StoneID", "");
										hm.put("CertiNo", certiid);
										hm.put("FormDisc", "");
										hm.put("ToDisc", "");
										hm.put("Pointer", "");
										hm.put("FromCts", "");
										hm.put("ToCts", "");
										hm.put("FormPricePerCts", "");
										hm.put("ToPricePerCts", "");
										hm.put("FormNetAmt", "");
										hm.put("ToNetAmt", "");
										hm.put("FormDepth", "");
										hm.put("ToDepth", "");
										hm.put("FormLength", "");
										hm.put("ToLength", "");
										hm.put("FormWidth", "");
										hm.put("ToWidth", "");
										hm.put("FormDepthPer", "");
										hm.put("ToDepthPer", "");
										hm.put("FormTablePer", "");
										hm.put("ToTablePer", "");
										hm.put("HasImage", "");
										hm.put("HasHDMovie", "");
										hm.put("CrownInclusion", "");
										hm.put("CrownNatts", "");
										hm.put("UserCommments", "");
										hm.put("Status", "");
									}
								} else {

									// Stone-ID-only map with the same key set, where only StoneID
									// carries a value.
									hm.put("Shape", "");
									hm.put("Lab", "");
									hm.put("Color", "");
									hm.put("Clarity", "");
									hm.put("Cut", "");
									hm.put("Polish", "");
									hm.put("Symm", "");
									hm.put("Fls", "");
									hm.put("Shade", "");
									hm.put("Inclusion", "");
									hm.put("Natts", "");
									hm.put("StoneID", stoneno);
									hm.put("CertiNo", "");
									hm.put("FormDisc", "");
									hm.put("ToDisc", "");
									hm.put("Pointer", "");
									hm.put("FromCts", "");
									hm.put("ToCts", "");
									hm.put("FormPricePerCts", "");
									hm.put("ToPricePerCts", "");
									hm.put("FormNetAmt", "");
									hm.put("ToNetAmt", "");
									hm.put("FormDepth", "");
									hm.put("ToDepth", "");
									hm.put("FormLength", "");
									hm.put("ToLength", "");
									hm.put("FormWidth", "");
									hm.put("ToWidth", "");
									hm.put("FormDepthPer", "");
									hm.put("ToDepthPer", "");
									hm.put("FormTablePer", "");
									hm.put("ToTablePer", "");
									hm.put("HasImage", "");
									hm.put("HasHDMovie", "");
									hm.put("CrownInclusion", "");
									hm.put("CrownNatts", "");
									hm.put("UserCommments", "");
									hm.put("Status", "");
								}

								// The token may be null when no login is stored and is put into
								// the map as is; the email dialog is dismissed first so the
								// progress dialog replaces it.
								sp = getApplicationContext()
										.getSharedPreferences("UserLogin",
												MODE_PRIVATE);
								String token = sp.getString("TokenID", null);
								builder1.dismiss();
								hm.put("token", token);
								new AsyncTask<Void, Void, String>() {
									// Assigned by doInBackground and read by onPostExecute; both
									// stay null when the reply could not be parsed.
									NodeList errors;
									NodeList messages;
									private ProgressDialog pd;

									@Override
									protected void onPreExecute() {
										pd = new ProgressDialog(CONTEXT);
										pd.setMessage("Please wait...");
										pd.setTitle("Diamond Desk");
										pd.setCancelable(false);
										pd.show();
										super.onPreExecute();
									};

									@Override
									protected String doInBackground(
											Void... params) {
										// Sends the map, the raw recipient text and the comments,
										// then parses the reply as XML. Timeouts return marker
										// strings; success and any other exception both return "",
										// so onPostExecute decides from errors and messages.
										CallSoap cs = new CallSoap();
										InputStream is = null;
										try {
											is = cs.SendAllStockMail(
													hm,
													to_email.getText()
															.toString(),
													Comments.getText()
															.toString());
											DocumentBuilderFactory dbf = DocumentBuilderFactory
													.newInstance();
											// normalize, called below, merges adjacent text nodes
											// so getTextContent returns each element's whole
											// value.
											dbf.setIgnoringElementContentWhitespace(true);
											DocumentBuilder db = dbf
													.newDocumentBuilder();
											Document doc = db.parse(is);
											doc.getDocumentElement()
													.normalize();
											// Only the first Error and the first Message element
											// are looked at later.
											errors = doc
													.getElementsByTagName("Error");
											messages = doc
													.getElementsByTagName("Message");

										} catch (SocketTimeoutException e) {
											return "RequestTimeout";
										} catch (ConnectTimeoutException e) {
											return "ConnectionTimeOut";
										} catch (Exception e) {
											pd.dismiss();
										} finally {
											// The reply stream is closed on every path; a failing
											// close is ignored.
											if (is != null) {
												try {
													is.close();
												} catch (Exception e) {
												}
											}
										}
										return "";
									}

									@Override
									protected void onPostExecute(String result) {
										// Checked in order: request timeout, connection timeout,
										// non-empty Error text, then Message text, else a generic
										// retry prompt; every branch dismisses the progress dialog
										// before showing anything.
										if (result.equals("RequestTimeout")) {
											pd.dismiss();
											AlertDialog.Builder builder;
											AlertDialog alert;
											builder = new AlertDialog.Builder(
													CONTEXT);
											LayoutInflater inflater = LayoutInflater
													.from(CONTEXT);
											View cartView = inflater.inflate(
													R.layout.simplealert, null);

											final TextView message = (TextView) cartView
													.findViewById(R.id.alert_message);
											Button ok = (Button) cartView
													.findViewById(R.id.alert_ok);

											// The alert is made non-cancelable, so only its OK
											// button closes it.
											message.setText("Request Timeout.\nPlease Try Again Later.");
											alert = builder.create();
											alert.setCancelable(false);
											alert.setView(
													cartView,
													10, 10, 10, 10);
											ok.setOnClickListener(new OnClickListener() {
												public void onClick(
														View v) {
													alert.dismiss();
												}
											});
											alert.show();

										} else if (result
												.equalsIgnoreCase("ConnectionTimeOut")) {
											pd.dismiss();
											AlertDialog.Builder builder;
											AlertDialog alert;
											builder = new AlertDialog.Builder(
													CONTEXT);
											LayoutInflater inflater = LayoutInflater
													.from(CONTEXT);
											View cartView = inflater.inflate(
													R.layout.simplealert, null);

											final TextView message = (TextView) cartView
													.findViewById(R.id.alert_message);
											Button ok = (Button) cartView
													.findViewById(R.id.alert_ok);

											message.setText("Could Not Connect To Server.\nPlease Try Again Later.");
											alert = builder.create();
											alert.setCancelable(false);
											alert.setView(
													cartView,
													10, 10, 10, 10);
											ok.setOnClickListener(new OnClickListener() {
												public void onClick(
														View v) {
													alert.dismiss();
												}
											});
											alert.show();

										} else if (errors != null
												&& errors.getLength() != 0
												&& !errors.item(0)
												.getTextContent().equals("")) {
											// Only the "UnAuthorised" error text ends the session.
											// Any other non-empty Error text only closes the
											// progress dialog.
											if (errors
													.item(0)
													.getTextContent()
													.equals("UnAuthorised")) {
												pd.dismiss();
												// Logout clears TokenID, User and IsAdmin, then
												// starts LoginActivity with CLEAR_TOP so activities
												// above an existing login screen on the back stack
												// are finished.
												Intent i = new Intent(
														CONTEXT,
														LoginActivity.class);
												// To Clear All Activities From Back Stack
												i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												SharedPreferences sp1 = getSharedPreferences(
														"UserLogin",
														Context.MODE_PRIVATE);
												SharedPreferences.Editor edt = sp1
														.edit();
												edt.remove("TokenID");
												edt.remove("User");
												edt.remove("IsAdmin");
												edt.commit();
												startActivity(i);
											} else {
												pd.dismiss();
											}
										} else {
											// With no error text, the first Message element is
											// shown verbatim; when there is none the reply held
											// nothing usable and the user is asked to try again.
											if (messages != null
													&& messages.getLength() != 0) {
												pd.dismiss();
												AlertDialog.Builder builder;
												AlertDialog alert;
												builder = new AlertDialog.Builder(
														CONTEXT);
												LayoutInflater inflater = LayoutInflater
														.from(CONTEXT);
												View cartView = inflater
														.inflate(
																R.layout.simplealert,
																null);

												final TextView message = (TextView) cartView
														.findViewById(R.id.alert_message);
												Button ok = (Button) cartView
														.findViewById(R.id.alert_ok);

												message.setText(messages
														.item(0)
														.getTextContent());
												alert = builder.create();
												alert.setCancelable(false);
												alert.setView(
														cartView,
														10, 10, 10, 10);
												ok.setOnClickListener(new OnClickListener() {
													public void onClick(
															View v) {
														alert.dismiss();
													}
												});
												alert.show();
											} else {
												pd.dismiss();
												AlertDialog.Builder builder;
												AlertDialog alert;
												builder = new AlertDialog.Builder(
														CONTEXT);
												LayoutInflater inflater = LayoutInflater
														.from(CONTEXT);
												View cartView = inflater
														.inflate(
																R.layout.simplealert,
																null);

												final TextView message = (TextView) cartView
														.findViewById(R.id.alert_message);
												Button ok = (Button) cartView
														.findViewById(R.id.alert_ok);

												message.setText("Please Try Again");
												alert = builder.create();
												alert.setCancelable(false);
												alert.setView(
														cartView,
														10, 10, 10, 10);
												ok.setOnClickListener(new OnClickListener() {
													public void onClick(
															View v) {
														alert.dismiss();
													}
												});
												alert.show();
											}
										}
									}
								}.execute();
							} else {
								Toast.makeText(CONTEXT,
										"Internet is not available",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							to_email.setError("Please fill valid email");
						}

					}
				});
			}
		});
		// Shows a chooser with a dialer button and a chat button; the chat button is hidden unless
		// isAppAvialable finds the chat app, and both icons come from installed apps, with a
		// missing package leaving the layout's default image.
		call.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				android.app.AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(CONTEXT);
				LayoutInflater inflater = LayoutInflater.from(CONTEXT);
				View cartView = inflater.inflate(R.layout.callchooser, null);
				ImageButton call = (ImageButton) cartView
						.findViewById(R.id.dialer);
				ImageButton chat = (ImageButton) cartView
						.findViewById(R.id.skype);
				if(!isAppAvialable()){
					chat.setVisibility(View.GONE);
				}
				else{
					chat.setVisibility(View.VISIBLE);
					try {
						chat.setImageDrawable(CONTEXT.getPackageManager().getApplicationIcon("com.skype.raider"));
					} catch (NameNotFoundException e) {
						
					}
				}
				try {
					call.setImageDrawable(CONTEXT.getPackageManager().getApplicationIcon("com.android.phone"));
				} catch (NameNotFoundException e) {
					
				}
				builder.setView(cartView);
				final AlertDialog builder1 = builder.create();
				builder1.show();
				call.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						builder1.dismiss();
						// ACTION_DIAL opens the dialer with the number filled in but does not
						// place the call, so no call permission is needed.
						Intent in = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:+15550100000"));
						startActivity(in);
					}
				});
				chat.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						builder1.dismiss();
						String cExt = "sales.contact";
						// setPackage limits the view intent to the chat app; the button is only
						// visible when isAppAvialable returned true as the dialog was built.
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setPackage("com.skype.raider");
						i.setData(Uri.parse("skype:" + cExt));
						startActivity(i);
					}
				});
			}
		});

		// Each drawer button carries a numeric tag in the layout that menuListener parses to pick
		// the target screen.
		menu_title = (TextView) findViewById(R.id.ss_user);
		menu_home = (Button) findViewById(R.id.ss_menu_home);
		menu_stoneSearch = (Button) findViewById(R.id.ss_menu_ss);
		menu_pairSearch = (Button) findViewById(R.id.ss_menu_ps);
		menu_quick = (Button) findViewById(R.id.ss_menu_qs);
		menu_cart = (Button) findViewById(R.id.ss_menu_mycart);
		menu_orderh = (Button) findViewById(R.id.ss_menu_ohistory);
		menu_revise = (Button) findViewById(R.id.ss_menu_rp);
		menu_recent = (Button) findViewById(R.id.ss_menu_rs);
		menu_trade = (Button) findViewById(R.id.ss_menu_tradeshow);
		menu_about = (Button) findViewById(R.id.ss_menu_atg);
		menu_contact = (Button) findViewById(R.id.ss_menu_contact);
		menu_logout = (Button) findViewById(R.id.ss_menu_logout);
		menu_holdtrans = (Button) findViewById(R.id.ss_menu_holdtrans);
		menu_reltrans = (Button) findViewById(R.id.ss_menu_reltrans);
		menu_publishmsg = (Button) findViewById(R.id.ss_menu_publushmsg);
		menu_manageuser = (Button) findViewById(R.id.ss_menu_manageuser);
		menu_manageprofile = (Button) findViewById(R.id.ss_menu_manageprofile);
		menu_managepass = (Button) findViewById(R.id.ss_menu_managepass);
		menu_upcoming = (Button) findViewById(R.id.ss_menu_upcoming);
		menu_ptrace = (Button) findViewById(R.id.ss_menu_ptrace);
		menu_calendar = (Button) findViewById(R.id.ss_menu_calendar);
		menu_media = (Button) findViewById(R.id.ss_menu_media);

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
		sp = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
		menu_title.setText("Hello," + sp.getString("User", null));

		// Role flags are applied in the order admin, employee, guest, and each later block
		// overrides the earlier ones. Example: IsAdmin "1" plus IsEmp "1" leaves hold and release
		// visible but hides manage-user, publish-message and trace again.
		if(sp.getString("IsAdmin", null)!=null){
			if(sp.getString("IsAdmin", null).equalsIgnoreCase("1")){
				menu_holdtrans.setVisibility(ImageView.VISIBLE);
				menu_reltrans.setVisibility(ImageView.VISIBLE);
				menu_publishmsg.setVisibility(ImageView.VISIBLE);
				menu_manageuser.setVisibility(ImageView.VISIBLE);
				menu_ptrace.setVisibility(ImageView.VISIBLE);
			}
		}

		if(sp.getString("IsEmp", null)!=null){
			if(sp.getString("IsEmp", null).equalsIgnoreCase("1")){
				menu_manageuser.setVisibility(ImageView.GONE);
				menu_holdtrans.setVisibility(ImageView.VISIBLE);
				menu_reltrans.setVisibility(ImageView.VISIBLE);
				menu_publishmsg.setVisibility(ImageView.GONE);
				menu_ptrace.setVisibility(ImageView.GONE);
			}
		}

		if(sp.getString("IsGuest", null)!=null){
			if(sp.getString("IsGuest", null).equalsIgnoreCase("1")){
				menu_holdtrans.setVisibility(ImageView.GONE);
				menu_reltrans.setVisibility(ImageView.GONE);
				menu_publishmsg.setVisibility(ImageView.GONE);
				menu_manageuser.setVisibility(ImageView.GONE);
				menu_managepass.setVisibility(ImageView.GONE);
				menu_manageprofile.setVisibility(ImageView.GONE);
				menu_cart.setVisibility(ImageView.GONE);
				menu_orderh.setVisibility(ImageView.GONE);
				menu_recent.setVisibility(ImageView.GONE);
				// Replaces the "Hello," greeting set above with the guest greeting.
				menu_title.setText("Hello,Guest");
			}
		}

		// Initialize View
		shape_round = (CheckBox) findViewById(R.id.shape_round);
		// Each checkbox's tag from the layout is both the value added to its group's list and the
		// value extractPara compares against, so tags must be unique within a group.
		shape_cus = (CheckBox) findViewById(R.id.shape_cushion);
		shape_pri = (CheckBox) findViewById(R.id.shape_princess);
		shape_pear = (CheckBox) findViewById(R.id.shape_pear);
		shape_oval = (CheckBox) findViewById(R.id.shape_oval);
		shape_eme = (CheckBox) findViewById(R.id.shape_emerald);
		shape_rad = (CheckBox) findViewById(R.id.shape_radiant);
		shape_heart = (CheckBox) findViewById(R.id.shape_heart);
		shape_mar = (CheckBox) findViewById(R.id.shape_marquise);
		shape_asscher = (CheckBox) findViewById(R.id.shape_asscher);
		shape_triangle = (CheckBox) findViewById(R.id.shape_triangle);
		lab_gia = (CheckBox) findViewById(R.id.lab_gia);
		lab_igi = (CheckBox) findViewById(R.id.lab_igi);
		lab_ags = (CheckBox) findViewById(R.id.lab_ags);
		lab_hrd = (CheckBox) findViewById(R.id.lab_hrd);
		lab_fm = (CheckBox) findViewById(R.id.lab_fm);
		lab_egl = (CheckBox) findViewById(R.id.lab_egl);
		lab_gsi = (CheckBox) findViewById(R.id.lab_gsi);

		colour_d = (CheckBox) findViewById(R.id.color_d);
		colour_e = (CheckBox) findViewById(R.id.color_e);
		colour_f = (CheckBox) findViewById(R.id.color_f);
		colour_g = (CheckBox) findViewById(R.id.color_g);
		colour_h = (CheckBox) findViewById(R.id.color_h);
		colour_i = (CheckBox) findViewById(R.id.color_i);
		colour_j = (CheckBox) findViewById(R.id.color_j);
		colour_k = (CheckBox) findViewById(R.id.color_k);
		colour_l = (CheckBox) findViewById(R.id.color_l);
		colour_m = (CheckBox) findViewById(R.id.color_m);
		colour_n = (CheckBox) findViewById(R.id.color_n);
		colour_other = (CheckBox) findViewById(R.id.color_other);
		clarity_if = (CheckBox) findViewById(R.id.clarity_if);
		clarity_vvs1 = (CheckBox) findViewById(R.id.clarity_vvs1);
		clarity_vvs2 = (CheckBox) findViewById(R.id.clarity_vvs2);
		clarity_vs1 = (CheckBox) findViewById(R.id.clarity_vs1);
		clarity_vs2 = (CheckBox) findViewById(R.id.clarity_vs2);
		clarity_si1 = (CheckBox) findViewById(R.id.clarity_si1);
		clarity_si2 = (CheckBox) findViewById(R.id.clarity_si2);
		clarity_i1 = (CheckBox) findViewById(R.id.clarity_i1);
		clarity_i2 = (CheckBox) findViewById(R.id.clarity_i2);
		clarity_i3 = (CheckBox) findViewById(R.id.clarity_i3);
		cut_3ex = (CheckBox) findViewById(R.id.cut_3ex);
		cut_ex = (CheckBox) findViewById(R.id.cut_ex);
		cut_vg = (CheckBox) findViewById(R.id.cut_vg);
		cut_g = (CheckBox) findViewById(R.id.cut_g);
		cut_p = (CheckBox) findViewById(R.id.cut_p);
		cut_f = (CheckBox) findViewById(R.id.cut_f);
		cut_d = (CheckBox) findViewById(R.id.cut_d);
		polish_ex = (CheckBox) findViewById(R.id.polish_ex);
		polish_vg = (CheckBox) findViewById(R.id.polish_vg);
		polish_g = (CheckBox) findViewById(R.id.polish_g);
		polish_f = (CheckBox) findViewById(R.id.polish_f);
		polish_d = (CheckBox) findViewById(R.id.polish_d);
		symm_ex = (CheckBox) findViewById(R.id.symm_ex);
		symm_vg = (CheckBox) findViewById(R.id.symm_vg);
		symm_g = (CheckBox) findViewById(R.id.symm_g);
		symm_f = (CheckBox) findViewById(R.id.symm_f);
		symm_d = (CheckBox) findViewById(R.id.symm_d);
		fi_none = (CheckBox) findViewById(R.id.fi_none);
		fi_faint = (CheckBox) findViewById(R.id.fi_faint);
		fi_med = (CheckBox) findViewById(R.id.fi_medium);
		fi_strong = (CheckBox) findViewById(R.id.fi_Strong);
		fi_vstrong = (CheckBox) findViewById(R.id.fi_vstrong);
		fi_slight = (CheckBox) findViewById(R.id.fi_slight);
		fi_vslight = (CheckBox) findViewById(R.id.fi_vslight);
		shade_w = (CheckBox) findViewById(R.id.shade_white);
		shade_b = (CheckBox) findViewById(R.id.shade_Brown);
		shade_m = (CheckBox) findViewById(R.id.shade_mix);
		ti_none = (CheckBox) findViewById(R.id.ti_none);
		ti_minor = (CheckBox) findViewById(R.id.ti_minor);
		ti_med = (CheckBox) findViewById(R.id.ti_medium);
		ti_major = (CheckBox) findViewById(R.id.ti_major);
		tn_none = (CheckBox) findViewById(R.id.tn_none);
		tn_minor = (CheckBox) findViewById(R.id.tn_minor);
		tn_med = (CheckBox) findViewById(R.id.tn_medium);
		tn_major = (CheckBox) findViewById(R.id.tn_major);
		movie = (CheckBox) findViewById(R.id.adv_movie);
		image = (CheckBox) findViewById(R.id.adv_image);

		nobgm = (CheckBox) findViewById(R.id.adv_nobgm);
		pointerfrom = (EditText) findViewById(R.id.from);
		pointerto = (EditText) findViewById(R.id.to);
		fromcts = (EditText) findViewById(R.id.adv_price_from);
		tocts = (EditText) findViewById(R.id.adv_price_to);
		fromamt = (EditText) findViewById(R.id.adv_total_from);
		toamt = (EditText) findViewById(R.id.adv_total_to);
		fromdisc = (EditText) findViewById(R.id.adv_disc_from);
		todisc = (EditText) findViewById(R.id.adv_disc_to);
		stoneid = (EditText) findViewById(R.id.adv_stoneid);
		certino = (EditText) findViewById(R.id.adv_certino);
		fromlen = (EditText) findViewById(R.id.adv_len_from);
		tolen = (EditText) findViewById(R.id.adv_len_to);
		fromwidth = (EditText) findViewById(R.id.adv_width_from);
		towidth = (EditText) findViewById(R.id.adv_width_to);
		fromdep = (EditText) findViewById(R.id.adv_dept_from);
		todep = (EditText) findViewById(R.id.adv_dept_to);
		fromdepper = (EditText) findViewById(R.id.adv_deptp_from);
		todepper = (EditText) findViewById(R.id.adv_deptp_to);
		fromtabper = (EditText) findViewById(R.id.adv_tabp_from);
		totabper = (EditText) findViewById(R.id.adv_tabp_to);

		// Receives the news marquee HTML in longOperation.onPostExecute.
		web_news = (WebView) findViewById(R.id.web_news);
		// INPUT FILTERS FOR AMT
		amtfilter = new InputFilter() {
			// The filter builds the text as it would look after the edit and returns null to
			// accept it or "" to drop an insertion. The pattern allows up to 7 integer digits with
			// a non-zero first digit, plus an optional "." and up to 2 decimals. Example:
			// "1234567" plus "8" gives 8 digits and is dropped; a lone "0" fails; "" and "." both
			// match.
			final int maxDigitsBeforeDecimalPoint = 7;
			final int maxDigitsAfterDecimalPoint = 2;

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				StringBuilder builder = new StringBuilder(dest);
				builder.replace(dstart, dend,
						source.subSequence(start, end).toString());
				if (!builder
						.toString()
						.matches(
								"(([1-9]{1})([0-9]{0,"+(maxDigitsBeforeDecimalPoint-1)+"})?)?(\\.[0-9]{0,"
										+ maxDigitsAfterDecimalPoint + "})?")) {
					// An empty source means a deletion; returning the removed span puts it back,
					// cancelling the edit. Example: deleting "1" from "10.5" would leave "0.5",
					// which fails the leading-digit rule, so the text stays "10.5".
					if (source.length() == 0)

						return dest.subSequence(dstart, dend);

					return "";
				}
				return null;
			}
		};
		// INPUT FILTERS FOR DISCOUNT
		discfilter = new InputFilter() {
			// Same scheme with an optional leading minus and up to 3 integer digits: "-12.5" and
			// "999.99" pass, "1000" is dropped.
			final int maxDigitsBeforeDecimalPoint = 3;
			final int maxDigitsAfterDecimalPoint = 2;

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				StringBuilder builder = new StringBuilder(dest);
				builder.replace(dstart, dend,
						source.subSequence(start, end).toString());
				if (!builder
						.toString()
						.matches(
								"^(-)?(([1-9]{1})([0-9]{0,"+(maxDigitsBeforeDecimalPoint-1)+"})?)?(\\.[0-9]{0,"
										+ maxDigitsAfterDecimalPoint + "})?")) {
					if (source.length() == 0)

						return dest.subSequence(dstart, dend);

					return "";
				}
				return null;
			}
		};
		
		// INPUT FILTER FOR MILLIMETERS
		mmfilter = new InputFilter() {
			// Up to 2 integer digits and 2 decimals: "99.99" passes, "100" is dropped. The same
			// filter also guards the depth-percent and table-percent fields.
			final int maxDigitsBeforeDecimalPoint = 2;
			final int maxDigitsAfterDecimalPoint = 2;

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				StringBuilder builder = new StringBuilder(dest);
				builder.replace(dstart, dend,
						source.subSequence(start, end).toString());
				if (!builder
						.toString()
						.matches(
								"(([1-9]{1})([0-9]{0,"+(maxDigitsBeforeDecimalPoint-1)+"})?)?(\\.[0-9]{0,"
										+ maxDigitsAfterDecimalPoint + "})?")) {
					if (source.length() == 0)

						return dest.subSequence(dstart, dend);

					return "";
				}
				return null;
			}
		};
		// INPUT FILTERS FOR CTS
		ctsfilter = new InputFilter() {
			// Up to 4 integer digits and 2 decimals, so "9999.99" is the largest value; attached
			// to the pointer from/to fields.
			final int maxDigitsBeforeDecimalPoint = 4;
			final int maxDigitsAfterDecimalPoint = 2;

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				StringBuilder builder = new StringBuilder(dest);
				builder.replace(dstart, dend,
						source.subSequence(start, end).toString());
				if (!builder
						.toString()
						.matches(
								"(([1-9]{1})([0-9]{0,"+(maxDigitsBeforeDecimalPoint-1)+"})?)?(\\.[0-9]{0,"
										+ maxDigitsAfterDecimalPoint + "})?")) {
					if (source.length() == 0)

						return dest.subSequence(dstart, dend);

					return "";
				}
				return null;
			}
		};

		// Only an online start fetches the pointer list and news and runs the setup in
		// onPostExecute.
		Load = new longOperation();
		if (isNetworkAvailable()) {
			Load.execute();
		} else {
			Toast.makeText(CONTEXT,
					"Internet is not available", Toast.LENGTH_SHORT)
					.show();
		}

		// Movie and image do not feed a list; paraListener sets the video and img flags directly.
		movie.setOnCheckedChangeListener(paraListener);
		image.setOnCheckedChangeListener(paraListener);

		// Listener for Shapes
		shape_round.setOnCheckedChangeListener(shapeListener);
		shape_cus.setOnCheckedChangeListener(shapeListener);
		shape_pri.setOnCheckedChangeListener(shapeListener);
		shape_pear.setOnCheckedChangeListener(shapeListener);
		shape_oval.setOnCheckedChangeListener(shapeListener);
		shape_eme.setOnCheckedChangeListener(shapeListener);
		shape_rad.setOnCheckedChangeListener(shapeListener);
		shape_heart.setOnCheckedChangeListener(shapeListener);
		shape_mar.setOnCheckedChangeListener(shapeListener);
		shape_asscher.setOnCheckedChangeListener(shapeListener);
		shape_triangle.setOnCheckedChangeListener(shapeListener);

		// Listener for Lab
		lab_gia.setOnCheckedChangeListener(labListener);
		lab_igi.setOnCheckedChangeListener(labListener);
		lab_ags.setOnCheckedChangeListener(labListener);
		lab_hrd.setOnCheckedChangeListener(labListener);
		lab_fm.setOnCheckedChangeListener(labListener);
		lab_egl.setOnCheckedChangeListener(labListener);
		lab_gsi.setOnCheckedChangeListener(labListener);

		// Listener for color
		colour_d.setOnCheckedChangeListener(colourListener);
		colour_e.setOnCheckedChangeListener(colourListener);
		colour_f.setOnCheckedChangeListener(colourListener);
		colour_g.setOnCheckedChangeListener(colourListener);
		colour_h.setOnCheckedChangeListener(colourListener);
		colour_i.setOnCheckedChangeListener(colourListener);
		colour_j.setOnCheckedChangeListener(colourListener);
		colour_k.setOnCheckedChangeListener(colourListener);
		colour_l.setOnCheckedChangeListener(colourListener);
		colour_m.setOnCheckedChangeListener(colourListener);
		colour_n.setOnCheckedChangeListener(colourListener);
		colour_other.setOnCheckedChangeListener(colourListener);

		// Listener for Clarity
		clarity_if.setOnCheckedChangeListener(clarityListener);
		clarity_vvs1.setOnCheckedChangeListener(clarityListener);
		clarity_vvs2.setOnCheckedChangeListener(clarityListener);
		clarity_vs1.setOnCheckedChangeListener(clarityListener);
		clarity_vs2.setOnCheckedChangeListener(clarityListener);
		clarity_si1.setOnCheckedChangeListener(clarityListener);
		clarity_si2.setOnCheckedChangeListener(clarityListener);
		clarity_i1.setOnCheckedChangeListener(clarityListener);
		clarity_i2.setOnCheckedChangeListener(clarityListener);
		clarity_i3.setOnCheckedChangeListener(clarityListener);

		// Listener for Cut
		cut_3ex.setOnCheckedChangeListener(cutListener);
		cut_ex.setOnCheckedChangeListener(cutListener);
		cut_vg.setOnCheckedChangeListener(cutListener);
		cut_g.setOnCheckedChangeListener(cutListener);
		cut_p.setOnCheckedChangeListener(cutListener);
		cut_f.setOnCheckedChangeListener(cutListener);
		cut_d.setOnCheckedChangeListener(cutListener);

		// Listener for Polish
		polish_ex.setOnCheckedChangeListener(polishListener);
		polish_vg.setOnCheckedChangeListener(polishListener);
		polish_g.setOnCheckedChangeListener(polishListener);
		polish_f.setOnCheckedChangeListener(polishListener);
		polish_d.setOnCheckedChangeListener(polishListener);

		// Listener for Symmetry
		symm_ex.setOnCheckedChangeListener(symmetryListener);
		symm_vg.setOnCheckedChangeListener(symmetryListener);
		symm_g.setOnCheckedChangeListener(symmetryListener);
		symm_f.setOnCheckedChangeListener(symmetryListener);
		symm_d.setOnCheckedChangeListener(symmetryListener);

		// Listener for Fluorescence
		fi_none.setOnCheckedChangeListener(fiListener);
		fi_faint.setOnCheckedChangeListener(fiListener);
		fi_med.setOnCheckedChangeListener(fiListener);
		fi_strong.setOnCheckedChangeListener(fiListener);
		fi_vstrong.setOnCheckedChangeListener(fiListener);
		fi_slight.setOnCheckedChangeListener(fiListener);
		fi_vslight.setOnCheckedChangeListener(fiListener);

		// Listener for shade
		shade_w.setOnCheckedChangeListener(shadeListener);
		shade_b.setOnCheckedChangeListener(shadeListener);
		shade_m.setOnCheckedChangeListener(shadeListener);

		// Listener for Inclusion
		ti_none.setOnCheckedChangeListener(tiListener);
		ti_minor.setOnCheckedChangeListener(tiListener);
		ti_med.setOnCheckedChangeListener(tiListener);
		ti_major.setOnCheckedChangeListener(tiListener);

		// Listener for Natts
		tn_none.setOnCheckedChangeListener(tnListener);
		tn_minor.setOnCheckedChangeListener(tnListener);
		tn_med.setOnCheckedChangeListener(tnListener);
		tn_major.setOnCheckedChangeListener(tnListener);

		// Listener for Search
		this.search.setOnClickListener(new OnClickListener() {
			private String luster;
			@Override
			public void onClick(View v) {

				// Reads every text field, then applies the same precedence as the mail path and
				// sends the map to ResultDiamondsActivity. Unlike the mail path, the criteria map
				// includes "Luster" and no map here carries "Status" or "token".
				poinfro = pointerfrom.getText().toString();
				pointo = pointerto.getText().toString();
				ctsfro = fromcts.getText().toString();
				ctsto = tocts.getText().toString();
				amtfro = fromamt.getText().toString();
				amtto = toamt.getText().toString();
				discfro = fromdisc.getText().toString();
				discto = todisc.getText().toString();
				stoneno = stoneid.getText().toString();
				certiid = certino.getText().toString();
				lenfro = fromlen.getText().toString();
				lento = tolen.getText().toString();
				widfro = fromwidth.getText().toString();
				widto = towidth.getText().toString();
				depfro = fromdep.getText().toString();
				depto = todep.getText().toString();
				deppfro = fromdepper.getText().toString();
				deppto = todepper.getText().toString();
				tabpfro = fromtabper.getText().toString();
				tabpto = totabper.getText().toString();
				// A fresh map per search, so a launched result screen never sees this map change
				// afterwards.
				hm = new HashMap<String, String>();
				if (stoneno.equals("")) {
					if (certiid.equals("")) {
						shape = listshape.toString().replace("[", "")
								.replace("]", "").replace(" ", "").trim();
						lab = listlab.toString().replace("[", "")
								.replace("]", "").replace(" ", "").trim();
						colour = listcolour.toString().replace("[", "")
								.replace("]", "").replace(" ", "").trim();
						clarity = listclarity.toString().replace("[", "")
								.replace("]", "").replace(" ", "").trim();
						cut = listcut.toString().replace("[", "")
								.replace("]", "").replace(" ", "").trim();
						polish = listpolish.toString().replace("[", "")
								.replace("]", "").replace(" ", "").trim();
						symmetry = listsymmetry.toString().replace("[", "")
								.replace("]", "").replace(" ", "").trim();
						fintensity = listfintensity.toString().replace("[", "")
								.replace("]", "").replace(" ", "").trim();
						shade = listshade.toString().replace("[", "")
								.replace("]", "").replace(" ", "").trim();
						tinclusion = listtinclusion.toString().replace("[", "")
								.replace("]", "").replace(" ", "").trim();
						tnatts = listtnatts.toString().replace("[", "")
								.replace("]", "").replace(" ", "").trim();
						hm.put("Shape", shape != null ? shape : "");
						hm.put("Lab", lab != null ? lab : "");
						hm.put("Color", colour != null ? colour : "");
						hm.put("Clarity", clarity != null ? clarity : "");
						hm.put("Cut", cut != null ? cut : "");
						hm.put("Polish", polish != null ? polish : "");
						hm.put("Symm", symmetry != null ? symmetry : "");
						hm.put("Fls", fintensity != null ? fintensity : "");
						hm.put("Shade", shade != null ? shade : "");
						
						hm.put("Luster",luster != null ? luster : "");
						hm.put("Inclusion", tinclusion != null ? tinclusion	: "");
						hm.put("Natts", tnatts != null ? tnatts : "");
						hm.put("StoneID", "");
						hm.put("CertiNo", "");
						hm.put("FormDisc", discfro != null ? discfro : "");
						hm.put("ToDisc", discto != null ? discto : "");
						hm.put("CrownInclusion", "");
						hm.put("CrownNatts", "");

						// Same pointer-over-range rule as the mail path: an active pointer
						// selection blanks FromCts and ToCts.
						if (pointer != null) {
							hm.put("Pointer", pointer);
							hm.put("FromCts", "");
							hm.put("ToCts", "");
						} else {
							hm.put("Pointer", "");
							if (poinfro != null && pointo != null) {
								hm.put("FromCts", poinfro);
								hm.put("ToCts", pointo);
							} else {
								hm.put("FromCts", "");
								hm.put("ToCts", "");
							}
						}

						hm.put("FormPricePerCts", ctsfro != null ? ctsfro : "");
						hm.put("ToPricePerCts", ctsto != null ? ctsto : "");
						hm.put("FormNetAmt", amtfro != null ? amtfro : "");
						hm.put("ToNetAmt", amtto != null ? amtto : "");
						hm.put("FormDepth", depfro != null ? depfro : "");
						hm.put("ToDepth", depto != null ? depto : "");
						hm.put("FormLength", lenfro != null ? lenfro : "");
						hm.put("ToLength", lento != null ? lento : "");
						hm.put("FormWidth", widfro != null ? widfro : "");
						hm.put("ToWidth", widto != null ? widto : "");
						hm.put("FormDepthPer", deppfro != null ? deppfro : "");
						hm.put("ToDepthPer", deppto != null ? deppto : "");
						hm.put("FormTablePer", tabpfro != null ? tabpfro : "");
						hm.put("ToTablePer", tabpto != null ? tabpto : "");
						hm.put("HasImage", img != null ? img : "");
						hm.put("HasHDMovie", video != null ? video : "");
						hm.put("UserCommments", nobgm.isChecked() ? "NO BGM"
								: "");
						Intent i = new Intent(CONTEXT,
								ResultDiamondsActivity.class);
						// HashMap is Serializable, so it travels as a Serializable extra under
						// "param" and the receiver has to read it back the same way.
						i.putExtra("param", hm);
						startActivity(i);

					} else {

						hm.put("Shape", "");
						hm.put("Lab", "");
						hm.put("Color", "");
						hm.put("Clarity", "");
						hm.put("Cut", "");
						hm.put("Polish", "");
						hm.put("Symm", "");
						hm.put("Fls", "");
						hm.put("Shade", "");
						hm.put("Inclusion", "");
						hm.put("Natts", "");
						hm.put("StoneID", "");
						hm.put("CertiNo", certiid);
						hm.put("FormDisc", "");
						hm.put("ToDisc", "");
						hm.put("Pointer", "");
						hm.put("FromCts", "");
						hm.put("ToCts", "");
						hm.put("FormPricePerCts", "");
						hm.put("ToPricePerCts", "");
						hm.put("FormNetAmt", "");
						hm.put("ToNetAmt", "");
						hm.put("FormDepth", "");
						hm.put("ToDepth", "");
						hm.put("FormLength", "");
						hm.put("ToLength", "");
						hm.put("FormWidth", "");
						hm.put("ToWidth", "");
						hm.put("FormDepthPer", "");
						hm.put("ToDepthPer", "");
						hm.put("FormTablePer", "");
						hm.put("ToTablePer", "");
						hm.put("HasImage", "");
						hm.put("HasHDMovie", "");
						hm.put("CrownInclusion", "");
						hm.put("CrownNatts", "");
						hm.put("UserCommments", "");
						Intent i = new Intent(CONTEXT,
								ResultDiamondsActivity.class);
						i.putExtra("param", hm);
						startActivity(i);
					}
				} else {

					hm.put("Shape", "");
					hm.put("Lab", "");
					hm.put("Color", "");
					hm.put("Clarity", "");
					hm.put("Cut", "");
					hm.put("Polish", "");
					hm.put("Symm", "");
					hm.put("Fls", "");
					hm.put("Shade", "");
					hm.put("Inclusion", "");
					hm.put("Natts", "");
					hm.put("StoneID", stoneno);
					hm.put("CertiNo", "");
					hm.put("FormDisc", "");
					hm.put("ToDisc", "");
					hm.put("Pointer", "");
					hm.put("FromCts", "");
					hm.put("ToCts", "");
					hm.put("FormPricePerCts", "");
					hm.put("ToPricePerCts", "");
					hm.put("FormNetAmt", "");
					hm.put("ToNetAmt", "");
					hm.put("FormDepth", "");
					hm.put("ToDepth", "");
					hm.put("FormLength", "");
					hm.put("ToLength", "");
					hm.put("FormWidth", "");
					hm.put("ToWidth", "");
					hm.put("FormDepthPer", "");
					hm.put("ToDepthPer", "");
					hm.put("FormTablePer", "");
					hm.put("ToTablePer", "");
					hm.put("HasImage", "");
					hm.put("HasHDMovie", "");
					hm.put("CrownInclusion", "");
					hm.put("CrownNatts", "");
					hm.put("UserCommments", "");
					Intent i = new Intent(CONTEXT,
							ResultDiamondsActivity.class);
					i.putExtra("param", hm);
					startActivity(i);
				}

			}
		});

		// Listener for reset
		reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unticking a box fires its group listener, which removes the tag and restores the
				// white background, so the lists empty through the listeners rather than being
				// cleared here. Unticking cut_3ex also unlocks polish and symmetry.
				shape_round.setChecked(false);
				shape_cus.setChecked(false);
				shape_pri.setChecked(false);
				shape_pear.setChecked(false);
				shape_oval.setChecked(false);
				shape_eme.setChecked(false);
				shape_rad.setChecked(false);
				shape_heart.setChecked(false);
				shape_mar.setChecked(false);
				shape_asscher.setChecked(false);
				shape_triangle.setChecked(false);
				lab_gia.setChecked(false);
				lab_igi.setChecked(false);
				lab_hrd.setChecked(false);
				lab_ags.setChecked(false);
				lab_fm.setChecked(false);
				lab_egl.setChecked(false);
				lab_gsi.setChecked(false);

				colour_d.setChecked(false);
				colour_e.setChecked(false);
				colour_f.setChecked(false);
				colour_g.setChecked(false);
				colour_h.setChecked(false);
				colour_i.setChecked(false);
				colour_j.setChecked(false);
				colour_k.setChecked(false);
				colour_l.setChecked(false);
				colour_m.setChecked(false);
				colour_n.setChecked(false);
				colour_other.setChecked(false);
				clarity_if.setChecked(false);
				clarity_vvs1.setChecked(false);
				clarity_vvs2.setChecked(false);
				clarity_vs1.setChecked(false);
				clarity_vs2.setChecked(false);
				clarity_si1.setChecked(false);
				clarity_si2.setChecked(false);
				clarity_i1.setChecked(false);
				clarity_i2.setChecked(false);
				clarity_i3.setChecked(false);
				cut_3ex.setChecked(false);
				cut_ex.setChecked(false);
				cut_vg.setChecked(false);
				cut_g.setChecked(false);
				cut_p.setChecked(false);
				cut_d.setChecked(false);
				cut_f.setChecked(false);
				polish_ex.setChecked(false);
				polish_vg.setChecked(false);
				polish_g.setChecked(false);
				polish_f.setChecked(false);
				polish_d.setChecked(false);
				symm_ex.setChecked(false);
				symm_vg.setChecked(false);
				symm_g.setChecked(false);
				symm_f.setChecked(false);
				symm_d.setChecked(false);
				fi_none.setChecked(false);
				fi_faint.setChecked(false);
				fi_med.setChecked(false);
				fi_strong.setChecked(false);
				fi_vstrong.setChecked(false);
				fi_slight.setChecked(false);
				fi_vslight.setChecked(false);
				shade_w.setChecked(false);
				shade_b.setChecked(false);
				shade_m.setChecked(false);
				ti_none.setChecked(false);
				ti_minor.setChecked(false);
				ti_med.setChecked(false);
				ti_major.setChecked(false);

				tn_none.setChecked(false);
				tn_minor.setChecked(false);
				tn_med.setChecked(false);
				tn_major.setChecked(false);
				// Unticking image and movie makes paraListener set img and video to null before
				// they are nulled again below.
				image.setChecked(false);
				movie.setChecked(false);
				nobgm.setChecked(false);

				// The empty string matches every filter pattern, so clearing a field always passes
				// the installed filters.
				fromcts.setText(null);
				pointerto.setText(null);
				pointerfrom.setText(null);

				tocts.setText(null);
				fromamt.setText(null);
				toamt.setText(null);
				fromdisc.setText(null);
				todisc.setText(null);
				stoneid.setText(null);
				certino.setText(null);
				fromlen.setText(null);
				tolen.setText(null);
				fromwidth.setText(null);
				towidth.setText(null);
				fromdep.setText(null);
				todep.setText(null);
				fromdepper.setText(null);
				todepper.setText(null);
				fromtabper.setText(null);
				totabper.setText(null);

				// With pointer null the next search sends the typed carat range; the layout switch
				// below returns the row to manual entry.
				pointer = null;
				hm = null;
				shape = null;
				lab = null;
				colour = null;
				clarity = null;
				cut = null;
				polish = null;
				symmetry = null;
				fintensity = null;
				shade = null;
				tinclusion = null;
				tnatts = null;
				img = null;
				video = null;
				pointer = null;
				auto_pointer.setVisibility(View.GONE);
				manual_pointer.setVisibility(View.VISIBLE);
			}
		});

		button1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// INVISIBLE keeps each form's space in the layout, and the widgets on the hidden
				// form keep their values, which are still read on search.
				ss = (ScrollView) findViewById(R.id.form1);
				ScrollView smm = (ScrollView) findViewById(R.id.form2);
				if (isChecked) {
					ss.setVisibility(ScrollView.INVISIBLE);
					smm.setVisibility(ScrollView.VISIBLE);

				} else {
					ss.setVisibility(ScrollView.VISIBLE);
					smm.setVisibility(ScrollView.INVISIBLE);
				}
			}
		});

	}
	/**
	 * Reports whether the chat app's package is installed; getApplicationInfo throws
	 * NameNotFoundException when it is not, which maps to false.
	 */
	Boolean isAppAvialable(){
		PackageManager pm = CONTEXT.getPackageManager(); 
		try 
		{  
			pm.getApplicationInfo("com.skype.raider", 0); 
			return true; 
		} 
		catch (NameNotFoundException e) 
		{  
			return false;  
		} 
	}

	Boolean checkEmail(String email) {
		for (int i = 0; i < (email.split(",")).length; i++) {
			if (!Patterns.EMAIL_ADDRESS.matcher(email.split(",")[i].trim()).matches()) {
				return false;
			}
		}
		return true;
	}

	public Boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// False when there is no active network or it is not yet connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Left empty, so the back key does nothing here; the user leaves through the drawer menu.
	 */
	@Override
	public void onBackPressed() {
	}

	// Listener for Menu
	View.OnClickListener menuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i;
			// The tag is trimmed and parsed as an int. Case 2 opens a new copy of this screen,
			// case 3 adds NEW_TASK, case 12 asks for confirmation and leaves the logout to
			// YesListener, and numbers outside 1 to 22 are ignored.
			switch (Integer.parseInt(v.getTag().toString().trim())) {
			case 1:
				i = new Intent(CONTEXT, HomeActivity.class);
				startActivity(i);
				break;
			case 2:
				i = new Intent(CONTEXT, SingleSearchActivity.class);
				startActivity(i);
				break;
			case 3:
				i = new Intent(CONTEXT, PairSearchActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				break;
			case 4:
				i = new Intent(CONTEXT, QuickActivity.class);
				startActivity(i);
				break;
			case 5:
				i = new Intent(CONTEXT, MyCartActivity.class);
				startActivity(i);
				break;
			case 6:
				i = new Intent(CONTEXT, OrderHistoryActivity.class);
				startActivity(i);
				break;
			case 7:
				i = new Intent(CONTEXT, RevisedPriceActivity.class);
				startActivity(i);
				break;
			case 8:
				i = new Intent(CONTEXT, RecentSearchActivity.class);
				startActivity(i);
				break;
			case 9:
				i = new Intent(CONTEXT, TradeShowActivity.class);
				startActivity(i);
				break;
			case 10:
				i = new Intent(CONTEXT, AboutUsActivity.class);
				startActivity(i);
				break;
			case 11:
				i = new Intent(CONTEXT, ContactusActivity.class);
				startActivity(i);
				break;
			case 12:
				AlertDialog.Builder logout = new AlertDialog.Builder(CONTEXT);
				logout.setTitle("Diamond Desk");
				logout.setMessage("Are you sure to Logout ?");
				logout.setNegativeButton("No", null);
				logout.setPositiveButton("Yes", YesListener);
				logout.create().show();
				break;
			case 13:
				i = new Intent(CONTEXT, HoldTransactionActivity.class);
				startActivity(i);
				break;
			case 14:
				i = new Intent(CONTEXT, ReleaseTransactionActivity.class);
				startActivity(i);
				break;
			case 15:
				i = new Intent(CONTEXT, PublishMessageActivity.class);
				startActivity(i);
				break;
			case 16:
				i = new Intent(CONTEXT, ManageUserActivity.class);
				startActivity(i);
				break;
			case 17:
				i = new Intent(CONTEXT, ManageProfile.class);
				startActivity(i);
				break;
			case 18:
				i = new Intent(CONTEXT, ManagePassword.class);
				startActivity(i);
				break;
			case 19:
				i = new Intent(CONTEXT, UpcomingStone.class);
				startActivity(i);
				break;
			case 20:
				i = new Intent(CONTEXT, PacketTrace.class);
				startActivity(i);
				break;
			case 21:
				i = new Intent(CONTEXT, CalendarActivity.class);
				startActivity(i);
				break;
			case 22:
				i = new Intent(CONTEXT, MediaActivity.class);
				startActivity(i);
				break;
			default:
				break;
			}
		}
	};

	// Logout confirmation
	DialogInterface.OnClickListener YesListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Removes TokenID, User and IsAdmin and starts LoginActivity with CLEAR_TOP, as the
			// server-error logout paths do.
			Intent i = new Intent(CONTEXT, LoginActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SharedPreferences.Editor edt = getSharedPreferences("UserLogin",
					Context.MODE_PRIVATE).edit();
			edt.remove("TokenID");
			edt.remove("User");
			edt.remove("IsAdmin");
			edt.commit();
			startActivity(i);
		}
	};

	// Listener for Shapes
	CompoundButton.OnCheckedChangeListener shapeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton cBox, boolean isChecked) {
			// The blue background marks a selected box. CompoundButton fires this only on a real
			// state change, so a tag is added once per tick and remove(Object) drops that one
			// entry on untick.
			if (isChecked) {
				cBox.setBackgroundResource(R.drawable.backblue);
				listshape.add(cBox.getTag().toString());
			} else {
				cBox.setBackgroundResource(R.drawable.backwhite);
				listshape.remove(cBox.getTag().toString());
			}
		}
	};

	// Listener for Lab
	CompoundButton.OnCheckedChangeListener labListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton group1, boolean isChecked) {
			if (isChecked) {
				group1.setBackgroundResource(R.drawable.backblue);
				listlab.add(group1.getTag().toString());
			} else {
				group1.setBackgroundResource(R.drawable.backwhite);
				listlab.remove(group1.getTag().toString());

			}
		}
	};

	// Listener for Color
	CompoundButton.OnCheckedChangeListener colourListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton cBox, boolean isChecked) {
			if (isChecked) {
				cBox.setBackgroundResource(R.drawable.backblue);
				listcolour.add(cBox.getTag().toString());
			} else {
				cBox.setBackgroundResource(R.drawable.backwhite);
				listcolour.remove(cBox.getTag().toString());

			}
		}
	};

	// Listener for Clarity
	CompoundButton.OnCheckedChangeListener clarityListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton cBox, boolean isChecked) {
			if (isChecked) {
				cBox.setBackgroundResource(R.drawable.backblue);
				listclarity.add(cBox.getTag().toString());
			} else {
				cBox.setBackgroundResource(R.drawable.backwhite);
				listclarity.remove(cBox.getTag().toString());

			}
		}
	};

	// Listener for Cut
	CompoundButton.OnCheckedChangeListener cutListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton cBox, boolean isChecked) {
			if (isChecked) {
				// Ticking 3EX forces polish EX and symmetry EX on and every other polish and
				// symmetry grade off; these setChecked calls fire the polish and symmetry
				// listeners, so their lists follow.
				if(cBox.getTag().toString().equalsIgnoreCase("3EX")){
					polish_ex.setChecked(true);
					symm_ex.setChecked(true);
					if(polish_f.isChecked()){polish_f.setChecked(false);}
					if(polish_g.isChecked()){polish_g.setChecked(false);}
					if(polish_vg.isChecked()){polish_vg.setChecked(false);}
					if(polish_d.isChecked()){polish_d.setChecked(false);}
					if(symm_f.isChecked()){symm_f.setChecked(false);}
					if(symm_g.isChecked()){symm_g.setChecked(false);}
					if(symm_vg.isChecked()){symm_vg.setChecked(false);}
					if(symm_d.isChecked()){symm_d.setChecked(false);}
					// setClickable(false) blocks taps but not setChecked from code, so reset and
					// extractPara can still change the locked boxes.
					polish_ex.setClickable(false);symm_ex.setClickable(false);
					polish_f.setClickable(false);polish_g.setClickable(false);polish_vg.setClickable(false);polish_d.setClickable(false);
					symm_f.setClickable(false);symm_g.setClickable(false);symm_vg.setClickable(false);symm_d.setClickable(false);
				}
				cBox.setBackgroundResource(R.drawable.backblue);
				listcut.add(cBox.getTag().toString());
			} else {
				cBox.setBackgroundResource(R.drawable.backwhite);
				listcut.remove(cBox.getTag().toString());
				// Unticking 3EX also unticks polish EX and symmetry EX and unlocks every grade;
				// grades cleared when 3EX was ticked are not ticked again.
				if(cBox.getTag().toString().equalsIgnoreCase("3EX")){
					polish_ex.setChecked(false);	symm_ex.setChecked(false);
					polish_ex.setClickable(true);symm_ex.setClickable(true);
					polish_f.setClickable(true);polish_g.setClickable(true);polish_vg.setClickable(true);polish_d.setClickable(true);
					symm_f.setClickable(true);symm_g.setClickable(true);symm_vg.setClickable(true);symm_d.setClickable(true);
				}
			}
		}
	};

	// Listener for Polish
	CompoundButton.OnCheckedChangeListener polishListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton cBox, boolean isChecked) {
			if (isChecked) {
				cBox.setBackgroundResource(R.drawable.backblue);
				listpolish.add(cBox.getTag().toString());
			} else {
				cBox.setBackgroundResource(R.drawable.backwhite);
				listpolish.remove(cBox.getTag().toString());

			}
		}
	};

	// Listener for Symmetry
	CompoundButton.OnCheckedChangeListener symmetryListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton cBox, boolean isChecked) {
			if (isChecked) {
				cBox.setBackgroundResource(R.drawable.backblue);
				listsymmetry.add(cBox.getTag().toString());
			} else {
				cBox.setBackgroundResource(R.drawable.backwhite);
				listsymmetry.remove(cBox.getTag().toString());
			}
		}
	};

	// Listener for Fluorescence
	CompoundButton.OnCheckedChangeListener fiListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton cBox, boolean isChecked) {
			if (isChecked) {
				cBox.setBackgroundResource(R.drawable.backblue);
				listfintensity.add(cBox.getTag().toString());

			} else {
				cBox.setBackgroundResource(R.drawable.backwhite);
				listfintensity.remove(cBox.getTag().toString());
			}
		}
	};

	// Listener for Shade
	CompoundButton.OnCheckedChangeListener shadeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton cBox, boolean isChecked) {
			if (isChecked) {
				cBox.setBackgroundResource(R.drawable.backblue);
				listshade.add(cBox.getTag().toString());
			} else {
				cBox.setBackgroundResource(R.drawable.backwhite);
				listshade.remove(cBox.getTag().toString());

			}
		}
	};

	// Listener for Inclusion
	CompoundButton.OnCheckedChangeListener tiListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton cBox, boolean isChecked) {
			if (isChecked) {
				cBox.setBackgroundResource(R.drawable.backblue);
				listtinclusion.add(cBox.getTag().toString());

			} else {
				cBox.setBackgroundResource(R.drawable.backwhite);
				listtinclusion.remove(cBox.getTag().toString());

			}
		}
	};

	// Listener for Natts
	CompoundButton.OnCheckedChangeListener tnListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton cBox, boolean isChecked) {
			if (isChecked) {
				cBox.setBackgroundResource(R.drawable.backblue);
				listtnatts.add(cBox.getTag().toString());
			} else {
				cBox.setBackgroundResource(R.drawable.backwhite);
				listtnatts.remove(cBox.getTag().toString());

			}
		}
	};

	// Listener for Movie and Image
	CompoundButton.OnCheckedChangeListener paraListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton group1, boolean isChecked) {
			// A tag of "movie" drives video; any other tag drives img. The value is "1" when
			// ticked and null when not.
			String Tag = group1.getTag().toString();
			if (isChecked) {
				if ("movie".equals(Tag)) {
					video = "1";
				} else {
					img = "1";
				}
			} else {
				if ("movie".equals(Tag)) {
					video = null;
				} else {
					img = null;
				}
			}
		}
	};

	/**
	 * Shows a blocking progress dialog, fetches the pointer list and news with the stored token,
	 * then sets up the form on the UI thread; as an AsyncTask, each instance can run only once.
	 */
	class longOperation extends AsyncTask<Void, Void, String> {
		ProgressDialog pd;
		NodeList er;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(CONTEXT);
			pd.setMessage("Please wait...");
			pd.setTitle("Diamond Desk");
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		};

		@Override
		protected String doInBackground(Void... params) {
			CallSoap cs = new CallSoap();
			InputStream newsource = null;
			InputStream is = null;
			// This local Document named News hides the News list field, which is why the loop
			// below writes to SingleSearchActivity.this.News.
			Document News = null;
			sp = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
			String tok = sp.getString("TokenID", null);
			// Without a token no request is made and "SUCCESS" is returned, so onPostExecute still
			// attaches the filters and may restore a selection.
			if (tok != null) {
				String token = sp.getString("TokenID", null);
				try {
					is = cs.GetPointerList(token);
					newsource = cs.GetNewsDetail(token);
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					dbf.setIgnoringElementContentWhitespace(true);
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(is);
					News = db.parse(newsource);
					doc.getDocumentElement().normalize();
					News.getDocumentElement().normalize();
					er = doc.getElementsByTagName("Error");
					NodeList nodes = doc.getElementsByTagName("Pointer");
					NodeList news_nodes = News.getElementsByTagName("Description");
					NodeList color_nodes = News.getElementsByTagName("Color");
					// The list is replaced only when the reply holds at least one Pointer, each
					// entry trimmed; otherwise the existing list stays.
					if (nodes.getLength() != 0) {
						pointers = new ArrayList<String>();
						for (int i = 0; i < nodes.getLength(); i++) {
							pointers.add(nodes.item(i).getTextContent().trim());
						}
					}
					// Description and Color elements are paired by index, so the reply must carry
					// a Color for every Description; a shortfall throws and lands in the general
					// catch below.
					if (news_nodes.getLength() != 0) {
						for (int i = 0; i < news_nodes.getLength(); i++) {
							SingleSearchActivity.this.News.add(news_nodes.item(i).getTextContent().trim());
							Colors.add(color_nodes.item(i).getTextContent().trim());
						}
					}
				} catch (SocketTimeoutException e) {
					// The marker strings steer onPostExecute; any other exception dismisses the
					// dialog and falls through to "SUCCESS".
					pd.dismiss();
					return "RequestTimeout";
				} catch (ConnectTimeoutException e){
					return "ConnectionTimeOut";
				} 
				catch (Exception e) { pd.dismiss(); }
				finally {
					if (is != null) {
						try { is.close(); } catch (Exception e) { }
					}
					if (newsource != null) {
						try { newsource.close(); } catch (Exception e) { }
					}
				}
			}
			// Also reached after a non-timeout failure, in which case er may be null and the form
			// is set up with whatever was loaded.
			return "SUCCESS";
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before any branch, so every outcome releases the screen.
			pd.dismiss();
			AlertDialog alert;
			AlertDialog.Builder builder;
			if(result.equalsIgnoreCase("RequestTimeout")){
				builder = new AlertDialog.Builder(CONTEXT);
				LayoutInflater inflater = LayoutInflater.from(CONTEXT);
				View cartView = inflater.inflate(R.layout.simplealert, null);
	
				final TextView message = (TextView) cartView.findViewById(R.id.alert_message);
				Button ok = (Button) cartView.findViewById(R.id.alert_ok);
	
				message.setText("Request Timeout.\nPlease Try Again Later.");
				alert = builder.create();
				alert.setCancelable(false);
				alert.setView(cartView, 10, 10, 10, 10);
				ok.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						alert.dismiss();
					}
				});
				alert.show();
			}
			else if(result.equalsIgnoreCase("ConnectionTimeOut")){
				builder = new AlertDialog.Builder(CONTEXT);
				LayoutInflater inflater = LayoutInflater.from(CONTEXT);
				View cartView = inflater.inflate(R.layout.simplealert, null);
	
				final TextView message = (TextView) cartView.findViewById(R.id.alert_message);
				Button ok = (Button) cartView.findViewById(R.id.alert_ok);

				message.setText("Could Not Connect To Server.\nPlease Try Again Later.");
				alert = builder.create();
				alert.setCancelable(false);
				alert.setView(cartView, 10, 10, 10, 10);
				ok.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						alert.dismiss();
					}
				});
				alert.show();
				
			}
			else if (er != null && er.getLength() != 0) {
				Intent i = new Intent(CONTEXT, LoginActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // To Clear All
														// Activities From Back
														// Stack
				SharedPreferences sp1 = getSharedPreferences("UserLogin",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor edt = sp1.edit();
				edt.remove("TokenID");
				edt.remove("User");
				edt.remove("IsAdmin");
				edt.commit();
				startActivity(i);
			} else {
				// The flags must equal exactly 555 for the "selected" map to be restored, and that
				// map must hold every key that extractPara reads.
				if (getIntent().getFlags() == 555) {
					HashMap<String, String> sel_par = (HashMap<String, String>) getIntent().getSerializableExtra("selected");
					extractPara(sel_par);
				}
				// Each item is numbered from 1 and wrapped in a font tag of its colour.
				// TextUtils.htmlEncode turns angle brackets and quotes in server text into
				// entities, so they show as text instead of being read as markup. Example: two
				// items render as "1 first" then "2 second".
				if (News.size() != 0 && Colors.size() != 0) {
					String news = "<html><body style='margin: 0; padding: 0'>";
					news += "<marquee>";
					for (int i = 0; i < News.size(); i++) {
						String col = Colors.get(i);
						news += "<font color=\"" + TextUtils.htmlEncode(col) + "\">" + (i + 1) + " "
								+ TextUtils.htmlEncode(News.get(i)) + "</font>";
					}
					news += "</marquee></body></html>";
					web_news.loadDataWithBaseURL(null, news, "text/html", "UTF-8", null);
				}
				// Attached after extractPara ran above; TextView applies filters on setText as
				// well, so restored range values were set before any filter existed and are not
				// checked against these patterns.
				pointerfrom.setFilters(new InputFilter[] { ctsfilter });
				pointerto.setFilters(new InputFilter[] { ctsfilter });
				fromcts.setFilters(new InputFilter[] { amtfilter });
				tocts.setFilters(new InputFilter[] { amtfilter });
				fromamt.setFilters(new InputFilter[] { amtfilter });
				toamt.setFilters(new InputFilter[] { amtfilter });
				fromdisc.setFilters(new InputFilter[] { discfilter });
				todisc.setFilters(new InputFilter[] { discfilter });
				fromlen.setFilters(new InputFilter[] { mmfilter });
				tolen.setFilters(new InputFilter[] { mmfilter });
				fromwidth.setFilters(new InputFilter[] { mmfilter });
				towidth.setFilters(new InputFilter[] { mmfilter });
				fromdep.setFilters(new InputFilter[] { mmfilter });
				todep.setFilters(new InputFilter[] { mmfilter });
				fromdepper.setFilters(new InputFilter[] { mmfilter });
				todepper.setFilters(new InputFilter[] { mmfilter });
				fromtabper.setFilters(new InputFilter[] { mmfilter });
				totabper.setFilters(new InputFilter[] { mmfilter });
			}
		}
	}

	OnClickListener addPointerListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Needs the list loaded by longOperation; an empty list shows the "List is Not
			// Available" alert instead.
			if (pointers.size() > 0) {
				builder = new AlertDialog.Builder(CONTEXT);
				LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
				View layout = inflater.inflate(R.layout.carat, null);
				all = (CheckBox) layout.findViewById(R.id.select_all);
				pointer_list = (ListView) layout.findViewById(R.id.pointer_list);
				Button ok = (Button) layout.findViewById(R.id.pointer_ok);
				Button cancel = (Button) layout.findViewById(R.id.pointer_cancel);
				ArrayAdapter<String> adt =
						new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_multiple_choice, pointers);
				pointer_list.setAdapter(adt);
				alert = builder.create();
				// The select-all box starts unticked, whatever was chosen before, because the
				// dialog is rebuilt on every tap.
				all.setChecked(false);
				alert.setView(layout, 10, 10, 10, 10);
				alert.show();

				all.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// Ticks or unticks every row to match the select-all box.
						if (all.isChecked() == true) {
							for (int i = 0; i < pointer_list.getCount(); i++) {
								pointer_list.setItemChecked(i, true);
								all.setChecked(true);
							}
						} else {
							for (int i = 0; i < pointer_list.getCount(); i++) {
								pointer_list.setItemChecked(i, false);
								all.setChecked(false);
							}
						}
					}
				});
				pointer_list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Keeps the select-all box in step: it ticks when the checked count
						// reaches the size of pointers and unticks as soon as any row is unticked.
						if (pointer_list.isItemChecked(arg2)) {
							if (pointer_list.getCheckedItemCount() == pointers
									.size()) {
								all.setChecked(true);
							}
						} else {
							all.setChecked(false);
						}

					}
				});

				// listener for cancel button
				cancel.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						alert.dismiss();
					}
				});

				// listener for add button
				ok.setOnClickListener(new OnClickListener() {

					// Collects the checked rows in list order and joins them as a comma list, as
					// the checkbox groups do: "[a, b]" becomes "a,b". With nothing checked,
					// pointer and the visible row stay as they were.
					public void onClick(View v) {
						alert.dismiss();
						ArrayList<String> checked = new ArrayList<String>();
						for (int i = 0; i < pointer_list.getCount(); i++) {
							if (pointer_list.isItemChecked(i))
								checked.add(pointer_list.getItemAtPosition(i)
										.toString());
						}

						if (checked.size() != 0) {
							pointer = checked.toString().replace("[", "")
									.replace("]", "").replace(" ", "").trim();

							setPointer.setText(pointer);
							manual_pointer.setVisibility(View.GONE);
							auto_pointer.setVisibility(View.VISIBLE);

						}
					}
				});
			} else {
				AlertDialog.Builder builder;
				AlertDialog alert;
				builder = new AlertDialog.Builder(CONTEXT);
				LayoutInflater inflater = LayoutInflater.from(CONTEXT);
				View cartView = inflater.inflate(R.layout.simplealert, null);

				final TextView message = (TextView) cartView
						.findViewById(R.id.alert_message);
				Button ok = (Button) cartView.findViewById(R.id.alert_ok);

				message.setText("List is Not Available");
				alert = builder.create();
				alert.setCancelable(false);
				alert.setView(cartView, 10, 10, 10, 10);
				ok.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						alert.dismiss();
					}
				});
				alert.show();
			}
		}
	};

	OnClickListener removePointerListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Back to manual entry; with pointer null the next submit sends the typed from/to
			// range.
			auto_pointer.setVisibility(View.GONE);
			manual_pointer.setVisibility(View.VISIBLE);
			pointer = null;

		}
	};

	/**
	 * Ticks boxes and fills fields from a saved parameter map. Every key read here must be
	 * present, since a missing key returns null and the equals call would throw. Each list value
	 * is split on commas and matched case-insensitively against tags; setChecked fires the group
	 * listeners, which rebuild the lists.
	 */
	void extractPara(HashMap<String, String> map) {

		if (!map.get("Shape").equals("")) {
			String sh1[] = ((String) map.get("Shape")).split(",");
			for (int i = 0; i < sh1.length; i++) {
				if (sh1[i].equalsIgnoreCase(shape_round.getTag().toString()))
					shape_round.setChecked(true);
				else if (sh1[i]
						.equalsIgnoreCase(shape_cus.getTag().toString()))
					shape_cus.setChecked(true);
				else if (sh1[i].equalsIgnoreCase(shape_pri.getTag().toString()))
					shape_pri.setChecked(true);
				else if (sh1[i]
						.equalsIgnoreCase(shape_pear.getTag().toString()))
					shape_pear.setChecked(true);
				else if (sh1[i]
						.equalsIgnoreCase(shape_oval.getTag().toString()))
					shape_oval.setChecked(true);
				else if (sh1[i].equalsIgnoreCase(shape_eme.getTag().toString()))
					shape_eme.setChecked(true);
				else if (sh1[i].equalsIgnoreCase(shape_rad.getTag().toString()))
					shape_rad.setChecked(true);
				else if (sh1[i]
						.equalsIgnoreCase(shape_heart.getTag().toString()))
					shape_heart.setChecked(true);
				else if (sh1[i].equalsIgnoreCase(shape_mar.getTag().toString()))
					shape_mar.setChecked(true);
				else if (sh1[i]
						.equalsIgnoreCase(shape_asscher.getTag().toString()))
					shape_asscher.setChecked(true);
				else if (sh1[i]
						.equalsIgnoreCase(shape_triangle.getTag().toString()))
					shape_triangle.setChecked(true);
			}
		}
		if (!map.get("Color").equals("")) {
			String col[] = ((String) map.get("Color")).split(",");
			for (int i = 0; i < col.length; i++) {
				if (col[i].equalsIgnoreCase(colour_d.getTag().toString()))
					colour_d.setChecked(true);
				else if (col[i].equalsIgnoreCase(colour_e.getTag().toString()))
					colour_e.setChecked(true);
				else if (col[i].equalsIgnoreCase(colour_f.getTag().toString()))
					colour_f.setChecked(true);
				else if (col[i].equalsIgnoreCase(colour_g.getTag().toString()))
					colour_g.setChecked(true);
				else if (col[i].equalsIgnoreCase(colour_h.getTag().toString()))
					colour_h.setChecked(true);
				else if (col[i].equalsIgnoreCase(colour_i.getTag().toString()))
					colour_i.setChecked(true);
				else if (col[i].equalsIgnoreCase(colour_j.getTag().toString()))
					colour_j.setChecked(true);
				else if (col[i].equalsIgnoreCase(colour_k.getTag().toString()))
					colour_k.setChecked(true);
				else if (col[i].equalsIgnoreCase(colour_l.getTag().toString()))
					colour_l.setChecked(true);
				else if (col[i].equalsIgnoreCase(colour_m.getTag().toString()))
					colour_m.setChecked(true);
				else if (col[i].equalsIgnoreCase(colour_n.getTag().toString()))
					colour_n.setChecked(true);
				else if (col[i]
						.equalsIgnoreCase(colour_other.getTag().toString()))
					colour_other.setChecked(true);
			}
		}
		if (!map.get("Clarity").equals("")) {
			String cl[] = ((String) map.get("Clarity")).split(",");
			for (int i = 0; i < cl.length; i++) {
				if (cl[i].equalsIgnoreCase(clarity_if.getTag().toString()))
					clarity_if.setChecked(true);
				else if (cl[i].equalsIgnoreCase(clarity_vvs1.getTag()
						.toString()))
					clarity_vvs1.setChecked(true);
				else if (cl[i].equalsIgnoreCase(clarity_vvs2.getTag()
						.toString()))
					clarity_vvs2.setChecked(true);
				else if (cl[i]
						.equalsIgnoreCase(clarity_vs1.getTag().toString()))
					clarity_vs1.setChecked(true);
				else if (cl[i]
						.equalsIgnoreCase(clarity_vs2.getTag().toString()))
					clarity_vs2.setChecked(true);
				else if (cl[i]
						.equalsIgnoreCase(clarity_si1.getTag().toString()))
					clarity_si1.setChecked(true);
				else if (cl[i]
						.equalsIgnoreCase(clarity_si2.getTag().toString()))
					clarity_si2.setChecked(true);
				else if (cl[i].equalsIgnoreCase(clarity_i1.getTag().toString()))
					clarity_i1.setChecked(true);
				else if (cl[i].equalsIgnoreCase(clarity_i2.getTag().toString()))
					clarity_i2.setChecked(true);
				else if (cl[i].equalsIgnoreCase(clarity_i3.getTag().toString()))
					clarity_i3.setChecked(true);
			}
		}
		// A stored pointer selection switches the row to the selection view, exactly as the
		// dialog's OK button does.
		if (!map.get("Pointer").equals("")) {
			pointer = map.get("Pointer");
			setPointer.setText(map.get("Pointer"));
			manual_pointer.setVisibility(View.GONE);
			auto_pointer.setVisibility(View.VISIBLE);
		}
		// Cut is restored before polish and symmetry so that a restored 3EX has already forced and
		// locked the EX grades before those values are read.
		if (!map.get("Cut").equals("")) {
			String cut[] = ((String) map.get("Cut")).split(",");
			for (int i = 0; i < cut.length; i++) {
				if (cut[i].equalsIgnoreCase(cut_3ex.getTag().toString()))
					cut_3ex.setChecked(true);
				else if (cut[i].equalsIgnoreCase(cut_ex.getTag().toString()))
					cut_ex.setChecked(true);
				else if (cut[i].equalsIgnoreCase(cut_vg.getTag().toString()))
					cut_vg.setChecked(true);
				else if (cut[i].equalsIgnoreCase(cut_g.getTag().toString()))
					cut_g.setChecked(true);
				else if (cut[i].equalsIgnoreCase(cut_p.getTag().toString()))
					cut_p.setChecked(true);
				else if (cut[i].equalsIgnoreCase(cut_f.getTag().toString()))
					cut_f.setChecked(true);
				else if (cut[i].equalsIgnoreCase(cut_d.getTag().toString()))
					cut_d.setChecked(true);
			}
		}
		if (!map.get("Polish").equals("")) {
			String pol[] = ((String) map.get("Polish")).split(",");
			for (int i = 0; i < pol.length; i++) {
				if (pol[i].equalsIgnoreCase(polish_ex.getTag().toString()))
					polish_ex.setChecked(true);
				else if(!cut_3ex.isChecked()){
					if (pol[i].equalsIgnoreCase(polish_vg.getTag().toString()))
						polish_vg.setChecked(true);
					else if (pol[i].equalsIgnoreCase(polish_g.getTag().toString()))
						polish_g.setChecked(true);
					else if (pol[i].equalsIgnoreCase(polish_f.getTag().toString()))
						polish_f.setChecked(true);
					else if (pol[i].equalsIgnoreCase(polish_d.getTag().toString()))
						polish_d.setChecked(true);
				}
			}
		}
		if (!map.get("Symm").equals("")) {
			String sm[] = ((String) map.get("Symm")).split(",");
			for (int i = 0; i < sm.length; i++) {
				if (sm[i].equalsIgnoreCase(symm_ex.getTag().toString()))
					symm_ex.setChecked(true);
				else if(!cut_3ex.isChecked()){
					if (sm[i].equalsIgnoreCase(symm_vg.getTag().toString()))
						symm_vg.setChecked(true);
					else if (sm[i].equalsIgnoreCase(symm_g.getTag().toString()))
						symm_g.setChecked(true);
					else if (sm[i].equalsIgnoreCase(symm_f.getTag().toString()))
						symm_f.setChecked(true);
					else if (sm[i].equalsIgnoreCase(symm_d.getTag().toString()))
						symm_d.setChecked(true);
				}
			}
		}
		if (!map.get("Fls").equals("")) {
			String fl[] = ((String) map.get("Fls")).split(",");
			for (int i = 0; i < fl.length; i++) {
				if (fl[i].equalsIgnoreCase(fi_none.getTag().toString()))
					fi_none.setChecked(true);
				else if (fl[i].equalsIgnoreCase(fi_faint.getTag().toString()))
					fi_faint.setChecked(true);
				else if (fl[i].equalsIgnoreCase(fi_med.getTag().toString()))
					fi_med.setChecked(true);
				else if (fl[i].equalsIgnoreCase(fi_strong.getTag().toString()))
					fi_strong.setChecked(true);
				else if (fl[i].equalsIgnoreCase(fi_vstrong.getTag().toString()))
					fi_vstrong.setChecked(true);
				else if (fl[i].equalsIgnoreCase(fi_slight.getTag().toString()))
					fi_slight.setChecked(true);
				else if (fl[i].equalsIgnoreCase(fi_vslight.getTag().toString()))
					fi_vslight.setChecked(true);
			}
		}
		if (!map.get("Lab").equals("")) {
			String lab[] = ((String) map.get("Lab")).split(",");
			for (int i = 0; i < lab.length; i++) {
				if (lab[i].equalsIgnoreCase(lab_gia.getTag().toString()))
					lab_gia.setChecked(true);
				else if (lab[i].equalsIgnoreCase(lab_ags.getTag().toString()))
					lab_ags.setChecked(true);
				else if (lab[i].equalsIgnoreCase(lab_fm.getTag().toString()))
					lab_fm.setChecked(true);
				else if (lab[i].equalsIgnoreCase(lab_hrd.getTag().toString()))
					lab_hrd.setChecked(true);
				else if (lab[i].equalsIgnoreCase(lab_igi.getTag().toString()))
					lab_igi.setChecked(true);
				else if (lab[i].equalsIgnoreCase(lab_egl.getTag().toString()))
					lab_egl.setChecked(true);
				else if (lab[i].equalsIgnoreCase(lab_gsi.getTag().toString()))
					lab_gsi.setChecked(true);
			}
		}
		if (!map.get("Shade").equals("")) {
			String sh[] = ((String) map.get("Shade")).split(",");
			for (int i = 0; i < sh.length; i++) {
				if (sh[i].equalsIgnoreCase(shade_w.getTag().toString()))
					shade_w.setChecked(true);
				else if (sh[i].equalsIgnoreCase(shade_b.getTag().toString()))
					shade_b.setChecked(true);
				else if (sh[i].equalsIgnoreCase(shade_m.getTag().toString()))
					shade_m.setChecked(true);
			}
		}
		if (!map.get("Inclusion").equals("")) {
			String inc[] = ((String) map.get("Inclusion")).split(",");
			for (int i = 0; i < inc.length; i++) {
				if (inc[i].equalsIgnoreCase(ti_none.getTag().toString()))
					ti_none.setChecked(true);
				else if (inc[i].equalsIgnoreCase(ti_minor.getTag().toString()))
					ti_minor.setChecked(true);
				else if (inc[i].equalsIgnoreCase(ti_med.getTag().toString()))
					ti_med.setChecked(true);
				else if (inc[i].equalsIgnoreCase(ti_major.getTag().toString()))
					ti_major.setChecked(true);
			}
		}
		if (!map.get("Natts").equals("")) {
			String tn[] = ((String) map.get("Natts")).split(",");
			for (int i = 0; i < tn.length; i++) {
				if (tn[i].equalsIgnoreCase(tn_none.getTag().toString()))
					tn_none.setChecked(true);
				else if (tn[i].equalsIgnoreCase(tn_minor.getTag().toString()))
					tn_minor.setChecked(true);
				else if (tn[i].equalsIgnoreCase(tn_med.getTag().toString()))
					tn_med.setChecked(true);
				else if (tn[i].equalsIgnoreCase(tn_major.getTag().toString()))
					tn_major.setChecked(true);
			}
		}
		// A range is restored only when both ends are non-empty; a one-sided range is dropped.
		if (!map.get("FromCts").equals("") && !map.get("ToCts").equals("")) {
			pointerfrom.setText(map.get("FromCts"));
			pointerto.setText(map.get("ToCts"));
		}
		if (!map.get("FormPricePerCts").equals("") && !map.get("ToPricePerCts")
				.equals("")) {
			fromcts.setText(map.get("FormPricePerCts"));
			tocts.setText(map.get("ToPricePerCts"));
		}
		if (!map.get("FormNetAmt").equals("") && !map.get("ToNetAmt").equals("")) {
			fromamt.setText(map.get("FormNetAmt"));
			toamt.setText(map.get("ToNetAmt"));
		}
		if (!map.get("FormDisc").equals("") && !map.get("ToDisc").equals("")) {
			fromdisc.setText(map.get("FormDisc"));
			todisc.setText(map.get("ToDisc"));
		}
		// A stored stone ID or certificate number is shown as is; the next search again gives it
		// precedence over the criteria.
		if (!map.get("StoneID").equals(""))
			stoneid.setText(map.get("StoneID"));
		if (!map.get("CertiNo").equals(""))
			certino.setText(map.get("CertiNo"));
		if (!map.get("FormLength").equals("") && !map.get("ToLength").equals(
				"")) {
			fromlen.setText(map.get("FormLength"));
			tolen.setText(map.get("ToLength"));
		}
		if (!map.get("FormWidth").equals("") && !map.get("ToWidth").equals("")) {
			fromwidth.setText(map.get("FormWidth"));
			towidth.setText(map.get("ToWidth"));
		}
		if (!map.get("FormDepth").equals("") && !map.get("ToDepth").equals("")) {
			fromdep.setText(map.get("FormDepth"));
			todep.setText(map.get("ToDepth"));
		}
		if (!map.get("FormDepthPer").equals("") && !map.get("ToDepthPer")
				.equals("")) {
			fromdepper.setText(map.get("FormDepthPer"));
			todepper.setText(map.get("ToDepthPer"));
		}
		if (!map.get("FormTablePer").equals("") && !map.get("ToTablePer")
				.equals("")) {
			fromtabper.setText(map.get("FormTablePer"));
			totabper.setText(map.get("ToTablePer"));
		}
		// Any non-empty value ticks the box, and paraListener then sets img to "1".
		if (!(map.get("HasImage").equals("")) || map.get("HasImage").equals("1"))
			image.setChecked(true);
		if (!(map.get("HasHDMovie").equals("")) || map.get("HasHDMovie").equals("1"))
			movie.setChecked(true);
		// The key spelling matches the one the submit paths write, and the value is compared
		// case-insensitively.
		if (map.get("UserCommments").equalsIgnoreCase("NO BGM"))
			nobgm.setChecked(true);
	}
}
