/*
 * Shows a quick-search grid. On creation it fetches two XML responses through CallSoap with the
 * saved token, fills color, purity and pointer lists plus one map per result row, and binds them
 * to header lists and a result list whose rows are horizontal TwoWayViews. Tapping a nonzero cell
 * reads that cell's "colorSr,puritySr,pointer" tag, runs a second request and shows a dialog table
 * of toggle buttons; the selected codes are handed to FinalQuickActivity. The menu button and the
 * drag listener share sliderOpen to drive the side drawer. Any Error element in a response clears
 * the login keys and returns to LoginActivity.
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
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.lucasr.twowayview.TwoWayView;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class QuickActivity extends Activity {

	/**
	 * Pointer names from the pointer response, in document order with duplicates kept. They fix
	 * the column order everywhere: cell j of every row and header cell j both belong to
	 * pointer_list.get(j). The list is filled on the background thread and read on the UI thread
	 * only after onPostExecute.
	 */
	private ArrayList<String> pointer_list = new ArrayList<String>();
	/**
	 * Distinct trimmed Color texts in first-seen order; a repeated color is skipped by the
	 * contains check during parsing.
	 */
	private ArrayList<String> color_list = new ArrayList<String>();
	/**
	 * Purity texts in document order; unlike colors, duplicates are kept.
	 */
	private ArrayList<String> purity_list = new ArrayList<String>();
	/**
	 * Built in onPostExecute, one list per entry of rowMaps at the same index, each exactly
	 * pointer_list.size() long, with "0" where the row has no value for a pointer.
	 */
	private ArrayList<ArrayList<String>> row_list = new ArrayList<ArrayList<String>>();
	/**
	 * The initial load task. The sub-search cancels it when its own request fails or its timeout
	 * alert is acknowledged.
	 */
	private longOperation loadTask;
	private TwoWayView pointer_listview;
	private ListView color_listview;
	private ListView purity_listview;
	private HorizontalScrollView item_bar;
	private ScrollView parent_scrollview;
	private ListView result_list;
	/**
	 * Set from the TokenID preference inside the load task and reused by every sub-search request;
	 * it stays null if the load never ran because no network was available.
	 */
	private String token;
	private SharedPreferences prefs;
	private LinearLayout main_layout;
	private SlidingDrawer slider;
	private MyLayout quickLayout;
	/**
	 * 0 while the drawer is closed, 1 while it is open; read by the content drag listener to
	 * decide whether to handle touches at all.
	 */
	int sliderOpen = 0;
	private Button menu_home,menu_stoneSearch,menu_pairSearch,menu_quick,menu_cart,menu_orderh,menu_revise,menu_recent,menu_trade,menu_about,menu_contact,menu_logout,menu_holdtrans,menu_reltrans,menu_publishmsg,menu_manageuser,menu_manageprofile,menu_managepass,menu_upcoming,menu_ptrace,menu_calendar,menu_media;
	private TextView menu_title;
	/**
	 * The activity itself, used as the context for dialogs, inflaters and intents, including
	 * inside the anonymous listeners.
	 */
	Context CONTEXT=this;
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_quick);
		// permitAll lifts the thread policy, so StrictMode does not flag disk or network work done
		// on the main thread on API levels above 9.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		quickLayout=(MyLayout) findViewById(R.id.quicksearch_layout);
		// Intercept mode must mirror sliderOpen. Every place that changes sliderOpen calls
		// setA right after.
		MyLayout.setA(sliderOpen);
		main_layout=(LinearLayout)findViewById(R.id.quick_main_layout);
		ImageButton btn_menu=(ImageButton)findViewById(R.id.quick_menu_button);
		pointer_listview = (TwoWayView) findViewById(R.id.pointer_listview);
		color_listview = (ListView) findViewById(R.id.color_listview);
		purity_listview = (ListView) findViewById(R.id.purity_listview);
		item_bar = (HorizontalScrollView) findViewById(R.id.item_bar);
		parent_scrollview = (ScrollView) findViewById(R.id.parent_scrollview);
		result_list = (ListView) findViewById(R.id.quick_list);
		// With no divider the result rows sit directly on each other, so each row's height is only
		// the value set in QuickSearchRowAdapter.
		result_list.setDividerHeight(0);
		slider=(SlidingDrawer)findViewById(R.id.quicksearch_navigation);
		// Each touch on the result list hands interception back to the parent and returns false,
		// so the list still scrolls itself. The scroll listener is added once, guarded by the
		// flag, and its body is empty.
		result_list.setOnTouchListener(new View.OnTouchListener() {	
			private boolean scrollListenerAdded;
			@SuppressLint("ClickableViewAccessibility")
			@Override
		 public boolean onTouch(View v, MotionEvent event) {
			   // Passing false undoes any earlier true set by item_bar, letting the parent
			   // ScrollView take vertical drags again.
			   v.getParent().requestDisallowInterceptTouchEvent(false);
			   if(!scrollListenerAdded && v.getViewTreeObserver().isAlive()){
				   scrollListenerAdded = true;
		    	   v.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				
				@Override
				public void onScrollChanged() {
				}
			});
			   }
		     return false;
		 }
		});
		pointer_listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				   v.getParent().requestDisallowInterceptTouchEvent(false);

			     return false;
			}
		});
		parent_scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				   v.getParent().requestDisallowInterceptTouchEvent(false);

			     return false;
			}
		});
		// Passing true stops the parent vertical ScrollView from stealing horizontal drags on the
		// item bar. onTouch runs for every event, so the flag makes sure the scroll listener is
		// registered only once per view tree observer.
		item_bar.setOnTouchListener(new View.OnTouchListener() {
			private boolean scrollListenerAdded;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				   v.getParent().requestDisallowInterceptTouchEvent(true);
				  if(!scrollListenerAdded && v.getViewTreeObserver().isAlive()){
					  scrollListenerAdded = true;
					  v.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
						
						@Override
						public void onScrollChanged() {
							// keep the pointer header in step with the horizontal scroll
							 pointer_listview.scrollTo(item_bar.getScrollX(), 0);
						}
					});
				  }

			     return false;
			}
		});
		
		// When opening, the content is shifted right by the drawer width so it moves aside instead
		// of being covered; closing puts it back at x = 0.
		btn_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(slider.isOpened())
				{
					slider.close();
					sliderOpen=0;
					quickLayout.setX(0.0f);
					MyLayout.setA(sliderOpen);
				}
				else
				{
					slider.open();
					sliderOpen=1;
					quickLayout.setX(slider.getWidth());
					MyLayout.setA(sliderOpen);
					
				}
				
			}
		});
		// Drag on the shifted content while the drawer is open. Example: down at rawX 300 with x =
		// 250 gives dx = -50 and xpos = 250. A move to 200 sets x to 150; a move to 320 would give
		// 270 > 250 and is ignored. On release the view snaps closed below xpos/2 (125) or back
		// open otherwise.
		quickLayout.setOnTouchListener(new View.OnTouchListener() {

			private float startX,endX;
			float xpos,dx;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When the drawer is closed, false is returned so touches reach the child views
				// normally.
				if(sliderOpen==1)
				{
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// dx is the gap between the view's left edge and the finger, so the view
					// follows the finger's movement without jumping to its position.
					dx = v.getX() - event.getRawX();
					startX=event.getRawX();
					xpos=quickLayout.getX();
					return true;
				
				case MotionEvent.ACTION_MOVE:
					// Clamps the drag: the content never moves past its open position or left of
					// zero; out-of-range moves are consumed but ignored.
					if(event.getRawX() + dx > xpos || event.getRawX()+dx <0.0f)
		            {
						return true;
		            }
					v.setX(event.getRawX() + dx);
					return true;
				
				case MotionEvent.ACTION_UP:
					endX=event.getRawX();
					// A release less than 5 px from the press counts as a tap on the content and
					// always closes the drawer.
					if(Math.abs(startX-endX)<5)
					{
					    slider.close();
					    quickLayout.setX(0.0f);
						sliderOpen=0;
						MyLayout.setA(sliderOpen);
					}
					else
					{
					if(event.getRawX()+dx < xpos/2.0f)
					{
						slider.close();
						quickLayout.setX(0.0f);
						sliderOpen=0;
						MyLayout.setA(sliderOpen);
						
					}
					else
					{
						slider.open();
						quickLayout.setX(xpos);
						sliderOpen=1;
						MyLayout.setA(sliderOpen);
					}
					}
					// Release falls through to the final return false after the drawer state is
					// updated.
					break;

				default:
					return false;
				}
				}
				else
				{
					return false;
				}
				return false;
			}
		});
		
		menu_title=(TextView)findViewById(R.id.quick_user);
		menu_home=(Button)findViewById(R.id.quick_menu_home);
		menu_stoneSearch=(Button)findViewById(R.id.quick_menu_ss);
		menu_pairSearch=(Button)findViewById(R.id.quick_menu_ps);
		menu_quick=(Button)findViewById(R.id.quick_menu_qs);
		menu_cart=(Button)findViewById(R.id.quick_menu_mycart);
		menu_orderh=(Button)findViewById(R.id.quick_menu_ohistory);
		menu_revise=(Button)findViewById(R.id.quick_menu_rp);
		menu_recent=(Button)findViewById(R.id.quick_menu_rs);
		menu_trade=(Button)findViewById(R.id.quick_menu_tradeshow);
		menu_about=(Button)findViewById(R.id.quick_menu_atg);
		menu_contact=(Button)findViewById(R.id.quick_menu_contact);
		menu_logout=(Button)findViewById(R.id.quick_menu_logout);
		menu_holdtrans=(Button)findViewById(R.id.quick_menu_holdtrans);
		menu_reltrans=(Button)findViewById(R.id.quick_menu_reltrans);
		menu_publishmsg=(Button)findViewById(R.id.quick_menu_publushmsg);
		menu_manageuser=(Button)findViewById(R.id.quick_menu_manageuser);
		menu_manageprofile=(Button)findViewById(R.id.quick_menu_manageprofile);
		menu_managepass=(Button)findViewById(R.id.quick_menu_managepass);
		menu_upcoming=(Button)findViewById(R.id.quick_menu_upcoming);
		menu_ptrace=(Button)findViewById(R.id.quick_menu_ptrace);
		menu_calendar=(Button)findViewById(R.id.quick_menu_calendar);
		menu_media=(Button)findViewById(R.id.quick_menu_media);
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
		// The UserLogin preferences hold the login keys read here (User, IsAdmin, IsEmp, IsGuest)
		// and TokenID, which is read by the load task.
		prefs=getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
		menu_title.setText("Hello," + prefs.getString("User", null));
		// The role checks run in order admin, employee, guest, each comparing its flag
		// case-insensitively to "1", and later ones override earlier ones. Example: with both
		// IsAdmin and IsEmp set to "1", manage user, publish and trace end up hidden.
		if(prefs.getString("IsAdmin", null)!=null && prefs.getString("IsAdmin", null).equalsIgnoreCase("1"))
		{
			menu_holdtrans.setVisibility(View.VISIBLE);
			menu_reltrans.setVisibility(View.VISIBLE);
			menu_publishmsg.setVisibility(View.VISIBLE);
			menu_manageuser.setVisibility(View.VISIBLE);
			menu_ptrace.setVisibility(View.VISIBLE);
		}
		if(prefs.getString("IsEmp", null)!=null && prefs.getString("IsEmp", null).equalsIgnoreCase("1"))
		{
			menu_manageuser.setVisibility(View.GONE);
			menu_holdtrans.setVisibility(View.VISIBLE);
			menu_reltrans.setVisibility(View.VISIBLE);
			menu_publishmsg.setVisibility(View.GONE);
			menu_ptrace.setVisibility(View.GONE);
		}
		if(prefs.getString("IsGuest", null)!=null && prefs.getString("IsGuest", null).equalsIgnoreCase("1"))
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
		// The task runs only when a network is connected. Otherwise only a toast appears,
		// onPreExecute never runs, and main_layout keeps its layout visibility with empty lists.
		loadTask = new longOperation();
		if (isNetworkAvailable()) {
			loadTask.execute();
		} else {
			Toast.makeText(CONTEXT , "Internet is not available",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Back press is swallowed on this screen, so leaving it goes through the menu or the logout
	 * flow.
	 */
	@Override
	public void onBackPressed() {
		
	}

	/**
	 * Scales by xdpi / 160 (DENSITY_DEFAULT) rather than by the display density. Example: xdpi 320
	 * turns 50 dp into 100 px.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	/**
	 * Color cells share the color list's current height evenly. Example: 600 px and 6 colors give
	 * 600/6 - 1 = 99 px per cell. It is only bound when color_list is non-empty, so the division
	 * never sees a zero count.
	 */
	class ColorAdapter extends BaseAdapter {
		ArrayList<String> items;
		LayoutInflater inflater = getLayoutInflater();

		public ColorAdapter(ArrayList<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		class ViewHolder {
			TextView tv;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Holder pattern: the TextView is looked up once when the row is inflated and stored
			// in the tag, so recycled views reuse it.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.simple_list_item_1, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setHeight((color_listview.getHeight() / items.size())-1);
			holder.tv.setText(items.get(pos));
			return convertView;
		}

	}
	/**
	 * Purity cells have a fixed 50 dp height; onPostExecute then sizes the whole purity list to
	 * the sum of these.
	 */
	class ClarityAdapter extends BaseAdapter {
		ArrayList<String> items;
		LayoutInflater inflater = getLayoutInflater();

		public ClarityAdapter(ArrayList<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		class ViewHolder {
			TextView tv;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.simple_list_item_1, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setHeight((dpToPx(50)));
			holder.tv.setText(items.get(pos));
			return convertView;
		}

	}
	/**
	 * Pointer header cells are 50 dp wide, the same width as result cells, so header columns line
	 * up with row columns.
	 */
	class PointerAdapter extends BaseAdapter {
		ArrayList<String> items;
		LayoutInflater inflater = getLayoutInflater();

		public PointerAdapter(ArrayList<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		class ViewHolder {
			TextView tv;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.simple_list_item_1, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setWidth((dpToPx(50)));
			holder.tv.setTextSize(14);
			String text=items.get(pos);
			// Only a name with exactly one hyphen is stacked: "10-20" shows as "10", "-", "20" on
			// three lines. split drops trailing empty strings, so "10-" yields one part and is
			// shown unchanged, as are names with two or more hyphens.
			if(text.split("-").length==2)
			{
				holder.tv.setText(text.split("-")[0]+"\n-\n"+text.split("-")[1]);
			}
			else
			{
			holder.tv.setText(items.get(pos));
			}
			return convertView;
		}

	}
	/**
	 * Renders each result row as its own horizontal TwoWayView. row_list and rowMaps are read in
	 * parallel by position, and a new CellAdapter is created on every bind.
	 */
	class QuickSearchRowAdapter extends BaseAdapter {
		ArrayList<ArrayList<String>> items;
		ArrayList<HashMap<String, String>> mapitems;
		LayoutInflater inflater = getLayoutInflater();

		public QuickSearchRowAdapter(ArrayList<ArrayList<String>> items,
				ArrayList<HashMap<String, String>> mapitems) {
			this.items = items;
			this.mapitems = mapitems;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		class ViewHolder {
			TwoWayView qrow;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.newquicksearchrow, null);
				holder = new ViewHolder();
				holder.qrow = (TwoWayView) convertView
						.findViewById(R.id.quicksearch_row);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.qrow.setClickable(false);
			holder.qrow.setScrollContainer(false);
			CellAdapter adapter = new CellAdapter(items.get(pos), mapitems.get(pos));
			holder.qrow.setAdapter(adapter);
			TwoWayView listItem = holder.qrow;
			int totalWidth = 0;
			// measure(0, 0) passes UNSPECIFIED specs, giving each cell its natural size. The
			// widths are summed so the row is as wide as all its cells, matching the pointer
			// header.
			for (int j = 0; j < adapter.getCount(); j++) {
				View mView = adapter.getView(j, null, listItem);
				mView.measure(0, 0);
				totalWidth += mView.getMeasuredWidth();
			}
			ViewGroup.LayoutParams params = holder.qrow.getLayoutParams();
			params.width = totalWidth;
			// Row height matches the color cells. Example: a 600 px color list with 6 rows gives
			// 100 px per row.
			params.height = (color_listview.getHeight() / items.size() );
			holder.qrow.setLayoutParams(params);
			holder.qrow.requestLayout();
			return convertView;
		}

	}

	/**
	 * Shows one value per pointer column. A value of "0" shows "-" and gets no click listener; any
	 * other value is clickable and routed to subMenu.
	 */
	class CellAdapter extends BaseAdapter {
		ArrayList<String> items;
		HashMap<String, String> mapitems;
		LayoutInflater inflater = getLayoutInflater();

		public CellAdapter(ArrayList<String> items, HashMap<String, String> mapitems) {
			this.items = items;
			this.mapitems = mapitems;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		class ViewHolder {
			TextView tv;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.simple_list_item_1, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setWidth(dpToPx(50));
					if (items.get(pos).equalsIgnoreCase("0")) {
						holder.tv.setText("-");
					} else {
						holder.tv.setText(items.get(pos));
						holder.tv.setOnClickListener(subMenu);
					}
					// The tag is "col_grp_sr,purity_grp_sr,pointerName", split on commas in
					// subMenu, so none of the three parts may contain a comma. pos indexes
					// pointer_list because each row has one entry per pointer.
					holder.tv.setTag((String)mapitems.get("col_grp_sr") +","+ (String) mapitems.get("purity_grp_sr")+","+(String)pointer_list.get(pos));
			return convertView;
		}

	}

	/**
	 * Initial load. onPreExecute shows a non-cancellable progress dialog and hides the main
	 * layout; doInBackground fills the activity's lists and rowMaps; onPostExecute binds or
	 * reports. The result string is "RequestTimeout", "ConnectionTimeOut" or "".
	 */
	class longOperation extends AsyncTask<Void, Void, String> {
		ProgressDialog pdLoading = new ProgressDialog(CONTEXT);
		NodeList errorNodes = null;
		private ArrayList<HashMap<String, String>> rowMaps;

		@Override
		protected String doInBackground(Void... params) {
			CallSoap soap = new CallSoap();
			InputStream quickSearchStream, pointerStream;
			// Connectivity is checked again here. If it has dropped, "" is returned with nothing
			// parsed, so onPostExecute finds rowMaps null and shows the no-result alert.
			prefs = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
			if (isNetworkAvailable()) {
				token = prefs.getString("TokenID", null);
				
				try {
					// Both requests complete before any parsing, and the same builder is reused
					// for the two documents.
					quickSearchStream = soap.GetQuickSearch(token);
					pointerStream = soap.GetPointerList(token);
					DocumentBuilderFactory fac = DocumentBuilderFactory
							.newInstance();
					fac.setIgnoringElementContentWhitespace(true);
					DocumentBuilder builder = fac.newDocumentBuilder();
					Document quickDoc = builder.parse(quickSearchStream);
					Document pointerDoc = builder.parse(pointerStream);
					quickDoc.getDocumentElement().normalize();
					pointerDoc.getDocumentElement().normalize();
					// Only the quick-search document is checked for Error elements; a non-empty
					// list sends the user back to login in onPostExecute.
					errorNodes = quickDoc.getElementsByTagName("Error");
					NodeList quickSearchList = quickDoc.getElementsByTagName("Table");
					NodeList colorNodes = quickDoc.getElementsByTagName("Color");
					NodeList purityNodes =quickDoc.getElementsByTagName("Purity");
					NodeList pointerNodes = pointerDoc.getElementsByTagName("Pointer");
					if(colorNodes != null && colorNodes.getLength()>0){
						for (int i = 0; i < colorNodes.getLength(); i++) {
							String color=colorNodes.item(i).getTextContent().toString().trim();
							if(!color_list.contains(color)){
								color_list.add(color);
							}
						}
					}
					if(purityNodes != null && purityNodes.getLength()>0){
						for (int i = 0; i < purityNodes.getLength(); i++) {
							String purity=purityNodes.item(i).getTextContent().toString().trim();
						    purity_list.add(purity);
						}
					}
					// Pointer texts are trimmed because they are later joined into "p_" keys and
					// compared with row element names.
					if (pointerNodes.getLength() != 0) {

						for (int i = 0; i < pointerNodes.getLength(); i++) {
							pointer_list.add(pointerNodes.item(i)
									.getTextContent().trim());
						}

					}
					// rowMaps stays null when the response has no Table elements; onPostExecute
					// treats that as no results.
					if (quickSearchList.getLength() != 0) {
						rowMaps = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < quickSearchList.getLength(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							NodeList child_nodes = quickSearchList.item(i)
									.getChildNodes();
							for (int j = 0; j < child_nodes.getLength(); j++) {
								// Skipping "#text" nodes drops the whitespace between elements, so
								// the map holds only element children as name to trimmed text.
								// Example: a Table with children col_grp_sr = 3 and p_A = 12
								// becomes {col_grp_sr=3, p_A=12}.
								if (!("#text").equals(child_nodes.item(j)
										.getNodeName())) {
									map.put(child_nodes.item(j).getNodeName()
											.trim(), child_nodes.item(j)
											.getTextContent().trim());
								}
							}
							rowMaps.add(map);
						}
					}
				} catch (SocketTimeoutException e) {
					return "RequestTimeout";
				} catch (ConnectTimeoutException e) {
					return "ConnectionTimeOut";
				}
				catch(Exception e){
					return "RequestTimeout";
				}

			}
			return "";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdLoading.setTitle("Stone Market");
			pdLoading.setMessage("Please Wait...");
			pdLoading.setCancelable(false);
			pdLoading.show();
			// The grid stays hidden until data is bound, so no half-filled lists are shown during
			// loading.
			main_layout.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onPostExecute(String result) {
			// On either timeout result the main layout stays hidden; the alert's OK button only
			// dismisses it.
			if (result.equals("RequestTimeout")) {

				pdLoading.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						CONTEXT);
				LayoutInflater inflater = LayoutInflater.from(CONTEXT);
				View alert = inflater.inflate(R.layout.simplealert, null);
				TextView alert_text = (TextView) alert
						.findViewById(R.id.alert_message);
				Button btn_ok = (Button) alert
						.findViewById(R.id.alert_ok);
				alert_text
						.setText("Request Time Out.\nPlease Try Again Later.");
				final AlertDialog alertDialog = builder.create();
				alertDialog.setCancelable(false);
				alertDialog.setView(alert, 10, 10, 10, 10);
				btn_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				alertDialog.show();
			} else if (result.equalsIgnoreCase("ConnectionTimeOut")) {
				pdLoading.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						CONTEXT);
				LayoutInflater inflater = LayoutInflater.from(CONTEXT);
				View alert = inflater.inflate(R.layout.simplealert, null);
				TextView alert_text = (TextView) alert
						.findViewById(R.id.alert_message);
				Button btn_ok = (Button) alert
						.findViewById(R.id.alert_ok);
				alert_text
						.setText("Could Not Connect To Server.\nPlease Try Again Later.");
				final AlertDialog alertDialog = builder.create();
				alertDialog.setCancelable(false);
				alertDialog.setView(alert, 10, 10, 10, 10);
				btn_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				alertDialog.show();
			} else {
				// Only reached on a "" result. Logout removes TokenID, User and IsAdmin, keeps
				// IsEmp and IsGuest, and opens login with CLEAR_TOP.
				if (errorNodes != null && errorNodes.getLength() != 0) {
					pdLoading.dismiss();
					Intent loginActivity = new Intent(CONTEXT,
							LoginActivity.class);
					loginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					SharedPreferences sharedpreferences = getSharedPreferences(
							"UserLogin", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.remove("TokenID");
					editor.remove("User");
					editor.remove("IsAdmin");			
					editor.commit();
					startActivity(loginActivity);
				} else {
					// Sizes the purity list to show every item without scrolling: the sum of
					// measured heights plus dividers between items. Example: 4 items of 100 px
					// with a 1 px divider give 400 + 3 = 403 px. The color and result lists are
					// then asked to lay out again.
					if(purity_list.size()!=0)
					{					
						ClarityAdapter adapter = new ClarityAdapter(purity_list);
						purity_listview.setAdapter(adapter);
						ListView listItem = purity_listview;
						int totalHeight = 0;
						for (int j = 0; j < adapter.getCount(); j++) {
							View mView = adapter.getView(j, null, listItem);
							mView.measure(0, 0);
							totalHeight += mView.getMeasuredHeight();
						}
					    ViewGroup.LayoutParams params = purity_listview.getLayoutParams();
						params.height = totalHeight + (purity_listview.getDividerHeight() * (adapter.getCount() - 1));
						purity_listview.setLayoutParams(params);
						purity_listview.requestLayout();
						color_listview.requestLayout();
						result_list.requestLayout();
					}
					if (color_list.size() != 0) {
						ColorAdapter adapter = new ColorAdapter(color_list);
						color_listview.setAdapter(adapter);
					}
					// The header width is the sum of the pointer cell widths, so it can be
					// scrolled by item_bar in step with the rows.
					if (pointer_list.size() != 0) {
						PointerAdapter adapter = new PointerAdapter(pointer_list);
						pointer_listview.setAdapter(adapter);
						TwoWayView listItem = pointer_listview;
						int totalWidth = 0;
						for (int j = 0; j < adapter.getCount(); j++) {
							View mView = adapter.getView(j, null, listItem);
							mView.measure(0, 0);
							totalWidth += mView.getMeasuredWidth();
						}
						ViewGroup.LayoutParams params = pointer_listview.getLayoutParams();
						params.width = totalWidth;
						pointer_listview.setLayoutParams(params);
						pointer_listview.requestLayout();
					}
					// Each row map is turned into a list ordered by pointer_list, reading key "p_"
					// + pointer. Example: pointers [A, B] and map {p_A=5} give ["5", "0"], and
					// CellAdapter then shows "5" and "-".
					if (rowMaps != null && rowMaps.size() != 0) {
											
						for (int i = 0; i < rowMaps.size(); i++) {
							ArrayList<String> temprow = new ArrayList<String>();
							HashMap<String, String> map = rowMaps.get(i);
							for (int j = 0; j < pointer_list.size(); j++) {
								if (map.containsKey("p_"
										+ (String) pointer_list.get(j))) {
									temprow.add((String) map.get("p_"
											+ (String) pointer_list.get(j)));
								} else {
									temprow.add("0");
								}
							}
							row_list.add(temprow);
						}

						if (row_list.size() > 0) {
							QuickSearchRowAdapter adapter = new QuickSearchRowAdapter(row_list,rowMaps);
							result_list.setAdapter(adapter);
						}
						// The layout is shown only on this path; when rowMaps is null or empty the
						// "No Quick Search Found" alert appears and the grid stays hidden.
						main_layout.setVisibility(View.VISIBLE);
						pdLoading.dismiss();
					} else {
						pdLoading.dismiss();
						AlertDialog.Builder builder = new AlertDialog.Builder(
								CONTEXT);
						LayoutInflater inflater = LayoutInflater.from(CONTEXT);
						View alert = inflater.inflate(R.layout.simplealert, null);
						TextView alert_text = (TextView) alert
								.findViewById(R.id.alert_message);
						Button btn_ok = (Button) alert
								.findViewById(R.id.alert_ok);
						alert_text
								.setText("No Quick Search Found");
						final AlertDialog alertDialog = builder.create();
						alertDialog.setCancelable(false);
						alertDialog.setView(alert, 10, 10, 10, 10);
						btn_ok.setOnClickListener(new View.OnClickListener() {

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

	/**
	 * True only when an active network exists and reports itself connected; a null active network
	 * gives false.
	 */
	public Boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Shared by all clickable cells. values, heads and sublist are fields of this single listener,
	 * so each click's task overwrites them; values is filled from the tapped cell's tag in
	 * onPreExecute, before the request runs.
	 */
	View.OnClickListener subMenu = new View.OnClickListener() {

		String[] values;
		ArrayList<String> heads;
		private ArrayList<HashMap<String, String>> sublist;

		@Override
		public void onClick(final View v) {
			new AsyncTask<Void, Void, String>() {
				NodeList errorNodes = null;
				ProgressDialog progressDialog;

				@Override
				protected String doInBackground(Void... arg0) {
					CallSoap soap = new CallSoap();
					InputStream instream;
					try {
						// values holds the color group, purity group and pointer name taken from
						// the cell tag; token is the one saved by the initial load.
						instream = soap.GetSubQuickSearch(values[0], values[1],
								values[2], token);
						DocumentBuilderFactory dbf = DocumentBuilderFactory
								.newInstance();
						dbf.setIgnoringElementContentWhitespace(true);
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document document = db.parse(instream);
						document.getDocumentElement().normalize();
						errorNodes = document.getElementsByTagName("Error");
						// Column headings come from the name attribute of schema elements, in
						// schema order, leaving out the container names and the Is_Header,
						// Is_Fancy, Color_Sr and Shape_Color fields. Each remaining name is also
						// the key of that column's value in every row map.
						NodeList head = document.getElementsByTagName("xs:element");
						ArrayList<String> columns = new ArrayList<String>();
						heads = columns;

						for (int h = 0; h < head.getLength(); h++) {
							String colEl = head.item(h).getAttributes()
									.getNamedItem("name").getNodeValue();
							if ((!colEl.equals("NewDataSet"))
									&& (!colEl.equals("Table"))
									&& (!colEl.equals("Is_Header"))
									&& (!colEl.equals("Is_Fancy"))
									&& (!colEl.equals("Color_Sr"))
									&& (!colEl.equals("Shape_Color"))) {
								columns.add(colEl);
							}

						}
						// Rows are parsed like the main load: one map per Table element, keyed by
						// child element name.
						NodeList list = document.getElementsByTagName("Table");
						if (list.getLength() != 0) {
							ArrayList<HashMap<String, String>> tableRows = new ArrayList<HashMap<String, String>>();
							sublist = tableRows;
							for (int i = 0; i < list.getLength(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								NodeList child_nodes = list.item(i)
										.getChildNodes();
								for (int j = 0; j < child_nodes
										.getLength(); j++) {
									if (!("#text").equals(child_nodes.item(j)
											.getNodeName())) {
										map.put(child_nodes.item(j)
												.getNodeName().trim(),
												child_nodes.item(j)
														.getTextContent()
														.trim());
									}
								}
								tableRows.add(map);
							}
							progressDialog.dismiss();
						} else {
							progressDialog.dismiss();
							// "NoResult" is returned when the response has no Table rows;
							// onPostExecute then shows a simple "No Result Found" dialog.
							return "NoResult";
						}

					} catch (SocketTimeoutException e) {
						progressDialog.dismiss();
						return "RequestTimeout";
					} catch (ConnectTimeoutException e) {
						progressDialog.dismiss();
						return "ConnectionTimeOut";
					} catch (Exception e) {
						progressDialog.dismiss();
						// Besides being reported as a timeout, a generic failure also cancels the
						// initial load task.
						loadTask.cancel(true);
						return "RequestTimeout";
					}

					return "";
				}

				@Override
				protected void onPreExecute() {
					// The dialog is created here on the UI thread, before doInBackground runs, so
					// every path there has a dialog to dismiss.
					progressDialog = new ProgressDialog(QuickActivity.this);
					progressDialog.setMessage("Please wait...");
					progressDialog.setTitle("Stone Market");
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					super.onPreExecute();
					// The tag must hold three comma-separated parts, because values[0] to
					// values[2] are read later.
					String temp = v.getTag().toString();
					String[] te = temp.split(",");
					values = te;
				}

				@Override
				protected void onPostExecute(String result) {
					// In this branch the OK button both dismisses the alert and cancels the
					// initial load task.
					if (result.equals("RequestTimeout")) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								QuickActivity.this);
						LayoutInflater inflater = LayoutInflater
								.from(QuickActivity.this);
						View alert = inflater.inflate(R.layout.simplealert,
								null);
						TextView alert_text = (TextView) alert
								.findViewById(R.id.alert_message);
						Button btn_ok = (Button) alert
								.findViewById(R.id.alert_ok);
						alert_text
								.setText("Request Time Out.\nPlease Try Again Later.");
						final AlertDialog alertDialog = builder.create();
						alertDialog.setCanceledOnTouchOutside(false);
						alertDialog.setView(alert, 10, 10, 10, 10);
						btn_ok.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								loadTask.cancel(true);
							}
						});
						alertDialog.show();
					} else if (result.equalsIgnoreCase("ConnectionTimeOut")) {
						progressDialog.dismiss();
						AlertDialog.Builder builder = new AlertDialog.Builder(
								CONTEXT);
						LayoutInflater inflater = LayoutInflater.from(CONTEXT);
						View alert = inflater.inflate(R.layout.simplealert,
								null);
						TextView alert_text = (TextView) alert
								.findViewById(R.id.alert_message);
						Button btn_ok = (Button) alert
								.findViewById(R.id.alert_ok);
						alert_text
								.setText("Could Not Connect To Server.\nPlease Try Again Later.");
						final AlertDialog alertDialog = builder.create();
						alertDialog.setCancelable(false);
						alertDialog.setView(alert, 10, 10, 10, 10);
						btn_ok.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});
						alertDialog.show();
					} else {
						// An Error element in the sub-search response logs out the same way as the
						// initial load, removing the same three keys.
						if (errorNodes != null && errorNodes.getLength() != 0) {
							progressDialog.dismiss();
							Intent loginActivity = new Intent(CONTEXT,
									LoginActivity.class);
							loginActivity
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							SharedPreferences sharedpreferences = getSharedPreferences(
									"UserLogin", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedpreferences
									.edit();
							editor.remove("TokenID");
							editor.remove("User");
							editor.remove("IsAdmin");
							editor.commit();
							startActivity(loginActivity);
						} else if (result.equals("NoResult")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									CONTEXT);
							builder.setTitle("Stone Market");
							builder.setMessage("No Result Found");
							builder.setPositiveButton("OK", null).show();
						} else {
							// The pointer name from the tag becomes the dialog's heading.
							showSubQuickSearch(heads, sublist, values[2]);

						}
					}

				}
			}.execute();
		}
	};

	/**
	 * Builds the sub-search dialog as a table. Rows with Is_Header "1" show the label and the
	 * headings; other rows show the label and one cell per heading. Each row map must contain
	 * Is_Header and Shape_Color, and selectable rows also Is_Fancy.
	 */
	void showSubQuickSearch(final ArrayList<String> headings,
			final ArrayList<HashMap<String, String>> data, final String pointer_name) {
		
		// Holds the selected cells as "fancy:color:heading" strings. It is final so every toggle
		// listener and the Search button share one list for this dialog.
		final ArrayList<String> selected_code_pointer=new ArrayList<String>();
		LayoutInflater inflate = LayoutInflater.from(CONTEXT);
		View sub_view = inflate.inflate(R.layout.subquickalert, null);
		final LinearLayout layout = (LinearLayout) sub_view
				.findViewById(R.id.subquick_layout);
		TextView pointerName = (TextView) sub_view
				.findViewById(R.id.subquick_pointer);
		pointerName.setText(pointer_name);
		TableLayout tLayout = new TableLayout(CONTEXT);
		tLayout.setGravity(Gravity.CENTER);
		for (int i = 0; i < data.size(); i++) {
			final HashMap<String, String> tempMap = data.get(i);
			TableRow tRow = new TableRow(CONTEXT);
			TableLayout.LayoutParams params= new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.setMargins(0, 0, 0, 5);
			tRow.setGravity(Gravity.CENTER);
			tRow.setLayoutParams(params);
			if (tempMap.get("Is_Header").equals("1")) {
				TextView color = new TextView(CONTEXT);
				color.setText(tempMap.get("Shape_Color"));
				color.setTextSize(12);
				color.setGravity(Gravity.CENTER);
				tRow.addView(color);

				for (int k = 0; k < headings.size(); k++) {
					TextView tv = new TextView(CONTEXT);
					tv.setGravity(Gravity.CENTER);
					tv.setText(headings.get(k));
						tv.setTextSize(13);						
					tRow.addView(tv);
					
		// addView gives the TextView TableRow layout params, which extend MarginLayoutParams, so
		// the cast works and the 5 px right margin applies once laid out.
		ViewGroup.MarginLayoutParams p= (ViewGroup.MarginLayoutParams)tv.getLayoutParams();
			        p.setMargins(00, 0, 5, 0);
					
				}
			} else {
				TextView color = new TextView(CONTEXT);
				color.setText(tempMap.get("Shape_Color"));
				color.setTextSize(12);
				color.setGravity(Gravity.CENTER);
				tRow.addView(color);

				for (int k = 0; k < headings.size(); k++) {
					final String header = headings.get(k);
					final String tempVal = tempMap.get(header);
					// The Total column and the TOTAL row are shown as plain text and cannot be
					// selected.
					if (header.equalsIgnoreCase("Total") || tempMap.get("Shape_Color").equals("TOTAL")) {
						TextView tvSub = new TextView(CONTEXT);
						tvSub.setTextSize(13);
						tvSub.setGravity(Gravity.CENTER);
						tvSub.setText(tempVal);						
						tRow.addView(tvSub);
						ViewGroup.MarginLayoutParams p= (ViewGroup.MarginLayoutParams)tvSub.getLayoutParams();
				        p.setMargins(0, 0, 5, 0);
					}
					else
					{
					ToggleButton tBtn = new ToggleButton(CONTEXT);
					tBtn.setChecked(false);
					tBtn.setText(tempVal);
					tBtn.setTextOn(tempVal);
					tBtn.setTextOff(tempVal);
					tBtn.setTextSize(13);
					tBtn.setBackgroundColor(Color.rgb(205, 201, 201));
					tRow.addView(tBtn);
				  
			        ViewGroup.MarginLayoutParams p= (ViewGroup.MarginLayoutParams)tBtn.getLayoutParams();
			        p.setMargins(0, 0, 5, 0);
					// A "0" value still shows as a toggle but has no listener, so checking it
					// never adds a code.
					if (!tempVal.equals("0")) {
						tBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							private String color = tempMap.get("Shape_Color");
							private String col_header=header;

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								
								if (isChecked) {
									
									buttonView.setBackgroundColor(Color.rgb(60, 200, 255));
									// Example: Is_Fancy "0", Shape_Color "X", heading "Y" add
									// "0:X:Y". Unchecking builds the same string, and
									// remove(Object) drops the first equal entry, so repeated
									// toggling leaves no duplicates.
									if(tempMap.get("Is_Fancy").equals("0")){
										selected_code_pointer.add("0"+":"+color+":"+col_header);							
									}
									else
									{
										selected_code_pointer.add("1"+":"+color+":"+col_header);		
									}
								} else {
									buttonView.setBackgroundColor(Color.rgb(205, 201, 201));
										if(tempMap.get("Is_Fancy").equals("0")){
											selected_code_pointer.remove("0"+":"+color+":"+col_header);							
										}
										else
										{
											selected_code_pointer.remove("1"+":"+color+":"+col_header);		
										}	
								}
							}
						});
					}
				}
			}
			}

			tLayout.addView(tRow);
		}
		layout.addView(tLayout);
		Button btn_search = (Button) sub_view.findViewById(R.id.subquick_search);
		Button btn_close=(Button)sub_view.findViewById(R.id.subquick_close);
		AlertDialog.Builder adb = new AlertDialog.Builder(CONTEXT);
		final AlertDialog alertdialog = adb.create();
		// The window is asked to fill the screen before the view is set and the dialog is shown.
		alertdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		alertdialog.setView(sub_view);
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertdialog.dismiss();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing selected, Search does nothing and the dialog stays open.
				if(!selected_code_pointer.isEmpty())
				{
				Intent finalQuick=new Intent(CONTEXT,FinalQuickActivity.class);
				
				// The ArrayList goes into the intent through the Serializable putExtra overload
				// under "SCP", along with the pointer name.
				finalQuick.putExtra("SCP", selected_code_pointer);
                finalQuick.putExtra("pointer", pointer_name);                
				alertdialog.dismiss();
				startActivity(finalQuick);
				}
			}
		});

		alertdialog.show();
		// Once it is non-cancellable, the back key no longer closes the dialog, so Close or a
		// successful Search are the ways out.
		alertdialog.setCancelable(false);
	}

	View.OnClickListener menuListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Each menu button's view tag must be an integer string; parseInt throws on anything
			// else, and numbers outside 1 to 22 fall to default and do nothing.
			int tag=Integer.parseInt(v.getTag().toString().trim());
			switch (tag)
			{
			case 1:
				Intent intent=new Intent(CONTEXT,HomeActivity.class);
				startActivity(intent);
				break;
			case 2:
				Intent stoneSearch=new Intent(CONTEXT,SingleSearchActivity.class);
				startActivity(stoneSearch);
				break;
			case 3:
				Intent pairSearch=new Intent(CONTEXT,PairSearchActivity.class);
				// Only the pair search is started with FLAG_ACTIVITY_NEW_TASK; the other screens
				// use plain intents.
				pairSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(pairSearch);
				break;
			case 4:
				Intent quickSearch=new Intent(CONTEXT,QuickActivity.class);
				startActivity(quickSearch);
				break;
			case 5:
				Intent myCart=new Intent(CONTEXT,MyCartActivity.class);
				startActivity(myCart);
				break;
			case 6:
				Intent orderHistory=new Intent(CONTEXT,OrderHistoryActivity.class);
				startActivity(orderHistory);
				break;
			case 7:
				Intent revised=new Intent(CONTEXT,RevisedPriceActivity.class);
				startActivity(revised);
				break;
			case 8:
				Intent recentSearch=new Intent(CONTEXT,RecentSearchActivity.class);
				startActivity(recentSearch);
				break;
			case 9:
				Intent tradeShow=new Intent(CONTEXT,TradeShowActivity.class);
				startActivity(tradeShow);
				break;		
			case 10:
				Intent about=new Intent(CONTEXT,AboutUsActivity.class);
				startActivity(about);
				break;
			case 11:
				Intent contactus=new Intent(CONTEXT,ContactusActivity.class);
				startActivity(contactus);
				break;
			case 12:
				AlertDialog.Builder alertLogout=new AlertDialog.Builder(CONTEXT);
				alertLogout.setTitle("Stone Market");
				alertLogout.setMessage("Are you sure to Logout ?");
				alertLogout.setNegativeButton("No", null);
				// Logout is confirmed first; "No" just closes the dialog, and "Yes" runs
				// YesListener.
				alertLogout.setPositiveButton("Yes", YesListener);
				alertLogout.create().show();
				break;
			case 13:
				Intent holdTransaction=new Intent(CONTEXT,HoldTransactionActivity.class);
				startActivity(holdTransaction);
				break;
			case 14:
				Intent relTransaction=new Intent(CONTEXT,ReleaseTransactionActivity.class);
				startActivity(relTransaction);
				break;
			case 15:
				Intent publish=new Intent(CONTEXT,PublishMessageActivity.class);
				startActivity(publish);
				break;
			case 16:
				Intent manageUser=new Intent(CONTEXT,ManageUserActivity.class);
				startActivity(manageUser);
				break;
			case 17:
				Intent manageProfile=new Intent(CONTEXT,ManageProfile.class);
				startActivity(manageProfile);
				break;
			case 18:
				Intent managePassword=new Intent(CONTEXT,ManagePassword.class);
				startActivity(managePassword);
				break;
			case 19:
				Intent upcomingStone=new Intent(CONTEXT,UpcomingStone.class);
				startActivity(upcomingStone);
				break;
				case 20:
					Intent packetTrace=new Intent(CONTEXT,PacketTrace.class);
					startActivity(packetTrace);
					break;
				case 21:
					Intent calendar=new Intent(CONTEXT,CalendarActivity.class);
					startActivity(calendar);
					break;
				case 22:
					Intent media=new Intent(CONTEXT,MediaActivity.class);
					startActivity(media);
					break;
			default:
				break;
			}
		}
	};
	/**
	 * Confirmed logout removes only TokenID and User from UserLogin, leaves the role flags in
	 * place, and opens login with CLEAR_TOP.
	 */
	DialogInterface.OnClickListener YesListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			Intent loginActivity=new Intent(CONTEXT,LoginActivity.class);
			loginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SharedPreferences sharedpreferences = getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.remove("TokenID");
			editor.remove("User");
			editor.commit();
			startActivity(loginActivity);
		}
	};
}
