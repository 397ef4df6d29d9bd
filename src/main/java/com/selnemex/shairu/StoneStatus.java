/*
 * Looks up the current status of stones by reference number, typed or pasted as a comma-separated
 * list or passed in through the StoneList extra. A search fills a parameter map whose keys start
 * as empty strings, sets StoneID and the saved login token, and runs CallSoap.GetSearchDiamonds in
 * a background task. The reply's Table elements become maps that replace the contents of
 * stonelist, which StoneStatusAdapter shows. An Error element in the reply clears the saved login
 * and returns to LoginActivity, while timeouts and other failures show an alert. Any uncaught
 * exception is mailed with its stack trace and ends the process.
 */
package com.selnemex.shairu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StoneStatus extends Activity 
{
	private Context CONTEXT = this;
	private EditText RefNo;
	private ListView listview;
	private StoneStatusAdapter adapter;
	/**
	 * Shared with the adapter by reference, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<HashMap<String,String>> stonelist = new ArrayList<HashMap<String,String>>();	
	private String token; 
	/**
	 * Request parameters reused across searches; after onCreate only StoneID and token change, and
	 * the other keys stay empty strings.
	 */
	private HashMap<String, String> SelectedParameter = new HashMap<String, String>();
	
	/**
	 * Every filter key the search call receives; all are sent empty except StoneID.
	 */
	String [] parameter = {"StoneID", "CertiNo", "Shape", "Pointer", "Color", "Clarity", "Cut", "Polish","Symm",
			"Fls", "Lab", "Inclusion", "Natts","Shade" ,"FromCts", "ToCts", "FormDisc", "ToDisc", "FormPricePerCts",
			"ToPricePerCts", "FormNetAmt", "ToNetAmt", "FormDepth", "ToDepth" ,
		    "FormLength", "ToLength", "FormWidth", "ToWidth", "FormDepthPer", "ToDepthPer", "FormTablePer", "ToTablePer",
			"HasImage", "HasHDMovie", "IsPromotion", "UserCommments", "Status"};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stone_status);
		if (Build.VERSION.SDK_INT > 9) 
		{
	        // Lifts strict-mode thread checks, so work such as network access on the UI thread is
	        // not flagged.
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy);
	      }
		// Applies to every thread in the process: the stack trace is captured as text and sent
		// with the saved user name, and the process is then killed.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
		        public void uncaughtException(Thread t, Throwable e) {

		            final Writer result = new StringWriter();
		            final PrintWriter printWriter = new PrintWriter(result);
		            e.printStackTrace(printWriter);
		            String stacktrace = result.toString();
		            printWriter.close();
		            // report the crash with its stack trace
		            SharedPreferences prefs = getApplicationContext().getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
		            String user = prefs.getString("User", "");
		            CallSoap.SendErrorMail(CONTEXT, e.getMessage(), stacktrace, user);
		            android.os.Process.killProcess(android.os.Process.myPid());
		        }

		});
		RefNo = (EditText)findViewById(R.id.StoneRef);
		listview = (ListView)findViewById(R.id.sstatus_listview);
		adapter = new StoneStatusAdapter(CONTEXT, stonelist);
		listview.setAdapter(adapter);
		 SharedPreferences prefs = getApplicationContext().getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
		 // Null when no login has been saved; it is sent unchanged with each search.
		 token = prefs.getString("TokenID", null);

		registerForContextMenu(RefNo);

		// Ref numbers passed in by the caller are appended to whatever the field already holds.
		Bundle b = getIntent().getExtras();
		if(b != null)
		{
			if(b.getString("StoneList")!=null)
			{
				RefNo.append(b.getString("StoneList"));
			}
		}
		
		for(int i = 0; i < parameter.length; i++)
		{
			SelectedParameter.put(parameter[i], "");
		}

		Button btnSearch,btnReset;
		ImageButton btnBack;
		btnSearch = (Button)findViewById(R.id.sstatus_check);
		btnReset = (Button)findViewById(R.id.sstatus_clear);
		btnBack = (ImageButton)findViewById(R.id.sstatus_back);
		
		btnSearch.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				
				// Empty input is rejected before any request; the text is trimmed but not split or
				// checked further.
				if(RefNo.getText().length()>0)
				{
					SelectedParameter.put("StoneID", RefNo.getText().toString().trim());
					SelectedParameter.put("token", token);
					AsyncTask<Void, Void, String> loadStatus = new AsyncTask<Void, Void, String>()
					{
						// Built when the task object is created in the click handler on the UI
						// thread, so onPreExecute can show it.
						ProgressDialog pd = new ProgressDialog(CONTEXT);
						// Set only when the reply parses; it stays null after a timeout or parse
						// failure, so the logout branch cannot fire then.
						NodeList error;
						ArrayList<HashMap<String,String>> results = new ArrayList<HashMap<String,String>>();
						@Override
						protected void onPreExecute() 
						{
							super.onPreExecute();
							pd.setTitle("Demo Jewellers");
							pd.setMessage("Please wait...");
							pd.setCancelable(false);
							pd.show();
						}
		
						@Override
						protected String doInBackground(Void... params) 
						{
							try
							{
								CallSoap call = new CallSoap();
								InputStream inputStream= call.GetSearchDiamonds(SelectedParameter,"");
								DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
								dbf.setIgnoringElementContentWhitespace(true);
								DocumentBuilder db = dbf.newDocumentBuilder();
								Document doc = db.parse(inputStream);
								doc.getDocumentElement().normalize();
								error = doc.getElementsByTagName("Error");
								// Each Table element is one stone; its child element names,
								// trimmed and upper-cased, become keys, so an element named shape
								// with text RB gives SHAPE to RB. Text nodes named #text, such as
								// whitespace between elements, are skipped.
								NodeList nodeLst = doc.getElementsByTagName("Table");
								
								for (int s = 0; s < nodeLst.getLength(); s++)
								{
								   
								    HashMap<String, String> map = new HashMap<String, String>();
								    Node fstNode = nodeLst.item(s);
								    NodeList fstList = fstNode.getChildNodes();
								   
									for (int i=0;i<fstList.getLength();i++)
									{ 
										if(!"#text".equals(fstList.item(i).getNodeName()))
										{
											map.put(fstList.item(i).getNodeName().trim().toUpperCase(), fstList.item(i).getTextContent().trim());
										}
									}
					
									results.add(map);	
								}
								return "SUCCESS";
							}
							catch(SocketTimeoutException e)
							{
								// Timeouts map to fixed codes that onPostExecute turns into
								// messages; any other exception returns its toString text, which
								// is later shown as is.
								return "RequestTimeOut";
							}
							catch(ConnectTimeoutException e)
							{
							  return "ConnectionTimeOut";	
							}
							catch (Exception e) 
							{
								return e.toString();
							}
		
						}
		
						@Override
						protected void onPostExecute(String result) 
						{
							// Checks run in order: timeout codes, then a server Error element,
							// then SUCCESS, then any other text as an alert. A reply that parses
							// but holds an Error element therefore logs the user out.
							if(result.equalsIgnoreCase("RequestTimeOut"))
							{
								pd.dismiss();
								CallSoap.DisplayAlert(CONTEXT,"Request Timeout.\nPlease Try Again Later.");
								
							}
							else if(result.equalsIgnoreCase("ConnectionTimeOut"))
							{
								pd.dismiss();
								CallSoap.DisplayAlert(CONTEXT,"Could Not Connect To Server.\nPlease Try Again Later.");
								
							}
							else if(error!=null && error.getLength()>0)
							{
								pd.dismiss();
								// With CLEAR_TOP and the stored token, user and admin flag
								// removed, the user goes back to log in afresh.
								Intent intent = new Intent(CONTEXT, LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
								SharedPreferences preferences = getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
								Editor editor = preferences.edit();
								editor.remove("TokenID");
								editor.remove("User");
								editor.remove("IsAdmin");
								editor.commit();
								startActivity(intent);
							}
							else if(result.equalsIgnoreCase("SUCCESS"))
							{
								pd.dismiss();
								// Results are replaced, not merged, so a new search drops earlier
								// ones; an empty reply leaves the list empty and shows the
								// zero-stones alert.
								stonelist.clear();
								stonelist.addAll(results);
								adapter.notifyDataSetChanged();
								if(stonelist.size()>0)
								{
								 	adapter.notifyDataSetChanged();
								}
								else
								{
									CallSoap.DisplayAlert(CONTEXT,"Your Search Result has 0 Stones."
											+ "\nPlease Search Again More Precisely");
									
								}
							}
							else
							{
								pd.dismiss();
								CallSoap.DisplayAlert(CONTEXT,result);							
							}
							
						}
		
		
					};
		
					// Without an active connection no task runs and a no-internet alert is shown
					// instead.
					if(isNetworkAvailable())
					loadStatus.execute();
					else
					CallSoap.DisplayNoInternet(CONTEXT);
				}
				else
				CallSoap.DisplayAlert(CONTEXT,"Ref No is Required.");


			}
			
		});
		
		btnReset.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				// Clears the field and results but leaves SelectedParameter as it was; the next
				// search overwrites StoneID and token anyway.
				RefNo.setText(null);
				stonelist.clear();
				adapter.notifyDataSetChanged();
			}
			
		});

		btnBack.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
			
		});
	

	}
	@SuppressLint("NewApi")
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,	ContextMenu.ContextMenuInfo menuInfo) 
	{
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		ClipData paste = clipboard.getPrimaryClip();
		
		// The paste menu is inflated only when the clipboard holds at least one item, so with an
		// empty clipboard the long press shows no menu.
		if(paste!=null && paste.getItemCount()>0)
		{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.stone_status, menu);
		}
	}
	@SuppressLint("NewApi")
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		if (id == R.id.paste) 
		{
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData paste = clipboard.getPrimaryClip();
			if(paste!=null)
			{
				
				// Only the first clip item's text is used; it is trimmed and, when the field
				// already has text, appended after a comma, so A1 plus a pasted B2 gives A1,B2.
				if(paste.getItemCount()>0 && paste.getItemAt(0).getText() != null && paste.getItemAt(0).getText().length()>0)
				{
					if(RefNo.getText().toString().length()>0)
					RefNo.append(","+paste.getItemAt(0).getText().toString().trim());
					else
					{
						RefNo.append(paste.getItemAt(0).getText().toString().trim());
						paste.getItemAt(0).getText().toString();
					}
					
				}
			}

		}
		
		// Returns true for every item, marking the selection as handled.
		return true;
		
	}
	public Boolean isNetworkAvailable()
	{

	    // Using ConnectivityManager to check for Network Connection
	    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // A null result means no default network; a network that exists but is not connected also
	    // counts as unavailable.
	    return (activeNetworkInfo != null && activeNetworkInfo.isConnected());

	}
}
