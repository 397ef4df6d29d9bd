/*
 * Lets a logged-in user send a new password to the server, and carries the sliding navigation
 * drawer used to reach the app's other screens. onCreate sets up the drawer button and drag
 * gestures. It points every menu button at menuListener and shows or hides items from role flags
 * stored in the "UserLogin" preferences. A submit click checks connectivity and password length,
 * then an AsyncTask calls CallSoap.UpdateUserPassword with the stored TokenID and parses the XML
 * reply into Message, Status and Error nodes. onPostExecute reads those nodes to pick an alert or
 * a forced return to login. The menuOpen field is shared by the drawer button, the touch listener
 * and MyLayout.setA, and the back button is disabled.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketTimeoutException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ManagePassword extends Activity{
private Button submit;
private EditText password;
private TextView menu_title;
private SharedPreferences sp;
/**
 * Each button's view tag holds a number that menuListener parses to choose the destination screen,
 * so the tags in the layout must match the switch cases.
 */
private Button 
menu_home,
menu_stoneSearch,
menu_pairSearch,
menu_quick,
menu_cart,
menu_orderh,
menu_revise,
menu_recent,
menu_trade,
menu_about,
menu_contact,
menu_logout,
menu_holdtrans,
menu_reltrans,
menu_publishmsg,
menu_manageuser,
menu_managepass,
menu_manageprofile,
menu_upcoming,
menu_ptrace,
menu_calendar,
menu_media;
private SlidingDrawer slider;
/**
 * The content pane is moved right by the drawer's width while the drawer is open and put back to
 * x=0 when it closes.
 */
private MyLayout contentLayout;

/**
 * Keeps the activity reachable from the anonymous listeners and the AsyncTask, where "this" would
 * mean the inner object; it is used for intents, dialogs and toasts.
 */
