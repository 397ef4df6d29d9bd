/*
 * The main menu shown after login, with image buttons that each open a feature screen. All buttons
 * share one listener that chooses the screen from the clicked view's numeric tag. The IsGuest
 * value in the UserLogin preferences decides which buttons appear. Logout asks for confirmation,
 * removes the stored login keys and returns to LoginActivity. The Back button is swallowed on this
 * screen, and uncaught exceptions are mailed and end the process as on the other screens.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class HomeActivity extends Activity {
    /**
     * The activity itself, passed to CallSoap.SendErrorMail from inside the anonymous crash
     * handler.
     */
    private Context CONTEXT = this;

    private TextView tv,tv_gcalc,tvcalc,tvtradshow,tvorder_history,tvcart;
    Intent homeIntent;
    private ImageButton single, quick, pair, tradeshow, mycart,
            orderhistory, about, contactus,calculator,gcalculator,gtrade;
    private TextView texttrade;
    private TableLayout table_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);

        // Allow network calls on the main thread on newer platform versions.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Each activity that installs its handler replaces the previous one for the whole process,
        // so the one installed last decides what happens on a crash.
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
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        single = (ImageButton) findViewById(R.id.home_single_search);
        quick = (ImageButton) findViewById(R.id.home_quick);
        pair = (ImageButton) findViewById(R.id.home_pair);
        tradeshow = (ImageButton) findViewById(R.id.home_tradeshow);
        mycart = (ImageButton) findViewById(R.id.home_cart);
        orderhistory = (ImageButton) findViewById(R.id.home_orderhistory);
        about = (ImageButton) findViewById(R.id.home_about);
        contactus = (ImageButton) findViewById(R.id.home_contactus);
        calculator = (ImageButton) findViewById(R.id.home_calculator);
        tvcalc =(TextView) findViewById(R.id.tv_calc);
        gcalculator = (ImageButton) findViewById(R.id.guest_home_calculator);
        tv_gcalc =(TextView) findViewById(R.id.tv_gcalc);
        gtrade = (ImageButton)findViewById(R.id.guest_home_tradeshow);
        texttrade = (TextView)findViewById(R.id.guest_ttrade);
        texttrade = (TextView) findViewById(R.id.guest_ttrade);
        tvtradshow = (TextView) findViewById(R.id.tvtrad_show);
        tvorder_history = (TextView) findViewById(R.id.tvorder_history);
        tvcart = (TextView) findViewById(R.id.tvcart);

        table_layout = (TableLayout) findViewById(R.id.home_table_reg);


        // The screen each button opens depends on the tag set for it in the layout, not on the
        // field it is stored in. Each of these buttons therefore needs a numeric tag that
        // menuListener can parse.
        single.setOnClickListener(menuListener);
        quick.setOnClickListener(menuListener);
        pair.setOnClickListener(menuListener);
        tradeshow.setOnClickListener(menuListener);
        mycart.setOnClickListener(menuListener);
        orderhistory.setOnClickListener(menuListener);
        about.setOnClickListener(menuListener);
        contactus.setOnClickListener(menuListener);
        gcalculator.setOnClickListener(menuListener);
        calculator.setOnClickListener(menuListener);
        gtrade.setOnClickListener(menuListener);
        // Both calculator buttons and their labels are hidden before the guest check, and nothing
        // here makes them visible again for either kind of user.
        calculator.setVisibility(View.GONE);
        tvcalc.setVisibility(View.GONE);
        gcalculator.setVisibility(View.GONE);
        tv_gcalc.setVisibility(View.GONE);
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("UserLogin",Context.MODE_PRIVATE);
        String Isguest = preferences.getString("IsGuest",null);
        // Only a stored value of "1", in any letter case, selects the guest layout. Any other
        // value keeps the full member menu.
        if(Isguest.equalsIgnoreCase("1"))
        {
            tradeshow.setVisibility(View.GONE);
            calculator.setVisibility(View.GONE);
            tvcalc.setVisibility(View.GONE);
            mycart.setVisibility(View.GONE);
            orderhistory.setVisibility(View.GONE);
            tvorder_history.setVisibility(View.GONE);
            tvcart.setVisibility(View.GONE);
            tvtradshow.setVisibility(View.GONE);
            // Guests get their own trade-show button and label in place of the hidden member one.
            gtrade.setVisibility(View.VISIBLE);
            texttrade.setVisibility(View.VISIBLE);
            gcalculator.setVisibility(View.GONE);
            tv_gcalc.setVisibility(View.GONE);
        }

        tv = (TextView) findViewById(R.id.home_logout);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //builds a dialog box to ask logout.
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setTitle("Shairu Gems");
                builder.setMessage("Are you sure to Logout ?");
                // A null listener means "No" only closes the dialog.
                builder.setNegativeButton("No", null);
                builder.setPositiveButton("Yes", YesListener);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    //Listener for logout yes button.
    DialogInterface.OnClickListener YesListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            Intent in = new Intent(HomeActivity.this, LoginActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            SharedPreferences preferences = getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("TokenID");
            editor.remove("User");
            editor.remove("IsAdmin");
            editor.commit();
            startActivity(in);

        }
    };

    //Listener to perform click actions like button onclick.
    View.OnClickListener menuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is converted with toString, trimmed and parsed, so a tag of " 3 " gives 3
            // and opens PairSearchActivity. A tag outside 1 to 9 matches no case and does nothing,
            // while a non-numeric tag makes parseInt throw NumberFormatException.
            int id = Integer.parseInt(v.getTag().toString().trim());
            Intent in;
            switch (id) {
                case 1:
                    in = new Intent(HomeActivity.this,
                            SingleSearchActivity.class);
                    startActivity(in);
                    break;

                case 2:
                    in = new Intent(HomeActivity.this, QuickActivity.class);
                    startActivity(in);
                    break;
                case 3:
                    in = new Intent(HomeActivity.this, PairSearchActivity.class);
                    startActivity(in);
                    break;
                case 4:
                    in = new Intent(HomeActivity.this,
                            TradeShowActivity.class);
                    startActivity(in);
                    break;
                case 5:
                    in = new Intent(HomeActivity.this, MyCartActivity.class);
                    startActivity(in);
                    break;
                case 6:
                    in = new Intent(HomeActivity.this,
                            OrderHistoryActivity.class);
                    startActivity(in);
                    break;
                case 7:
                    in = new Intent(HomeActivity.this, AboutUsActivity.class);
                    startActivity(in);
                    break;
                case 8:
                    in = new Intent(HomeActivity.this, ContactusActivity.class);
                    startActivity(in);
                    break;

                case 9:
                    in = new Intent(HomeActivity.this, CalculatorActivity.class);
                    startActivity(in);
                    break;

            }
        }
    };

    //ignore back button click on home screen.
    @Override
    public void onBackPressed() {
    }

}
