/*
 * Shows a contact screen with three office entries, each opening DescriptionActivity, alongside a
 * slide-out navigation menu. The open or closed state lives in menuOpened. Each change to it also
 * moves the content layout (x of 0 when closed, the drawer width when open) and passes the new
 * value to MyLayout.setA. All menu buttons share one listener that picks a destination from the
 * button's numeric view tag, and login flags stored in SharedPreferences decide which buttons are
 * shown. Logout removes stored login keys and returns to LoginActivity.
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
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ContactusActivity extends Activity {
	
	private TextView indiaButton, hongKongButton, uaeButton;
	/**
	 * Holds the activity itself, so the anonymous listeners below can pass it as a Context where
	 * `this` would be the listener.
	 */
	private Context CONTEXT = this;
	/**
	 * 0 means the menu is closed and 1 means it is open; each place that changes it also
	 * repositions contactusLayout and calls MyLayout.setA, keeping the three in step.
	 */
	int menuOpened = 0;
	private Button menu_home, menu_stoneSearch, menu_pairSearch, menu_quick, menu_cart, menu_orderh, menu_trade, menu_about,
	menu_revise, menu_recent, menu_contact, menu_logout,menu_reltrans,menu_holdtrans,menu_publishmsg,menu_manageuser,menu_managepass,menu_manageprofile,
	menu_upcoming,menu_ptrace,menu_media,menu_calendar;
	private MyLayout contactusLayout;
	private TextView menu_title;
	private SharedPreferences prefs;
	private SlidingDrawer slider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contactus);
		// On API levels above 9, a permit-all thread policy is installed for the calling (main)
		// thread, so StrictMode applies no penalties to its disk or network work.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// The default handler covers every thread in the process and is installed again each time
		// onCreate runs. It writes the stack trace into a string and sends it with the message and
		// the stored user name (empty string if absent) through CallSoap.SendErrorMail, then kills
		// its own process.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
	        @Override
	        public void uncaughtException(Thread t, Throwable e) {

	                final Writer result = new StringWriter();
	                final PrintWriter printWriter = new PrintWriter(result);
	                e.printStackTrace(printWriter);
	                final String stacktrace = result.toString();
	                printWriter.close();
	                CallSoap.SendErrorMail(CONTEXT,e.getMessage(), stacktrace,getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE).getString("User", ""));
	                android.os.Process.killProcess(android.os.Process.myPid());
	        }
		});
		indiaButton = (TextView) findViewById(R.id.btn_india);
		hongKongButton = (TextView) findViewById(R.id.btn_hk);
		uaeButton = (TextView) findViewById(R.id.btn_uae);
		contactusLayout = (MyLayout) findViewById(R.id.contactus_layout);
		// Sends the initial closed state (0) so MyLayout starts in step with the drawer.
		MyLayout.setA(menuOpened);
		slider = (SlidingDrawer) findViewById(R.id.contactus_navigation);
		
		((ImageButton) findViewById(R.id.contact_menu_button))
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the menu; opening puts the content's left edge at the drawer width, e.g.
				// a 250 px drawer moves contactusLayout to x = 250.
				if (slider.isOpened()) {
					slider.close();
					contactusLayout.setX(0);
					menuOpened = 0;
					MyLayout.setA(menuOpened);
				} else {
					slider.open();
					menuOpened = 1;
					contactusLayout.setX(slider.getWidth());
					MyLayout.setA(menuOpened);
				}

			}
		});
		// While the menu is open, the content layout can be dragged back to close it
		contactusLayout.setOnTouchListener(new OnTouchListener() {

			// dx is the view's x minus the finger's raw x at touch-down, so the grab point stays
			// under the finger while dragging. xpos is the layout's x at touch-down, which is the
			// open position. startX and endX record the raw x at down and up.
			float dx,xpos;
			private float startX;
			private float endX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touches are handled only while the menu is open; when it is closed this returns
				// false, so events reach the content's children normally.
				if (menuOpened == 1) {
					switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						dx= v.getX() - event.getRawX();
						startX = event.getRawX();
						xpos=contactusLayout.getX();
						return true;
					case MotionEvent.ACTION_UP:
						endX=event.getRawX();
						// A release less than 5 px from the touch-down point counts as a tap and
						// closes the menu.
						if(Math.abs(startX-endX)<5)
						{
							slider.close();
							contactusLayout.setX(0);
							menuOpened = 0;
							MyLayout.setA(menuOpened);	
							break;
						}
						// Otherwise the layout snaps by its drop position. With xpos 250, touching
						// raw x 300 on a view at x 250 gives dx = -50. Releasing at 160 gives 110
						// < 125, so the menu closes. Releasing at 200 gives 150, so it reopens at
						// 250.
						if (event.getRawX() + dx < xpos/2) 
						{
							slider.close();
							contactusLayout.setX(0);
							menuOpened = 0;
							MyLayout.setA(menuOpened);	
							break;
						} 
						else 
						{
							slider.open();
							contactusLayout.setX(xpos);
							menuOpened = 1;
							MyLayout.setA(menuOpened);
						}
						break;
						case MotionEvent.ACTION_MOVE:
							// Moves that would place the view right of xpos or left of 0 are
							// consumed without moving it, so dragging stays within 0..xpos.
							if(((event.getRawX())+dx)>xpos || (event.getRawX())+dx<0)
								return true;
							v.setX(event.getRawX()+dx);
							return true;
					default:
						break;
					}
				}
				// Also reached after ACTION_UP breaks out of the switch, so an up event returns
				// false.
				return false;
			}
		});
		
	    menu_title = (TextView)findViewById(R.id.contact_user);
		menu_home=(Button)findViewById(R.id.contact_menu_home);
		menu_stoneSearch=(Button)findViewById(R.id.contact_menu_ss);
		menu_pairSearch=(Button)findViewById(R.id.contact_menu_ps);
		menu_quick=(Button)findViewById(R.id.contact_menu_qs);
		menu_cart=(Button)findViewById(R.id.contact_menu_mycart);
		menu_orderh=(Button)findViewById(R.id.contact_menu_ohistory);
		menu_revise=(Button)findViewById(R.id.contact_menu_rp);
		menu_recent=(Button)findViewById(R.id.contact_menu_rs);
		menu_trade=(Button)findViewById(R.id.contact_menu_tradeshow);
		menu_about=(Button)findViewById(R.id.contact_menu_atg);
		menu_contact=(Button)findViewById(R.id.contact_menu_contact);
		menu_logout=(Button)findViewById(R.id.contact_menu_logout);
		menu_holdtrans=(Button)findViewById(R.id.contact_menu_holdtrans);
		menu_reltrans=(Button)findViewById(R.id.contact_menu_reltrans);
		menu_publishmsg=(Button)findViewById(R.id.contact_menu_publushmsg);
		menu_manageuser=(Button)findViewById(R.id.contact_menu_manageuser);
		menu_manageprofile=(Button)findViewById(R.id.contact_menu_manageprofile);
		menu_managepass=(Button)findViewById(R.id.contact_menu_managepass);
		menu_upcoming=(Button)findViewById(R.id.contact_menu_upcoming);
		menu_ptrace=(Button)findViewById(R.id.contact_menu_ptrace);
		menu_calendar=(Button)findViewById(R.id.contact_menu_calendar);
		menu_media=(Button)findViewById(R.id.contact_menu_media);
		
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
		// Login data is read from the "UserLogin" file; a missing "User" key makes the greeting
		// "Hello,null".
		prefs  = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
		menu_title.setText("Hello,"+prefs.getString("User",null));
		menu_title.setText("Hello,"+prefs.getString("User",null));
		// The role blocks run in order admin, employee, guest, and later blocks override earlier
		// ones. A user flagged both admin and employee ends with manage-user, publish and
		// packet-trace hidden. Only a value equal to "1", ignoring case, triggers a block; missing
		// keys leave the layout's default visibility.
		if(prefs.getString("IsAdmin",null)!=null && prefs.getString("IsAdmin",null).equalsIgnoreCase("1")){
			menu_holdtrans.setVisibility(View.VISIBLE);
			menu_reltrans.setVisibility(View.VISIBLE);
			menu_publishmsg.setVisibility(View.VISIBLE);
			menu_manageuser.setVisibility(View.VISIBLE);
			menu_ptrace.setVisibility(View.VISIBLE);
		}
		if(prefs.getString("IsEmp",null)!=null && prefs.getString("IsEmp",null).equalsIgnoreCase("1")){
			menu_manageuser.setVisibility(View.GONE);
			menu_holdtrans.setVisibility(View.VISIBLE);
			menu_reltrans.setVisibility(View.VISIBLE);
			menu_publishmsg.setVisibility(View.GONE);
			menu_ptrace.setVisibility(View.GONE);
		}
		if(prefs.getString("IsGuest",null)!=null && prefs.getString("IsGuest",null).equalsIgnoreCase("1")){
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
		// Each office entry opens DescriptionActivity with a "pos" extra naming its region.
		indiaButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CONTEXT, DescriptionActivity.class);
				intent.putExtra("pos", "India");
				startActivity(intent);
			}
		});

		hongKongButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CONTEXT, DescriptionActivity.class);
				intent.putExtra("pos", "HongKong");
				startActivity(intent);
			}
		});

		uaeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CONTEXT, DescriptionActivity.class);
				intent.putExtra("pos", "UAE");
				startActivity(intent);
			}
		});
	}
	/**
	 * The destination comes from the clicked view's tag, trimmed and parsed as an int. A missing
	 * tag or a non-numeric one throws here, and that exception reaches the uncaught handler. Tags
	 * outside 1 to 22 do nothing.
	 */
	View.OnClickListener menuListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(Integer.parseInt(v.getTag().toString().trim()))
			{
			case 1:
				Intent intent = new Intent(CONTEXT, HomeActivity.class);
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(CONTEXT, SingleSearchActivity.class);
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(CONTEXT, PairSearchActivity.class);
				// This is the only destination started with FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				startActivity(intent);
				break;
			case 4:
				intent = new Intent(CONTEXT, QuickActivity.class);
				startActivity(intent);
				break;
			case 5:
				intent = new Intent(CONTEXT, MyCartActivity.class);
				startActivity(intent);
				break;
			case 6:
				intent = new Intent(CONTEXT, OrderHistoryActivity.class);
				startActivity(intent);
				break;
			case 7:
				intent = new Intent(CONTEXT, RevisedPriceActivity.class);
				startActivity(intent);
				break;
			case 8:
				intent = new Intent(CONTEXT, RecentSearchActivity.class);
				startActivity(intent);
				break;
			case 9:
				intent = new Intent(CONTEXT, TradeShowActivity.class);
				startActivity(intent);
				break;
			case 10:
				intent = new Intent(CONTEXT, AboutUsActivity.class);
				startActivity(intent);
				break;
			case 11:
				// This entry is the current screen, so it only closes the menu, with the same
				// steps as the toggle, instead of starting another copy.
				slider.close();
				contactusLayout.setX(0);
				menuOpened = 0;
				MyLayout.setA(menuOpened);
				break;
			case 12:
				// Logout needs confirmation; "No" dismisses the dialog without doing anything.
				AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
				builder.setTitle("Demo Diamonds");
				builder.setMessage("Are you sure to Logout ?");
				builder.setNegativeButton("No",null);
				builder.setPositiveButton("Yes", YesListener);
				builder.create().show();
				break;
			case 13:
				intent = new Intent(CONTEXT, HoldTransactionActivity.class);
				startActivity(intent);
				break;
			case 14:
				intent = new Intent(CONTEXT, ReleaseTransactionActivity.class);
				startActivity(intent);
				break;
			case 15:
				intent = new Intent(CONTEXT, PublishMessageActivity.class);
				startActivity(intent);
				break;
			case 16:
				intent = new Intent(CONTEXT, ManageUserActivity.class);
				startActivity(intent);
				break;
			case 17:
				intent = new Intent(CONTEXT, ManageProfile.class);
				startActivity(intent);
				break;
			case 18:
				intent = new Intent(CONTEXT, ManagePassword.class);
				startActivity(intent);
				break;
			case 19:
				intent = new Intent(CONTEXT, UpcomingStone.class);
				startActivity(intent);
				break;
			case 20:
				intent = new Intent(CONTEXT, PacketTrace.class);
				startActivity(intent);
				break;
			case 21:
				intent = new Intent(CONTEXT, CalendarActivity.class);
				startActivity(intent);
				break;
			case 22:
				intent = new Intent(CONTEXT, MediaActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
	
	/**
	 * Removes TokenID, User and IsAdmin with a synchronous commit before starting LoginActivity;
	 * other keys in the file, such as IsEmp and IsGuest, are kept.
	 */
	DialogInterface.OnClickListener YesListener=new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			Intent loginIntent = new Intent(CONTEXT,LoginActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP makes an existing LoginActivity in the task come forward,
			// finishing the activities above it.
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SharedPreferences.Editor edt = getSharedPreferences("UserLogin", MODE_PRIVATE).edit();
			edt.remove("TokenID");
			edt.remove("User");
			edt.remove("IsAdmin");
			edt.commit();
			startActivity(loginIntent);
			
		}
	};
	/**
	 * The back key is ignored, so this screen is left only through the menu or the office entries.
	 */
	@Override
	public void onBackPressed() {
		return;
	}
}
