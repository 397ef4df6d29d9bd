/*
 * Shows the stones with revised prices in two lists, a plain one and a table. Both lists share
 * item_list and the static check flags of RevisedPriceAdapter. Pages come one at a time from
 * CallSoap.GetReviseStock. onCreate sets up the side menu, the option-menu dialog and what each
 * role may see from the UserLogin preferences, then asks for the first page. Scrolling to the end
 * of either list asks for the next page while fewer rows than TOT_PCS are held. The action buttons
 * work on selected(), the checked rows in list order. An Error element in a reply logs the user
 * out.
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
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Lists the stones whose price was revised, page by page from GetReviseStock, with the same
 * selection actions as the search result screen.
 */
public class RevisedPriceActivity extends Activity {

	/**
	 * The activity itself, used by the inner listeners and tasks for dialogs and intents.
	 */
	private Context CONTEXT = this;
	/**
	 * Every loaded row, appended page after page. Both adapters wrap this same list, so it must be
	 * grown in place and never replaced. Its positions line up with RevisedPriceAdapter's check
	 * flags.
	 */
	ArrayList<HashMap<String, String>> item_list = new ArrayList<HashMap<String, String>>();
	private RevisedPriceAdapter resultAdapter, horizontalAdapter;
	private ListView result_list, hori_list;
	private TextView totalText;
	/**
	 * Total piece count from the last reply that carried TOT_PCS, kept as text. While it is "0",
	 * the scroll listener never asks for more pages.
	 */
	String tot_pc = "0";
	// Pages loaded so far. The next request asks for page + 1, and page only grows on success.
	int page = 0;
	/**
	 * True from the start of a request until its onPostExecute, so scroll events during a load
	 * don't start a second request.
	 */
	private boolean flag_loading = false;
	/**
	 * Error elements of the latest reply. They are written on the background thread and read in
	 * onPostExecute.
	 */
	NodeList error;
	/**
	 * 1 while the drawer is open, 0 otherwise. It is copied into MyLayout.setA and read by the
	 * touch listener on mainLayout.
	 */
	int sliderOpen = 0;
	private SlidingDrawer slider;
	private MyLayout mainLayout;
	private Dialog optionMenuDialog;
	private SharedPreferences loginPrefs;
	/**
	 * Static so the static setAll and updateValue can reach them. Each onCreate points them at the
	 * newest screen's views.
	 */
	private static ImageButton selectall;
	private static TextView selection_count;

	// Targets of the side menu buttons by their tag 1..22; tag 12 (logout) has none.
	static final Class<?>[] MENU = { HomeActivity.class, SingleSearchActivity.class, PairSearchActivity.class,
			QuickActivity.class, MyCartActivity.class, OrderHistoryActivity.class, RevisedPriceActivity.class,
			RecentSearchActivity.class, TradeShowActivity.class, AboutUsActivity.class, ContactusActivity.class, null,
			HoldTransactionActivity.class, ReleaseTransactionActivity.class, PublishMessageActivity.class,
			ManageUserActivity.class, ManageProfile.class, ManagePassword.class, UpcomingStone.class,
			PacketTrace.class, CalendarActivity.class, MediaActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revised_price);

		result_list = (ListView) findViewById(R.id.rp_list);
		hori_list = (ListView) findViewById(R.id.rp_horilist);
		totalText = (TextView) findViewById(R.id.rp_totalstone);
		selection_count = (TextView) findViewById(R.id.rp_count);
		selectall = (ImageButton) findViewById(R.id.rp_checkall);
		final ImageButton tableview = (ImageButton) findViewById(R.id.rp_tableview);
		Button btnaddtocart = (Button) findViewById(R.id.rp_addtocart);
		mainLayout = (MyLayout) findViewById(R.id.rp_layout);
		slider = (SlidingDrawer) findViewById(R.id.rp_navigation);
		// Tells MyLayout that the drawer starts closed.
		MyLayout.setA(sliderOpen);
		// The check flags are static and so outlive any one screen; they are reset here so no
		// stone starts out checked.
		Arrays.fill(RevisedPriceAdapter.chk, false);
		RevisedPriceAdapter.setSelected();

