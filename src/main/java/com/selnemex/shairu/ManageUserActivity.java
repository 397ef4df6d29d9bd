/*
 * Shows a paged, filterable list of users fetched from a SOAP service, on a screen with a sliding
 * navigation drawer. onCreate wires up the drawer, role-based menu visibility, the filter dialog
 * and the list's scroll listener, then starts longOperation to load page 1 with no filters. Every
 * request goes through CallSoap.GetUserList with the shared filter fields, page, assistby and
 * token. Each XML reply is flattened into one map per Table element in alist, and successful rows
 * are appended to item_list, which backs ManageuserAdapter. Applying a filter resets the page and
 * both lists, and reaching the end of the list calls additems for the next page until item_list
 * holds totalRecords rows. Authorisation errors clear the stored login and open LoginActivity.
 */
package com.selnemex.shairu;

import android.annotation.SuppressLint;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import org.w3c.dom.NodeList;

/**
 * All list and filter state lives in fields of this activity. The onCreate filter task,
 * longOperation and additems all read those fields. Each doInBackground appends to alist on a
 * worker thread, while each onPostExecute copies rows into item_list and updates totalRecords on
 * the main thread.
 */
public class ManageUserActivity extends Activity {

    /**
     * The activity itself, used as the Context for every dialog, intent, toast and the adapter, so
     * all of them belong to this activity's window.
     */
    Context CONTEXT = this;
    MyLayout contentLayout;
    /**
     * 0 means the drawer is closed and the content sits at x=0. 1 means it is open and the content
     * is shifted right by the drawer's width. The touch listener only handles drags while this is
     * 1, and each change is passed on through MyLayout.setA.
     */
    int drawerState = 0;
    private SlidingDrawer slider;
    private ListView user_list;
    private TextView menu_title, total;
    private Button menu_home, menu_stoneSearch, menu_pairSearch, menu_quick, menu_cart, menu_orderh, menu_revise, menu_recent, menu_trade, menu_about, menu_contact, menu_logout, menu_holdtrans, menu_reltrans, menu_upcoming, menu_ptrace;
    private Button menu_publishmsg, menu_manageuser, menu_managepass, menu_manageprofile, menu_calendar, menu_media;
    private SharedPreferences prefs;
    /**
     * Filter state reused by every GetUserList call. searchType and val hold the chosen criterion
     * and the typed text, utype and ustatus hold the picked labels, and userTypeCode and
     * userStatusCode hold the codes actually sent. onCreate sets username to the stored user, and
     * it only differs from that when filtering by "User Name".
     */
    String fullname = "", username = "", companyname = "", countryname = "", searchType = "", val = "", utype = "", userTypeCode = "", ustatus = "", userStatusCode = "";
    /**
     * The page number is kept as a String because it is passed straight to GetUserList. onScroll
     * increments it by parsing and reformatting it, so "1" becomes "2", and applying a filter
     * resets it to "1".
     */
    String page = "1";
    /**
     * Choices for the three picker dialogs, shown in insertion order. The check handler compares
     * the picked labels in utype_list and active_list by text to build the request codes, so
     * renaming an entry also needs the matching change there.
     */
    ArrayList<String> cat_list = new ArrayList<String>();
    ArrayList<String> utype_list = new ArrayList<String>();
    ArrayList<String> active_list = new ArrayList<String>();
    /**
     * Rows parsed from the latest response. additems and the check handler clear it before each
     * request. longOperation appends without clearing; it runs once from onCreate, while this list
     * is still empty.
     */
    private ArrayList<HashMap<String, String>> alist = new ArrayList<HashMap<String, String>>();
    /**
     * Rows accumulated across all loaded pages and the adapter's backing list, so each change to
     * it is followed by notifyDataSetChanged. Comparing its size with totalRecords decides whether
     * another page may be requested.
     */
    private ArrayList<HashMap<String, String>> item_list = new ArrayList<HashMap<String, String>>();
    /**
     * Set while a next-page load is running, or once every record is loaded, so onScroll starts no
     * further additems. It is reset to false by the check handler and after a successful additems.
     */
    Boolean flag_loading = false;
    /**
     * error holds the text of the first Error element seen by longOperation or the filter task.
     * token is the stored TokenID sent with every request. assistby is the employee's UserID when
     * IsEmp is "1", and empty otherwise.
     */
    String error, token, assistby = "";
    /**
     * Built once in onCreate over item_list; the list is changed in place and never replaced.
     */
    private ManageuserAdapter userAdapter;
    /**
     * Total row count reported by the server in the iTotalRec field of the first row of a
     * response. It is kept as text and parsed with Integer.parseInt at each comparison, and set to
     * "0" when a load finds no rows.
     */
    private String totalRecords;

