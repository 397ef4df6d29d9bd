/*
 * Shows one stone's packet-trace record. The user enters either a stone reference number or a
 * certificate number, and a background task sends it with the stored login token through
 * CallSoap.PacketTrace. Each Table1 element in the XML reply becomes one row of the list adapter,
 * and the first row fills the header text views. The activity also builds the sliding navigation
 * menu, shows or hides its buttons by the role flags saved in the "UserLogin" preferences, and
 * handles logout by clearing the saved login keys. An Error element in any reply is treated as an
 * ended session and sends the user back to the login screen.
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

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
import org.w3c.dom.NodeList;

public class PacketTrace extends Activity {
	
    /**
     * The activity itself, used as the context for intents, dialogs and the adapter, including
     * inside the anonymous listeners and the AsyncTask.
     */
    private Context CONTEXT = PacketTrace.this;
    
    /**
     * The two search inputs; only one of them is meant to hold text at a time (see the text
     * watchers below).
     */
    private EditText RefNo, CertiNo;
    
    private ListView listview;
    
    /**
     * Confirms logout. It removes TokenID, User and IsAdmin from "UserLogin" and then opens
     * LoginActivity.
     */
    DialogInterface.OnClickListener YesListener = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int id)
        {
            //SignOut
            Intent intent = new Intent(CONTEXT, LoginActivity.class);
            // CLEAR_TOP removes any activities above an existing LoginActivity in the back stack,
            // so Back does not return into the signed-in screens.
            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
            //Removing login details from preferences
            SharedPreferences.Editor editor = getSharedPreferences("UserLogin", MODE_PRIVATE).edit();
            editor.remove("TokenID");
            editor.remove("User");
            editor.remove("IsAdmin");
            editor.commit();
            startActivity(intent);
        }
    };
    
    /**
     * Read once in onCreate, so a token saved after this activity was created is not seen until it
     * is created again.
     */
    private String token;
    
    /**
     * Shared with itemAdapter; it is changed only on the UI thread (in the search click and in
     * onPostExecute), and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> itemlist = new ArrayList<>();
    private PacketTraceAdapter itemAdapter;
    
	private TextView pStoneID,pCertiNo,pCts,pColor,pClarity,pShade,pCut,pUComment,menu_title;
	
	private SlidingDrawer slider;
    private MyLayout contentLayout;
    /**
     * 0 while the drawer is closed and 1 while it is open; every change is also passed to
     * MyLayout.setA so the two stay in step.
     */
    int drawerOpenState = 0;
    
    private SharedPreferences loginPrefs;

    private Button menu_home, menu_stoneSearch, menu_pairSearch, menu_quick, menu_recent,
            menu_cart, menu_orderh, menu_revise, menu_trade, menu_about, menu_contact,
            menu_holdtrans, menu_reltrans, menu_publishmsg, menu_manageuser, menu_logout,menu_manageprofile,
            menu_managepass, menu_upcoming, menu_ptrace, menu_calendar,menu_media;
    
    /**
     * Each menu button carries a numeric tag from the layout, and the tag selects the target
     * screen.
     */
    View.OnClickListener menuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every button wired to this listener needs a tag that parses as an integer; any other
            // tag throws NumberFormatException here. An unknown number falls to default and does
            // nothing.
            int key = Integer.parseInt(v.getTag().toString().trim());

            switch (key) {
                case 1:
                    Intent ToHome = new Intent(CONTEXT, HomeActivity.class);
                    startActivity(ToHome);
                    break;
                case 2:
                    Intent ToSingleSearch = new Intent(CONTEXT, SingleSearchActivity.class);
                    startActivity(ToSingleSearch);
                    break;
                case 3:
                    Intent ToPairSearch = new Intent(CONTEXT, PairSearchActivity.class);
                    // Only pair search is started with NEW_TASK; the other entries are pushed onto
                    // the current task.
                    ToPairSearch.setFlags(ToPairSearch.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(ToPairSearch);
                    break;
                case 4:
                    Intent ToQuick = new Intent(CONTEXT, QuickActivity.class);
                    startActivity(ToQuick);
                    break;
                case 5:
                    Intent ToMyCart = new Intent(CONTEXT, MyCartActivity.class);
                    startActivity(ToMyCart);
                    break;
                case 6:
                    Intent ToOrderHistory = new Intent(CONTEXT, OrderHistoryActivity.class);
                    startActivity(ToOrderHistory);
                    break;
                case 7:
                    Intent ToRevisePrice = new Intent(CONTEXT, RevisedPriceActivity.class);
                    startActivity(ToRevisePrice);
                    break;
                case 8:
                    Intent ToRecentSearch= new Intent(CONTEXT, RecentSearchActivity.class);
                    startActivity(ToRecentSearch);
                    break;
                case 9:
                    Intent ToTradeShow= new Intent(CONTEXT, TradeShowActivity.class);
                    startActivity(ToTradeShow);
                    break;
                case 10:
                    Intent ToAboutUs = new Intent(CONTEXT, AboutUsActivity.class);
                    startActivity(ToAboutUs);
                    break;
                case 11:
                    Intent ToContact = new Intent(CONTEXT, ContactusActivity.class);
                    startActivity(ToContact);
                    break;
                case 12:
                    AlertDialog.Builder adb = new AlertDialog.Builder(CONTEXT);
                    adb.setTitle("Northwind Jewels");
                    adb.setMessage("Are you sure to Logout ?");
                    adb.setNegativeButton("No", null);
                    // Logout is not immediate: it waits for YesListener, and "No" just closes the
                    // dialog.
                    adb.setPositiveButton("Yes", YesListener);
                    adb.create().show();
                    break;
                case 13:
                    Intent ToHoldTrans = new Intent(CONTEXT, HoldTransactionActivity.class);
                    startActivity(ToHoldTrans);
                    break;
                case 14:
                    Intent ToRelTrans = new Intent(CONTEXT, ReleaseTransactionActivity.class);
                    startActivity(ToRelTrans);
                    break;
                case 15:
                    Intent ToPublishMsg = new Intent(CONTEXT, PublishMessageActivity.class);
                    startActivity(ToPublishMsg);
                    break;
                case 16:
                    Intent ToManageUser= new Intent(CONTEXT, ManageUserActivity.class);
                    startActivity(ToManageUser);
                    break;
                case 17:
                    Intent ToManageProfile = new Intent(CONTEXT, ManageProfile.class);
                    startActivity(ToManageProfile);
                    break;
                case 18:
                    Intent ToManagePass = new Intent(CONTEXT, ManagePassword.class);
                    startActivity(ToManagePass);
                    break;

                case 19:
                    Intent ToUpcmsStn = new Intent(CONTEXT, UpcomingStone.class);
                    startActivity(ToUpcmsStn);
                    break;
                case 20:
                    // Starts a new instance of this same screen on top of the current one.
                    Intent ToPaketTrace = new Intent(CONTEXT, PacketTrace.class);
                    startActivity(ToPaketTrace);
                    break;
                case 21:
                    Intent ToCal = new Intent(CONTEXT, CalendarActivity.class);
                    startActivity(ToCal);
                    break;
                case 22:
                    Intent ToVedio = new Intent(CONTEXT, MediaActivity.class);
                    startActivity(ToVedio);
                    break;
                default:
                    break;
            }
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packet_trace);
		
		// Lifts the StrictMode thread policy on API levels above 9, so the policy flags nothing
		// that runs on the main thread.
		if (Build.VERSION.SDK_INT > 9) {
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy);
	    }
		
		// catches runtime exception
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            // Replaces the default handler for the whole process each time this activity is
            // created. It turns the stack trace into a string before reporting it.
            @Override
            public void uncaughtException(Thread paramThread, Throwable paramThrowable) {
                final Writer result = new StringWriter();
                final PrintWriter printWriter = new PrintWriter(result);
                paramThrowable.printStackTrace(printWriter);
                String stacktrace = result.toString();
                printWriter.close();
                // The user name falls back to "" when no User is saved.
                CallSoap.SendErrorMail(CONTEXT, paramThrowable.getMessage(), stacktrace, getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE).getString("User", ""));
                // Ends the process after the report, so the crash never reaches the system's own
                // handler.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
		
		contentLayout = (MyLayout)findViewById(R.id.packet_layout);
        // Starts with the drawer shown as closed.
        MyLayout.setA(drawerOpenState);
        final ImageButton menu_button = (ImageButton) findViewById(R.id.packet_menu_button);
        slider = (SlidingDrawer)findViewById(R.id.packet_navigation);
        RefNo = (EditText)findViewById(R.id.packet_stoneid);
        CertiNo = (EditText)findViewById(R.id.packet_certino);
        listview = (ListView)findViewById(R.id.packet_listview);
        itemAdapter = new PacketTraceAdapter(CONTEXT, itemlist);
        
        // Upper-cases input as it is typed, so the values sent to the server are upper case.
        RefNo.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        CertiNo.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        
        // The adapter keeps a reference to itemlist, so later changes to that list show once
        // notifyDataSetChanged is called.
        listview.setAdapter(itemAdapter);
        
        // Getting Token
        token = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE).getString("TokenID", null);
        
        menu_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Toggles the drawer. Opening shifts the content right by the drawer's width, and
                // closing puts it back at x = 0.
                if (slider.isOpened())
                {
                    slider.close();
                    contentLayout.setX(0f);
                    drawerOpenState = 0;
                    MyLayout.setA(drawerOpenState);
                }
                else
                {
                    slider.open();
                    contentLayout.setX(slider.getWidth());
                    drawerOpenState = 1;
                    MyLayout.setA(drawerOpenState);
                }
            }
        });
        
        // Lets the user drag the shifted content back to close the drawer; events are only
        // consumed while drawerOpenState is 1.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            float dx, xpos;
            private float startX, endX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            // The if guards the whole switch, so while the drawer is closed the listener falls
            // through to return false and touches pass on as usual.
            if(drawerOpenState==1)
                switch (event.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:
                        // dx is the offset between the view's left edge and the finger, so rawX +
                        // dx is the left edge the view would have after a move. xpos saves the
                        // open position to clamp and snap against.
                        dx = v.getX() - event.getRawX();
                        startX = event.getRawX();
                        xpos = contentLayout.getX();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Keeps the edge between 0 and the open position. For example, with xpos
                        // 300, a move that would put the edge at 320 or at -10 is ignored.
                        if (event.getRawX() + dx > xpos || event.getRawX() + dx<0) { return true; }
                        else { v.setX(event.getRawX() + dx); return true; }

                    case MotionEvent.ACTION_UP:
                        endX = event.getRawX();
                        // A release within 5 pixels of the press is taken as a tap and closes the
                        // drawer.
                        if (Math.abs(startX - endX) < 5) {
                            slider.close();
                            contentLayout.setX(0f);
                            drawerOpenState = 0;
                            MyLayout.setA(drawerOpenState);
                            break;
                        }
                        // Otherwise the content snaps to the nearer end. With xpos 300, an edge
                        // released at 120 (below 150) closes the drawer, and one released at 200
                        // reopens it fully.
                        if (event.getRawX() + dx < xpos / 2) {
                            slider.close();
                            contentLayout.setX(0f);
                            drawerOpenState = 0;
                            MyLayout.setA(drawerOpenState);
                        } else {
                            slider.open();
                            contentLayout.setX(xpos);
                            drawerOpenState = 1;
                            MyLayout.setA(drawerOpenState);
                        }
                        break;
                    default:
                        return false;
                }
                // Reached after ACTION_UP, so the release is not consumed.
                return false;
            }
        });
        
        pStoneID = (TextView)findViewById(R.id.pStoneID);
        pCertiNo = (TextView)findViewById(R.id.pCertiNo);
        pCts = (TextView)findViewById(R.id.pCts);
        pColor = (TextView)findViewById(R.id.pColor);
        pClarity = (TextView)findViewById(R.id.pClarity);
        pShade = (TextView)findViewById(R.id.pShade);
        pCut = (TextView)findViewById(R.id.pCut);
        pUComment = (TextView)findViewById(R.id.pUComment);
        menu_title = (TextView)findViewById(R.id.packet_user);
        
        //Menu Binding
        menu_home = (Button)findViewById(R.id.packet_menu_home);
        menu_stoneSearch = (Button)findViewById(R.id.packet_menu_ss);
        menu_pairSearch = (Button)findViewById(R.id.packet_menu_ps);
        menu_quick = (Button)findViewById(R.id.packet_menu_qs);
        menu_cart = (Button)findViewById(R.id.packet_menu_mycart);
        menu_orderh = (Button)findViewById(R.id.packet_menu_ohistory);
        menu_revise = (Button)findViewById(R.id.packet_menu_rp);
        menu_recent = (Button)findViewById(R.id.packet_menu_rs);
        menu_trade = (Button)findViewById(R.id.packet_menu_tradeshow);
        menu_about = (Button)findViewById(R.id.packet_menu_atg);
        menu_contact = (Button)findViewById(R.id.packet_menu_contact);
        menu_logout = (Button)findViewById(R.id.packet_menu_logout);
        menu_holdtrans = (Button)findViewById(R.id.packet_menu_holdtrans);
        menu_reltrans = (Button)findViewById(R.id.packet_menu_reltrans);
        menu_publishmsg = (Button)findViewById(R.id.packet_menu_publushmsg);
        menu_manageuser= (Button)findViewById(R.id.packet_menu_manageuser);
        menu_managepass= (Button)findViewById(R.id.packet_menu_managepass);
        menu_manageprofile = (Button)findViewById(R.id.packet_menu_manageprofile);
        menu_upcoming= (Button)findViewById(R.id.packet_menu_upcoming);
        menu_ptrace= (Button)findViewById(R.id.packet_menu_ptrace);
        menu_calendar= (Button)findViewById(R.id.packet_menu_calendar);
        menu_media= (Button)findViewById(R.id.packet_menu_media);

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

        loginPrefs= getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
        menu_title.setText("Hello,"+loginPrefs.getString("User",null));

        // Role blocks run in order admin, employee, guest, and a later block overrides an earlier
        // one. For example, IsAdmin "1" with IsEmp "1" leaves the packet-trace and publish buttons
        // GONE. A missing key counts as not set.
        if(loginPrefs.getString("IsAdmin",null)!=null && loginPrefs.getString("IsAdmin",null).equalsIgnoreCase("1")) {
            menu_holdtrans.setVisibility(View.VISIBLE);
            menu_reltrans.setVisibility(View.VISIBLE);
            menu_publishmsg.setVisibility(View.VISIBLE);
            menu_manageuser.setVisibility(View.VISIBLE);
            menu_ptrace.setVisibility(View.VISIBLE);
        }
        // Employees keep hold and release but lose user management, publishing and packet trace.
        if(loginPrefs.getString("IsEmp",null)!=null && loginPrefs.getString("IsEmp",null).equalsIgnoreCase("1")) {
            menu_manageuser.setVisibility(View.GONE);
            menu_holdtrans.setVisibility(View.VISIBLE);
            menu_reltrans.setVisibility(View.VISIBLE);
            menu_publishmsg.setVisibility(View.GONE);
            menu_ptrace.setVisibility(View.GONE);
        }

        // Guests lose every account and transaction entry, and the greeting ignores the stored
        // user name.
        if(loginPrefs.getString("IsGuest",null)!=null && loginPrefs.getString("IsGuest",null).equalsIgnoreCase("1")) {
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

        RefNo.addTextChangedListener(new TextWatcher(){
     	   public void afterTextChanged(Editable s) {
     	   }

     	   public void  beforeTextChanged(CharSequence s, int start, int count, int after) {
     	      // Runs just before RefNo changes and empties CertiNo if it holds text, so each
     	      // search uses one key.
     	      if(CertiNo.getText().length()!=0)
     	      {
     	    	  CertiNo.setText("");
     	      }
     	   }

     	   public void  onTextChanged(CharSequence s, int start, int before, int count) {
     	   }
     	});
        
        CertiNo.addTextChangedListener(new TextWatcher(){
      	   public void afterTextChanged(Editable s) {
      	   }

      	   public void  beforeTextChanged(CharSequence s, int start, int count, int after) {
      	      // The mirror of the RefNo watcher: a change to CertiNo empties RefNo if it holds
      	      // text.
      	      if(RefNo.getText().length()!=0)
      	      {
      	    	  RefNo.setText("");
      	      }
      	   }

      	   public void  onTextChanged(CharSequence s, int start, int before, int count) {
      	   }
      	});
        
        ImageButton search = (ImageButton)findViewById(R.id.packet_search);
        search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Needs at least one field with something other than blanks; otherwise only the
				// alert at the end is shown.
				if(RefNo.getText().toString().trim().length()>0 || CertiNo.getText().toString().trim().length()>0)
				{
					final String stoneid = RefNo.getText().toString().trim();
				    final String certino = CertiNo.getText().toString().trim();
					
					// The old results are removed from view before the request, so they are gone
					// even if the request fails or is never sent.
					itemlist.clear();
					itemAdapter.notifyDataSetChanged();
					
					final AsyncTask<Void, Void, String> loadResult = new AsyncTask<Void, Void, String>()
					{
						// Set only after the reply parses. onPostExecute reads it on the UI thread
						// after doInBackground returns.
						private NodeList error;
						// Rows are collected here off the UI thread and copied into itemlist only
						// in onPostExecute.
						private ArrayList<HashMap<String, String>> rows = new ArrayList<>();
						ProgressDialog pd = new ProgressDialog(CONTEXT);
						 
						@Override
						protected void onPreExecute() 
						{
							super.onPreExecute();
							pd.setTitle("Northwind Jewels");
							pd.setMessage("Please wait...");
							pd.setCancelable(false);
							pd.show();
						}
						 
						@Override
						protected String doInBackground(Void... params)
						{
							CallSoap callSoap = new CallSoap();
							try
							{
								// The reply stream comes from CallSoap.PacketTrace and is parsed
								// as a DOM document.
								InputStream iStream = callSoap.PacketTrace(stoneid,certino,token);
								
								DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						        dbf.setIgnoringElementContentWhitespace(true);
						        DocumentBuilder db = dbf.newDocumentBuilder();
						        Document doc = db.parse(iStream);
						        doc.getDocumentElement().normalize();
						        
						        // Error elements are kept for onPostExecute, where any match logs
						        // the user out even if the Table1 rows were read.
						        error = doc.getElementsByTagName("Error");
						        NodeList nList = doc.getElementsByTagName("Table1");
						        
				                for (int i = 0; i < nList.getLength(); i++) 
				                {
				                	HashMap<String, String> map = new HashMap<>();
				                    NodeList node = nList.item(i).getChildNodes();
				                    for (int j = 0; j < node.getLength(); j++)
				                    {
				                    	// Skips the "#text" nodes, such as the whitespace between
				                    	// child elements, so only element children become columns.
				                    	if(!"#text".equals(node.item(j).getNodeName()))
				                    	{
				                    		// Each child element becomes an upper-cased key with
				                    		// its trimmed text. For example, <Table1><ref_no> A1
				                    		// </ref_no><CTS>1.5</CTS></Table1> gives {REF_NO=A1,
				                    		// CTS=1.5}. If a name repeats within one row, the last
				                    		// value wins.
				                    		map.put(node.item(j).getNodeName().trim().toUpperCase(), node.item(j).getTextContent().trim());
				                    	}
				                    }

			                    	// A Table1 with no element children still adds an empty map,
			                    	// so the row count always matches the Table1 count.
			                    	rows.add(map);
				                }
						        
				                return "SUCCESS";
							 }
			            catch(SocketTimeoutException e)
			        	{	
			        		return "RequestTimeOut";
			        	}
		        		catch(ConnectTimeoutException e)
		        		{
		        			return "ConnectionTimeOut";
		        		}
		        		catch(Exception e)
		        		{
		        			// Any other failure, including an XML parse error, returns the
		        			// exception's text, which onPostExecute shows in an alert.
		        			String error = e.toString();
		        			return error;
		        		}
					}
					 
					@Override
					protected void onPostExecute(String result)
					{
						// The checks run in a fixed order: the two timeouts, then Error elements,
						// then success, and anything else is shown as raw text. So an Error
						// element outranks a SUCCESS result.
						if(result.equalsIgnoreCase("RequestTimeOut"))
						{
							pd.dismiss();
							CallSoap.DisplayAlert(CONTEXT, "Request Timeout.\nPlease Try Again Later.");
						}
						else if(result.equalsIgnoreCase("ConnectionTimeOut"))
						{
							pd.dismiss();
							CallSoap.DisplayAlert(CONTEXT, "Could Not Connect To Server.\nPlease Try Again Later.");
						}
						else if((error != null) && (error.getLength() > 0))
						{
							// Removes the same login keys as YesListener and returns to
							// LoginActivity.
							pd.dismiss();
							Intent mainIntent = new Intent(CONTEXT, LoginActivity.class);
						    mainIntent.setFlags(mainIntent.FLAG_ACTIVITY_CLEAR_TOP);
						    //Removing login details from preferences
						    SharedPreferences.Editor editor = getSharedPreferences("UserLogin", MODE_PRIVATE).edit();
						    editor.remove("TokenID");
						    editor.remove("User");
                            editor.remove("IsAdmin");
						    editor.commit();
					    	startActivity(mainIntent);
						}
						else if(result.equalsIgnoreCase("SUCCESS"))
						{
							pd.dismiss();
							
							// Rows are appended to a list that was already emptied by the click
							// handler.
							itemlist.addAll(rows);
							// Updating Records
							if(itemlist.size() > 0)
							{
								HashMap<String, String> map = itemlist.get(0);
								
								pStoneID.setText(map.get("REF_NO"));
								pCertiNo.setText(map.get("CERTI_NO"));
								// The first row's CTS must be a number, because it is parsed
								// directly; it is shown with two decimals, for example "1.5"
								// becomes "1.50".
								pCts.setText(String.format("%.2f",Double.parseDouble(map.get("CTS"))));
								pColor.setText(map.get("COLOR"));
								pClarity.setText(map.get("PURITY"));
								pCut.setText(map.get("CUT"));
								pUComment.setText(map.get("USER_COMMENTS"));
								
								 // The shade comes from the first row that has a SHADE column, not
								 // always row 0. If no row has one, pShade keeps whatever text it
								 // had before.
								 for (int i = 0; i < itemlist.size(); i++)
								 {
									HashMap<String, String> map1 = itemlist.get(i);
									if(map1.get("SHADE") != null)
									{
										pShade.setText(map1.get("SHADE"));
										break;
									}
					            }
								
								itemAdapter.notifyDataSetChanged();
							}
							else
							{
								// Clears the header so it does not keep showing the previous
								// search's stone.
								CallSoap.DisplayAlert(CONTEXT, "No Records Found");
								
								// Emptying fields of record 
								pStoneID.setText(null);
								pCertiNo.setText(null);
								pCts.setText(null);
								pColor.setText(null);
								pClarity.setText(null);
								pShade.setText(null);
								pCut.setText(null);
								pUComment.setText(null);
							}
						}
						else
						{
							pd.dismiss();
							CallSoap.DisplayAlert(CONTEXT, result);
						}
					}
					 
					};
					
					// The task runs only when a network is connected. In either case the list has
					// already been cleared.
					if(isNetworkAvailable()) {
						loadResult.execute();
						}
                        else
                        {
                            CallSoap.DisplayNoInternet(CONTEXT);
                        }
				}
				else
				{
					CallSoap.DisplayAlert(CONTEXT, "Either Stone Ref. No or Certi. No is Required.");
				}
			}
		});
	}
	
    /**
     * Returns true only when there is an active network that reports itself connected; it never
     * returns null.
     */
    public Boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected())
        {
            return true;
        }

        return false;
    }
	
	/**
	 * The empty body swallows Back, so the screen is left only through the menu or the login
	 * redirect.
	 */
	@Override
	public void onBackPressed()
	{
		
	}

}