		/*Option Menu Dialog*/
		optionMenuDialog = new Dialog(CONTEXT, R.style.Dialog);
		View menuview = LayoutInflater.from(CONTEXT).inflate(R.layout.left_menu, null);
		// Anchors the option menu at the bottom centre of the window.
		optionMenuDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		optionMenuDialog.setContentView(menuview);
		// left_menu is a shared layout; this screen shows the place-order, share and compare
		// entries with their dividers.
		for (int id : new int[] { R.id.optionmenu_placeorder, R.id.div_placeorder, R.id.optionmenu_share,
				R.id.div_share, R.id.optionmenu_compare, R.id.div_compare })
			menuview.findViewById(id).setVisibility(View.VISIBLE);
		// Every option-menu entry goes to btnclickListener, which picks the action from the view's
		// tag.
		for (int id : new int[] { R.id.optionmenu_email, R.id.optionmenu_status, R.id.optionmenu_sstatus,
				R.id.optionmenu_share, R.id.optionmenu_clear, R.id.optionmenu_compare, R.id.optionmenu_cancel,
				R.id.optionmenu_placeorder })
			menuview.findViewById(id).setOnClickListener(btnclickListener);

		/*Side menu: every button of rp_menu carries its number as tag*/
		ViewGroup menu = (ViewGroup) findViewById(R.id.rp_menu);
		// Every direct child of rp_menu is handled by menuListener, which parses its tag as a
		// number. Any child added there needs a numeric tag from 1 to 22.
		for (int i = 0; i < menu.getChildCount(); i++)
			menu.getChildAt(i).setOnClickListener(menuListener);
		loginPrefs = getApplicationContext().getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
		TextView menu_title = (TextView) findViewById(R.id.rp_user);
		menu_title.setText("Hello," + loginPrefs.getString("User", null));
		// Later role blocks override earlier ones, as on the other screens.
		if ("1".equals(loginPrefs.getString("IsAdmin", null))) {
			// Admins see tags 13 to 16 (hold, release, publish, manage user) and 20 (packet
			// trace), plus the stone-status entry.
			setMenuVisible(View.VISIBLE, "13", "14", "15", "16", "20");
			menuview.findViewById(R.id.optionmenu_sstatus).setVisibility(View.VISIBLE);
			menuview.findViewById(R.id.div_sstatus).setVisibility(View.VISIBLE);
		}
		if ("1".equals(loginPrefs.getString("IsEmp", null))) {
			// Employees keep hold and release but lose 15, 16 and 20. Because this block runs
			// after the admin one, this also holds when IsAdmin is set.
			setMenuVisible(View.GONE, "15", "16", "20");
			setMenuVisible(View.VISIBLE, "13", "14");
			menuview.findViewById(R.id.optionmenu_sstatus).setVisibility(View.VISIBLE);
			menuview.findViewById(R.id.div_sstatus).setVisibility(View.VISIBLE);
		}
		if ("1".equals(loginPrefs.getString("IsGuest", null))) {
			// Guests lose hold, release, publish, user management, profile (17), password (18),
			// cart (5), order history (6) and recent search (8). Add-to-cart and place-order are
			// hidden too.
			setMenuVisible(View.GONE, "13", "14", "15", "16", "18", "17", "5", "6", "8");
			menu_title.setText("Hello," + "Guest");
			btnaddtocart.setVisibility(View.GONE);
			menuview.findViewById(R.id.optionmenu_placeorder).setVisibility(View.GONE);
			menuview.findViewById(R.id.div_placeorder).setVisibility(View.GONE);
		}