    @SuppressLint({"CutPasteId", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_user);

        // Allows every operation on the main thread, including network access, on SDK levels above
        // 9.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Installed as the process-wide default handler. Any exception left uncaught on a thread
        // without its own handler has its stack trace written into a string. That string is sent
        // with the message and stored user name through CallSoap.SendErrorMail, on the crashing
        // thread, and the process is then killed. Every new onCreate of this activity installs a
        // fresh handler in place of the previous one.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(final Thread thread, Throwable e) {

                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                String stacktrace = writer.toString();
                printWriter.close();
                CallSoap.SendErrorMail(CONTEXT, e.getMessage(), stacktrace, getApplicationContext().getSharedPreferences("UserLogin", Context.MODE_PRIVATE).getString("User", ""));
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        contentLayout = findViewById(R.id.manageuser_layout);
        // Reports the initial closed state (0) before any touch or click can change it.
        MyLayout.setA(drawerState);
        slider = findViewById(R.id.manageuser_navigation);
        final ImageButton menu_button = findViewById(R.id.manageuser_menu_button);
        prefs = getApplicationContext().getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
        user_list = findViewById(R.id.manageuser_list);
        total = findViewById(R.id.manageuser_totalcount);
        final ImageButton filter = findViewById(R.id.manageuser_filter);

        // Toggles the drawer and moves the content by the same amount, so the content slides right
        // by the drawer's width when opening and back to 0 when closing. drawerState and
        // MyLayout.setA are updated in both branches so the touch listener sees the new state.
        menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (slider.isOpened()) {
                    slider.close();
                    drawerState = 0;
                    contentLayout.setX(0);
                    MyLayout.setA(drawerState);
                } else {
                    slider.open();
                    drawerState = 1;
                    contentLayout.setX(slider.getWidth());
                    MyLayout.setA(drawerState);
                }

            }
        });

        // Lets the user drag the shifted content back while the drawer is open. When the drawer is
        // closed it returns false, so touches reach the content's own children.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {

            private float startX;
            private float endX;
            float dx, xpos;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (drawerState == 1) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // dx is the gap between the view's left edge and the finger, so rawX +
                            // dx is where the left edge must go for the finger to stay on the same
                            // point. xpos stores the open position, which is the upper bound of
                            // the drag.
                            dx = v.getX() - event.getRawX();
                            startX = event.getRawX();
                            xpos = contentLayout.getX();
                            return true;

                        case MotionEvent.ACTION_MOVE:
                            // Moves only while the new left edge stays between 0 and the open
                            // position. Moves past either bound are consumed but leave the view
                            // where it is.
                            if ((event.getRawX() + dx) <= xpos && (event.getRawX() + dx) >= 0) {
                                v.setX(event.getRawX() + dx);
                            } else
                                return true;
                            return true;

                        case MotionEvent.ACTION_UP:
                            endX = event.getRawX();

                            // a tap closes the drawer, a drag snaps it to the nearer side
                            if ((Math.abs(startX - endX)) < 5) {
                                slider.close();
                                contentLayout.setX(0);
                                drawerState = 0;
                                MyLayout.setA(drawerState);
                            } else if ((event.getRawX() + dx) < (xpos / 2)) {
                                slider.close();
                                contentLayout.setX(0);
                                drawerState = 0;
                                MyLayout.setA(drawerState);
                            } else {
                                slider.open();
                                contentLayout.setX(xpos);
                                drawerState = 1;
                                MyLayout.setA(drawerState);
                            }
                            break;
                        default:
                            return false;
                    }
                } else {
                    return false;
                }

                // Reached only after ACTION_UP; the drawer has already been snapped, and the event
                // is reported as not consumed.
                return false;
            }

        });

        menu_title = findViewById(R.id.manageuser_user);
        menu_home = findViewById(R.id.manageuser_menu_home);
        menu_stoneSearch = findViewById(R.id.manageuser_menu_ss);
        menu_pairSearch = findViewById(R.id.manageuser_menu_ps);
        menu_quick = findViewById(R.id.manageuser_menu_qs);
        menu_cart = findViewById(R.id.manageuser_menu_mycart);
        menu_orderh = findViewById(R.id.manageuser_menu_ohistory);
        menu_revise = findViewById(R.id.manageuser_menu_rp);
        menu_recent = findViewById(R.id.manageuser_menu_rs);
        menu_trade = findViewById(R.id.manageuser_menu_tradeshow);
        menu_about = findViewById(R.id.manageuser_menu_atg);
        menu_contact = findViewById(R.id.manageuser_menu_contact);
        menu_logout = findViewById(R.id.manageuser_menu_logout);
        menu_holdtrans = findViewById(R.id.manageuser_menu_holdtrans);
        menu_reltrans = findViewById(R.id.manageuser_menu_reltrans);
        menu_publishmsg = findViewById(R.id.manageuser_menu_publushmsg);
        menu_manageuser = findViewById(R.id.manageuser_menu_manageuser);
        menu_managepass = findViewById(R.id.manageuser_menu_managepass);
        menu_manageprofile = findViewById(R.id.manageuser_menu_manageprofile);
        menu_upcoming = findViewById(R.id.manageuser_menu_upcoming);
        menu_ptrace = findViewById(R.id.manageuser_menu_ptrace);
        menu_calendar = findViewById(R.id.manageuser_menu_calendar);
        menu_media = findViewById(R.id.manageuser_menu_media);


        // Every menu button shares menuListener, which picks its destination from the button's tag
        // rather than its id.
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

        prefs = getApplicationContext().getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
        // May be null when no token is stored; it is passed to GetUserList as it is.
        token = prefs.getString("TokenID", null);
        username = prefs.getString("User", "");
        // An IsAdmin value of "1" reveals five admin items. The employee and guest checks run
        // after this one and can hide items again, so the order of these three blocks decides the
        // final menu.
        if (prefs.getString("IsAdmin", null) != null && prefs.getString("IsAdmin", null).equalsIgnoreCase("1")) {
            menu_holdtrans.setVisibility(View.VISIBLE);
            menu_reltrans.setVisibility(View.VISIBLE);
            menu_publishmsg.setVisibility(View.VISIBLE);
            menu_manageuser.setVisibility(View.VISIBLE);
            menu_ptrace.setVisibility(View.VISIBLE);
        }

        // Employees send their UserID as assistby with every request and keep the hold and release
        // items, but lose manage user, publish message and packet trace even if the admin block
        // showed them.
        if (prefs.getString("IsEmp", null) != null && prefs.getString("IsEmp", null).equalsIgnoreCase("1")) {
            assistby = prefs.getString("UserID", "");
            menu_manageuser.setVisibility(View.GONE);
            menu_holdtrans.setVisibility(View.VISIBLE);
            menu_reltrans.setVisibility(View.VISIBLE);
            menu_publishmsg.setVisibility(View.GONE);
            menu_ptrace.setVisibility(View.GONE);
        }

        // Guests lose nine items, including cart, order history and the account pages, and are
        // greeted as Guest. Other users are greeted with their stored user name.
        if (prefs.getString("IsGuest", null) != null && prefs.getString("IsGuest", null).equalsIgnoreCase("1")) {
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
        } else {
            menu_title.setText("Hello," + prefs.getString("User", null));
        }

        userAdapter = new ManageuserAdapter(CONTEXT, item_list);
        user_list.setAdapter(userAdapter);

        user_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // load the next page once the end of the list is reached
                final int lastItem = firstVisibleItem + visibleItemCount;
                // With 20 rows loaded and totalRecords "45", scrolling until firstVisibleItem 12
                // plus 8 visible items equals 20 passes every check. page then goes from "1" to
                // "2" and additems runs. The totalItemCount check skips the empty list, before
                // totalRecords has been set.
                if (lastItem == totalItemCount) {
                    if (totalItemCount != 0) {
                        if (item_list.size() < Integer.parseInt(totalRecords)) {
                            if (!flag_loading) {
                                flag_loading = true;
                                page = String.valueOf(Integer.parseInt(page) + 1);
                                additems();
                            }
                        } else {
                            // Once all records are present the flag stays set, so later scrolls
                            // skip loading until a new filter resets it.
                            flag_loading = true;
                        }
                    }

                }
            }
        });

        // "Select" in the type and criterion pickers clears the choice. The status picker has no
        // such entry, and "All" is how its filter is removed.
        utype_list.add("Select");
        utype_list.add("Admin");
        utype_list.add("Employee");
        utype_list.add("Registered");

        active_list.add("All");
        active_list.add("Active");
        active_list.add("Inactive");
        active_list.add("Suspended");

        cat_list.add("Select");
        cat_list.add("Name");
        cat_list.add("User Name");
        cat_list.add("Company Name");
        cat_list.add("Country");

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Filter dialog, built anew on each tap and prefilled from the last applied
                // values. Nothing changes the list until check is pressed; cancel and clear only
                // affect this dialog.
                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CONTEXT, R.style.NewDialog);
                View view = LayoutInflater.from(CONTEXT).inflate(R.layout.filtercriteriaalert, null);
                final TextView type = view.findViewById(R.id.SelectionType);
                final EditText edit = view.findViewById(R.id.EditValue);
                final TextView value = view.findViewById(R.id.SelectedValue);
                final TextView usertype = view.findViewById(R.id.month);
                final TextView userstatus = view.findViewById(R.id.year);

                Button cancel = view.findViewById(R.id.filter_cancel);
                Button check = view.findViewById(R.id.filter_check);
                Button clear = view.findViewById(R.id.filter_clear);

                final android.app.AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.setView(view);
                // Only the free-text field is used for the criterion value. The value view stays
                // hidden, though the criterion picker still clears it on "Select".
                value.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
                type.setText(searchType);
                edit.setText(val);
                usertype.setHint("User Type");
                userstatus.setHint("Active");

                usertype.setText(utype);
                userstatus.setText(ustatus);


                // Opens a single-choice list of search criteria in its own small dialog. Picking
                // an entry closes that dialog and updates the filter dialog's fields.
                type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CONTEXT);
                        LinearLayout lila = new LinearLayout(CONTEXT);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lila.setLayoutParams(params);
                        final ListView list = new ListView(CONTEXT);
                        list.setLayoutParams(params);
                        list.setFitsSystemWindows(true);
                        list.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_single_choice, cat_list));
                        lila.addView(list);
                        final android.app.AlertDialog mydialog = builder.create();
                        mydialog.setView(lila, 0, 5, 0, 5);
                        mydialog.show();

                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                mydialog.dismiss();
                                // "Select" clears the criterion. Any other entry becomes the
                                // criterion and the text field's hint, and empties the typed value
                                // so text meant for another criterion is not reused.
                                if (list.getItemAtPosition(position).toString().equalsIgnoreCase("Select")) {
                                    type.setText(null);
                                    value.setTag(null);
                                    value.setText(null);
                                } else {
                                    type.setText(list.getItemAtPosition(position).toString());
                                    edit.setHint(list.getItemAtPosition(position).toString());
                                    edit.setText(null);
                                }
                            }
                        });
                    }
                });

                // Picker for the user type. "Select" empties the field, which the check handler
                // turns into an empty type code.
                usertype.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CONTEXT);
                        LinearLayout llla = new LinearLayout(CONTEXT);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        llla.setLayoutParams(params);
                        final ListView list = new ListView(CONTEXT);
                        list.setLayoutParams(params);
                        list.setFitsSystemWindows(true);
                        list.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_single_choice, utype_list));
                        llla.addView(list);
                        final android.app.AlertDialog mydiaog = builder.create();
                        mydiaog.setView(llla, 0, 5, 0, 5);
                        mydiaog.show();

                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                mydiaog.dismiss();
                                if (list.getItemAtPosition(position).toString().equalsIgnoreCase("Select")) {
                                    usertype.setText(null);
                                } else {
                                    usertype.setText(list.getItemAtPosition(position).toString());
                                }
                            }
                        });
                    }
                });

                // Picker for the account status. The picked label is copied as it is, and "All"
                // later maps to an empty status code.
                userstatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        android.app.AlertDialog.Builder builderr = new android.app.AlertDialog.Builder(CONTEXT);
                        LinearLayout lnly = new LinearLayout(CONTEXT);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lnly.setLayoutParams(params);
                        final ListView listt = new ListView(CONTEXT);
                        listt.setLayoutParams(params);
                        listt.setFitsSystemWindows(true);
                        listt.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_single_choice, active_list));
                        lnly.addView(listt);
                        final android.app.AlertDialog mydiaogg = builderr.create();
                        mydiaogg.setView(lnly, 0, 5, 0, 5);
                        mydiaogg.show();

                        listt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                mydiaogg.dismiss();
                                userstatus.setText(listt.getItemAtPosition(position).toString());
                            }
                        });
                    }
                });

                check.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("StaticFieldLeak")
                    @Override
                    public void onClick(View v) {
                        // Resets paging so the new filter starts at page 1, and clears the loading
                        // flag so onScroll can fetch further pages again.
                        page = "1";
                        flag_loading = false;
                        searchType = type.getText().toString();
                        val = edit.getText().toString();
                        utype = usertype.getText().toString();
                        ustatus = userstatus.getText().toString();

                        // Maps the type label to its request code: Admin is "1", Employee "2",
                        // Registered "3". An empty field sends "".
                        if (utype.length() > 0) {
                            if (utype.equalsIgnoreCase("Admin")) {
                                userTypeCode = "1";
                            } else if (utype.equalsIgnoreCase("Employee")) {
                                userTypeCode = "2";
                            } else if (utype.equalsIgnoreCase("Registered")) {
                                userTypeCode = "3";
                            }
                        } else {
                            userTypeCode = "";
                        }

                        // Active becomes "A" and Inactive "I". Any other non-empty label, which
                        // from active_list can only be Suspended, becomes "S". "All" or an empty
                        // field sends "".
                        if (ustatus.length() > 0) {
                            if (ustatus.equalsIgnoreCase("All")) {
                                userStatusCode = "";
                            } else if (ustatus.equalsIgnoreCase("Active")) {
                                userStatusCode = "A";
                            } else if (ustatus.equalsIgnoreCase("Inactive")) {
                                userStatusCode = "I";
                            } else {
                                userStatusCode = "S";
                            }
                        } else {
                            userStatusCode = "";
                        }

                        // Both lists are emptied and the adapter is refreshed before the request,
                        // so the new results replace the old ones instead of being appended.
                        alist.clear();
                        item_list.clear();
                        userAdapter.notifyDataSetChanged();

                        // Sets exactly one search field from the typed text and empties the
                        // others. username falls back to the stored user except when filtering by
                        // "User Name". For example, criterion "Company Name" with text "abc" sends
                        // companyname "abc", the stored user name, and empty fullname and
                        // countryname. With no criterion, only the stored user name is sent.
                        if (searchType != null && searchType.length() > 0) {
                            if (searchType.equalsIgnoreCase("User Name")) {
                                username = val;
                                fullname = "";
                                companyname = "";
                                countryname = "";
                            } else if (searchType.equalsIgnoreCase("Name")) {
                                username = prefs.getString("User", "");
                                fullname = val;
                                companyname = "";
                                countryname = "";
                            } else if (searchType.equalsIgnoreCase("Company Name")) {
                                username = prefs.getString("User", "");
                                fullname = "";
                                companyname = val;
                                countryname = "";
                            } else if (searchType.equalsIgnoreCase("Country")) {
                                username = prefs.getString("User", "");
                                fullname = "";
                                companyname = "";
                                countryname = val;
                            }
                        } else {
                            username = prefs.getString("User", "");
                            fullname = "";
                            companyname = "";
                            countryname = "";
                        }

                        // One-off task for the filter request. Its progress dialog is created with
                        // the task and shown in onPreExecute, and every branch of onPostExecute
                        // dismisses it.
                        AsyncTask<Void, Void, String> async = new AsyncTask<Void, Void, String>() {
                            ProgressDialog pd = new ProgressDialog(CONTEXT);

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();

                                pd.setTitle("Example Jewellers");
                                pd.setMessage("Please Wait...");
                                pd.setCancelable(false);
                                pd.show();
                            }

                            @Override
                            protected String doInBackground(Void... voids) {
                                try {
                                    CallSoap soap = new CallSoap();
                                    // Runs on a worker thread and reads the filter fields as they
                                    // are when the task executes, which is after the check handler
                                    // has finished setting them.
                                    InputStream inputStream = soap.GetUserList(companyname, username, countryname, fullname, userTypeCode, userStatusCode, page, assistby, token);
                                    DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                                    builderFactory.setIgnoringElementContentWhitespace(true);
                                    DocumentBuilder builder = builderFactory.newDocumentBuilder();

                                    Document doc = builder.parse(inputStream);
                                    doc.getDocumentElement().normalize();

                                    // Keeps the text of the first Error element only;
                                    // onPostExecute compares it with Unauthorised.
                                    if (doc.getElementsByTagName("Error") != null && doc.getElementsByTagName("Error").getLength() > 0) {
                                        error = doc.getElementsByTagName("Error").item(0).getTextContent();
                                    }

                                    // Flattens each Table element into a map from child element
                                    // name to trimmed text. Nodes named "#text" are the text
                                    // between elements and are skipped, so a row such as
                                    // <Table><iTotalRec>45</iTotalRec></Table> becomes
                                    // {iTotalRec=45}.
                                    NodeList nodeList = doc.getElementsByTagName("Table");
                                    if (nodeList != null) {
                                        for (int i = 0; i < nodeList.getLength(); i++) {
                                            HashMap<String, String> map = new HashMap<String, String>();
                                            NodeList tempList = nodeList.item(i).getChildNodes();
                                            for (int j = 0; j < tempList.getLength(); j++) {
                                                if (!"#text".equals(tempList.item(j).getNodeName())) {
                                                    map.put(tempList.item(j).getNodeName().trim(), tempList.item(j).getTextContent().trim());
                                                }
                                            }
                                            alist.add(map);
                                        }
                                    }
                                } catch (SocketTimeoutException e) {
                                    // Socket and connect timeouts return markers that
                                    // onPostExecute turns into alerts. Any other exception falls
                                    // through to an empty result, which then reaches the row
                                    // checks with whatever alist holds.
                                    return "RequestTimeout";
                                } catch (ConnectTimeoutException e) {
                                    return "ConnectionTimeOut";
                                } catch (Exception e) {
                                }
                                return "";
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                super.onPostExecute(result);

                                // Branches are checked in order: request timeout, connection
                                // timeout, Unauthorised error, rows found, and otherwise "No
                                // Records Found".
                                if (result.equals("RequestTimeout")) {


                                    pd.dismiss();
                                    final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CONTEXT);
                                    View view = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
                                    TextView message = view.findViewById(R.id.alert_message);
                                    Button ok = view.findViewById(R.id.alert_ok);

                                    message.setText("Request Timeout.\n" +
                                            "Please Try Again Later.");
                                    final android.app.AlertDialog alert = builder.create();
                                    alert.setCancelable(false);
                                    alert.setView(view, 10, 10, 10, 10);

                                    ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alert.dismiss();
                                        }
                                    });

                                    alert.show();
                                } else if (result.equalsIgnoreCase("ConnectionTimeOut")) {


                                    pd.dismiss();
                                    final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CONTEXT);
                                    View view = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
                                    TextView message = (TextView) view.findViewById(R.id.alert_message);
                                    Button ok = (Button) view.findViewById(R.id.alert_ok);

                                    message.setText("Could Not Connect To Server.\n" +
                                            "Please Try Again Later.");
                                    final android.app.AlertDialog alert = builder.create();
                                    alert.setCancelable(false);
                                    alert.setView(view, 10, 10, 10, 10);

                                    ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alert.dismiss();
                                        }
                                    });

                                    alert.show();
                                } else if (error != null && error.equalsIgnoreCase("Unauthorised")) {
                                    // Removes the token, user name and admin flag, then opens
                                    // LoginActivity with FLAG_ACTIVITY_CLEAR_TOP.
                                    pd.dismiss();
                                    Intent i = new Intent(CONTEXT, LoginActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    SharedPreferences prefs = getSharedPreferences("UserLogin", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.remove("TokenID");
                                    editor.remove("User");
                                    editor.remove("IsAdmin");
                                    editor.commit();
                                    startActivity(i);
                                } else if (alist.size() != 0) {

                                    // Appends the parsed rows to item_list. The count reads, for
                                    // example, "Total 20 out of 45", using iTotalRec from the
                                    // first row.
                                    for (int i = 0; i < alist.size(); i++) {
                                        HashMap<String, String> map1 = new HashMap<>();
                                        map1 = alist.get(i);
                                        item_list.add(map1);
                                    }
                                    totalRecords = alist.get(0).get("iTotalRec");
                                    total.setText("Total " + item_list.size() + " out of " + alist.get(0).get("iTotalRec"));
                                    total.setVisibility(View.VISIBLE);

                                    userAdapter.notifyDataSetChanged();
                                    pd.dismiss();
                                } else {
                                    // Also reached when parsing failed with an exception other
                                    // than a timeout, because those return "". Setting
                                    // totalRecords to "0" keeps later parsing in onScroll from
                                    // failing.
                                    pd.dismiss();
                                    totalRecords = "0";
                                    total.setVisibility(View.GONE);
                                    final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CONTEXT);
                                    View view = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
                                    TextView message = (TextView) view.findViewById(R.id.alert_message);
                                    Button ok = (Button) view.findViewById(R.id.alert_ok);

                                    message.setText("No Records Found");
                                    final android.app.AlertDialog alert = builder.create();
                                    alert.setCancelable(false);
                                    alert.setView(view, 10, 10, 10, 10);

                                    ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alert.dismiss();
                                        }
                                    });

                                    alert.show();
                                }
                            }
                        };

                        // Closes the filter dialog before the task starts, so only the progress
                        // dialog is visible during the request.
                        alert.dismiss();
                        async.execute();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog without changing the applied filter; the edited fields
                        // are dropped.
                        alert.dismiss();
                    }
                });

                clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empties the dialog's fields only. The applied filter stays in effect
                        // until check is pressed.
                        type.setText(null);
                        edit.setText(null);
                        usertype.setText(null);
                        userstatus.setText(null);
                    }
                });
                alert.show();
            }
        });

        // The first load runs only when a network is connected; otherwise a toast appears and the
        // list stays empty until a filter is applied.
        if (isNetworkAvailable()) {
            new longOperation().execute();
        } else {
            Toast.makeText(CONTEXT, "Internet is not available", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Loads the first page when the screen opens. With the fields still at their starting values,
     * it requests page "1" with empty name, company, country, type and status filters.
     */
    class longOperation extends AsyncTask<Void, Void, String> {

        /**
         * Created together with the task in onCreate and shown in onPreExecute.
         */
        ProgressDialog pd = new ProgressDialog(CONTEXT);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd.setTitle("Example Jewellers");
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                CallSoap soap = new CallSoap();
                // Uses the stored user name directly rather than the username field.
                InputStream inputStream = soap.GetUserList(companyname, prefs.getString("User", ""), countryname, fullname, userTypeCode, userStatusCode, page, assistby, token);
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                builderFactory.setIgnoringElementContentWhitespace(true);
                DocumentBuilder builder = builderFactory.newDocumentBuilder();

                Document doc = builder.parse(inputStream);
                doc.getDocumentElement().normalize();


                if (doc.getElementsByTagName("Error") != null && doc.getElementsByTagName("Error").getLength() > 0) {
                    error = doc.getElementsByTagName("Error").item(0).getTextContent();
                }

                NodeList nodeList = doc.getElementsByTagName("Table");
                if (nodeList != null) {
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        NodeList tempList = nodeList.item(i).getChildNodes();
                        for (int j = 0; j < tempList.getLength(); j++) {
                            if (!"#text".equals(tempList.item(j).getNodeName())) {
                                map.put(tempList.item(j).getNodeName().trim(), tempList.item(j).getTextContent().trim());
                            }
                        }
                        alist.add(map);
                    }
                }
            } catch (SocketTimeoutException e) {
                return "RequestTimeout";
            } catch (ConnectTimeoutException e) {
                return "ConnectionTimeOut";
            } catch (Exception e) {
            }
            return "";
        }

        /**
         * Same branch order and handling as the filter task, so a change to one usually needs the
         * same change in the other.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result.equals("RequestTimeout")) {

                pd.dismiss();
                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CONTEXT);
                View view = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
                TextView message = (TextView) view.findViewById(R.id.alert_message);
                Button ok = (Button) view.findViewById(R.id.alert_ok);

                message.setText("Request Timeout.\n" +
                        "Please Try Again Later.");
                final android.app.AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.setView(view, 10, 10, 10, 10);

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                alert.show();

            } else if (result.equalsIgnoreCase("ConnectionTimeOut")) {

                pd.dismiss();
                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CONTEXT);
                View view = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
                TextView message = (TextView) view.findViewById(R.id.alert_message);
                Button ok = (Button) view.findViewById(R.id.alert_ok);

                message.setText("Could Not Connect To Server.\n" +
                        "Please Try Again Later.");
                final android.app.AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.setView(view, 10, 10, 10, 10);

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                alert.show();
            } else if (error != null && error.equalsIgnoreCase("Unauthorised")) {
                // Removes the token, user name and admin flag, then opens LoginActivity with
                // FLAG_ACTIVITY_CLEAR_TOP.
                pd.dismiss();
                Intent i = new Intent(CONTEXT, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SharedPreferences prefs = getSharedPreferences("UserLogin", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("TokenID");
                editor.remove("User");
                editor.remove("IsAdmin");
                editor.commit();
                startActivity(i);
            } else if (alist.size() != 0) {

                for (int i = 0; i < alist.size(); i++) {
                    HashMap<String, String> map1 = new HashMap<>();
                    map1 = alist.get(i);
                    item_list.add(map1);
                }
                // Saves the server's total for onScroll, which compares it with item_list's size
                // to decide whether to request page 2.
                totalRecords = alist.get(0).get("iTotalRec");
                total.setText("Total " + item_list.size() + " out of " + alist.get(0).get("iTotalRec"));
                total.setVisibility(View.VISIBLE);

                userAdapter.notifyDataSetChanged();
                pd.dismiss();
            } else {
                pd.dismiss();
                // Zero records makes onScroll's size check fail, so no further pages are
                // requested.
                totalRecords = "0";
                total.setVisibility(View.GONE);
                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CONTEXT);
                View view = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
                TextView message = (TextView) view.findViewById(R.id.alert_message);
                Button ok = (Button) view.findViewById(R.id.alert_ok);

                message.setText("No Records Found");
                final android.app.AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.setView(view, 10, 10, 10, 10);

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                alert.show();
            }

        }
    }


    /**
     * Shared by every drawer menu button. Each button's tag is parsed as an integer and picks the
     * screen to open; a number with no case does nothing.
     */
    View.OnClickListener menuListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (Integer.parseInt(v.getTag().toString().trim())) {

                case 1:
                    Intent home = new Intent(CONTEXT, HomeActivity.class);
                    startActivity(home);
                    break;

                case 2:
                    Intent stone = new Intent(CONTEXT, SingleSearchActivity.class);
                    startActivity(stone);
                    break;

                case 3:
                    Intent pair = new Intent(CONTEXT, com.selnemex.shairu.PairSearchActivity.class);
                    // Only the pair search screen is started with FLAG_ACTIVITY_NEW_TASK.
                    pair.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(pair);
                    break;

                case 4:
                    Intent quick = new Intent(CONTEXT, QuickActivity.class);
                    startActivity(quick);
                    break;

                case 5:
                    Intent mycart = new Intent(CONTEXT, MyCartActivity.class);
                    startActivity(mycart);
                    break;

                case 6:
                    Intent ohistory = new Intent(CONTEXT, OrderHistoryActivity.class);
                    startActivity(ohistory);
                    break;

                case 7:
                    Intent revised = new Intent(CONTEXT, RevisedPriceActivity.class);
                    startActivity(revised);
                    break;

                case 8:
                    Intent recent = new Intent(CONTEXT, RecentSearchActivity.class);
                    startActivity(recent);
                    break;

                case 9:
                    Intent trade = new Intent(CONTEXT, TradeShowActivity.class);
                    startActivity(trade);
                    break;

                case 10:
                    Intent about = new Intent(CONTEXT, AboutUsActivity.class);
                    startActivity(about);
                    break;

                case 11:
                    Intent contact = new Intent(CONTEXT, ContactusActivity.class);
                    startActivity(contact);
                    break;

                case 12:
                    // Asks for confirmation first. "No" has a null listener and just closes the
                    // dialog, while "Yes" runs YesListener.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
                    builder.setTitle("Example Jewellers");
                    builder.setMessage("Are you sure to Logout ?");
                    builder.setNegativeButton("No", null);
                    builder.setPositiveButton("Yes", YesListener);
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;

                case 13:
                    Intent holdTrans = new Intent(CONTEXT, HoldTransactionActivity.class);
                    startActivity(holdTrans);
                    break;

                case 14:
                    Intent relTrans = new Intent(CONTEXT, ReleaseTransactionActivity.class);
                    startActivity(relTrans);
                    break;

                case 15:
                    Intent publishMsg = new Intent(CONTEXT, PublishMessageActivity.class);
                    startActivity(publishMsg);
                    break;

                case 16:
                    // Starts a fresh instance of this screen on top of the current one, so its
                    // state is loaded again from page 1.
                    Intent manageUser = new Intent(CONTEXT, ManageUserActivity.class);
                    startActivity(manageUser);
                    break;

                case 17:
                    Intent manageProfile = new Intent(CONTEXT, ManageProfile.class);
                    startActivity(manageProfile);
                    break;

                case 18:
                    Intent managePass = new Intent(CONTEXT, ManagePassword.class);
                    startActivity(managePass);
                    break;

                case 19:
                    Intent upcoming = new Intent(CONTEXT, UpcomingStone.class);
                    startActivity(upcoming);
                    break;

                case 20:
                    Intent ptrace = new Intent(CONTEXT, PacketTrace.class);
                    startActivity(ptrace);
                    break;

                case 21:
                    Intent calendar = new Intent(CONTEXT, CalendarActivity.class);
                    startActivity(calendar);
                    break;

                case 22:
                    Intent media = new Intent(CONTEXT, MediaActivity.class);
                    startActivity(media);
                    break;
            }
        }
    };

    /**
     * Logs out after confirmation. It removes the token, user name and admin flag, then opens
     * LoginActivity with FLAG_ACTIVITY_CLEAR_TOP.
     */
    DialogInterface.OnClickListener YesListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent i = new Intent(CONTEXT, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            SharedPreferences prefs = getSharedPreferences("UserLogin", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("TokenID");
            editor.remove("User");
            editor.remove("IsAdmin");
            // commit writes synchronously, so the keys are already gone when LoginActivity starts.
            editor.commit();
            startActivity(i);
        }
    };

    /**
     * The body is empty, so the back button does nothing on this screen; leaving it goes through
     * the drawer menu.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Returns true only when there is an active network and it reports itself connected. Returns
     * false when there is no active network at all.
     */
    public Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @SuppressLint("StaticFieldLeak")
    void additems() {
        if (isNetworkAvailable()) {
            AsyncTask<Void, Void, String> async = new AsyncTask<Void, Void, String>() {
                ProgressDialog pd;
                private NodeList er;

                @Override
                protected String doInBackground(Void... voids) {
                    CallSoap soap = new CallSoap();
                    try {
                        // Clears the previous page's rows on the worker thread before the request,
                        // so only the new page is appended in onPostExecute.
                        alist.clear();
                        InputStream inputStream = soap.GetUserList(companyname, username, countryname, fullname, userTypeCode, userStatusCode, page, assistby, token);
                        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                        builderFactory.setIgnoringElementContentWhitespace(true);
                        DocumentBuilder builder = builderFactory.newDocumentBuilder();
                        Document doc = builder.parse(inputStream);
                        doc.getDocumentElement().normalize();

                        // Keeps the whole list of Error elements; onPostExecute treats any
                        // non-empty list as a failed session, whatever its text.
                        er = doc.getElementsByTagName("Error");

                        NodeList nodeList = doc.getElementsByTagName("Table");
                        for (int i = 0; i < nodeList.getLength(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            NodeList tempList = nodeList.item(i).getChildNodes();
                            for (int j = 0; j < tempList.getLength(); j++) {
                                if (!"#text".equals(tempList.item(j).getNodeName())) {
                                    map.put(tempList.item(j).getNodeName().trim(), tempList.item(j).getTextContent().trim());
                                }
                            }
                            alist.add(map);
                        }
                    } catch (SocketTimeoutException e) {
                        return "RequestTimeout";
                    } catch (ConnectTimeoutException e) {
                        return "ConnectionTimeOut";
                    } catch (Exception e) {
                        // Unlike the other two tasks, any other exception produces a distinct
                        // "Error" result, shown as a toast.
                        return "Error";
                    }
                    return "";
                }

                @Override
                protected void onPreExecute() {
                    pd = new ProgressDialog(CONTEXT);
                    pd.setMessage("Please wait...");
                    pd.setTitle("Example Jewellers");
                    pd.setCancelable(false);
                    pd.show();
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String result) {
                    // In the timeout, "Error" and Error-element branches flag_loading stays true
                    // and page keeps its incremented value, so scrolling starts no further loads
                    // until a filter is applied.
                    if (result.equals("RequestTimeout")) {
                        pd.dismiss();
                        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CONTEXT);
                        View v = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
                        TextView text = (TextView) v.findViewById(R.id.alert_message);
                        Button ok = (Button) v.findViewById(R.id.alert_ok);

                        text.setText("Request Time Out.\n" +
                                "Please Try Again Later.");
                        final android.app.AlertDialog alert = builder.create();
                        alert.setCancelable(false);
                        alert.setView(v, 10, 10, 10, 10);

                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alert.dismiss();
                            }
                        });
                        alert.show();
                    } else if (result.equalsIgnoreCase("ConnectionTimeOut")) {

                        pd.dismiss();
                        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CONTEXT);
                        View v = LayoutInflater.from(CONTEXT).inflate(R.layout.simplealert, null);
                        TextView text = (TextView) v.findViewById(R.id.alert_message);
                        Button ok = (Button) v.findViewById(R.id.alert_ok);

                        text.setText("Could Not Connect To Server.\n" +
                                "Please Try Again Later.");
                        final android.app.AlertDialog alert = builder.create();
                        alert.setCancelable(false);
                        alert.setView(v, 10, 10, 10, 10);

                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alert.dismiss();
                            }
                        });
                        alert.show();
                    } else if (result.equals("Error")) {
                        pd.dismiss();
                        Toast.makeText(CONTEXT, "Could Not Load More Users.\nPlease Try Again Later.", Toast.LENGTH_SHORT).show();
                    } else if (er != null && er.getLength() != 0) {

                        // Removes the token, user name and admin flag, then opens LoginActivity
                        // with FLAG_ACTIVITY_CLEAR_TOP.
                        pd.dismiss();
                        Intent i = new Intent(CONTEXT, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SharedPreferences prefs = getSharedPreferences("UserLogin", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("TokenID");
                        editor.remove("User");
                        editor.remove("IsAdmin");
                        editor.commit();
                        startActivity(i);
                    } else {
                        // Rechecks the count before appending. With 20 rows loaded and
                        // totalRecords "45", the 20 new rows make 40 and the label reads "Total 40
                        // out of 45". The next scroll to the end then loads page 3.
                        if (item_list.size() < Integer.parseInt(totalRecords)) {
                            if (alist.size() != 0) {

                                for (int i = 0; i < alist.size(); i++) {
                                    HashMap<String, String> map1 = new HashMap<>();
                                    map1 = alist.get(i);
                                    item_list.add(map1);
                                }
                                // Takes the total again from the new page's first row, so a
                                // changed server count is used for the next comparison.
                                totalRecords = alist.get(0).get("iTotalRec");
                                total.setText("Total " + item_list.size() + " out of " + alist.get(0).get("iTotalRec"));
                                total.setVisibility(View.VISIBLE);

                                userAdapter.notifyDataSetChanged();
                            }
                            // Set only on this path, which allows the next scroll to the end to
                            // request another page.
                            flag_loading = false;
                        } else {
                            // Reached when item_list already holds every record; the rows are not
                            // appended and the count label is hidden.
                            total.setVisibility(View.GONE);
                        }
                        // Dismissed on both paths of this branch, as in every other branch.
                        pd.dismiss();
                    }
                }
            };
            async.execute();
        } else {
            Toast.makeText(CONTEXT, "Internet is not available", Toast.LENGTH_SHORT).show();
        }
    }

}
