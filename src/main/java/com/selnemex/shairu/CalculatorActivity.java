/*
 * A keypad-driven price calculator: the user builds a carat weight in tvCarats with on-screen
 * digit buttons and picks shape, color, clarity and a discount percentage on four wheels. Any edit
 * of that text and any wheel change calls callPriceCalculator. It posts the five values as a form
 * to a web service through a Volley queue, then writes the first returned row's rate, per-carat
 * price and net amount into tvRap, tvPrice and tvRapPrice. ButtonAdd copies the current inputs and
 * results into dataListArray, which holds at most two rows, and CalcAdp lists those rows in
 * rvList. The fields Shape, Color, Clarity and CustDisc hold the current selections, and every
 * listener reads them when it recalculates.
 */
package com.selnemex.shairu;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalculatorActivity extends AppCompatActivity {

    /**
     * Carat entry. Its text is sent as Cts on every change. Input comes from the keypad buttons,
     * because the listeners below keep the soft keyboard hidden.
     */
    EditText tvCarats;
    RecyclerView rvList;
    TextView tvRap, tvPrice, tvRapPrice, DRap;
    LinearLayout llHeader, llFooter;
    CalcAdp adp;

    /**
     * Label lists built in onCreate. setText gets 397 half-step labels from "-99.0%" to "99.0%",
     * and setText1 gets 199 whole-step labels from "-99%" to "99%". They become mStringArray and
     * mStringArray1.
     */
    ArrayList<String> setText = new ArrayList<>();
    ArrayList<String> setText1 = new ArrayList<>();
    /**
     * Rows parsed from the latest service reply. callPriceCalculator replaces it on each call, and
     * only its first row reaches the result views.
     */
    ArrayList<HashMap<String, String>> CalcArray = new ArrayList<HashMap<String, String>>();
    /**
     * Comparison rows, capped at two by ButtonAdd. The same list object is handed to CalcAdp, so
     * removing a row there also changes this list.
     */
    ArrayList<HashMap<String, String>> dataListArray = new ArrayList<HashMap<String, String>>();

    Button Button1, Button2, Button3, Button4, Button5, Button6, Button7, Button8, Button9, Button0, ButtonClear, ButtonDelete, ButtonDot, ButtonAdd, Buttonx1;
    NumberPicker PickerShape, PickerColor, PickerClarity, PickerRap;
    /**
     * mStringArray holds the half-step discount labels and mStringArray1 the whole-step ones;
     * PickerRap displays one of the two at a time.
     */
    String[] mStringArray,mStringArray1;

    /**
     * Current selections. The defaults match each wheel's first entry, and CustDisc "0" matches
     * the label at index 99 of the whole-step set, where PickerRap starts.
     */
    String Shape = "BR", Color = "D", Clarity = "IF", CustDisc = "0";
    /**
     * Flipped by ButtonDot and reset by ButtonClear.
     */
    boolean decimal;

    /**
     * Context handed to MySingleton when a request is queued.
     */
    private Context CONTEXT = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);


        // On API levels above 9, installs a thread policy that permits all operations on this
        // thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        tvCarats = (EditText) findViewById(R.id.tvCarats);
        rvList = (RecyclerView) findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llFooter = (LinearLayout) findViewById(R.id.llFooter);
        tvRap = (TextView) findViewById(R.id.tvRap);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvRapPrice = (TextView) findViewById(R.id.tvRapPrice);
        DRap = (TextView) findViewById(R.id.DRap);

        Button1 = (Button) findViewById(R.id.Button1);
        Button2 = (Button) findViewById(R.id.Button2);
        Button3 = (Button) findViewById(R.id.Button3);
        Button4 = (Button) findViewById(R.id.Button4);
        Button5 = (Button) findViewById(R.id.Button5);
        Button6 = (Button) findViewById(R.id.Button6);
        Button7 = (Button) findViewById(R.id.Button7);
        Button8 = (Button) findViewById(R.id.Button8);
        Button9 = (Button) findViewById(R.id.Button9);
        Button0 = (Button) findViewById(R.id.Button0);

        ButtonDot = (Button) findViewById(R.id.ButtonDot);
        ButtonDelete = (Button) findViewById(R.id.ButtonDelete);
        ButtonClear = (Button) findViewById(R.id.ButtonClear);
        Buttonx1 = (Button) findViewById(R.id.Buttonx1);
        ButtonAdd = (Button) findViewById(R.id.ButtonAdd);

        PickerShape = (NumberPicker) findViewById(R.id.PickerShape);
        PickerColor = (NumberPicker) findViewById(R.id.PickerColor);
        PickerClarity = (NumberPicker) findViewById(R.id.PickerClarity);
        PickerRap = (NumberPicker) findViewById(R.id.PickerRap);

        // Drops the field's movement method. The three listeners below hide the soft keyboard on
        // touch, click and long click, so the field only takes input from the keypad buttons.
        tvCarats.setMovementMethod(null);
        tvCarats.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tvCarats.getWindowToken(), 0);

                // Returning false leaves the touch to the EditText, so the cursor can still be
                // placed while the keyboard stays hidden.
                return false;
            }
        });
        tvCarats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tvCarats.getWindowToken(), 0);
            }
        });
        tvCarats.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tvCarats.getWindowToken(), 0);
                return false;
            }
        });

        // Each wheel below maps its index into a local label array, with wrapping turned off. A
        // change stores the label in its field and recalculates with the other current selections
        // and the current carat text.
        if (PickerShape != null) {
            final String[] values = {"BR", "PS"};
            PickerShape.setMinValue(0);
            PickerShape.setMaxValue(values.length - 1);
            PickerShape.setDisplayedValues(values);
            PickerShape.setWrapSelectorWheel(false);
            PickerShape.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Shape = values[newVal];
                    callPriceCalculator(Shape, Color, Clarity, tvCarats.getText().toString(), CustDisc);
                }
            });
        }

        if (PickerColor != null) {
            // Twelve entries, so indexes run from 0 to 11, and index 11 sends the label "Other".
            final String[] values = {"D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "Other"};
            PickerColor.setMinValue(0);
            PickerColor.setMaxValue(values.length - 1);
            PickerColor.setDisplayedValues(values);
            PickerColor.setWrapSelectorWheel(false);
            PickerColor.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Color = values[newVal];
                    callPriceCalculator(Shape, Color, Clarity, tvCarats.getText().toString(), CustDisc);
                }
            });
        }

        if (PickerClarity != null) {
            final String[] values = {"IF", "VVS1", "VVS2", "VS1", "VS2", "SI1", "SI2", "I1", "I2", "I3"};
            PickerClarity.setMinValue(0);
            PickerClarity.setMaxValue(values.length - 1);
            PickerClarity.setDisplayedValues(values);
            PickerClarity.setWrapSelectorWheel(false);
            PickerClarity.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Clarity = values[newVal];
                    callPriceCalculator(Shape, Color, Clarity, tvCarats.getText().toString(), CustDisc);
                }
            });
        }

        // Builds both discount label sets once. The whole-step set is shown first, and Buttonx1
        // swaps between the two sets.
        if (PickerRap != null) {
            int percent = -99;
            // 199 passes from -99 upward in steps of 1, ending at -99 + 198 = 99, so index 99 is
            // "0%".
            for (int i = 0; i < 199; i++) {
                setText1.add(String.valueOf(percent) + "%");
                percent++;
            }
            mStringArray1 = new String[setText1.size()];
            mStringArray1 = setText1.toArray(mStringArray1);


            // Adding 0.5 is exact in binary floating point, so the labels do not drift.
            // String.valueOf on a Double keeps one decimal, giving "-99.0%", "-98.5%" and so on up
            // to "99.0%" at index 396.
            Double halfPercent = -99.0;
            for (int i = 0; i < 397; i++) {
                setText.add(String.valueOf(halfPercent) + "%");
                halfPercent = halfPercent + 0.5;
            }
            mStringArray = new String[setText.size()];
            mStringArray = setText.toArray(mStringArray);

            PickerRap.setMinValue(0);
            PickerRap.setMaxValue(mStringArray1.length - 1);
            PickerRap.setDisplayedValues(mStringArray1);
            PickerRap.setWrapSelectorWheel(false);
            // Starts on "0%". setValue does not call the change listener, which matches CustDisc's
            // default of "0".
            PickerRap.setValue(99);
            final String[] finalMStringArray1 = mStringArray1;
            PickerRap.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Drops the trailing "%" so that only the number is sent. For example "-12%"
                    // becomes "-12", and in the half-step set "-12.5%" becomes "-12.5".
                    CustDisc = finalMStringArray1[newVal].substring(0, finalMStringArray1[newVal].length() - 1);
                    callPriceCalculator(Shape, Color, Clarity, tvCarats.getText().toString(), CustDisc);
                }
            });
        }



        // Each text change recalculates, including every keypad insert, each delete and the
        // clearing of the field. An empty field sends an empty Cts.
        tvCarats.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                callPriceCalculator(Shape, Color, Clarity, tvCarats.getText().toString(), CustDisc);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        Button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no selection the selection bounds can be -1, so they are clamped to 0. The
                // start can also be past the end for a backward selection, so min and max put them
                // in order. The replace then overwrites any selected text with the digit, or
                // inserts the digit at the cursor. The other digit buttons below work the same way
                // with their own digit.
                int start = Math.max(tvCarats.getSelectionStart(), 0);
                int end = Math.max(tvCarats.getSelectionEnd(), 0);
                tvCarats.getText().replace(Math.min(start, end), Math.max(start, end), "1", 0, "1".length());
            }
        });

        Button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int start = Math.max(tvCarats.getSelectionStart(), 0);
                int end = Math.max(tvCarats.getSelectionEnd(), 0);
                tvCarats.getText().replace(Math.min(start, end), Math.max(start, end), "2", 0, "2".length());
            }
        });
        Button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int start = Math.max(tvCarats.getSelectionStart(), 0);
                int end = Math.max(tvCarats.getSelectionEnd(), 0);
                tvCarats.getText().replace(Math.min(start, end), Math.max(start, end), "3", 0, "3".length());
            }
        });
        Button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int start = Math.max(tvCarats.getSelectionStart(), 0);
                int end = Math.max(tvCarats.getSelectionEnd(), 0);
                tvCarats.getText().replace(Math.min(start, end), Math.max(start, end), "4", 0, "4".length());
            }
        });
        Button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int start = Math.max(tvCarats.getSelectionStart(), 0);
                int end = Math.max(tvCarats.getSelectionEnd(), 0);
                tvCarats.getText().replace(Math.min(start, end), Math.max(start, end), "5", 0, "5".length());
            }
        });
        Button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int start = Math.max(tvCarats.getSelectionStart(), 0);
                int end = Math.max(tvCarats.getSelectionEnd(), 0);
                tvCarats.getText().replace(Math.min(start, end), Math.max(start, end), "6", 0, "6".length());
            }
        });
        Button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int start = Math.max(tvCarats.getSelectionStart(), 0);
                int end = Math.max(tvCarats.getSelectionEnd(), 0);
                tvCarats.getText().replace(Math.min(start, end), Math.max(start, end), "7", 0, "7".length());
            }
        });
        Button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int start = Math.max(tvCarats.getSelectionStart(), 0);
                int end = Math.max(tvCarats.getSelectionEnd(), 0);
                tvCarats.getText().replace(Math.min(start, end), Math.max(start, end), "8", 0, "8".length());
            }
        });
        Button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int start = Math.max(tvCarats.getSelectionStart(), 0);
                int end = Math.max(tvCarats.getSelectionEnd(), 0);
                tvCarats.getText().replace(Math.min(start, end), Math.max(start, end), "9", 0, "9".length());
            }
        });
        Button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int start = Math.max(tvCarats.getSelectionStart(), 0);
                int end = Math.max(tvCarats.getSelectionEnd(), 0);
                tvCarats.getText().replace(Math.min(start, end), Math.max(start, end), "0", 0, "0".length());
            }
        });

        ButtonDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In both branches a dot goes in only when the text holds none, so the field never
                // gets two. With decimal true, a press clears the flag whether or not it inserts
                // anything. With decimal false, the flag is set only when a dot is actually
                // inserted.
                if (decimal) {
                    decimal = false;
                    if (!tvCarats.getText().toString().contains(".")) {
                        int start = Math.max(tvCarats.getSelectionStart(), 0);
                        int end = Math.max(tvCarats.getSelectionEnd(), 0);
                        tvCarats.getText().replace(Math.min(start, end), Math.max(start, end), ".", 0, ".".length());
                    }
                } else {
                    if (!tvCarats.getText().toString().contains(".")) {
                        int start = Math.max(tvCarats.getSelectionStart(), 0);
                        int end = Math.max(tvCarats.getSelectionEnd(), 0);
                        tvCarats.getText().replace(Math.min(start, end), Math.max(start, end), ".", 0, ".".length());
                        decimal = true;
                    }
                }
            }
        });

        // Toggles the discount picker between whole-percent and half-percent steps
        Buttonx1.setOnClickListener(new View.OnClickListener() {
            // False while the whole-step labels are shown and true while the half-step labels are
            // shown. ButtonClear checks the wheel's maximum instead of this field.
            boolean bb = false;

            @Override
            public void onClick(View view) {
                // Each switch moves the wheel to the zero entry of the new set (index 99 or 198),
                // and CustDisc takes that label, as setValue calls no change listener. It also
                // installs a listener bound to that same array, so an index is never looked up in
                // the other set.
                if (bb) {
                    PickerRap.setMinValue(0);
                    PickerRap.setMaxValue(mStringArray1.length - 1);
                    PickerRap.setDisplayedValues(mStringArray1);
                    PickerRap.setWrapSelectorWheel(false);
                    PickerRap.setValue(99);
                    CustDisc = PickerRap.getDisplayedValues()[99].replace("%", "");
                    final String[] finalMStringArray = mStringArray1;
                    PickerRap.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            CustDisc = finalMStringArray[newVal].substring(0, finalMStringArray[newVal].length() - 1);

                            callPriceCalculator(Shape, Color, Clarity, tvCarats.getText().toString(), CustDisc);
                        }
                    });
                    bb = false;
                } else {
                    PickerRap.setMinValue(0);
                    PickerRap.setMaxValue(mStringArray.length - 1);
                    PickerRap.setDisplayedValues(mStringArray);
                    PickerRap.setWrapSelectorWheel(false);
                    // Index 198 in the half-step set is -99 + 198 × 0.5 = 0.0, so CustDisc becomes
                    // "0.0" and the discount is again zero after the switch.
                    PickerRap.setValue(198);
                    CustDisc = PickerRap.getDisplayedValues()[198].replace("%", "");
                    final String[] finalMStringArray = mStringArray;
                    PickerRap.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            CustDisc = finalMStringArray[newVal].substring(0, finalMStringArray[newVal].length() - 1);
                            callPriceCalculator(Shape, Color, Clarity, tvCarats.getText().toString(), CustDisc);
                        }
                    });
                    bb = true;
                }
                // Recalculates once after either switch, with the discount reset to zero.
                callPriceCalculator(Shape, Color, Clarity, tvCarats.getText().toString(), CustDisc);
            }
        });

        ButtonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty carat text only shows a toast. The footer check at the end still runs.
                if (!tvCarats.getText().toString().equalsIgnoreCase("")) {
                    // A third row is refused with a toast, and dataListArray keeps its two rows.
                    if (dataListArray.size() < 2) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("cts", tvCarats.getText().toString());
                        map.put("sshape", Shape);
                        map.put("scolor", Color);
                        map.put("sclarity", Clarity);
                        map.put("cust_disc", CustDisc + "%");
                        // The results are copied from the result views as they stand at this
                        // press, so the row holds whatever text the last handled reply wrote
                        // there.
                        map.put("cur_rap_rate", tvRap.getText().toString());
                        map.put("price_per_cts", tvPrice.getText().toString());
                        map.put("cust_net_amount", tvRapPrice.getText().toString());

                        dataListArray.add(map);

                        // A new adapter is built over the same list on each add, and the header
                        // and list are then shown.
                        adp = new CalcAdp(CalculatorActivity.this, dataListArray);
                        rvList.setAdapter(adp);
                        adp.notifyDataSetChanged();
                        llHeader.setVisibility(View.VISIBLE);
                        rvList.setVisibility(View.VISIBLE);

                        // Only shapea, colora and dsg take part in the difference below.
                        Double shapea = 0.0;
                        Double colora = 0.0;
                        Double clarityb = 0.0;
                        Double asv = 0.0;
                        Double dsg = 0.0;
                        // With two rows the footer shows the first row's net amount minus the
                        // second's. parseDouble needs both cust_net_amount texts to be plain
                        // numbers; for empty or formatted text the footer shows "-". "##.##"
                        // keeps at most two decimals, so 5000 - 4200.125 = 799.875 shows as
                        // "799.88" and 4200 - 5000 shows as "-800".
                        if (dataListArray.size() == 2) {


                            try {
                                shapea = Double.parseDouble(dataListArray.get(0).get("cust_net_amount"));
                                colora = Double.parseDouble(dataListArray.get(1).get("cust_net_amount"));

                                dsg = shapea - colora;
                                DRap.setText(new DecimalFormat("##.##").format(dsg));
                            } catch (NumberFormatException e) {
                                DRap.setText("-");
                            }

                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "No Differentiate More than Two Records", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter Carats", Toast.LENGTH_SHORT).show();
                }
                // Runs after every branch, including the toast paths. The footer shows only when
                // exactly two rows exist.
                if (dataListArray.size() == 2) {
                    llFooter.setVisibility(View.VISIBLE);
                } else {
                    llFooter.setVisibility(View.GONE);
                }
            }
        });

        ButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String getCarats = tvCarats.getText().toString();
                // For text of two or more characters, removes the character before the cursor. For
                // example, "1.25" with the cursor at 4 becomes "1.2" with the cursor at 3, and
                // with the cursor at 0 nothing is removed.
                if (getCarats.length() > 1) {
                    int cursorPosition = tvCarats.getSelectionEnd();
                    if (cursorPosition != 0) {
                        SpannableStringBuilder selection = new SpannableStringBuilder(tvCarats.getText());
                        selection.replace(cursorPosition - 1, cursorPosition, "");
                        // setText replaces the whole text, so the watcher recalculates with the
                        // shortened weight.
                        tvCarats.setText(selection);
                        tvCarats.setSelection(tvCarats.getText().length() < cursorPosition ? tvCarats.getText().length() : cursorPosition - 1);
                    }
                } else {
                    // Reached with one character or an empty field. Clears the entry and the three
                    // result views; clearing the entry also fires the watcher, which sends an
                    // empty Cts.
                    if (getCarats.length() <= 1) {
                        tvCarats.setText("");
                        tvCarats.setSelection(tvCarats.getText().length());
                        tvRap.setText("");
                        tvPrice.setText("");
                        tvRapPrice.setText("");
                    }
                }
            }
        });


        ButtonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the dot flag, the comparison rows, the panels, the entry and the result
                // views. Each wheel returns to its first entry, and PickerRap returns to index 99,
                // the "0%" label of the whole-percent set. setValue calls no change listener, so the
                // fields take the labels the wheels now show.
                decimal = false;
                dataListArray.clear();
                llHeader.setVisibility(View.GONE);
                llFooter.setVisibility(View.GONE);
                rvList.setVisibility(View.GONE);
                tvCarats.setText("");
                tvCarats.setSelection(tvCarats.getText().length());
                tvRap.setText("");
                tvPrice.setText("");
                tvRapPrice.setText("");
                PickerShape.setValue(0);
                PickerColor.setValue(0);
                PickerClarity.setValue(0);
                // If the half-step set is showing, clicking Buttonx1 runs its listener, which
                // swaps back to the whole-step set and sends a request. Index 99 below then points
                // into the set of 199 labels.
                if (PickerRap.getMaxValue() == mStringArray.length - 1) {
                    Buttonx1.performClick();
                }
                PickerRap.setValue(99);
                Shape = "BR";
                Color = "D";
                Clarity = "IF";
                CustDisc = PickerRap.getDisplayedValues()[99].replace("%", "");
            }
        });
    }


    /**
     * Each call queues a fresh POST with the five values as form fields. Earlier requests are not
     * cancelled, so the result views show whichever reply is handled last. Nothing is written to
     * the views until a reply is handled.
     */
    public void callPriceCalculator(String Shape, String Color, String Clarity, String cts, String cust) {

        CalcArray = new ArrayList<HashMap<String, String>>();
        final Map<String, String> params = new HashMap<>();
        params.put("Shape", Shape);
        params.put("Color", Color);
        params.put("Clarity", Clarity);
        params.put("Cts", cts);
        params.put("CustDisc", cust);

        // A 5000 ms timeout per attempt. Volley's default retry count and backoff multiplier apply
        // on top of it.
        final int socketTimeout = 5000; //5seconds
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://calc-service.example:8001/SGCal/webservice.asmx/PriceCalculator", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The reply is JSON inside an XML envelope. The regex drops the <?xml ...?>
                // declaration. Html.fromHtml then strips the remaining tags and unescapes entities
                // such as &quot;, so the text left over parses as JSON.
                String str = response.replaceAll("\\<\\?xml(.+?)\\?\\>", "").trim();

                String result = str.trim();
                //convert html tags to string and change back to valid json format
                Spanned resultFromHtml = Html.fromHtml(result);
                String finalResult = resultFromHtml.toString();

                CalcArray = new ArrayList<HashMap<String, String>>();
                try {
                    JSONObject object = new JSONObject(finalResult);
                    // A STATUS of "1" is needed, compared without case. With any other status, or
                    // an empty Data array, the result views keep their previous text.
                    if (object.optString("STATUS").equalsIgnoreCase("1")) {
                        JSONArray array = object.optJSONArray("Data");
                        if (array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject arrayDetails = array.optJSONObject(i);

                                Log.d("arrayDetails", array.toString());
                                Iterator iterator = arrayDetails.keys();
                                HashMap<String, String> data = new HashMap<>();

                                while (iterator.hasNext()) {
                                    String varName = (String) iterator.next();
                                    // Keys are stored in lower case with trimmed values. A key
                                    // such as "CUR_RAP_RATE" is therefore found by the lowercase
                                    // lookups below, whatever case the service uses.
                                    data.put(varName.toLowerCase(), arrayDetails.optString(varName).trim());
                                }
                                CalcArray.add(data);
                            }

                            // Only the first data row is shown, even when the reply holds several.
                            tvRap.setText(CalcArray.get(0).get("cur_rap_rate"));
                            tvPrice.setText(CalcArray.get(0).get("price_per_cts"));
                            tvRapPrice.setText(CalcArray.get(0).get("cust_net_amount"));
                        }
                    }
                } catch (JSONException e) {
                    // Raised when the unwrapped text is not valid JSON. The toast appears and the
                    // result views stay as they were.
                    Toast.makeText(CalculatorActivity.this, "Something want wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports timeouts, connection failures and error status codes through this
                // listener, and each of them gets the same toast.
                Toast.makeText(CalculatorActivity.this, "Internet is not available", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //add request to the queue
        MySingleton.getInstance(CONTEXT).addToRequestQueue(stringRequest);
    }


    /**
     * Lists the comparison rows. arraylist is the same object as dataListArray, so any change to
     * one is a change to the other.
     */
    private class CalcAdp extends RecyclerView.Adapter<CalcAdp.RecyclerViewHolder> {
        ArrayList<HashMap<String, String>> arraylist;
        Context context;

        public CalcAdp(Context context, ArrayList<HashMap<String, String>> arraylist) {
            this.arraylist = arraylist;
            this.context = context;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_calculator, viewGroup, false);
            RecyclerViewHolder holder = new RecyclerViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder recyclerViewHolder, final int position) {
            final HashMap<String, String> map = arraylist.get(position);

            // Any field whose text is "null" or empty is shown as "-".
            recyclerViewHolder.tvCarats.setText(notNullString(map.get("cts"), "-"));
            recyclerViewHolder.tvShape.setText(notNullString(map.get("sshape"), "-"));
            recyclerViewHolder.tvColor.setText(notNullString(map.get("scolor"), "-"));
            recyclerViewHolder.tvClarity.setText(notNullString(map.get("sclarity"), "-"));
            recyclerViewHolder.tvRap.setText(notNullString(map.get("cust_disc"), "-"));
            recyclerViewHolder.tvRate.setText(notNullString(map.get("cur_rap_rate"), "-"));
            recyclerViewHolder.tvPrice.setText(notNullString(map.get("price_per_cts"), "-"));
            recyclerViewHolder.tvRapPrice.setText(notNullString(map.get("cust_net_amount"), "-"));

            // The delete icon removes its row's map from the shared list and refreshes the list.
            // The footer is hidden because fewer than two rows remain, and the header is hidden
            // once no rows are left.
            recyclerViewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dataListArray.remove(arraylist.get(position));
                    notifyDataSetChanged();
                    llFooter.setVisibility(View.GONE);
                    if (dataListArray.size() == 0) {
                        llHeader.setVisibility(View.GONE);
                    } else {
                        llHeader.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        private String notNullString(String value, String replace) {
            // Treats the literal text "null", in any case, and the empty string as missing, and
            // returns the replacement for either. Any other text is returned unchanged.
            return value.equalsIgnoreCase("null") || value.equalsIgnoreCase("") ? replace : value;
        }

        @Override
        public int getItemCount() {
            return arraylist.size();
        }

        /**
         * Holds the views of one layout_calculator row, looked up once when the holder is created
         * and reused on each bind.
         */
        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            TextView tvCarats, tvShape, tvColor, tvClarity, tvRap, tvRate, tvPrice, tvRapPrice;
            ImageView ivDelete;

            public RecyclerViewHolder(View view) {
                super(view);

                tvCarats = (TextView) view.findViewById(R.id.tvCarats);
                tvShape = (TextView) view.findViewById(R.id.tvShape);
                tvColor = (TextView) view.findViewById(R.id.tvColor);
                tvClarity = (TextView) view.findViewById(R.id.tvClarity);
                tvRap = (TextView) view.findViewById(R.id.tvRap);
                tvRate = (TextView) view.findViewById(R.id.tvRate);
                tvPrice = (TextView) view.findViewById(R.id.tvPrice);
                tvRapPrice = (TextView) view.findViewById(R.id.tvRapPrice);
                ivDelete = (ImageView) view.findViewById(R.id.ivDelete);

            }
        }
    }
}
