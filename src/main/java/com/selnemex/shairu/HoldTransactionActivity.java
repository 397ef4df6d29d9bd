/*
 * Lets a signed-in user look up stones by reference number and put them on hold for a customer
 * chosen from a party list that the server supplies. onCreate starts a background fetch of party
 * names into partylist, wires a sliding menu drawer whose state is kept in drawerOpen and copied
 * to MyLayout.setA, and binds the clear, check and submit buttons. Check sends CheckStoneForHold,
 * turns each "Table" element into a map in alist and shows the rows in result_list. Submit sends
 * AddToHold and shows the server's Message. All three requests read TokenID from the "UserLogin"
 * preferences, and a session error from the server clears the login keys and opens LoginActivity.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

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

public class HoldTransactionActivity extends Activity {

    /**
     * Holds the activity as a Context so anonymous listeners and tasks can build dialogs, toasts
     * and intents, where a bare `this` would mean the inner object.
     */
    Context CONTEXT=this;
    /**
     * 1 while the drawer is open and 0 while it is closed. The touch listener acts only when it is
     * 1, and each change is passed on through MyLayout.setA.
     */
    int drawerOpen=0;
    /**
     * Main content layout. It is moved right by the drawer's width when the drawer opens and moved
     * back to x = 0 when it closes.
     */
    private MyLayout holdLayout;
    /**
     * Container for the result list and the total count. It is hidden whenever the reference, the
     * customer or the form changes, and shown only after a check returns rows.
     */
    private LinearLayout record;
    private SlidingDrawer slider;
    private ListView result_list;
    private TextView totalText;
    /**
     * One map per "Table" element from the check response, mapping each child tag name to its
     * trimmed text. The check and submit tasks both replace it with a new list and the list
     * adapter reads it.
     */
    private ArrayList<HashMap<String,String>> alist=new ArrayList<HashMap<String, String>>();
    /**
     * Drawer menu buttons. Each one is routed through menuListener by its numeric view tag.
     */
    private Button menu_stoneSearch,menu_pairSearch,menu_quick,menu_cart,menu_orderh,menu_revise,menu_recent,menu_trade;
    private Button menu_about,menu_contact,menu_logout,menu_home,menu_holdtrans,menu_reltrans,menu_publishmsg,menu_manageuser,menu_manageprofile,menu_managepass,menu_upcoming,menu_ptrace;
    private Button menu_calendar,menu_media;
    private TextView menu_title;
    private TextView cust_name;
    private EditText ref_no;
    private Button clear,check,submit;
    private SharedPreferences prefs;
    /**
     * Background task that loads the party list. onCreate starts it once, and only when a network
     * is available.
     */
    private longOperation Load;
    /**
     * Party names that longOperation appends on a worker thread. It stays empty until that task
     * succeeds, so tapping the customer field earlier shows "List Not Available".
     */
    ArrayList<String> partylist=new ArrayList<String>();

    /**
     * Builds the screen. It installs the crash handler, starts the party-list load, wires the
     * drawer, the customer picker, the reference watcher and the three action buttons, then sets
     * the menu buttons and their visibility from the stored role flags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hold_transaction);

        // On API levels above 9, replaces the main thread's StrictMode policy with one that
        // permits all operations, so disk and network access on this thread are not flagged.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Becomes the default handler for uncaught exceptions on every thread. The platform's
        // previous default handler is not chained.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e)
            {
                // Writes the full stack trace into a string so it can be sent as text with the
                // exception message.
                final Writer result = new StringWriter();
                final PrintWriter printWriter = new PrintWriter(result);
                e.printStackTrace(printWriter);
                String stacktrace = result.toString();
                printWriter.close();
                // Runs on the crashing thread. The stored user name is sent with the report, or ""
                // when no user is stored.
                CallSoap.SendErrorMail(CONTEXT, e.getMessage(), stacktrace,  getApplicationContext().getSharedPreferences("UserLogin",MODE_PRIVATE).getString("User", ""));
                // Ends the process right after the report so the app does not keep running after
                // the failure.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        holdLayout=(MyLayout)findViewById(R.id.holdtrans_layout);
        // Tells MyLayout the starting state, which is closed (0).
        MyLayout.setA(drawerOpen);
        record=(LinearLayout)findViewById(R.id.holdstones_layout);
        slider=(SlidingDrawer)findViewById(R.id.holdtrans_navigation);
        ImageButton menuButton=(ImageButton)findViewById(R.id.holdtrans_menu_button);
        result_list=(ListView)findViewById(R.id.holdtrans_list);
        totalText=(TextView)findViewById(R.id.hold_totalcount);
        // prefs must be assigned before Load runs, because the task's doInBackground reads TokenID
        // from it.
        prefs=getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);

        // With no connection here, the party list is never fetched on this screen instance and
        // partylist stays empty.
        if (isNetworkAvailable()){
            Load = new longOperation();
            Load.execute();
        }
        else{
            Toast.makeText(CONTEXT,"Internet is not available",Toast.LENGTH_SHORT).show();
        }

        // Toggles the drawer. Opening shifts holdLayout right by the drawer's current width so the
        // content slides aside; closing puts it back at x = 0. drawerOpen and MyLayout are updated
        // in both cases.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slider.isOpened()){
                    slider.close();
                    drawerOpen=0;
                    holdLayout.setX(0);
                    MyLayout.setA(drawerOpen);
                }
                else{
                    slider.open();
                    drawerOpen=1;
                    holdLayout.setX(slider.getWidth());
                    MyLayout.setA(drawerOpen);
                }
            }
        });
        // Lets the user drag the shifted content while the drawer is open: drag left to close, tap
        // to close, or release short of halfway to snap back open. While closed, every event
        // returns false and passes through.
        holdLayout.setOnTouchListener(new View.OnTouchListener() {
            private float startX;
            private float endX;
            float dx,xpos;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (drawerOpen==1){
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // dx is the offset between the view's x and the finger's raw x, so
                            // rawX + dx during the drag is where the view's left edge should be.
                            // xpos remembers the open position, which is the drawer width.
                            dx = v.getX() - event.getRawX();
                            startX=event.getRawX();
                            xpos=holdLayout.getX();
                            return true;
                        case MotionEvent.ACTION_UP:
                            endX=event.getRawX();
                            // Movement under 5 pixels counts as a tap and closes the drawer. For
                            // example, a press at raw x 700 and a release at 697 closes it.
                            if (Math.abs(startX-endX)<5){
                                slider.close();
                                holdLayout.setX(0);
                                drawerOpen=0;
                                MyLayout.setA(drawerOpen);
                                break;
                            }
                            // Closes when the release point would leave the view left of half the
                            // open offset. Example: xpos 600, a press at raw 700 over view x 600
                            // gives dx = -100. A release at 250 gives 150, which is below 300, so
                            // the drawer closes.
                            if (event.getRawX()+dx<(xpos/2)){
                                slider.close();
                                holdLayout.setX(0);
                                drawerOpen=0;
                                MyLayout.setA(drawerOpen);
                                break;
                            }
                            // A release past the halfway mark snaps the content back to the full
                            // open offset. After any of these breaks, the event falls through and
                            // returns false.
                            slider.open();
                            holdLayout.setX(xpos);
                            drawerOpen=1;
                            MyLayout.setA(drawerOpen);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Keeps the dragged view between x = 0 and the open offset. Moves
                            // outside that range are consumed without moving the view.
                            if ((event.getRawX() + dx > xpos) || (event.getRawX() + dx < 0)) {
                                return true;
                            }
                            v.setX(event.getRawX() + dx);
                            return true;
                        default:
                            return false;
                    }
                }
                return false;
            }
        });


        cust_name=(TextView)findViewById(R.id.hold_custname);
        ref_no=(EditText)findViewById(R.id.hold_refno);

        // Opens a single-choice list of party names, or a "List Not Available" alert when
        // partylist is still empty.
        cust_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(partylist.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
                    LayoutInflater adbInflater = getLayoutInflater();
                    View dialogLayout = adbInflater.inflate(R.layout.holdpartylist, null);
                    final ListView holdparty = (ListView) dialogLayout.findViewById(R.id.holdparty_list);
                    Button okButton = (Button) dialogLayout.findViewById(R.id.party_ok);
                    ArrayAdapter<String> inlandadapter = new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_single_choice, partylist);
                    holdparty.setAdapter(inlandadapter);
                    final AlertDialog alert = builder.create();

                    // Pre-check the parties already entered in the customer name
                    if (cust_name.getText().length() > 0) {
                        // The current text is split on commas, and each piece is compared with
                        // each party name, ignoring case and without trimming. Every name that
                        // matches is pre-checked.
                        String[] str = cust_name.getText().toString().split(",");
                        for (int i = 0; i < partylist.size(); i++) {
                            for (int j = 0; j < str.length; j++) {
                                if (str[j].equalsIgnoreCase(partylist.get(i))) {
                                    holdparty.setItemChecked(i, true);
                                }
                            }
                        }
                    }

                    // Sets the dialog content with 5-pixel spacing on each side before it is
                    // shown.
                    alert.setView(dialogLayout, 5, 5, 5, 5);
                    alert.show();

                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alert.dismiss();
                            // Only the single checked position is read, so cust_name becomes
                            // exactly one party name. When nothing is checked, the existing text
                            // is kept. The results are hidden either way because the customer may
                            // have changed.
                            if (holdparty.getCheckedItemCount() !=0 ){
                                cust_name.setText(holdparty.getItemAtPosition(holdparty.getCheckedItemPosition()).toString());
                            }
                            record.setVisibility(View.GONE);
                        }
                    });
                }
                else{
                    // Fallback when the party list is empty. This happens when the load failed,
                    // found no sPartyName elements, had no token, or has not finished yet.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
                    LayoutInflater adbInflater = LayoutInflater.from(CONTEXT);
                    View dialogLayout = adbInflater.inflate(R.layout.simplealert, null);
                    final TextView messageView = (TextView) dialogLayout.findViewById(R.id.alert_message);
                    final Button okButton = (Button) dialogLayout.findViewById(R.id.alert_ok);
                    messageView.setText("List Not Available");
                    final AlertDialog alert = builder.create();
                    // Not cancelable, so only the OK button closes it.
                    alert.setCancelable(false);
                    alert.setView(dialogLayout, 10, 10, 10, 10);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alert.dismiss();
                        }
                    });
                    alert.show();
                }
            }
        });

        // Any edit to the reference hides the results, so the rows on screen always belong to the
        // reference that was last checked.
        ref_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                record.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        check=(Button)findViewById(R.id.holdtrans_check);
        clear=(Button)findViewById(R.id.holdtrans_clear);
        submit=(Button)findViewById(R.id.holdtrans_submit);

        // Resets the form. It hides the results, empties both fields and removes the "Reference No
        // is Required" error mark from the reference field.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record.setVisibility(View.GONE);
                cust_name.setText(null);
                ref_no.setText(null);
                ref_no.setError(null);
            }
        });
        // Checks the stones for the entered reference. It needs a network connection and a
        // non-empty reference; otherwise a toast or a field error is shown and no request is made.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNetworkAvailable()){
                    Boolean check=checkRefNo(ref_no.getText().toString());
                    if (check){
                        // The task is created on the UI thread, so its progress dialog is built
                        // here. er keeps the Error nodes from doInBackground for onPostExecute.
                        new AsyncTask<Void, Void, String>() {
                        NodeList er;
                        ProgressDialog pd = new ProgressDialog(CONTEXT);

                            @Override
                            protected void onPreExecute() {
                                pd.setTitle("Shairu Gems");
                                pd.setMessage("Please wait");
                                pd.setCancelable(false);
                                pd.show();
                            }

                            // Without a stored TokenID, no request is sent and "" is returned,
                            // which leads onPostExecute to the data branch using whatever alist
                            // already holds.
                            protected String doInBackground(Void... unused) {
                                CallSoap cs = new CallSoap();
                                if (prefs.getString("TokenID", null) != null) {
                                     String token = prefs.getString("TokenID", null);
                                    try {
                                        // Sends the reference text and the token, then parses the
                                        // returned stream as a DOM document.
                                        InputStream result=cs.CheckStoneForHold(ref_no.getText().toString(),token);
                                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                                        dbf.setIgnoringElementContentWhitespace(true);
                                        DocumentBuilder db = dbf.newDocumentBuilder();
                                        Document doc = db.parse(result);
                                        // normalize merges adjacent text nodes, so each
                                        // getTextContent below returns the element's whole text.
                                        doc.getDocumentElement().normalize();
                                        // alist is replaced only after the response parses. A
                                        // request that fails before this point leaves the earlier
                                        // rows in place.
                                        alist = new ArrayList<HashMap<String, String>>();
                                        // Any Error element counts as an invalid session in
                                        // onPostExecute, whatever its text.
                                        er=doc.getElementsByTagName("Error");
                                        // Each "Table" element becomes one map of child element
                                        // name to trimmed text. For example, a child named Size
                                        // holding " 1.05 " becomes the entry Size=1.05.
                                        NodeList nList = doc.getElementsByTagName("Table");
                                        for (int m = 0; m < nList.getLength(); m++) {
                                            HashMap<String,String> amap=new HashMap<String, String>();
                                            Node record = nList.item(m);
                                            NodeList rDetail = record.getChildNodes();
                                            for(int k=0;k<rDetail.getLength();k++){
                                                // "#text" is the DOM name for text nodes. Skipping
                                                // it drops the whitespace between child elements, so
                                                // only element children become entries.
                                                if (!"#text".equals(rDetail.item(k).getNodeName())){
                                                    amap.put(rDetail.item(k).getNodeName().trim(),rDetail.item(k).getTextContent().trim());
                                                }
                                            }
                                            alist.add(amap);
                                        }
                                    } catch (SocketTimeoutException e) {
                                        pd.dismiss();
                                        return "RequestTimeout";
                                    } catch (ConnectTimeoutException e) {
                                        pd.dismiss();
                                        return "ConnectionTimeOut";
                                    }
                                    catch (Exception ex) {
                                        pd.dismiss();
                                        return "RequestTimeout";
                                    }
                                }
                                return "";
                            }

                            // Branches in a fixed order: request timeout, connection failure, then
                            // session error, then rows or "No Records Found". A response with both
                            // an Error element and Table rows therefore logs the user out.
                            protected void onPostExecute(String result) {
                                if (result.equals("RequestTimeout")) {
                                    pd.dismiss();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
                                    LayoutInflater adbInflater = LayoutInflater.from(CONTEXT);
                                    View dialogLayout = adbInflater.inflate(R.layout.simplealert, null);
                                    final TextView messageView = (TextView) dialogLayout.findViewById(R.id.alert_message);
                                    final Button okButton = (Button) dialogLayout.findViewById(R.id.alert_ok);
                                    messageView.setText("Request Timeout.\nPlease Try Again Later.");
                                    final AlertDialog alert = builder.create();
                                    alert.setCancelable(false);
                                    alert.setView(dialogLayout, 10, 10, 10, 10);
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
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
                                    LayoutInflater adbInflater = LayoutInflater.from(CONTEXT);
                                    View dialogLayout = adbInflater.inflate(R.layout.simplealert, null);
                                    final TextView messageView = (TextView) dialogLayout.findViewById(R.id.alert_message);
                                    final Button okButton = (Button) dialogLayout.findViewById(R.id.alert_ok);
                                    messageView.setText("Could Not Connect To Server.\nPlease Try Again Later.");
                                    final AlertDialog alert = builder.create();
                                    alert.setCancelable(false);
                                    alert.setView(dialogLayout, 10, 10, 10, 10);
                                    okButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alert.dismiss();
                                        }
                                    });
                                    alert.show();
                                }
                                else if(er!=null && er.getLength()!=0){
                                    pd.dismiss();
                                    Intent intent = new Intent(CONTEXT, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    SharedPreferences.Editor editor = getSharedPreferences("UserLogin", Context.MODE_PRIVATE).edit();
                                    editor.remove("TokenID");
                                    editor.remove("User");
                                    editor.remove("IsAdmin");
                                    editor.commit();
                                    startActivity(intent);
                                }
                                else{
                                    // Builds a new CustomAdapter over the fresh rows with the
                                    // "CheckStoneForHold" mode string. The count shown equals the
                                    // number of Table elements; for example, three of them give
                                    // "Total Stones:- 3".
                                    if (alist.size()!=0){
                                        CustomAdapter adapter=new CustomAdapter(CONTEXT,alist,"CheckStoneForHold");
                                        result_list.setAdapter(adapter);
                                        // Reapplying the list's own layout params and requesting
                                        // layout makes the list measure itself again for the new
                                        // rows.
                                        ViewGroup.LayoutParams params = result_list.getLayoutParams();
                                        result_list.setLayoutParams(params);
                                        result_list.requestLayout();
                                        record.setVisibility(View.VISIBLE);
                                        totalText.setText("Total Stones:- "+alist.size());
                                        pd.dismiss();
                                    }
                                    else{
                                        pd.dismiss();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
                                        LayoutInflater adbInflater = LayoutInflater.from(CONTEXT);
                                        View dialogLayout = adbInflater.inflate(R.layout.simplealert, null);
                                        final TextView messageView = (TextView) dialogLayout.findViewById(R.id.alert_message);
                                        final Button okButton = (Button) dialogLayout.findViewById(R.id.alert_ok);
                                        messageView.setText("No Records Found");
                                        final AlertDialog alert = builder.create();
                                        alert.setCancelable(false);
                                        alert.setView(dialogLayout, 10, 10, 10, 10);
                                        okButton.setOnClickListener(new View.OnClickListener() {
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
                else{
                    Toast.makeText(CONTEXT,"Internet is not available",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Puts the entered reference on hold for the selected customer. It needs a network
        // connection and must pass validate(), which requires both fields.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNetworkAvailable()){
                    Boolean check=validate();
                    if (check){
                        // Same task structure as the check. The response is read for Error and
                        // Message elements, and no rows are parsed.
                        new AsyncTask<Void, Void, String>() {
                        ProgressDialog pd = new ProgressDialog(CONTEXT);
                        NodeList er, e;
                            @Override
                            protected void onPreExecute() {
                                pd.setMessage("Please wait");
                                pd.setCancelable(false);
                                pd.show();
                            }

                            protected String doInBackground(Void... unused) {
                                CallSoap cs = new CallSoap();
                                if (prefs.getString("TokenID", null) != null){
                                    String token=prefs.getString("TokenID",null);
                                    try {
                                        // The reference and the customer name are read from the
                                        // fields on the worker thread and sent with the token.
                                        InputStream result=cs.AddToHold(ref_no.getText().toString(),cust_name.getText().toString(),token);
                                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                                        dbf.setIgnoringElementContentWhitespace(true);
                                        DocumentBuilder db = dbf.newDocumentBuilder();
                                        Document doc = db.parse(result);
                                        doc.getDocumentElement().normalize();
                                        // alist is set to an empty list on every successful parse
                                        // of a submit response.
                                        alist = new ArrayList<HashMap<String, String>>();
                                        er=doc.getElementsByTagName("Error");
                                        e=doc.getElementsByTagName("Message");
                                    } catch (SocketTimeoutException ex) {
                                        pd.dismiss();
                                        return "RequestTimeout";
                                    } catch (ConnectTimeoutException exx) {
                                        pd.dismiss();
                                        return "ConnectionTimeOut";
                                    }
                                    catch (Exception ex) {
                                        pd.dismiss();
                                    }
                                }
                                return "";
                            }

                            // Checked in order: timeouts, an "UnAuthorised" Error (ignoring case),
                            // any Message text, then the generic retry alert. An Error with other
                            // text therefore goes on to the Message check.
                            protected void onPostExecute(String result) {
                                if (result.equals("RequestTimeout")) {
                                    pd.dismiss();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
                                    LayoutInflater adbInflater = LayoutInflater.from(CONTEXT);
                                    View dialogLayout = adbInflater.inflate(R.layout.simplealert, null);
                                    final TextView messageView = (TextView) dialogLayout.findViewById(R.id.alert_message);
                                    final Button okButton = (Button) dialogLayout.findViewById(R.id.alert_ok);
                                    messageView.setText("Request Timeout.\nPlease Try Again Later.");
                                    final AlertDialog alert = builder.create();
                                    alert.setCancelable(false);
                                    alert.setView(dialogLayout, 10, 10, 10, 10);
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
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
                                    LayoutInflater adbInflater = LayoutInflater.from(CONTEXT);
                                    View dialogLayout = adbInflater.inflate(R.layout.simplealert, null);
                                    final TextView messageView = (TextView) dialogLayout.findViewById(R.id.alert_message);
                                    final Button okButton = (Button) dialogLayout.findViewById(R.id.alert_ok);
                                    messageView.setText("Could Not Connect To Server.\nPlease Try Again Later.");
                                    final AlertDialog alert = builder.create();
                                    alert.setCancelable(false);
                                    alert.setView(dialogLayout, 10, 10, 10, 10);
                                    okButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alert.dismiss();
                                        }
                                    });
                                    alert.show();
                                }
                                else if (er!=null && er.getLength()!=0 && er.item(0).getTextContent()!=null && er.item(0).getTextContent().equalsIgnoreCase("UnAuthorised") ){
                                    pd.dismiss();
                                    Intent intent = new Intent(CONTEXT, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    SharedPreferences.Editor editor = getSharedPreferences("UserLogin", Context.MODE_PRIVATE).edit();
                                    editor.remove("TokenID");
                                    editor.remove("User");
                                    editor.remove("IsAdmin");
                                    editor.commit();
                                    startActivity(intent);
                                }
                                else if(e!=null && e.getLength()!=0 && e.item(0).getTextContent()!=null){
                                    pd.dismiss();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
                                    LayoutInflater adbInflater = LayoutInflater.from(CONTEXT);
                                    View dialogLayout = adbInflater.inflate(R.layout.simplealert, null);
                                    final TextView messageView = (TextView) dialogLayout.findViewById(R.id.alert_message);
                                    final Button okButton = (Button) dialogLayout.findViewById(R.id.alert_ok);
                                    messageView.setText(e.item(0).getTextContent().toString());
                                    final AlertDialog alert = builder.create();
                                    alert.setCancelable(false);
                                    alert.setView(dialogLayout, 10, 10, 10, 10);
                                    okButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            record.setVisibility(View.GONE);
                                            cust_name.setText(null);
                                            ref_no.setText(null);
                                            alert.dismiss();
                                        }
                                    });
                                    alert.show();
                                }
                                else {
                                    pd.dismiss();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
                                    LayoutInflater adbInflater = LayoutInflater.from(CONTEXT);
                                    View dialogLayout = adbInflater.inflate(R.layout.simplealert, null);
                                    final TextView messageView = (TextView) dialogLayout.findViewById(R.id.alert_message);
                                    final Button okButton = (Button) dialogLayout.findViewById(R.id.alert_ok);
                                    messageView.setText("Please Try Again");
                                    final AlertDialog alert = builder.create();
                                    alert.setCancelable(false);
                                    alert.setView(dialogLayout, 10, 10, 10, 10);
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
                else{
                    Toast.makeText(CONTEXT,"Internet is not available",Toast.LENGTH_SHORT).show();
                }
            }
        });




        // Binds the drawer menu views. Each button's layout tag holds the number that menuListener
        // switches on.
        menu_title=(TextView)findViewById(R.id.holdtrans_user);
        menu_home=(Button)findViewById(R.id.holdtrans_menu_home);
        menu_stoneSearch=(Button)findViewById(R.id.holdtrans_menu_ss);
        menu_pairSearch=(Button)findViewById(R.id.holdtrans_menu_ps);
        menu_quick=(Button)findViewById(R.id.holdtrans_menu_qs);
        menu_cart=(Button)findViewById(R.id.holdtrans_menu_mycart);
        menu_orderh=(Button)findViewById(R.id.holdtrans_menu_ohistory);
        menu_revise=(Button)findViewById(R.id.holdtrans_menu_rp);
        menu_recent=(Button)findViewById(R.id.holdtrans_menu_rs);
        menu_trade=(Button)findViewById(R.id.holdtrans_menu_tradeshow);
        menu_about=(Button)findViewById(R.id.holdtrans_menu_atg);
        menu_contact=(Button)findViewById(R.id.holdtrans_menu_contact);
        menu_logout=(Button)findViewById(R.id.holdtrans_menu_logout);
        menu_holdtrans=(Button)findViewById(R.id.holdtrans_menu_holdtrans);
        menu_reltrans=(Button)findViewById(R.id.holdtrans_menu_reltrans);
        menu_publishmsg=(Button)findViewById(R.id.holdtrans_menu_publushmsg);
        menu_manageuser=(Button)findViewById(R.id.holdtrans_menu_manageuser);
        menu_manageprofile=(Button)findViewById(R.id.holdtrans_menu_manageprofile);
        menu_managepass=(Button)findViewById(R.id.holdtrans_menu_managepass);
        menu_upcoming=(Button)findViewById(R.id.holdtrans_menu_upcoming);
        menu_ptrace=(Button)findViewById(R.id.holdtrans_menu_ptrace);
        menu_calendar=(Button)findViewById(R.id.holdtrans_menu_calendar);
        menu_media=(Button)findViewById(R.id.holdtrans_menu_media);

        // All drawer buttons share one listener, which dispatches on the view tag instead of the
        // view id.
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

        // Reads the same "UserLogin" preferences again to greet the user and to set role-based
        // menu visibility.
        prefs=getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
        menu_title.setText("Hello,"+prefs.getString("User",null));
        // Role flags are applied in order: admin, then employee, then guest. Later blocks override
        // earlier ones, so a user flagged both admin and employee loses manage user, publish
        // message and packet trace but keeps hold and release.
        if (prefs.getString("IsAdmin",null)!=null && prefs.getString("IsAdmin",null).equalsIgnoreCase("1")){
            menu_holdtrans.setVisibility(View.VISIBLE);
            menu_reltrans.setVisibility(View.VISIBLE);
            menu_publishmsg.setVisibility(View.VISIBLE);
            menu_manageuser.setVisibility(View.VISIBLE);
            menu_ptrace.setVisibility(View.VISIBLE);
        }
        if (prefs.getString("IsEmp",null)!=null && prefs.getString("IsEmp",null).equalsIgnoreCase("1")){
            menu_manageuser.setVisibility(View.GONE);
            menu_holdtrans.setVisibility(View.VISIBLE);
            menu_reltrans.setVisibility(View.VISIBLE);
            menu_publishmsg.setVisibility(View.GONE);
            menu_ptrace.setVisibility(View.GONE);
        }
        // Guest mode hides every account-specific entry and replaces the greeting, whatever the
        // earlier flags set.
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
    }

    /**
     * Parses the tapped view's tag as an integer and opens the screen for that number. Numbers 1
     * to 22 are handled and any other number does nothing. A missing or non-numeric tag throws
     * instead of being ignored.
     */
    View.OnClickListener menuListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (Integer.parseInt(v.getTag().toString().trim())) {
                case 1:
                    Intent home=new Intent(CONTEXT,HomeActivity.class);
                    startActivity(home);
                    break;
                case 2:
                    Intent single=new Intent(CONTEXT,SingleSearchActivity.class);
                    startActivity(single);
                    break;
                case 3:
                    Intent pair=new Intent(CONTEXT,PairSearchActivity.class);
                    // Only the pair search screen is started with FLAG_ACTIVITY_NEW_TASK.
                    pair.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(pair);
                    break;
                case 4:
                    Intent quick=new Intent(CONTEXT,QuickActivity.class);
                    startActivity(quick);
                    break;
                case 5:
                    Intent cart=new Intent(CONTEXT,MyCartActivity.class);
                    startActivity(cart);
                    break;
                case 6:
                    Intent orderh=new Intent(CONTEXT,OrderHistoryActivity.class);
                    startActivity(orderh);
                    break;
                case 7:
                    Intent revise=new Intent(CONTEXT,RevisedPriceActivity.class);
                    startActivity(revise);
                    break;
                case 8:
                    Intent reCent=new Intent(CONTEXT,RecentSearchActivity.class);
                    startActivity(reCent);
                    break;
                case 9:
                    Intent trade=new Intent(CONTEXT,TradeShowActivity.class);
                    startActivity(trade);
                    break;
                case 10:
                    Intent about=new Intent(CONTEXT,AboutUsActivity.class);
                    startActivity(about);
                    break;
                case 11:
                    Intent contact=new Intent(CONTEXT,ContactusActivity.class);
                    startActivity(contact);
                    break;
                case 12:
                    // Logout asks for confirmation. "No" has no listener and only closes the
                    // dialog, while "Yes" runs YesListener.
                    AlertDialog.Builder alert=new AlertDialog.Builder(CONTEXT);
                    alert.setTitle("Shairu Gems");
                    alert.setMessage("Are you sure to Logout ?");
                    alert.setNegativeButton("No",null);
                    alert.setPositiveButton("Yes",YesListener);
                    alert.create().show();
                    break;
                case 13:
                    // Choosing this screen from its own menu starts a new instance of it on top.
                    Intent hold=new Intent(CONTEXT,HoldTransactionActivity.class);
                    startActivity(hold);
                    break;
                case 14:
                    Intent release=new Intent(CONTEXT,ReleaseTransactionActivity.class);
                    startActivity(release);
                    break;
                case 15:
                    Intent publish=new Intent(CONTEXT,PublishMessageActivity.class);
                    startActivity(publish);
                    break;
                case 16:
                    Intent intent=new Intent(CONTEXT, ManageUserActivity.class);
                    startActivity(intent);
                    break;
                case 17:
                    Intent profile=new Intent(CONTEXT, ManageProfile.class);
                    startActivity(profile);
                    break;
                case 18:
                    Intent password=new Intent(CONTEXT,ManagePassword.class);
                    startActivity(password);
                    break;
                case 19:
                    Intent upcoming=new Intent(CONTEXT,UpcomingStone.class);
                    startActivity(upcoming);
                    break;
                case 20:
                    Intent ptrace=new Intent(CONTEXT,PacketTrace.class);
                    startActivity(ptrace);
                    break;
                case 21:
                    Intent calendar=new Intent(CONTEXT, CalendarActivity.class);
                    startActivity(calendar);
                    break;
                case 22:
                    Intent media=new Intent(CONTEXT,MediaActivity.class);
                    startActivity(media);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Confirmed logout. It removes the same three keys as the session-error branches and opens
     * LoginActivity with CLEAR_TOP.
     */
    DialogInterface.OnClickListener YesListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(CONTEXT,LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            SharedPreferences.Editor editor = getSharedPreferences("UserLogin", Context.MODE_PRIVATE).edit();
            editor.remove("TokenID");
            editor.remove("User");
            editor.remove("IsAdmin");
            editor.commit();
            startActivity(intent);
        }
    };

    /**
     * Passes any non-empty text, including text made only of spaces. On failure it marks the
     * reference field with an error message.
     */
    Boolean checkRefNo(String refno){
        if (refno.length()==0){
            ref_no.setError("Reference No is Required");
            return false;
        }
        return true;
    }

    /**
     * Checks the reference first, then the customer, and reports only the first failure: a field
     * error for the reference or a modal alert for the customer.
     */
    Boolean validate(){
        if (ref_no.getText().toString().length()==0){
            ref_no.setError("Reference No is Required");
            return false;
        }
        if (cust_name.getText().toString().length()==0){
            AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
            LayoutInflater adbInflater = LayoutInflater.from(CONTEXT);
            View dialogLayout = adbInflater.inflate(R.layout.simplealert, null);
            final TextView messageView = (TextView) dialogLayout.findViewById(R.id.alert_message);
            final Button okButton = (Button) dialogLayout.findViewById(R.id.alert_ok);
            messageView.setText("Please Select Customer Name");
            final AlertDialog alert = builder.create();
            alert.setCancelable(false);
            alert.setView(dialogLayout, 10, 10, 10, 10);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });
            alert.show();
            return false;
        }
        return true;
    }

    /**
     * Back presses are swallowed, so the user leaves this screen only through the drawer menu or a
     * login redirect.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * True when the active network reports a connection. It says nothing about whether the server
     * can be reached, so requests can still time out.
     */
    public Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Loads the party names for the customer picker. doInBackground appends the trimmed text of
     * every sPartyName element to partylist and keeps any Error nodes in er. onPostExecute then
     * reports failures or ends the session.
     */
    class longOperation extends AsyncTask<Void, Void,String> {
        NodeList er;
        /**
         * Created together with the task on the UI thread in onCreate, before any background work
         * starts.
         */
        ProgressDialog pdLoading = new ProgressDialog(CONTEXT);
        @Override
        protected String doInBackground(Void... voids) {
            CallSoap cs = new CallSoap();
            // Without a stored token, no request is made and "SUCCESS" is returned with partylist
            // still empty.
            if (prefs.getString("TokenID", null) != null) {
                String token = prefs.getString("TokenID", null);
                try {
                    InputStream result = cs.GetPartyList(token);
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    dbf.setIgnoringElementContentWhitespace(true);
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(result);
                    doc.getDocumentElement().normalize();
                    er = doc.getElementsByTagName("Error");
                    NodeList nList = doc.getElementsByTagName("sPartyName");
                    // Names are appended without de-duplication, in document order, which is the
                    // order the picker lists them.
                    if (nList != null && nList.getLength() != 0) {
                        for (int m = 0; m < nList.getLength(); m++) {
                            Node record = nList.item(m);
                            partylist.add(record.getTextContent().trim());
                        }
                    }
                } catch (SocketTimeoutException e) {
                    return "RequestTimeout";
                } catch (ConnectTimeoutException ex) {
                    return "ConnectionTimeOut";
                } catch (Exception ex) {
                    return "error";
                }
            }
            return "SUCCESS";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setTitle("Shairu Gems");
            pdLoading.setMessage("Please Wait...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        /**
         * The progress dialog is dismissed before any branch. On "SUCCESS" with no Error elements
         * nothing else changes on screen, and the filled partylist is used only when the customer
         * field is tapped.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pdLoading.dismiss();
            if (result.equals("RequestTimeout")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
                LayoutInflater adbInflater = LayoutInflater.from(CONTEXT);
                View dialogLayout = adbInflater.inflate(R.layout.simplealert, null);
                final TextView messageView = (TextView) dialogLayout.findViewById(R.id.alert_message);
                final Button okButton = (Button) dialogLayout.findViewById(R.id.alert_ok);
                messageView.setText("Request Timeout.\nPlease Try Again Later.");
                final AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.setView(dialogLayout, 10, 10, 10, 10);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                alert.show();
            }
            else if (result.equalsIgnoreCase("ConnectionTimeOut")) {
                pdLoading.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
                LayoutInflater adbInflater = LayoutInflater.from(CONTEXT);
                View dialogLayout = adbInflater.inflate(R.layout.simplealert, null);
                final TextView messageView = (TextView) dialogLayout.findViewById(R.id.alert_message);
                final Button okButton = (Button) dialogLayout.findViewById(R.id.alert_ok);
                messageView.setText("Could Not Connect To Server.\nPlease Try Again Later.");
                final AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.setView(dialogLayout, 10, 10, 10, 10);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                alert.show();
            }
            else if(er!=null && er.getLength()!=0){
                pdLoading.dismiss();
                Intent intent = new Intent(CONTEXT, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SharedPreferences.Editor editor = getSharedPreferences("UserLogin", Context.MODE_PRIVATE).edit();
                editor.remove("TokenID");
                editor.remove("User");
                editor.remove("IsAdmin");
                editor.commit();
                startActivity(intent);
            }
        }
    }
}
