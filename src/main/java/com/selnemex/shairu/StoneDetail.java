/*
 * Shows one diamond's full details. onCreate binds the views, reads the caller's "method" extra
 * and, when a network connection exists, starts longOperation, which fetches the stone's XML
 * through CallSoap on a background thread. onPostExecute then does one of four things: shows a
 * timeout dialog, logs the user out on an Error element, copies a Table element's fields into the
 * shared child map and the text views, or fills in placeholders. btnClick reads the same child map
 * to decide whether a media or certificate button opens DescriptionActivity or shows a "not
 * available" dialog. The back button uses method to return to whichever screen opened this one.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StoneDetail extends Activity 
{
	/**
	 * Held as a field so the anonymous listeners and the inner task can pass the activity as a
	 * Context for intents, dialogs and toasts.
	 */
	private Context CONTEXT = this;
	/**
	 * Reference to the detail task. It is created only when onCreate finds a network, so otherwise
	 * it stays null.
	 */
	private longOperation Load;
	/**
	 * Maps tag names to the trimmed text of the last loaded Table element. It starts empty, so
	 * clicks before the load finishes, or after a failed load, see null URLs and show the "not
	 * available" dialogs.
	 */
	private HashMap<String, String> child = new HashMap<String,String>();
	private TextView ref,cer,shape,colour,clarity,size,cut,polish,symm,flo,raprate,rapamt,disc,totamt,shade,eye,ti,oi,tn,stone_clarity,luster,lab,insc,status,measure,totdep,
	table,cangle,cheight,pangle,pheight,starlen,lhalve,gridper,gridtype,gridle,culet,symbol,comment;
	private Button image;
	private Button video;
	private Button viewcerti;
	private Button verifycerti;
	private SharedPreferences loginPrefs;
	/**
	 * Names the screen that opened this one. The empty default sends the back button to
	 * LoginActivity.
	 */
	private String method = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.stonedetail);
		
		if (Build.VERSION.SDK_INT > 9) 
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		// Replaces the process-wide default handler, so any uncaught exception on any thread ends
		// the process through killProcess.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread thread, Throwable e) 
			{
				StringWriter stackTrace = new StringWriter();
				
				PrintWriter writer = new PrintWriter(stackTrace);
				e.printStackTrace(writer);
				writer.close();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

		Bundle extras = getIntent().getExtras();
		
		// The extra is read only when present, and getString with a default also yields "" for a
		// null value, so method is never null.
		if(extras!=null && getIntent().hasExtra("method"))
		{
			method = extras.getString("method", "");
		}
		
		ImageButton stone_back = (ImageButton)findViewById(R.id.stonedetail_back);
		image = (Button)findViewById(R.id.detail_image);
		video = (Button)findViewById(R.id.detail_video);
		viewcerti = (Button)findViewById(R.id.detail_viewcerti);
		verifycerti = (Button)findViewById(R.id.detail_verifycerti);
		
		image.setOnClickListener(btnClick);
		video.setOnClickListener(btnClick);
		viewcerti.setOnClickListener(btnClick);
		verifycerti.setOnClickListener(btnClick);
		
		stone_back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent;
				
				// Putting the constant first in equals makes the check null-proof. SingleSearch
				// and PairSearch also send "Type"="back". REORDER_TO_FRONT brings an existing
				// instance of the target activity forward instead of stacking a new one.
				if("SingleSearch".equals(method))
				{
					intent = new Intent(CONTEXT,ResultDiamondsActivity.class);
					intent.putExtra("Type", "back");
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				else if("PairSearch".equals(method))
				{
					intent=new Intent(CONTEXT,PairSearchActivity.class);
					intent.putExtra("Type", "back");
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				else if("GetReviseStock".equals(method))
				{
					intent=new Intent(CONTEXT,RevisedPriceActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				else if("MyCart".equals(method))
				{
					intent=new Intent(CONTEXT,MyCartActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				else if("FinalQuickSearch".equals(method))
				{
					intent = new Intent(CONTEXT,FinalQuickActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				else
				{
					// Any other method value, including the empty default, starts LoginActivity
					// with no flags.
					intent=new Intent(CONTEXT, LoginActivity.class);
				}
				
				startActivity(intent);
			}
		});

		ref=(TextView)findViewById(R.id.detail_ref);
		cer=(TextView)findViewById(R.id.detail_cer);
		shape=(TextView)findViewById(R.id.detail_shape);
		colour=(TextView)findViewById(R.id.detail_colour);
		clarity=(TextView)findViewById(R.id.detail_clarity);
		size=(TextView)findViewById(R.id.detail_size);
		cut=(TextView)findViewById(R.id.detail_cut);
		polish=(TextView)findViewById(R.id.detail_polish);
		symm=(TextView)findViewById(R.id.detail_symm);
		flo=(TextView)findViewById(R.id.detail_flo);
		raprate=(TextView)findViewById(R.id.detail_raprate);
		rapamt=(TextView)findViewById(R.id.detail_rapamt);
		disc=(TextView)findViewById(R.id.detail_disc);
		totamt=(TextView)findViewById(R.id.detail_total);
		shade=(TextView)findViewById(R.id.detail_shade);
		eye=(TextView)findViewById(R.id.detail_eye);
		ti=(TextView)findViewById(R.id.detail_ti);
		oi=(TextView)findViewById(R.id.detail_oi);
		tn=(TextView)findViewById(R.id.detail_tn);
		stone_clarity=(TextView)findViewById(R.id.detail_stoneclarity);
		luster=(TextView)findViewById(R.id.detail_luster);
		lab=(TextView)findViewById(R.id.detail_lab);
		insc=(TextView)findViewById(R.id.detail_inscription);
		status=(TextView)findViewById(R.id.detail_status);
		measure=(TextView)findViewById(R.id.detail_measure);
		totdep=(TextView)findViewById(R.id.detail_totdep);
		table=(TextView)findViewById(R.id.detail_tabper);
		cangle=(TextView)findViewById(R.id.detail_cangle);
		cheight=(TextView)findViewById(R.id.detail_cheight);
		pangle=(TextView)findViewById(R.id.detail_pangle);
		pheight=(TextView)findViewById(R.id.detail_pheight);
		starlen=(TextView)findViewById(R.id.detail_starlength);
		lhalve=(TextView)findViewById(R.id.detail_lowhalves);
		gridper=(TextView)findViewById(R.id.detail_griper);
		gridtype=(TextView)findViewById(R.id.detail_gritype);
		gridle=(TextView)findViewById(R.id.detail_gridle);
		culet=(TextView)findViewById(R.id.detail_culet);
		symbol=(TextView)findViewById(R.id.detail_symbol);
		comment=(TextView)findViewById(R.id.detail_comment);
		
		// The task reads TokenID from this preferences file, and the logout branch in
		// onPostExecute edits the same file.
		loginPrefs = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
		
		// Without a connection the task never runs, so the views keep their layout text and child
		// stays empty.
		if(isNetworkAvailable())
		{
			Load=new longOperation();
			Load.execute();
		}
		else
		{
			Toast.makeText(CONTEXT, "Internet is not available", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * All four buttons share this listener and are told apart by their tag, which is parsed as an
	 * integer. A tag that is not a number string throws, and a number outside 1 to 4 matches no
	 * case and does nothing.
	 */
	View.OnClickListener btnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Checked again at click time because connectivity may have changed since onCreate.
			if (isNetworkAvailable())
			{
				switch (Integer.parseInt(v.getTag().toString()))
				{
					case 1:
					
						// A null here means either the response had no image_url element or no
						// data has loaded yet. Besides the URL, this case forwards the certificate
						// number, the stone reference and the Image value, and any of these may be
						// null.
						if (child.get("image_url")!=null) 
						{
						Intent intent = new Intent(CONTEXT,DescriptionActivity.class);
						intent.putExtra("CertiNo", child.get("CERTI_NO"));
						intent.putExtra("StoneID", child.get("STONE_REF_NO"));
						intent.putExtra("Image", child.get("Image"));
						intent.putExtra("URL", child.get("image_url"));
						intent.putExtra("pos","image");
						startActivity(intent);
						}
						else
						{
							// The same one-button alert is used in every case: a custom view
							// carries the message, and touching outside does not close it, only OK
							// does.
							AlertDialog.Builder dialogbox = new AlertDialog.Builder(CONTEXT);
							LayoutInflater inflter = LayoutInflater.from(CONTEXT);
							View dialogview = inflter.inflate(R.layout.simplealert, null);
							TextView diatitle = (TextView)dialogview.findViewById(R.id.alert_message);
							Button btnok = (Button)dialogview.findViewById(R.id.alert_ok);
							diatitle.setText("Sorry...image is not available");
							final AlertDialog alert = dialogbox.create();
							alert.setCanceledOnTouchOutside(false);
							alert.setView(dialogview, 10, 10, 10, 10);
							btnok.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v) 
								{
									alert.dismiss();
								}
							});
							
							alert.show();
						}
						break;
						
					case 2:
					
						//Video
						if (child.get("movie_url")!=null) 
						{
						// Unlike the image case, only the movie URL and pos "movie" are passed.
						Intent intent = new Intent(CONTEXT,DescriptionActivity.class);
						intent.putExtra("movieurl", child.get("movie_url"));
						intent.putExtra("pos", "movie");
						startActivity(intent);
						}
						else
						{
							AlertDialog.Builder dialogbox = new AlertDialog.Builder(CONTEXT);
							LayoutInflater inflter = LayoutInflater.from(CONTEXT);
							View dialogview = inflter.inflate(R.layout.simplealert, null);
							TextView diatitle = (TextView)dialogview.findViewById(R.id.alert_message);
							Button btnok = (Button)dialogview.findViewById(R.id.alert_ok);
							diatitle.setText("Sorry...video is not available");
							final AlertDialog alert = dialogbox.create();
							alert.setCanceledOnTouchOutside(false);
							alert.setView(dialogview, 10, 10, 10, 10);
							btnok.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v) 
								{
									alert.dismiss();
								}
							});
							
							alert.show();
						}
						break;
						
					case 3:
					
						// The view-certificate and verify cases follow the same pattern, keyed on
						// view_certi_url and verify_certi_url, and send pos viewcerti or
						// verifycerti.
						if (child.get("view_certi_url")!=null) 
						{
						//Viewcerti
						Intent intent = new Intent(CONTEXT,DescriptionActivity.class);
						intent.putExtra("viewcertiurl", child.get("view_certi_url"));
						intent.putExtra("pos","viewcerti");
						startActivity(intent);
						}
						else
						{
							AlertDialog.Builder dialogbox = new AlertDialog.Builder(CONTEXT);
							LayoutInflater inflter = LayoutInflater.from(CONTEXT);
							View dialogview = inflter.inflate(R.layout.simplealert, null);
							TextView diatitle = (TextView)dialogview.findViewById(R.id.alert_message);
							Button btnok = (Button)dialogview.findViewById(R.id.alert_ok);
							diatitle.setText("Sorry...certificate is not available");
							final AlertDialog alert = dialogbox.create();
							alert.setCanceledOnTouchOutside(false);
							alert.setView(dialogview, 10, 10, 10, 10);
							btnok.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v) 
								{
									alert.dismiss();
								}
							});
							
							alert.show();
						}
						break;
						
					case 4:
					
						if (child.get("verify_certi_url")!=null) 
						{
						//VerifyCerti
						Intent intent = new Intent(CONTEXT,DescriptionActivity.class);
						intent.putExtra("verifycertiurl", child.get("verify_certi_url"));
						intent.putExtra("pos","verifycerti");
						startActivity(intent);
						}
						else
						{
							AlertDialog.Builder dialogbox = new AlertDialog.Builder(CONTEXT);
							LayoutInflater inflter = LayoutInflater.from(CONTEXT);
							View dialogview = inflter.inflate(R.layout.simplealert, null);
							TextView diatitle = (TextView)dialogview.findViewById(R.id.alert_message);
							Button btnok = (Button)dialogview.findViewById(R.id.alert_ok);
							diatitle.setText("Sorry...verification is not available");
							final AlertDialog alert = dialogbox.create();
							alert.setCanceledOnTouchOutside(false);
							alert.setView(dialogview, 10, 10, 10, 10);
							btnok.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v) 
								{
									alert.dismiss();
								}
							});
							
							alert.show();
						}
						break;
				}
			} 
			else 
			{
				Toast.makeText(CONTEXT, "Internet is not available",Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Returns true only when an active network exists and reports itself connected. A null active
	 * network gives false. The boxed Boolean is unboxed at each if that calls this.
	 */
	public Boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager   = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    
		if(activeNetworkInfo!=null && activeNetworkInfo.isConnected()) 
		{
			return true;
		}
		else 
		{
			return false;
		}
	}

	/**
	 * Runs one detail request. onPreExecute shows a non-cancelable progress dialog on the UI
	 * thread, doInBackground fetches and parses, and onPostExecute dismisses the dialog and
	 * updates the views. The two NodeLists hand the parsed data from the background thread to the
	 * UI thread, and they stay null when the request is skipped or fails.
	 */
	class longOperation extends AsyncTask<Void, Void, String> 
	{
		/**
		 * Built when the task object is constructed, which happens on the UI thread in onCreate.
		 */
		ProgressDialog pdLoading = new ProgressDialog(CONTEXT);
		
		private NodeList tableNodes;
		private NodeList errorNodes;
		@Override
		protected String doInBackground(Void... params) 
		{
			// With no stored TokenID no request is made. "" is returned with both NodeLists still
			// null, which leads to the placeholder branch.
			if(loginPrefs.getString("TokenID", null)!=null)
			{
				String Token = loginPrefs.getString("TokenID", null);
			
				CallSoap CS = new CallSoap();
				try 
				{
					// The stoneID extra from the launching intent is sent with the token to
					// CallSoap, and the returned stream is parsed as XML.
					String Stnid=getIntent().getExtras().getString("stoneID");
			     	InputStream CertiData = CS.GetDiamondDetail(Stnid,Token);
					
					DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
					df.setIgnoringElementContentWhitespace(true);
					// Entity references stay as reference nodes instead of being replaced by their
					// content.
					df.setExpandEntityReferences(false);
					DocumentBuilder db = df.newDocumentBuilder();
					Document doc = db.parse(CertiData);
					// normalize merges adjacent text nodes, so getTextContent later returns each
					// field as one string.
					doc.getDocumentElement().normalize();
					// Only Table and Error elements are used, and either list may be empty.
					tableNodes = doc.getElementsByTagName("Table");
					errorNodes = doc.getElementsByTagName("Error");
				}
				catch(SocketTimeoutException s)
				{
					// Timeouts are reported as marker strings checked in onPostExecute. Any other
					// exception falls through to return "", with the lists possibly unset.
					return "RequestTimeout";
				}
				catch(ConnectTimeoutException c)
				{
					return "ConnectionTimeOut";
				}
				catch(Exception e)
				{
					pdLoading.dismiss();
				}
			}
			return "";
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pdLoading.setTitle("Shairu Gems");
			pdLoading.setMessage("Please Wait...");
			pdLoading.setCancelable(false);
			pdLoading.show();
		}

		@Override
		protected void onPostExecute(String result) 
		{
			// Dismissed first, so every outcome below, the logout path included, runs without the
			// progress dialog.
			pdLoading.dismiss();
			
			// A RequestTimeout shows its dialog here, but the next check is a separate if, so it
			// also runs the chain below. With both lists null it ends in the placeholder branch,
			// and the fields show blanks and dashes behind the dialog.
			if (result.equals("RequestTimeout"))
			{
				AlertDialog.Builder ad = new AlertDialog.Builder(CONTEXT);
				LayoutInflater inflater = LayoutInflater.from(CONTEXT);
				View dialogview = inflater.inflate(R.layout.simplealert,null);
				TextView alerttext = (TextView)dialogview.findViewById(R.id.alert_message);
				Button btok = (Button)dialogview.findViewById(R.id.alert_ok);
				
				alerttext.setText("Request Time Out.\nPlease Try Again Later.");
				final AlertDialog a = ad.create();
				a.setCanceledOnTouchOutside(false);
				a.setView(dialogview, 10, 10, 10, 10);
				btok.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0) 
					{
						a.dismiss();
						Load.cancel(true);
					}
				});
				a.show();
			}
			
			// ConnectionTimeOut shows its dialog and skips the rest of the chain, so the views
			// keep whatever text they had.
			if(result.equalsIgnoreCase("ConnectionTimeOut"))
			{
				AlertDialog.Builder dialogbox = new AlertDialog.Builder(CONTEXT);
				LayoutInflater inflter = LayoutInflater.from(CONTEXT);
				View dialogview = inflter.inflate(R.layout.simplealert, null);
				TextView diatitle = (TextView)dialogview.findViewById(R.id.alert_message);
				Button btnok = (Button)dialogview.findViewById(R.id.alert_ok);
				diatitle.setText("Could Not Connect To Server.\nPlease Try Again Later.");
				final AlertDialog alert = dialogbox.create();
				// setCancelable(false) also ignores the back key, whereas the request-timeout
				// dialog only ignores outside touches.
				alert.setCancelable(false);
				alert.setView(dialogview,10,10,10,10);
				btnok.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						alert.dismiss();
					}
				});
				alert.show();
			}
			else if(errorNodes!=null && errorNodes.getLength()!=0)
			{
				// Server reported an error: drop the session and return to login
				pdLoading.dismiss();
				// CLEAR_TOP removes any activities above an existing LoginActivity in the task
				// rather than stacking another one on top.
				Intent intent=new Intent(CONTEXT,LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				// The local variable shadows the field but opens the same UserLogin file. Once
				// TokenID is removed, a later task on this screen skips the request.
				SharedPreferences loginPrefs = getSharedPreferences("UserLogin", MODE_PRIVATE);
				SharedPreferences.Editor prefEditor = loginPrefs.edit();
				prefEditor.remove("TokenID");
			    prefEditor.remove("User");
			    prefEditor.remove("IsAdmin");
				prefEditor.commit();
				
				StoneDetail.this.startActivity(intent);
			}
			else if (tableNodes != null && tableNodes.getLength() != 0) 
			{
				// Each Table element replaces child with a fresh map. With several Table elements,
				// only the last one's fields reach the views and the buttons.
				for (int i = 0; i < tableNodes.getLength(); i++)
				{
					child = new HashMap<String, String>();
					Node t = tableNodes.item(i);
					NodeList alldata = t.getChildNodes();
					
					for (int j = 0; j < alldata.getLength(); j++)
					{
						// Whitespace between elements shows up as "#text" nodes. Skipping them
						// leaves only element children, whose trimmed tag names become keys.
						if(!"#text".equals(alldata.item(j).getNodeName()))
						{
							child.put(alldata.item(j).getNodeName().trim(),alldata.item(j).getTextContent().trim());
						}
					}
				}
				
				// Each field below follows one rule: a missing key gives empty text, and a present
				// key shows its value, formatted only for the numeric fields.
				if (child.get("STONE_REF_NO") != null) 
				{
					ref.setText(child.get("STONE_REF_NO"));
				} 
				else 
				{
					ref.setText("");
				}
				
				if (child.get("CERTI_NO") != null) 
				{
					cer.setText(child.get("CERTI_NO"));
				} 
				else 
				{
					cer.setText("");
				}
				
				if (child.get("SHAPE") != null) 
				{
					shape.setText(child.get("SHAPE"));
				} 
				else 
				{
					shape.setText("");
				}
				
				if (child.get("COLOR") != null) 
				{
					colour.setText(child.get("COLOR"));
				} 
				else 
				{
					colour.setText("");
				}
				
				if (child.get("CLARITY") != null) 
				{
					clarity.setText(child.get("CLARITY"));
				} 
				else 
				{
					clarity.setText("");
				}
				
				if (child.get("CTS") != null) 
				{
					// CTS is parsed as a double and shown with two decimals, so "1.5" becomes
					// "1.50 cts". A non-numeric value throws NumberFormatException on the UI
					// thread.
					String s = String.format("%.2f", Double.parseDouble(child.get("CTS"))) + " cts";
					size.setText(s);
				} 
				else 
				{
					size.setText("");
				}
				
				if (child.get("CUT") != null) 
				{
					cut.setText(child.get("CUT"));
					// A CUT of 3EX, in any letter case, bolds cut, polish and symmetry together.
					// No branch resets the typeface.
					if(child.get("CUT").equalsIgnoreCase("3EX"))
					{
						cut.setTypeface(Typeface.DEFAULT_BOLD);
						polish.setTypeface(Typeface.DEFAULT_BOLD);
						symm.setTypeface(Typeface.DEFAULT_BOLD);
					}
				} 
				else 
				{
					cut.setText("");
				}
				
				if (child.get("POLISH") != null) 
				{
					polish.setText(child.get("POLISH"));
				} 
				else 
				{
					polish.setText("");
				}
				
				if (child.get("SYMM") != null) 
				{
					symm.setText(child.get("SYMM"));
				} 
				else 
				{
					symm.setText("");
				}
				
				if (child.get("FLS") != null) 
				{
					flo.setText(child.get("FLS"));
				} 
				else 
				{
					flo.setText("");
				}
				
				if (child.get("CUR_RAP_RATE") != null) 
				{
					// The comma flag adds grouping in the default locale, so 12345.6 shows as
					// "12,345.60" in an English locale. Rap_Amount and Net_Amount are formatted
					// the same way.
					raprate.setText(String.format("%,.2f",Double.parseDouble(child.get("CUR_RAP_RATE"))));
				} 
				else
				{
					raprate.setText("");
				}
				
				if (child.get("Rap_Amount") != null) 
				{
					rapamt.setText(String.format("%,.2f",Double.parseDouble(child.get("Rap_Amount"))));
				} 
				else 
				{
					rapamt.setText("");
				}
				
				if (child.get("Sales_Disc_Per") != null) 
				{
					// The discount gets two decimals but no grouping, so "-32.5" becomes "-32.50".
					disc.setText(String.format("%.2f", Double.parseDouble(child.get("Sales_Disc_Per")))); 
				} 
				else 
				{
					disc.setText("");
				}
				
				if (child.get("Net_Amount") != null) 
				{
					totamt.setText(String.format("%,.2f",Double.parseDouble(child.get("Net_Amount"))));
				} 
				else 
				{
					totamt.setText("");
				}

				if (child.get("SHADE") != null) 
				{
					shade.setText(child.get("SHADE"));
				} 
				else 
				{
					shade.setText("");
				}
				
				if (child.get("EYE_CLEAN") != null) 
				{
					eye.setText(child.get("EYE_CLEAN"));
				} 
				else 
				{
					eye.setText("");
				}
				
				if (child.get("INCLUSION") != null) 
				{
					ti.setText(child.get("INCLUSION"));
				} 
				else 
				{
					ti.setText("");
				}
				
				if (child.get("OPEN") != null) 
				{
					oi.setText(child.get("OPEN"));
				} 
				else 
				{
					oi.setText("");
				}
				
				if (child.get("TABLE_NATTS") != null) 
				{
					tn.setText(child.get("TABLE_NATTS"));
				} 
				else 
				{
					tn.setText("");
				}
				
				if (child.get("STONE_CLARITY") != null) 
				{
					stone_clarity.setText(child.get("STONE_CLARITY"));
				}
				else 
				{
					stone_clarity.setText("");
				}
				
				if (child.get("LUSTER") != null) 
				{
					luster.setText(child.get("LUSTER"));
				} 
				else 
				{
					luster.setText("");
				}
				
				if (child.get("LAB") != null) 
				{
					lab.setText(child.get("LAB"));
				} 
				else 
				{
					lab.setText("");
				}
				
				if (child.get("INSCRIPTION") != null) 
				{
					insc.setText(child.get("INSCRIPTION"));
				} 
				else 
				{
					insc.setText("");
				}
				
				if (child.get("Status") != null) 
				{
					status.setText(child.get("Status"));
				} 
				else 
				{
					status.setText("");
				}
				
				if (child.get("MEASUREMENT") != null) 
				{
					measure.setText(child.get("MEASUREMENT"));
				} 
				else 
				{
					measure.setText("");
				}
				
				if (child.get("DEPTH_PER") != null) 
				{
					totdep.setText(child.get("DEPTH_PER"));
				} 
				else 
				{
					totdep.setText("");
				}
				
				if (child.get("TABLE_PER") != null) 
				{
					table.setText(child.get("TABLE_PER"));
				} 
				else 
				{
					table.setText("");
				}
				
				if (child.get("CROWN_ANGLE") != null) 
				{
					cangle.setText(child.get("CROWN_ANGLE"));
				} 
				else 
				{
					cangle.setText("");
				}
				
				if (child.get("CROWN_HEIGHT") != null) 
				{
					cheight.setText(child.get("CROWN_HEIGHT"));
				} 
				else 
				{
					cheight.setText("");
				}
				
				if (child.get("PAV_ANGLE") != null) 
				{
					pangle.setText(child.get("PAV_ANGLE"));
				} 
				else 
				{
					pangle.setText("");
				}
				
				if (child.get("PAV_HEIGHT") != null) 
				{
					pheight.setText(child.get("PAV_HEIGHT"));
				} 
				else 
				{
					pheight.setText("");
				}
				
				if (child.get("STR_LN") != null) 
				{
					starlen.setText(child.get("STR_LN"));
				} 
				else 
				{
					starlen.setText("");
				}
				
				if (child.get("LR_HALF") != null) 
				{
					lhalve.setText(child.get("LR_HALF"));
				} 
				else 
				{
					lhalve.setText("");
				}
				
				if (child.get("GIRDLE_PER") != null) 
				{
					gridper.setText(child.get("GIRDLE_PER"));
				} 
				else 
				{
					gridper.setText("");
				}
				
				if (child.get("GIRDLE_TYPE") != null) 
				{
					gridtype.setText(child.get("GIRDLE_TYPE"));
				} 
				else 
				{
					gridtype.setText("");
				}
				
				if (child.get("GIRDLE") != null) 
				{
					gridle.setText(child.get("GIRDLE"));
				} 
				else 
				{
					gridle.setText("");
				}
				
				if (child.get("CULET") != null) 
				{
					culet.setText(child.get("CULET"));
				} 
				else 
				{
					culet.setText("");
				}
				
				if (child.get("SYMBOL") != null) 
				{
					symbol.setText(child.get("SYMBOL"));
				} 
				else 
				{
					symbol.setText("");
				}
					
					// COMMENTS is shown exactly as delivered, with no number formatting.
					if (child.get("COMMENTS") != null) 
					{


						comment.setText(child.get("COMMENTS"));
					}
					else 
					{
						comment.setText("");
					}
				}
			else 
			{
				// Reached when no Table element arrived: no token, a parse failure, a request
				// timeout or an empty response. Inclusions, lab, inscription and the proportion
				// fields get a dash, and the rest are blanked.
				ref.setText("");
				cer.setText("");
				shape.setText("");
				colour.setText("");
				clarity.setText("");
				size.setText("");
				cut.setText("");
				polish.setText("");
				symm.setText("");
				flo.setText("");
				raprate.setText("");
				rapamt.setText("");
				disc.setText("");
				totamt.setText("");
				shade.setText("");
				eye.setText("");
				ti.setText("-");
				oi.setText("-");
				tn.setText("-");
				stone_clarity.setText("");
				luster.setText("");
				lab.setText("-");
				insc.setText("-");
				status.setText("");
				measure.setText("-");
				totdep.setText("-");
				table.setText("-");
				cangle.setText("-");
				cheight.setText("-");
				pangle.setText("-");
				pheight.setText("-");
				starlen.setText("-");
				lhalve.setText("-");
				gridper.setText("-");
				gridtype.setText("-");
				gridle.setText("-");
				culet.setText("-");
				symbol.setText("-");
				comment.setText("");
			}
		}
	}
}
