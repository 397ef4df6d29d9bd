/*
 * Shows the trade show screen: it wires a sliding navigation drawer, a contact-info dialog and a
 * role-filtered side menu, then loads trade show data in the background. The drawer state lives in
 * drawerState, and every change is copied to MyLayout.setA, so the button handler and the touch
 * handler must both update the two together. On start, the activity reads the "UserLogin"
 * preferences to pick which menu buttons are visible. If a network is up, it runs longOperation.
 * That task calls CallSoap.TradeFair with the stored token and parses the XML reply. Its result
 * leads to one of four outcomes: an alert, a logout, row maps being built, or a "no trade show"
 * alert.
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
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TradeShowActivity extends Activity
{
	 /**
	  * The activity itself, kept so inner listeners and the task can build dialogs and intents
	  * without qualifying this.
	  */
	 private Context            CONTEXT = TradeShowActivity.this;
     /**
      * Drawer flag: 0 means closed and 1 means open. The touch listener only reacts when it is 1.
      */
     int drawerState=0;
	 private TextView           menu_title;
	 private Button             menu_home,menu_stoneSearch,menu_pairSearch,menu_quick,menu_cart,menu_orderh,menu_revise,menu_recent,menu_about,menu_trade,menu_contact,menu_logout,menu_holdtrans,menu_reltrans,menu_publishmsg,menu_manageuser,menu_manageprofile,menu_managepass,menu_upcoming,menu_ptrace,menu_calendar,menu_media;
	 /**
	  * The task instance is created once in onCreate. An AsyncTask can be executed only once, so
	  * reloading needs a new instance.
	  */
	 private longOperation      Load;
	 private SharedPreferences  prefs;
	 private SlidingDrawer      slider;  
	 private MyLayout			layout;
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState)
	 {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_show);
		// On API levels above 9, this removes all StrictMode thread restrictions, so disk or
		// network work on the main thread does not trigger policy penalties.
		if (android.os.Build.VERSION.SDK_INT > 9)
		{
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		// Replaces the default handler for uncaught exceptions on every thread. It formats the
		// full stack trace into a string, takes the stored user name (empty string if absent),
		// passes both to CallSoap.SendErrorMail, then kills the process.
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
		        
		        SharedPreferences	prefs=getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
		        String userName=prefs.getString("User", "");
		        
		        CallSoap.SendErrorMail(CONTEXT, e.getMessage(), stacktrace, userName);
		        android.os.Process.killProcess(android.os.Process.myPid());
		        
			}
		});
		
		// The layout gets the initial closed state before any click or touch can change it.
		layout=(MyLayout)findViewById(R.id.tradeshow_layout);
		MyLayout.setA(drawerState);
		
		ImageButton   menu_button = (ImageButton)findViewById(R.id.trade_menu_button);
		ImageButton   info_button = (ImageButton)findViewById(R.id.button_moreinfo);
	    
	    slider=(SlidingDrawer)findViewById(R.id.tradeshow_navigation);
	    menu_button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggles the drawer. Opening shifts the content right by the drawer's width (a
				// 300 px drawer puts the layout at x=300), and closing puts it back at x=0.
				if(slider.isOpened())
				{
					slider.close();
					layout.setX(0.00f);
					drawerState=0;
					MyLayout.setA(drawerState);
				}
				else
				{
					slider.open();
					layout.setX(slider.getWidth());
					drawerState=1;
					MyLayout.setA(drawerState);
				}
				
			}
		});
	    // While the drawer is open, the content layout can be dragged or tapped to close it
	    layout.setOnTouchListener(new View.OnTouchListener()
		{
			// xpos records the layout's x when the finger goes down, which is the open position
			// and the right-hand drag limit. dx is the gap between the view's x and the finger's
			// raw x.
			float   xpos;
			float   dx;
			private float startX;
			private float endX;
			@Override
			public boolean onTouch(View arg0, MotionEvent e)
			{
				if(drawerState==1)
				{
					switch (e.getActionMasked())
					{
						case MotionEvent.ACTION_DOWN:
							 // Example: with the view at x=300 and the finger at raw x=350, dx is
							 // -50. Moving the finger to 250 later puts the view at 200, so it
							 // keeps its offset under the finger.
							 dx = arg0.getX() - e.getRawX();
							 startX=e.getRawX();
							 xpos=layout.getX();
							 return true;
						case MotionEvent.ACTION_UP:
							endX=e.getRawX();
							// A release less than 5 px from the press point counts as a tap and
							// closes the drawer.
							if((Math.abs((startX-endX)))<5)
							{
								slider.close();
								layout.setX(0.00f);
								drawerState=0;
								MyLayout.setA(drawerState);
								break;
							}
							// A drag released left of half the open position closes the drawer.
							// With xpos=300, a view at 120 (below 150) closes, while a view at 200
							// snaps back to 300 and stays open.
							if((e.getRawX()+dx)<(xpos/2))
							{
								slider.close();
								layout.setX(0.00f);
								drawerState=0;
								MyLayout.setA(drawerState);
								break;
							}
							slider.open();
							layout.setX(xpos);
							drawerState=1;
							MyLayout.setA(drawerState);
							break;
						case MotionEvent.ACTION_MOVE:
							// Moves that would push the view past the open position or left of 0
							// are consumed but ignored, which keeps the drag within 0..xpos.
							if((e.getRawX()+dx)>xpos||(e.getRawX()+dx)<0)
								return true;
							arg0.setX(e.getRawX() + dx);
							return true;
						default:
										
							break;
					}
					// Reached after ACTION_UP and any other action. Those events are reported as
					// not consumed, while DOWN and MOVE return true above.
					return false;
				}
				// While the drawer is closed, touches are not consumed, so the layout's children
				// handle them normally.
				return false;
			}
	    });
	    info_button.setOnClickListener(new OnClickListener()
	    {
	     	@Override
	     	public void onClick(View arg0)
	     	{
	     		// The info dialog cannot be cancelled by back or outside taps. Only its close
	     		// button dismisses it, and the link handlers leave it open behind the launched
	     		// screen.
	     		AlertDialog.Builder	builder = new AlertDialog.Builder(CONTEXT);
	   		    LayoutInflater layoutInflater = LayoutInflater.from(CONTEXT);
	   		    View promptView = layoutInflater.inflate(R.layout.moreinfo, null);
	   		    final TextView info_call = (TextView)promptView.findViewById(R.id.info_call);
	   		    final TextView info_email = (TextView)promptView.findViewById(R.id.info_email);
	   		    final TextView info_skype = (TextView)promptView.findViewById(R.id.info_skype);
	   		    final TextView info_website = (TextView)promptView.findViewById(R.id.website);
	  		    final Button info_close = (Button)promptView.findViewById(R.id.moreinfo_close);

	  		    final AlertDialog alert = builder.create();
	  		    alert.setCancelable(false);
	  		    alert.setView(promptView);
		    	alert.show();

		    	 info_website.setOnClickListener(new OnClickListener()
		    	 {
		    	      	
					@Override
					public void onClick(View arg0)
					{
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.acme-jewels.example"));
						startActivity(myIntent);
						     
					}
				});
		    	 info_call.setOnClickListener(new OnClickListener()
		 		 {
					 @Override
					 public void onClick(View v)
					 {
						 // ACTION_DIAL opens the dialer with the number filled in. It does not
						 // place the call itself.
						 Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+1 555 0100")); 
					     startActivity(phoneIntent);
					 }
				 });
		    	 info_email.setOnClickListener(new OnClickListener()
		    	 {
					 @Override
					 public void onClick(View v)
					 {
						 // The chooser lets the user pick any app that handles the send intent.
						 // Only the recipient is preset, with no subject or body.
						 final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						 emailIntent.setType("text/html");
						 emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "sales@acme-jewels.example" });
						 startActivity(Intent.createChooser(emailIntent, "Send Mail Via"));
					 }
				});
		    	 info_skype.setOnClickListener(new OnClickListener()
				 {
					 @Override
					 public void onClick(View v)
					 {
						 // The chat intent is pinned to one package, so it is sent only after
						 // isAppAvialable confirms that package is installed. Otherwise a simple
						 // alert asks the user to install it.
						 if(isAppAvialable())
						 {
							 Intent intent = new Intent(Intent.ACTION_VIEW);
					 	     intent.setPackage("com.skype.raider");
					 	     intent.setData(Uri.parse("skype:sales.contact"));
					 	     startActivity(intent);
					    }
					    else
					    {
					    	AlertDialog.Builder	builder = new AlertDialog.Builder(CONTEXT);
							  
						    LayoutInflater layoutInflater = LayoutInflater.from(CONTEXT);
						    View promptView = layoutInflater.inflate(R.layout.simplealert, null);
					   		
							final TextView alert_message = (TextView)promptView.findViewById(R.id.alert_message);
							final Button alert_ok = (Button)promptView.findViewById(R.id.alert_ok);
							
					   		alert_message.setText("Install Skype First.");
					   		final AlertDialog alert = builder.create();
							
					   		alert.setCancelable(false);
					   		// Inserts the custom view with 10 px spacing on each side. The OK
					   		// button is the only way to dismiss this non-cancelable alert.
					   		alert.setView(promptView, 10, 10, 10, 10);
			   		
					   		alert_ok.setOnClickListener(new OnClickListener()
					   		{
								@Override
								public void onClick(View v)
								{
									alert.dismiss();
								}
							});
					   		
					   		alert.show();
					    }
					}
				});
		    	 info_close.setOnClickListener(new OnClickListener()
		    	 {
					 @Override
					 public void onClick(View v)
					 {
						 alert.dismiss();
					 }
				});
	     	}
	    });
	    
	    // Each menu button shares menuListener, which tells them apart by the numeric tag set on
	    // the button, not by its id.
	    menu_title=(TextView)findViewById(R.id.trade_user);
		menu_home=(Button)findViewById(R.id.trade_menu_home);
		menu_stoneSearch=(Button)findViewById(R.id.trade_menu_ss);
		menu_pairSearch=(Button)findViewById(R.id.trade_menu_ps);
		menu_quick=(Button)findViewById(R.id.trade_menu_qs);
		menu_cart=(Button)findViewById(R.id.trade_menu_mycart);
		menu_orderh=(Button)findViewById(R.id.trade_menu_ohistory);
		menu_revise=(Button)findViewById(R.id.trade_menu_rp);
		menu_recent=(Button)findViewById(R.id.trade_menu_rs);
		menu_trade=(Button)findViewById(R.id.trade_menu_tradeshow);
		menu_about=(Button)findViewById(R.id.trade_menu_atg);
		menu_contact=(Button)findViewById(R.id.trade_menu_contact);
		menu_logout=(Button)findViewById(R.id.trade_menu_logout);
		menu_holdtrans=(Button)findViewById(R.id.trade_menu_holdtrans);
		menu_reltrans=(Button)findViewById(R.id.trade_menu_reltrans);
		menu_publishmsg=(Button)findViewById(R.id.trade_menu_publushmsg);
		menu_manageuser=(Button)findViewById(R.id.trade_menu_manageuser);
		menu_manageprofile=(Button)findViewById(R.id.trade_menu_manageprofile);
		menu_managepass=(Button)findViewById(R.id.trade_menu_managepass);
		menu_upcoming=(Button)findViewById(R.id.trade_menu_upcoming);
		menu_ptrace=(Button)findViewById(R.id.trade_menu_ptrace);
		menu_calendar=(Button)findViewById(R.id.trade_menu_calendar);
		menu_media=(Button)findViewById(R.id.trade_menu_media);
		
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
		
		
		

		// Login data written elsewhere is read here. The same preference file is cleared on
		// logout.
		prefs = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
		
		menu_title.setText("Hello,"+prefs.getString("User", null));
		
		// The role checks run in order and later ones override earlier ones. An admin sees five
		// extra buttons. An employee then hides manage-user, publish and trace again. A guest,
		// checked last, hides nine buttons, including the hold and release ones, and is greeted as
		// "Guest".
		if((prefs.getString("IsAdmin", null)!=null))
		{
			if(prefs.getString("IsAdmin", null).equalsIgnoreCase("1"))
			{
				menu_holdtrans.setVisibility(View.VISIBLE);
				menu_reltrans.setVisibility(View.VISIBLE);
				menu_publishmsg.setVisibility(View.VISIBLE);
				menu_manageuser.setVisibility(View.VISIBLE);
				menu_ptrace.setVisibility(View.VISIBLE);
				
			}	
		}
		
		if((prefs.getString("IsEmp", null)!=null))
		{
			// If both the admin and employee flags are "1", the employee rules win for the buttons
			// they touch, leaving only hold and release visible from the admin set.
			if(prefs.getString("IsEmp", null).equalsIgnoreCase("1"))
			{
				menu_manageuser.setVisibility(View.GONE);
				menu_holdtrans.setVisibility(View.VISIBLE);
				menu_reltrans.setVisibility(View.VISIBLE);
				menu_publishmsg.setVisibility(View.GONE);
				menu_ptrace.setVisibility(View.GONE);
				
			}	
		}
		
		if((prefs.getString("IsGuest", null)!=null))
		{
			if(prefs.getString("IsGuest", null).equalsIgnoreCase("1"))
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
				menu_title.setText("Hello,"+"Guest");
				
			}	
		}
		
		// Data is fetched only when a connected network exists. Otherwise the user gets a toast
		// and the task never runs.
		Load=new longOperation();
		if(isNetworkAvailable())
		    Load.execute();
		else
		{
			Toast.makeText(CONTEXT, "Internet is not available",Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Returns true only when there is an active network that reports itself connected. With no
	 * active network it returns false.
	 */
	public Boolean isNetworkAvailable()
	{
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	/**
	 * Background loader. onPreExecute shows a blocking progress dialog, doInBackground fetches and
	 * parses the reply into node lists, and onPostExecute on the UI thread reads those lists to
	 * decide what to show.
	 */
	class longOperation extends AsyncTask<Void,Void,String>
	{
		 /**
		  * Built when the task is constructed in onCreate, so it is tied to this activity's
		  * window.
		  */
		 ProgressDialog pdLoading  = new ProgressDialog(CONTEXT);
		 private ArrayList<HashMap<String, String>> alist;
		 private NodeList   errorNodes,tableNodes;
		 private SharedPreferences prefs;

		 @Override
		 protected String doInBackground(Void... params)
		 {
			 CallSoap    soap=new CallSoap();
			 InputStream in;
			 // The task keeps its own preferences handle, separate from the activity's field of
			 // the same name.
			 prefs = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
		
			 // Without a token or a connection, the method returns "" with both node lists still
			 // null. onPostExecute then falls through to the "No Trade Show Found" alert.
			 if((prefs.getString("TokenID", null)!=null)&&isNetworkAvailable())
			 {
		 		 String TokenID =prefs.getString("TokenID", null);
		 		 
		  		 // Any exception from the call or the parse leaves the node lists as they were and
		  		 // leads to the could-not-connect alert.
		  		 try
				 {
		  			in=soap.TradeFair(TokenID);
		  			
					DocumentBuilderFactory    dbFactory = DocumentBuilderFactory.newInstance();
					dbFactory.setIgnoringElementContentWhitespace(true);
					DocumentBuilder             dBuilder = dbFactory.newDocumentBuilder();
					Document                     doc = dBuilder.parse(in);
					// Merges adjacent text nodes, so each child's getTextContent below returns its
					// text as one string.
					doc.getDocumentElement().normalize();
				        
		  			// Both lookups search the whole document by tag name, so Error or Table
		  			// elements at any depth are found.
		  			errorNodes=doc.getElementsByTagName("Error");
		  			tableNodes = doc.getElementsByTagName("Table");	
		  		}
				catch (Exception ex)
				{
					return "ConnectionTimeOut";
				}
			 }
			 return "";
		 }

		 protected void onPreExecute() 
		 {
			 super.onPreExecute();
			 
			 pdLoading.setTitle("Acme Jewels");
			 pdLoading.setMessage("\tPlease Wait...");
			 pdLoading.setCancelable(false);
			 pdLoading.show(); 
		 }

		 @Override
		 protected void onPostExecute(String result)
		 {
			 // The progress dialog is dismissed before any branch runs. The later dismiss calls
			 // find it already closed.
			 pdLoading.dismiss();
			
			 if(result.equals("RequestTimeout"))
			 {
				 AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
				 LayoutInflater layoutInflater = LayoutInflater.from(CONTEXT);
				 View promptView = layoutInflater.inflate(R.layout.simplealert, null);
				 final TextView alert_message = (TextView)promptView.findViewById(R.id.alert_message);
				 final Button alert_ok = (Button)promptView.findViewById(R.id.alert_ok);
				 alert_message.setText("Request Time Out.\nPlease Try Again Later.");
				 final AlertDialog alert = builder.create();
					
				 alert.setCanceledOnTouchOutside(false);
				 alert.setView(promptView, 10, 10, 10, 10);
				 alert_ok.setOnClickListener(new OnClickListener()
				 {
					@Override
					public void onClick(View v)
					{
						alert.dismiss();
						Load.cancel(true);
					}
				});
				alert.show();
			 }
			 // This check starts a new chain. Any result other than "ConnectionTimeOut", including
			 // "", goes on to the error, table and empty checks below.
			 if(result.equalsIgnoreCase("ConnectionTimeOut"))
			 {
				 AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
				 LayoutInflater layoutInflater = LayoutInflater.from(CONTEXT);
				 View promptView = layoutInflater.inflate(R.layout.simplealert, null);
				 final TextView alert_message = (TextView)promptView.findViewById(R.id.alert_message);
				 final Button alert_ok = (Button)promptView.findViewById(R.id.alert_ok);
				 alert_message.setText("Could Not Connect To Server.\nPlease Try Again Later.");
				 final AlertDialog alert = builder.create();
					
				 alert.setCancelable(false);
				 alert.setView(promptView, 10, 10, 10, 10);
				 alert_ok.setOnClickListener(new OnClickListener()
				 {
					@Override
					public void onClick(View v)
					{
						alert.dismiss();
					}
				});
				alert.show();
			 }
			 else if(errorNodes!=null&&errorNodes.getLength()!=0)
			 {
				 // Any Error element in the reply clears the token, user name and admin flag. It
				 // then opens the login screen with CLEAR_TOP, so an existing login activity in
				 // the task is brought forward with the activities above it removed.
				 pdLoading.dismiss();
				 Intent intent=new Intent(CONTEXT,LoginActivity.class);
				 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 SharedPreferences.Editor editor = getSharedPreferences("UserLogin", MODE_PRIVATE).edit(); 
				 editor.remove("TokenID");
				 editor.remove("User");
				 editor.remove("IsAdmin");
				 editor.commit();
				 startActivity(intent);
			 }
			 else if(tableNodes!=null&&tableNodes.getLength()!=0)
			 {
				 // Each Table element becomes one map from child element name to trimmed text,
				 // with whitespace "#text" children skipped. For example, a Table with a child
				 // Show holding " Expo " yields {Show=Expo}. A repeated child name keeps only its
				 // last value.
				 alist=new ArrayList<HashMap<String,String>>(5000);
				 Node     tableNode;
				 Node     node;
				 for (int i = 0; i < tableNodes.getLength(); i++)
				 {
					 HashMap<String, String> stRangeValues = new HashMap<String, String>();
					 tableNode=tableNodes.item(i);
					 NodeList  stoneNodes=tableNode.getChildNodes();
					 
					 for(int j=0;j<stoneNodes.getLength();j++)
					 {
						 node=stoneNodes.item(j);
						 
						 if(!"#text".equals(node.getNodeName()))
							 stRangeValues.put(node.getNodeName().trim(), node.getTextContent().trim());
					 }
					 alist.add(stRangeValues);
				 }
				 
				 pdLoading.dismiss();
			 }
			 else
			 {
				 pdLoading.dismiss();
				 
				 AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
				 LayoutInflater layoutInflater = LayoutInflater.from(CONTEXT);
				 View promptView = layoutInflater.inflate(R.layout.simplealert, null);
				 final TextView alert_message = (TextView)promptView.findViewById(R.id.alert_message);
				 final Button alert_ok = (Button)promptView.findViewById(R.id.alert_ok);
				 alert_message.setText("No Trade Show Found");
				 final AlertDialog alert = builder.create();
					
				 alert.setCancelable(false);
				 alert.setView(promptView);
				 
				 // A zero ColorDrawable is fully transparent, so only the inflated alert layout is
				 // visible instead of the default dialog frame.
				 alert.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				 alert_ok.setOnClickListener(new OnClickListener()
				 {
					@Override
					public void onClick(View v)
					{
						alert.dismiss();
					}
				});
				alert.show();
			 }
		 }
	 }; 
	 /**
	  * Dispatches on the clicked view's tag, parsed as an integer after trimming. A tag that is
	  * not a number throws NumberFormatException, and numbers outside 1..22 do nothing. Case 9
	  * starts a new instance of this same screen.
	  */
	 OnClickListener   menuListener=new OnClickListener()
	 {
					
		@Override
		public void onClick(View sel)
		{
			
			switch (Integer.parseInt(sel.getTag().toString().trim()))
			{
				case 1	:
				{
					Intent   intent=new Intent(CONTEXT,HomeActivity.class);
					
					startActivity(intent);
				}
				break;
				case 2	:
				{
					Intent  intent=new Intent(CONTEXT,SingleSearchActivity.class);
					
					startActivity(intent);
				}
				break;
				case 3	:
				{
					 Intent   intent=new Intent(CONTEXT,PairSearchActivity.class);
					
					 // Only this destination is started with NEW_TASK. The other entries start in
					 // the current task with default flags.
					 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 startActivity(intent);
				}
				break;
				case 4	:
				{
					Intent   intent=new Intent(CONTEXT,QuickActivity.class);
					
				 	startActivity(intent);
				}
				break;
				case 5	:
				{
					Intent  intent=new Intent(CONTEXT,MyCartActivity.class);
					
				 	startActivity(intent);
				}
				break;
				case 6	:
				{
					Intent   intent=new Intent(CONTEXT,OrderHistoryActivity.class);
					
				 	startActivity(intent);
				}
				break;
				case 7	:
				{
					Intent  intent=new Intent(CONTEXT,RevisedPriceActivity.class);
					
				 	startActivity(intent);
				}
				break;
				case 8	:
				{
					Intent   intent=new Intent(CONTEXT,RecentSearchActivity.class);
					
				 	startActivity(intent);
				}
				break;
				case 9	:
				{
					Intent  intent=new Intent(CONTEXT,TradeShowActivity.class);
					
				 	startActivity(intent);
				}
				break;
				case 10	:
				{
					Intent   intent=new Intent(CONTEXT,AboutUsActivity.class);
					
				 	startActivity(intent);
				}
				break;
				case 11	:
				{
					Intent  intent=new Intent(CONTEXT,ContactusActivity.class);
					
				 	startActivity(intent);
				}
				break;
				case 12 :
				{
					  // Asks for confirmation before logging out. "No" just closes the dialog, and
					  // "Yes" runs YesListener.
					  AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
					  
					  builder.setTitle("Acme Jewels");
					  builder.setMessage("Are you sure to Logout ?");
					  builder.setNegativeButton("No", null);
					  builder.setPositiveButton("Yes", YesListener);
					  builder.create().show();
				}
		        break;
				case 13 :
				{
					Intent  intent=new Intent(CONTEXT,HoldTransactionActivity.class);
					
				 	startActivity(intent);
				}
				break;
				case 14:
				{
					Intent   intent=new Intent(CONTEXT,ReleaseTransactionActivity.class);
					
				 	startActivity(intent);
				}
				break;
				case 15:
				{
					Intent  intent=new Intent(CONTEXT,PublishMessageActivity.class);
					
				 	startActivity(intent);
				}
				break;
				case 16:
				{
					Intent  intent=new Intent(CONTEXT,ManageUserActivity.class);
					
				 	startActivity(intent);
				}
				break;
				case 17:
				{
					Intent   intent=new Intent(CONTEXT,ManageProfile.class);
					
				 	startActivity(intent);
				}
				break;
				case 18:
				{
					Intent  intent=new Intent(CONTEXT,ManagePassword.class);
					
				 	startActivity(intent);
				}
				break;
				case 19 :
				{
					Intent  intent=new Intent(CONTEXT,UpcomingStone.class);
					
				 	startActivity(intent);
				}
				break;
				case 20:
				{
					Intent  intent=new Intent(CONTEXT,PacketTrace.class);
					
				 	startActivity(intent);
				}
				break;
				case 21 :
				{
					Intent  intent=new Intent(CONTEXT,CalendarActivity.class);
					
				 	startActivity(intent);
				}
				break;
				case 22:
				{
					 Intent   intent=new Intent(CONTEXT,MediaActivity.class);
					
				 	 startActivity(intent);
				}
				break;
				default :
				{
					
				}
				break;
			}
		}
	 };
	 
	 /**
	  * Performs the logout: removes the token, user name and admin flag from the login
	  * preferences, then opens the login screen with CLEAR_TOP.
	  */
	 DialogInterface.OnClickListener  YesListener=new DialogInterface.OnClickListener()
	 {
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			Intent  intent=new Intent(CONTEXT,LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SharedPreferences.Editor editor = getSharedPreferences("UserLogin", MODE_PRIVATE).edit(); 
			editor.remove("TokenID");
			editor.remove("User");
			editor.remove("IsAdmin");
			editor.commit();
			startActivity(intent);
			
			
		} 
	};
	/**
	 * The back key is swallowed: returning without calling super means pressing back does nothing
	 * on this screen, so leaving it is through the menu.
	 */
	@Override
	public void onBackPressed()
	{
		return;
	}
	/**
	 * Reports whether the chat app's package is installed. getApplicationInfo throws
	 * NameNotFoundException for an unknown package, which is turned into false.
	 */
	Boolean isAppAvialable()
	{
	    PackageManager pm = getPackageManager();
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
}
