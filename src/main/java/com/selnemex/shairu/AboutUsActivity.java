/*
 * Shows an about screen with four tappable text sections, each opening the description screen with
 * a different "pos" extra, beside a sliding navigation drawer. onCreate wires everything up. It
 * installs a process-wide crash handler, finds the views and links the menu button and a drag
 * gesture on the content layout to the drawer. It also shows or hides menu entries according to
 * role flags stored in the "UserLogin" preferences. The drawerOpen field holds the drawer state,
 * and each place that opens or closes the drawer also moves the content layout and passes the new
 * value to MyLayout.setA so they stay in step. Drawer buttons share one listener that routes on
 * their numeric tag, and logout clears stored login keys before returning to the login screen.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;

public class AboutUsActivity extends Activity{
	private SharedPreferences sp;
	/**
	 * Holds this activity so the anonymous listeners below can build intents and dialogs with it;
	 * it is assigned at field initialization, before onCreate runs.
	 */
	private Context CONTEXT=this;
	private SlidingDrawer slider;
	private Button menu_recent, menu_home, menu_pairSearch, menu_stoneSearch,
			menu_cart, menu_orderh, menu_revise, menu_logout, menu_quick,
			menu_trade, menu_about, menu_contact , menu_publishmsg, menu_holdtrans, 
			menu_reltrans, menu_manageuser, menu_managepass, menu_manageprofile, 
			menu_ptrace, menu_calendar, menu_media, menu_upcoming;
	private TextView menu_title , craftsmanship,overview,principles,service;
	/**
	 * 0 while the drawer is closed, 1 while open; the touch listener on the content layout acts
	 * only when it is 1.
	 */
	int drawerOpen=0;
	private MyLayout contentLayout;
	private Intent descriptionIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_us);
		// Above API 9 the thread policy permits everything, so StrictMode does not flag network or
		// disk work done on the main thread.
		if (Build.VERSION.SDK_INT > 9) 
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		// The handler applies to every thread in the process, not only this activity. It formats
		// the full stack trace into a string and sends it, with the message and the stored user
		// name ("" if absent), through CallSoap.SendErrorMail. It then kills the process so the
		// app does not keep running after the crash.
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler() {
			
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				
				Writer result = new StringWriter();
			    PrintWriter printWriter = new PrintWriter(result);
			    ex.printStackTrace(printWriter);
			    String stacktrace = result.toString();
			    printWriter.close();
			    
			    CallSoap.SendErrorMail(CONTEXT, ex.getMessage(), stacktrace, 
			    		getApplicationContext().getSharedPreferences("UserLogin", Context.MODE_PRIVATE).getString("User", ""));
			    android.os.Process.killProcess(android.os.Process.myPid());
				
			}
		});
		
		overview=(TextView)findViewById(R.id.overv);
		principles=(TextView)findViewById(R.id.princi);
		craftsmanship=(TextView)findViewById(R.id.craftman);
		service=(TextView)findViewById(R.id.service);
		
		contentLayout=(MyLayout)findViewById(R.id.aboutus_layout);
		// Tells MyLayout the drawer starts closed (0) before any interaction.
		MyLayout.setA(drawerOpen);
		slider=(SlidingDrawer)findViewById(R.id.aboutus_navigation);
		ImageButton menu_button=(ImageButton)findViewById(R.id.about_menu_button);
		menu_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When opening, the content is shifted right by the drawer's width so the drawer
				// shows beside it; when closing, it returns to x=0.
				if(slider.isOpened())
				{
					slider.close();
					drawerOpen=0;
					contentLayout.setX(0);
					MyLayout.setA(drawerOpen);
				}
				else
				{
					slider.open();
					drawerOpen=1;
					contentLayout.setX(slider.getWidth());
					MyLayout.setA(drawerOpen);
				}
				
			}
		});
		// Lets the user drag the shifted content left to close the drawer. While drawerOpen is 0
		// the switch is skipped and false is returned, so the touch is not consumed.
		contentLayout.setOnTouchListener(new OnTouchListener() {
			float dx;
			float xpos;
			private float startX,endX;
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(drawerOpen==1)
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// dx is the offset from the finger to the view's left edge, so rawX+dx is the
					// new left edge that keeps the finger on the same spot of the view; xpos
					// records the open position as the rightmost edge allowed.
					dx = view.getX() - event.getRawX();
					startX=event.getRawX();
					xpos=contentLayout.getX();
					return true;
				case MotionEvent.ACTION_MOVE:
					// Moves that would put the left edge past xpos or below 0 are ignored, which
					// keeps the drag within 0..xpos. E.g. view at 300 and press at 400 give
					// dx=-100; a move to 450 gives 350 > 300, so the view stays put.
					if((event.getRawX()+dx) > xpos || (event.getRawX()+dx) <0 )
					return true;

					view.setX(event.getRawX() + dx);
					return true;
				case MotionEvent.ACTION_UP:
					endX=event.getRawX();
					// a tap without drag closes the drawer
					if((Math.abs(startX-endX))<5)
					{
						slider.close();
						contentLayout.setX(0);
						drawerOpen=0;
						MyLayout.setA(drawerOpen);
						break;
					}
					// After a real drag, the content snaps to the nearer end: a left edge below
					// half of xpos closes the drawer, otherwise it reopens at xpos. E.g. with
					// xpos=300, a release edge of 120 (< 150) closes and 200 reopens.
					if((event.getRawX()+dx)<(xpos /2))
					{
						slider.close();
						contentLayout.setX(0);
						drawerOpen=0;
						MyLayout.setA(drawerOpen);
					}
					else
					{
						slider.open();
						contentLayout.setX(xpos);
						drawerOpen=1;
						MyLayout.setA(drawerOpen);
					}
					break;
				}
				// After ACTION_UP control falls through to here, so the up event is reported as
				// not consumed, unlike down and move.
				return false;
			}
		});
		menu_title=(TextView)findViewById(R.id.about_user);
		 
		menu_home=(Button)findViewById(R.id.about_menu_home);
		menu_stoneSearch=(Button)findViewById(R.id.about_menu_ss);
		menu_pairSearch=(Button)findViewById(R.id.about_menu_ps);
		menu_quick=(Button)findViewById(R.id.about_menu_qs);
		menu_cart=(Button)findViewById(R.id.about_menu_mycart);
		menu_orderh=(Button)findViewById(R.id.about_menu_ohistory);
		menu_revise=(Button)findViewById(R.id.about_menu_rp);
		menu_recent=(Button)findViewById(R.id.about_menu_rs);
		menu_trade=(Button)findViewById(R.id.about_menu_tradeshow);
		menu_about=(Button)findViewById(R.id.about_menu_atg);
		menu_contact=(Button)findViewById(R.id.about_menu_contact);
		menu_logout=(Button)findViewById(R.id.about_menu_logout);
		menu_holdtrans=(Button)findViewById(R.id.about_menu_holdtrans);
		menu_reltrans=(Button)findViewById(R.id.about_menu_reltrans);
		menu_publishmsg=(Button)findViewById(R.id.about_menu_publushmsg);
		menu_manageuser=(Button)findViewById(R.id.about_menu_manageuser);
		menu_manageprofile=(Button)findViewById(R.id.about_menu_manageprofile);
		menu_managepass=(Button)findViewById(R.id.about_menu_managepass);
		menu_upcoming=(Button)findViewById(R.id.about_menu_upcoming);
		menu_ptrace=(Button)findViewById(R.id.about_menu_ptrace);
		menu_calendar=(Button)findViewById(R.id.about_menu_calendar);
		menu_media=(Button)findViewById(R.id.about_menu_media);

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

		// Role flags are strings and each is compared to "1" only when present. The checks run
		// admin, then employee, then guest, so a later matching flag overrides visibility set by
		// an earlier one: with both IsAdmin and IsEmp at "1", manage-user, publish and
		// packet-trace end up hidden.
		sp = getApplicationContext().getSharedPreferences("UserLogin",Context.MODE_PRIVATE);
		menu_title.setText("Hello,"+sp.getString("User", null));
		
		// Buttons not touched by these blocks keep the visibility set in the layout.
		if(sp.getString("IsAdmin", null)!=null)
		{
		if(sp.getString("IsAdmin", null).equalsIgnoreCase("1"))
		{
			
		menu_holdtrans.setVisibility(LinearLayout.VISIBLE);
		menu_reltrans.setVisibility(LinearLayout.VISIBLE);
		menu_publishmsg.setVisibility(LinearLayout.VISIBLE);
		menu_manageuser.setVisibility(LinearLayout.VISIBLE);
		menu_ptrace.setVisibility(LinearLayout.VISIBLE);
		}
		}
		
		// Employees keep hold and release but lose manage-user, publish and packet-trace, even if
		// the admin block just showed them.
		if(sp.getString("IsEmp", null)!=null)
		{
		if(sp.getString("IsEmp", null).equalsIgnoreCase("1"))
		{

			menu_manageuser.setVisibility(LinearLayout.GONE);
			menu_holdtrans.setVisibility(LinearLayout.VISIBLE);
			menu_reltrans.setVisibility(LinearLayout.VISIBLE);
			menu_publishmsg.setVisibility(LinearLayout.GONE);
			menu_ptrace.setVisibility(LinearLayout.GONE);
			
		}
		}
		// Guests also lose profile, password, cart, order history and recent-search entries, and
		// the greeting no longer uses the stored name.
		if(sp.getString("IsGuest", null)!=null)
		{
		if(sp.getString("IsGuest", null).equalsIgnoreCase("1"))
		{

		menu_holdtrans.setVisibility(LinearLayout.GONE);
		menu_reltrans.setVisibility(LinearLayout.GONE);
		menu_publishmsg.setVisibility(LinearLayout.GONE);
		menu_manageuser.setVisibility(LinearLayout.GONE);
		menu_managepass.setVisibility(LinearLayout.GONE);
		menu_manageprofile.setVisibility(LinearLayout.GONE);
		
		menu_cart.setVisibility(LinearLayout.GONE);
		menu_orderh.setVisibility(LinearLayout.GONE);
		menu_recent.setVisibility(LinearLayout.GONE);
		
		menu_title.setText("Hello,Guest");
		}
		}
		
		// One intent is reused by all four sections, and each click overwrites the "pos" extra
		// before starting, so only the value set by the latest click is sent.
		descriptionIntent=new Intent(this,DescriptionActivity.class);
		overview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
				descriptionIntent.putExtra("pos", "a1");
				startActivity(descriptionIntent);
			}
		});
		principles.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
				descriptionIntent.putExtra("pos", "a2");
				startActivity(descriptionIntent);
			}
		});
		craftsmanship.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
				descriptionIntent.putExtra("pos", "a3");
				startActivity(descriptionIntent);
			}
		});
		service.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
				descriptionIntent.putExtra("pos", "a4");
				startActivity(descriptionIntent);
			}
		});	
	}
	/**
	 * Every drawer button shares this listener, and its tag must hold an integer string
	 * (surrounding whitespace is trimmed) that selects the target. Tags outside 1 to 22 do
	 * nothing; a null tag or non-numeric text throws before the switch.
	 */
	View.OnClickListener menuListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int tagValue=Integer.parseInt(v.getTag().toString().trim());
			switch(tagValue)
			{
			case 1:{Intent menuHome=new Intent(CONTEXT, HomeActivity.class);
				startActivity(menuHome);break;}
			case 2:{Intent menuStoneSearch=new Intent(CONTEXT, SingleSearchActivity.class);
				startActivity(menuStoneSearch);break;}
			case 3:{Intent menuPairSearch=new Intent(CONTEXT, PairSearchActivity.class);
			// Pair search is the only target started with FLAG_ACTIVITY_NEW_TASK.
			menuPairSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
				startActivity(menuPairSearch);break;}
			case 4:{Intent menuQuick=new Intent(CONTEXT, QuickActivity.class);
				startActivity(menuQuick);break;}
			case 5:{Intent menuMyCart=new Intent(CONTEXT, MyCartActivity.class);
				startActivity(menuMyCart);break;}
			case 6:{Intent menuOhistory=new Intent(CONTEXT, OrderHistoryActivity.class);
				startActivity(menuOhistory);break;}
			case 7:{Intent menuRG=new Intent(CONTEXT, RevisedPriceActivity.class);
				startActivity(menuRG);break;}
			case 8:{Intent menuRecent=new Intent(CONTEXT, RecentSearchActivity.class);
				startActivity(menuRecent);break;}
			case 9:{Intent menuTradeShow=new Intent(CONTEXT, TradeShowActivity.class);
				startActivity(menuTradeShow);break;}
			// Tag 10 is this screen itself, so instead of starting an activity it closes the
			// drawer and resets the position and shared state.
			case 10:slider.close();contentLayout.setX(0);drawerOpen=0;MyLayout.setA(drawerOpen);break;
			case 11:{Intent menuContactUs=new Intent(CONTEXT, ContactusActivity.class);
				startActivity(menuContactUs);break;}
			// Logout asks for confirmation first; "No" has no listener, so it only dismisses the
			// dialog.
			case 12:
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(CONTEXT);
	            alertDialog.setTitle("Shairu Gems");
	            // Setting Dialog Message
	            alertDialog.setMessage("Are you sure to Logout ?");
	            alertDialog.setNegativeButton("No",null);
	            alertDialog.setPositiveButton("Yes",YesListener);
	            alertDialog.create().show();break;
			case 13:{
	            Intent menuHoldTrans=new Intent(CONTEXT, HoldTransactionActivity.class);
				startActivity(menuHoldTrans);break;}
	            
			case 14:{Intent menuRelTrans=new Intent(CONTEXT, ReleaseTransactionActivity.class);
			startActivity(menuRelTrans);break;}
			case 15:{Intent menuPublishMsg=new Intent(CONTEXT, PublishMessageActivity.class);
				startActivity(menuPublishMsg);break;}
			case 16:{Intent menuManageUser=new Intent(CONTEXT, ManageUserActivity.class);
				startActivity(menuManageUser);break;}
			case 17:{Intent menumanageProfile=new Intent(CONTEXT, ManageProfile.class);
				startActivity(menumanageProfile);break;}
			case 18:{Intent menuManagePass=new Intent(CONTEXT, ManagePassword.class);
				startActivity(menuManagePass);break;}
			case 19:{Intent menuUpcomingStone=new Intent(CONTEXT, UpcomingStone.class);
				startActivity(menuUpcomingStone);break;}
			
			case 20:{Intent menuPTrace=new Intent(CONTEXT, PacketTrace.class);
				startActivity(menuPTrace);break;}
			case 21:{Intent menuCalendar=new Intent(CONTEXT, CalendarActivity.class);
				startActivity(menuCalendar);break;}
				
			case 22:{Intent menuMedia=new Intent(CONTEXT, MediaActivity.class);
				startActivity(menuMedia);break;}
			}
		}
	};
	/**
	 * Removes the token, user name and admin flag from preferences, then starts the login screen
	 * with FLAG_ACTIVITY_CLEAR_TOP so activities above an existing login instance in the task are
	 * finished.
	 */
	DialogInterface.OnClickListener YesListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
            Intent menuLOutIntent=new Intent(CONTEXT, LoginActivity.class);
			menuLOutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SharedPreferences.Editor editor = getSharedPreferences("UserLogin", Context.MODE_PRIVATE).edit();
			editor.remove("TokenID");
            editor.remove("User");
            editor.remove("IsAdmin");
            editor.commit();
			startActivity(menuLOutIntent);
		}
	};
	/**
	 * Back presses are swallowed, so this screen is left only through the drawer menu.
	 */
	@Override
	public void onBackPressed() {	
		return;
	}
}