		findViewById(R.id.rp_menu_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Toggles the drawer. Opening it shifts the main layout right by the drawer's
				// width.
				if (slider.isOpened())
					closeSlider();
				else {
					slider.open();
					mainLayout.setX(slider.getWidth());
					sliderOpen = 1;
					MyLayout.setA(sliderOpen);
				}
			}
		});
		// While the drawer is open MyLayout takes every touch; a tap on the content closes it.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the drawer is open, a touch's DOWN and MOVE are consumed so the rows
				// beneath don't react. The UP closes the drawer, after which this returns false.
				if (sliderOpen == 1 && event.getActionMasked() == MotionEvent.ACTION_UP)
					closeSlider();
				return sliderOpen == 1;
			}
		});
		findViewById(R.id.rp_optionmenu).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				optionMenuDialog.show();
			}
		});
		btnaddtocart.setOnClickListener(btnclickListener);
		findViewById(R.id.rp_summary).setOnClickListener(btnclickListener);

		selectall.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The new state is the opposite of the button's selected flag. It is applied to
				// every row loaded so far, then counted and shown on both lists.
				boolean set = !selectall.isSelected();
				for (int index = 0; index < item_list.size(); index++)
					RevisedPriceAdapter.setChecked(index, set);
				RevisedPriceAdapter.setSelected();
				setAll(set);
				resultAdapter.notifyDataSetChanged();
				horizontalAdapter.notifyDataSetChanged();
			}
		});
		// Selected means table mode: the wide table is shown and the plain list hidden.
		tableview.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Selected means table mode; the icon shows the mode a further tap switches to.
				boolean table = !tableview.isSelected();
				tableview.setSelected(table);
				tableview.setImageResource(table ? R.drawable.list_icon : R.drawable.grid);
				result_list.setVisibility(table ? View.GONE : View.VISIBLE);
				findViewById(R.id.rp_scroll).setVisibility(table ? View.VISIBLE : View.GONE);
				resultAdapter.notifyDataSetChanged();
				horizontalAdapter.notifyDataSetChanged();
			}
		});

		// Both adapters wrap the same item_list and differ only by the mode argument, so one
		// notify on each keeps the two views in step.
		resultAdapter = new RevisedPriceAdapter(CONTEXT, item_list, 1);
		result_list.setAdapter(resultAdapter);
		horizontalAdapter = new RevisedPriceAdapter(CONTEXT, item_list, 2);
		hori_list.setAdapter(horizontalAdapter);

		// Both lists share item_list and the paging state: reaching the last row of either loads
		// the next page while fewer rows than TOT_PCS are loaded.
		OnScrollListener paging = new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: 20 rows loaded, TOT_PCS 45, last row in view, nothing loading: page 2
				// is asked for, and loading stops once 45 rows are held. totalItemCount != 0 keeps
				// an empty list from firing on layout.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount != 0
						&& item_list.size() < Integer.parseInt(tot_pc) && !flag_loading)
					CallReviseStock();
			}
		};
		result_list.setOnScrollListener(paging);
		hori_list.setOnScrollListener(paging);

		// page is 0 here, so this asks for page 1.
		CallReviseStock();
	}

	/**
	 * Each tag must exist under rp_menu, since findViewWithTag returns null for an unknown tag.
	 */
	void setMenuVisible(int visibility, String... tags) {
		for (String tag : tags)
			findViewById(R.id.rp_menu).findViewWithTag(tag).setVisibility(visibility);
	}

	/**
	 * Reverses the opening step: shuts the drawer, moves the layout back to x 0 and clears the
	 * flag here and in MyLayout.
	 */
	void closeSlider() {
		slider.close();
		mainLayout.setX(0);
		sliderOpen = 0;
		MyLayout.setA(sliderOpen);
	}

	/**
	 * Call Web Service for the next page and append its rows to item_list. The rows are parsed
	 * in the background and appended on the UI thread, where the lists read item_list.
	 */
	void CallReviseStock() {
		// With no network nothing is sent, and flag_loading keeps its earlier value.
		if (!isNetworkAvailable()) {
			CallSoap.DisplayNoInternet(CONTEXT);
			return;
		}
		// Set before the task starts, so scroll callbacks see a load in progress at once.
		flag_loading = true;
		new AsyncTask<Void, Void, String>() {
			ProgressDialog pd;
			// The page is gathered here off the UI thread and only copied into item_list in
			// onPostExecute, so the adapters never see a half-parsed page.
			ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(CONTEXT);
				pd.setMessage(CallSoap.Progress);
				pd.setTitle("Shairu Gems");
				pd.setCancelable(false);
				pd.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				String tokenid = loginPrefs.getString("TokenID", null);
				try {
					// Pages are numbered from 1. page only grows after a successful load, so a
					// failed page is asked for again next time.
					InputStream aPayload = new CallSoap().GetReviseStock(tokenid, String.valueOf(page + 1));
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					dbf.setIgnoringElementContentWhitespace(true);
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(aPayload);
					doc.getDocumentElement().normalize();
					// Any Error element here is treated in onPostExecute as a lost session and
					// leads to logout.
					error = doc.getElementsByTagName("Error");
					// tot_pc changes only when the reply has TOT_PCS; otherwise the previous total
					// stays.
					if (doc.getElementsByTagName("TOT_PCS").getLength() > 0)
						tot_pc = doc.getElementsByTagName("TOT_PCS").item(0).getTextContent().trim();
					// Each <Table> is one stone; its child elements become the row's keys.
					NodeList nodes = doc.getElementsByTagName("Table");
					for (int i = 0; i < nodes.getLength(); i++) {
						HashMap<String, String> row = new HashMap<String, String>();
						NodeList fields = nodes.item(i).getChildNodes();
						for (int j = 0; j < fields.getLength(); j++) {
							// getChildNodes also returns the whitespace text nodes between
							// elements, so "#text" nodes are skipped. Example:
							// <Table><cts>1.02</cts></Table> gives the row {cts=1.02}.
							if (!"#text".equals(fields.item(j).getNodeName()))
								row.put(fields.item(j).getNodeName().trim(), fields.item(j).getTextContent().trim());
						}
						rows.add(row);
					}
					return "SUCCESS";
				} catch (SocketTimeoutException e) {
					return "RequestTimeout";
				} catch (ConnectTimeoutException e) {
					return "ConnectionTimeOut";
				} catch (Exception e) {
					// Any other failure returns the exception's text. That matches none of the
					// known results, so it falls to the Error check or the generic alert.
					return e.toString();
				}
			}

			@Override
			protected void onPostExecute(String result) {
				pd.dismiss();
				// Cleared before the branches so a failed page can be retried by scrolling again.
				flag_loading = false;
				// Rows are added only on success. The checks below run in order: timeouts first,
				// then the Error logout, then the generic failure alert.
				if (result.equals("SUCCESS"))
					item_list.addAll(rows);
				if (result.equals("RequestTimeout")) {
					CallSoap.DisplayAlert(CONTEXT, CallSoap.RequestTimeout);
				} else if (result.equals("ConnectionTimeOut")) {
					CallSoap.DisplayAlert(CONTEXT, CallSoap.ConnectionTmeout);
				} else if (error != null && error.getLength() > 0) {
					logout();
				} else if (!result.equals("SUCCESS")) {
					CallSoap.DisplayAlert(CONTEXT, "Unable to load records, please try again.");
				} else if (item_list.size() > 0) {
					if (result.equals("SUCCESS"))
						page++;
					totalText.setVisibility(View.VISIBLE);
					totalText.setText("Total " + item_list.size() + " out of " + tot_pc);
					resultAdapter.notifyDataSetChanged();
					horizontalAdapter.notifyDataSetChanged();
				} else {
					// Reached only when a successful reply leaves the list empty, which means the
					// first page had no rows.
					totalText.setVisibility(View.GONE);
					CallSoap.DisplayAlert(CONTEXT, CallSoap.NoRecord);
				}
			}
		}.execute();
	}

	/** The rows checked in the list, in list order. */
	ArrayList<HashMap<String, String>> selected() {
		// Reads each position of item_list against the static check flags, so the two must stay
		// aligned.
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (int position = 0; position < item_list.size(); position++)
			if (RevisedPriceAdapter.getChecked(position))
				rows.add(item_list.get(position));
		return rows;
	}

	/** The refs of the given rows as ",ref1,ref2", the form the cart, order and mail calls take. */
	String stoneIds(ArrayList<HashMap<String, String>> rows) {
		// Example: refs A1 and B2 give ",A1,B2"; no rows give an empty string.
		StringBuilder ids = new StringBuilder();
		for (HashMap<String, String> row : rows)
			ids.append("," + row.get("stone_ref_no"));
		return ids.toString();
	}

	/**
	 * Clears every check, resets the count and the select-all icon, and redraws both lists.
	 */
	void clearSelection() {
		Arrays.fill(RevisedPriceAdapter.chk, false);
		RevisedPriceAdapter.setSelected();
		setAll(false);
		resultAdapter.notifyDataSetChanged();
		horizontalAdapter.notifyDataSetChanged();
	}

	/**
	 * Buttons and option-menu entries, dispatched on the view's tag string.
	 */
	View.OnClickListener btnclickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every view on this listener needs a tag. The strings below must match the layout
			// tags exactly as spelled, including SatusInfo and StoneSatus.
			String buttonTag = v.getTag().toString();
			// The selection is taken once per click. The dialogs below capture it, so checks
			// changed while a dialog is open don't change what is sent.
			final ArrayList<HashMap<String, String>> rows = selected();
			final String tokenID = loginPrefs.getString("TokenID", null);
			// Dismissed for every action, including those from the main buttons, when the dialog
			// isn't even showing.
			optionMenuDialog.dismiss();
			if ("AddtoCart".equals(buttonTag)) {
				if (rows.isEmpty())
					CallSoap.DisplayAlert(CONTEXT, "Please select item to add into your cart");
				else if (!isNetworkAvailable())
					CallSoap.DisplayNoInternet(CONTEXT);
				else {
					// The cart call gets the joined ids, and the selection is cleared at once
					// without waiting for its answer.
					new AddToCart().addInCart(CONTEXT, stoneIds(rows), tokenID);
					clearSelection();
				}
			} else if ("Summary".equals(buttonTag)) {
				View layout = LayoutInflater.from(CONTEXT).inflate(R.layout.summary, null);
				double cts = 0, amount = 0, rap = 0, ppcts = 0, disc = 0;
				for (HashMap<String, String> data : rows) {
					// Each selected row must hold numeric cts, net_amount and rap_amount, or
					// parseDouble throws.
					cts += Double.parseDouble(data.get("cts"));
					amount += Double.parseDouble(data.get("net_amount"));
					rap += Double.parseDouble(data.get("rap_amount"));
				}
				// Price per carat is total amount over total carats; the discount is the net
				// amount's shortfall against the rap amount, as a negative percent.
				if (!rows.isEmpty()) {
					// Example: 1.00 and 0.50 cts, amounts 6000 and 3000, rap 8000 and 4000. ppcts
					// = 9000 / 1.5 = 6000, and disc = (100 − 900000 / 12000) × −1 = −25. With
					// nothing selected, every figure stays 0.
					ppcts = amount / cts;
					disc = (100.00 - (amount * 100.00) / rap) * -1;
				}
				((TextView) layout.findViewById(R.id.summary_total)).setText(rows.size() + " pcs");
				((TextView) layout.findViewById(R.id.summary_avgcts)).setText(String.format("%.2f", cts) + " cts");
				((TextView) layout.findViewById(R.id.summary_avgprice_per_cts)).setText(String.format("%.2f", ppcts) + " $");
				((TextView) layout.findViewById(R.id.summary_avgdisc)).setText(String.format("%.2f", disc) + " %");
				((TextView) layout.findViewById(R.id.summary_total_amount)).setText(String.format("%,.2f", amount) + " $");
				final AlertDialog alertDialog = new AlertDialog.Builder(CONTEXT).setView(layout).create();
				alertDialog.setCancelable(false);
				layout.findViewById(R.id.summary_ok).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				alertDialog.show();
			} else if ("EmailStones".equals(buttonTag)) {
				if (rows.isEmpty())
					CallSoap.DisplayAlert(CONTEXT, "Please select stone(s) to email!");
				else if (rows.size() > 250)
					CallSoap.DisplayAlert(CONTEXT, "You can select maximum 250 stones to email!");
				else {
					View layout = LayoutInflater.from(CONTEXT).inflate(R.layout.email, null);
					final EditText emailid = (EditText) layout.findViewById(R.id.email_address);
					final EditText comments = (EditText) layout.findViewById(R.id.email_comments);
					final AlertDialog builder1 = new AlertDialog.Builder(CONTEXT).setView(layout).create();
					builder1.show();
					layout.findViewById(R.id.email_close).setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							builder1.dismiss();
						}
					});
					layout.findViewById(R.id.email_send).setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// The address field may hold several addresses separated by commas;
							// see checkEmail.
							if (!checkEmail(emailid.getText().toString()))
								emailid.setError("Please fill valid email");
							else if (!isNetworkAvailable())
								CallSoap.DisplayNoInternet(CONTEXT);
							else {
								builder1.dismiss();
								// The dialog closes only once the address is valid and a network
								// is present; then the mail is sent and the selection cleared.
								new EmailStones().sendMail(CONTEXT, stoneIds(rows), emailid.getText().toString(), comments.getText().toString(), tokenID);
								clearSelection();
							}
						}
					});
				}
			} else if ("SatusInfo".equals(buttonTag)) {
				View layout = LayoutInflater.from(CONTEXT).inflate(R.layout.statusinfo, null);
				final AlertDialog builder1 = new AlertDialog.Builder(CONTEXT).setView(layout).create();
				builder1.setCancelable(false);
				builder1.show();
				layout.findViewById(R.id.statusinfo_close).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						builder1.dismiss();
					}
				});
			} else if ("Clear".equals(buttonTag)) {
				clearSelection();
			} else if ("PlaceOrder".equals(buttonTag)) {
				// Placing an order needs at least one stone. The comment text is read only when
				// Yes is tapped in the confirmation.
				if (rows.isEmpty()) {
					CallSoap.DisplayAlert(CONTEXT, "Please select stone(s) to place order!");
					return;
				}
				View layout = LayoutInflater.from(CONTEXT).inflate(R.layout.placeorder, null);
				final EditText comment = (EditText) layout.findViewById(R.id.comment);
				final AlertDialog builder1 = new AlertDialog.Builder(CONTEXT).setView(layout).create();
				builder1.setCancelable(false);
				builder1.show();
				layout.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						builder1.dismiss();
					}
				});
				layout.findViewById(R.id.place_order).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (!isNetworkAvailable()) {
							CallSoap.DisplayNoInternet(CONTEXT);
							return;
						}
						builder1.dismiss();
						// Two steps: a network check, then a confirmation. The order is sent only
						// on Yes, and No leaves the selection as it is.
						new AlertDialog.Builder(CONTEXT).setTitle("Shairu Gems")
								.setMessage("Are you sure you want to purchase selected stone(s)?")
								.setNegativeButton("No", null)
								.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										new ConfirmOrder().ConfirmAnOrder(CONTEXT, stoneIds(rows), comment.getText().toString(), tokenID);
										clearSelection();
									}
								}).show();
					}
				});
			} else if ("ShareInfo".equals(buttonTag)) {
				// Sharing takes 1 to 5 stones.
				if (rows.isEmpty())
					CallSoap.DisplayAlert(CONTEXT, "Please select stone(s) to share information!");
				else if (rows.size() > 5)
					CallSoap.DisplayAlert(CONTEXT, "You can select maximum 5 stones to share information!");
				else
					shareInfo(rows);
			} else if ("Compare".equals(buttonTag)) {
				if (rows.isEmpty())
					CallSoap.DisplayAlert(CONTEXT, "Please select stones to compare!");
				else if (rows.size() < 2)
					CallSoap.DisplayAlert(CONTEXT, "You must select atleast 2 stones to compare!");
				else if (rows.size() > 5)
					CallSoap.DisplayAlert(CONTEXT, "You can select maximum 5 stones to compare!");
				else {
					Intent intent = new Intent(CONTEXT, CompareActivity.class);
					intent.putExtra("compare_list", rows);
					intent.putExtra("Activiy", "Revised");
					startActivity(intent);
				}
			} else if ("StoneSatus".equals(buttonTag)) {
				Intent intent = new Intent(CONTEXT, StoneStatus.class);
				// With nothing selected, StoneStatus opens without StoneList. Otherwise the
				// leading comma is dropped: ",A1,B2" becomes "A1,B2".
				if (!rows.isEmpty())
					intent.putExtra("StoneList", stoneIds(rows).substring(1));
				startActivity(intent);
			}
		}
	};

	/**
	 * Shares the details, video links, images or certificate links of 1 to 5 stones, as picked in
	 * the shareinfo dialog.
	 */
	void shareInfo(final ArrayList<HashMap<String, String>> rows) {
		View layout = LayoutInflater.from(CONTEXT).inflate(R.layout.shareinfo, null);
		final RadioGroup rg = (RadioGroup) layout.findViewById(R.id.rg);
		final AlertDialog builder1 = new AlertDialog.Builder(CONTEXT).create();
		builder1.setView(layout, 10, 10, 10, 10);
		builder1.show();
		layout.findViewById(R.id.share_cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				builder1.dismiss();
			}
		});
		layout.findViewById(R.id.share_ok).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				builder1.dismiss();
				// Read when OK is tapped. If no radio button is checked this is −1, no branch
				// matches, and the dialog just closes.
				int choice = rg.getCheckedRadioButtonId();
				StringBuilder text = new StringBuilder();
				ArrayList<HashMap<String, String>> images = new ArrayList<HashMap<String, String>>();
				for (HashMap<String, String> s : rows) {
					if (choice == R.id.detail) {
						// The detail text needs numeric cts, cur_rap_rate, rap_amount,
						// sales_disc_per and net_amount in each row.
						text.append("\nStone ID : " + s.get("stone_ref_no") + "\nStatus : " + s.get("status")
								+ "\nLab : " + s.get("lab") + "\nShape : " + s.get("shape") + "\nCerti No : " + s.get("certi_no")
								+ "\nColor : " + s.get("color") + "\nClarity : " + s.get("clarity")
								+ "\nCarat : " + String.format("%.2f", Double.parseDouble(s.get("cts")))
								+ "\nRap Price : " + String.format("%,.2f", Double.parseDouble(s.get("cur_rap_rate"))) + " $"
								+ "\nRap Amount : " + String.format("%,.2f", Double.parseDouble(s.get("rap_amount"))) + " $"
								+ "\nDiscount : " + String.format("%.2f", Double.parseDouble(s.get("sales_disc_per"))) + " %"
								+ "\nNet Amount : " + String.format("%,.2f", Double.parseDouble(s.get("net_amount"))) + " $"
								+ "\nCut : " + s.get("cut") + "\nPolish : " + s.get("polish") + "\nSymmetry : " + s.get("symm")
								+ "\nFluorescence : " + s.get("fls") + "\nMeasurements : " + s.get("measurement")
								+ "\nDepth(%) : " + s.get("depth_per") + "\nTable(%) : " + s.get("table_per") + "\n");
						if (s.get("image_url") != null)
							text.append("Image Link : " + s.get("image_url") + "\n");
						if (s.get("movie_url") != null)
							text.append("Video Link : " + s.get("movie_url") + "\n");
					} else if (choice == R.id.video && s.get("movie_url") != null) {
						text.append("\nStone ID : " + s.get("stone_ref_no") + "\nVideo Link : " + s.get("movie_url") + "\n");
					} else if (choice == R.id.sharecerti && s.get("view_certi_url") != null) {
						text.append("\nStone ID : " + s.get("stone_ref_no") + "\nPdf Link : " + s.get("view_certi_url") + "\n");
					} else if (choice == R.id.image && "true".equalsIgnoreCase(s.get("Image")) && s.get("image_url") != null) {
						HashMap<String, String> data = new HashMap<String, String>();
						data.put("stone_ref_no", s.get("stone_ref_no"));
						data.put("certi_no", s.get("certi_no"));
						images.add(data);
					}
				}
				// When the image choice found any stones, the download and its share chooser take
				// over and the text branch is skipped.
				if (!images.isEmpty()) {
					new DownloadImage().download(CONTEXT, images);
					clearSelection();
				} else if (text.length() > 0) {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					// Every block starts with "\n" and ends with "\n"; the substring drops the
					// first and the last. Example: "\nStone ID : A1\n" becomes "Stone ID : A1".
					sendIntent.putExtra(Intent.EXTRA_TEXT, text.substring(1, text.length() - 1));
					clearSelection();
					startActivity(Intent.createChooser(sendIntent, "Share via"));
				} else if (choice == R.id.video) {
					CallSoap.DisplayAlert(CONTEXT, "Sorry no video link(s) available for selected stone(s) to share!");
				} else if (choice == R.id.image) {
					CallSoap.DisplayAlert(CONTEXT, "Sorry no image(s) available for selected stone(s) to share!");
				} else if (choice == R.id.sharecerti) {
					CallSoap.DisplayAlert(CONTEXT, "Sorry no pdf link(s) available for selected stone(s) to share!");
				}
			}
		});
	}

	/*Check For Valid Email ID: each comma-separated address must match*/
	Boolean checkEmail(String email) {
		for (String address : email.split(",")) {
			if (!Patterns.EMAIL_ADDRESS.matcher(address.trim()).matches())
				return false;
		}
		return true;
	}

	/**
	 * Left Side Slider Menu Handling: the button's tag (1..22) picks the screen; 12 logs out.
	 */
	View.OnClickListener menuListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The selection is cleared before any navigation or logout prompt.
			clearSelection();
			int button = Integer.parseInt(v.getTag().toString().trim());
			if (button == 12) {
				new AlertDialog.Builder(CONTEXT).setTitle("Shairu Gems").setMessage("Are you sure to Logout ?")
						.setNegativeButton("No", null)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								logout();
							}
						}).show();
			} else {
				// The tag minus 1 indexes MENU, so tag 7 reopens this same screen. Tag 3
				// (PairSearchActivity) is started with FLAG_ACTIVITY_NEW_TASK.
				Intent intent = new Intent(CONTEXT, MENU[button - 1]);
				if (button == 3)
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	};

	void logout() {
		// Removes only the token, user and admin flag; IsEmp and IsGuest stay in UserLogin.
		SharedPreferences.Editor editor = getSharedPreferences("UserLogin", MODE_PRIVATE).edit();
		editor.remove("TokenID");
		editor.remove("User");
		editor.remove("IsAdmin");
		editor.commit();
		Intent intent = new Intent(CONTEXT, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Static because RevisedPriceAdapter sets the select-all state; it lives in the button's
	 * selected flag, with the icon kept in step.
	 */
	static void setAll(Boolean set) {
		// The select-all state lives in the button's selected flag, which the select-all click
		// reads to decide its next state.
		selectall.setSelected(set);
		selectall.setImageResource(set ? R.drawable.chkbox : R.drawable.unchkbox);
	}

	/**
	 * Shows the count of checked stones and hides the badge when none are checked.
	 */
	static void updateValue() {
		// Shown only while at least one stone is checked.
		selection_count.setText(String.valueOf(RevisedPriceAdapter.getSelected()));
		selection_count.setVisibility(RevisedPriceAdapter.getSelected() != 0 ? View.VISIBLE : View.GONE);
	}

	public Boolean isNetworkAvailable() {
		// getActiveNetworkInfo returns null when no network is active.
		NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key opens the same dialog as the option button; the key still goes on
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU)
			optionMenuDialog.show();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * So the screen is left only through the side menu or an action that starts another screen.
	 */
	@Override
	public void onBackPressed() {
		// Do Nothing
	}
}
