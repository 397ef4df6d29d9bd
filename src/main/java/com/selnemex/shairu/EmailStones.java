/*
 * Sends a stone's details to an address through a SOAP call off the UI thread and reports the
 * outcome in dialogs. sendMail builds an AsyncTask. onPreExecute shows a non-cancelable progress
 * dialog. doInBackground calls CallSoap.SendMail and parses the XML reply into the Error and
 * Message node lists, which are kept as task fields. onPostExecute reads those fields together
 * with the returned marker string to pick a dialog. Timeouts come back as markers, and an
 * "UnAuthorised" error clears the stored login and opens LoginActivity.
 */
package com.selnemex.shairu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import java.io.InputStream;
import java.net.SocketTimeoutException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class EmailStones 
{	
/**
 * The parameters are final so the anonymous task can capture them. The method returns as soon as
 * the task is queued, and all feedback arrives later on the UI thread.
 */
void sendMail(final Context context, final String stoneid, final String address, final String comments, final String token) 
{
	AsyncTask<Void, Void, String> sendm = new AsyncTask<Void, Void, String>() 
	          {
    		private ProgressDialog pd;
    		// These are assigned only after a successful parse. If CallSoap.SendMail or the parse
    		// throws first, they stay null, which sends onPostExecute to its final fallback alert.
    		NodeList errorNodes;
    		NodeList messageNodes;

			@Override
			protected void onPreExecute() 
	        {
				pd = new ProgressDialog(context);
				pd.setMessage("Please wait...");
				pd.setTitle("Northwind Jewel");
				// Not cancelable, so a back press cannot close the dialog while the request runs.
				// Every branch in onPostExecute dismisses it.
				pd.setCancelable(false);
				pd.show();
				super.onPreExecute();
			}
			
		            @Override
		            protected String doInBackground(Void... params) 
		            {
		            	
		            	CallSoap cp = new CallSoap();
		        		InputStream t;
		        		try 
		        		{
		        			t = cp.SendMail(stoneid, address, comments, token);
		        			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		        			dbf.setIgnoringElementContentWhitespace(true);
		        			DocumentBuilder db = dbf.newDocumentBuilder();
		        			Document doc = db.parse(t);
		        			// normalize merges adjacent text nodes, so the text read later from
		        			// each element is one contiguous value.
		        			doc.getDocumentElement().normalize();

		        			// Only the first item of each list is read in onPostExecute.
		        			errorNodes = doc.getElementsByTagName("Error");
		        			messageNodes = doc.getElementsByTagName("Message");
		        			
		        		} 
		        		
		        		catch (SocketTimeoutException e) 
						{
		        			// Both specific catches must come before the general Exception catch,
		        			// or Java rejects them as unreachable. Each returns a marker that
		        			// onPostExecute matches.
		        			return "RequestTimeout";
						}
		        		
		        		catch (ConnectTimeoutException e) 
		        		{
		        			return "ConnectionTimeOut";
						}
		        		catch (Exception e) 
		        		{
		        			// Any other failure falls through to return "", so onPostExecute
		        			// decides from the node lists alone.
		        			pd.dismiss();
						}
		            	              
		            	return "";
		            }
		            
		            @Override
		        	protected void onPostExecute(final String result) 
		        	{
		            	if (result.equals("RequestTimeout"))
		        		{
		                	pd.dismiss();
		                	// Builds the alert from the simplealert layout with 10-pixel spacing
		                	// on each side. Since the alert is not cancelable, only the OK button
		                	// closes it.
		                	AlertDialog.Builder adb = new AlertDialog.Builder(context);
		                	LayoutInflater adbInflater = LayoutInflater.from(context);
		                	View eulaLayout = adbInflater.inflate(R.layout.simplealert, null);
		                	final TextView alert_msg = (TextView) eulaLayout.findViewById(R.id.alert_message);
		                	final Button ok = (Button) eulaLayout.findViewById(R.id.alert_ok);
		                	alert_msg.setText("Request Timeout.\nPlease Try Again Later.");
		                	final AlertDialog alert = adb.create();
		                	alert.setCancelable(false);
		                	alert.setView(eulaLayout, 10, 10, 10, 10);

		                	ok.setOnClickListener(new OnClickListener() 
		                	{
		                		@Override
		                		public void onClick(View v)
		                		{
		                			alert.dismiss();
		                		}
		                	});
		                	alert.show();
		                }

		                else if (result.equalsIgnoreCase("ConnectionTimeOut"))
		                {
		                	pd.dismiss();
		                	AlertDialog.Builder adb = new AlertDialog.Builder(context);
		                	LayoutInflater adbInflater = LayoutInflater.from(context);
		                	View eulaLayout = adbInflater.inflate(R.layout.simplealert, null);
		                	final TextView alert_msg = (TextView) eulaLayout.findViewById(R.id.alert_message);
		                	final Button ok = (Button) eulaLayout.findViewById(R.id.alert_ok);
		                	alert_msg.setText("Could Not Connect To Server.\nPlease Try Again Later.");
		                	final AlertDialog alert = adb.create();
		                	alert.setCancelable(false);

		                	alert.setView(eulaLayout, 10, 10, 10, 10);

		                	ok.setOnClickListener(new OnClickListener() 
		                	{
		                		@Override
		                		public void onClick(View v)
		                		{
		                			alert.dismiss();
		                		}
		                	});
		                	alert.show();
		                }
		        		
		                else if (errorNodes != null && !errorNodes.item(0).getTextContent().equals(""))
		                {
		                	// A non-empty Error text takes precedence over Message.
		                	// "UnAuthorised" logs out; any other error text is shown.
		                	if (errorNodes.item(0).getTextContent().equals("UnAuthorised"))
		                	{
		                		pd.dismiss();
		                		
		                		Intent login = new Intent(context, LoginActivity.class);
		                		// CLEAR_TOP brings an existing LoginActivity forward and removes
		                		// the activities above it, instead of stacking a new one on top.
		                		login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								SharedPreferences.Editor sp = context.getSharedPreferences("UserLogin", Context.MODE_PRIVATE).edit();
								sp.remove("TokenID");
								sp.remove("User");
								sp.remove("IsAdmin");
								// commit writes the removals synchronously, so the token, user and
								// admin flag are gone before the login screen starts.
								sp.commit();
								context.startActivity(login);
		                	}
		                	else
		                	{
		                		pd.dismiss();
		                		// Shows the server's error text unchanged, through the shared
		                		// helper in CallSoap.
		                		CallSoap.DisplayAlert(context, errorNodes.item(0).getTextContent());
		                	}
		                }
		                	
						else if (messageNodes != null)
						{
							// Reached when the Error text is empty. The first Message element's
							// text becomes the alert body.
							pd.dismiss();
		                	AlertDialog.Builder adb = new AlertDialog.Builder(context);
		                	LayoutInflater adbInflater = LayoutInflater.from(context);
		                	View eulaLayout = adbInflater.inflate(R.layout.simplealert, null);
		                	final TextView alert_msg = (TextView) eulaLayout.findViewById(R.id.alert_message);
		                	final Button ok = (Button) eulaLayout.findViewById(R.id.alert_ok);
		                	alert_msg.setText(messageNodes.item(0).getTextContent());
		                	final AlertDialog alert = adb.create();
		                	alert.setCancelable(false);

		                	alert.setView(eulaLayout, 10, 10, 10, 10);

		                	ok.setOnClickListener(new OnClickListener() 
		                	{
		                		@Override
		                		public void onClick(View v)
		                		{
		                			alert.dismiss();
		                		}
		                	});
		                	alert.show();
						}
						
						else
						{
							// Reached when messageNodes was never assigned, which happens when the
							// call or the parse throws before the lists are read.
							pd.dismiss();
		                	AlertDialog.Builder adb = new AlertDialog.Builder(context);
		                	LayoutInflater adbInflater = LayoutInflater.from(context);
		                	View eulaLayout = adbInflater.inflate(R.layout.simplealert, null);
		                	final TextView alert_msg = (TextView) eulaLayout.findViewById(R.id.alert_message);
		                	final Button ok = (Button) eulaLayout.findViewById(R.id.alert_ok);
		                	alert_msg.setText("Please Try Again");
		                	final AlertDialog alert = adb.create();
		                	alert.setCancelable(false);

		                	alert.setView(eulaLayout, 10, 10, 10, 10);

		                	ok.setOnClickListener(new OnClickListener() 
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
		  // execute must be called from the UI thread. onPreExecute then runs before the
		  // background work starts.
		  sendm.execute();
}
}
