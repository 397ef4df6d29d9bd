/*
 * Checks a saved login token against the server and sends the user back to login when the reply
 * reports an error. onCreate reads TokenID from the "UserLogin" preferences and starts
 * longOperationID. The task calls CallSoap.GetListValue("ID", token) off the UI thread and parses
 * the returned stream as XML. It copies the "Value" and "Id" texts into the two lists and keeps
 * the "Error" nodes. In onPostExecute, any Error node clears the stored login keys and opens
 * LoginActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ErrorAPiActivity extends Activity {
	ProgressDialog pdLoading;
	/**
	 * Filled on the background thread in document order; the Id list is only filled when at least
	 * one Value element exists.
	 */
	ArrayList<String> userid_list = new ArrayList<String>();
	ArrayList<String> userid_id_list = new ArrayList<String>();
	String token="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_api);
		
		SharedPreferences settings = getApplicationContext().getSharedPreferences("UserLogin",MODE_PRIVATE);

		// The token is null when no TokenID is stored; the task then skips the call and leaves
		// nl_er null, so no navigation happens.
		token = settings.getString("TokenID",null);
		pdLoading = new ProgressDialog(ErrorAPiActivity.this);

		
		new longOperationID().execute();
	}

	/**
	 * The AsyncTask order applies: onPreExecute shows the dialog on the UI thread, doInBackground
	 * fetches and parses, and onPostExecute dismisses the dialog and decides.
	 */
	class longOperationID extends AsyncTask<Void, Void, String> {
		/**
		 * This dialog shadows the activity's pdLoading field, and it is the only one the task
		 * shows and dismisses.
		 */
		ProgressDialog pdLoading = new ProgressDialog(
				ErrorAPiActivity.this);

		/**
		 * Stays null if the token is null or parsing throws; it is written in the background and
		 * read in onPostExecute.
		 */
		NodeList nl_er;

		@Override
		protected String doInBackground(Void... params) {
			CallSoap cs = new CallSoap();

			if (token !=null) {
				InputStream UID;
				try {
					UID = cs.GetListValue("ID",token);
					
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setIgnoringElementContentWhitespace(true);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(UID);
				// Normalizing merges adjacent text nodes, so getTextContent returns each element's
				// full text.
				doc.getDocumentElement().normalize();

				NodeList UserId = doc.getElementsByTagName("Value");
				nl_er = doc.getElementsByTagName("Error");

				NodeList UserId_Id = doc.getElementsByTagName("Id");

				if (UserId.getLength() != 0) {
					for (int temp = 0; temp < UserId.getLength(); temp++) {
						String userid = UserId.item(temp).getTextContent()
								.trim();
						userid_list.add(userid);
					}
					for (int temp = 0; temp < UserId_Id.getLength(); temp++) {
						String userid_id = UserId_Id.item(temp)
								.getTextContent().trim();
						userid_id_list.add(userid_id);
					}
				}}
				catch (SocketTimeoutException e) {

					// onPostExecute branches only on nl_er, which is still null here, so a timeout
					// leaves the user on this screen.
					pdLoading.dismiss();
					return "RequestTimeout";
				} catch (ConnectTimeoutException e3) {

					pdLoading.dismiss();
					return "ConnectionTimeOut";
				} catch (Exception ex) {

					// Any other failure is only logged and falls through to return "".
					Log.e("Reeoe", ex.toString());
				}	
			}
			return "";

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdLoading.setTitle("Shairu Gems");
			pdLoading.setMessage("Please Wait...");
			pdLoading.setCancelable(false);
			pdLoading.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pdLoading.dismiss();
			Log.v("LogSize", "ID :- " + userid_list.size());
			
			// A reply containing one <Error> element gives length 1, which triggers the logout
			// below.
			if (nl_er != null)
				if (nl_er.getLength() != 0) {
					pdLoading.dismiss();

					Intent intent = new Intent(ErrorAPiActivity.this, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					SharedPreferences settings = getSharedPreferences(
							"UserLogin", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					// The keys are removed before LoginActivity starts, so a later read of TokenID
					// returns null, as checked in onCreate.
					editor.remove("TokenID");
					editor.remove("User");
					editor.remove("IsAdmin");
					editor.commit();

					startActivity(intent);
				}
		}

	}

}
