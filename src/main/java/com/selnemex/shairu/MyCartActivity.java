/*
 * Shows the signed-in user's cart of stones and lets them select stones to order, remove, email or
 * summarise. onCreate wires the views, a sliding side menu, an options dialog and role-based menu
 * visibility, then starts longOperation, which fetches the cart from CallSoap.ViewCart and parses
 * the XML rows into alist. additems copies pages of 50 rows from alist into item_list, the one
 * list that both a vertical adapter and a horizontal table adapter display, and scroll listeners
 * page in more rows. Checked state lives in static members of MyCartAdapter, while static setAll,
 * getAll and updateValue drive the select-all button and count badge. Order and remove requests
 * run in their own AsyncTasks inside btnclickListener, and on success recreate() reloads the
 * screen; the token and role flags come from the "UserLogin" preferences, which the logout and
 * unauthorised paths clear before returning to LoginActivity.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class MyCartActivity extends Activity {
    /**
     * Static so that the static setAll and getAll can reach the select-all button without an
     * activity reference. It is reassigned on every onCreate, so the most recently created
     * instance of this screen owns it.
     */
    public static ImageButton selectall;
    private ImageButton summary;
    /**
     * cart_item is the vertical list shown by default, and cart_hori sits inside the horizontal
     * scroll view shown in table mode. Each gets its own adapter, but both adapters are built over
     * the same item_list, so every change to that list must be followed by notifying both of them.
     */
    private ListView cart_item,cart_hori;
    private Button placeorder,remove,menu_about,menu_contact;
    private ImageButton tableview;
    private Button menu_home,menu_stoneSearch,menu_pairSearch,menu_quick,menu_cart,menu_orderh,menu_revise,menu_recent,menu_trade,menu_logout,menu_holdtrans,menu_reltrans,menu_publishmsg,menu_manageuser,menu_manageprofile,menu_managepass,menu_upcoming,menu_ptrace,menu_calendar,menu_media;
    private SharedPreferences loginPrefs;
    private TextView menu_title, opmenu_clear,opmenu_cancel,opmenu_email,opmenu_status;
    private MyLayout cartLayout;
    private SlidingDrawer slider;
    private Dialog optionsDialog;
    /**
     * Static so that updateValue, which is itself static, can refresh the selection badge without
     * holding an instance of this activity.
     */
    private static TextView selection_count;
    /**
     * Kept as a field so that the empty-cart branch of onPostExecute can reach the task that is
     * running.
     */
    private longOperation Load;
    /**
     * count is the alist index where the most recently loaded page began: 0 for the first page,
     * then 50, 100 and so on. sliderOpen is 1 while the side menu is open and 0 while it is
     * closed. The touch listener only takes gestures while it is 1, and each change to it is
     * passed on to MyLayout.setA.
     */
    int count=0,sliderOpen=0;
    /**
     * alist holds every row parsed from the cart response, while item_list holds only the rows
     * paged in so far. Both adapters display item_list, and index i in item_list is the same row
     * as index i in alist, because additems inserts each row at its own index.
     */
    private ArrayList<HashMap<String, String>> alist,item_list=new ArrayList<>();
    /**
     * Set to true by the scroll listeners before they load a page, and by additems once alist has
     * no more rows; set to false by additems after each copied row. Paging is only attempted while
     * it is false, so once the last row has been copied no further pages are requested.
     */
    private boolean flag_loading;
    /**
     * The activity itself, used as the context for every dialog, toast, intent and progress dialog
     * on this screen.
     */
    private Context CONTEXT=this;
    private MyCartAdapter cartAdapter,horizontalAdapter;
    Boolean isFair;
    String fairmsg;
    /**
     * Builds the whole screen: it looks up the views, sets up the side menu and its drag gesture,
     * sets up the options dialog, applies role-based menu visibility and attaches the click
     * handlers. Last, it starts the cart download, but only when a network is connected. Without
     * one, only a toast appears and no adapters are ever set, which is why later handlers check
     * that item_list is non-empty before they touch the adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);
        // Installs a thread policy that permits every operation, so StrictMode neither reports nor
        // blocks disk or network work done on the main thread while this policy is in force.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Installs a process-wide handler for any uncaught exception on any thread. It turns the
        // stack trace into a string, sends it with the message and the stored user name through
        // CallSoap.SendErrorMail, and then kills the process. Each run of this onCreate replaces
        // the previous handler.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                ex.printStackTrace(printWriter);
                String stacktrace = writer.toString();
                printWriter.close();
                String message=ex.getMessage();
                // Reads the preferences afresh instead of using the loginPrefs field, because this
                // handler is installed before loginPrefs is assigned further down. A crash early
                // in onCreate would otherwise find that field unset.
                SharedPreferences loginPrefs1 = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
                String username=loginPrefs1.getString("User","");
                CallSoap.SendErrorMail(CONTEXT,message,stacktrace,username);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        cart_item=(ListView)findViewById(R.id.mycart_list);
        cart_hori=(ListView)findViewById(R.id.mycart_horilist);
        cart_item.setDividerHeight(0);
        placeorder=(Button)findViewById(R.id.mycart_place_order);
        remove=(Button)findViewById(R.id.mycart_remove);
        tableview=(ImageButton)findViewById(R.id.mycart_tableview);
        summary=(ImageButton)findViewById(R.id.mycart_summary);
        selection_count=(TextView)findViewById(R.id.cart_count);

        selectall = (ImageButton) findViewById(R.id.mycart_checkall);
        cartLayout = (MyLayout) findViewById(R.id.mycart_layout);
        // Passes the initial closed state (0) to MyLayout.setA. Every later change to sliderOpen
        // is followed by the same call, so the layout and this activity always hold the same
        // value.
        MyLayout.setA(sliderOpen);
        ImageButton menu,opptionmenu;
        menu=(ImageButton) findViewById(R.id.cart_menu_button);
        opptionmenu=(ImageButton)findViewById(R.id.cart_optionmenu);
        slider = (SlidingDrawer) findViewById(R.id.mycart_navigation);

        // The options dialog is built once and reused for every opening, by both the options
        // button and the hardware menu key. Its four text items share btnclickListener, which
        // picks its action from the tag of the clicked view.
        optionsDialog = new Dialog(MyCartActivity.this,R.style.Dialog);
        WindowManager.LayoutParams params=optionsDialog.getWindow().getAttributes();
        View view1= LayoutInflater.from(CONTEXT).inflate(R.layout.left_menu, null);
        // Anchors the options dialog to the bottom centre of the screen by changing the gravity in
        // the window's attribute object.
        params.gravity=Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        optionsDialog.setContentView(view1);
        opmenu_email=(TextView)view1.findViewById(R.id.optionmenu_email);
        opmenu_status=(TextView)view1.findViewById(R.id.optionmenu_status);
        opmenu_clear=(TextView)view1.findViewById(R.id.optionmenu_clear);
        opmenu_cancel=(TextView)view1.findViewById(R.id.optionmenu_cancel);

        opmenu_email.setOnClickListener(btnclickListener);
        opmenu_status.setOnClickListener(btnclickListener);
        opmenu_clear.setOnClickListener(btnclickListener);
        opmenu_cancel.setOnClickListener(btnclickListener);
        opptionmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.show();
            }
        });
        // Toggles the side menu. Opening it shifts cartLayout right by the drawer's width so the
        // content slides aside; closing it puts cartLayout back at X = 0. Both paths update
        // sliderOpen and pass it to MyLayout.setA.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slider.isOpened()) {
                    slider.close();
                    sliderOpen = 0;
                    cartLayout.setX(0);
                    MyLayout.setA(sliderOpen);
                } else {
                    slider.open();
                    sliderOpen = 1;
                    cartLayout.setX(slider.getWidth());
                    MyLayout.setA(sliderOpen);
                }
            }
        });

        // While the side menu is open, the content can be dragged back; a tap closes the menu
        cartLayout.setOnTouchListener(new View.OnTouchListener() {
            // dx is the offset between the view's left edge and the finger, startX is where the
            // touch began (used to detect a tap), and xpos is the open position of the content.
            // xpos bounds the drag on the right, and half of it is the point that decides between
            // snapping open and snapping closed.
            float dx, xpos, startX, endX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the menu is closed the listener returns false at once, so touches reach the
                // cart content as normal.
                if (sliderOpen == 1) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // Example: with the view at X = 300 and the finger at raw X = 400, dx
                            // is -100. Moving the finger to 350 then places the view at 350 +
                            // (-100) = 250, so the content follows the finger without jumping.
                            dx = v.getX() - event.getRawX();
                            startX = event.getRawX();
                            xpos = cartLayout.getX();
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // Moves that would carry the content right of its open position or
                            // left of 0 are consumed but ignored. This keeps the content within
                            // the range from 0 to xpos.
                            if (event.getRawX() + dx > xpos || event.getRawX() + dx < 0) {
                                return true;
                            }
                            v.setX(event.getRawX() + dx);
                            return true;
                        case MotionEvent.ACTION_UP:
                            endX = event.getRawX();
                            // A release less than 5 px from the starting point counts as a tap,
                            // and a tap closes the menu wherever the content sits.
                            if (Math.abs(startX - endX) < 5) {
                                slider.close();
                                cartLayout.setX(0);
                                sliderOpen = 0;
                                MyLayout.setA(sliderOpen);

                            } else if (event.getRawX() + dx < xpos / 2) {
                                slider.close();
                                cartLayout.setX(0);
                                sliderOpen = 0;
                                MyLayout.setA(sliderOpen);
                            } else if (event.getRawX() + dx > xpos / 2) {
                                slider.open();
                                cartLayout.setX(xpos);
                                sliderOpen = 1;
                                MyLayout.setA(sliderOpen);
                            }
                            break;
                    }
                } else{ return false;}
                return false;
            }
        });

        // These three buttons share btnclickListener with the options-dialog items. Their tags,
        // compared exactly against "PlaceOrder", "Summary" and "Remove", choose the branch that
        // runs.
        placeorder.setOnClickListener(btnclickListener);
        remove.setOnClickListener(btnclickListener);
        summary.setOnClickListener(btnclickListener);

        menu_title = (TextView) findViewById(R.id.cart_user);
        menu_home = (Button) findViewById(R.id.cart_menu_home);
        menu_stoneSearch=(Button)findViewById(R.id.cart_menu_ss);
        menu_pairSearch=(Button)findViewById(R.id.cart_menu_ps);
        menu_quick=(Button)findViewById(R.id.cart_menu_qs);
        menu_cart=(Button)findViewById(R.id.cart_menu_mycart);
        menu_orderh=(Button)findViewById(R.id.cart_menu_ohistory);
        menu_revise=(Button)findViewById(R.id.cart_menu_rp);
        menu_recent=(Button)findViewById(R.id.cart_menu_rs);
        menu_trade=(Button)findViewById(R.id.cart_menu_tradeshow);
        menu_about=(Button)findViewById(R.id.cart_menu_atg);
        menu_contact=(Button)findViewById(R.id.cart_menu_contact);
        menu_logout=(Button)findViewById(R.id.cart_menu_logout);
        menu_holdtrans=(Button)findViewById(R.id.cart_menu_holdtrans);
        menu_reltrans=(Button)findViewById(R.id.cart_menu_reltrans);
        menu_publishmsg=(Button)findViewById(R.id.cart_menu_publushmsg);
        menu_manageuser=(Button)findViewById(R.id.cart_menu_manageuser);
        menu_manageprofile=(Button)findViewById(R.id.cart_menu_manageprofile);
        menu_managepass=(Button)findViewById(R.id.cart_menu_managepass);
        menu_upcoming=(Button)findViewById(R.id.cart_menu_upcoming);
        menu_ptrace=(Button)findViewById(R.id.cart_menu_ptrace);
        menu_calendar=(Button)findViewById(R.id.cart_menu_calendar);
        menu_media=(Button)findViewById(R.id.cart_menu_media);

        // Every side-menu button shares menuListener, which parses the button's tag as an integer
        // to decide which screen to open.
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

        loginPrefs = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
        menu_title.setText("Hello,"+loginPrefs.getString("User", null));


        // The role flags are checked in order: admin, then employee, then guest. Each check can
        // overwrite the visibility the one before it set, so the last matching flag wins for a
        // shared button. Example: with both IsAdmin and IsEmp equal to "1", manage-user ends up
        // GONE and hold-transaction ends up VISIBLE. A guest also gets the greeting replaced.
        if(loginPrefs.getString("IsAdmin", null)!=null&&loginPrefs.getString("IsAdmin", null).equalsIgnoreCase("1")){
            menu_holdtrans.setVisibility(View.VISIBLE);
            menu_reltrans.setVisibility(View.VISIBLE);
            menu_publishmsg.setVisibility(View.VISIBLE);
            menu_manageuser.setVisibility(View.VISIBLE);
            menu_ptrace.setVisibility(View.VISIBLE);

        }
        if(loginPrefs.getString("IsEmp", null)!=null&&loginPrefs.getString("IsEmp", null).equalsIgnoreCase("1")){
            menu_manageuser.setVisibility(View.GONE);
            menu_holdtrans.setVisibility(View.VISIBLE);
            menu_reltrans.setVisibility(View.VISIBLE);
            menu_publishmsg.setVisibility(View.GONE);
            menu_ptrace.setVisibility(View.GONE);
        }

        if(loginPrefs.getString("IsGuest", null)!=null&&loginPrefs.getString("IsGuest", null).equalsIgnoreCase("1")){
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

        // Uses the select-all button's own selected state, read through getAll, to decide the
        // direction of the toggle. It then sets the checked flag of every loaded row to the new
        // value and calls MyCartAdapter.setSelected before refreshing both adapters. Rows of alist
        // that are not yet paged into item_list are not touched.
        selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getAll()){
                    setAll(false);
                    selectall.setImageResource(R.drawable.unchkbox);
                    // The adapters are created only after a non-empty cart has loaded. This guard
                    // therefore also keeps the notify calls away from adapters that were never
                    // set.
                    if(item_list!=null&&item_list.size()!=0){
                        for (int i=0;i<item_list.size();i++){
                            MyCartAdapter.setChecked(i,false);
                        }
                        MyCartAdapter.setSelected();
                        cartAdapter.notifyDataSetChanged();
                        horizontalAdapter.notifyDataSetChanged();
                    }
                }else{
                    setAll(true);
                    selectall.setImageResource(R.drawable.chkbox);
                    if(item_list!=null&&item_list.size()!=0){
                        for (int i=0;i<item_list.size();i++){
                            MyCartAdapter.setChecked(i,true);
                        }
                        MyCartAdapter.setSelected();
                        cartAdapter.notifyDataSetChanged();
                        horizontalAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Switches between the vertical list and the horizontal table. The button's selected state
        // records that table mode is on, and its icon shows the mode a further tap would switch
        // to. Both adapters are refreshed in both directions because they share item_list and its
        // checked state.
        tableview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HorizontalScrollView horizontalScrollView = (HorizontalScrollView)findViewById(R.id.mycart_scroll);
                if(tableview.isSelected()) {
                    tableview.setSelected(false);
                    tableview.setImageResource(R.drawable.grid);
                    cart_item.setVisibility(View.VISIBLE);
                    horizontalScrollView.setVisibility(View.GONE);
                    if(item_list!=null&&item_list.size()!=0){
                        horizontalAdapter.notifyDataSetChanged();
                        cartAdapter.notifyDataSetChanged();
                    }
                }else{
                    tableview.setSelected(true);
                    tableview.setImageResource(R.drawable.list_icon);
                    cart_item.setVisibility(View.GONE);
                    horizontalScrollView.setVisibility(View.VISIBLE);
                    if(item_list!=null&&item_list.size()!=0){
                        horizontalAdapter.notifyDataSetChanged();
                        cartAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // A new task is created on each onCreate. An AsyncTask instance can run only once, so a
        // reload, such as the one done by recreate(), needs a fresh one.
        Load=new longOperation();
        if(isNetworkAvailable()) {
            Load.execute();
        }else{
            Toast.makeText(CONTEXT,"Internet is not available",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Downloads and parses the cart. doInBackground returns "" on success, and also when no token
     * is stored. It returns "RequestTimeout" or "ConnectionTimeOut" on failure. onPostExecute
     * branches on that string first, then on errorNodes, and then on whether alist has any rows.
     */
    class longOperation extends AsyncTask<Void, Void, String> {
        /**
         * Created together with the task and shown in onPreExecute. Each branch of onPostExecute
         * dismisses it, and the scroll listeners reuse it while they add a page.
         */
        ProgressDialog pdLoading = new ProgressDialog(CONTEXT);
        NodeList errorNodes;

        @Override
        protected String doInBackground(Void... params) {
            CallSoap soap=new CallSoap();
            // Without a stored TokenID no request is made and alist stays null. onPostExecute then
            // takes the empty-cart branch and shows "Your cart is empty".
            if(loginPrefs.getString("TokenID", null)!=null) {
                String tokenID=loginPrefs.getString("TokenID", null);
                try{
                    InputStream response=soap.ViewCart(tokenID);
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    dbf.setIgnoringElementContentWhitespace(true);
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(response);
                    doc.getDocumentElement().normalize();
                    // If any Error element is present, onPostExecute treats the response as a
                    // failed session and logs the user out, whatever the element contains.
                    errorNodes = doc.getElementsByTagName("Error");
                    NodeList nodes = doc.getElementsByTagName("Table");
                    // 5000 is only the initial capacity; the list still grows past it when the
                    // response has more rows.
                    alist=new ArrayList(5000);

                    // Each Table element becomes one map from child element name to trimmed text,
                    // and whitespace-only text nodes named #text are skipped. Example: a Table
                    // holding Cts 1.01 and NET_AMOUNT 6000 becomes {Cts=1.01, NET_AMOUNT=6000}.
                    // The keys stone_ref_no, Cts, NET_AMOUNT and rap_amount are read later by the
                    // order, remove, email and summary code.
                    for (int j = 0; j < nodes.getLength(); j++) {
                        HashMap map = new HashMap<String, String>();

                        NodeList internal = nodes.item(j).getChildNodes();

                        for (int i = 0; i < internal.getLength(); i++) {
                            if (!("#text").equals(internal.item(i).getNodeName())) {
                                map.put(internal.item(i).getNodeName().trim(), internal.item(i).getTextContent().trim());
                            }
                        }
                        alist.add(map);
                    }
                }catch (SocketTimeoutException se){
                    return "RequestTimeout";
                }catch (ConnectTimeoutException ce){
                    return "ConnectionTimeOut";
                } catch (Exception e) {
                    pdLoading.dismiss();
                    return "ConnectionTimeOut";
                }
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setTitle("Acme Jewels");
            pdLoading.setMessage("Please Wait...");
            pdLoading.setCancelable(false);
            pdLoading.show();

        }

        @Override
        protected void onPostExecute(String result) {
            // "RequestTimeout" is matched case-sensitively here, while "ConnectionTimeOut" below
            // is matched ignoring case. The strings returned by doInBackground match both checks.
            if(result.equals("RequestTimeout")){
                pdLoading.dismiss();
                final AlertDialog.Builder alertbox = new AlertDialog.Builder(CONTEXT);
                LayoutInflater inflater = LayoutInflater.from(CONTEXT);
                View view = inflater.inflate(R.layout.simplealert, null);
                TextView msg = (TextView) view.findViewById(R.id.alert_message);
                Button ok = (Button) view.findViewById(R.id.alert_ok);
                msg.setText("Request Timeout.\nPlease Try Again Later.");
                final AlertDialog alert = alertbox.create();
                alert.setCancelable(false);
                alert.setView(view, 10, 10, 10, 10);

                ok.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                alert.show();
            }else if(result.equalsIgnoreCase("ConnectionTimeOut")){
                pdLoading.dismiss();
                final AlertDialog.Builder alertbox = new AlertDialog.Builder(CONTEXT);
                LayoutInflater inflater = LayoutInflater.from(CONTEXT);
                View view = inflater.inflate(R.layout.simplealert, null);
                TextView msg = (TextView) view.findViewById(R.id.alert_message);
                Button ok = (Button) view.findViewById(R.id.alert_ok);
                msg.setText("Could Not Connect To Server.\nPlease Try Again Later.");
                final AlertDialog alert = alertbox.create();
                alert.setCancelable(false);
                alert.setView(view, 10, 10, 10, 10);

                ok.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                alert.show();
            }else {
                // An Error element means the session is no longer accepted. TokenID, User and
                // IsAdmin are removed, and LoginActivity is started with CLEAR_TOP so that the
                // activities stacked above an existing login screen are finished.
                if (errorNodes != null && errorNodes.getLength() != 0) {
                    pdLoading.dismiss();
                    Intent nextpage=new Intent(CONTEXT,LoginActivity.class);
                    nextpage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SharedPreferences.Editor editor=getSharedPreferences("UserLogin", MODE_PRIVATE).edit();
                    editor.remove("TokenID");
                    editor.remove("User");
                    editor.remove("IsAdmin");
                    editor.commit();
                    startActivity(nextpage);
                } else {
                    if (alist != null && alist.size() != 0) {
                        // The adapter keeps a reference to item_list, so additems(count) with
                        // count still 0 fills rows 0 to 49 into the list the adapter already
                        // holds. The third constructor argument is 1 for the vertical list here
                        // and 2 for the horizontal one below.
                        cartAdapter = new MyCartAdapter(CONTEXT, item_list, 1);
                        additems(count);
                        cart_item.setDividerHeight(0);
                        cart_item.setAdapter(cartAdapter);

                        horizontalAdapter = new MyCartAdapter(CONTEXT, item_list, 2);
                        cart_hori.setAdapter(horizontalAdapter);
                        pdLoading.dismiss();
                        cart_item.setVisibility(View.VISIBLE);

                        // Pages in more rows when the last row becomes visible. Example with 120
                        // rows: the first page holds 0 to 49; at the end of the list count becomes
                        // 50 and rows 50 to 99 are added; next count becomes 100 and rows 100 to
                        // 119 are added. At index 120 additems finds alist exhausted and sets
                        // flag_loading to true, so no further page is tried.
                        cart_item.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                            }

                            @Override
                            public void onScroll(AbsListView view, int first, int visible, int total) {
                                // flag_loading is set before the page is added, so repeated
                                // onScroll calls while the end of the list stays visible do not
                                // load the same page twice. When count has already reached
                                // alist.size() the flag stays true and paging stops.
                                if (first + visible == total && total != 0 && flag_loading == false) {
                                    flag_loading = true;
                                    if (count < alist.size()) {
                                        pdLoading.show();
                                        count = count + 50;
                                        additems(count);
                                        cartAdapter.notifyDataSetChanged();
                                        horizontalAdapter.notifyDataSetChanged();
                                        pdLoading.dismiss();
                                    }
                                }
                            }
                        });

                        // Works the same way for the table view, and shares count and flag_loading
                        // with the vertical list. Paging in either view therefore advances one
                        // common position and fills the one shared item_list.
                        cart_hori.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                            }

                            @Override
                            public void onScroll(AbsListView view, int first, int visible, int total) {
                                if (first + visible == total && total != 0 && flag_loading == false) {
                                    flag_loading = true;
                                    if (count < alist.size()) {
                                        pdLoading.show();
                                        count = count + 50;
                                        additems(count);
                                        cartAdapter.notifyDataSetChanged();
                                        horizontalAdapter.notifyDataSetChanged();
                                        pdLoading.dismiss();
                                    }
                                }
                            }
                        });

                    } else {
                        // No rows (or no token): the progress dialog is closed, the empty-cart
                        // message is shown, and the lists are left without adapters.
                        pdLoading.dismiss();
                        final AlertDialog.Builder alertbox = new AlertDialog.Builder(CONTEXT);
                        LayoutInflater inflater = LayoutInflater.from(CONTEXT);
                        View view = inflater.inflate(R.layout.simplealert, null);
                        TextView msg = (TextView) view.findViewById(R.id.alert_message);
                        Button ok = (Button) view.findViewById(R.id.alert_ok);
                        msg.setText("Your cart is empty");
                        final AlertDialog alert = alertbox.create();
                        alert.setCancelable(false);
                        alert.setView(view, 10, 10, 10, 10);

                        ok.setOnClickListener(new View.OnClickListener() {


                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        });
                        alert.show();
                        Load.cancel(true);
                    }
                }
            }

        }
    }
    /**
     * The hardware menu key opens the same options dialog as the on-screen button. The key is then
     * still passed on to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            optionsDialog.show();
        }
        return super.onKeyDown(keyCode, event);
    }

    // Appends the next page of up to 50 stones from alist to item_list
    void additems(int count1){
        // Copies alist indices count1 to count1 + 49 into item_list at the same indices.
        // item_list.add(i, …) needs item_list to already hold i rows, so pages must be added in
        // order from 0. flag_loading ends up true if alist ran out during this page, and false if
        // the whole page was copied.
        for(int i=count1;i<count1+50;i++){
            if(alist.size()<=i){
                flag_loading=true;
                break;
            }
            HashMap<String, String> currentStone=new HashMap<>();
            // item_list holds the same map objects as alist, not copies of them, so a change made
            // to a row through either list is visible through the other.
            currentStone=alist.get(i);
            item_list.add(i,currentStone);
            flag_loading=false;
        }
    }
    /**
     * Clears the checked flag of every loaded row before leaving. The flags are kept in static
     * members of MyCartAdapter, so without this step the selection would outlive this screen. The
     * button's tag then selects which screen to open.
     */
    View.OnClickListener menuListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(item_list!=null&&item_list.size()!=0){
                for (int i=0;i<item_list.size();i++){
                    MyCartAdapter.setChecked(i,false);
                }
                MyCartAdapter.setSelected();
                cartAdapter.notifyDataSetChanged();
                horizontalAdapter.notifyDataSetChanged();
            }
            // The tag must be an integer string. A non-numeric tag throws NumberFormatException,
            // and a number other than 1 to 22 matches no case, so the click only clears the
            // selection.
            int button=Integer.parseInt(v.getTag().toString().trim());
            switch (button){
                case 1:
                    Intent home=new Intent(CONTEXT,HomeActivity.class);
                    startActivity(home);
                    break;
                case 2:
                    Intent next=new Intent(CONTEXT,SingleSearchActivity.class);
                    startActivity(next);
                    break;
                case 3:
                    Intent nexts=new Intent(CONTEXT,PairSearchActivity.class);
                    // This is the only destination started with FLAG_ACTIVITY_NEW_TASK; the others
                    // open in the current task.
                    nexts.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(nexts);
                    break;
                case 4:
                    Intent quick=new Intent(CONTEXT,QuickActivity.class);
                    startActivity(quick);
                    break;
                case 5:
                    // Starts a fresh instance of this screen, which downloads the cart again in
                    // its own onCreate.
                    Intent cart=new Intent(CONTEXT,MyCartActivity.class);
                    startActivity(cart);
                    break;
                case 6:
                    Intent history=new Intent(CONTEXT,OrderHistoryActivity.class);
                    startActivity(history);
                    break;
                case 7:
                    Intent revised=new Intent(CONTEXT,RevisedPriceActivity.class);
                    startActivity(revised);
                    break;
                case 8:
                    Intent recent=new Intent(CONTEXT,RecentSearchActivity.class);
                    startActivity(recent);
                    break;
                case 9:
                    Intent tradeshow=new Intent(CONTEXT,TradeShowActivity.class);
                    startActivity(tradeshow);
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
                    // Logout first asks for confirmation. "No" only closes the dialog, while "Yes"
                    // runs YesListener.
                    AlertDialog.Builder alert = new AlertDialog.Builder(CONTEXT);
                    alert.setTitle("Acme Jewels");
                    alert.setMessage("Are you sure to Logout ?");
                    alert.setNegativeButton("No", null);
                    alert.setPositiveButton("Yes", YesListener);
                    AlertDialog finalAlert = alert.create();
                    finalAlert.show();

                    break;
                case 13:
                    Intent htrans=new Intent(CONTEXT,HoldTransactionActivity.class);
                    startActivity(htrans);
                    break;
                case 14:
                    Intent rtrans=new Intent(CONTEXT,ReleaseTransactionActivity.class);
                    startActivity(rtrans);
                    break;
                case 15:
                    Intent pmsg=new Intent(CONTEXT,PublishMessageActivity.class);
                    startActivity(pmsg);
                    break;
                case 16:
                    Intent mngusr=new Intent(CONTEXT,ManageUserActivity.class);
                    startActivity(mngusr);
                    break;
                case 17:
                    Intent mng_prof=new Intent(CONTEXT,ManageProfile.class);
                    startActivity(mng_prof);
                    break;
                case 18:
                    Intent mng_pass=new Intent(CONTEXT,ManagePassword.class);
                    startActivity(mng_pass);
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
                    Intent calendars=new Intent(CONTEXT,CalendarActivity.class);
                    startActivity(calendars);
                    break;
                case 22:
                    Intent mediaa=new Intent(CONTEXT,MediaActivity.class);
                    startActivity(mediaa);
                    break;
            }
        }
    };

    /**
     * Removes TokenID, User and IsAdmin from the login preferences, then opens LoginActivity with
     * CLEAR_TOP. This is the same cleanup done when a response reports that the session is
     * unauthorised.
     */
    DialogInterface.OnClickListener YesListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent nextpage=new Intent(CONTEXT,LoginActivity.class);
            nextpage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            SharedPreferences.Editor editor=getSharedPreferences("UserLogin", MODE_PRIVATE).edit();
            editor.remove("TokenID");
            editor.remove("User");
            editor.remove("IsAdmin");
            editor.commit();
            startActivity(nextpage);
        }
    };


    /**
     * Handles the bottom buttons and the options-dialog items, choosing the branch by the view's
     * tag string. The selection strings and the order comment field are kept here, not as locals,
     * because ConfirmPurchase and RemoveListener read them later from inside this same object.
     */
    Button.OnClickListener btnclickListener=new Button.OnClickListener() {
        private String comm;
        private EditText ordercomment;
        // These hold the refs of the checked rows, each one preceded by a comma, for example
        // ",A1,B2". Each is rebuilt from "" on every click of its button, before the matching
        // confirmation runs.
        String removestones=",";
        String placeOrderStones=",";
        StringBuilder emailstones=new StringBuilder();
        @Override
        public void onClick(View v) {
            String button=v.getTag().toString();
            if("PlaceOrder".equals(button)){
                // Only rows loaded into item_list can be part of an order, and each checked row
                // appends "," plus its stone_ref_no. The selected counter decides between the
                // comment dialog and the "select stones" alert.
                placeOrderStones="";int selected=0;
                for(int i=0;i<item_list.size();i++){
                    if(MyCartAdapter.getChecked(i)){
                        selected++;
                        HashMap<String,String> item=cartAdapter.getItem(i);
                        placeOrderStones=placeOrderStones.concat(","+item.get("stone_ref_no"));
                    }
                }
                if(selected!=0) {
                    AlertDialog.Builder mbuilder = new AlertDialog.Builder(CONTEXT);
                    View mView = LayoutInflater.from(CONTEXT).inflate(R.layout.placeorder, null);
                    mView.setBackgroundResource(R.drawable.toproundcorners);
                    Button place_order;
                    final Button close;
                    place_order=(Button)mView.findViewById(R.id.place_order);
                    // Stored in a field because ConfirmPurchase reads the comment text after this
                    // dialog has been dismissed.
                    ordercomment=(EditText)mView.findViewById(R.id.comment);
                    close=(Button)mView.findViewById(R.id.close);
                    mbuilder.setView(mView);
                    final AlertDialog dialog=mbuilder.create();
                    dialog.setCancelable(false);
                    dialog.show();

                    place_order.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The network is checked before the confirmation is shown, and
                            // ConfirmPurchase checks it again when "Yes" is pressed, because the
                            // connection can drop while the confirmation is open.
                            if(isNetworkAvailable()) {
                                dialog.dismiss();
                                new AlertDialog.Builder(CONTEXT).setTitle("Acme Jewels").setMessage("Are you sure you want to purchase selected stone(s)?").setNegativeButton("No", null).setPositiveButton("Yes", ConfirmPurchase).show();
                            }else{
                                Toast.makeText(CONTEXT,"Internet is not available",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }else{
                    final AlertDialog.Builder alertbox = new AlertDialog.Builder(CONTEXT);
                    LayoutInflater inflater=LayoutInflater.from(CONTEXT);
                    View view=inflater.inflate(R.layout.simplealert, null);
                    TextView msg=(TextView)view.findViewById(R.id.alert_message);
                    Button ok=(Button)view.findViewById(R.id.alert_ok);
                    msg.setText("Please select stone(s) to place order!");
                    final AlertDialog alert=alertbox.create();
                    alert.setCancelable(false);
                    alert.setView(view, 10, 10, 10, 10);

                    ok.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            alert.dismiss();
                        }
                    });
                    alert.show();
                }
            }else if("Summary".equals(button)){
                // Builds the summary from the checked rows: number of pieces, total carats, net
                // amount per carat, average discount and total net amount. With nothing checked,
                // every figure shows 0.
                AlertDialog.Builder summary = new AlertDialog.Builder(CONTEXT);
                LayoutInflater inflater=LayoutInflater.from(CONTEXT);
                View view=inflater.inflate(R.layout.summary,null);

                TextView total=(TextView)view.findViewById(R.id.summary_total);
                TextView avg_cts=(TextView)view.findViewById(R.id.summary_avgcts);
                TextView avg_price=(TextView)view.findViewById(R.id.summary_avgprice_per_cts);
                TextView avg_disc=(TextView)view.findViewById(R.id.summary_avgdisc);
                TextView total_amount=(TextView)view.findViewById(R.id.summary_total_amount);
                Button ok=(Button)view.findViewById(R.id.summary_ok);

                // This local count shadows the paging field count, so the summary does not move
                // the paging position.
                double sum_cts=0,total_amt=0,avgprice_per_cts=0,avgdisc=0,sum_rapaamount=0;
                int count=0;
                for(int i=0;i<item_list.size();i++){
                    if(MyCartAdapter.getChecked(i)){
                        count++;
                        HashMap<String,String> item=cartAdapter.getItem(i);
                        // Each checked row must carry Cts, NET_AMOUNT and rap_amount as numbers. A
                        // missing or non-numeric value throws from parseDouble and ends the click
                        // without a dialog.
                        double cts=Double.parseDouble(item.get("Cts"));
                        sum_cts=sum_cts+cts;
                        total_amt=total_amt+Double.parseDouble(item.get("NET_AMOUNT"));
                        sum_rapaamount=sum_rapaamount+Double.parseDouble(item.get("rap_amount"));
                    }
                }
                // Example: two checked stones of 1.0 and 0.5 cts with net amounts 6000 and 3000
                // and rap amounts 10000 and 5000. The sums are 1.5 cts, 9000 and 15000, so the
                // price per carat is 9000 / 1.5 = 6000. The discount is 100 - 9000 × 100 / 15000 =
                // 40, and negating it shows "-40.00 %".
                if(count>0) {
                    avgprice_per_cts = total_amt / sum_cts;
                    avgdisc = ((100-(total_amt * 100) / sum_rapaamount));
                    avgdisc=avgdisc*-1;
                }
                total.setText(String.valueOf(count)+" pcs");
                avg_cts.setText(String.format("%.2f", sum_cts)+" cts");
                avg_price.setText(String.format("%.2f",avgprice_per_cts)+" $");
                avg_disc.setText(String.format("%.2f", avgdisc)+" %");
                // The "%,.2f" format adds grouping separators, so 9000 shows as "9,000.00" in a
                // locale that groups with commas. The other figures use "%.2f" without grouping.
                total_amount.setText(String.format("%,.2f", total_amt) + " $");
                summary.setView(view);
                final AlertDialog dialog=summary.create();
                dialog.setCancelable(false);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }else if("Remove".equals(button)){
                int selected=0;
                // Rebuilt like placeOrderStones. Unlike placing an order, removal goes straight to
                // a Yes/No confirmation that runs RemoveListener, with no comment dialog.
                removestones="";
                for(int i=0;i<item_list.size();i++){
                    if(MyCartAdapter.getChecked(i)){
                        selected++;
                        HashMap<String,String> item=cartAdapter.getItem(i);
                        removestones=removestones.concat(","+item.get("stone_ref_no"));
                    }
                }
                if(selected!=0) {
                    new AlertDialog.Builder(CONTEXT).setTitle("Acme Jewels").setMessage("Are you sure you want to remove selected stone(s) from Cart?").setNegativeButton("No", null).setPositiveButton("Yes", RemoveListener).show();
                }else{
                    final AlertDialog.Builder alertbox = new AlertDialog.Builder(CONTEXT);
                    LayoutInflater inflater=LayoutInflater.from(CONTEXT);
                    View view=inflater.inflate(R.layout.simplealert, null);
                    TextView msg=(TextView)view.findViewById(R.id.alert_message);
                    Button ok=(Button)view.findViewById(R.id.alert_ok);
                    msg.setText("Please select stone(s) to remove!");
                    final AlertDialog alert=alertbox.create();
                    alert.setCancelable(false);
                    alert.setView(view, 10, 10, 10, 10);

                    ok.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            alert.dismiss();
                        }
                    });
                    alert.show();
                }
            }else if("EmailStones".equals(button)) {
                // The options dialog is closed first, so the alert or the email form that follows
                // appears on its own.
                optionsDialog.dismiss();
                // emailstones is replaced with a new builder on each click, so refs from an
                // earlier email are not carried over.
                emailstones=new StringBuilder();int selected=0;
                for(int l=0;l<item_list.size();l++){
                    if(MyCartAdapter.getChecked(l)){
                        selected++;
                        HashMap<String,String> item=cartAdapter.getItem(l);
                        emailstones=emailstones.append(","+item.get("stone_ref_no"));
                    }
                }if(selected==0){
                    final AlertDialog.Builder alertbox = new AlertDialog.Builder(CONTEXT);
                    LayoutInflater inflater = LayoutInflater.from(CONTEXT);
                    View view = inflater.inflate(R.layout.simplealert, null);
                    TextView msg = (TextView) view.findViewById(R.id.alert_message);
                    Button ok = (Button) view.findViewById(R.id.alert_ok);
                    msg.setText("Please select stone(s) to email!");
                    final AlertDialog alert = alertbox.create();
                    alert.setCancelable(false);
                    alert.setView(view, 10, 10, 10, 10);

                    ok.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            alert.dismiss();
                        }
                    });
                    alert.show();
                }
                else if (selected > 250) {
                    final AlertDialog.Builder alertbox = new AlertDialog.Builder(CONTEXT);
                    LayoutInflater inflater = LayoutInflater.from(CONTEXT);
                    View view = inflater.inflate(R.layout.simplealert, null);
                    TextView msg = (TextView) view.findViewById(R.id.alert_message);
                    Button ok = (Button) view.findViewById(R.id.alert_ok);
                    msg.setText("You can select maximum 250 stones to email!");
                    final AlertDialog alert = alertbox.create();
                    alert.setCancelable(false);
                    alert.setView(view, 10, 10, 10, 10);

                    ok.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            alert.dismiss();
                        }
                    });
                    alert.show();
                }
                else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
                    LayoutInflater inflater = LayoutInflater.from(CONTEXT);
                    View view = inflater.inflate(R.layout.email, null);

                    final Button b1,close;
                    final EditText emailid, comment;
                    b1 = (Button) view.findViewById(R.id.email_send);
                    close = (Button) view.findViewById(R.id.email_close);
                    emailid = (EditText) view.findViewById(R.id.email_address);
                    comment = (EditText) view.findViewById(R.id.email_comments);


                    builder.setView(view);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    b1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The address field may hold several addresses separated by commas,
                            // and checkEmail requires every one of them to be valid.
                            Boolean emailcheck = checkEmail(emailid.getText().toString());
                            if (emailcheck) {
                                if(isNetworkAvailable()) {
                                    // The preferences are read again at send time so that the
                                    // token is the one stored now.
                                    loginPrefs=getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
                                    String tokenID=loginPrefs.getString("TokenID",null);
                                    dialog.dismiss();
                                    // After sending, every checked flag is reset: the whole
                                    // MyCartAdapter.chk array is filled with false, setSelected is
                                    // called, and the select-all button is unset. Both views are
                                    // then redrawn without any ticks.
                                    new EmailStones().sendMail(CONTEXT, emailstones.toString(), emailid.getText().toString(), comment.getText().toString(),tokenID);
                                    Arrays.fill(MyCartAdapter.chk, false);
                                    MyCartAdapter.setSelected();
                                    setAll(false);
                                    cartAdapter.notifyDataSetChanged();
                                    horizontalAdapter.notifyDataSetChanged();
                                }else{
                                    Toast.makeText(CONTEXT,"Internet is not available",Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                emailid.setError("Please fill valid email");
                            }
                        }
                    });
                }
            }else if("SatusInfo".equals(button)){
                // Shows a static status-information dialog. The tag compared is exactly
                // "SatusInfo", so a view tagged with any other spelling falls through every branch
                // and does nothing.
                optionsDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
                LayoutInflater inflater=LayoutInflater.from(CONTEXT);
                View view=inflater.inflate(R.layout.statusinfo,null);
                final Button close=(Button)view.findViewById(R.id.statusinfo_close);

                builder.setView(view);
                final AlertDialog dialog=builder.create();
                dialog.setCancelable(false);
                dialog.show();
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }else if("Clear".equals(button)){
                // Clears every checked flag and the select-all state, but only when rows have been
                // loaded, because the adapters exist only then. The options dialog closes either
                // way.
                if(item_list!=null&&item_list.size()!=0){
                    Arrays.fill(MyCartAdapter.chk,false);
                    setAll(false);
                    MyCartAdapter.setSelected();
                    cartAdapter.notifyDataSetChanged();
                    horizontalAdapter.notifyDataSetChanged();
                }
                optionsDialog.dismiss();
            }else if("Cancel".equals(button)){
                optionsDialog.dismiss();
            }

        }
        // Runs when the purchase is confirmed. It reads the token and the saved comment, then
        // sends placeOrderStones through CallSoap.ConfirmOrder in a background task. The
        // response's Error and Message elements decide between logging out, a toast, a message
        // followed by a reload, or "Please Try Again".
        DialogInterface.OnClickListener ConfirmPurchase=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(isNetworkAvailable()) {
                    loginPrefs = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
                    final String tokenID = loginPrefs.getString("TokenID", null);

                    comm = ordercomment.getText().toString();
                    if (comm == null)
                        comm = "";
                    dialog.dismiss();
                    // errorNodes and messages are set in doInBackground and read in onPostExecute,
                    // which runs after it on the main thread.
                    new AsyncTask<Void, Void, String>() {
                        NodeList errorNodes,messages;
                        private ProgressDialog pd;

                        @Override
                        protected void onPreExecute() {
                            pd = new ProgressDialog(CONTEXT);
                            pd.setMessage("Please wait...");
                            pd.setTitle("Acme Jewels");
                            pd.setCancelable(false);
                            pd.show();
                            super.onPreExecute();
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            CallSoap soap = new CallSoap();
                            try {
                                InputStream output = soap.ConfirmOrder(placeOrderStones, comm, tokenID);
                                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                                dbf.setIgnoringElementContentWhitespace(true);
                                DocumentBuilder db = dbf.newDocumentBuilder();
                                Document doc = db.parse(output);
                                doc.getDocumentElement().normalize();
                                errorNodes = doc.getElementsByTagName("Error");
                                messages = doc.getElementsByTagName("Message");
                            }catch (SocketTimeoutException se){
                                return "RequestTimeOut";
                            }catch (ConnectTimeoutException ce){
                                return "ConnectionTimeOut";
                            }catch (Exception e) {
                            }
                            return "";
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            // If the activity has been destroyed (API 17 and later) or is
                            // finishing (earlier versions) by the time the result arrives, the
                            // result is dropped, because dialogs cannot be shown for a dead
                            // activity.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                //if on 4.2 or greater
                                if (isDestroyed()) {
                                    return;
                                }
                            } else {
                                //below 4.2
                                if (isFinishing()) {
                                    return;
                                }
                            }
                            if(result.equals("RequestTimeOut")){
                                pd.dismiss();
                                final AlertDialog.Builder alertbox = new AlertDialog.Builder(CONTEXT);
                                LayoutInflater inflater=LayoutInflater.from(CONTEXT);
                                View view=inflater.inflate(R.layout.simplealert, null);
                                TextView msg=(TextView)view.findViewById(R.id.alert_message);
                                Button ok=(Button)view.findViewById(R.id.alert_ok);
                                msg.setText("Request Timeout.\nPlease Try Again Later.");
                                final AlertDialog alert=alertbox.create();
                                alert.setCancelable(false);
                                alert.setView(view, 10, 10, 10, 10);

                                ok.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        alert.dismiss();
                                    }
                                });
                                alert.show();
                            }else if(result.equalsIgnoreCase("ConnectionTimeOut")){
                                pd.dismiss();
                                final AlertDialog.Builder alertbox = new AlertDialog.Builder(CONTEXT);
                                LayoutInflater inflater=LayoutInflater.from(CONTEXT);
                                View view=inflater.inflate(R.layout.simplealert, null);
                                TextView msg=(TextView)view.findViewById(R.id.alert_message);
                                Button ok=(Button)view.findViewById(R.id.alert_ok);
                                msg.setText("Could Not Connect To Server.\nPlease Try Again Later.");
                                final AlertDialog alert=alertbox.create();
                                alert.setCancelable(false);
                                alert.setView(view, 10, 10, 10, 10);

                                ok.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        alert.dismiss();
                                    }
                                });
                                alert.show();
                            }else {
                                // A non-empty first Error text means failure. The exact text
                                // "UnAuthorised" logs the user out, and any other text is shown as
                                // a toast.
                                if (errorNodes != null && !errorNodes.item(0).getTextContent().equals("")) {
                                    if (errorNodes.item(0).getTextContent().equals("UnAuthorised")) {
                                        pd.dismiss();
                                        Intent nextpage = new Intent(CONTEXT, LoginActivity.class);
                                        nextpage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        SharedPreferences.Editor editor = getSharedPreferences("UserLogin", MODE_PRIVATE).edit();
                                        editor.remove("TokenID");
                                        editor.remove("User");
                                        editor.remove("IsAdmin");
                                        editor.commit();
                                        startActivity(nextpage);
                                    } else {
                                        pd.dismiss();
                                        Toast.makeText(CONTEXT, errorNodes.item(0).getTextContent(), Toast.LENGTH_SHORT).show();
                                    }
                                } else if (messages != null) {
                                    pd.dismiss();
                                    final AlertDialog.Builder alertbox = new AlertDialog.Builder(CONTEXT);
                                    LayoutInflater inflater = LayoutInflater.from(CONTEXT);
                                    View view = inflater.inflate(R.layout.simplealert, null);
                                    TextView msg = (TextView) view.findViewById(R.id.alert_message);
                                    Button ok = (Button) view.findViewById(R.id.alert_ok);
                                    // The server's first Message text is shown as the result.
                                    // Pressing OK clears all selection state, then recreate()
                                    // rebuilds the activity, whose onCreate downloads the updated
                                    // cart.
                                    msg.setText(messages.item(0).getTextContent());
                                    final AlertDialog alert = alertbox.create();
                                    alert.setCancelable(false);
                                    alert.setView(view, 10, 10, 10, 10);

                                    ok.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            alert.dismiss();
                                            Arrays.fill(MyCartAdapter.chk, false);
                                            MyCartAdapter.setSelected();
                                            setAll(false);
                                            cartAdapter.notifyDataSetChanged();
                                            horizontalAdapter.notifyDataSetChanged();
                                            recreate();
                                        }
                                    });
                                    alert.show();
                                } else {
                                    pd.dismiss();
                                    final AlertDialog.Builder alertbox = new AlertDialog.Builder(CONTEXT);
                                    LayoutInflater inflater = LayoutInflater.from(CONTEXT);
                                    View view = inflater.inflate(R.layout.simplealert, null);
                                    TextView msg = (TextView) view.findViewById(R.id.alert_message);
                                    Button ok = (Button) view.findViewById(R.id.alert_ok);
                                    msg.setText("Please Try Again");
                                    final AlertDialog alert = alertbox.create();
                                    alert.setCancelable(false);
                                    alert.setView(view, 10, 10, 10, 10);

                                    ok.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            alert.dismiss();
                                        }
                                    });
                                    alert.show();
                                }
                            }
                        }

                    }.execute();
                }else{
                    Toast.makeText(CONTEXT,"Internet is not available",Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Runs when removal is confirmed. It sends removestones through CallSoap.RemoveFromCart in
        // a background task. Unlike ConfirmPurchase, every failure other than a timeout is
        // reported as "ConnectionTimeOut", and the response's Status element decides whether the
        // cart is reloaded.
        DialogInterface.OnClickListener RemoveListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isNetworkAvailable()) {
                    loginPrefs = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
                    final String tokenID = loginPrefs.getString("TokenID", null);
                    new AsyncTask<Void, Void, String>() {
                        NodeList status, errorNodes, messages;
                        private ProgressDialog pd;

                        @Override
                        protected void onPreExecute() {
                            pd = new ProgressDialog(CONTEXT);
                            pd.setMessage("Please wait...");
                            pd.setTitle("Acme Jewels");
                            pd.setCancelable(false);
                            pd.show();
                            super.onPreExecute();
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            CallSoap soap = new CallSoap();
                            try {
                                InputStream response = soap.RemoveFromCart(removestones, tokenID);
                                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                                dbf.setIgnoringElementContentWhitespace(true);
                                DocumentBuilder db = dbf.newDocumentBuilder();
                                Document doc = db.parse(response);
                                doc.getDocumentElement().normalize();
                                errorNodes = doc.getElementsByTagName("Error");
                                messages = doc.getElementsByTagName("Message");
                                status = doc.getElementsByTagName("Status");
                            } catch (SocketTimeoutException se) {
                                return "RequestTimeout";
                            } catch (ConnectTimeoutException ce) {
                                return "ConnectionTimeOut";
                            } catch (Exception e) {
                                return "ConnectionTimeOut";
                            }
                            return "";
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            // Here both timeout strings are matched ignoring case.
                            if (result.equalsIgnoreCase("RequestTimeout")) {
                                pd.dismiss();
                                final AlertDialog.Builder alertbox = new AlertDialog.Builder(CONTEXT);
                                LayoutInflater inflater = LayoutInflater.from(CONTEXT);
                                View view = inflater.inflate(R.layout.simplealert, null);
                                TextView msg = (TextView) view.findViewById(R.id.alert_message);
                                Button ok = (Button) view.findViewById(R.id.alert_ok);
                                msg.setText("Request Timeout.\nPlease Try Again Later.");
                                final AlertDialog alert = alertbox.create();
                                alert.setCancelable(false);
                                alert.setView(view, 10, 10, 10, 10);

                                ok.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        alert.dismiss();
                                    }
                                });
                                alert.show();
                            } else if (result.equalsIgnoreCase("ConnectionTimeOut")) {
                                pd.dismiss();
                                final AlertDialog.Builder alertbox = new AlertDialog.Builder(CONTEXT);
                                LayoutInflater inflater = LayoutInflater.from(CONTEXT);
                                View view = inflater.inflate(R.layout.simplealert, null);
                                TextView msg = (TextView) view.findViewById(R.id.alert_message);
                                Button ok = (Button) view.findViewById(R.id.alert_ok);
                                msg.setText("Could Not Connect To Server.\nPlease Try Again Later.");
                                final AlertDialog alert = alertbox.create();
                                alert.setCancelable(false);
                                alert.setView(view, 10, 10, 10, 10);

                                ok.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        alert.dismiss();
                                    }
                                });
                                alert.show();
                            } else {
                                // The first Error text is checked the same way as in
                                // ConfirmPurchase: "UnAuthorised" logs out, and any other
                                // non-empty text is shown as a toast.
                                if (!errorNodes.item(0).getTextContent().equals("")) {
                                    if (errorNodes.item(0).getTextContent().equals("UnAuthorised")) {
                                        pd.dismiss();
                                        Intent nextpage = new Intent(CONTEXT, LoginActivity.class);
                                        nextpage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        SharedPreferences.Editor editor = getSharedPreferences("UserLogin", MODE_PRIVATE).edit();
                                        editor.remove("TokenID");
                                        editor.remove("User");
                                        editor.remove("IsAdmin");
                                        editor.commit();
                                        startActivity(nextpage);
                                    } else {
                                        pd.dismiss();
                                        Toast.makeText(CONTEXT, errorNodes.item(0).getTextContent(), Toast.LENGTH_SHORT).show();
                                    }
                                } else if (messages != null && messages.getLength() > 0) {
                                    pd.dismiss();
                                    final AlertDialog.Builder alertbox = new AlertDialog.Builder(CONTEXT);
                                    LayoutInflater inflater = LayoutInflater.from(CONTEXT);
                                    View view = inflater.inflate(R.layout.simplealert, null);
                                    TextView msg = (TextView) view.findViewById(R.id.alert_message);
                                    Button ok = (Button) view.findViewById(R.id.alert_ok);
                                    msg.setText(messages.item(0).getTextContent());
                                    final AlertDialog alert = alertbox.create();
                                    alert.setCancelable(false);
                                    alert.setView(view, 10, 10, 10, 10);

                                    ok.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            alert.dismiss();
                                            // Only a Status of "SUCCESS", in any letter case,
                                            // clears the selection and recreates the screen. For
                                            // any other status the message is shown and the cart
                                            // stays as it is.
                                            if (status != null && status.item(0).getTextContent().equalsIgnoreCase("SUCCESS")) {
                                                Arrays.fill(MyCartAdapter.chk, false);
                                                setAll(false);
                                                MyCartAdapter.setSelected();
                                                recreate();
                                            }
                                        }
                                    });
                                    alert.show();
                                } else {
                                    pd.dismiss();
                                    final AlertDialog.Builder alertbox = new AlertDialog.Builder(CONTEXT);
                                    LayoutInflater inflater = LayoutInflater.from(CONTEXT);
                                    View view = inflater.inflate(R.layout.simplealert, null);
                                    TextView msg = (TextView) view.findViewById(R.id.alert_message);
                                    Button ok = (Button) view.findViewById(R.id.alert_ok);
                                    msg.setText("Please Try Again");
                                    final AlertDialog alert = alertbox.create();
                                    alert.setCancelable(false);
                                    alert.setView(view, 10, 10, 10, 10);

                                    ok.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            alert.dismiss();
                                        }
                                    });
                                    alert.show();
                                }
                            }
                        }

                    }.execute();
                } else {
                    Toast.makeText(CONTEXT, "Internet is not available", Toast.LENGTH_SHORT).show();
                }
            }
        };
    };
    Boolean checkEmail(String emailid) {
        for (int i = 0; i < emailid.split(",").length; i++) {
            if (!Patterns.EMAIL_ADDRESS.matcher(emailid.split(",")[i].trim()).matches()) {
                return false;
            }
        }
        return true;
    }
    /**
     * The select-all button's selected state is the only record of whether "select all" is on.
     * setAll writes that state and swaps the icon to match, and getAll reads it back. Both are
     * static and use the button stored by the latest onCreate.
     */
    static void setAll(Boolean flag) {
        selectall.setSelected(flag);
        if (flag)
            selectall.setImageResource(R.drawable.chkbox);
        else
            selectall.setImageResource(R.drawable.unchkbox);
    }
    static Boolean getAll() {
        return selectall.isSelected();
    }
    /**
     * Sets the badge to MyCartAdapter.getSelected() and hides it when that value is 0. It is
     * static so it can be called without a reference to this activity.
     */
    static void updateValue() {
        selection_count.setText((String.valueOf(MyCartAdapter.getSelected())));
        if(MyCartAdapter.getSelected()!=0) {
            selection_count.setVisibility(View.VISIBLE);
        } else {
            selection_count.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when an active network exists and reports itself as connected. Every
     * request on this screen checks it before starting, and shows an "Internet is not available"
     * toast otherwise.
     */
    public Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * The empty override means the back key does nothing on this screen, so it is left through the
     * side menu or after logout.
     */
    @Override
    public void onBackPressed() {

    }
}
