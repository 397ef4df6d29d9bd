/*
 * Lets a user request a password reset by user name and shows the server's reply in a dialog. A
 * submit click checks connectivity and a non-empty name, then runs an AsyncTask that calls
 * CallSoap.ForgotPassword off the UI thread. The task parses the reply as XML and keeps the
 * Message and Status elements in fields that onPostExecute reads to pick one of four dialogs. Only
 * a first Status of SUCCESS, after OK is tapped, opens LoginActivity. Any uncaught exception is
 * mailed with the stored user name before the process is killed.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.SocketTimeoutException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ForgetPasswordActivity extends Activity {
    private EditText userNameEdit;
    /**
     * user_name is overwritten on every submit click and read later by doInBackground, so the task
     * uses the field as it stands when it runs.
     */
    String user_name,result;
    private Button submitButton;
    /**
     * The activity itself, kept for the progress dialog, the alert dialogs and the crash handler,
     * where a bare "this" would mean the anonymous class.
     */
    private Context CONTEXT = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        // Relaxes the thread policy so disk and network work on the main thread is not flagged;
        // devices at API level 9 or below skip this block.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Replaces the default handler for every thread in the process that has no handler of its
        // own. It flattens the stack trace to a string and reads the saved user name ("" when none
        // is stored). It then mails the report and kills the process.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread,
                                          Throwable e) {
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                String stacktrace = writer.toString();
                printWriter.close();

                SharedPreferences preferences = getApplicationContext().getSharedPreferences("UserLogin",Context.MODE_PRIVATE);
                String username = preferences.getString("User", "");

                CallSoap.SendErrorMail(CONTEXT,e.getMessage(), stacktrace, username);
                // Killing the process only after SendErrorMail returns keeps the report from being
                // cut off.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        ImageButton back = (ImageButton) findViewById(R.id.forgetpass_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent upIntent;
                upIntent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                // Goes up to LoginActivity as the parent screen instead of simply finishing this
                // one.
                NavUtils.navigateUpTo(ForgetPasswordActivity.this, upIntent);
            }
        });

        submitButton=(Button)findViewById(R.id.forget_submit);

        userNameEdit=(EditText)findViewById(R.id.forget_user_name);

        // The order is: read the text, check the network, check the name, then start the task; no
        // network gives a toast, and an empty name sets an error on the field.
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                user_name = userNameEdit.getText().toString();
                if (isNetworkAvailable()) {
                    if (checkUsername(user_name)) {
                        new AsyncTask<Void, Void, String>() {
                            // Built when the anonymous task is constructed on the UI thread, so
                            // onPreExecute and onPostExecute can show and dismiss the same dialog.
                            ProgressDialog pd = new ProgressDialog(CONTEXT);
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();

                                    pd.setTitle("Shairu Gems");
                                    pd.setMessage("Please wait...");
                                    pd.setCancelable(false);
                                    pd.show();
                            }
                            // Set only when parsing succeeds; after an exception they may still be
                            // null, which onPostExecute checks.
                            private NodeList messageNodes;
                            private NodeList statusNodes;
                            @Override
                            protected String doInBackground(Void... params) {
                                // Returns a status string, not data: "" means parsed, and the
                                // other values name the failure for onPostExecute.
                                CallSoap cs = new CallSoap();
                                try {
                                    InputStream is = cs.ForgotPassword(user_name);
                                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                                    dbf.setIgnoringElementContentWhitespace(true);
                                    DocumentBuilder db = dbf.newDocumentBuilder();
                                    Document doc = db.parse(is);
                                    // Merges adjacent text nodes, so getTextContent on the first
                                    // Message returns one joined string.
                                    doc.getDocumentElement().normalize();
                                    // getElementsByTagName searches the whole tree in document
                                    // order, so item(0) later is the first matching element at any
                                    // depth.
                                    messageNodes = doc.getElementsByTagName("Message");
                                    statusNodes = doc.getElementsByTagName("Status");
                                } catch (SocketTimeoutException e) {
                                    return "RequestTimeout";
                                } catch (ConnectTimeoutException connectException) {
                                    return "ConnectionTimeOut";
                                } catch (Exception e) {
                                    // Any other failure, such as a malformed XML reply, gets the
                                    // same "Request Timeout" dialog as a socket timeout.
                                    return "RequestTimeout";
                                }
                                return "";
                            }
                            @Override
                            protected void onPostExecute(String s) {
                                super.onPostExecute(s);
                                // Every branch dismisses the progress dialog before building its
                                // alert. Because s can only be "RequestTimeout",
                                // "ConnectionTimeOut" or "", the last two branches are reached
                                // only after a successful parse.
                                if(s.equals("RequestTimeout"))
                                {
                                    pd.dismiss();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
                                    LayoutInflater inflater = LayoutInflater.from(CONTEXT);
                                    View layout = inflater.inflate(R.layout.simplealert, null);
                                    final TextView alert_message = (TextView) layout.findViewById(R.id.alert_message);
                                    final Button btn_ok = (Button) layout.findViewById(R.id.alert_ok);
                                    alert_message.setText("Request Timeout.\nPlease Try Again Later.");
                                    final AlertDialog alert = builder.create();
                                    alert.setCancelable(false);
                                    // The inflated layout is the whole dialog body, with 10 px
                                    // spacing on each side. The alert is not cancelable, so only
                                    // its OK button closes it.
                                    alert.setView(layout, 10, 10, 10, 10);
                                    btn_ok.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alert.dismiss();
                                        }
                                    });
                                    alert.show();
                                } else if(s.equalsIgnoreCase("ConnectionTimeOut")) {
                                    pd.dismiss();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
                                    LayoutInflater inflater = LayoutInflater.from(CONTEXT);
                                    View layout = inflater.inflate(R.layout.simplealert, null);
                                    final TextView alert_message = (TextView) layout.findViewById(R.id.alert_message);
                                    final Button btn_ok = (Button) layout.findViewById(R.id.alert_ok);
                                    alert_message.setText("Could Not Connect To Server.\nPlease Try Again Later.");
                                    final AlertDialog alert = builder.create();
                                    alert.setCancelable(false);
                                    alert.setView(layout, 10, 10, 10, 10);
                                    btn_ok.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alert.dismiss();
                                        }
                                    });
                                    alert.show();
                                }
                                else  if (messageNodes != null && messageNodes.getLength() > 0) {
                                    pd.dismiss();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
                                    LayoutInflater inflater = LayoutInflater.from(CONTEXT);
                                    View layout = inflater.inflate(R.layout.simplealert, null);
                                    final TextView alert_message = (TextView) layout.findViewById(R.id.alert_message);
                                    final Button btn_ok = (Button) layout.findViewById(R.id.alert_ok);
                                    alert_message.setText(messageNodes.item(0).getTextContent());
                                    final AlertDialog alert = builder.create();
                                    alert.setCancelable(false);
                                    alert.setView(layout, 10, 10, 10, 10);
                                    btn_ok.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alert.dismiss();
                                            // The Status check runs inside the OK handler, so
                                            // navigation waits until the user dismisses the
                                            // message. The match is case-insensitive, so "success"
                                            // also counts. Any other status just closes the dialog
                                            // and leaves the user on this screen.
                                            if (statusNodes != null && statusNodes.getLength() > 0) {
                                                if (statusNodes.item(0).getTextContent().equalsIgnoreCase("SUCCESS")) {
                                                    Intent Home_Scr = new Intent(CONTEXT, LoginActivity.class);
                                                    // Starts LoginActivity with no flags and without
                                                    // finishing this activity, so this screen stays on
                                                    // the back stack.
                                                    startActivity(Home_Scr);
                                                }
                                            }
                                        }
                                    });
                                    alert.show();
                                }
                                else
                                {
                                    pd.dismiss();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
                                    LayoutInflater inflater = LayoutInflater.from(CONTEXT);
                                    View layout = inflater.inflate(R.layout.simplealert, null);
                                    final TextView alert_message = (TextView) layout.findViewById(R.id.alert_message);
                                    final Button btn_ok = (Button) layout.findViewById(R.id.alert_ok);
                                    alert_message.setText("Please Try Again Later.");
                                    final AlertDialog alert = builder.create();
                                    alert.setCancelable(false);
                                    alert.setView(layout, 10, 10, 10, 10);
                                    btn_ok.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alert.dismiss();
                                        }
                                    });
                                    alert.show();
                                }
                            }
                        }.execute();
                    } else {
                        userNameEdit.setError("User Name is Required");
                    }
                } else {
                    Toast.makeText(ForgetPasswordActivity.this, "Internet is not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns false only for a zero-length name; a name of blanks such as "  " passes and is sent
     * as typed.
     */
    Boolean checkUsername(String user) {
        Boolean ch = true;
        if (user.length() == 0)
            ch = false;
        return ch;
    }

    public Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so that case counts
        // as offline too.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
