/*
 * Confirms a purchase of the given IDs with a payment format on a background thread and reports
 * the server's XML reply in one dialog. ConfirmThePurchase runs an AsyncTask. Its pre step shows a
 * non-cancelable progress dialog, and its background step calls CallSoap and keeps the reply's
 * Error and Message node lists in task fields. The post step picks one outcome from the timeout
 * string and those lists. Timeouts get fixed alerts, and an UnAuthorised error clears the saved
 * login and opens the login screen. Other errors go to CallSoap's alert helper, a Message is shown
 * as sent, and anything else asks the user to retry.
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

public class ConfirmPurchase {

	/**
	 * Call on the UI thread. It returns immediately, and the outcome appears later only as dialogs
	 * or a change of screen.
	 */
	void ConfirmThePurchase(final Context c, final String iDs,
			final String paymentformat, final String token) {

		new AsyncTask<Void, Void, String>() {

			private ProgressDialog pd;
			// Both lists stay null unless parsing finishes. onPostExecute treats null as a failed
			// call and ends at the retry alert.
			NodeList er;
			NodeList e;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(c);
				pd.setMessage("Please wait...");
				pd.setTitle("Shairu Gems");
				pd.setCancelable(false);
				pd.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				CallSoap soap = new CallSoap();

				try {
					InputStream in = soap.ConfirmPurchase(iDs, paymentformat,
							token);
					DocumentBuilderFactory dbf = DocumentBuilderFactory
							.newInstance();
					dbf.setIgnoringElementContentWhitespace(true);
					dbf.setExpandEntityReferences(false);
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(in);
					doc.getDocumentElement().normalize();
					er = doc.getElementsByTagName("Error");
					// Error wins over Message later, so a reply carrying both shows only the
					// Error.
					e = doc.getElementsByTagName("Message");

				} catch (SocketTimeoutException e) {
					return "RequestTimeout";

				} 
				catch(ConnectTimeoutException e){
					return "ConnectionTimeOut";
				}
				catch (Exception e) {

				}

				// Returned both on success and on any other exception, because only the node-list
				// fields separate those cases.
				return "";
			}

			@Override
			protected void onPostExecute(String result) {

				// The timeout alerts share the simplealert layout. OK is the only way to close
				// them because they cannot be canceled.
				if (result.equals("RequestTimeout")) {
					pd.dismiss();
					AlertDialog.Builder success = new AlertDialog.Builder(c);
					final View alertView = LayoutInflater.from(c).inflate(
							R.layout.simplealert, null);
					final TextView alertmessage = (TextView) alertView
							.findViewById(R.id.alert_message);
					final Button alertok = (Button) alertView
							.findViewById(R.id.alert_ok);

					alertmessage
							.setText("Request Timeout.\nPlease Try Again Later.");

					final AlertDialog alert = success.create();
					alert.setCancelable(false);
					alert.setView(alertView, 10, 10, 10, 10);
					alertok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							alert.dismiss();

						}
					});
					alert.show();
				} 
				else if(result.equalsIgnoreCase("ConnectionTimeOut")){
					pd.dismiss();
					AlertDialog.Builder success = new AlertDialog.Builder(c);
					final View alertView = LayoutInflater.from(c).inflate(
							R.layout.simplealert, null);
					final TextView alertmessage = (TextView) alertView
							.findViewById(R.id.alert_message);
					final Button alertok = (Button) alertView
							.findViewById(R.id.alert_ok);

					alertmessage
							.setText("Could Not Connect To Server.\nPlease Try Again Later.");

					final AlertDialog alert = success.create();
					alert.setCancelable(false);
					// The four 10s are pixel spacing on each side of the inflated view.
					alert.setView(alertView, 10, 10, 10, 10);
					alertok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							alert.dismiss();

						}
					});
					alert.show();
				}
				else if (er != null && er.getLength() > 0
						&& !er.item(0).getTextContent().equals("")) {

					// Dismissed once before the inner test, since both the login redirect and the
					// error alert need the progress dialog gone.
					pd.dismiss();
					// Session is no longer valid: clear the stored login and go back to the login screen
					if (er.item(0).getTextContent().equals("UnAuthorised")) {
						Intent k = new Intent(c, LoginActivity.class);
						// Finishes any activities stacked above an existing LoginActivity.
						k.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						SharedPreferences.Editor l = c.getSharedPreferences("UserLogin", Context.MODE_PRIVATE)
								.edit();
						l.remove("TokenID");
						l.remove("User");
						l.remove("IsAdmin");
						// Synchronous write, so the cleared keys are gone before startActivity
						// runs.
						l.commit();
						c.startActivity(k);
					} else {
						CallSoap.DisplayAlert(c, er.item(0).getTextContent());
					}

				}

				else {
					// e is null only when the call or the parse failed; it is empty when the reply has no Message.
					if (e != null && e.getLength() > 0) {
						pd.dismiss();

						AlertDialog.Builder success = new AlertDialog.Builder(
								c);
						final View alertView = LayoutInflater.from(c).inflate(
								R.layout.simplealert, null);
						final TextView alertmessage = (TextView) alertView
								.findViewById(R.id.alert_message);
						final Button alertok = (Button) alertView
								.findViewById(R.id.alert_ok);

						// The first Message element's text is shown unchanged and may be blank.
						alertmessage.setText(e.item(0).getTextContent());

						final AlertDialog alert = success.create();
						alert.setCancelable(false);
						alert.setView(alertView, 10, 10, 10, 10);
						alertok.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								alert.dismiss();

							}
						});
						alert.show();
					} else {

						pd.dismiss();
						AlertDialog.Builder success = new AlertDialog.Builder(
								c);
						final View alertView = LayoutInflater.from(c).inflate(
								R.layout.simplealert, null);
						final TextView alertmessage = (TextView) alertView
								.findViewById(R.id.alert_message);
						final Button alertok = (Button) alertView
								.findViewById(R.id.alert_ok);

						// Reached when there is no parsed reply, or when the reply has no
						// non-empty Error and no Message.
						alertmessage.setText("Please Try Again");

						final AlertDialog alert = success.create();
						alert.setCancelable(false);
						alert.setView(alertView, 10, 10, 10, 10);
						alertok.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								alert.dismiss();

							}
						});
						alert.show();

					}
				}
			}

		}.execute();
	}
}
