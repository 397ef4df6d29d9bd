/*
 * Shows the result of a stone quick search in a vertical list and a horizontal table that share
 * one row list, and runs actions on the stones the user has checked. The rows are fetched page by
 * page from a SOAP service through CallSoap.GetFinalQuickSearch. onCreate wires the views, the
 * sliding navigation drawer, the option menu and the role-based menu visibility, then starts
 * longOperation. longOperation parses the first page's Table elements into maps, creates both
 * adapters and attaches scroll listeners; reaching the end of either list calls additems for the
 * next page. Check state lives in static members of FinalQuickSearchAdapter, indexed like
 * item_list, and the actions in btnclickListener read it through getChecked and clear it
 * afterwards. A response that carries an Error element is treated as a lost session: login keys
 * are removed and LoginActivity is started.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FinalQuickActivity extends Activity
{
	/**
	 * Adapter for the vertical list, created with mode 1 only after the first page loads
	 * successfully. It stays null until then, which is why handlers check item_list before calling
	 * notifyDataSetChanged.
	 */
	private FinalQuickSearchAdapter resultAdapter;
	/**
	 * Adapter for the horizontal table, created with mode 2 over the same item_list as
	 * resultAdapter. Both must be refreshed together after any change to rows or checks.
	 */
	private FinalQuickSearchAdapter horizontalAdapter;
	/**
	 * Per-request buffer of parsed rows. The background thread clears and fills it, and
	 * onPostExecute copies it into item_list on the UI thread.
	 */
	private ArrayList<HashMap<String,String>> alist=new ArrayList<HashMap<String,String>>();
	private ListView result_list;
	private ListView hori_list;
	/**
	 * Paging guard shared by both scroll listeners. It is set true when a page request starts, or
	 * when every piece is already loaded, and set false only after additems appends rows.
	 */
	private boolean flag_loading=false;
	private ImageButton tableview;
	/**
	 * Static so that the static setAll and getAll can reach it; the select-all state is kept in
	 * this button's selected flag.
	 */
	public static ImageButton selectall;
	private ImageButton summary;
	private Button menu_home,menu_quick,menu_pairSearch,menu_stoneSearch,menu_cart,menu_orderh,menu_revise,
						menu_recent,menu_trade,menu_about,menu_contact,menu_logout,
						menu_holdtrans,menu_reltrans,menu_publishmsg,menu_manageuser,menu_manageprofile,
						menu_managepass,menu_upcoming,menu_ptrace,menu_calendar,menu_media;
	private TextView menu_title;
	
	/**
	 * Rows accumulated across all loaded pages and backing both adapters. Index i here is the
	 * index passed to FinalQuickSearchAdapter.getChecked and setChecked.
	 */
	ArrayList<HashMap<String,String>> item_list=new ArrayList<HashMap<String,String>>();
	int count =0;
	private TextView totalStoneText;
	private ImageButton optionmenu;
	private longOperation Load;
	private SlidingDrawer slider;
	private SharedPreferences loginPrefs;
	/**
	 * 0 while the navigation drawer is closed and 1 while it is open; the content touch handler
	 * acts only when it is 1.
	 */
	int sliderState=0;
	private MyLayout contentLayout;
	private TextView opmenu_email,opmenu_status,opmenu_share,opmenu_clear,opmenu_compare,opmenu_cancel,opmenu_placeorder,opmenu_reset;
	private View place_div,reset_div,share_div,compare_div;
	private Dialog optionMenuDialog;
	/**
	 * Static so that updateValue, which is static, can set the selection badge.
	 */
	private static TextView selection_count;
	/**
	 * Page number sent to the service, kept as a string. It starts at "1" and each
	 * scroll-triggered load increments it before calling additems.
	 */
	String page_count="1";
	/**
	 * The activity itself, used as the context for every dialog, toast and intent.
	 */
	private Context CONTEXT=FinalQuickActivity.this;
	/**
	 * Total piece count and total page count from the latest response, both kept as the raw text
	 * of the first TOT_PCS and TOT_PAGE elements.
	 */
	String TOT_PCS,page;
	ProgressDialog pdLoading;
	/**
	 * Error elements from the latest response. It is written on a background thread and read in
	 * onPostExecute to detect a lost session.
	 */
	NodeList error;
	String fairmsg;
	Boolean isFair;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_final_quick);
		
		// On SDK levels above 9 the thread policy is replaced with one that permits every
		// operation, so the StrictMode checks for disk and network access on this thread no longer
		// fire.
		if (android.os.Build.VERSION.SDK_INT > 9) 
		{
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		}
		
		// Installs a process-wide handler for uncaught exceptions on any thread. It mails the
		// stack trace together with the stored user name, or "" if none is stored, and then ends
		// the process.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() 
		{
			@Override
			public void uncaughtException(Thread thread, Throwable e) 
			{
				final Writer result = new StringWriter();
				final PrintWriter printWriter = new PrintWriter(result);
				e.printStackTrace(printWriter);
				String stacktrace = result.toString();
				printWriter.close();
				
				SharedPreferences loginPrefs = getApplicationContext().getSharedPreferences("UserLogin",MODE_PRIVATE); 
				String user=loginPrefs.getString("User", "");
				
				CallSoap.SendErrorMail(CONTEXT,e.getMessage(), stacktrace,user);
				// The process ends right after the mail call, so whatever handler was installed
				// before this one is never reached.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	
		// Shared progress dialog shown by longOperation and by the scroll listeners; additems and
		// the order flow use their own dialogs.
		pdLoading=new ProgressDialog(CONTEXT);
		pdLoading.setTitle("Shairu Gems");
		pdLoading.setMessage("Please Wait...");
		
		result_list=(ListView) findViewById(R.id.fq_list);
		hori_list=(ListView) findViewById(R.id.fq_horilist);
		Button modify=(Button) findViewById(R.id.fq_modify);
		Button addToCart=(Button) findViewById(R.id.fq_addtocart);
		tableview=(ImageButton) findViewById(R.id.fq_tableview);
		summary=(ImageButton) findViewById(R.id.fq_summary);
		selection_count=(TextView) findViewById(R.id.fq_count);
		optionmenu=(ImageButton) findViewById(R.id.fq_optionmenu);
		contentLayout=(MyLayout) findViewById(R.id.finalquick_layout);
		// The layout starts with the drawer closed, matching sliderState 0.
		contentLayout.setA(sliderState);
		totalStoneText=(TextView) findViewById(R.id.fq_totalstone);
		selectall=(ImageButton) findViewById(R.id.fq_checkall);
		ImageButton menu_button=(ImageButton) findViewById(R.id.fq_menu_button);
		// The option menu is one dialog built once from left_menu and placed at the bottom centre.
		// The menu key and the option button reuse it, and each action dismisses it.
		optionMenuDialog = new Dialog(FinalQuickActivity.this,R.style.Dialog);
		WindowManager.LayoutParams wmlp = optionMenuDialog.getWindow().getAttributes();
		LayoutInflater inflater = LayoutInflater.from(CONTEXT);
		View ll=inflater.inflate(R.layout.left_menu,null);
		wmlp.gravity = Gravity.BOTTOM | Gravity.CENTER;
		slider=(SlidingDrawer) findViewById(R.id.finalquick_navigation);
		optionMenuDialog.setContentView(ll);

		opmenu_email=(TextView) ll.findViewById(R.id.optionmenu_email);
		opmenu_status=(TextView) ll.findViewById(R.id.optionmenu_status);
		opmenu_share=(TextView) ll.findViewById(R.id.optionmenu_share);
		opmenu_clear=(TextView) ll.findViewById(R.id.optionmenu_clear);
		opmenu_compare=(TextView) ll.findViewById(R.id.optionmenu_compare);
		opmenu_cancel=(TextView) ll.findViewById(R.id.optionmenu_cancel);
		opmenu_placeorder=(TextView) ll.findViewById(R.id.optionmenu_placeorder);
		opmenu_reset=(TextView) ll.findViewById(R.id.optionmenu_reset);
		place_div=(View) ll.findViewById(R.id.div_placeorder);
		reset_div=(View) ll.findViewById(R.id.div_reset);
		share_div=(View) ll.findViewById(R.id.div_share);
		compare_div=(View) ll.findViewById(R.id.div_compare);
		
		// Every option entry and divider is shown by default; the guest branch below hides place
		// order and its divider again.
		opmenu_placeorder.setVisibility(View.VISIBLE);
		opmenu_reset.setVisibility(View.VISIBLE);
		place_div.setVisibility(View.VISIBLE);
		reset_div.setVisibility(View.VISIBLE);
		opmenu_share.setVisibility(View.VISIBLE);
		share_div.setVisibility(View.VISIBLE);
		opmenu_compare.setVisibility(View.VISIBLE);
		compare_div.setVisibility(View.VISIBLE);
		
		
		// All option entries share btnclickListener, which tells them apart by the tag set on each
		// view.
		opmenu_email.setOnClickListener(btnclickListener);
		opmenu_status.setOnClickListener(btnclickListener);
		opmenu_share.setOnClickListener(btnclickListener);
		opmenu_clear.setOnClickListener(btnclickListener);
		opmenu_compare.setOnClickListener(btnclickListener);
		opmenu_cancel.setOnClickListener(btnclickListener);	
		opmenu_placeorder.setOnClickListener(btnclickListener);
		opmenu_reset.setOnClickListener(btnclickListener);
		
		menu_button.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				// Toggles the drawer. Closing puts the content back at x 0; opening shifts the
				// content right by the drawer's width so the two sit side by side.
				if(slider.isOpened())
				{
					slider.close();
					sliderState=0;
					contentLayout.setX(0);
					contentLayout.setA(sliderState);
				}
				else
				{
					slider.open();
						sliderState=1;
					contentLayout.setX(slider.getWidth());
					contentLayout.setA(sliderState);
				}
			}
		});
	
		// While the drawer is open, the shifted content can be dragged back left with a finger;
		// releasing either snaps it open or closes the drawer.
		contentLayout.setOnTouchListener(new OnTouchListener() {


			float dx,xpos;
			private float startX,endX;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// With the drawer closed, the handler returns false so the content handles touches
				// normally.
				if(sliderState==1)
				{
			        switch (event.getActionMasked()) 
			        {
			            case MotionEvent.ACTION_DOWN:
			                // dx is the offset between the view's left edge and the finger, so the
			                // view follows the finger without jumping. xpos remembers the open
			                // position the drag may not pass.
			                dx = v.getX() - event.getRawX();
			                startX=event.getRawX();
			                xpos=contentLayout.getX();
			                return true;

			            case MotionEvent.ACTION_MOVE:
			            	
			            	// Keeps the drag between 0 and xpos. With xpos 300 and dx -250, a
			            	// finger at raw x 600 gives 350 and is ignored, while 400 gives 150
			            	// and moves the view.
			            	if((event.getRawX()+dx)>xpos|| (event.getRawX()+dx)<0)
		            		{
		            			
		            		}
			            	else
		            		{
				                v.setX(event.getRawX() + dx);
		            		}
			            	
			            	return true;
			            	
			            case MotionEvent.ACTION_UP:
			            	
			            	endX= event.getRawX();
			            	
			            	// A release within 5 pixels of the press counts as a tap on the
			            	// content and closes the drawer.
			            	if(Math.abs(startX - endX)<5)
	            			{
			        			slider.close();
		            			contentLayout.setX(0);
			    				sliderState=0;
			    				contentLayout.setA(sliderState);
	            			}
			            	else if((event.getRawX()+dx)<(xpos/2))
		            		{
			        			slider.close();
		            			contentLayout.setX(0);
			    				sliderState=0;
			    				contentLayout.setA(sliderState);
		            		}
				            else
	            			{
				            	slider.open();
				        		contentLayout.setX(xpos);
			    				sliderState=1;
			    				contentLayout.setA(sliderState);
	            			}
			            	break;
			            	
			            default:
			            	break;
			        }
				}
				return false;
			}
		});
	
		
		menu_title=(TextView) findViewById(R.id.fq_user);
		// Every navigation button uses menuListener, which reads a numeric tag from 1 to 22 to
		// choose the target screen.
		menu_home=(Button) findViewById(R.id.fq_menu_home);
		menu_stoneSearch=(Button) findViewById(R.id.fq_menu_ss);
		menu_pairSearch=(Button) findViewById(R.id.fq_menu_ps);
		menu_quick=(Button) findViewById(R.id.fq_menu_qs);
		menu_cart=(Button) findViewById(R.id.fq_menu_mycart);
		menu_orderh=(Button) findViewById(R.id.fq_menu_ohistory);
		menu_revise=(Button) findViewById(R.id.fq_menu_rp);
		menu_recent=(Button) findViewById(R.id.fq_menu_rs);
		menu_trade=(Button) findViewById(R.id.fq_menu_tradeshow);
		menu_about=(Button) findViewById(R.id.fq_menu_atg);
		menu_contact=(Button) findViewById(R.id.fq_menu_contact);
		menu_logout=(Button) findViewById(R.id.fq_menu_logout);
		menu_holdtrans=(Button) findViewById(R.id.fq_menu_holdtrans);
		menu_reltrans=(Button) findViewById(R.id.fq_menu_reltrans);
		menu_publishmsg=(Button) findViewById(R.id.fq_menu_publushmsg);
		menu_manageuser=(Button) findViewById(R.id.fq_menu_manageuser);
		menu_manageprofile=(Button) findViewById(R.id.fq_menu_manageprofile);
		menu_managepass=(Button) findViewById(R.id.fq_menu_managepass);
		menu_upcoming=(Button) findViewById(R.id.fq_menu_upcoming);
		menu_ptrace=(Button) findViewById(R.id.fq_menu_ptrace);
		menu_calendar=(Button) findViewById(R.id.fq_menu_calendar);
		menu_media = (Button)findViewById(R.id.fq_menu_media);
		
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
		modify.setOnClickListener(btnclickListener);
		addToCart.setOnClickListener(btnclickListener);
		summary.setOnClickListener(btnclickListener);
		
		loginPrefs = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
		// If no User is stored, string concatenation puts the text null after the comma.
		menu_title.setText("Hello,"+loginPrefs.getString("User", null));
		
		// The role checks run in order admin, employee, guest, and each later match overrides the
		// earlier one. An account flagged both admin and employee ends with manage user, publish
		// message and packet trace hidden.
		if(loginPrefs.getString("IsAdmin", null)!= null)
		{
			// Only the value "1", compared without case, counts as set; any other value leaves the
			// visibility from the layout.
			if(loginPrefs.getString("IsAdmin", null).equalsIgnoreCase("1"))
			{
				menu_holdtrans.setVisibility(View.VISIBLE);
				menu_reltrans.setVisibility(View.VISIBLE);
				menu_publishmsg.setVisibility(View.VISIBLE);
				menu_manageuser.setVisibility(View.VISIBLE);
				menu_ptrace.setVisibility(View.VISIBLE);
			}
		}
		
		if(loginPrefs.getString("IsEmp", null)!= null)
		{
			if(loginPrefs.getString("IsEmp", null).equalsIgnoreCase("1"))
			{
				menu_manageuser.setVisibility(View.GONE);
				menu_holdtrans.setVisibility(View.VISIBLE);
				menu_reltrans.setVisibility(View.VISIBLE);
				menu_publishmsg.setVisibility(View.GONE);
				menu_ptrace.setVisibility(View.GONE);
			}
		}
		
		if(loginPrefs.getString("IsGuest", null)!= null)
		{
			// Guests also lose add to cart and place order, and the greeting ignores the stored
			// user name.
			if(loginPrefs.getString("IsGuest", null).equalsIgnoreCase("1"))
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
				addToCart.setVisibility(View.GONE);
				opmenu_placeorder.setVisibility(View.GONE);
				place_div.setVisibility(View.GONE);
				menu_title.setText("Hello,Guest");
			}
		}

		// Flips the select-all state and applies it to every loaded row. The per-row update is
		// skipped while item_list is empty because the adapters do not exist before the first page
		// loads.
		selectall.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				if(FinalQuickActivity.getAll())
				{
					FinalQuickActivity.setAll(false);
					FinalQuickActivity.selectall.setImageResource(R.drawable.unchkbox);
					if(item_list.size()!=0)
					{
						for(int i=0;i<item_list.size();i++)
							FinalQuickSearchAdapter.setChecked(i, false) ;
						// Called after the checked flags change, and before both adapters are
						// refreshed, since they draw from the same item_list.
						FinalQuickSearchAdapter.setSelected();
						resultAdapter.notifyDataSetChanged();
						horizontalAdapter.notifyDataSetChanged();
					}
				}
				else
				{
					FinalQuickActivity.setAll(true);
					FinalQuickActivity.selectall.setImageResource(R.drawable.chkbox);
					if(item_list.size()!=0)
					{
						for(int i=0;i<item_list.size();i++)
							FinalQuickSearchAdapter.setChecked(i, true) ;
						FinalQuickSearchAdapter.setSelected();
						resultAdapter.notifyDataSetChanged();
						horizontalAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		
		// The selected flag of the table button records the mode: selected shows the horizontal
		// table, unselected shows the vertical list.
		tableview.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				HorizontalScrollView hori_scroll=(HorizontalScrollView)findViewById(R.id.fq_scroll);
				if(tableview.isSelected())
				{
					tableview.setSelected(false);
					tableview.setImageResource(R.drawable.grid);
					result_list.setVisibility(View.VISIBLE);
					hori_scroll.setVisibility(View.GONE);
					if(item_list.size()!=0)
					{
						horizontalAdapter.notifyDataSetChanged();
						resultAdapter.notifyDataSetChanged();
					}
				}
				else
				{
					tableview.setSelected(true);
					tableview.setImageResource(R.drawable.list_icon);
					result_list.setVisibility(View.GONE);
					hori_scroll.setVisibility(View.VISIBLE);
					if(item_list.size()!=0)
					{
						horizontalAdapter.notifyDataSetChanged();
						resultAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		
		optionmenu.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				optionMenuDialog.show();
			}
		});
		
		// Load is kept in a field because the timeout, error and empty-result paths call
		// Load.cancel. It runs only when a network is connected.
		Load=new longOperation();
		if(isNetworkAvailable())
		{
			Load.execute();
		}
		else
		{
			Toast.makeText(CONTEXT, "Internet is not available", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Fetches the page named by page_count and appends its rows on the UI thread. The count
	 * argument is the page number just requested and is only compared against the total page
	 * count.
	 */
	void additems(final String count)
	{
		if(isNetworkAvailable())
		{
			new AsyncTask<Void, Void,String>()
			{
				ProgressDialog pd;
				@Override
				protected String doInBackground(Void... params) 
				{
					CallSoap cs=new CallSoap();
					InputStream is = null;
					// The token may be null if none is stored; unlike longOperation, this method
					// still sends the request.
					loginPrefs = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE); 
					String tokenId=loginPrefs.getString("TokenID", null);
					try
					{
						// Clearing before the request keeps rows from the previous page from being
						// appended twice.
						alist.clear();
						// The criteria come from the same intent extras, SCP and pointer, that
						// longOperation uses, so every page repeats the original query with only
						// page_count changed.
						ArrayList m_dataset=(ArrayList) getIntent().getSerializableExtra("SCP");
						is=cs.GetFinalQuickSearch(m_dataset, getIntent().getExtras().getString("pointer"),tokenId,page_count);
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						dbf.setIgnoringElementContentWhitespace(true);
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(is);
						doc.getDocumentElement().normalize();
						
						error=doc.getElementsByTagName("Error");
						// If either tag is absent, item(0) is null, and the resulting exception
						// falls to the last catch.
						page=doc.getElementsByTagName("TOT_PAGE").item(0).getTextContent();
						TOT_PCS=doc.getElementsByTagName("TOT_PCS").item(0).getTextContent();
						

						// Each Table element becomes one map from child element name to trimmed
						// text, with #text nodes skipped. For example, a Table holding cts 1.01
						// and net_amount 4500 gives a map with those two keys.
						NodeList nl = doc.getElementsByTagName("Table");
						for (int i = 0; i < nl.getLength(); i++) 
						{
							HashMap<String, String> map=new HashMap<String,String>();
							Node e1=nl.item(i);
							NodeList nl1=e1.getChildNodes();
							for(int j=0;j<nl1.getLength();j++)
							{
								Node n=nl1.item(j);
								if(!"#text".equals(n.getNodeName()))
								{
									map.put(nl1.item(j).getNodeName().trim(),nl1.item(j).getTextContent().trim());
								}
							}
							alist.add(map);
						}
					} 
					catch(SocketTimeoutException e)
					{
						pd.dismiss();
						return "RequestTimeout";
					}
					catch(ConnectTimeoutException e)
					{
						pd.dismiss();
						return "ConnectionTimeOut";
					}
					catch(Exception e)
					{
						Load.cancel(true);
					}
					return "";
				}
				@Override
				protected void onPreExecute() 
				{
					pd=new ProgressDialog(CONTEXT);
					pd.setMessage("Please wait...");
					pd.setTitle("Shairu Gems");
					// Not cancelable, so the user cannot dismiss it while the page is loading.
					pd.setCancelable(false);
					pd.show();
					super.onPreExecute();
				}
				@Override
				protected void onPostExecute(String a)
				{
					// Branch order: request timeout, connection timeout, a lost session shown by
					// Error elements, and otherwise appending the rows.
					if(a.equals("RequestTimeout"))
					{
						AlertDialog.Builder adb = new AlertDialog.Builder(CONTEXT);
						View v= LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
						TextView msg=(TextView) v.findViewById(R.id.alert_message);
						Button bok=(Button) v.findViewById(R.id.alert_ok);
						msg.setText("Request Time Out.\nPlease Try Again Later.");
						
						final AlertDialog alert=adb.create();
						alert.setCancelable(false);
						alert.setView(v, 10, 10, 10, 10);
						bok.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								alert.dismiss();
								Load.cancel(true);
							}
						});
						alert.show();
					}
					else if(a.equalsIgnoreCase("ConnectionTimeOut"))
					{
						pdLoading.dismiss();
						AlertDialog.Builder adb = new AlertDialog.Builder(CONTEXT);
						View v= LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
						TextView msg=(TextView) v.findViewById(R.id.alert_message);
						Button bok=(Button) v.findViewById(R.id.alert_ok);
						msg.setText("Could Not Connect To Server.\nPlease Try Again Later.");
						final AlertDialog alert=adb.create();
						alert.setCancelable(false);
						alert.setView(v, 10, 10, 10, 10);
						bok.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								alert.dismiss();
							}
						});
						alert.show();
					}
					else if(error!= null && error.getLength() > 0)
					{
						pdLoading.dismiss();
						Load.cancel(true);
						Intent intent = new Intent(CONTEXT,LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						SharedPreferences globalpref = getSharedPreferences("UserLogin", MODE_PRIVATE); 
						SharedPreferences.Editor editor=globalpref.edit();
						editor.remove("TokenID");
						editor.remove("User");
						editor.remove("IsAdmin");
						editor.commit();
						startActivity(intent);
					}
					else
					{
						// Rows are appended only while the requested page does not exceed
						// TOT_PAGE. With page "3", a count of "4" breaks and leaves flag_loading
						// true; "2" appends and sets it false, allowing the next load. An empty
						// page leaves the flag true as the scroll listener set it.
						for (int i = 0; i < alist.size(); i++) 
						{
							if(Integer.parseInt(count)>Integer.parseInt(page))
							{
								flag_loading=true;
								break;
							}
							HashMap<String,String> item = new HashMap<String,String>();
							item=alist.get(i);				
							item_list.add(item);
							flag_loading=false;
						}	
						// For example, 100 loaded rows of 250 pieces reads Total 100 out of 250.
						totalStoneText.setText("Total "+item_list.size()+" out of "+TOT_PCS);
						resultAdapter.notifyDataSetChanged();
						horizontalAdapter.notifyDataSetChanged();
						pd.dismiss();
					}
				}
			}.execute();
		}
	      else
	      {
	          Toast.makeText(CONTEXT, "Internet is not available", Toast.LENGTH_SHORT).show();
	      }
	}
	
	@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) 
		{
	        // The hardware menu key opens the option dialog, and the event still goes on to the
	        // default handling.
	        if(keyCode == KeyEvent.KEYCODE_MENU)
	        	optionMenuDialog.show();
	        return super.onKeyDown(keyCode, event);
		}
	
	// Back navigation is disabled on this screen.
	@Override
	public void onBackPressed()
	{
	}
	
	Boolean checkEmail(String email)
	{
		for (int i=0;i<email.split(",").length;i++)
        {
        	if(!Patterns.EMAIL_ADDRESS.matcher(email.split(",")[i].trim()).matches())
            	return false;
        }
        return true;
	}
	
	/**
	 * Static, and it depends on onCreate having assigned selectall. The state is stored as the
	 * button's selected flag, and the icon is set to match.
	 */
	static void setAll(Boolean state)
	{
		selectall.setSelected(state);
		if(state)
			selectall.setImageResource(R.drawable.chkbox);
		else
			selectall.setImageResource(R.drawable.unchkbox);
	}
	
	static Boolean getAll()
	{
		return selectall.isSelected();
	}
	
	/**
	 * Shows the number of checked stones in the badge, and hides the badge when that number is 0.
	 */
	static void updateValue()
	{
		selection_count.setText(String.valueOf(FinalQuickSearchAdapter.getSelected()));
		if(FinalQuickSearchAdapter.getSelected()!=0)
			selection_count.setVisibility(View.VISIBLE);
		else
			selection_count.setVisibility(View.GONE);
	}
	
	/**
	 * True only when an active network reports that it is connected; it does not test whether the
	 * server can be reached.
	 */
	public Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
}
	
	/**
	 * Before any navigation, every checked flag is cleared. The chk array is static, so it would
	 * otherwise still be set when a result screen is shown again.
	 */
	OnClickListener menuListener=new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			if(item_list.size()!=0)
			{
				Arrays.fill(FinalQuickSearchAdapter.chk, false);
				FinalQuickSearchAdapter.setSelected();
				resultAdapter.notifyDataSetChanged();
				horizontalAdapter.notifyDataSetChanged();
			}
			else
			{
				Arrays.fill(FinalQuickSearchAdapter.chk, false);
			}
				// The tag must parse as an integer. A value outside 1 to 22 matches no case and
				// nothing opens.
				switch (Integer.parseInt(v.getTag().toString().trim())) 
				{
					case 1:							
							// home
							Intent hIntent=new Intent(CONTEXT,HomeActivity.class);
							startActivity(hIntent);
							break;
					case 2:							
							//single stone search
							Intent ssintent=new Intent(CONTEXT,SingleSearchActivity.class);
							startActivity(ssintent);
							break;
					case 3:							
							//pair search
							Intent msIntent= new Intent(CONTEXT,PairSearchActivity.class);
							// Pair search is the only target started with FLAG_ACTIVITY_NEW_TASK.
							msIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(msIntent);
							break;
					case 4:							
						//quick search
						Intent qsIntent= new Intent(CONTEXT,QuickActivity.class);
						startActivity(qsIntent);
						break;
					case 5:							
						// MY Cart
						Intent mcIntent= new Intent(CONTEXT,MyCartActivity.class);
						startActivity(mcIntent);
						break;
					case 6:							
						// Order History
						Intent ohIntent= new Intent(CONTEXT,OrderHistoryActivity.class);
						startActivity(ohIntent);
						break;
					case 7:							
						//Revised Price
						Intent rpIntent= new Intent(CONTEXT,RevisedPriceActivity.class);
						startActivity(rpIntent);
						break;
					case 8:							
						// Recent Search
						Intent rsIntent= new Intent(CONTEXT,RecentSearchActivity.class);
						startActivity(rsIntent);
						break;
					case 9:							
						// Trade Show
						Intent tsIntent= new Intent(CONTEXT,TradeShowActivity.class);
						startActivity(tsIntent);
						break;
					case 10:							
						// About Us
						Intent atuIntent= new Intent(CONTEXT,AboutUsActivity.class);
						startActivity(atuIntent);
						break;
					case 11:							
						// Contact us
						Intent cousIntent= new Intent(CONTEXT,ContactusActivity.class);
						startActivity(cousIntent);
						break;
					case 12:							
						// Logout
						Builder builder = new AlertDialog.Builder(CONTEXT);
						builder.setTitle("Shairu Gems");
						builder.setMessage("Are you sure to Logout ?");
						builder.setNegativeButton("No", null);
						builder.setPositiveButton("Yes",YesListener);
						AlertDialog alert = builder.create();
						alert.show();
						break;
					case 13:
						Intent hold_trans=new Intent(CONTEXT,HoldTransactionActivity.class);
						startActivity(hold_trans);
						break;
					case 14:
						Intent release_trans=new Intent(CONTEXT,ReleaseTransactionActivity.class);
						startActivity(release_trans);
						break;
					case 15:
						Intent publish_msg=new Intent(CONTEXT,PublishMessageActivity.class);
						startActivity(publish_msg);
						break;
					case 16:
						Intent manageuser_msg=new Intent(CONTEXT,ManageUserActivity.class);
						startActivity(manageuser_msg);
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
	 * Removes TokenID, User and IsAdmin, and commits synchronously before starting LoginActivity
	 * with CLEAR_TOP.
	 */
	DialogInterface.OnClickListener YesListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface arg0, int arg1)
		{
			Intent intent = new Intent(CONTEXT,LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SharedPreferences globalpref = getSharedPreferences("UserLogin", MODE_PRIVATE); 
			Editor editor=globalpref.edit();
			editor.remove("TokenID");
			editor.remove("User");
			editor.remove("IsAdmin");
			editor.commit();
			startActivity(intent);
		}
	};
	//Loads the first page of search results
	class longOperation extends AsyncTask<Void,Void,String> 
	{
		 
		@Override
		protected String doInBackground(Void... params) 
		{
			CallSoap cs=new CallSoap();
			InputStream is = null;
			loginPrefs = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE); 
			// Without a stored token no request is made, and an empty string is returned. On the
			// first run error is still null, so onPostExecute shows the 0 stones alert.
			if(loginPrefs.getString("TokenID", null) != null)
			{
				String tokenId=loginPrefs.getString("TokenID", null);
				try
				{
					ArrayList m_dataset=(ArrayList) getIntent().getSerializableExtra("SCP");
					 is=cs.GetFinalQuickSearch(m_dataset,getIntent().getExtras().getString("pointer"),tokenId,page_count);
					 // Clearing both lists lets a rerun start from an empty result; this happens
					 // only after the service call returns.
					 alist.clear();
					 item_list.clear();
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					dbf.setIgnoringElementContentWhitespace(true);
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(is);
					doc.getDocumentElement().normalize();
					
					error=doc.getElementsByTagName("Error");
					page=doc.getElementsByTagName("TOT_PAGE").item(0).getTextContent();
					TOT_PCS=doc.getElementsByTagName("TOT_PCS").item(0).getTextContent();
					
				
					NodeList nl = doc.getElementsByTagName("Table");
					for (int i = 0; i < nl.getLength(); i++) 
					{
						HashMap<String, String> map=new HashMap<String,String>();
						Node e1=nl.item(i);
						NodeList nl1=e1.getChildNodes();
						for(int j=0;j<nl1.getLength();j++)
						{
							Node n=nl1.item(j);
							if(!"#text".equals(n.getNodeName()))
							{
								map.put(nl1.item(j).getNodeName().trim(),nl1.item(j).getTextContent().trim());
							}
						}
						alist.add(map);
					}
					
				}
				catch (SocketTimeoutException e) 
				{
					pdLoading.dismiss();
					return "RequestTimeout";
				}
				catch(ConnectTimeoutException e)
				{
					pdLoading.dismiss();
					return "ConnectionTimeOut";
				}
				catch(Exception e)
				{
					pdLoading.dismiss();
					Load.cancel(true);
				}
			}
		
		
			return "";
		}
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pdLoading.show();
		}
		@Override
		protected void onPostExecute(String s)
		{	
			// Branches as in additems, with one more case: an empty result shows a no-stones
			// message and creates no adapters.
			if(s.equals("RequestTimeout"))
			{
				pdLoading.dismiss();
				AlertDialog.Builder adb = new AlertDialog.Builder(CONTEXT);
				View v= LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
				TextView msg=(TextView) v.findViewById(R.id.alert_message);
				Button bok=(Button) v.findViewById(R.id.alert_ok);
				msg.setText("Request Time Out.\nPlease Try Again Later.");
				
				final AlertDialog alert=adb.create();
				alert.setCancelable(false);
				alert.setView(v, 10, 10, 10, 10);
				bok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alert.dismiss();
						Load.cancel(true);
					}
				});
				alert.show();
			}
			else if(s.equalsIgnoreCase("ConnectionTimeOut"))
			{
				pdLoading.dismiss();
				AlertDialog.Builder adb = new AlertDialog.Builder(CONTEXT);
				View v= LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
				TextView msg=(TextView) v.findViewById(R.id.alert_message);
				Button bok=(Button) v.findViewById(R.id.alert_ok);
				msg.setText("Could Not Connect To Server.\nPlease Try Again Later.");
				final AlertDialog alert=adb.create();
				alert.setCancelable(false);
				alert.setView(v, 10, 10, 10, 10);
				bok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alert.dismiss();
						
					}
				});
				alert.show();
			}
			else if(error!= null && error.getLength() > 0)
			{
				pdLoading.dismiss();
				Load.cancel(true);
				Intent intent = new Intent(CONTEXT,LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SharedPreferences globalpref = getSharedPreferences("UserLogin", MODE_PRIVATE); 
				Editor editor=globalpref.edit();
				editor.remove("TokenID");
				editor.remove("User");
				editor.remove("IsAdmin");
				editor.commit();
				startActivity(intent);
			}
			else if(alist.size() == 0 )
			{
				pdLoading.dismiss();
				AlertDialog.Builder adb = new AlertDialog.Builder(CONTEXT);
				View v= LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
				TextView msg=(TextView) v.findViewById(R.id.alert_message);
				Button bok=(Button) v.findViewById(R.id.alert_ok);
				msg.setText("Your Search Result has 0 Stones.\nPlease Search Again More Precisely");
				final AlertDialog alert=adb.create();
				alert.setCancelable(false);
				alert.setView(v, 10, 10, 10, 10);
				bok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alert.dismiss();
						
					}
				});
				alert.show();
				Load.cancel(true);
			}
			else
			{	
				// Copies the first page into item_list; the adapters created below take this list
				// by reference.
				for (int i = 0; i < alist.size(); i++) 
				{
					HashMap<String,String> item = new HashMap<String,String>();
					item=alist.get(i);					
					item_list.add(item);
				}
				
				totalStoneText.setText("Total "+item_list.size()+" out of "+TOT_PCS);				
					
				// Both adapters receive the same item_list, with mode 1 for the vertical list and
				// mode 2 for the horizontal one, so rows added later by additems reach both after
				// a notify.
				resultAdapter=new FinalQuickSearchAdapter(CONTEXT,item_list,1);
				result_list.setAdapter(resultAdapter);
				horizontalAdapter=new FinalQuickSearchAdapter(CONTEXT, item_list, 2);
				hori_list.setAdapter(horizontalAdapter);
				
				pdLoading.dismiss();
				
				// Loads the next page when the last row becomes visible. For example, with TOT_PCS
				// 250 and 50 rows loaded, reaching the bottom changes page_count from "1" to "2"
				// and calls additems("2"). When item_list.size equals TOT_PCS, the flag is set
				// true and loading stops.
				result_list.setOnScrollListener(new OnScrollListener()
				{
					@Override
					public void onScrollStateChanged(AbsListView view,int scrollState)
					{
					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
					{
						int lastInScreen = firstVisibleItem + visibleItemCount;
						if((lastInScreen == totalItemCount)&& (totalItemCount!=0))
						{
							if(item_list.size()!=Integer.parseInt(TOT_PCS.toString()))
							{
								if(flag_loading==false)
								{
									// The flag is set before the request so that the repeated
									// onScroll calls made during the same fetch start no second
									// page.
									flag_loading=true;
									// execute in additems returns at once, so pdLoading is shown
									// and dismissed right away; the task's own dialog covers the
									// actual wait.
									pdLoading.show();
									page_count=(String.valueOf(Integer.parseInt(page_count)+1));
									additems(page_count);
									pdLoading.dismiss();
								}
							}
							else
							{
								flag_loading=true;
							}
						}
					}
				});
				
				// Same paging rule for the horizontal list. Both listeners share flag_loading and
				// page_count, so only one page is fetched at a time across the two lists.
				hori_list.setOnScrollListener(new OnScrollListener()
				{
					@Override
					public void onScrollStateChanged(AbsListView view,int scrollState)
					{
					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
					{
						int lastInScreen = firstVisibleItem + visibleItemCount;
						if((lastInScreen == totalItemCount)&& (totalItemCount!=0))
						{
							if(item_list.size()!=Integer.parseInt(TOT_PCS.toString()))
							{
								if(flag_loading==false)
								{
									flag_loading=true;
									pdLoading.show();
									page_count=(String.valueOf(Integer.parseInt(page_count)+1));
									additems(page_count);
									pdLoading.dismiss();
								}
							}
							else
							{
								flag_loading=true;
							}
						}
					}
				});
			}
		}
	}
	
	/**
	 * One listener serves the bottom buttons and the option menu entries. Its fields carry data
	 * between dialogs: Ordercomment points at the open order dialog, emailstones and
	 * placeOrderStones hold the stones chosen for the current action, and comm hands the order
	 * comment to the background thread.
	 */
	OnClickListener btnclickListener=new OnClickListener() 
	{
		private EditText Ordercomment;
		StringBuilder emailstones=new StringBuilder();
		String placeOrderStones=",";
		private String comm;
		// Runs after the user confirms the purchase. It reads the comment from the order dialog
		// and sends placeOrderStones to ConfirmOrder on a background task.
		DialogInterface.OnClickListener confirmPurchase=new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface arg0, int arg1) {
				if(isNetworkAvailable())
				{
					loginPrefs = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE); 
					final String tokenId=loginPrefs.getString("TokenID", null);
					String comment=Ordercomment.getText().toString();
					if(comment==null)
						comment="";
					comm=comment;
				   
					arg0.dismiss();
					new AsyncTask<Void, Void,String>()
					{
						private ProgressDialog pd;
						NodeList e ; NodeList er;
						@Override
						protected void onPreExecute() 
						{
							pd=new ProgressDialog(CONTEXT);
							pd.setMessage("Please wait...");
							pd.setTitle("Shairu Gems");
							pd.setCancelable(false);
							pd.show();
							super.onPreExecute();
						}
						@Override
						protected String doInBackground(Void... params) 
						{
							CallSoap cs=new CallSoap();
							
							try 
							{
								// placeOrderStones has a leading comma, for example ",A1,B2", as
								// built in the PlaceOrder branch.
								InputStream is1=cs.ConfirmOrder(placeOrderStones,comm,tokenId);
								DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
								dbf.setIgnoringElementContentWhitespace(true);
								DocumentBuilder db = dbf.newDocumentBuilder();
								Document doc = db.parse(is1);
								doc.getDocumentElement().normalize();

								// er holds Error elements, which mark a failure, and e holds
								// Message elements, which carry the text of a success.
								er=doc.getElementsByTagName("Error");
								e=doc.getElementsByTagName("Message");
							}
							catch (SocketTimeoutException e3) 
							{
								return "RequestTimeOut";
							}
							catch (ConnectTimeoutException e3) 
							{
								return "ConnectionTimeOut";
							}
							catch (Exception e2) 
							{
							}
							return "";
						}
						@Override
						protected void onPostExecute(String a)
						{
							// The UI is touched only while the activity is alive: isDestroyed is
							// used on API 17 and later, and isFinishing on older versions.
							boolean isDestoyed = false;
							if (android.os.Build.VERSION.SDK_INT >= 17) 
							{ 
								isDestoyed = FinalQuickActivity.this.isDestroyed(); 
							}
							else
								isDestoyed = isFinishing();
							
							if(isDestoyed==false)
							{
								
								if(a.equals("RequestTimeOut"))
								{
									pd.dismiss();
									AlertDialog.Builder adb = new AlertDialog.Builder(CONTEXT);
									View v= LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
									TextView msg=(TextView) v.findViewById(R.id.alert_message);
									Button bok=(Button) v.findViewById(R.id.alert_ok);
									msg.setText("Request Timeout.\nPlease Try Again Later.");
									
									final AlertDialog alert=adb.create();
									alert.setCancelable(false);
									alert.setView(v, 10, 10, 10, 10);
									bok.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											alert.dismiss();
											
										}
									});
									alert.show();
								}
								else if(a.equalsIgnoreCase("ConnectionTimeOut"))
								{
									pd.dismiss();
									AlertDialog.Builder adb = new AlertDialog.Builder(CONTEXT);
									View v= LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
									TextView msg=(TextView) v.findViewById(R.id.alert_message);
									Button bok=(Button) v.findViewById(R.id.alert_ok);
									msg.setText("Could Not Connect To Server.\nPlease Try Again Later.");
									final AlertDialog alert=adb.create();
									alert.setCancelable(false);
									alert.setView(v, 10, 10, 10, 10);
									bok.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											alert.dismiss();
											
										}
									});
									alert.show();
								}
								else if(!er.item(0).getTextContent().equals(""))
								{
									if(er.item(0).getTextContent().equals("UnAuthorised"))
									{
										pd.dismiss();
										Intent i=new Intent(CONTEXT,LoginActivity.class);
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										SharedPreferences globalpref = getSharedPreferences("UserLogin", MODE_PRIVATE); 
										Editor editor=globalpref.edit();
										editor.remove("TokenID");
										editor.remove("User");
										editor.remove("IsAdmin");
										editor.commit();
										startActivity(i);
									}
									else
									{
										pd.dismiss();
										CallSoap.DisplayAlert(CONTEXT, er.item(0).getTextContent());
									}
								}
								else if(e!=null)
								{
									pd.dismiss();
									AlertDialog.Builder adb = new AlertDialog.Builder(CONTEXT);
									View v= LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
									TextView msg=(TextView) v.findViewById(R.id.alert_message);
									Button bok=(Button) v.findViewById(R.id.alert_ok);
									msg.setText(e.item(0).getTextContent());
									final AlertDialog alert=adb.create();
									alert.setCancelable(false);
									alert.setView(v, 10, 10, 10, 10);
									bok.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											alert.dismiss();
											Arrays.fill(FinalQuickSearchAdapter.chk, false);
											FinalQuickSearchAdapter.setSelected();
											FinalQuickActivity.setAll(false);
											resultAdapter.notifyDataSetChanged();
											horizontalAdapter.notifyDataSetChanged();
											recreate();
											
										}
									});
									alert.show();
								}
								else
								{
									pd.dismiss();
									AlertDialog.Builder adb = new AlertDialog.Builder(CONTEXT);
									View v= LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
									TextView msg=(TextView) v.findViewById(R.id.alert_message);
									Button bok=(Button) v.findViewById(R.id.alert_ok);
									msg.setText("Please Try Again");
									final AlertDialog alert=adb.create();
									alert.setCancelable(false);
									alert.setView(v, 10, 10, 10, 10);
									bok.setOnClickListener(new OnClickListener() {
										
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
				}
				else 
				{
					Toast.makeText(CONTEXT, "Internet is not available", Toast.LENGTH_SHORT).show();
				}
			}
		};
		@Override
		public void onClick(View view) 
		{
			// The view's tag selects the action. The tags checked are AddtoCart, Summary, Modify,
			// EmailStones, SatusInfo, Clear, Reset, Cancel, PlaceOrder and ShareInfo; any other
			// tag does nothing.
			String a=view.getTag().toString();
			if("AddtoCart".equals(a))
			{
				int row_count=0;
				StringBuilder cart_list=new StringBuilder();
				// Joins the stone_ref_no of every checked row with a leading comma, giving for
				// example ",A1,B2" for two stones.
				for(int i=0;i<item_list.size();i++)
				{
					if(FinalQuickSearchAdapter.getChecked(i))
					{
						row_count++;
						cart_list.append(","+resultAdapter.getItem(i).get("stone_ref_no"));
					}
				}
				
				// check if nothing is selected then show alert
				
				if(row_count!=0)
				{
					if(isNetworkAvailable())
					{
						loginPrefs = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
						String tokenId=loginPrefs.getString("TokenID", null);
						AddToCart cr = new AddToCart();
						cr.addInCart(CONTEXT,cart_list.toString(),tokenId);
						
						// Checks are cleared as soon as the request is handed to AddToCart,
						// whatever its result turns out to be.
						Arrays.fill(FinalQuickSearchAdapter.chk, false);
						FinalQuickSearchAdapter.setSelected();
						FinalQuickActivity.setAll(false);
						resultAdapter.notifyDataSetChanged();
						horizontalAdapter.notifyDataSetChanged();
						
					}
					else 
					{
						Toast.makeText(CONTEXT, "Internet is not available", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					AlertDialog.Builder adb = new AlertDialog.Builder(CONTEXT);
					View v= LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
					TextView msg=(TextView) v.findViewById(R.id.alert_message);
					Button bok=(Button) v.findViewById(R.id.alert_ok);
					msg.setText("Please select item to add into your cart");
					final AlertDialog alert=adb.create();
					alert.setCancelable(false);
					alert.setView(v, 10, 10, 10, 10);
					bok.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							alert.dismiss();
							
						}
					});
					alert.show();
				}
			}
			else if("Summary".equals(a))
			{
				AlertDialog.Builder adb = new AlertDialog.Builder(CONTEXT);
				View v = LayoutInflater.from(CONTEXT).inflate(R.layout.summary, null);
				TextView total=(TextView) v.findViewById(R.id.summary_total);
				TextView avgcts=(TextView) v.findViewById(R.id.summary_avgcts);
				TextView avgprice=(TextView) v.findViewById(R.id.summary_avgprice_per_cts);
				TextView avgdisc=(TextView) v.findViewById(R.id.summary_avgdisc);
				TextView totalamount=(TextView) v.findViewById(R.id.summary_total_amount);
				Button ok=(Button) v.findViewById(R.id.summary_ok);
				Double cts = 0.0;
				Double price=0.0,discount=0.0,net_amount = 0.0,rap_amount=0.0;
				int row_count=0;
				// Sums carats, net amounts and rap amounts over the checked rows; the carat field
				// shows this total.
				for(int i=0;i<item_list.size();i++)
				{
					if(FinalQuickSearchAdapter.getChecked(i))
					{
						row_count++;
						HashMap<String,String> select_item=resultAdapter.getItem(i);
						cts=cts+Double.parseDouble(select_item.get("cts").toString());
						net_amount = net_amount+Double.parseDouble(select_item.get("net_amount").toString());
						rap_amount = rap_amount+Double.parseDouble(select_item.get("rap_amount").toString());
					}
				}
				
				// The averages are computed only when something is checked, which avoids 0/0.
				// Checked stones of 1.0 and 0.5 carats with net 3000 and 1500 and rap 5000 and
				// 2500 give 1.50 carats, a price of 3000.00 per carat and a discount of -(100 -
				// 60) = -40.00 %.
				if(row_count>0)
				{
					price = net_amount/cts;
					discount = (100-((net_amount *100) /rap_amount))*-1;
				}
				total.setText(String.valueOf(row_count)+" pcs");
				avgcts.setText(String.format("%.2f", cts)+" cts");
				avgprice.setText(String.format("%.2f", price)+" $");
				avgdisc.setText(String.format("%.2f", discount)+" %");
				// The comma flag groups thousands, so 12345.6 shows as 12,345.60.
				totalamount.setText(String.format("%,.2f", net_amount)+" $");
				adb.setView(v);
				final AlertDialog alert=adb.create();
				ok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
				alert.show();
			}
			else if("Modify".equals(a))
			{
				// Checks are cleared before going back to the search form; this activity is not
				// finished, so it stays on the back stack.
				if(item_list.size()>0)
				{
					for(int i=0;i<item_list.size();i++)
						FinalQuickSearchAdapter.setChecked(i, false);
					
					FinalQuickActivity.setAll(false);
					FinalQuickSearchAdapter.setSelected();
					resultAdapter.notifyDataSetChanged();
					horizontalAdapter.notifyDataSetChanged();
				}
				//back to quick search activity
				Intent msIntent=new Intent(CONTEXT,QuickActivity.class);
				startActivity(msIntent);
			}
			else if("EmailStones".equals(a))
			{
				// Rebuilt on each email action so that stones from an earlier selection do not
				// carry over.
				emailstones=new StringBuilder();
				optionMenuDialog.dismiss();
				int count=0;
				for(int i=0;i<item_list.size();i++)
				{
					if(FinalQuickSearchAdapter.getChecked(i))
					{
						 // pass a reference on each item that has been checked 
						count++;
						HashMap<String,String> select_item=resultAdapter.getItem(i);
						emailstones.append(","+select_item.get("stone_ref_no"));
					}
				}
				// Between 1 and 250 checked stones may be emailed; 0 or more than 250 only shows
				// an alert.
				if(count==0)
				{
					AlertDialog.Builder adb= new Builder(CONTEXT);
					View v = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
					Button ok=(Button) v.findViewById(R.id.alert_ok);
					TextView msg=(TextView) v.findViewById(R.id.alert_message);
					msg.setText("Please select stone(s) to email!");
					final AlertDialog alert=adb.create();
					alert.setCancelable(false);
					alert.setView(v,10,10,10,10);
					ok.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							alert.dismiss();
							
						}
					});
					alert.show();
				}
				else if(count>250)
				{
					AlertDialog.Builder adb= new Builder(CONTEXT);
					View v = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
					Button ok=(Button) v.findViewById(R.id.alert_ok);
					TextView msg=(TextView) v.findViewById(R.id.alert_message);
					msg.setText("You can select maximum 250 stones to email!");
					final AlertDialog alert=adb.create();
					alert.setCancelable(false);
					alert.setView(v, 10, 10, 10, 10);
					ok.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							alert.dismiss();
							
						}
					});
					alert.show();
				}
				else
				{
					Builder adb = new Builder(CONTEXT);
					View email_layout=LayoutInflater.from(CONTEXT).inflate(R.layout.email, null);
					final Button send=(Button) email_layout.findViewById(R.id.email_send);
					Button close = (Button) email_layout.findViewById(R.id.email_close);
					final EditText email_address = (EditText) email_layout.findViewById(R.id.email_address);
					final EditText email_comments = (EditText) email_layout.findViewById(R.id.email_comments);
					adb.setView(email_layout);
					final AlertDialog builder=adb.create();
					builder.show();
					close.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View arg0) 
						{
							// close the alert dialog
							builder.dismiss();
						}
					});
					send.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) 
						{
							// Every comma-separated address must be valid. On failure the field
							// shows an error and the dialog stays open.
							if(checkEmail(email_address.getText().toString()))
							{
								if(isNetworkAvailable())
								{
									loginPrefs = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
									String tokenId=loginPrefs.getString("TokenID", null);
									builder.dismiss();
									// Sends the stone list, the addresses and the comment, then
									// clears every check.
									EmailStones ee =new EmailStones();
									ee.sendMail(CONTEXT,emailstones.toString(), email_address.getText().toString(),email_comments.getText().toString(),tokenId);
									
									Arrays.fill(FinalQuickSearchAdapter.chk, false);
									FinalQuickSearchAdapter.setSelected();
									FinalQuickActivity.setAll(false);
									resultAdapter.notifyDataSetChanged();
									horizontalAdapter.notifyDataSetChanged();
								}
								else 
								{
									Toast.makeText(CONTEXT, "Internet is not available", Toast.LENGTH_SHORT).show();
								}
							}
							else
							{
								email_address.setError("Please fill valid email");
							}
						}
					});
				}
			}
			else if("SatusInfo".equals(a))
			{
				// Opens a fixed status information dialog that only its close button can dismiss.
				optionMenuDialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
				View v = LayoutInflater.from(CONTEXT).inflate(R.layout.statusinfo, null);
				Button close=(Button) v.findViewById(R.id.statusinfo_close);
				builder.setView(v);
				final AlertDialog alert=builder.create();
				alert.setCancelable(false);
				alert.show();
				close.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alert.dismiss();
						
					}
				});
					
				}
				else if("Clear".equals(a))
				{
					// Clear and Reset do the same thing: remove every check and refresh both lists
					// when rows exist.
					if(item_list.size()!=0)
					{
						Arrays.fill(FinalQuickSearchAdapter.chk, false);
						FinalQuickSearchAdapter.setSelected();
						FinalQuickActivity.setAll(false);
						resultAdapter.notifyDataSetChanged();
						horizontalAdapter.notifyDataSetChanged();
					}
					optionMenuDialog.dismiss();
				}
				else if("Reset".equals(a))
				{
					if(item_list.size()!=0)
					{
						Arrays.fill(FinalQuickSearchAdapter.chk, false);
						FinalQuickSearchAdapter.setSelected();
						FinalQuickActivity.setAll(false);
						resultAdapter.notifyDataSetChanged();
						horizontalAdapter.notifyDataSetChanged();
					}
					optionMenuDialog.dismiss();
				}
				else if("Cancel".equals(a))
				{
					optionMenuDialog.dismiss();
				}
				else if("PlaceOrder".equals(a))
				{
					
					// Rebuilt from an empty string, so the list has the same leading-comma form as
					// the cart list, for example ",A1,B2".
					placeOrderStones="";
					optionMenuDialog.dismiss();
					int count=0;
					for(int i=0;i<item_list.size();i++)
					{
						if(FinalQuickSearchAdapter.getChecked(i))
						{
								count ++;
								HashMap<String,String> select_item=resultAdapter.getItem(i);
								placeOrderStones=placeOrderStones.concat(","+select_item.get("stone_ref_no"));
						}
					}
					
					if(count!=0)
					{
						
						//Opens Popup to enter the order comment & confirm the purchase
						AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
						View view1 = LayoutInflater.from(CONTEXT).inflate(R.layout.placeorder, null);
						Button order = (Button) view1.findViewById(R.id.place_order);
						  order.setText("Place Order");
						  // confirmPurchase reads this field later, so it must point at the
						  // EditText of the dialog opened here before Yes is pressed.
						  Ordercomment = (EditText) view1.findViewById(R.id.comment);
						  final Button close=(Button)view1.findViewById(R.id.close);
						  builder.setView(view1);
						  
						  final AlertDialog AD = builder.create();
						  AD.setCancelable(false);
						  AD.show();
						//OnclickListener for place order button
						  order.setOnClickListener(new OnClickListener()
						  {
								@Override
								public void onClick(View v)
								{
									// Two steps: the comment dialog closes, then a Yes/No
									// confirmation runs confirmPurchase on Yes.
									if(isNetworkAvailable())
									{
										AD.dismiss();
										new AlertDialog.Builder(CONTEXT).setTitle("Shairu Gems")
						                .setMessage("Are you sure you want to purchase selected stone(s)?")
						                .setNegativeButton("No", null)
						                .setPositiveButton("Yes", confirmPurchase).show();
										
									}
									else 
									{
										Toast.makeText(CONTEXT, "Internet is not available", Toast.LENGTH_SHORT).show();
									}
								}
						  });
						  
						  close.setOnClickListener(new OnClickListener() 
						  {
							@Override
							public void onClick(View v) 
							{
								AD.dismiss();
							}
						  });
					}
					else
					{
						AlertDialog.Builder adb = new AlertDialog.Builder(CONTEXT);
						View v= LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
						TextView msg=(TextView) v.findViewById(R.id.alert_message);
						Button bok=(Button) v.findViewById(R.id.alert_ok);
						msg.setText("Please select stone(s) to place order!");
						final AlertDialog alert=adb.create();
						alert.setCancelable(false);
						alert.setView(v, 10, 10, 10, 10);
						bok.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								alert.dismiss();
								
							}
						});
						alert.show();
					}
				}
				else if("ShareInfo".equals(a))
				{
				
					optionMenuDialog.dismiss();
					int count=0;
					// The checked rows are captured in a final list so that the share dialog's
					// listeners, which run later, can use them.
					final ArrayList<HashMap<String,String>> select_item=new ArrayList<HashMap<String,String>>();
					for(int i=0;i<item_list.size();i++)
					{
						if(FinalQuickSearchAdapter.getChecked(i))
						{
							count ++;
							select_item.add(resultAdapter.getItem(i));
						}
					}
					
					// Sharing allows 1 to 5 stones; 0 or more than 5 only shows an alert.
					if(count==0)
					{
						AlertDialog.Builder adb= new Builder(CONTEXT);
						View v = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
						Button ok=(Button) v.findViewById(R.id.alert_ok);
						TextView msg=(TextView) v.findViewById(R.id.alert_message);
						msg.setText("Please select stone(s) to share information!");
						final AlertDialog alert=adb.create();
						alert.setCancelable(false);
						alert.setView(v, 10, 10, 10, 10);
						ok.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								alert.dismiss();
								
							}
						});
						alert.show();
					}
					else if(count>5)
					{
						AlertDialog.Builder adb= new Builder(CONTEXT);
						View v = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
						Button ok=(Button) v.findViewById(R.id.alert_ok);
						TextView msg=(TextView) v.findViewById(R.id.alert_message);
						msg.setText("You can select maximum 5 stones to share information!");
						final AlertDialog alert=adb.create();
						alert.setCancelable(false);
						alert.setView(v,10,10,10,10);
						ok.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								alert.dismiss();
								
							}
						});
						alert.show();
					}
					else
					{
						AlertDialog.Builder adb= new Builder(CONTEXT);
						View v = LayoutInflater.from(CONTEXT).inflate(R.layout.shareinfo, null);
						final RadioGroup rg = (RadioGroup) v.findViewById(R.id.rg);
						final Button share_ok=(Button) v.findViewById(R.id.share_ok);
						Button share_cancel=(Button) v.findViewById(R.id.share_cancel);
						final AlertDialog alert=adb.create();
						alert.setView(v,10,10,10,10);
						alert.show();
						
						share_cancel.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								alert.dismiss();
							}
						});
						
						share_ok.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View view) {
								alert.dismiss();
								Intent shareIntent= new Intent(android.content.Intent.ACTION_SEND);
								// The selected radio button chooses the share type. With none
								// selected, the id is -1, no case matches, and the dialog just
								// closes.
								int id=rg.getCheckedRadioButtonId();
								switch (id) {
								case R.id.detail:
									shareIntent.setType("text/plain");
									String textcontent="";
									for(int i=0;i<select_item.size();i++)
									{
										// Builds one block of text per stone, with carat, discount
										// and amounts parsed as numbers and formatted to two
										// decimals. Image and video links are added only when
										// their keys are present.
										String m="\nStone ID : "+select_item.get(i).get("stone_ref_no")+
												"\nStatus : "+select_item.get(i).get("status")+
												"\nLab : "+select_item.get(i).get("lab")+
												"\nShape : "+select_item.get(i).get("shape")+
												"\nCerti No : "+select_item.get(i).get("certi_no")+
												"\nColor : "+select_item.get(i).get("color")+
												"\nClarity : "+select_item.get(i).get("clarity")+
												"\nCarat : "+String.format("%.2f",Double.parseDouble(select_item.get(i).get("cts").toString()))+
												"\nRap Price : "+String.format("%,.2f",Double.parseDouble(select_item.get(i).get("cur_rap_rate").toString()))+" $"+
												"\nRap Amount : "+String.format("%,.2f",Double.parseDouble(select_item.get(i).get("rap_amount").toString()))+" $"+
												"\nDiscount : "+String.format("%.2f",Double.parseDouble(select_item.get(i).get("sales_disc_per").toString()))+" %"+
												"\nNet Amount : "+String.format("%,.2f",Double.parseDouble(select_item.get(i).get("net_amount").toString()))+" $"+
												"\nCut : "+select_item.get(i).get("cut")+
												"\nPolish : "+select_item.get(i).get("polish")+
												"\nSymmetry : "+select_item.get(i).get("symm")+
												"\nFluorescence : "+select_item.get(i).get("fls")+
												"\nMeasurements : "+select_item.get(i).get("measurement")+
												"\nDepth(%) : "+select_item.get(i).get("depth_per")+
												"\nTable(%) : "+select_item.get(i).get("table_per")+"\n";
											if(select_item.get(i).get("image_url") != null){
												m = m + "Image Link : "+select_item.get(i).get("image_url")+"\n";
											}
											if(select_item.get(i).get("movie_url") != null){
												m = m + "Video Link : "+select_item.get(i).get("movie_url")+"\n";
											}
										textcontent=textcontent.concat(m);
										}
									// Drops the first and last characters, which are the newline
									// that opens the first block and the one that ends the last
									// block.
									String content=textcontent.substring(1,textcontent.length()-1);
									Arrays.fill(FinalQuickSearchAdapter.chk, false);
									FinalQuickSearchAdapter.setSelected();
									FinalQuickActivity.setAll(false);
									resultAdapter.notifyDataSetChanged();
									horizontalAdapter.notifyDataSetChanged();
									shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,content); 
									startActivity(Intent.createChooser(shareIntent, "Share via")); 
									break;
								case R.id.image:
									ArrayList<HashMap<String,String>> img_list=new ArrayList<HashMap<String,String>>();
									String content1="";
									for(int i=0;i<select_item.size();i++)
									{
										// Only stones whose Image value is true and that have an
										// image_url are passed to DownloadImage, as maps with
										// stone_ref_no and certi_no. content1 only records whether
										// any stone qualified.
										if(select_item.get(i).get("Image").equalsIgnoreCase("true") && select_item.get(i).get("image_url") != null)
										{
											HashMap<String, String> item=new HashMap<String,String>();
											item.put("stone_ref_no",select_item.get(i).get("stone_ref_no"));
											item.put("certi_no",select_item.get(i).get("certi_no"));
											content1 = content1.concat("success");
											img_list.add(item);
										}
									}
									if(!content1.equals(""))
									{
										DownloadImage d=new DownloadImage();
										d.download(CONTEXT, img_list);
										
										Arrays.fill(FinalQuickSearchAdapter.chk, false);
										FinalQuickSearchAdapter.setSelected();
										FinalQuickActivity.setAll(false);
										resultAdapter.notifyDataSetChanged();
										horizontalAdapter.notifyDataSetChanged();
									}
									else
									{
										AlertDialog.Builder adb= new Builder(CONTEXT);
										View v = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
										Button ok=(Button) v.findViewById(R.id.alert_ok);
										TextView msg=(TextView) v.findViewById(R.id.alert_message);
										msg.setText("Sorry no image(s) available for selected stone(s) to share!");
										final AlertDialog alert=adb.create();
										alert.setCancelable(false);
										alert.setView(v,10,10,10,10);
										ok.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												alert.dismiss();
												
											}
										});
										alert.show();
										
									}
									break;
								case R.id.video:
									shareIntent.setType("text/plain");
									String content2="";
									for(int i=0;i<select_item.size();i++)
									{
										// Only stones with a movie_url appear; if none has one, an
										// alert is shown instead of the share chooser.
										if(select_item.get(i).get("movie_url") !=null){
											String m="\nStone ID : "+select_item.get(i).get("stone_ref_no")+
													"\nVideo Link : "+select_item.get(i).get("movie_url")+"\n";
												content2=content2.concat(m);
										}
									}
									if(!content2.equals(""))
									{
										Arrays.fill(FinalQuickSearchAdapter.chk, false);
										FinalQuickSearchAdapter.setSelected();
										FinalQuickActivity.setAll(false);
										resultAdapter.notifyDataSetChanged();
										horizontalAdapter.notifyDataSetChanged();
										shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,content2); 
										startActivity(Intent.createChooser(shareIntent, "Share via"));
									}
									else
									{
										AlertDialog.Builder adb= new Builder(CONTEXT);
										View v = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
										Button ok=(Button) v.findViewById(R.id.alert_ok);
										TextView msg=(TextView) v.findViewById(R.id.alert_message);
										msg.setText("Sorry no video link(s) available for selected stone(s) to share!");
										final AlertDialog alert=adb.create();
										alert.setCancelable(false);
										alert.setView(v, 10, 10, 10, 10);
										ok.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												alert.dismiss();
												
											}
										});
										alert.show();
									}
									break;
									
								case R.id.sharecerti:
									shareIntent.setType("text/plain");
									final StringBuilder cer = new StringBuilder();
									// Checks each certificate link on a background thread with a
									// GET request, using a 10 second connect and a 35 second read
									// timeout. Only links that answer HTTP 200 are included in the
									// shared text.
									new AsyncTask<Void, Void, String>(){

										private ProgressDialog pd;
	

										@Override
										protected void onPreExecute() {
											super.onPreExecute();
											pd=new ProgressDialog(CONTEXT);
											pd.setMessage("Please wait...");
											pd.setTitle("Shairu Gems");
											pd.setCancelable(false);
											pd.show();
										}
										@Override
										protected String doInBackground(
												Void... params) {
											 for(int i=0;i<select_item.size();i++)
												{
												 if(select_item.get(i).get("view_certi_url") !=null){
													 try{
														 URL url = new URL(select_item.get(i).get("view_certi_url"));    
														    HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
															urlConn.setAllowUserInteraction(false);
															urlConn.setConnectTimeout(10 * 1000);
															urlConn.setReadTimeout(35 * 1000);
															urlConn.setInstanceFollowRedirects(true);
														    urlConn.setRequestMethod("GET");
														    urlConn.connect();
														    if(urlConn.getResponseCode() == HttpURLConnection.HTTP_OK){
														    	String m="\nStone ID : "+select_item.get(i).get("stone_ref_no")+
																		"\nPdf Link : "+select_item.get(i).get("view_certi_url")+"\n";
																cer.append(m);
														    }
													 }
													 catch (ConnectTimeoutException e) 
														{
															return "ConnectionTimeOut";
														}
														catch (SocketTimeoutException e) 
														{
															return "RequestTimeOut";
														}
														catch (Exception e) 
														{
															return "FAIL";
														}
													
													}
												}
											 return "";
										}
										
										@Override
										protected void onPostExecute(String a) {

											pd.dismiss();
											if(a.equals("RequestTimeOut"))
											{
												AlertDialog.Builder adb= new Builder(CONTEXT);
												View v = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
												Button ok=(Button) v.findViewById(R.id.alert_ok);
												TextView msg=(TextView) v.findViewById(R.id.alert_message);
												msg.setText("Request Timeout.\nPlease Try Again Later.");
												final AlertDialog alert=adb.create();
												alert.setCancelable(false);
												alert.setView(v, 10, 10, 10, 10);
												ok.setOnClickListener(new OnClickListener() {
													
													@Override
													public void onClick(View v) {
														alert.dismiss();
														
													}
												});
												alert.show();
												
											}
											else if(a.equalsIgnoreCase("ConnectionTimeOut"))
											{
												
												AlertDialog.Builder adb= new Builder(CONTEXT);
												View v = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
												Button ok=(Button) v.findViewById(R.id.alert_ok);
												TextView msg=(TextView) v.findViewById(R.id.alert_message);
												msg.setText("Could Not Connect To Server.\nPlease Try Again Later.");
												final AlertDialog alert=adb.create();
												alert.setCancelable(false);
												alert.setView(v, 10, 10, 10, 10);
												ok.setOnClickListener(new OnClickListener() {
													
													@Override
													public void onClick(View v) {
														alert.dismiss();
														
													}
												});
												alert.show();
												
												
											}
											else
											{
												// With no link collected, an alert is shown instead
												// of the share chooser.
												if(cer.length()>0)
												{
													Arrays.fill(FinalQuickSearchAdapter.chk, false);
													FinalQuickSearchAdapter.setSelected();
													FinalQuickActivity.setAll(false);
													resultAdapter.notifyDataSetChanged();
													horizontalAdapter.notifyDataSetChanged();
													shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,cer.toString()); 
													startActivity(Intent.createChooser(shareIntent, "Share via"));
												}
												else
												{
													AlertDialog.Builder adb= new Builder(CONTEXT);
													View v = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
													Button ok=(Button) v.findViewById(R.id.alert_ok);
													TextView msg=(TextView) v.findViewById(R.id.alert_message);
													msg.setText("Sorry no pdf link(s) available for selected stone(s) to share!");
													final AlertDialog alert=adb.create();
													alert.setCancelable(false);
													alert.setView(v, 10, 10, 10, 10);
													ok.setOnClickListener(new OnClickListener() {
														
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
				}
			}
	};
	
}
