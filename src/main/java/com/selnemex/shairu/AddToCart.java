/*
 * Sends an add-to-cart request for one stone off the main thread and reports the outcome in a
 * dialog. addInCart shows a modal progress dialog. In the background it calls CallSoap.AddToCart
 * with the stone id and token and parses the reply XML for "Error" and "Message" elements. On the
 * UI thread, onPostExecute then picks a single outcome in order: request timeout, connection
 * timeout, server error, server message, generic retry. An "UnAuthorised" error clears stored
 * login keys and opens the login screen instead of a dialog.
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
import android.widget.Button;
import android.widget.TextView;

import java.io.InputStream;
import java.net.SocketTimeoutException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class AddToCart{
	
	/**
	 * Returns at once; dialogs and the login intent are built from CONTEXT later, so it must still
	 * be able to show windows when the task finishes.
	 */
	void addInCart(final Context CONTEXT, final String stoneid, final String token){
		
		new AsyncTask<Void, Void, String>() {
			
			private ProgressDialog pd;
			// Set only after a successful parse; if the call or parse throws, both stay null and
			// onPostExecute falls through to the generic "Please Try Again" dialog.
			NodeList errors;
			NodeList messages;
			
			@Override
			protected void onPreExecute() 
			{
				pd=new ProgressDialog(CONTEXT);
				pd.setMessage("Please wait...");
				pd.setTitle("Shairu Gems");
				// Not cancelable, so the wait dialog stays up for the whole request; every branch
				// of onPostExecute dismisses it.
				pd.setCancelable(false);
				pd.show();
				super.onPreExecute();
			}
			
				@Override
				protected String doInBackground(Void... returnTok) 
				{
					
					CallSoap callSoap=new CallSoap();
					InputStream inputStream;
					try
					{
						inputStream=callSoap.AddToCart(stoneid, token);
						
						
						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						factory.setIgnoringElementContentWhitespace(true);
						DocumentBuilder builder = factory.newDocumentBuilder();
						Document document = builder.parse(inputStream);
						document.getDocumentElement().normalize();
						// Only the first node of each list is read later.
						errors=document.getElementsByTagName("Error");
						messages=document.getElementsByTagName("Message");
						
					} 
					catch (SocketTimeoutException e) 
					{
						pd.dismiss();
						return "RequestTimeout";
						
					}
					catch (ConnectTimeoutException e) 
					{
						// The returned strings are markers matched case-insensitively in
						// onPostExecute; "" means the reply was parsed or another exception
						// occurred.
						return "ConnectionTimeOut";
						
					} 
					catch (Exception e) 
					{										
						pd.dismiss();
					}
					return "";
				}
				@Override
				protected void onPostExecute(String result) 
				{
									
					if(result.equalsIgnoreCase("RequestTimeout"))
					{
						pd.dismiss();
						final AlertDialog.Builder alert_box = new AlertDialog.Builder(CONTEXT);
						View promptView = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
						final TextView message=(TextView)promptView.findViewById(R.id.alert_message);
						final Button ok=(Button)promptView.findViewById(R.id.alert_ok);
						
						message.setText("Request Timeout.\nPlease Try Again Later.");
						
							final AlertDialog alert=alert_box.create();
						    alert.setCancelable(false);
						    // The shared simplealert layout is set with 10-pixel spacing on each
						    // side; its OK button only dismisses the alert.
						    alert.setView(promptView, 10, 10, 10, 10);
						    
						ok.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								alert.dismiss();
								
							}
						});
						alert.show();
					
					}
					else if(result.equalsIgnoreCase("ConnectionTimeOut"))
					{
						pd.dismiss();
						final AlertDialog.Builder alert_box = new AlertDialog.Builder(CONTEXT);
						View promptView = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
						final TextView message=(TextView)promptView.findViewById(R.id.alert_message);
						final Button ok=(Button)promptView.findViewById(R.id.alert_ok);
						
						message.setText("Could Not Connect To Server.\nPlease Try Again Later.");
						
							final AlertDialog alert=alert_box.create();
						    alert.setCancelable(false);
						    alert.setView(promptView, 10, 10, 10, 10);
						    
						ok.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								alert.dismiss();
								
							}
						});
						alert.show();
					
					}
					
					else if(errors!=null && !errors.item(0).getTextContent().equals(""))
					{
						// Exact, case-sensitive match; it logs the user out the same way as the
						// drawer's logout, removing token, user and admin flag before starting the
						// login screen with FLAG_ACTIVITY_CLEAR_TOP.
						if(errors.item(0).getTextContent().equals("UnAuthorised"))
						{
							pd.dismiss();
							Intent mIntent=new Intent(CONTEXT, LoginActivity.class);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							SharedPreferences.Editor editor = CONTEXT.getSharedPreferences("UserLogin", Context.MODE_PRIVATE).edit();
							editor.remove("TokenID");
				            editor.remove("User");
				            editor.remove("IsAdmin");
				            editor.commit();
							CONTEXT.startActivity(mIntent);
						}
						else
						{
							pd.dismiss();
							CallSoap.DisplayAlert(CONTEXT, errors.item(0).getTextContent());
						}
					}
					else if(messages!=null)
					{
							pd.dismiss();
							final AlertDialog.Builder alert_box=new AlertDialog.Builder(CONTEXT);
							View promptView = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
							final TextView message=(TextView)promptView.findViewById(R.id.alert_message);
							final Button ok=(Button)promptView.findViewById(R.id.alert_ok);
							
							// Shows the text of the first Message node as the server returned it.
							message.setText(messages.item(0).getTextContent());
							
								final AlertDialog alert=alert_box.create();
							    alert.setCancelable(false);
							    alert.setView(promptView, 10, 10, 10, 10);
							    
							ok.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									alert.dismiss();
									
									
								}
							});
							alert.show();
						}
						else 
						{
							
							pd.dismiss();
							final AlertDialog.Builder alert_box = new AlertDialog.Builder(CONTEXT);
							View promptView = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
							final TextView message=(TextView)promptView.findViewById(R.id.alert_message);
							final Button ok=(Button)promptView.findViewById(R.id.alert_ok);
							
							message.setText("Please Try Again");
							
								final AlertDialog alert=alert_box.create();
							    alert.setCancelable(false);
							    alert.setView(promptView, 10, 10, 10, 10);
							    
							ok.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									alert.dismiss();
									
								}
							});
							alert.show();
							
						}
					
				}
		}.execute(new Void[0]);
	}
	
	
	
}
