/*
 * Presents a tabbed search filter made of nine multiple-choice lists (shape, color, clarity,
 * carat, cut, polish, symmetry, fluorescence, lab) and two from/to amount pairs. Tapping a tab
 * highlights it and shows only its list or pair, and a tab's text turns red whenever its category
 * has a selection. onCreate restores earlier choices from the SelectedParameter map in the
 * launching intent. When a network is up, it also starts a background task that may replace the
 * carat entries with fetched pointer values and then re-applies the carat choices. On Search, the
 * checked rows and typed amounts are gathered into a map under the same keys onCreate reads, and
 * that map is sent to the screen named by the Calling extra.
 */
package com.selnemex.shairu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class FilterActivity extends Activity{
	
	//Controller
	private ListView list_shape;
	/**
	 * Like list_shape, each list shows one category; selectListener tells them apart by the
	 * integer in the view's tag, 1 for shape through 9 for lab, in the same order as these fields.
	 */
	private ListView list_color;
	private ListView list_clarity;
	private ListView list_carat;
	private ListView list_cut;
	private ListView list_polish;
	private ListView list_symm;
	private ListView list_fls;
	private ListView list_lab;
	private TextView back;
	private ImageButton refresh;
	private ImageButton search;
	/**
	 * Tab headers: catListener gives the tapped one the blue background and clears the rest, while
	 * the text colour is red when the category has a value and white when it has none.
	 */
	private TextView cat_shape;
	private TextView cat_color;
	private TextView cat_clarity;
	private TextView cat_carat;
	private TextView cat_cut;
	private TextView cat_polish;
	private TextView cat_symm;
	private TextView cat_fls;
	private TextView cat_lab;
	/**
	 * These two tabs, tags 10 and 11, show the amount pairs instead of a list, and onCreate hides
	 * them for one exact launch flag value.
	 */
	private TextView cat_pricepercts;
	private TextView cat_totamt;
	/**
	 * Containers holding the from/to fields; after a tab tap, only one of them or one list is
	 * visible.
	 */
	private LinearLayout get_pricepercts;
	private LinearLayout get_totamt;
	/**
	 * From/to amounts accept only text allowed by amtfilter; their text goes out as typed,
	 * possibly with one side empty.
	 */
	private EditText priceperctsfrom;
	private EditText priceperctsto;
	private EditText totamtfrom;
	private EditText totamtto;
	/**
	 * Separators hidden together with the two amount tabs.
	 */
	private View line1;
	private View line2;
	
	//Data
	String[] shape = {"ROUND","EMERALD","PRINCESS","ASSCHER","MARQUISE",
					  "OVAL","RADIANT","PEAR","HEART","CUSHION","TRIANGLE"};
	
	/**
	 * Shown and sent as the same text, so a value restored from the intent must match an entry
	 * here exactly, case included.
	 */
	String[] color = {"D","E","F","G","H","I","J","K","L","M","N","OTHERS"};
	String[] clarity = {"IF","VVS1","VVS2","VS1","VS2","SI1","SI2","I1","I2","I3"};
	/**
	 * Carat ranges used before the pointer list is fetched, and kept when there is no network or the fetch brings back no pointer.
	 */
	String[] carat = {"0.01-0.29","0.30-0.39","0.40-0.49","0.50-0.59","0.60-0.69","0.70-0.79",
					  "0.80-0.89","0.90-0.99","1.00-1.49","1.50-1.99","2.00-99.99"};
	/**
	 * The - entries in cut, polish and symm are ordinary rows, sent as the text - like any other
	 * value.
	 */
	String[] cut = {"3EX","EX","VG","G","FR","P","-"};
	String[] polish = {"EX","VG","G","F","-"};
	String[] symm = {"EX","VG","G","F","-"};
	/**
	 * Display labels only: Search sends a code for each checked position and onCreate maps codes
	 * back to positions 0 to 6, so reordering this array means changing both mappings.
	 */
	String[] fls = {"None","Faint","Medium","VSlight","Slight","Strong","VStrong"};
	String[] lab = {"GIA","IGI","AGS","HRD","EGL","FM","GSI"};
	/**
	 * Written by the pointer task's background step and read in onPostExecute, which AsyncTask
	 * runs on the main thread after that step ends; when non-empty it becomes the carat list's
	 * data.
	 */
	private ArrayList<String> pointers = new ArrayList<String>();
	private InputFilter amtfilter;
	/**
	 * Kept on the activity so onDestroy can cancel the task and dismiss its dialog.
	 */
	private AsyncTask<Void, Void, String> pointerTask;
	private ProgressDialog pointerDialog;
	
	//Variable
	private Context CONTEXT = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		
		//Bind Control
		list_shape = (ListView) findViewById(R.id.filter_shape);
		list_color = (ListView) findViewById(R.id.filter_color);
		list_clarity = (ListView) findViewById(R.id.filter_clarity);
		list_carat = (ListView) findViewById(R.id.filter_carat);
		list_cut = (ListView) findViewById(R.id.filter_cut);
		list_polish = (ListView) findViewById(R.id.filter_polish);
		list_symm = (ListView) findViewById(R.id.filter_symm);
		list_fls = (ListView) findViewById(R.id.filter_fls);
		list_lab = (ListView) findViewById(R.id.filter_lab);
		
		cat_shape = (TextView) findViewById(R.id.cat_shape);
		cat_color = (TextView) findViewById(R.id.cat_color);
		cat_clarity = (TextView) findViewById(R.id.cat_clarity);
		cat_carat = (TextView) findViewById(R.id.cat_carat);
		cat_cut = (TextView) findViewById(R.id.cat_cut);
		cat_polish = (TextView) findViewById(R.id.cat_polish);
		cat_symm = (TextView) findViewById(R.id.cat_symm);
		cat_fls = (TextView) findViewById(R.id.cat_fls);
		cat_lab = (TextView) findViewById(R.id.cat_lab);
		cat_pricepercts = (TextView) findViewById(R.id.cat_pricepercts);
		cat_totamt = (TextView) findViewById(R.id.cat_totamt);
		line1 = (View)findViewById(R.id.cat_line1);
		line2 = (View)findViewById(R.id.cat_line2);
		
		get_pricepercts = (LinearLayout) findViewById(R.id.filter_pricepercts);
		get_totamt = (LinearLayout) findViewById(R.id.filter_totamt);
		
		back = (TextView) findViewById(R.id.filter_back);
		refresh = (ImageButton) findViewById(R.id.filter_refresh);
		search = (ImageButton) findViewById(R.id.filter_search);
		priceperctsfrom = (EditText) findViewById(R.id.filter_priceperctsfrom);
		priceperctsto = (EditText) findViewById(R.id.filter_priceperctsto);
		totamtfrom = (EditText) findViewById(R.id.filter_totamtfrom);
		totamtto = (EditText) findViewById(R.id.filter_totamtto);
		
		//Hide the price and total tabs when launched with these flags
		if(getIntent().getFlags() == 353){
			cat_pricepercts.setVisibility(View.GONE);
			cat_totamt.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		}
		
		//Restrict Entered value
		amtfilter = new InputFilter() {
		    final int maxDigitsBeforeDecimalPoint=7;
		    final int maxDigitsAfterDecimalPoint=2;

		    @Override
		    public CharSequence filter(CharSequence source, int start, int end,
		    Spanned dest, int dstart, int dend) {
		        // Builds the text the field would hold after the edit by putting the new source
		        // range in place of dest from dstart to dend, and tests that whole text rather
		        // than the typed characters alone.
		        StringBuilder builder = new StringBuilder(dest);
		        builder.replace(dstart, dend, source.subSequence(start, end).toString());
		        // Accepts an optional whole part of one to seven digits with no leading zero, then
		        // an optional point with up to two digits. For example, 1234567.89 and .5 pass,
		        // 12345678 fails on length, 0.5 fails on the leading zero, and 12.345 fails on the
		        // third decimal. Empty text also passes, so a field can be cleared.
		        if (!builder.toString().matches("(([1-9]{1})([0-9]{0,6})?)?(\\.[0-9]{0,2})?")) {
		            // An empty source means a deletion, and returning the removed range puts it
		            // back: deleting the 1 from 10 would leave 0, which fails, so the 1 stays.
		            if(source.length()==0)
		                return dest.subSequence(dstart, dend);
		            // For an insertion, an empty result drops the typed text and leaves the field
		            // unchanged.
		            return "";
		        }
		        // Null tells the framework to keep the edit as typed.
		        return null;
		    }
		};
		
		// One filter instance serves all four fields, since it reads only its arguments.
		priceperctsfrom.setFilters(new InputFilter[]{ amtfilter });
		priceperctsto.setFilters(new InputFilter[]{ amtfilter });
		totamtfrom.setFilters(new InputFilter[]{ amtfilter });
		totamtto.setFilters(new InputFilter[]{ amtfilter });
		
		//Set List Data
		cat_shape.setBackgroundColor(Color.rgb(76, 182, 219)); //Default SelectedTab;
		
		// Each list shows its array with checkbox rows; Search reads the checked positions back
		// through the adapter, not the arrays.
		list_shape.setAdapter(new ArrayAdapter<String>(this, 
				android.R.layout.simple_list_item_multiple_choice, shape));
		list_color.setAdapter(new ArrayAdapter<String>(this, 
				android.R.layout.simple_list_item_multiple_choice, color));
		list_clarity.setAdapter(new ArrayAdapter<String>(this, 
				android.R.layout.simple_list_item_multiple_choice, clarity));
		list_carat.setAdapter(new ArrayAdapter<String>(this, 
				android.R.layout.simple_list_item_multiple_choice, carat));
		list_cut.setAdapter(new ArrayAdapter<String>(this, 
				android.R.layout.simple_list_item_multiple_choice, cut));
		list_polish.setAdapter(new ArrayAdapter<String>(this, 
				android.R.layout.simple_list_item_multiple_choice, polish));
		list_symm.setAdapter(new ArrayAdapter<String>(this, 
				android.R.layout.simple_list_item_multiple_choice, symm));
		list_fls.setAdapter(new ArrayAdapter<String>(this, 
				android.R.layout.simple_list_item_multiple_choice, fls));
		list_lab.setAdapter(new ArrayAdapter<String>(this, 
				android.R.layout.simple_list_item_multiple_choice, lab));
		
		//Set Already selected value.
		HashMap<String,ArrayList<String>> SelectedParam = 
				(HashMap<String, ArrayList<String>>) getIntent().getExtras().getSerializable("SelectedParameter");
		
		if(SelectedParam != null){
			Set<String> key =  SelectedParam.keySet();
			// Each key is tested against every category with separate ifs; a key that matches none
			// is ignored.
			for(String selectedtxt : key){
				ArrayList<String> value = (ArrayList<String>) SelectedParam.get(selectedtxt);
				if(selectedtxt.equals("shape")){
					for (int i = 0; i < list_shape.getCount(); i++) {
						// Rows are checked by exact text, values in the map with no matching row
						// are skipped, and one match is enough to turn the tab red.
						if(value.contains(list_shape.getItemAtPosition(i).toString())){
							list_shape.setItemChecked(i, true);
							cat_shape.setTextColor(Color.RED);
						}
					}
				}
				
				if(selectedtxt.equals("color")){
					for (int i = 0; i < list_color.getCount(); i++) {
						if(value.contains(list_color.getItemAtPosition(i).toString())){
							list_color.setItemChecked(i, true);
							cat_color.setTextColor(Color.RED);
						}
					}
				}
				
				if(selectedtxt.equals("clarity")){
					for (int i = 0; i < list_clarity.getCount(); i++) {
						if(value.contains(list_clarity.getItemAtPosition(i).toString())){
							list_clarity.setItemChecked(i, true);
							cat_clarity.setTextColor(Color.RED);
						}
					}
				}
				
				// Matched against the default carat ranges here; when pointers are fetched,
				// onPostExecute repeats this against the new entries.
				if(selectedtxt.equals("pointer")){
					for (int i = 0; i < list_carat.getCount(); i++) {
						if(value.contains(list_carat.getItemAtPosition(i).toString())){
							list_carat.setItemChecked(i, true);
							cat_carat.setTextColor(Color.RED);
						}
					}
				}
				
				if(selectedtxt.equals("cut")){
					for (int i = 0; i < list_cut.getCount(); i++) {
						if(value.contains(list_cut.getItemAtPosition(i).toString())){
							list_cut.setItemChecked(i, true);
							cat_cut.setTextColor(Color.RED);
						}
					}
				}
				
				if(selectedtxt.equals("polish")){
					for (int i = 0; i < list_polish.getCount(); i++) {
						if(value.contains(list_polish.getItemAtPosition(i).toString())){
							list_polish.setItemChecked(i, true);
							cat_polish.setTextColor(Color.RED);
						}
					}
				}
				
				if(selectedtxt.equals("symm")){
					for (int i = 0; i < list_symm.getCount(); i++) {
						if(value.contains(list_symm.getItemAtPosition(i).toString())){
							list_symm.setItemChecked(i, true);
							cat_symm.setTextColor(Color.RED);
						}
					}
				}
				
				if(selectedtxt.equals("fls")){
					// Fluorescence arrives as codes, each mapped to a fixed row: NON 0, FNT 1, MED
					// 2, VSLT 3, SLT 4, STG 5, VSTG 6, which is the reverse of the mapping in
					// btnClick.
					if(value.contains("NON")){
						list_fls.setItemChecked(0, true);
						cat_fls.setTextColor(Color.RED);
					}
					if(value.contains("FNT")){
						list_fls.setItemChecked(1, true);
						cat_fls.setTextColor(Color.RED);
					}
					if(value.contains("MED")){
						list_fls.setItemChecked(2, true);
						cat_fls.setTextColor(Color.RED);
					}
					if(value.contains("VSLT")){
						list_fls.setItemChecked(3, true);
						cat_fls.setTextColor(Color.RED);
					}
					// contains compares whole strings, so a list holding only VSLT checks row 3
					// and not row 4.
					if(value.contains("SLT")){
						list_fls.setItemChecked(4, true);
						cat_fls.setTextColor(Color.RED);
					}
					if(value.contains("STG")){
						list_fls.setItemChecked(5, true);
						cat_fls.setTextColor(Color.RED);
					}
					if(value.contains("VSTG")){
						list_fls.setItemChecked(6, true);
						cat_fls.setTextColor(Color.RED);
					}
				}
				
				if(selectedtxt.equals("lab")){
					for (int i = 0; i < list_lab.getCount(); i++) {
						if(value.contains(list_lab.getItemAtPosition(i).toString())){
							list_lab.setItemChecked(i, true);
							cat_lab.setTextColor(Color.RED);
						}
					}
				}
				
				if (selectedtxt.equals("pricepercts")) {
					// Expects the two-entry list Search builds, from then to, either of which may
					// be empty: with ["500", ""] the tab turns red and the to field is set to
					// empty text.
					if (!value.get(0).equals("") || !value.get(1).equals("")) {
						cat_pricepercts.setTextColor(Color.RED);
						priceperctsfrom.setText(value.get(0));
						priceperctsto.setText(value.get(1));
					}
				}
				
				// Same two-entry layout as pricepercts, restored into the total fields.
				if (selectedtxt.equals("netamount")) {
					if (!value.get(0).equals("") || !value.get(1).equals("")) {
						cat_totamt.setTextColor(Color.RED);
						totamtfrom.setText(value.get(0));
						totamtto.setText(value.get(1));
					}
				}
			}
		}
		
		//Tab Click
		cat_shape.setOnClickListener(catListener);
		cat_color.setOnClickListener(catListener);
		cat_clarity.setOnClickListener(catListener);
		cat_carat.setOnClickListener(catListener);
		cat_cut.setOnClickListener(catListener);
		cat_polish.setOnClickListener(catListener);
		cat_symm.setOnClickListener(catListener);
		cat_fls.setOnClickListener(catListener);
		cat_lab.setOnClickListener(catListener);
		cat_pricepercts.setOnClickListener(catListener);
		cat_totamt.setOnClickListener(catListener);
		
		//Filter List Selection Changed
		list_shape.setOnItemClickListener(selectListener);
		list_color.setOnItemClickListener(selectListener);
		list_clarity.setOnItemClickListener(selectListener);
		list_carat.setOnItemClickListener(selectListener);
		list_cut.setOnItemClickListener(selectListener);
		list_polish.setOnItemClickListener(selectListener);
		list_symm.setOnItemClickListener(selectListener);
		list_fls.setOnItemClickListener(selectListener);
		list_lab.setOnItemClickListener(selectListener);
		
		// The three buttons share btnClick, which dispatches on the tag text back, refresh or
		// search.
		back.setOnClickListener(btnClick);
		refresh.setOnClickListener(btnClick);
		search.setOnClickListener(btnClick);
		
		//Price per carat & Total TextChanged
		priceperctsfrom.addTextChangedListener(priceperctsWatcher);
		priceperctsto.addTextChangedListener(priceperctsWatcher);
		totamtfrom.addTextChangedListener(totamtWatcher);
		totamtto.addTextChangedListener(totamtWatcher);
		
		// Without a network the carat list keeps its default ranges and no dialog is shown.
		if(isNetworkAvailable()){
			GetPointerList();
		}
	}
	
	/***************************
     * Get Pointers
     ***************************/
	
	public void GetPointerList(){
        // The task shows a blocking dialog and fetches pointer values off the main thread. Back on
        // the main thread, it swaps the carat list's data and re-applies the saved carat choices.
        pointerTask = new AsyncTask<Void, Void, String>(){
        	ProgressDialog pull;
    		@Override
    		protected void onPreExecute(){
    			// CONTEXT is used because this inside the anonymous task names the task, not the
    			// activity.
    			pull = new ProgressDialog(CONTEXT);
        		pull.setMessage("Please wait...");
        		pull.setTitle("Shairu Gems");
        		// The dialog cannot be cancelled; it closes when onPostExecute dismisses it or the
        		// activity is destroyed.
        		pull.setCancelable(false);
        		pull.show();
        		// Stored on the activity so onDestroy can dismiss it if the activity goes away
        		// first.
        		pointerDialog = pull;
    			super.onPreExecute();
    		}
        	@Override
        	protected String doInBackground(Void...arg0){
                CallSoap cs = new CallSoap();
                InputStream is;
                SharedPreferences sp = getApplicationContext()
						.getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
            	// Without a stored TokenID no request is made, and the carat list keeps its current
            	// entries while pointers is empty.
            	if (sp.getString("TokenID", null) != null) {
					String tokenid = sp.getString("TokenID", null);
					try {
						is = cs.GetPointerList(tokenid);
						// A null stream leaves pointers unchanged and the task returns an empty
						// code.
						if (is != null) {
							DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
							dbf.setIgnoringElementContentWhitespace(true);
							DocumentBuilder db = dbf.newDocumentBuilder();
							Document doc = db.parse(is);
							// Merges adjacent text nodes so each Pointer element's text content
							// reads as one string.
							doc.getDocumentElement().normalize();
							// Collects every Pointer element at any depth in document order, which
							// becomes the order of the carat rows.
							NodeList nl = doc.getElementsByTagName("Pointer");
							// An empty result keeps the previous pointers, so onPostExecute leaves
							// the carat list alone.
							if(nl.getLength() != 0){
								// A fresh list is built rather than appended to, so values never
								// pile up across fetches.
								pointers = new ArrayList<String>();
								for (int i = 0; i < nl.getLength(); i++) {
									// Trimmed so the row text can equal a saved pointer value
									// exactly; padded text would never match in the restore loop.
									pointers.add(nl.item(i).getTextContent().trim());
								}
							}
						}
					}catch(SocketTimeoutException ex){
						return "RequestTimeout";
					}catch (ConnectTimeoutException ex1) {
						return "ConnectionTimeOut";
					}catch (Exception e) {
						
					}
            	}
				// Reached after a successful parse and after any other exception, so the code is
				// empty in both cases.
				return "";
        	}
        	
        	@Override
    		protected void onPostExecute(String errorcode) {
        		super.onPostExecute(errorcode);
        		// Dismissed before the early return so the blocking dialog closes even when
        		// nothing was fetched.
        		pull.dismiss();
        		if (pointers.isEmpty()) return;
        		// The new adapter's rows are the fetched strings, and the carat choices are then
        		// applied again below from the intent map against these rows.
        		list_carat.setAdapter(new ArrayAdapter<String>(CONTEXT, 
    					android.R.layout.simple_list_item_multiple_choice, pointers));
				// Read again from the intent because the map in onCreate was a local; only the
				// pointer key is handled here.
				HashMap<String,ArrayList<String>> SelectedParam = 
						(HashMap<String, ArrayList<String>>) getIntent().getExtras().getSerializable("SelectedParameter");
				
				if(SelectedParam != null){
					Set<String> key =  SelectedParam.keySet();
					for(String selectedtxt : key){
						ArrayList<String> value = (ArrayList<String>) SelectedParam.get(selectedtxt);
						
						if(selectedtxt.equals("pointer")){
							for (int i = 0; i < list_carat.getCount(); i++) {
								if(value.contains(list_carat.getItemAtPosition(i).toString())){
									list_carat.setItemChecked(i, true);
									cat_carat.setTextColor(Color.RED);
								}
							}
						}
					}
				}
			}
        }.execute();
	}
	
	//Change Color As Per Item Selected/Not.
	AdapterView.OnItemClickListener selectListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v,
				int position, long id) {
			
			// Each list's tag must parse as an integer: 1 to 9 pick the tab to recolour, and any
			// other number falls to default.
			switch (Integer.parseInt(parent.getTag().toString())) {
			case 1:
				// The list has already updated its checked state for this click, so a count of
				// zero means the last check was just removed.
				if(list_shape.getCheckedItemCount() == 0){
					cat_shape.setTextColor(Color.WHITE);
				}else{
					cat_shape.setTextColor(Color.RED);
				}
				break;
			case 2:
				if(list_color.getCheckedItemCount() == 0){
					cat_color.setTextColor(Color.WHITE);
				}else{
					cat_color.setTextColor(Color.RED);
				}
				break;
			case 3:
				if(list_clarity.getCheckedItemCount() == 0){
					cat_clarity.setTextColor(Color.WHITE);
				}else{
					cat_clarity.setTextColor(Color.RED);
				}
				break;
			case 4:
				if(list_carat.getCheckedItemCount() == 0){
					cat_carat.setTextColor(Color.WHITE);
				}else{
					cat_carat.setTextColor(Color.RED);
				}
				break;
			case 5:
				if(list_cut.getCheckedItemCount() == 0){
					cat_cut.setTextColor(Color.WHITE);
				}else{
					cat_cut.setTextColor(Color.RED);
				}
				break;
			case 6:
				if(list_polish.getCheckedItemCount() == 0){
					cat_polish.setTextColor(Color.WHITE);
				}else{
					cat_polish.setTextColor(Color.RED);
				}
				break;
			case 7:
				if(list_symm.getCheckedItemCount() == 0){
					cat_symm.setTextColor(Color.WHITE);
				}else{
					cat_symm.setTextColor(Color.RED);
				}
				break;
			case 8:
				if(list_fls.getCheckedItemCount() == 0){
					cat_fls.setTextColor(Color.WHITE);
				}else{
					cat_fls.setTextColor(Color.RED);
				}
				break;
			case 9:
				if(list_lab.getCheckedItemCount() == 0){
					cat_lab.setTextColor(Color.WHITE);
				}else{
					cat_lab.setTextColor(Color.RED);
				}
				break;
			default:
				break;
			}
		}
	};
	
	//Show Hide Content As Per Tab Selected.
	View.OnClickListener catListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Trimmed before parsing, so spaces around the tag number are tolerated.
			switch (Integer.parseInt(v.getTag().toString().trim())) {
			case 1:
				// Every case follows this pattern: blue background on the chosen tab, transparent
				// on the other ten, then only the matching list or amount container visible.
				cat_shape.setBackgroundColor(Color.rgb(76, 182, 219)); //Default SelectedTabColor;
				cat_color.setBackgroundColor(Color.TRANSPARENT);
				cat_clarity.setBackgroundColor(Color.TRANSPARENT);
				cat_carat.setBackgroundColor(Color.TRANSPARENT);
				cat_cut.setBackgroundColor(Color.TRANSPARENT);
				cat_polish.setBackgroundColor(Color.TRANSPARENT);
				cat_symm.setBackgroundColor(Color.TRANSPARENT);
				cat_fls.setBackgroundColor(Color.TRANSPARENT);
				cat_lab.setBackgroundColor(Color.TRANSPARENT);
				cat_pricepercts.setBackgroundColor(Color.TRANSPARENT);
				cat_totamt.setBackgroundColor(Color.TRANSPARENT);
				
				list_shape.setVisibility(View.VISIBLE);
				list_color.setVisibility(View.GONE);
				list_clarity.setVisibility(View.GONE);
				list_carat.setVisibility(View.GONE);
				list_cut.setVisibility(View.GONE);
				list_polish.setVisibility(View.GONE);
				list_symm.setVisibility(View.GONE);
				list_fls.setVisibility(View.GONE);
				list_lab.setVisibility(View.GONE);
				get_pricepercts.setVisibility(View.GONE);
				get_totamt.setVisibility(View.GONE);
				break;
			case 2:
				cat_shape.setBackgroundColor(Color.TRANSPARENT);
				cat_color.setBackgroundColor(Color.rgb(76, 182, 219));
				cat_clarity.setBackgroundColor(Color.TRANSPARENT);
				cat_carat.setBackgroundColor(Color.TRANSPARENT);
				cat_cut.setBackgroundColor(Color.TRANSPARENT);
				cat_polish.setBackgroundColor(Color.TRANSPARENT);
				cat_symm.setBackgroundColor(Color.TRANSPARENT);
				cat_fls.setBackgroundColor(Color.TRANSPARENT);
				cat_lab.setBackgroundColor(Color.TRANSPARENT);
				cat_pricepercts.setBackgroundColor(Color.TRANSPARENT);
				cat_totamt.setBackgroundColor(Color.TRANSPARENT);
				
				list_shape.setVisibility(View.GONE);
				list_color.setVisibility(View.VISIBLE);
				list_clarity.setVisibility(View.GONE);
				list_carat.setVisibility(View.GONE);
				list_cut.setVisibility(View.GONE);
				list_polish.setVisibility(View.GONE);
				list_symm.setVisibility(View.GONE);
				list_fls.setVisibility(View.GONE);
				list_lab.setVisibility(View.GONE);
				get_pricepercts.setVisibility(View.GONE);
				get_totamt.setVisibility(View.GONE);
				break;
			case 3:
				cat_shape.setBackgroundColor(Color.TRANSPARENT);
				cat_color.setBackgroundColor(Color.TRANSPARENT);
				cat_clarity.setBackgroundColor(Color.rgb(76, 182, 219));
				cat_carat.setBackgroundColor(Color.TRANSPARENT);
				cat_cut.setBackgroundColor(Color.TRANSPARENT);
				cat_polish.setBackgroundColor(Color.TRANSPARENT);
				cat_symm.setBackgroundColor(Color.TRANSPARENT);
				cat_fls.setBackgroundColor(Color.TRANSPARENT);
				cat_lab.setBackgroundColor(Color.TRANSPARENT);
				cat_pricepercts.setBackgroundColor(Color.TRANSPARENT);
				cat_totamt.setBackgroundColor(Color.TRANSPARENT);
				
				list_shape.setVisibility(View.GONE);
				list_color.setVisibility(View.GONE);
				list_clarity.setVisibility(View.VISIBLE);
				list_carat.setVisibility(View.GONE);
				list_cut.setVisibility(View.GONE);
				list_polish.setVisibility(View.GONE);
				list_symm.setVisibility(View.GONE);
				list_fls.setVisibility(View.GONE);
				list_lab.setVisibility(View.GONE);
				get_pricepercts.setVisibility(View.GONE);
				get_totamt.setVisibility(View.GONE);
				break;
			case 4:
				cat_shape.setBackgroundColor(Color.TRANSPARENT);
				cat_color.setBackgroundColor(Color.TRANSPARENT);
				cat_clarity.setBackgroundColor(Color.TRANSPARENT);
				cat_carat.setBackgroundColor(Color.rgb(76, 182, 219));
				cat_cut.setBackgroundColor(Color.TRANSPARENT);
				cat_polish.setBackgroundColor(Color.TRANSPARENT);
				cat_symm.setBackgroundColor(Color.TRANSPARENT);
				cat_fls.setBackgroundColor(Color.TRANSPARENT);
				cat_lab.setBackgroundColor(Color.TRANSPARENT);
				cat_pricepercts.setBackgroundColor(Color.TRANSPARENT);
				cat_totamt.setBackgroundColor(Color.TRANSPARENT);
				
				list_shape.setVisibility(View.GONE);
				list_color.setVisibility(View.GONE);
				list_clarity.setVisibility(View.GONE);
				list_carat.setVisibility(View.VISIBLE);
				list_cut.setVisibility(View.GONE);
				list_polish.setVisibility(View.GONE);
				list_symm.setVisibility(View.GONE);
				list_fls.setVisibility(View.GONE);
				list_lab.setVisibility(View.GONE);
				get_pricepercts.setVisibility(View.GONE);
				get_totamt.setVisibility(View.GONE);
				break;
			case 5:
				cat_shape.setBackgroundColor(Color.TRANSPARENT);
				cat_color.setBackgroundColor(Color.TRANSPARENT);
				cat_clarity.setBackgroundColor(Color.TRANSPARENT);
				cat_carat.setBackgroundColor(Color.TRANSPARENT);
				cat_cut.setBackgroundColor(Color.rgb(76, 182, 219));
				cat_polish.setBackgroundColor(Color.TRANSPARENT);
				cat_symm.setBackgroundColor(Color.TRANSPARENT);
				cat_fls.setBackgroundColor(Color.TRANSPARENT);
				cat_lab.setBackgroundColor(Color.TRANSPARENT);
				cat_pricepercts.setBackgroundColor(Color.TRANSPARENT);
				cat_totamt.setBackgroundColor(Color.TRANSPARENT);
				
				list_shape.setVisibility(View.GONE);
				list_color.setVisibility(View.GONE);
				list_clarity.setVisibility(View.GONE);
				list_carat.setVisibility(View.GONE);
				list_cut.setVisibility(View.VISIBLE);
				list_polish.setVisibility(View.GONE);
				list_symm.setVisibility(View.GONE);
				list_fls.setVisibility(View.GONE);
				list_lab.setVisibility(View.GONE);
				get_pricepercts.setVisibility(View.GONE);
				get_totamt.setVisibility(View.GONE);
				break;
			case 6:
				cat_shape.setBackgroundColor(Color.TRANSPARENT);
				cat_color.setBackgroundColor(Color.TRANSPARENT);
				cat_clarity.setBackgroundColor(Color.TRANSPARENT);
				cat_carat.setBackgroundColor(Color.TRANSPARENT);
				cat_cut.setBackgroundColor(Color.TRANSPARENT);
				cat_polish.setBackgroundColor(Color.rgb(76, 182, 219));
				cat_symm.setBackgroundColor(Color.TRANSPARENT);
				cat_fls.setBackgroundColor(Color.TRANSPARENT);
				cat_lab.setBackgroundColor(Color.TRANSPARENT);
				cat_pricepercts.setBackgroundColor(Color.TRANSPARENT);
				cat_totamt.setBackgroundColor(Color.TRANSPARENT);
				
				list_shape.setVisibility(View.GONE);
				list_color.setVisibility(View.GONE);
				list_clarity.setVisibility(View.GONE);
				list_carat.setVisibility(View.GONE);
				list_cut.setVisibility(View.GONE);
				list_polish.setVisibility(View.VISIBLE);
				list_symm.setVisibility(View.GONE);
				list_fls.setVisibility(View.GONE);
				list_lab.setVisibility(View.GONE);
				get_pricepercts.setVisibility(View.GONE);
				get_totamt.setVisibility(View.GONE);
				break;
			case 7:
				cat_shape.setBackgroundColor(Color.TRANSPARENT);
				cat_color.setBackgroundColor(Color.TRANSPARENT);
				cat_clarity.setBackgroundColor(Color.TRANSPARENT);
				cat_carat.setBackgroundColor(Color.TRANSPARENT);
				cat_cut.setBackgroundColor(Color.TRANSPARENT);
				cat_polish.setBackgroundColor(Color.TRANSPARENT);
				cat_symm.setBackgroundColor(Color.rgb(76, 182, 219));
				cat_fls.setBackgroundColor(Color.TRANSPARENT);
				cat_lab.setBackgroundColor(Color.TRANSPARENT);
				cat_pricepercts.setBackgroundColor(Color.TRANSPARENT);
				cat_totamt.setBackgroundColor(Color.TRANSPARENT);
				
				list_shape.setVisibility(View.GONE);
				list_color.setVisibility(View.GONE);
				list_clarity.setVisibility(View.GONE);
				list_carat.setVisibility(View.GONE);
				list_cut.setVisibility(View.GONE);
				list_polish.setVisibility(View.GONE);
				list_symm.setVisibility(View.VISIBLE);
				list_fls.setVisibility(View.GONE);
				list_lab.setVisibility(View.GONE);
				get_pricepercts.setVisibility(View.GONE);
				get_totamt.setVisibility(View.GONE);
				break;
			case 8:
				cat_shape.setBackgroundColor(Color.TRANSPARENT);
				cat_color.setBackgroundColor(Color.TRANSPARENT);
				cat_clarity.setBackgroundColor(Color.TRANSPARENT);
				cat_carat.setBackgroundColor(Color.TRANSPARENT);
				cat_cut.setBackgroundColor(Color.TRANSPARENT);
				cat_polish.setBackgroundColor(Color.TRANSPARENT);
				cat_symm.setBackgroundColor(Color.TRANSPARENT);
				cat_fls.setBackgroundColor(Color.rgb(76, 182, 219));
				cat_lab.setBackgroundColor(Color.TRANSPARENT);
				cat_pricepercts.setBackgroundColor(Color.TRANSPARENT);
				cat_totamt.setBackgroundColor(Color.TRANSPARENT);
				
				list_shape.setVisibility(View.GONE);
				list_color.setVisibility(View.GONE);
				list_clarity.setVisibility(View.GONE);
				list_carat.setVisibility(View.GONE);
				list_cut.setVisibility(View.GONE);
				list_polish.setVisibility(View.GONE);
				list_symm.setVisibility(View.GONE);
				list_fls.setVisibility(View.VISIBLE);
				list_lab.setVisibility(View.GONE);
				get_pricepercts.setVisibility(View.GONE);
				get_totamt.setVisibility(View.GONE);
				break;
			case 9:
				cat_shape.setBackgroundColor(Color.TRANSPARENT);
				cat_color.setBackgroundColor(Color.TRANSPARENT);
				cat_clarity.setBackgroundColor(Color.TRANSPARENT);
				cat_carat.setBackgroundColor(Color.TRANSPARENT);
				cat_cut.setBackgroundColor(Color.TRANSPARENT);
				cat_polish.setBackgroundColor(Color.TRANSPARENT);
				cat_symm.setBackgroundColor(Color.TRANSPARENT);
				cat_fls.setBackgroundColor(Color.TRANSPARENT);
				cat_lab.setBackgroundColor(Color.rgb(76, 182, 219));
				cat_pricepercts.setBackgroundColor(Color.TRANSPARENT);
				cat_totamt.setBackgroundColor(Color.TRANSPARENT);
				
				list_shape.setVisibility(View.GONE);
				list_color.setVisibility(View.GONE);
				list_clarity.setVisibility(View.GONE);
				list_carat.setVisibility(View.GONE);
				list_cut.setVisibility(View.GONE);
				list_polish.setVisibility(View.GONE);
				list_symm.setVisibility(View.GONE);
				list_fls.setVisibility(View.GONE);
				list_lab.setVisibility(View.VISIBLE);
				get_pricepercts.setVisibility(View.GONE);
				get_totamt.setVisibility(View.GONE);
				break;
			// Tabs 10 and 11 show an amount container instead of a list, with all nine lists
			// hidden.
			case 10:
				cat_shape.setBackgroundColor(Color.TRANSPARENT);
				cat_color.setBackgroundColor(Color.TRANSPARENT);
				cat_clarity.setBackgroundColor(Color.TRANSPARENT);
				cat_carat.setBackgroundColor(Color.TRANSPARENT);
				cat_cut.setBackgroundColor(Color.TRANSPARENT);
				cat_polish.setBackgroundColor(Color.TRANSPARENT);
				cat_symm.setBackgroundColor(Color.TRANSPARENT);
				cat_fls.setBackgroundColor(Color.TRANSPARENT);
				cat_lab.setBackgroundColor(Color.TRANSPARENT);
				cat_pricepercts.setBackgroundColor(Color.rgb(76, 182, 219));
				cat_totamt.setBackgroundColor(Color.TRANSPARENT);
				
				list_shape.setVisibility(View.GONE);
				list_color.setVisibility(View.GONE);
				list_clarity.setVisibility(View.GONE);
				list_carat.setVisibility(View.GONE);
				list_cut.setVisibility(View.GONE);
				list_polish.setVisibility(View.GONE);
				list_symm.setVisibility(View.GONE);
				list_fls.setVisibility(View.GONE);
				list_lab.setVisibility(View.GONE);
				get_pricepercts.setVisibility(View.VISIBLE);
				get_totamt.setVisibility(View.GONE);
				break;
			case 11:
				cat_shape.setBackgroundColor(Color.TRANSPARENT);
				cat_color.setBackgroundColor(Color.TRANSPARENT);
				cat_clarity.setBackgroundColor(Color.TRANSPARENT);
				cat_carat.setBackgroundColor(Color.TRANSPARENT);
				cat_cut.setBackgroundColor(Color.TRANSPARENT);
				cat_polish.setBackgroundColor(Color.TRANSPARENT);
				cat_symm.setBackgroundColor(Color.TRANSPARENT);
				cat_fls.setBackgroundColor(Color.TRANSPARENT);
				cat_lab.setBackgroundColor(Color.TRANSPARENT);
				cat_pricepercts.setBackgroundColor(Color.TRANSPARENT);
				cat_totamt.setBackgroundColor(Color.rgb(76, 182, 219));
				
				list_shape.setVisibility(View.GONE);
				list_color.setVisibility(View.GONE);
				list_clarity.setVisibility(View.GONE);
				list_carat.setVisibility(View.GONE);
				list_cut.setVisibility(View.GONE);
				list_polish.setVisibility(View.GONE);
				list_symm.setVisibility(View.GONE);
				list_fls.setVisibility(View.GONE);
				list_lab.setVisibility(View.GONE);
				get_pricepercts.setVisibility(View.GONE);
				get_totamt.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	
	//On Button Click.
	View.OnClickListener btnClick = new View.OnClickListener() {
		
		// These outgoing value lists live as long as the listener; each search clears them,
		// refills them and puts the non-empty ones into the map sent with the intent.
		ArrayList<String> shape= new ArrayList<String>();
		ArrayList<String> color= new ArrayList<String>();
		ArrayList<String> clarity= new ArrayList<String>();
		ArrayList<String> carat= new ArrayList<String>();
		ArrayList<String> cut= new ArrayList<String>();
		ArrayList<String> polish= new ArrayList<String>();
		ArrayList<String> symm= new ArrayList<String>();
		ArrayList<String> fls= new ArrayList<String>();
		ArrayList<String> lab= new ArrayList<String>();
		ArrayList<String> pricepercts= new ArrayList<String>();
		ArrayList<String> total_amount= new ArrayList<String>();
		
		@SuppressLint("DefaultLocale")
		@Override
		public void onClick(View v) {
			
			// Tags are compared as exact text, and a view with any other tag does nothing.
			if ("back".equals(v.getTag().toString())) {
				Intent _intent = null;
				// Calling picks the return screen: FilterPair and FilterUpcoming have their own
				// targets, and every other value goes to the results screen.
				String callfrom = getIntent().getExtras().getString("Calling");
				if (callfrom.equals("FilterPair")){
					_intent = new Intent(FilterActivity.this, PairSearchActivity.class);
				}else if(callfrom.equals("FilterUpcoming")){
					_intent = new Intent(FilterActivity.this, UpcomingStone.class);
				}else{
					_intent = new Intent(FilterActivity.this, ResultDiamondsActivity.class);
				}
				// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target forward
				// instead of stacking a new one; here the intent carries Type back and no filter
				// map.
				_intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				_intent.putExtra("Type", "back");
				startActivity(_intent);
			}else if("refresh".equals(v.getTag().toString())){
				
				// Unchecks every row in every list and empties the amount fields; each tab colour
				// is reset inside its loop, once per row.
				for (int i = 0; i < list_shape.getCount(); i++) {
					list_shape.setItemChecked(i, false);
					cat_shape.setTextColor(Color.WHITE);
				}
				
				for (int i = 0; i < list_color.getCount(); i++) {
					list_color.setItemChecked(i, false);
					cat_color.setTextColor(Color.WHITE);
				}
				
				for (int i = 0; i < list_clarity.getCount(); i++) {
					list_clarity.setItemChecked(i, false);
					cat_clarity.setTextColor(Color.WHITE);
				}
				
				for (int i = 0; i < list_carat.getCount(); i++) {
					list_carat.setItemChecked(i, false);
					cat_carat.setTextColor(Color.WHITE);
				}
				
				for (int i = 0; i < list_cut.getCount(); i++) {
					list_cut.setItemChecked(i, false);
					cat_cut.setTextColor(Color.WHITE);
				}
				
				for (int i = 0; i < list_polish.getCount(); i++) {
					list_polish.setItemChecked(i, false);
					cat_polish.setTextColor(Color.WHITE);
				}
				
				for (int i = 0; i < list_symm.getCount(); i++) {
					list_symm.setItemChecked(i, false);
					cat_symm.setTextColor(Color.WHITE);
				}
				
				for (int i = 0; i < list_fls.getCount(); i++) {
					list_fls.setItemChecked(i, false);
					cat_fls.setTextColor(Color.WHITE);
				}
				
				for (int i = 0; i < list_lab.getCount(); i++) {
					list_lab.setItemChecked(i, false);
					cat_lab.setTextColor(Color.WHITE);
				}
				
				// Setting null empties the field and fires the watcher, which turns the tab white
				// as well.
				priceperctsfrom.setText(null);
				priceperctsto.setText(null);
				cat_pricepercts.setTextColor(Color.WHITE);
				totamtfrom.setText(null);
				totamtto.setText(null);
				cat_totamt.setTextColor(Color.WHITE);
			}else if("search".equals(v.getTag().toString())){
				// Each Search starts from empty lists, so a second tap sends only what is checked now.
				shape.clear(); color.clear(); clarity.clear(); carat.clear(); cut.clear(); polish.clear(); symm.clear(); fls.clear(); lab.clear(); pricepercts.clear(); total_amount.clear();
				// Built fresh for each search; only categories with a value get a key, so an empty
				// map means nothing was chosen.
				HashMap<String, ArrayList<String>> FilterParameter = new HashMap<String, ArrayList<String>>();
				
				//Shape
				if(list_shape.getCheckedItemCount() != 0){
					for (int i = 0; i < list_shape.getCount(); i++) {
						if (list_shape.isItemChecked(i)) {
							shape.add(list_shape.getItemAtPosition(i).toString());
						}
					}
				}
				//Color
				if(list_color.getCheckedItemCount() != 0){
					for (int i = 0; i < list_color.getCount(); i++) {
						if (list_color.isItemChecked(i)) {
							color.add(list_color.getItemAtPosition(i).toString());
						}
					}
				}
				//Clarity
				if(list_clarity.getCheckedItemCount() != 0){
					for (int i = 0; i < list_clarity.getCount(); i++) {
						if (list_clarity.isItemChecked(i)) {
							clarity.add(list_clarity.getItemAtPosition(i).toString());
						}
					}
				}
				//Carat
				if(list_carat.getCheckedItemCount() != 0){
					for (int i = 0; i < list_carat.getCount(); i++) {
						if (list_carat.isItemChecked(i)) {
							carat.add(list_carat.getItemAtPosition(i).toString());
						}
					}
				}
				//Cut
				if(list_cut.getCheckedItemCount() != 0){
					for (int i = 0; i < list_cut.getCount(); i++) {
						if (list_cut.isItemChecked(i)) {
							cut.add(list_cut.getItemAtPosition(i).toString());
						}
					}
				}
				//Polish
				if(list_polish.getCheckedItemCount() != 0){
					for (int i = 0; i < list_polish.getCount(); i++) {
						if (list_polish.isItemChecked(i)) {
							polish.add(list_polish.getItemAtPosition(i).toString());
						}
					}
				}
				//Symmetry
				if(list_symm.getCheckedItemCount() != 0){
					for (int i = 0; i < list_symm.getCount(); i++) {
						if (list_symm.isItemChecked(i)) {
							symm.add(list_symm.getItemAtPosition(i).toString());
						}
					}
				}
				//FLS
				if(list_fls.getCheckedItemCount() != 0){
					for (int i = 0; i < list_fls.getCount(); i++) {
						if (list_fls.isItemChecked(i)) {
							// Positions become codes, the reverse of the onCreate mapping: row 1,
							// Faint, is sent as FNT.
							switch (i) {
							case 0:
								fls.add("NON");
								break;
							case 1:
								fls.add("FNT");
								break;
							case 2:
								fls.add("MED");
								break;
							case 3:
								fls.add("VSLT");
								break;
							case 4:
								fls.add("SLT");
								break;
							case 5:
								fls.add("STG");
								break;
							case 6:
								fls.add("VSTG");
								break;
							default:
								break;
							}
						}
					}
				}
				//Lab
				if(list_lab.getCheckedItemCount() != 0){
					for (int i = 0; i < list_lab.getCount(); i++) {
						if (list_lab.isItemChecked(i)) {
							lab.add(list_lab.getItemAtPosition(i).toString());
						}
					}
				}
				
				// Only non-empty lists are put, under the keys onCreate reads back, so reopening
				// this screen with this map restores the same checks.
				if (!shape.isEmpty()) {
					FilterParameter.put("shape", shape);
				}

				if (!color.isEmpty()) {
					FilterParameter.put("color", color);
				}

				if (!clarity.isEmpty()) {
					FilterParameter.put("clarity", clarity);
				}

				// Carat values go under pointer, whether they came from the default ranges or the
				// fetched list.
				if (!carat.isEmpty()) {
					FilterParameter.put("pointer", carat);
				}
				
				if (!cut.isEmpty()) {
					FilterParameter.put("cut", cut);
				}
				
				if (!polish.isEmpty()) {
					FilterParameter.put("polish", polish);
				}
				
				if (!symm.isEmpty()) {
					FilterParameter.put("symm", symm);
				}
				
				if (!fls.isEmpty()) {
					FilterParameter.put("fls", fls);
				}
				
				if (!lab.isEmpty()) {
					FilterParameter.put("lab", lab);
				}
				
				//PricePercts
				String pricepercts_from = priceperctsfrom.getText().toString();
				String pricepercts_to = priceperctsto.getText().toString();
				String totamt_from = totamtfrom.getText().toString();
				String totamt_to = totamtto.getText().toString();
				
				// Either side being non-empty sends both: typing only 100 in the to field sends
				// ["", "100"] under pricepercts, and the total pair goes under netamount the same
				// way.
				if (!pricepercts_from.equals("") || !pricepercts_to.equals("")) {
					pricepercts.add(pricepercts_from);
					pricepercts.add(pricepercts_to);
					FilterParameter.put("pricepercts", pricepercts);
				}
				//TotalAmount
				if (!totamt_from.equals("") || !totamt_to.equals("")) {
					total_amount.add(totamt_from);
					total_amount.add(totamt_to);
					FilterParameter.put("netamount", total_amount);
				}
				
				//Calling From
				String callfrom = getIntent().getExtras().getString("Calling");
				if (callfrom.equals("FilterPair")){
					Intent _PairIntent = new Intent(FilterActivity.this,PairSearchActivity.class);
					_PairIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					_PairIntent.putExtra("Type", "filter");
					_PairIntent.putExtra("FilterParameter", FilterParameter);
					startActivity(_PairIntent);
				}else if(callfrom.equals("FilterUpcoming")){
					Intent _PairIntent = new Intent(FilterActivity.this,UpcomingStone.class);
					_PairIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					_PairIntent.putExtra("Type", "filter");
					_PairIntent.putExtra("FilterParameter", FilterParameter);
					startActivity(_PairIntent);
				}else{
					Intent _intent = new Intent(FilterActivity.this, ResultDiamondsActivity.class);
					_intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					_intent.putExtra("Type", "filter");
					_intent.putExtra("FilterParameter", FilterParameter);
					startActivity(_intent);
				}
			}
		}
	};
	
	/**
	 * Runs after any change to either price field, including setText calls from the restore step
	 * or from Refresh.
	 */
	TextWatcher priceperctsWatcher = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable editable){
			// The tab is white only when both fields are empty; one filled side is enough for red.
			if (priceperctsfrom.getText().toString().equals("") && priceperctsto.getText().toString().equals("")) {
				cat_pricepercts.setTextColor(Color.WHITE);
			} else {
				cat_pricepercts.setTextColor(Color.RED);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence charseq,int start,int count,int after){
		
		}
		@Override
		public void onTextChanged(CharSequence charseq,int start,int before,int count){
			
		}
	};
	
	TextWatcher totamtWatcher = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable editable){
			// Same rule as the price pair, applied to the total fields.
			if (totamtfrom.getText().toString().equals("") && totamtto.getText().toString().equals("")) {
				cat_totamt.setTextColor(Color.WHITE);
			} else {
				cat_totamt.setTextColor(Color.RED);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence charseq,int start,int count,int after){
		
		}
		@Override
		public void onTextChanged(CharSequence charseq,int start,int before,int count){
			
		}
	};
	
	/**
	 * Cancelling before the task finishes means onPostExecute does not run, so the carat list is
	 * not touched after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		if (pointerTask != null) {
			// Passing true also interrupts the worker thread.
			pointerTask.cancel(true);
		}
		// A cancelled task never reaches onPostExecute, so its dialog would otherwise stay open;
		// it is closed here instead.
		if (pointerDialog != null && pointerDialog.isShowing()) {
			pointerDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Checks only that the active network reports connected, not that the server can be reached,
	 * and returns false when there is no active network.
	 */
	public Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
