/*
 * Shows the hold records for a chosen customer and sends selected stones back to a SOAP service
 * for release. On creation it fetches the hold party names in longOperation, which fills
 * holdpartylist for the customer-name picker. The Check button calls ViewHoldStock, parses each
 * Table element into a row map in alist, and shows the rows through ReleaseTransAdapter. Submit
 * joins the sRefNo values of the rows ticked in the adapter's static check array and posts them
 * with AddToRelease. An Error element in a reply clears the stored login and opens LoginActivity.
 * A sliding drawer holds a navigation menu whose buttons are routed by their numeric view tags.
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
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ReleaseTransactionActivity extends Activity{
	
	/**
	 * The activity itself, used as the Context for every dialog, toast and intent built here,
	 * including those inside the anonymous listeners and tasks.
	 */
	Context CONTEXT = ReleaseTransactionActivity.this;
	private SlidingDrawer slider;
	private MyLayout contentLayout;
	private ListView result_list;
	private TextView totalCountView;
	/**
	 * Static so that the static setState and updateValue can reach it; it holds the checkbox of
	 * the most recently created instance of this activity.
	 */
	private static CheckBox selectAll; 
	private TextView cust_name;
	private LinearLayout record;
	private Button check;
	private Button clear;
	private Button submit;
	private ReleaseTransAdapter transAdapter;
	/**
	 * Rows of the current hold search, one map per Table element, keyed by child element name;
	 * filled by the Check task, emptied once a release reply parses, and read by the select-all,
	 * submit and adapter code.
	 */
	private ArrayList<HashMap<String, String>> alist = new ArrayList<HashMap<String, String>>();
	private longOperation loadTask;
	private SharedPreferences prefs;
	/**
	 * Party names from GetHoldPartyList, appended once per onCreate by longOperation and offered
	 * as single-choice entries in the customer-name dialog.
	 */
	ArrayList<String> holdpartylist = new ArrayList<String>();
	/**
	 * Whether every row is ticked; static and therefore shared by all instances, and rewritten by
	 * updateValue from the adapter's check array.
	 */
	static Boolean state = false;
	
	private Button menu_home;
	private Button menu_stoneSearch;
	private Button menu_pairSearch;
	private Button menu_quick;
	private Button menu_cart;
	private Button menu_orderh;
	private Button menu_revise;
	private Button menu_recent;
	private Button menu_trade;
	private Button menu_about;
	private Button menu_contact;
	private TextView menu_title;
	private Button menu_logout;
	private Button menu_holdtrans;
	private Button menu_reltrans;
	private Button menu_publishmsg;
	private Button menu_manageuser;
	private Button menu_manageprofile;
	private Button menu_managepass;
	private Button menu_upcoming;
	private Button menu_ptrace;
	private Button menu_calendar;
	private Button menu_media;
	
	//0 -> drawer closed, 1 -> drawer open
	int drawerOpen = 0;
	
	/**
	 * Read by the select-all listener to decide whether its click should tick or untick every row.
	 */
	static Boolean getState(){
		return state;
	}
	
	/**
	 * Sets state, lets updateValue recount the ticks (which may overwrite state again), and then
	 * forces the checkbox to s. The checkbox therefore always shows s, while state ends up as
	 * updateValue computed it.
	 */
	static void setState(Boolean s){
		state = s;
		updateValue();
		selectAll.setChecked(s);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_transaction);
		// Permitting all thread operations lets network calls run on the UI thread without a
		// StrictMode violation on SDK levels above 9.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		// Any uncaught exception on any thread is turned into a stack-trace string and passed to
		// CallSoap.SendErrorMail with the stored user name. The process is then killed, so the
		// default crash handling never runs.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
		       public void uncaughtException(Thread thread, Throwable e) {
		          Writer writer = new StringWriter();
		          PrintWriter printWriter = new PrintWriter(writer);
		          e.printStackTrace(printWriter);
		          String s = writer.toString();
		          printWriter.close();
		          
		          // An absent User key yields an empty string, so the error mail is still sent
		          // with no name.
		          String username = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE).getString("User","");
		          
		          CallSoap.SendErrorMail(CONTEXT, e.getMessage(), s, username);
		          android.os.Process.killProcess(android.os.Process.myPid());
		       }
		    });
		
		contentLayout = (MyLayout) findViewById(R.id.reltrans_layout);
		// Passes the starting drawer flag (0, closed) to the content layout before any touch
		// handling happens.
		contentLayout.setA(drawerOpen);
		record = (LinearLayout) findViewById(R.id.relstones_layout);
		slider = (SlidingDrawer) findViewById(R.id.reltrans_navigation);
		ImageButton menuButton = (ImageButton) findViewById(R.id.reltrans_menu_button);
		result_list = (ListView) findViewById(R.id.rel_list);
		totalCountView = (TextView) findViewById(R.id.rel_totalcount);
		selectAll  = (CheckBox) findViewById(R.id.rel_chkall);

		prefs = getApplicationContext().getSharedPreferences("UserLogin",MODE_PRIVATE);
		
		// The party list is requested only when a network is up; otherwise holdpartylist stays
		// empty and the name picker later reports that no list is available.
		if(isNetworkAvailable()){
			loadTask =new longOperation();
			loadTask.execute();
		}
		else{
			Toast.makeText(CONTEXT, "Internet is not available",Toast.LENGTH_SHORT).show();
		}
		
		menuButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the drawer and slides the content by the drawer width when opening and
				// back to 0 when closing, keeping drawerOpen and the layout's flag in step.
				if(slider.isOpened()){
					slider.close();
					contentLayout.setX(0);
					drawerOpen = 0;
					contentLayout.setA(drawerOpen);
				}
				else{
					slider.open();
					contentLayout.setX(slider.getWidth());
					drawerOpen = 1;
					contentLayout.setA(drawerOpen);
				}
			}
		});

		// Dragging only works while the drawer is open; with it closed the listener returns false
		// and the event passes on to the content.
		contentLayout.setOnTouchListener(new OnTouchListener() {
			private float startX,endX;
			float xpos;
			float dx;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(drawerOpen == 1){
					switch (event.getActionMasked()) {
			        case MotionEvent.ACTION_DOWN:
			        	// dx is the offset between the view's left edge and the finger, so rawX +
			        	// dx is where the view must sit to follow the finger; xpos records the
			        	// open position to snap back to.
			        	dx = v.getX()- event.getRawX();
			            startX = event.getRawX();
			            xpos = contentLayout.getX();
			            break;

			        case MotionEvent.ACTION_UP:
			        	endX = event.getRawX();
			        	// A movement under 5 pixels is taken as a tap on the shifted content,
			        	// which closes the drawer.
			        	if(Math.abs(startX-endX)<5){
							slider.close();
							contentLayout.setX(0);
							drawerOpen = 0;
							contentLayout.setA(drawerOpen);
			        	}
			        	else{
				        	// Released left of half the open offset closes the drawer, otherwise
				        	// it snaps back open. For example, with xpos 300, a release leaving
				        	// the view at 120 (below 150) closes it, while one at 200 restores it
				        	// to 300.
				        	if(event.getRawX()+dx<(xpos/2)){
				        		slider.close();
								contentLayout.setX(0);
								drawerOpen = 0;
								contentLayout.setA(drawerOpen);
				        	}
				        	else{
				        		slider.open();
								contentLayout.setX(xpos);
								drawerOpen = 1;
								contentLayout.setA(drawerOpen);
				        	}
			        	}
			            // The up event returns false so the view does not keep it as consumed,
			            // unlike down and move, which fall through to return true.
			            return false;

			        case MotionEvent.ACTION_MOVE:
			            // Clamps the drag between the closed position 0 and the open offset xpos,
			            // so the content cannot be pulled past either end.
			            if(event.getRawX()+dx<=xpos && event.getRawX()+dx>=0){
			            	v.setX(event.getRawX()+dx);
			            }
			            break;

			        default:
			            return false;
				}
					return true;
				}
				else{
					return false;
				}
			}
		});

		selectAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This local shadows the static state field and holds the value read before the
				// loop.
				Boolean state = getState();
				if(state){
					// Rows are addressed by index 0 to alist.size()-1, so the adapter's check
					// array must have at least as many entries as alist has rows.
					for(int i=0;i<alist.size();i++){
						ReleaseTransAdapter.setChecked(i, false);
					}
					transAdapter.notifyDataSetChanged();
					setState(false);
				}
				else{
					for(int i=0;i<alist.size();i++){
						ReleaseTransAdapter.setChecked(i, true);
					}
					transAdapter.notifyDataSetChanged();
					setState(true);
				}
			}
		});

		cust_name = (TextView) findViewById(R.id.release_custname);
		cust_name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With party names loaded, the dialog offers them as a single-choice list; with
				// none, it shows a plain alert instead.
				if(holdpartylist.size() > 0){
					final AlertDialog.Builder alert_dialog = new AlertDialog.Builder(CONTEXT);
					LayoutInflater li = getLayoutInflater();
					View row = li.inflate(R.layout.holdpartylist, null);
					final ListView list = (ListView) row.findViewById(R.id.holdparty_list);
					Button ok = (Button) row.findViewById(R.id.party_ok);
					
		        	//Set party name list
		        	ArrayAdapter<String> list_data =  new ArrayAdapter<String>(CONTEXT,android.R.layout.simple_list_item_single_choice,holdpartylist);
		        	list.setAdapter(list_data);					
			
					final AlertDialog alert_show = alert_dialog.create();
					// Pre-selects every party whose name equals, ignoring case, one of the
					// comma-separated parts of the current text. For example, the text "abc,xyz"
					// selects the entries "ABC" and "Xyz".
					if(cust_name.getText().length()>0){
						int i;
						String s []= cust_name.getText().toString().split(",");
						for(i=0;i<holdpartylist.size();i++){
							int j;
							for(j=0;j < s.length;j++){
								if(s[j].equalsIgnoreCase(holdpartylist.get(i))){
									list.setItemChecked(i, true);
								}
							}
						}
					}
					
					alert_show.setView(row, 5, 5, 5, 5);
					alert_show.show();

					// The OK listener is attached after the dialog is shown; it only matters once
					// the user presses the button.
					ok.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							alert_show.dismiss();
							// Only a selected entry replaces the name, so pressing OK with nothing
							// selected keeps the old text. The results panel is hidden either way,
							// so rows from the previous customer are not left on screen.
							if(list.getCheckedItemCount()!=0){
								cust_name.setText(list.getItemAtPosition(list.getCheckedItemPosition()).toString());
							}
							record.setVisibility(View.GONE);
						}
					});
				}
				else{
					AlertDialog.Builder alert_dialog = new AlertDialog.Builder(CONTEXT);
                    View row = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
                    
                    TextView message = (TextView) row.findViewById(R.id.alert_message);
                    Button b = (Button) row.findViewById(R.id.alert_ok);
                    
                    message.setText("List Not Available");
                    final AlertDialog alert_show = alert_dialog.create();
                    alert_show.setCancelable(false);
                    alert_show.setView(row, 10, 10, 10, 10);
                    
                    b.setOnClickListener(new OnClickListener() {
                        
                    @Override
                    public void onClick(View v) {
                    	alert_show.dismiss();
                    	}
                    });                    
                    alert_show.show();
				}
			}
		});
		
		check = (Button) findViewById(R.id.reltrans_check);
		clear = (Button) findViewById(R.id.reltrans_clear);
		submit = (Button) findViewById(R.id.rel_submit);

		clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the result rows and empties the name so the next Check starts from a blank
				// customer.
				record.setVisibility(View.GONE);
				cust_name.setText(null);
			}
		});

		check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isNetworkAvailable()){
					// An empty name sets an error on the field and stops here without contacting
					// the server.
					if(checkCustName(cust_name.getText().toString())){
						
						AsyncTask<Void, Void, String> backgroundTask = 
				                new AsyncTask<Void, Void, String>() {
							ProgressDialog pd = new ProgressDialog(CONTEXT);
							
							// Holds the Error elements of the reply; it stays null when no reply
							// was parsed, so onPostExecute skips the logout branch.
							NodeList er;
				            protected void onPreExecute() {
				                //Sets title, message, on this progress dialog
				            	pd.setTitle("Northwind Stones");
				                pd.setMessage("Please wait");
				                pd.setCancelable(false);
				                pd.show();
				            }

				            protected String doInBackground(Void... params) {
				                String response="";

				            	CallSoap _obj = new CallSoap();

				            	// Without a stored TokenID no request is made and an empty
				            	// response is returned, leaving alist as it was before the click.
				            	if(prefs.getString("TokenID", null) != null){
				            		String tid = prefs.getString("TokenID",null);
				            		try {
				            				// The customer name is read from the TextView inside
				            				// the background thread, so it is the text at the
				            				// moment the task runs.
				            				InputStream obj_result=_obj.ViewHoldStock(cust_name.getText().toString(),tid);
				                			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
				                			documentBuilderFactory.setIgnoringElementContentWhitespace(true);
				                			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
				                			Document doc = documentBuilder.parse(obj_result);
				                			Element element = doc.getDocumentElement();
				                			element.normalize();
				                			// alist is emptied only after the reply has parsed. A
				                			// timeout therefore leaves the previous rows in place;
				                			// other failures empty it below.
				                			alist.clear();
				                			er = doc.getElementsByTagName("Error");
				                			// Each Table element becomes one row. Its non-text
				                			// children become key/value pairs with trimmed names
				                			// and contents; for example, a Table containing an
				                			// sRefNo child with text " 123 " yields the map
				                			// {sRefNo=123}.
				                			NodeList nodeList = doc.getElementsByTagName("Table");
				                			for (int i = 0; i < nodeList.getLength(); i++) {
					                            HashMap<String, String> map = new HashMap<String, String>();
					                            NodeList innerNodes = nodeList.item(i).getChildNodes();
					                            for (int j = 0; j < innerNodes.getLength(); j++) {
					                                if (!"#text".equals(innerNodes.item(j).getNodeName())) {
					                                    map.put(innerNodes.item(j).getNodeName().trim(), innerNodes.item(j).getTextContent().trim());
					                                }
					                            }
					                            alist.add(map);
					                        }
				                			
				                	} //try ends
				            		
				            		catch(SocketTimeoutException ste)
				                	{
				                		pd.dismiss();
				                		return "RequestTimeout";
				                	}
				                	catch(ConnectTimeoutException cte)
				                	{
				                		pd.dismiss();
				                		return "ConnectionTimeOut";
				                	}
				                	catch (Exception e) {
				                		alist.clear();
				                		pd.dismiss();}
				            	}
				            	return response;
				            	} //doInBackground ends
				            protected void onPostExecute(String response) {
				            	// The timeout markers are tested first, because a timeout leaves
				            	// er null and may leave old rows in alist.
				            	if(response.equals("RequestTimeout"))
				                {
				                	pd.dismiss();
				                	AlertDialog.Builder alert_dialog = new AlertDialog.Builder(CONTEXT);
				                    View row = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
				                    
				                    TextView message = (TextView) row.findViewById(R.id.alert_message);
				                    Button b = (Button) row.findViewById(R.id.alert_ok);
				                    
				                    message.setText("Request Timeout.\nPlease Try Again Later.");
				                    final AlertDialog alert_show = alert_dialog.create();
				                    alert_show.setCancelable(false);
				                    alert_show.setView(row, 10, 10, 10, 10);
				                    
				                    b.setOnClickListener(new OnClickListener() {
				                        
				                    @Override
				                    public void onClick(View v) {
				                    	alert_show.dismiss();
				                    	}
				                    });                    
				                    alert_show.show();
				                }
				                else if(response.equalsIgnoreCase("ConnectionTimeOut")){
				                	pd.dismiss();
				                	AlertDialog.Builder alert_dialog = new AlertDialog.Builder(CONTEXT);
				                    View row = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
				                    
				                    TextView message = (TextView) row.findViewById(R.id.alert_message);
				                    Button b = (Button) row.findViewById(R.id.alert_ok);
				                    
				                    message.setText("Could Not Connect To Server.\nPlease Try Again Later.");
				                    final AlertDialog alert_show = alert_dialog.create();
				                    alert_show.setCancelable(false);
				                    alert_show.setView(row, 10, 10, 10, 10);
				                    
				                    b.setOnClickListener(new OnClickListener() {
				                        
				                    @Override
				                    public void onClick(View v) {
				                    	alert_show.dismiss();
				                    	}
				                    });                    
				                    alert_show.show();
				                }
				            	else if(er != null && er.getLength() != 0)
                    			{
                    				pd.dismiss();
                    				Intent i = new Intent(CONTEXT,LoginActivity.class);
                    				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    				SharedPreferences.Editor editor = getSharedPreferences(
                    						"UserLogin", 0).edit();
                    				editor.remove("TokenID");
                    				editor.remove("User");
                    				editor.remove("IsAdmin");
                    				editor.commit();	
                    				startActivity(i);
                    			}
				            	else if(alist == null || alist.size()==0)
				            	{
				            		pd.dismiss();
				            		AlertDialog.Builder alert_dialog = new AlertDialog.Builder(CONTEXT);
				                    View row = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
				                    
				                    TextView message = (TextView) row.findViewById(R.id.alert_message);
				                    Button b = (Button) row.findViewById(R.id.alert_ok);
				                    
				                    message.setText("No Records Found");
				                    final AlertDialog alert_show = alert_dialog.create();
				                    alert_show.setCancelable(false);
				                    alert_show.setView(row, 10, 10, 10, 10);
				                    
				                    b.setOnClickListener(new OnClickListener() {
				                        
				                    @Override
				                    public void onClick(View v) {
				                    	alert_show.dismiss();
				                    	}
				                    });                    
				                    alert_show.show();
				            	}
				                else{
				                		// A fresh adapter is built for every successful search;
				                		// the count shown is the number of parsed Table rows.
				                		transAdapter = new ReleaseTransAdapter(CONTEXT,alist);
										result_list.setAdapter(transAdapter);
										record.setVisibility(View.VISIBLE);
										totalCountView.setText("Total Stones:- "+alist.size());
										pd.dismiss();
									}	
				        		} 
						};
				        backgroundTask.execute();
					} //if condition checking cust name
				}
	        	else
	        	{
	        		Toast.makeText(CONTEXT, "Internet is not available",Toast.LENGTH_SHORT).show();
	        	}
				
			} // onclick ends
		});

		submit.setOnClickListener(new OnClickListener() {
			
			// Kept as a listener field so the anonymous task built below can read it; it is reset
			// at the start of every click.
			String releaseStones= "";
			
			@Override
				public void onClick(View v) {
				if(isNetworkAvailable()){
					int releaseCount=0;
					releaseStones = "";

					// Collects the sRefNo of each ticked row. For example, with rows 0 and 2
					// ticked and values A1 and C3, the string becomes "A1,C3," and releaseCount
					// becomes 2.
					for(int i=0; i<alist.size(); i++)
					{
						if(ReleaseTransAdapter.getChecked(i))
						{
							releaseCount++;
							HashMap<String, String> stone = transAdapter.getItem(i);
							releaseStones = releaseStones.concat(stone.get("sRefNo")+",");
						}
					}
					
					// Strips the one trailing comma, so "A1,C3," becomes "A1,C3"; a string with no
					// ticked rows has no comma and is left empty.
					if(releaseStones.contains(","))
					{
					 releaseStones = releaseStones.substring(0,releaseStones.length()-1);
					}

					// With nothing ticked, no request is sent and the user is asked to select
					// stones.
					if(releaseCount!=0)
					{
						AsyncTask<Void, Void, String> backgroundTask = 
				                new AsyncTask<Void, Void, String>() {
							ProgressDialog pd = new ProgressDialog(CONTEXT);
							NodeList er;
							// Message elements of the reply; their first text is shown to the user
							// after a successful release call.
							NodeList e;
				            protected void onPreExecute() {
				                //Sets message on this progress dialog
				            	pd.setMessage("Please wait");
				                pd.show();
				            }

				            protected String doInBackground(Void... params) {
				            	
				            	CallSoap _obj = new CallSoap();

				            	if(prefs.getString("TokenID", null) != null){
				            		String tid = prefs.getString("TokenID",null);
				            		try {
				            				InputStream obj_result=_obj.AddToRelease(releaseStones,cust_name.getText().toString(),tid);
				                			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
				                			documentBuilderFactory.setIgnoringElementContentWhitespace(true);
				                			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
				                			Document doc = documentBuilder.parse(obj_result);
				                			Element element = doc.getDocumentElement();
				                			element.normalize();
				                			// Rows are discarded once the release reply parses, so
				                			// the next Submit finds alist empty and asks for a
				                			// selection until Check is run again.
				                			alist.clear();
				                			er = doc.getElementsByTagName("Error");
				                			e = doc.getElementsByTagName("Message");
				                	} //try ends
				            		
				            		catch(SocketTimeoutException ste)
				                	{
				            			return "RequestTimeout";
				                	}
				                	catch(ConnectTimeoutException cte)
				                	{
				                		return "ConnectionTimeOut";
				                	}
				                	catch (Exception e) {
				                		return e.toString();}
				            	}
				            	// No stored token returns an empty response with er and e still
				            	// null, which also leads to the "Please Try Again" alert.
				            	return "";
				            	} //doInBackground ends
				            protected void onPostExecute(String response) {
				            	if(response.equals("RequestTimeout"))
				                {
				                	pd.dismiss();
				                	AlertDialog.Builder alert_dialog = new AlertDialog.Builder(CONTEXT);
				                    View row = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
				                    
				                    TextView message = (TextView) row.findViewById(R.id.alert_message);
				                    Button b = (Button) row.findViewById(R.id.alert_ok);
				                    
				                    message.setText("Request Timeout.\nPlease Try Again Later.");
				                    final AlertDialog alert_show = alert_dialog.create();
				                    alert_show.setCancelable(false);
				                    alert_show.setView(row, 10, 10, 10, 10);
				                    
				                    b.setOnClickListener(new OnClickListener() {
				                        
				                    @Override
				                    public void onClick(View v) {
				                    	alert_show.dismiss();
				                    	}
				                    });                    
				                    alert_show.show();
				                }
				                else if(response.equalsIgnoreCase("ConnectionTimeOut")){
				                	pd.dismiss();
				                	AlertDialog.Builder alert_dialog = new AlertDialog.Builder(CONTEXT);
				                    View row = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
				                    
				                    TextView message = (TextView) row.findViewById(R.id.alert_message);
				                    Button b = (Button) row.findViewById(R.id.alert_ok);
				                    
				                    message.setText("Could Not Connect To Server.\nPlease Try Again Later.");
				                    final AlertDialog alert_show = alert_dialog.create();
				                    alert_show.setCancelable(false);
				                    alert_show.setView(row, 10, 10, 10, 10);
				                    
				                    b.setOnClickListener(new OnClickListener() {
				                        
				                    @Override
				                    public void onClick(View v) {
				                    	alert_show.dismiss();
				                    	}
				                    });                    
				                    alert_show.show();
				                }
				            	else if(er != null && er.getLength() != 0 && !(er.item(0).getTextContent() == null) && er.item(0).getTextContent().equalsIgnoreCase("UnAuthorised"))
		            			{
		            				pd.dismiss();
		            				Intent i = new Intent(CONTEXT,LoginActivity.class);
		            				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            				SharedPreferences.Editor editor = getSharedPreferences(
		            						"UserLogin", 0).edit();
		            				editor.remove("TokenID");
		            				editor.remove("User");
		            				editor.remove("IsAdmin");
		            				editor.commit();	
		            				startActivity(i);
		            			}
				            	else if(e != null && e.getLength() != 0 && (!(e.item(0).getTextContent().toString() == null)))
				            	{
				            		pd.dismiss();
				            		AlertDialog.Builder alert_dialog = new AlertDialog.Builder(CONTEXT);
				                    View row = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
				                    
				                    TextView message = (TextView) row.findViewById(R.id.alert_message);
				                    Button b = (Button) row.findViewById(R.id.alert_ok);
				                    
				                    message.setText(e.item(0).getTextContent().toString());
				                    final AlertDialog alert_show = alert_dialog.create();
				                    alert_show.setCancelable(false);
				                    alert_show.setView(row, 10, 10, 10, 10);
				                    
				                    b.setOnClickListener(new OnClickListener() {
				                        
				                    @Override
				                    public void onClick(View v) {
				                    	record.setVisibility(View.GONE);
				        				cust_name.setText(null);
				                    	alert_show.dismiss();
				                    	}
				                    });                    
				                    alert_show.show();
				            	}
				                else{
				                	pd.dismiss();
				                	AlertDialog.Builder alert_dialog = new AlertDialog.Builder(CONTEXT);
				                    View row = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
				                    
				                    TextView message = (TextView) row.findViewById(R.id.alert_message);
				                    Button b = (Button) row.findViewById(R.id.alert_ok);
				                    
				                    message.setText("Please Try Again");
				                    final AlertDialog alert_show = alert_dialog.create();
				                    alert_show.setCancelable(false);
				                    alert_show.setView(row, 10, 10, 10, 10);
				                    
				                    b.setOnClickListener(new OnClickListener() {
				                        
				                    @Override
				                    public void onClick(View v) {
				                    	alert_show.dismiss();
				                    	}
				                    });                    
				                    alert_show.show();
				                }
				        		} 
						};
				        backgroundTask.execute();
					}
					else{
					AlertDialog.Builder alert_dialog = new AlertDialog.Builder(CONTEXT);
                    View row = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
                    
                    TextView message = (TextView) row.findViewById(R.id.alert_message);
                    Button b = (Button) row.findViewById(R.id.alert_ok);
                    
                    message.setText("Please Select stone(s) to Release!");
                    final AlertDialog alert_show = alert_dialog.create();
                    alert_show.setCancelable(false);
                    alert_show.setView(row, 10, 10, 10, 10);
                    
                    b.setOnClickListener(new OnClickListener() {
                        
                    @Override
                    public void onClick(View v) {
                    	alert_show.dismiss();
                    	}
                    });                    
                    alert_show.show();
					}	
				}
				else
	        	{
	        		Toast.makeText(CONTEXT, "Internet is not available",Toast.LENGTH_SHORT).show();
	        	}
			}
		});
		
		 menu_title = (TextView) findViewById(R.id.reltrans_user);
		 menu_home = (Button) findViewById(R.id.reltrans_menu_home);
		 menu_stoneSearch = (Button) findViewById(R.id.reltrans_menu_ss);
		 menu_pairSearch = (Button) findViewById(R.id.reltrans_menu_ps);
		 menu_quick = (Button) findViewById(R.id.reltrans_menu_qs);
		 menu_cart = (Button) findViewById(R.id.reltrans_menu_mycart);
		 menu_orderh = (Button) findViewById(R.id.reltrans_menu_ohistory);
		 menu_revise = (Button) findViewById(R.id.reltrans_menu_rp);
		 menu_recent = (Button) findViewById(R.id.reltrans_menu_rs);
		 menu_trade = (Button) findViewById(R.id.reltrans_menu_tradeshow);
		 menu_about = (Button) findViewById(R.id.reltrans_menu_atg);
		 menu_contact = (Button) findViewById(R.id.reltrans_menu_contact);
		 menu_logout = (Button) findViewById(R.id.reltrans_menu_logout);
		 menu_holdtrans = (Button) findViewById(R.id.reltrans_menu_holdtrans);
		 menu_reltrans = (Button) findViewById(R.id.reltrans_menu_reltrans);
		 menu_publishmsg = (Button) findViewById(R.id.reltrans_menu_publushmsg);
		 menu_manageuser = (Button) findViewById(R.id.reltrans_menu_manageuser);
		 menu_manageprofile = (Button) findViewById(R.id.reltrans_menu_manageprofile);
		 menu_managepass = (Button) findViewById(R.id.reltrans_menu_managepass);
		 menu_upcoming = (Button) findViewById(R.id.reltrans_menu_upcoming);
		 menu_ptrace = (Button) findViewById(R.id.reltrans_menu_ptrace);
		 menu_calendar = (Button) findViewById(R.id.reltrans_menu_calendar);
		 menu_media = (Button) findViewById(R.id.reltrans_menu_media);

		 // Every menu button shares one listener, which picks the action from the button's numeric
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
		
		// The same preferences file is fetched again; its User value feeds the drawer greeting and
		// is shown as "null" when absent.
		prefs = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
		menu_title.setText("Hello,"+prefs.getString("User", null));
		
		// The role blocks run in order and later ones override earlier ones. For example, a user
		// with both IsAdmin and IsEmp set to "1" ends up with manage user, publish message and
		// packet trace hidden.
		if(prefs.getString("IsAdmin", null)!=null && prefs.getString("IsAdmin", null).equalsIgnoreCase("1")){
			menu_holdtrans.setVisibility(View.VISIBLE);
			menu_reltrans.setVisibility(View.VISIBLE);
			menu_publishmsg.setVisibility(View.VISIBLE);
			menu_manageuser.setVisibility(View.VISIBLE);
			menu_ptrace.setVisibility(View.VISIBLE);
		}
		
		if(prefs.getString("IsEmp", null)!=null && prefs.getString("IsEmp", null).equalsIgnoreCase("1")){
			menu_manageuser.setVisibility(View.GONE);
			menu_holdtrans.setVisibility(View.VISIBLE);
			menu_reltrans.setVisibility(View.VISIBLE);
			menu_publishmsg.setVisibility(View.GONE);
			menu_ptrace.setVisibility(View.GONE);
		}
		
		// The guest block runs last, so it hides the transaction and account items even if the
		// admin or employee flags are also set, and replaces the greeting.
		if(prefs.getString("IsGuest", null)!=null && prefs.getString("IsGuest", null).equalsIgnoreCase("1")){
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
	
	/**
	 * Routes a menu click by parsing the clicked view's tag as an integer from 1 to 22. A tag
	 * outside that range does nothing, while a missing or non-numeric tag throws an exception.
	 */
	Button.OnClickListener menuListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i;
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
				// Only the pair search screen is started with NEW_TASK; the others are started
				// with no flags.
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
				// Logout is confirmed first. "No" simply closes the dialog, and "Yes" runs
				// YesListener.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(CONTEXT);
		 				alertDialog.setTitle("Northwind Stones");
		 				alertDialog.setMessage("Are you sure to Logout ?");
		 				alertDialog.setNegativeButton("No", null);
		 				alertDialog.setPositiveButton("Yes", YesListener);
		 				AlertDialog alert = alertDialog.create();
		 				alert.show();
		 				break;
			case 13:
				i = new Intent(CONTEXT,HoldTransactionActivity.class);
				startActivity(i);
				break;
			case 14:
				// Starts another instance of this same screen, which repeats the party-list fetch
				// and rebinds the static select-all checkbox.
				i = new Intent(CONTEXT,ReleaseTransactionActivity.class);
				startActivity(i);
				break;
			case 15:
				i = new Intent(CONTEXT,PublishMessageActivity.class);
				startActivity(i);
				break;
			case 16:
				i = new Intent(CONTEXT,ManageUserActivity.class);
				startActivity(i);
				break;
			case 17:
				i = new Intent(CONTEXT,ManageProfile.class);
				startActivity(i);
				break;
			case 18:
				i = new Intent(CONTEXT,ManagePassword.class);
				startActivity(i);
				break;
			case 19:
				i = new Intent(CONTEXT,UpcomingStone.class);
				startActivity(i);
				break;
			case 20:
				i = new Intent(CONTEXT,PacketTrace.class);
				startActivity(i);
				break;
			case 21:
				i = new Intent(CONTEXT,CalendarActivity.class);
				startActivity(i);
				break;
			case 22:
				i = new Intent(CONTEXT,MediaActivity.class);
				startActivity(i);
				break;
			}

		}
	};
	
	/**
	 * Ends the session by removing TokenID, User and IsAdmin, then opens LoginActivity with
	 * CLEAR_TOP. The IsEmp and IsGuest keys are not touched here.
	 */
	DialogInterface.OnClickListener YesListener=new DialogInterface.OnClickListener() {
    	 @Override
    	 public void onClick(DialogInterface dialog, int which) {
    		Intent i = new Intent(CONTEXT,LoginActivity.class);
    		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		SharedPreferences.Editor editor = getSharedPreferences("UserLogin", MODE_PRIVATE).edit();
    		editor.remove("TokenID");
    		editor.remove("User");
    		editor.remove("IsAdmin");
    		editor.commit();
    		startActivity(i);
    	 }
    };
	
	/**
	 * Returns false and puts an error on the name field when the text is empty; any non-empty text
	 * passes, including spaces only.
	 */
	Boolean checkCustName(String text){
		if(text.length()==0){
			cust_name.setError("Customer Name is Required");
			return false;
		}
		return true;
	}
	
	/**
	 * Reports true only when an active network exists and is connected; having no active network
	 * counts as offline.
	 */
	public Boolean isNetworkAvailable(){
		ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = conMgr.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * Counts the ticked entries in the adapter's check array and syncs the checkbox and state with
	 * the count. For example, with 5 entries and 3 ticked it unticks and sets state false, and
	 * with all 5 ticked it ticks and sets state true. A zero-length array matches the equality
	 * branch and sets both to true.
	 */
	static void updateValue(){
		int i;
		int count = 0;
		for(i=0;i<ReleaseTransAdapter.chk.length;i++){
			if(ReleaseTransAdapter.chk[i]){
				count++;
			}
		}
		if(count<ReleaseTransAdapter.chk.length){
			selectAll.setChecked(false);
			state=false;
		}
		else if(count==ReleaseTransAdapter.chk.length){
			selectAll.setChecked(true);
			state=true;
		}
	}
	
	/**
	 * Left empty so the back key does nothing; the screen is left only through the menu or after a
	 * logout.
	 */
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * Loads the hold party names once per onCreate. It shows a non-cancelable progress dialog
	 * while running and handles timeouts or an Error reply in onPostExecute.
	 */
	class longOperation extends AsyncTask<Void, Void, String> {
		NodeList er;
	    /**
	     * Built with the activity as its context when the task object is created, before execute
	     * is called.
	     */
	    ProgressDialog pdLoading = new ProgressDialog(CONTEXT);

		@Override
		protected String doInBackground(Void... params) {
			CallSoap _obj = new CallSoap();
		
			// Without a stored token no request is sent and SUCCESS is returned, leaving the party
			// list empty.
			if(prefs.getString("TokenID", null) != null){
				String tid = prefs.getString("TokenID",null);
				try {	
					InputStream obj_result=_obj.GetHoldPartyList(tid);
					DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
					documentBuilderFactory.setIgnoringElementContentWhitespace(true);
					DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
					Document doc = documentBuilder.parse(obj_result);
					Element element = doc.getDocumentElement();
					element.normalize();
					er = doc.getElementsByTagName("Error");
					NodeList n2 = doc.getElementsByTagName("Party_Name");
                	// Each Party_Name element is appended in document order. The list is not
                	// cleared first, which is fine because this task runs only once per activity
                	// creation.
                	if(!(n2 == null) && !(n2.getLength() == 0)){
                		int i=0;
                		for(i=0;i<n2.getLength();i++){
                    		holdpartylist.add(n2.item(i).getTextContent().trim());
                    	}
                	}
					return "SUCCESS";
				}
				catch(SocketTimeoutException ste)
				{
					return "RequestTimeout";
				}
				catch(ConnectTimeoutException cte)
				{
					return "ConnectionTimeOut";
				}
				catch (Exception e) {
					// Other failures return "error", which onPostExecute has no branch for, so the
					// screen stays with an empty or partial party list and no message.
					return "error";
				}
			}
			return "SUCCESS";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			//this method will be running on UI thread
			pdLoading.setTitle("Northwind Stones");
			pdLoading.setMessage("Please Wait...");
			pdLoading.setCancelable(false);
			pdLoading.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			//this method will be running on UI thread
			pdLoading.dismiss();
			// Starts with select-all unticked, since no rows are loaded yet.
			selectAll.setChecked(false);
			
			if(result.equals("RequestTimeout"))
            {
            	AlertDialog.Builder alert_dialog = new AlertDialog.Builder(CONTEXT);
                View row = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
                
                TextView message = (TextView) row.findViewById(R.id.alert_message);
                Button b = (Button) row.findViewById(R.id.alert_ok);
                
                message.setText("Request Timeout.\nPlease Try Again Later.");
                final AlertDialog alert_show = alert_dialog.create();
                alert_show.setCancelable(false);
                alert_show.setView(row, 10, 10, 10, 10);
                
                b.setOnClickListener(new OnClickListener() {
                    
                @Override
                    public void onClick(View v) {
                    alert_show.dismiss();
                    }
                });                    
                alert_show.show();
            }
            else if(result.equalsIgnoreCase("ConnectionTimeOut")){
            	pdLoading.dismiss();
            	AlertDialog.Builder alert_dialog = new AlertDialog.Builder(CONTEXT);
                View row = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
                
                TextView message = (TextView) row.findViewById(R.id.alert_message);
                Button b = (Button) row.findViewById(R.id.alert_ok);
                
                message.setText("Could Not Connect To Server.\nPlease Try Again Later.");
                final AlertDialog alert_show = alert_dialog.create();
                alert_show.setCancelable(false);
                alert_show.setView(row, 10, 10, 10, 10);
                
                b.setOnClickListener(new OnClickListener() {
                    
                @Override
                    public void onClick(View v) {
                    alert_show.dismiss();
                    }
                });                    
                alert_show.show();
            }
			else if(er != null && er.getLength() != 0)
			{
				pdLoading.dismiss();
				Intent i = new Intent(CONTEXT,LoginActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SharedPreferences.Editor editor = getSharedPreferences(
						"UserLogin", 0).edit();
				editor.remove("TokenID");
				editor.remove("User");
				editor.remove("IsAdmin");
				editor.commit();	
				startActivity(i);
			}
		}		
	}
	
}
