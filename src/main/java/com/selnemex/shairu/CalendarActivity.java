/*
 * Shows a month calendar as a 42-cell grid, marks today and the days that have events, and hosts a
 * sliding side menu that opens the app's other screens. onCreate wires the views and menu, draws
 * the current month with an empty event list, then calls GetCalendarEvent. GetCalendarEvent's
 * AsyncTask fetches one year of events through CallSoap.CalendarSelect, turns each XML Table
 * element into a map, replaces eventlist and redraws through updateCalendar. The arrows move
 * currentDate by one month and fetch again only when the year changes, because eventlist holds a
 * single year, tracked by current_year. Tapping a day filters eventlist to that date and lists the
 * matches in a dialog built on EventAdapter, while menu visibility follows the IsAdmin, IsEmp and
 * IsGuest flags in the UserLogin preferences.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class CalendarActivity extends Activity{
	
	/**
	 * The activity itself, kept so that anonymous listeners and the inner adapters can build
	 * dialogs and intents without qualifying this.
	 */
	private Context CONTEXT=this;

	private static final String DATE_FORMAT = "MMM yyyy";

    /**
     * Six weeks of seven days, which fits any month: a 31-day month that starts on a Saturday
     * needs 6 leading cells plus 31, which is 37 cells.
     */
    private static final int DAYS_COUNT = 42;

    private ImageView btnPrev;
    private ImageView btnNext;
    private TextView  txtDate;
    private GridView  grid;
    /**
     * 0 while the side drawer is closed and 1 while it is open; it is passed to MyLayout.setA
     * after each change and gates the drag handling in the touch listener.
     */
    int menuOpen=0;
    /**
     * One map per Table element of the last response, keyed by upper-cased element names; COLUMN1
     * holds the event date as dd/MM/yyyy, and DESCRIPTION and IMAGE are read by EventAdapter.
     */
    ArrayList<HashMap<String, String>> eventlist=new ArrayList<HashMap<String,String>>();
    private String token;
    private String userid;
    /**
     * Year whose events eventlist holds; set to -1 after a failed load so that the next arrow
     * press sees a different year and fetches again.
     */
    private int current_year;
    private MyLayout contentLayout;
	private SlidingDrawer slider;
	// Menu Control Objects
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
	private Button menu_logout;
	private Button menu_holdtrans;
	private Button menu_reltrans;
	private Button menu_publishmsg;
	private Button menu_manageuser;
	private Button menu_managepass;
	private Button menu_manageprofile;
	private Button menu_upcoming;
	private Button menu_ptrace;
	private Button menu_calendar;
	private Button menu_media;
	private TextView menu_title;
	/**
	 * Month on display; only its month and year are read by the grid, and the arrow buttons move
	 * it in place.
	 */
	private Calendar currentDate = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        
        // Replaces this thread's StrictMode policy with one that permits every operation, on API
        // levels above 9.
        if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// For an exception that reaches no handler in any thread, builds the full stack trace as
		// text and passes it with the message and the stored user name to CallSoap.SendErrorMail,
		// then ends the process.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread th, Throwable ex) {
				Writer writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				ex.printStackTrace(printWriter);
				String s = writer.toString();
				printWriter.close();
				CallSoap.SendErrorMail(CONTEXT, ex.getMessage(), s, getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE).getString("User",""));
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

        btnPrev = (ImageView)findViewById(R.id.calendar_prev_btn);
        btnNext = (ImageView)findViewById(R.id.calendar_next_btn);
        txtDate = (TextView)findViewById(R.id.calendar_date_display);
        grid = (GridView)findViewById(R.id.calendar_grid);
        
		SharedPreferences settings = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
		// Either value is null when it is not stored; both are passed as they are to
		// CalendarSelect.
		token=settings.getString("TokenID", null);
		userid=settings.getString("UserID", null);
		
		current_year= currentDate.get(Calendar.YEAR);
	    // Draws the month at once with the still empty list; GetCalendarEvent redraws it once the
	    // year's events arrive or the load fails.
	    updateCalendar(eventlist);
	    
	    GetCalendarEvent();
		
		contentLayout=(MyLayout)findViewById(R.id.cal_layout);
		// Hands the closed state to MyLayout.setA before any touch can arrive.
		MyLayout.setA(menuOpen);
		slider=(SlidingDrawer) findViewById(R.id.cal_navigation);
		
		ImageButton menuButton=(ImageButton) findViewById(R.id.cal_menu_button);
		
		menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the drawer: when open, the content is shifted right by the drawer's
				// width, and when closed it goes back to 0, with menuOpen and MyLayout.setA kept
				// in step.
				if(slider.isOpened())
				{
					 slider.close();
					 menuOpen=0;
					 contentLayout.setX((float)0);
					 MyLayout.setA(menuOpen);
				}
				else
				{
					slider.open();
					menuOpen=1;
					contentLayout.setX(slider.getWidth());
					MyLayout.setA(menuOpen);
				}
			}
		});
		
		contentLayout.setOnTouchListener(new View.OnTouchListener() {
			
			private float startX;
			private float endX;
			float dx,xpos;
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Drag handling runs only while the menu is open; otherwise control reaches the
				// final return false and the touch is not consumed.
				if(menuOpen==1)					
				{				
				switch (arg1.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// dx is the gap between the view's left edge and the finger, so getRawX()+dx
					// is where the edge should follow; view at 300 and finger at 350 give dx -50,
					// and moving the finger to 250 puts the view at 200.
					dx=arg0.getX() - arg1.getRawX();
					startX=arg1.getRawX();
					xpos=contentLayout.getX();
				    return true;
				case MotionEvent.ACTION_MOVE:
					// Keeps the content between 0 and xpos, the position it had when the drag
					// began; moves outside that range are consumed but leave the view where it is.
					if(arg1.getRawX()+dx>xpos || arg1.getRawX()+dx<0)
				    	return true;
					else
					{
						arg0.setX(arg1.getRawX()+dx);
					}
					
					return true;
				case MotionEvent.ACTION_UP:
					endX=arg1.getRawX();
					// A release under 5 pixels from the press counts as a tap and closes the menu.
					if(Math.abs(startX-endX)<5.0)
					{
						slider.close();
						contentLayout.setX(0);
						menuOpen=0;
						MyLayout.setA(menuOpen);
					}
					else 
					{
					// Otherwise the content snaps by which half it was released in: with xpos 400,
					// a release at 150 closes the menu and one at 250 reopens it at 400.
					if(arg1.getRawX()+dx<xpos/2)
					{
						slider.close();
						contentLayout.setX(0);
						menuOpen=0;
						MyLayout.setA(menuOpen);
					}
					else
					{
						slider.open();
						contentLayout.setX(xpos);
						menuOpen=1;
						MyLayout.setA(menuOpen);
					}					
				 }
					// After ACTION_UP the switch is left and the method returns false.
					break;
					
				default:
					return false;
				}
				}
				return false;
			}
		});
		
		menu_title=(TextView)findViewById(R.id.cal_user);
		menu_home=(Button)findViewById(R.id.cal_menu_home);
		menu_stoneSearch=(Button)findViewById(R.id.cal_menu_ss);
		menu_pairSearch=(Button)findViewById(R.id.cal_menu_ps);
		menu_quick=(Button)findViewById(R.id.cal_menu_qs);
		menu_cart=(Button)findViewById(R.id.cal_menu_mycart);
		menu_orderh=(Button)findViewById(R.id.cal_menu_ohistory);
		menu_revise=(Button)findViewById(R.id.cal_menu_rp);
		menu_recent=(Button)findViewById(R.id.cal_menu_rs);
		menu_trade=(Button)findViewById(R.id.cal_menu_tradeshow);
		menu_about=(Button)findViewById(R.id.cal_menu_atg);
		menu_contact=(Button)findViewById(R.id.cal_menu_contact);
		menu_logout=(Button)findViewById(R.id.cal_menu_logout);
		
		menu_holdtrans=(Button)findViewById(R.id.cal_menu_holdtrans);
		menu_reltrans=(Button)findViewById(R.id.cal_menu_reltrans);
		menu_publishmsg=(Button)findViewById(R.id.cal_menu_publushmsg);
		menu_manageuser=(Button)findViewById(R.id.cal_menu_manageuser);
		menu_managepass=(Button)findViewById(R.id.cal_menu_managepass);
		menu_manageprofile=(Button)findViewById(R.id.cal_menu_manageprofile);
		menu_upcoming=(Button)findViewById(R.id.cal_menu_upcoming);
		menu_ptrace=(Button)findViewById(R.id.cal_menu_ptrace);
		menu_calendar=(Button)findViewById(R.id.cal_menu_calendar);
		menu_media=(Button)findViewById(R.id.cal_menu_media);
		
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
		
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
		menu_title.setText("Hello,"+prefs.getString("User", null));
		
		//Checking Admin, employee and Guest rights
				if(prefs.getString("IsAdmin", null)!=null)
				{
			        // The flag is compared ignoring case, so "1" makes the five admin-only items
			        // visible.
			        if(prefs.getString("IsAdmin",null).equalsIgnoreCase("1")==true)
			        {
			        	menu_holdtrans.setVisibility(LinearLayout.VISIBLE);
			        	menu_reltrans.setVisibility(LinearLayout.VISIBLE);
			        	menu_publishmsg.setVisibility(LinearLayout.VISIBLE);
			        	menu_manageuser.setVisibility(LinearLayout.VISIBLE);
			        	menu_ptrace.setVisibility(LinearLayout.VISIBLE);
			        }
				}
		        
		        // The employee flag is applied after the admin one, so it hides user management,
		        // publishing and packet trace even when IsAdmin is also "1".
		        if(prefs.getString("IsEmp",null)!=null){
		        	if(prefs.getString("IsEmp",null).equalsIgnoreCase("1")){
		        	 	   menu_manageuser.setVisibility(LinearLayout.GONE);
				   		   menu_holdtrans.setVisibility(LinearLayout.VISIBLE);
				   		   menu_reltrans.setVisibility(LinearLayout.VISIBLE);
				   		   menu_publishmsg.setVisibility(LinearLayout.GONE);
				   		   menu_ptrace.setVisibility(LinearLayout.GONE);
		        	}
		        }
		        
		        // The guest flag is checked last and overrides both earlier blocks, hiding nine
		        // items and replacing the stored name in the greeting.
		        if(prefs.getString("IsGuest",null)!=null){
		        	if(prefs.getString("IsGuest",null).equalsIgnoreCase("1")){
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


	    
	    // add button listener
	    btnNext.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// Calendar carries the year, so December moves to January of the next year.
	        	currentDate.add(Calendar.MONTH, 1);
		        
		        // A new year needs a new fetch, because eventlist covers one year;
		        // GetCalendarEvent redraws the grid itself on success or failure, and within the
		        // same year the held list is enough.
		        if(current_year !=currentDate.get(Calendar.YEAR)) 
		        {
		        	current_year=currentDate.get(Calendar.YEAR);
		        	GetCalendarEvent();
	        	}else
	        	{
	        		updateCalendar(eventlist);
	        	}
	        }
	    });

	    btnPrev.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// Mirrors the next button one month back; January moves to December of the
	        	// previous year and triggers a fetch.
	        	currentDate.add(Calendar.MONTH, -1);
		        
		        if(current_year !=currentDate.get(Calendar.YEAR)) 
		        {
		        	current_year=currentDate.get(Calendar.YEAR);
		        	GetCalendarEvent();
	        	}else
	        	{
	        		updateCalendar(eventlist);
	        	}
	        }
	    });

	    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Cells are Date objects from CalendarAdapter, including the greyed days of the
				// neighbouring months, whose events are found only when they fall in the loaded
				// year.
				Date selDate=(Date)arg0.getItemAtPosition(arg2);
				Calendar calendar = new GregorianCalendar();
		    	calendar.setTime(selDate);
		    	int dateValue=calendar.get(Calendar.DATE);
		    	int monthValue=calendar.get(Calendar.MONTH);
		    	int yearValue=calendar.get(Calendar.YEAR);
		    	
		    	ArrayList<HashMap<String, String>> dialog_list=new ArrayList<HashMap<String, String>>();
		    	
		    	// Scans every event and keeps those on the tapped day; a COLUMN1 value that does
		    	// not parse as dd/MM/yyyy is logged and skipped.
		    	for(HashMap<String, String> line : eventlist)
		    	{
		    		Calendar event_date = new GregorianCalendar();
		    		SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
		    		try {
						Date dt = format1.parse(line.get("COLUMN1"));
						event_date.setTime(dt);
						
						if(event_date.get(Calendar.DATE)==dateValue && event_date.get(Calendar.MONTH)== monthValue && event_date.get(Calendar.YEAR)==yearValue)
						{
							dialog_list.add(line);
						}
						
					} catch (ParseException e) {
						e.printStackTrace();
					}
		    	}
		    	// A day with no events opens nothing; otherwise the holdpartylist layout is
		    	// reused, with its OK button hidden and its title set to Events.
		    	if(dialog_list.size()>0)
		    	{
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CONTEXT);
					LayoutInflater inflater = getLayoutInflater();
			        View dialogView = (LayoutInflater.from(CONTEXT)).inflate(R.layout.holdpartylist, null);
			        
			        ListView event=(ListView)dialogView.findViewById(R.id.holdparty_list);
			        TextView party_select=(TextView)dialogView.findViewById(R.id.hptitle);
			        Button ok=(Button)dialogView.findViewById(R.id.party_ok);
			        
			        ok.setVisibility(View.GONE);
			        party_select.setText("Events");
			        party_select.setGravity(Gravity.CENTER);
			        event.setAdapter(new EventAdapter(CONTEXT, dialog_list));
			        dialogBuilder.setView(dialogView);
			        final AlertDialog alertDialog = dialogBuilder.create();
			        alertDialog.show();
			        // Sets the size after show, so the dialog spans the screen width while its
			        // height follows the list.
			        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		    	}
			}
		});
    }


    /**
     * Grid adapter that draws one cell per day and marks today and event days.
     */
    private class CalendarAdapter extends ArrayAdapter<Date> {

    	/**
    	 * The list given when the adapter is built; each getView call scans all of it for the
    	 * cell's date.
    	 */
    	private ArrayList<HashMap<String, String>> eventDays;
        private LayoutInflater inflater;
        /**
         * Holds the day label of the cell being drawn; each inflated cell stores its label as its
         * tag, so a recycled cell finds it again without findViewById.
         */
        TextView show_day;
        public CalendarAdapter(Context context, ArrayList<Date> days, ArrayList<HashMap<String, String>> eventDays) {
            super(context, R.layout.control_calendar_day, days);
            this.eventDays = eventDays;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public Date getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // day in question
            Date date = getItem(position);
            // Day, month and year of the cell, compared below with the shown month, today and each
            // event date.
            Calendar calendar = new GregorianCalendar();
	    	calendar.setTime(date);
	    	int day = calendar.get(Calendar.DATE);
	    	int month = calendar.get(Calendar.MONTH);
	    	int year =calendar.get(Calendar.YEAR);
	    	
	    	Date today = new Date();
	    	boolean loop=true;
	    	
            if (convertView == null) {
            	
            	 convertView = inflater.inflate(R.layout.control_calendar_day, parent, false);
            	 show_day =(TextView)convertView.findViewById(R.id.day);
            	 convertView.setTag(show_day);
            } else {
            	show_day=(TextView)convertView.getTag();
            }
            // Recycled cells keep earlier styling, so the cell's background, the label's typeface
            // and its colour are set again before the checks below.
            convertView.setBackgroundResource(0);
            show_day.setTypeface(null,Typeface.NORMAL);
            show_day.setTextColor(Color.BLACK);
            
            Calendar today_datess = new GregorianCalendar();
	    	today_datess.setTime(today);
	    	
	    	// days outside the current month are greyed out
	    	if(!(month == currentDate.get(Calendar.MONTH) && year == currentDate.get(Calendar.YEAR))) 
	    	{
	    		show_day.setTextColor(getResources().getColor(android.R.color.darker_gray));
	    		// Clearing loop keeps the today marker off cells outside the shown month.
	    		loop=false;
	    	}
	    	
	    	// today
            if (loop && day == today_datess.get(Calendar.DATE) && month == today_datess.get(Calendar.MONTH) && year == today_datess.get(Calendar.YEAR)) {
                show_day.setBackgroundResource(R.drawable.currentdate);
            }
            
            // event days
            if (eventDays != null) {
            	
                // Any event on the cell's date gives the label the eventdate background and black
                // text, replacing the today marker and the grey of neighbouring-month days; the
                // loop stops at the first match.
                for (HashMap<String, String> eventday : eventDays) {
                    
                		Calendar event_date = new GregorianCalendar();
	    				SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
	    				
	    				try {
	    					Date dt = format1.parse(eventday.get("COLUMN1"));
	    					event_date.setTime(dt);
	    					
	    					if(event_date.get(Calendar.DATE)==day && event_date.get(Calendar.MONTH)== month && event_date.get(Calendar.YEAR)==year) {
			                       show_day.setBackgroundResource(R.drawable.eventdate);
			                       show_day.setTextColor(Color.BLACK);
			                       break;
			            	}
						} catch (ParseException e) {
							e.printStackTrace();
						}    			 
    			}
            }
            // set text
            show_day.setText(String.valueOf(day));

            return convertView;
        }
    }
    
    public void GetCalendarEvent()
	{
		// The task keeps its own progress dialog, the Error nodes of the last response and the
		// freshly built list that onPostExecute installs.
		AsyncTask<Void, Void, String> eventTask = new AsyncTask<Void, Void, String>(){
			ProgressDialog pd=new ProgressDialog(CONTEXT);
			NodeList errorch;
			ArrayList<HashMap<String, String>> loaded = new ArrayList<HashMap<String, String>>();
			@Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd.setTitle("Shairu Gems");
                pd.setMessage("Please wait...");
                // Not cancelable, so the dialog stays up until one branch of onPostExecute
                // dismisses it.
                pd.setCancelable(false);
                pd.show();				
            }

			@Override
			protected String doInBackground(Void... params) {

				// A fresh list is filled here and replaces eventlist when the task ends, so after a
				// failed fetch it holds nothing or only the tables read before the error.
				loaded.clear();
				CallSoap cs = new CallSoap();
				try {
					// The returned stream is parsed as an XML DOM; a parse or service failure
					// falls to the catch blocks below.
					InputStream is=cs.CalendarSelect(current_year,userid,token);
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					dbf.setIgnoringElementContentWhitespace(true);
					DocumentBuilder db  = dbf.newDocumentBuilder();
					Document doc = db.parse(is);
					doc.getDocumentElement().normalize();
					// Any Error elements are kept so that onPostExecute can treat the response as
					// a rejected login.
					errorch=doc.getElementsByTagName("Error");
					// Each Table element becomes a map: child names are trimmed and upper-cased
					// into keys, text is trimmed into values, and #text nodes are skipped, so a
					// child Description holding " Show " gives DESCRIPTION=Show. A repeated child
					// name keeps its last value.
					NodeList nl = doc.getElementsByTagName("Table");
					for (int i = 0; i < nl.getLength(); i++) 
					{
						HashMap<String, String> map=new HashMap<String, String>();
						NodeList values = nl.item(i).getChildNodes();
						for(int y=0; y < values.getLength();y++)
						{
							if(("#text").equals(values.item(y).getNodeName())) {} else {
								map.put(values.item(y).getNodeName().trim().toUpperCase(), values.item(y).getTextContent().trim());
							}
						}
						loaded.add(map);
					}
					// Returned even when Error elements were found; onPostExecute checks errorch
					// before it checks for SUCCESS.
					return "SUCCESS";
				} catch (SocketTimeoutException e) {
	                return "RequestTimeOut";
	        }catch(ConnectTimeoutException e){
	                return "ConnectionTimeOut";		
	        }catch (Exception e){
	        	return e.toString();
	        }
			}

			@Override
			protected void onPostExecute(String success)
			{
				// Runs on the main thread and installs the new list whatever the outcome.
				eventlist = loaded;
				if (!success.equalsIgnoreCase("SUCCESS")) {
					// Marks the year as not loaded, so the next arrow press fetches again, and
					// redraws with what was read before the failure.
					current_year = -1;
					updateCalendar(eventlist);
				}
				if (success.equalsIgnoreCase("RequestTimeOut")) 
				{
						pd.dismiss();
						CallSoap.DisplayAlert(CONTEXT, "Request Timeout.\nPlease Try Again Later.");
		        }
				else if (success.equalsIgnoreCase("ConnectionTimeOut")) 
				{
						pd.dismiss();
						CallSoap.DisplayAlert(CONTEXT, "Could Not Connect To Server.\nPlease Try Again Later.");
		        }
				else if(errorch!=null && errorch.getLength()>0)
				{
						pd.dismiss();
						Intent i = new Intent(CONTEXT, LoginActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						SharedPreferences.Editor ed = getSharedPreferences("UserLogin", MODE_PRIVATE).edit();
						ed.remove("TokenID");
						ed.remove("User");
						ed.remove("IsAdmin");
						ed.commit();
						startActivity(i);
				}
	        	else if (success.equalsIgnoreCase("SUCCESS")){
	        			pd.dismiss();
	        			updateCalendar(eventlist);
	        	}
	        	else{
	        			pd.dismiss();		
	        			CallSoap.DisplayAlert(CONTEXT, success);
	    		}
			}			
		};
		
		// Without a network no task runs; the grid is redrawn and the year is marked as not loaded.
		if(isNetworkAvailable())
		{
			eventTask.execute();
		}
		else
		{
			CallSoap.DisplayNoInternet(CONTEXT);
			current_year = -1;
			updateCalendar(eventlist);
		}
	}

	public void updateCalendar(ArrayList<HashMap<String, String>> eventlist) 
    {
        ArrayList<Date> cells = new ArrayList<Date>();
        // Works on a copy, so currentDate keeps the month on display.
        Calendar calendar = (Calendar)currentDate.clone();

        // determine the cell for current month's beginning
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so weeks start on Sunday; a month
        // that begins on a Wednesday gets 3 leading cells from the previous month.
        int monthBeginningCell = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // move calendar backwards to the beginning of the week
        calendar.add(Calendar.DAY_OF_MONTH, -monthBeginningCell);

        // fill cells
        while (cells.size() < DAYS_COUNT) {
            // Fills 42 consecutive days; with 3 leading cells a 31-day month takes cells 3 to 33,
            // and 8 days of the next month follow.
            cells.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // update grid
        grid.setAdapter(new CalendarAdapter(this, cells, eventlist));

        // update title
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        // The MMM yyyy title uses the default locale, showing a short month name and a four-digit
        // year.
        txtDate.setText(sdf.format(currentDate.getTime()));
    }
	
	// Helper method for network check before any data loading.
		public Boolean isNetworkAvailable(){
			ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// False when there is no active network as well as when it is not connected.
			return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
		
		// Main menu Items click event handler
		View.OnClickListener menuListener=new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Menu buttons are told apart by their numeric view tag; a missing or
						// non-numeric tag throws here.
						int id=Integer.parseInt(v.getTag().toString().trim());
						
						switch(id){
						case 1:
								Intent i=new Intent(CONTEXT,HomeActivity.class);
								startActivity(i);
								break;						
						case 2:
								Intent ss = new Intent(CONTEXT, SingleSearchActivity.class);
								startActivity(ss);
								break;						
						case 3:
								Intent ps = new Intent(CONTEXT, PairSearchActivity.class);
								ps.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(ps);
								break;						
						case 4:
								Intent qs = new Intent(CONTEXT, QuickActivity.class);
								startActivity(qs);
								break;						
						case 5:
								Intent mc = new Intent(CONTEXT, MyCartActivity.class);
								startActivity(mc);
								break;						
						case 6:
								Intent oh = new Intent(CONTEXT, OrderHistoryActivity.class);
								startActivity(oh);
								break;						
						case 7:
								Intent rp = new Intent(CONTEXT, RevisedPriceActivity.class);
								startActivity(rp);
								break;						
						case 8:
								Intent rs = new Intent(CONTEXT, RecentSearchActivity.class);
								startActivity(rs);
								break;						
						case 9:
								Intent ts = new Intent(CONTEXT, TradeShowActivity.class);
								startActivity(ts);
								break;						
						case 10:
								Intent atg = new Intent(CONTEXT, AboutUsActivity.class);
								startActivity(atg);
								break;			
						case 11:
								Intent cu = new Intent(CONTEXT, ContactusActivity.class);
								startActivity(cu);
								break;	
						case 12:
								// Logout asks for confirmation first; only Yes runs YesListener,
								// and No just closes the dialog.
								AlertDialog.Builder dialog = new AlertDialog.Builder(CONTEXT);
		    				    dialog.setTitle("Shairu Gems");
		    				    dialog.setMessage("Are you sure to Logout ?");			        
		    				    dialog.setNegativeButton("No",null);
		    				    dialog.setPositiveButton("Yes",YesListener);
		    					AlertDialog alertDialog = dialog.create();
		    			        alertDialog.show();			    				    	 
								break;	
						case 13:
	    					Intent hTrans = new Intent(CONTEXT,HoldTransactionActivity.class);
							startActivity(hTrans);
							break;
						case 14:
	    					Intent rTans = new Intent(CONTEXT,ReleaseTransactionActivity.class);
							startActivity(rTans);
							break;
						case 15:
	    					Intent pMsg = new Intent(CONTEXT,PublishMessageActivity.class);
							startActivity(pMsg);
							break;	
						case 16:
	    					Intent mUser = new Intent(CONTEXT,ManageUserActivity.class);
							startActivity(mUser);
							break;
						case 17:
							Intent mProfile = new Intent(CONTEXT, ManageProfile.class);
							startActivity(mProfile);
							break;
						case 18:
							Intent mPass = new Intent(CONTEXT, ManagePassword.class);
							startActivity(mPass);
							break;
						case 19:
							Intent upcoming = new Intent(CONTEXT, UpcomingStone.class);
							startActivity(upcoming);
							break;
						case 20:
							Intent pTrace = new Intent(CONTEXT, PacketTrace.class);
							startActivity(pTrace);
							break;
						case 21:
							// Opens another instance of this activity on top of the current one.
							Intent calndr = new Intent(CONTEXT, CalendarActivity.class);
							startActivity(calndr);
							break;
						case 22:
							Intent media = new Intent(CONTEXT, MediaActivity.class);
							startActivity(media);
							break;
						// Unknown tag numbers are ignored.
						default:
							break;
					}
					
					}
				};
				
				@Override
				public void onBackPressed() {
					// The Back key does nothing on this screen.
					return;
				}
				
				DialogInterface.OnClickListener YesListener=new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removes TokenID, User and IsAdmin, then opens LoginActivity with
						// CLEAR_TOP, which removes the activities above an existing LoginActivity
						// in the task; this mirrors the Error branch of the event load.
						Intent i = new Intent(CONTEXT, LoginActivity.class);
				        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        SharedPreferences.Editor ed = getSharedPreferences("UserLogin", MODE_PRIVATE).edit();
				        ed.remove("TokenID");
				        ed.remove("User");
				        ed.remove("IsAdmin");
				        ed.commit();
				        startActivity(i);
						
					}
				};
	/**
	 * Lists one day's events in the dialog, with one row per event map holding its description
	 * text and an optional image in a WebView.
	 */
	private class EventAdapter extends BaseAdapter {
		private LayoutInflater inflater;		
		ArrayList<HashMap<String, String>> events;
		
		public EventAdapter(Context context, ArrayList<HashMap<String, String>> eventlist) {
			inflater = LayoutInflater.from(context);
			events = eventlist;
		}

		public int getCount() {
			return events.size();
		}

		public HashMap<String, String> getItem(int pos) {
			return events.get(pos);
		}

		public long getItemId(int pos) {
			// Every row reports id 0; rows are found by position only.
			return 0;
		}

		public View getView(int pos, View vw, ViewGroup prnt) {
			ViewHolder holder;
			// WebView settings are applied only when a row is inflated, and they carry over when
			// the row is reused.
			if (vw == null) {
				holder = new ViewHolder();
				vw = inflater.inflate(R.layout.event_layout, prnt, false);
				holder.event_text = (TextView) vw.findViewById(R.id.event_text);
				holder.event_web=(WebView)vw.findViewById(R.id.event_web);
				holder.event_web.getSettings().setAllowContentAccess(true);
				holder.event_web.getSettings().setBuiltInZoomControls(false);
				holder.event_web.getSettings().setJavaScriptEnabled(true);
				holder.event_web.getSettings().setLoadWithOverviewMode(true);
				vw.setTag(holder);
			} else {
				holder = (ViewHolder) vw.getTag();
			}

			HashMap<String, String> event= events.get(pos);
			
			// A missing DESCRIPTION clears the text, so a reused row does not show an earlier
			// event.
			if(event.get("DESCRIPTION")!=null)			
				holder.event_text.setText(event.get("DESCRIPTION"));
			else
				holder.event_text.setText(null);
			
			// A non-empty IMAGE value is HTML-escaped into an img source, so a&b.png is written as
			// a&amp;b.png, and shown in the WebView; without one the WebView is hidden and stops
			// loading.
			if(event.get("IMAGE")!=null && event.get("IMAGE").length()!=0){
					holder.event_web.setVisibility(View.VISIBLE);
					String html = "<html><body><img src=\""+TextUtils.htmlEncode(event.get("IMAGE"))+"\" width=\"100%\" height=\"100%\"\"/></body></html>";
					holder.event_web.loadData(html, "text/html", null);				
			}
			else{
				holder.event_web.setVisibility(View.GONE);
				holder.event_web.stopLoading();
			}
			
			return vw;
		}

		/**
		 * Caches a row's two views in its tag so a reused row skips findViewById.
		 */
		class ViewHolder {
			TextView event_text;
			WebView event_web;			
		}
	}		
}