private Context CONTEXT=this;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_password);
		
		// On API levels above 9, permitAll lifts every StrictMode check on this thread, so
		// blocking work such as network calls is not flagged here.
		if (Build.VERSION.SDK_INT > 9) {
		      StrictMode.ThreadPolicy policy = 
		          new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		}
		
		// Replaces the process-wide default handler each time this screen is created. An uncaught
		// exception on any thread is turned into a stack-trace string and sent with its message
		// and the stored user name (empty string when absent) through CallSoap.SendErrorMail, and
		// then the process is killed.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
	        @Override
	        public void uncaughtException(Thread thread, Throwable e) {

	            final StringWriter result = new StringWriter();
	            final PrintWriter printWriter = new PrintWriter(result);
	            e.printStackTrace(printWriter);
	            String stacktrace = result.toString();
	            printWriter.close();
	            
	            CallSoap.SendErrorMail(CONTEXT, e.getMessage(), stacktrace,getApplicationContext().getSharedPreferences("UserLogin", Context.MODE_PRIVATE).getString("User", ""));
	            android.os.Process.killProcess(android.os.Process.myPid());

	        }
	    });
		
		//CALLING LAYOUT
				contentLayout=(MyLayout) findViewById(R.id.managepass_layout);
				// Tells MyLayout the current drawer state, where 0 is closed and 1 is open; every
				// later open or close repeats this call so MyLayout stays in sync with menuOpen.
				MyLayout.setA(menuOpen);
				//CALLING SILDINGDRAWER
				slider=(SlidingDrawer) findViewById(R.id.managepass_navigation);
				//SLIDING_BUTTON SETUP
				((ImageButton)findViewById(R.id.managepass_menu_button)).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Toggles the drawer. Opening shifts the content by slider.getWidth() so
						// both stay visible side by side, and closing returns it to 0.
						if(slider.isOpened()){
							slider.close();
							contentLayout.setX(0);
							menuOpen=0;
							MyLayout.setA(menuOpen);
						}
						else{
							slider.open();
							menuOpen=1;
							contentLayout.setX(slider.getWidth());
							MyLayout.setA(menuOpen);
						}
					}
				});
				//SLIDING_DRAWER_EVENT
				contentLayout.setOnTouchListener(new View.OnTouchListener() {
				    // startX and endX hold the raw finger x at press and release, xpos holds the
				    // content's x at press (the open offset), and dx is the gap between the view's
				    // left edge and the finger.
				    private float startX;
				    private float endX;
				    float xpos;
				    float dx;

				    @Override
				    public boolean onTouch(View view, MotionEvent event) {
				    	// Gestures are only handled while the drawer is open; when it is closed
				    	// this returns false so touches reach the content normally.
				    	if(menuOpen==1){
					        switch (event.getActionMasked()) {

				            case MotionEvent.ACTION_DOWN:
				            	// Example: content at x=300 pressed at raw x=350 gives dx=-50, so
				            	// a finger later at 250 places the content at 200.
				            	dx = view.getX() - event.getRawX();
				            	startX=event.getRawX();
				            	xpos=contentLayout.getX();
				            	return true;
			            		
				            case MotionEvent.ACTION_MOVE:
				            	// The new x must stay between 0 and the starting offset xpos. A
				            	// move outside that range is consumed but ignored, so the pane can
				            	// only be dragged left toward closed.
				            	if ((event.getRawX() + dx) > xpos || (event.getRawX() + dx) < 0){
			                        return true;
			                    }
					            view.setX(event.getRawX() + dx);
					            return true;
					            
				            case MotionEvent.ACTION_UP:
				            	endX=event.getRawX();
				            	// A release less than 5 pixels from the press point counts as a
				            	// tap, and a tap on the shifted content closes the drawer.
				            	float y=Math.abs(startX-endX);
				            	if(y<5){
				            		slider.close();
					            	contentLayout.setX(0);
									menuOpen=0;
									MyLayout.setA(menuOpen);
				            	}
				            	else{
					            	// After a real drag, the drawer snaps closed if the pane's
					            	// left edge ends left of half the open offset and snaps back
					            	// open otherwise. With xpos=300, a release at x=140 closes it
					            	// and one at x=160 reopens it at 300.
					            	if((event.getRawX() + dx) < (xpos/2)){
								    		slider.close();
							            	contentLayout.setX(0);
											menuOpen=0;
											MyLayout.setA(menuOpen);
								    	}
							    	else{
							    		slider.open();
						            	contentLayout.setX(xpos);
										menuOpen=1;
										MyLayout.setA(menuOpen);
							    	}
				            	}
				            	// Leaves the switch, so the up event still returns false at the
				            	// end.
				            	break;
					            
				            default:
				            	return false;
					        }	
				    	}
				    	return false;
				    }
				});
				
				menu_title=(TextView)findViewById(R.id.managepass_user);
				menu_home=(Button)findViewById(R.id.managepass_menu_home);
				menu_stoneSearch=(Button)findViewById(R.id.managepass_menu_ss);
				menu_pairSearch=(Button)findViewById(R.id.managepass_menu_ps);
				menu_quick=(Button)findViewById(R.id.managepass_menu_qs);
				menu_cart=(Button)findViewById(R.id.managepass_menu_mycart);
				menu_orderh=(Button)findViewById(R.id.managepass_menu_ohistory);
				menu_revise=(Button)findViewById(R.id.managepass_menu_rp);
				menu_recent=(Button)findViewById(R.id.managepass_menu_rs);
				menu_trade=(Button)findViewById(R.id.managepass_menu_tradeshow);
				menu_about=(Button)findViewById(R.id.managepass_menu_atg);
				menu_contact=(Button)findViewById(R.id.managepass_menu_contact);
				menu_logout=(Button)findViewById(R.id.managepass_menu_logout);
				menu_holdtrans=(Button)findViewById(R.id.managepass_menu_holdtrans);
				menu_reltrans=(Button)findViewById(R.id.managepass_menu_reltrans);
				menu_publishmsg=(Button)findViewById(R.id.managepass_menu_publushmsg);
				menu_manageuser=(Button)findViewById(R.id.managepass_menu_manageuser);
				menu_managepass=(Button)findViewById(R.id.managepass_menu_managepass);
				menu_manageprofile=(Button)findViewById(R.id.managepass_menu_manageprofile);
				menu_upcoming=(Button)findViewById(R.id.managepass_menu_upcoming);
				menu_ptrace=(Button)findViewById(R.id.managepass_menu_ptrace);
				menu_calendar=(Button)findViewById(R.id.managepass_menu_calendar);
				menu_media=(Button)findViewById(R.id.managepass_menu_media);
				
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
				
				// The greeting concatenates the stored User value; when the key is absent, string
				// concatenation shows the text "null".
				sp=getApplicationContext().getSharedPreferences("UserLogin", getApplicationContext().MODE_PRIVATE);
				menu_title.setText("Hello,"+sp.getString("User", null));
				
				// The admin, employee and guest blocks run in that order, and a later block
				// overrides an earlier one for the same button. A user with both IsAdmin and IsEmp
				// set to "1" ends with manage-user, publish-message and packet-trace hidden. Each
				// flag is checked for null before comparing with "1" ignoring case.
				if(sp.getString("IsAdmin", null)!=null && sp.getString("IsAdmin", null).equalsIgnoreCase("1")){
				menu_holdtrans.setVisibility(View.VISIBLE);
				menu_reltrans.setVisibility(View.VISIBLE);
				menu_publishmsg.setVisibility(View.VISIBLE);
				menu_manageuser.setVisibility(View.VISIBLE);
				menu_ptrace.setVisibility(View.VISIBLE);
				}
				
				if(sp.getString("IsEmp", null)!=null && sp.getString("IsEmp", null).equalsIgnoreCase("1")){
					menu_manageuser.setVisibility(View.GONE);
					menu_holdtrans.setVisibility(View.VISIBLE);
					menu_reltrans.setVisibility(View.VISIBLE);
					menu_publishmsg.setVisibility(View.GONE);
					menu_ptrace.setVisibility(View.GONE);
				}
				
				// Guests lose the account, cart, history and recent-search items, and their
				// greeting is replaced whatever User holds.
				if(sp.getString("IsGuest", null)!=null && sp.getString("IsGuest", null).equalsIgnoreCase("1")){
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
				
				submit=(Button)findViewById(R.id.pass_update);
				password=(EditText)findViewById(R.id.new_pass);
				
				submit.setOnClickListener(new View.OnClickListener() {
					
					// Set on each click from the trimmed field text and read later by the
					// background task started from that click.
					private String newpass;

					@Override
					public void onClick(View view) {
						newpass=password.getText().toString().trim();
						// Network is checked before validation. With no network only a toast
						// appears; with an invalid password checkPassword has already put the
						// error on the field and nothing is sent.
						if(isNetworkAvailable()){
							if(checkPassword(newpass)){
						
								// doInBackground returns "" once the reply parsed, or a timeout
								// tag on failure. The node lists are kept in fields so
								// onPostExecute can read them on the UI thread.
								new AsyncTask<Void, Void, String>() {
						
									private NodeList messageNodes,statusNodes,errorNodes;
									// Created when the task object is built, which happens on the
									// UI thread inside the click handler.
									ProgressDialog pd = new ProgressDialog(CONTEXT);
						
									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										pd.setTitle("Shairu Gems");
										pd.setMessage("Please wait...");
										// Not cancelable, so the user cannot leave the wait before
										// the result arrives.
										pd.setCancelable(false);
										pd.show();
									}
						
									@Override
									protected String doInBackground(
											Void... params) {
										CallSoap cs=new CallSoap();
										try {
											// Re-reads the preferences into the activity's sp
											// field from the background thread; TokenID is passed
											// as null if it was never stored.
											sp=getApplicationContext().getSharedPreferences("UserLogin", getApplicationContext().MODE_PRIVATE);
												String tid=sp.getString("TokenID",null);
												InputStream stream=cs.UpdateUserPassword(newpass,tid);
											
											
												// Ignoring whitespace and normalizing merge the
												// reply into clean text nodes, so getTextContent on
												// the tags returns the plain values.
												DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
												factory.setIgnoringElementContentWhitespace(true);
												DocumentBuilder builder = factory.newDocumentBuilder();
												Document document = builder.parse(stream);
												
												document.getDocumentElement().normalize();
												
												// getElementsByTagName gives an empty list, not
												// null, when a tag is missing, so later branches
												// test getLength.
												messageNodes = document.getElementsByTagName("Message");
												statusNodes=document.getElementsByTagName("Status");
												errorNodes=document.getElementsByTagName("Error");
												return "";
										}
										catch (SocketTimeoutException socketTimeoutException) {
						                    	return "RequestTimeout";
										}
										catch(ConnectTimeoutException connectTimeoutException){
											return "ConnectionTimeOut";
										}
										catch (Exception ex) {
						                    return "RequestTimeout";
										}
										
									}
						
									@Override
									protected void onPostExecute(String result) {
										super.onPostExecute(result);
										
										// Both timeout tags are tested before any node is read,
										// because the node fields are only filled when the result
										// is "". Each branch dismisses the progress dialog first.
										if(result.equals("RequestTimeout")){
											pd.dismiss();
											                    	
											AlertDialog.Builder builder=new AlertDialog.Builder(CONTEXT);
											View view=LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
											//LAYOUT ELEMENTS INITIALISATION
											TextView text=(TextView)view.findViewById(R.id.alert_message);
											Button okButton=(Button)view.findViewById(R.id.alert_ok);
											
											text.setText("Request Timeout.\nPlease Try Again Later.");
											
											
											// Every alert here is built the same way: a
											// simplealert view with 10-pixel spacing on each side,
											// not cancelable, and closed only by its OK button.
											final AlertDialog alert=builder.create();
											alert.setCancelable(false);
											alert.setView(view, 10, 10, 10, 10);
											okButton.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													alert.dismiss();
												}
											});
											alert.show();
										}
										else if(result.equalsIgnoreCase("ConnectionTimeOut")){
											pd.dismiss();
											
											AlertDialog.Builder builder=new AlertDialog.Builder(CONTEXT);
											View view=LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
											//LAYOUT ELEMENTS INITIALISATION
											TextView text=(TextView)view.findViewById(R.id.alert_message);
											Button okButton=(Button)view.findViewById(R.id.alert_ok);
											
											text.setText("Could Not Connect To Server.\nPlease Try Again Later.");
											
											
											final AlertDialog alert=builder.create();
											alert.setCancelable(false);
											alert.setView(view, 10, 10, 10, 10);
											okButton.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													alert.dismiss();
												}
											});
											alert.show();
										}
										else if(errorNodes.getLength()>0 && errorNodes.item(0).getTextContent().trim().equalsIgnoreCase("UnAuthorised")){
											pd.dismiss();
											Intent intent=new Intent(CONTEXT,LoginActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											SharedPreferences sp=getSharedPreferences("UserLogin",MODE_PRIVATE);
											SharedPreferences.Editor editor=sp.edit();
											editor.remove("TokenID");
											editor.remove("User");
											editor.remove("IsAdmin");
											editor.remove("IsGuest");
											editor.commit();
											startActivity(intent);
										}
										else if(messageNodes!=null && messageNodes.getLength()>0){
											pd.dismiss();
											
											AlertDialog.Builder builder=new AlertDialog.Builder(CONTEXT);
											View view=LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
											//LAYOUT ELEMENTS INITIALISATION
											TextView text=(TextView)view.findViewById(R.id.alert_message);
											Button okButton=(Button)view.findViewById(R.id.alert_ok);
											
											// Shows the server's first Message text unchanged,
											// whether it reports success or failure.
											text.setText(messageNodes.item(0).getTextContent());
											
											
											final AlertDialog alert=builder.create();
											alert.setCancelable(false);
											alert.setView(view, 10, 10, 10, 10);
											okButton.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													alert.dismiss();
													
													// The field is cleared only after the user closes
													// the alert and only when the first Status reads
													// SUCCESS in any case; a failure keeps the typed
													// text for another try.
													if(statusNodes!=null && statusNodes.getLength()>0 && statusNodes.item(0).getTextContent().equalsIgnoreCase("SUCCESS")){
														password.setText(null);
													}
												}
											});
											alert.show();
										}
										else{
											pd.dismiss();
							                    	
											AlertDialog.Builder builder=new AlertDialog.Builder(CONTEXT);
											View view=LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
											//LAYOUT ELEMENTS INITIALISATION
											TextView text=(TextView)view.findViewById(R.id.alert_message);
											Button okButton=(Button)view.findViewById(R.id.alert_ok);
											
											text.setText("Please Try Again Later.");
											
											
											final AlertDialog alert=builder.create();
											alert.setCancelable(false);
											alert.setView(view, 10, 10, 10, 10);
											okButton.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													alert.dismiss();
												}
											});
											alert.show();
									                	
										}
									}
						
								}.execute();
							}
						}
						else
							Toast.makeText(CONTEXT, "Internet is not available", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	//THIS IS USED TO CHECK DIFFERENT TYPES OF CONDITIONS FROM THE ENTERED TEXT OF THE REQUIRED FIELDS
	Boolean checkPassword(String pass){
	// The caller passes trimmed text, so a spaces-only entry fails as empty. Seven characters is
	// the minimum: "abc1234" passes and "abc123" fails. Each failure puts its message on the
	// password field.
	if(pass.length()==0){
		password.setError("Please Enter Password");
		return false;
	}
	else if(pass.length()<7){
		password.setError("Password length should be minimum 7 characters");
		return false;
	}
	else{
		return true;
	}
	}
	
	/**
	 * Returns true only when the connectivity service reports an active network that is connected;
	 * with no active network the info is null and the result is false.
	 */
	public Boolean isNetworkAvailable() {
		  ConnectivityManager connectivityManager
		        = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		  return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
	
		/**
		 * Drawer state shared by the menu button, the touch listener and MyLayout, with 0 meaning
		 * closed and 1 meaning open.
		 */
		int menuOpen=0;
	 	View.OnClickListener menuListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The tag is trimmed and parsed as an int. Numbers 1 to 22 each map to one case,
				// another number does nothing, and a missing or non-numeric tag throws.
				int select=Integer.parseInt(view.getTag().toString().trim());
			//LAUNCHER
			switch(select){
			case 1:
				Intent intent=new Intent(CONTEXT,HomeActivity.class);
				startActivity(intent);
				break;
			case 2:
				intent=new Intent(CONTEXT,SingleSearchActivity.class);
				startActivity(intent);
				break;
			case 3:
				intent=new Intent(CONTEXT,PairSearchActivity.class);
				// Only this destination adds FLAG_ACTIVITY_NEW_TASK; the others use a plain
				// intent.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case 4:
				intent=new Intent(CONTEXT,QuickActivity.class);
				startActivity(intent);
				break;
			case 5:
				intent=new Intent(CONTEXT,MyCartActivity.class);
				startActivity(intent);
				break;
			case 6:
				intent=new Intent(CONTEXT,OrderHistoryActivity.class);
				startActivity(intent);
				break;
			case 7:
				intent=new Intent(CONTEXT,RevisedPriceActivity.class);
				startActivity(intent);
				break;
			case 8:
				intent=new Intent(CONTEXT,RecentSearchActivity.class);
				startActivity(intent);
				break;
			case 9:
				intent=new Intent(CONTEXT,TradeShowActivity.class);
				startActivity(intent);
				break;
			case 10:
				intent=new Intent(CONTEXT,AboutUsActivity.class);
				startActivity(intent);
				break;
			case 11:
				intent=new Intent(CONTEXT,ContactusActivity.class);
				startActivity(intent);
				break;
			case 12:
				// Logout asks first: "No" closes the dialog with no other effect, and "Yes" runs
				// YesListener.
				AlertDialog.Builder dialog=new AlertDialog.Builder(CONTEXT);
				dialog.setTitle("Shairu Gems");
				dialog.setMessage("Are you sure to Logout ?");
				dialog.setNegativeButton("No", null);
				dialog.setPositiveButton("Yes", YesListener);
				AlertDialog valueDialog=dialog.create();
				valueDialog.show();
				break;
			//ADMIN
			case 13:
				intent=new Intent(CONTEXT,HoldTransactionActivity.class);
				startActivity(intent);
				break;
			case 14:
				intent=new Intent(CONTEXT,ReleaseTransactionActivity.class);
				startActivity(intent);
				break;
			case 15:
				intent=new Intent(CONTEXT,PublishMessageActivity.class);
				startActivity(intent);
				break;
			case 16:
				intent=new Intent(CONTEXT,ManageUserActivity.class);
				startActivity(intent);
				break;
			case 17:
				intent=new Intent(CONTEXT,ManageProfile.class);
				startActivity(intent);
				break;
			case 18:
				// Opens a new instance of this same password screen on top of the current one.
				intent=new Intent(CONTEXT,ManagePassword.class);
				startActivity(intent);
				break;
			case 19:
				intent=new Intent(CONTEXT,UpcomingStone.class);
				startActivity(intent);
				break;
			case 20:
				intent=new Intent(CONTEXT,PacketTrace.class);
				startActivity(intent);
				break;
			case 21:
				intent=new Intent(CONTEXT,CalendarActivity.class);
				startActivity(intent);
				break;
			case 22:
				intent=new Intent(CONTEXT,MediaActivity.class);
				startActivity(intent);
				break;
			}
			}
		};
	
	/**
	 * Confirmed logout removes only TokenID, User and IsAdmin, leaving other keys such as IsGuest
	 * and IsEmp in place. It then opens login with CLEAR_TOP, which removes screens above an
	 * existing login instance in the task.
	 */
	DialogInterface.OnClickListener YesListener=new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent=new Intent(CONTEXT,LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SharedPreferences sp=getSharedPreferences("UserLogin", MODE_PRIVATE);
			SharedPreferences.Editor editor=sp.edit();
			editor.remove("TokenID");
			editor.remove("User");
			editor.remove("IsAdmin");
			editor.commit();
			startActivity(intent);
			
		}
	};
	
	//Disabling Back Button 
	  @Override
		public void onBackPressed() {
		}
	
	  
}
