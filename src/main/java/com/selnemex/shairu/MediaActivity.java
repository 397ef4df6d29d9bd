/*
 * Shows a web page in a WebView beside a sliding navigation drawer, and routes the drawer's menu
 * buttons to the app's other screens. onCreate installs a process-wide crash handler and loads the
 * page. It also lets the menu button and a drag on the content layout open and close the drawer,
 * and binds all 22 menu buttons to one listener that dispatches on each button's tag. drawerState
 * is shared by the button and touch handlers and is pushed to MyLayout.setA after every change.
 * The IsAdmin, IsEmp and IsGuest flags in the UserLogin preferences are applied in that order to
 * set menu visibility, so a later flag overrides an earlier one. Logout goes through a
 * confirmation dialog whose Yes button clears login keys and opens LoginActivity.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MediaActivity extends Activity
{
	private TextView menu_title;
	private Button menu_home,menu_stoneSearch,menu_pairSearch,menu_quick,menu_cart,menu_orderh,menu_recent,menu_revise,menu_trade,menu_about,
	menu_contact,menu_logout,menu_holdtrans,menu_reltrans,menu_publishmsg,menu_manageuser,menu_managepass,menu_manageprofile,menu_upcoming,menu_ptrace,menu_calendar,menu_media;
	private SlidingDrawer slider;
	/**
	 * 0 means the drawer is closed and 1 means it is open; the touch handler acts only when it is
	 * 1.
	 */
	int drawerState=0;
	
	private SharedPreferences prefs;
    /**
     * Set to this activity when the object is built, and used as the Context for intents and the
     * logout dialog.
     */
    private Context CONTEXT = MediaActivity.this;
    
	private MyLayout contentLayout;
	private WebView webview;
	private ProgressBar pLoading;
		/**
		 * The empty body swallows Back, so the activity does not finish; leaving it is done only
		 * through the menu.
		 */
		@Override
		public void onBackPressed() 
		{
		
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_media);
			
			 if (android.os.Build.VERSION.SDK_INT > 9) 
			 {
	            // On API levels above 9 this replaces the thread policy with one that permits
	            // every operation, so nothing on this thread is flagged by StrictMode.
	            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	            StrictMode.setThreadPolicy(policy);
			 }
				
			 // The default handler applies to every thread in the process and replaces any earlier
			 // one. It writes the stack trace into a string and passes the message, the trace and
			 // the saved "User" value (empty if absent) to CallSoap.SendErrorMail. It then kills
			 // the process.
			 Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){
				    @Override
				    public void uncaughtException(Thread thread, Throwable e)   
				    {
				    	final StringWriter result = new StringWriter();
				        final PrintWriter printWriter = new PrintWriter(result);
				        e.printStackTrace(printWriter);
				        String stacktrace = result.toString();
				        printWriter.close();
				        
				        CallSoap.SendErrorMail(CONTEXT, e.getMessage(), stacktrace,
								getApplicationContext().getSharedPreferences("UserLogin",
										MODE_PRIVATE).getString("User", ""));
				        android.os.Process.killProcess(android.os.Process.myPid());
				    }
				});
			contentLayout = (MyLayout)findViewById(R.id.media_layout);
			// Pushes the starting closed state before any drawer interaction.
			MyLayout.setA(drawerState);
			
			ImageButton menu = (ImageButton)findViewById(R.id.media_menu_button);
			slider = (SlidingDrawer)findViewById(R.id.media_navigation);
			
			webview= (WebView)findViewById(R.id.media_webview);
			pLoading = (ProgressBar)findViewById(R.id.uri_progress);
			// The custom client keeps link navigation inside this WebView and shows or hides the
			// progress bar.
			webview.setWebViewClient(new myWebClient());  
			webview.getSettings().setJavaScriptEnabled(true);  
			// Overview mode with a wide viewport opens the page zoomed out to fit the screen
			// width; built-in zoom lets the user enlarge it.
			webview.getSettings().setLoadWithOverviewMode(true);
			webview.getSettings().setUseWideViewPort(true);
			webview.getSettings().setBuiltInZoomControls(true);
			
			 
			webview.loadUrl("http://www.facebook.com/profile.php?id=100000000000000&sk=about&ref=home_edit_profile&section=work");
			
			menu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					// Closing puts the content back at x = 0; opening shifts it right by the
					// slider's width so it slides aside instead of being covered.
					if(slider.isOpened())
					{
						slider.close();
						contentLayout.setX(0);
						drawerState=0;
						MyLayout.setA(drawerState);
					}
					else
					{
						slider.open();
						contentLayout.setX(slider.getWidth());
						drawerState=1;
						MyLayout.setA(drawerState);
					}
				}
			});
			
			contentLayout.setOnTouchListener(new View.OnTouchListener() {
				private float startX,endX;
				float dx ,xpos;
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					// Touches are handled only while the drawer is open; when closed it returns
					// false so the event goes on to other handlers.
					if(drawerState==1)
					{
						switch(event.getActionMasked())
						{
							case MotionEvent.ACTION_DOWN:
							{
								// dx is the gap between the view's left edge and the finger, so
								// the view follows the finger without jumping. For example, with
								// the view at 300 and the finger at 350, dx is -50, and moving the
								// finger to 320 puts the view at 270. xpos records the open
								// position to snap back to.
								dx = v.getX() - event.getRawX();
								startX =event.getRawX();
								xpos = contentLayout.getX();
								return true;
							}
							case MotionEvent.ACTION_MOVE:
							{
								// A move is applied only if the new x stays between 0 and the open
								// position, so the content cannot be dragged past either end.
								if(event.getRawX()+dx>xpos||(event.getRawX()+dx<0))
								{}
								else
								{
									v.setX(event.getRawX()+dx);
								}
								return true;
							}
							case MotionEvent.ACTION_UP:
							{
								endX =event.getRawX();
		                		// A release within 5 pixels of the press counts as a tap and
		                		// closes the drawer.
		                		if(Math.abs(startX -endX) < 5)
		                		{
		                			slider.close();
		        					contentLayout.setX(0);
		        					drawerState=0;
		        					MyLayout.setA(drawerState);
		        					
		                		}
		                		else if((event.getRawX()+dx)<xpos/2)
		                		{
		                			// A release left of half the open offset closes the drawer.
		                			// For example, with xpos 300, a release at x 140 (below 150)
		                			// closes it, while one at 160 snaps back open to 300.
		                			slider.close();
		        					contentLayout.setX(0);
		        					drawerState=0;
		        					MyLayout.setA(drawerState);
		        					
		                		}
		                		else
		                		{
		                			slider.open();
		        					contentLayout.setX(xpos);
		        					drawerState=1;
		        					MyLayout.setA(drawerState);
		        					
		                		}
								// After a release the handler falls through to return false;
								// actions other than down, move and up also return false.
								break;
							}
						}
						return false;
					}
					else
						return false;
				}
			});
			
		////////////////////Menu buttons/////////////////////////
			
			menu_title = (TextView)findViewById(R.id.media_user);
			
			menu_home = (Button)findViewById(R.id.media_menu_home);
			menu_stoneSearch = (Button)findViewById(R.id.media_menu_ss);
			menu_pairSearch = (Button)findViewById(R.id.media_menu_ps);
			menu_quick = (Button)findViewById(R.id.media_menu_qs);
			menu_cart = (Button)findViewById(R.id.media_menu_mycart);
			menu_orderh = (Button)findViewById(R.id.media_menu_ohistory);
			menu_revise = (Button)findViewById(R.id.media_menu_rp);
			menu_recent = (Button)findViewById(R.id.media_menu_rs);
			menu_trade = (Button)findViewById(R.id.media_menu_tradeshow);
			menu_about = (Button)findViewById(R.id.media_menu_atg);
			menu_contact = (Button)findViewById(R.id.media_menu_contact);
			menu_logout = (Button)findViewById(R.id.media_menu_logout);
			
			menu_holdtrans = (Button)findViewById(R.id.media_menu_holdtrans);
			menu_reltrans = (Button)findViewById(R.id.media_menu_reltrans);
			menu_publishmsg = (Button)findViewById(R.id.media_menu_publushmsg);
			menu_manageuser = (Button)findViewById(R.id.media_menu_manageuser);
			menu_managepass = (Button)findViewById(R.id.media_menu_managepass);
			menu_manageprofile = (Button)findViewById(R.id.media_menu_manageprofile);
			menu_upcoming = (Button)findViewById(R.id.media_menu_upcoming);
			menu_ptrace = (Button)findViewById(R.id.media_menu_ptrace);
			menu_calendar = (Button)findViewById(R.id.media_menu_calendar);
			menu_media = (Button)findViewById(R.id.media_menu_media);
			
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
			
			prefs = getApplicationContext().getSharedPreferences("UserLogin",Context.MODE_PRIVATE);
			// The greeting uses the stored "User" value; the guest branch below overwrites it.
			menu_title.setText("Hello,"+prefs.getString("User", null));
			
			// Admins get the hold, release, publish message, manage user and packet trace entries
			// shown.
			if(((prefs.getString("IsAdmin", null)!= null)  && (prefs.getString("IsAdmin", null).equalsIgnoreCase("1"))))
			{
				 menu_holdtrans.setVisibility(View.VISIBLE);
				 menu_reltrans.setVisibility(View.VISIBLE);
				 menu_publishmsg.setVisibility(View.VISIBLE);
				 menu_manageuser.setVisibility(View.VISIBLE);
				 menu_ptrace.setVisibility(View.VISIBLE);
			}
			
			// Applied after the admin check, the employee flag hides manage user, publish message
			// and packet trace, but keeps hold and release shown.
			if(((prefs.getString("IsEmp", null)!= null)  && (prefs.getString("IsEmp", null).equalsIgnoreCase("1"))))
			{
				 menu_manageuser.setVisibility(View.GONE);
				 menu_holdtrans.setVisibility(View.VISIBLE);
				 menu_reltrans.setVisibility(View.VISIBLE);
				 menu_publishmsg.setVisibility(View.GONE);
				 menu_ptrace.setVisibility(View.GONE);
				
			}
			// Applied last, the guest flag hides the transaction, management, cart, order history
			// and recent search entries, whatever the earlier flags set.
			if(((prefs.getString("IsGuest", null)!= null)  && (prefs.getString("IsGuest", null).equalsIgnoreCase("1"))))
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
			
		}
		
		public class myWebClient extends WebViewClient
		{
		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon)
		    {
		        super.onPageStarted(view, url, favicon);
		    }

		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url)
		    {
		    	// Showing the bar here and returning true keeps the clicked link in this WebView
		    	// instead of handing it to another app.
		    	pLoading.setVisibility(view.VISIBLE);
		        view.loadUrl(url);
		        return true;
		    }
		    @Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				// Also runs after the blank page loaded on error, so the bar is hidden then too.
				pLoading.setVisibility(view.GONE);
				view.setVisibility(view.VISIBLE);
			}
		    
		    @Override
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
		    {
		        super.onReceivedError(view, errorCode, description, failingUrl);

		        // Stops the failed load and replaces it with a blank page so the WebView's error
		        // page is not left on screen.
		        view.stopLoading();
		        view.loadUrl("about:blank");
		    }
		}
		
		
		
		View.OnClickListener menuListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Each button's tag must hold integer text; a missing tag or non-numeric text
				// throws, and a number with no case does nothing.
				switch(Integer.parseInt(v.getTag().toString().trim()))
				{
					case 1:
					{
						Intent i = new Intent(CONTEXT,HomeActivity.class);
						startActivity(i);
						break;
					}
					case 2:
					{
						Intent i = new Intent(CONTEXT,SingleSearchActivity.class);
						startActivity(i);
						break;
					}
					case 3:
					{
						Intent i = new Intent(CONTEXT,PairSearchActivity.class);
						// Only pair search adds FLAG_ACTIVITY_NEW_TASK; every other entry starts
						// its screen with a plain intent.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
						break;
					}
					case 4:
					{
						Intent i = new Intent(CONTEXT,QuickActivity.class);
						startActivity(i);
						break;
					}
					case 5:
					{
						Intent i = new Intent(CONTEXT,MyCartActivity.class);
						startActivity(i);
						break;
					}
					case 6:
					{
						Intent i = new Intent(CONTEXT,OrderHistoryActivity.class);
						startActivity(i);
						break;
					}
					case 7:
					{
						Intent i = new Intent(CONTEXT,RevisedPriceActivity.class);
						startActivity(i);
						break;
					}
					case 8:
					{
						Intent i = new Intent(CONTEXT,RecentSearchActivity.class);
						startActivity(i);
						break;
					}
					case 9:
					{
						Intent i = new Intent(CONTEXT,TradeShowActivity.class);
						startActivity(i);
						break;
					}
					case 10:
					{
						Intent i = new Intent(CONTEXT,AboutUsActivity.class);
						startActivity(i);
						break;
					}
					case 11:
					{
						Intent i = new Intent(CONTEXT,ContactusActivity.class);
						startActivity(i);
						break;
					}
					case 12:
					{
						// Logout only opens a confirmation; No has a null listener, so it just
						// dismisses the dialog.
						AlertDialog.Builder ad = new AlertDialog.Builder(CONTEXT);
						ad.setTitle("Stone Exchange");
						ad.setMessage("Are you sure to Logout ?");
						ad.setNegativeButton("No",null);
						ad.setPositiveButton("Yes", YesListener);
						AlertDialog alertDialog = ad.create();
						alertDialog.show();
						break;
					}
					case 13:
					{
						Intent i = new Intent(CONTEXT,HoldTransactionActivity.class);
						startActivity(i);
						
						break;
					}
					case 14:
					{
						Intent i = new Intent(CONTEXT,ReleaseTransactionActivity.class);
						startActivity(i);
						break;
					}
					case 15:
					{
						Intent i = new Intent(CONTEXT,PublishMessageActivity.class);
						startActivity(i);
						break;
					}
					case 16:
					{
						Intent i = new Intent(CONTEXT,ManageUserActivity.class);
						startActivity(i);
						break;
					}
					case 17:
					{
						Intent i = new Intent(CONTEXT,ManageProfile.class);
						startActivity(i);
						break;
					}
					case 18:
					{
						Intent i = new Intent(CONTEXT,ManagePassword.class);
						startActivity(i);
						break;
					}
					case 19:
					{
						Intent i = new Intent(CONTEXT,UpcomingStone.class);
						startActivity(i);
						break;
					}
					case 20:
					{
						Intent i = new Intent(CONTEXT,PacketTrace.class);
						startActivity(i);
						break;
					}
					case 21:
					{
						Intent i = new Intent(CONTEXT,CalendarActivity.class);
						startActivity(i);
						break;
					}
					case 22:
					{
						Intent i = new Intent(CONTEXT,MediaActivity.class);
						startActivity(i);
						break;
					}
				}
			}
		};
	
		/**
		 * Removes the token, user name and admin flag from UserLogin, then opens LoginActivity.
		 */
		DialogInterface.OnClickListener YesListener = new DialogInterface.OnClickListener() 
		{
	        @Override
	        public void onClick(DialogInterface dialog, int which) 
	        {
	            Intent i = new Intent(CONTEXT,LoginActivity.class);
	            // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing LoginActivity in
	            // the task, so Back cannot return to these screens.
	            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            SharedPreferences.Editor editor = getSharedPreferences("UserLogin",MODE_PRIVATE).edit();
	            editor.remove("TokenID");
	            editor.remove("User");
	            editor.remove("IsAdmin");
	            // commit writes synchronously, so the keys are gone before LoginActivity starts
	            // and reads the preferences.
	            editor.commit();
	            startActivity(i);
	        }
	    };
	
}
