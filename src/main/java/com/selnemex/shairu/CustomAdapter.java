/*
 * Adapter that turns a list of string maps into rows for one of four screens, picked by the string
 * given to the constructor. Each getView call inflates a fresh row for the matching layout, fills
 * its text views from fixed map keys and stores the row in the view field before returning it.
 * Order history rows and recent search rows also get click listeners that read the row's map again
 * when tapped and start other activities with extras built from it. The piece count and the stones
 * string are only held for callers through their getters and setters, and getView never reads
 * them.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The context must be an Activity because the constructor casts it to get the layout inflater, and
 * the same context starts every activity launched from a row.
 */
public class CustomAdapter extends BaseAdapter {

	/**
	 * Set through setStones and read back by both getStones and getList, which return the same
	 * field.
	 */
	String alist=null;
	/**
	 * Holds whatever total a caller passes to setTotalPcs; nothing in this adapter changes it.
	 */
	int count = 0;Context context;
	ArrayList<HashMap<String, String>> list;
	/**
	 * Last row built by getView. The convertView parameter has the same name and is ignored, so
	 * every call inflates a new row instead of reusing an old one.
	 */
	private View view;
	/**
	 * Chooses the branch in getView. Because it is compared with the literal's equals, a null or
	 * unmatched value inflates nothing and getView returns whatever row this field last held, or
	 * null.
	 */
	String calling;
	LayoutInflater inflater;
	String seperator;
	public CustomAdapter(Context context, ArrayList<HashMap<String, String>> list,
			String actString) {
		this.context = context;
		this.list = list;
		this.calling = actString;
		// A context that is not an Activity fails here with a ClassCastException.
		inflater = ((Activity) this.context).getLayoutInflater();
	}

	@Override
	public int getCount() {
		// The list is kept by reference, so a caller's changes to it show up in the count and rows
		// after the adapter is refreshed.
		return list.size();
	}
	
	public int getTotalPcs(){
		return count;
	}
	
	public void setTotalPcs(int i){
		count = i;
	}
	
	public String getStones(){
		return alist;
	}
	
	public void setStones(String i){
		alist = i;
	}
	
	@Override
	public HashMap<String, String> getItem(int i) {
		// Returns the row's own map, so changes made to it by a caller also change what is shown.
		return list.get(i);
	}
	
	public String getList(){
		return alist;
	}

	@Override
	public long getItemId(int i) {
		// Row ids are just positions, so they are not stable when the list is reordered.
		return i;
	}
	
	// @MARK : Fungtion Handling UI using XML Layout
	public View getView(final int pos, View view, ViewGroup parent) {
		
		// Order history row: order number, date, amount, status and an optional customer name,
		// with a button that opens that order's details.
		if ("GetOrderHistory".equals(calling)) {
			
			this.view = inflater.inflate(R.layout.orderhistoryrow, parent,
					false);

			TextView order_no = (TextView) this.view.findViewById(R.id.order_no);
			TextView order_date = (TextView) this.view.findViewById(R.id.order_date);
			TextView order_amount = (TextView) this.view
					.findViewById(R.id.order_amount);
			TextView order_status = (TextView) this.view
					.findViewById(R.id.order_status);
			
			TextView order_cust = (TextView) this.view
					.findViewById(R.id.order_cust);
			
			ImageButton order_details_button = (ImageButton) this.view
					.findViewById(R.id.order_detail_btn);
			
			// The customer line is shown only when the activity's admin flag reads "1"; otherwise
			// it is removed from the layout.
			if(OrderHistoryActivity.getIsAdmin().equalsIgnoreCase("1")){
				order_cust.setVisibility(View.VISIBLE);
			}else{
				order_cust.setVisibility(View.GONE);
			}
			
			// Rows alternate backgrounds: position 0 is white, position 1 uses the gradient
			// drawable, position 2 is white again, and so on.
			if(pos % 2 ==0){
				this.view.setBackgroundColor(Color.WHITE);
			}else{
				this.view.setBackgroundResource(R.drawable.gradient);
			}
			
			Double amount;
			// A missing amount shows as 0.00, while a value that is present but not numeric makes
			// parseDouble throw.
			if (list.get(pos).get("amount") != null){
				amount = Double.parseDouble(list.get(pos)
						.get("amount"));}
			
			else{
				amount = (double) 0;}
			
			order_no.setText("Order : # "
					+ list.get(pos)
							.get("order_id"));
			order_date.setText("Date : " + list.get(pos).get("order_Date"));
			// The comma flag groups thousands in the default locale, so 1234.5 becomes "1,234.50
			// $".
			order_amount.setText("Amt. : " + String.format("%,.2f", amount)
					+ " $");
			order_status.setText("Status : " + list.get(pos).get("status"));
			order_cust.setText("Customer : "+list.get(pos).get("customer_name"));
			
			// The listener captures pos and reads order_id from the list at click time, so it sees
			// the list as it is when tapped.
			order_details_button
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							// Start New Activity for Order Detail
							Intent intent = new Intent(context,
									OrderDetailActivity.class);
							intent.putExtra("orderID", list.get(pos).get("order_id"));
							context.startActivity(intent);
						}
					});

		} else if ("GetRecentSearch".equals(calling)) {

			// Recent search row: the saved criteria become one readable text line and also fill a
			// parameter map that is passed to search screens.
			this.view = inflater.inflate(R.layout.recentsearchrow, parent,
					false);

			TextView recent_search_constraints = (TextView) this.view
					.findViewById(R.id.recent_search_constarints);
			TextView recent_search_date = (TextView) this.view
					.findViewById(R.id.recent_search_date);
			TextView recent_search_stones = (TextView) this.view
					.findViewById(R.id.recent_serach_stones);
			
			ImageButton recent_search_button = (ImageButton) this.view
					.findViewById(R.id.recent_search_icon);
			ImageButton go_to_search = (ImageButton) this.view
					.findViewById(R.id.go_search_history);

			final HashMap<String, String> map = (HashMap<String, String>) list
					.get(pos);
			
			if(pos % 2 ==0){
				this.view.setBackgroundColor(Color.WHITE);
			}else{
				this.view.setBackgroundResource(R.drawable.gradient);
			}
			
			// The text starts with the form name; each criterion that is present adds "Label :
			// value ; ", which is why a semicolon later marks that at least one criterion was
			// found.
			String filters = map.get("FormName") + " : ";
			
			// Every criterion key is put into para, with "" when the criterion is absent, so the
			// receiving screen always gets the full set of keys.
			final HashMap<String, Object> para = new HashMap<String, Object>();

			// Checking for Shaped
			if (map.get("SHAPE") != null) {
				filters = filters.concat("Shape : " + map.get("SHAPE") + " ; ");
				para.put("Shape", map.get("SHAPE"));
			} else {
				para.put("Shape", "");
			}
			// Checking for Color
			if (map.get("COLOR") != null) {
				filters = filters.concat("Color : " + map.get("COLOR") + " ; ");
				para.put("Color", map.get("COLOR"));
			} else {
				para.put("Color", "");
			}
			// Checking For Clarity
			if (map.get("CLARITY") != null) {
				filters = filters
						.concat("Clarity:" + map.get("CLARITY") + " ; ");
				para.put("Clarity", map.get("CLARITY"));
			} else {
				para.put("Clarity", "");
			}
			// Checking for Cut
			if (map.get("CUT") != null) {
				filters = filters.concat("Cut : " + map.get("CUT") + " ; ");
				para.put("Cut", map.get("CUT"));
			} else {
				para.put("Cut", "");
			}
			// Checking for Polish
			if (map.get("POLISH") != null) {
				filters = filters.concat("Polish : " + map.get("POLISH") + " ; ");
				para.put("Polish", map.get("POLISH"));
			} else {
				para.put("Polish", "");
			}
			// Checking for Symmetry
			if (map.get("SYMM") != null) {
				filters = filters.concat("Symmetry : " + map.get("SYMM")
						+ " ; ");
				para.put("Symm", map.get("SYMM"));
			} else {
				para.put("Symm", "");
			}
			// Checking for flourescence
			if (map.get("FLS") != null) {
				filters = filters.concat("Fluorescence Intensity : "
						+ map.get("FLS") + " ; ");
				para.put("Fls", map.get("FLS"));
			} else {
				para.put("Fls", "");
			}
			// Checking For lab
			if (map.get("LAB") != null) {
				filters = filters.concat("Lab : " + map.get("LAB") + " ; ");
				para.put("Lab", map.get("LAB"));
			} else {
				para.put("Lab", "");
			}
			// Checking for Pointer
			if (map.get("POINTER") != null) {
				filters = filters.concat("Pointer : " + map.get("POINTER")
						+ " ; ");
				para.put("Pointer", map.get("POINTER"));
			} else {
				para.put("Pointer", "");
			}
			// Checking for Size
			if (map.get("FROM_CTS") != null && map.get("TO_CTS") != null) {
				filters = filters.concat("Cts : " + map.get("FROM_CTS") + "-"
						+ map.get("TO_CTS") + " ; ");
				para.put("FromCts", map.get("FROM_CTS"));
				para.put("ToCts", map.get("TO_CTS"));
			} else {
				para.put("FromCts", "");
				para.put("ToCts", "");
			}
			// Checking for PriceperCarat
			if (map.get("FROM_PRICECTS") != null
					&& map.get("TO_PRICECTS") != null) {
				filters = filters.concat("Price/Cts. : "
						+ map.get("FROM_PRICECTS") + "-"
						+ map.get("TO_PRICECTS") + " ; ");
				para.put("FormPricePerCts", map.get("FROM_PRICECTS"));
				para.put("ToPricePerCts", map.get("TO_PRICECTS"));
			} else {
				para.put("FormPricePerCts", "");
				para.put("ToPricePerCts", "");
			}
			// Checking for TotalPrice
			if (map.get("FROM_NETAMT") != null && map.get("TO_NETAMT") != null) {
				filters = filters.concat("Total Amount : "
						+ map.get("FROM_NETAMT") + "-" + map.get("TO_NETAMT")
						+ " ; ");
				para.put("FormNetAmt", map.get("FROM_NETAMT"));
				para.put("ToNetAmt", map.get("TO_NETAMT"));
			} else {
				para.put("FormNetAmt", "");
				para.put("ToNetAmt", "");
			}
			// Checking for Disc
			if (map.get("FROM_DISC") != null && map.get("TO_DISC") != null) {
				filters = filters.concat("Discount : " + map.get("FROM_DISC")
						+ "-" + map.get("TO_DISC") + " ; ");
				para.put("FormDisc", map.get("FROM_DISC"));
				para.put("ToDisc", map.get("TO_DISC"));
			} else {
				para.put("FormDisc", "");
				para.put("ToDisc", "");
			}
			// Checking for Lenght
			if (map.get("FROM_LENGTH") != null && map.get("TO_LENGTH") != null) {
				filters = filters.concat("Length : " + map.get("FROM_LENGTH")
						+ "-" + map.get("TO_LENGTH") + " ; ");
				para.put("FormLength", map.get("FROM_LENGTH"));
				para.put("ToLength", map.get("TO_LENGTH"));
			} else {
				para.put("FormLength", "");
				para.put("ToLength", "");
			}
			// Checking for Width
			if (map.get("FROM_WIDTH") != null && map.get("TO_WIDTH") != null) {
				filters = filters.concat("Width : " + map.get("FROM_WIDTH")
						+ "-" + map.get("TO_WIDTH") + " ; ");
				para.put("FormWidth", map.get("FROM_WIDTH"));
				para.put("ToWidth", map.get("TO_WIDTH"));
			} else {
				para.put("FormWidth", "");
				para.put("ToWidth", "");
			}
			// Checking for Depth
			if (map.get("FROM_DEPTH") != null && map.get("TO_DEPTH") != null) {
				filters = filters.concat("Depth : " + map.get("FROM_DEPTH")
						+ "-" + map.get("TO_DEPTH") + " ; ");
				para.put("FormDepth", map.get("FROM_DEPTH"));
				para.put("ToDepth", map.get("TO_DEPTH"));
			} else {
				para.put("FormDepth", "");
				para.put("ToDepth", "");
			}
			// Checking for Depth %
			if (map.get("FROM_DEPTH_PER") != null
					&& map.get("TO_DEPTH_PER") != null) {
				filters = filters.concat("Depth(%) : "
						+ map.get("FROM_DEPTH_PER") + "-"
						+ map.get("TO_DEPTH_PER") + " ; ");
				para.put("FormDepthPer", map.get("FROM_DEPTH_PER"));
				para.put("ToDepthPer", map.get("TO_DEPTH_PER"));
			} else {
				para.put("FormDepthPer", "");
				para.put("ToDepthPer", "");
			}
			// Checking for Table %
			if (map.get("FROM_TABLE_PER") != null
					&& map.get("TO_TABLE_PER") != null) {
				filters = filters.concat("Table(%) : "
						+ map.get("FROM_TABLE_PER") + "-"
						+ map.get("TO_TABLE_PER") + " ; ");
				para.put("FormTablePer", map.get("FROM_TABLE_PER"));
				para.put("ToTablePer", map.get("TO_TABLE_PER"));
			} else {
				para.put("FormTablePer", "");
				para.put("ToTablePer", "");
			}
			// Checking for Shade
			if (map.get("SHADE") != null) {
				filters = filters.concat("Shade : " + map.get("SHADE") + " ; ");
				para.put("Shade", map.get("SHADE"));
			} else {
				para.put("Shade", "");
			}
			// Checking for Inclusion
			if (map.get("INCLUSION") != null) {
				filters = filters.concat("Table Inclusion : "
						+ map.get("INCLUSION") + " ; ");
				para.put("Inclusion", map.get("INCLUSION"));
			} else {
				para.put("Inclusion", "");
			}
			// Checking for Natts
			if (map.get("NATTS") != null) {
				filters = filters.concat("Table Natts : " + map.get("NATTS")
						+ " ; ");
				para.put("Natts", map.get("NATTS"));
			} else {
				para.put("Natts", "");
			}
			// Checking for Certificate Number
			if (map.get("CERTI_NO") != null) {
				filters = filters.concat("Certi No : " + map.get("CERTI_NO")
						+ " ; ");
				para.put("CertiNo", map.get("CERTI_NO"));
			} else {
				para.put("CertiNo", "");
			}
			// Checking for stone reference number
			if (map.get("STONE_REF_NO") != null) {
				filters = filters.concat("Stone ID : "
						+ map.get("STONE_REF_NO") + " ; ");
				para.put("StoneID", map.get("STONE_REF_NO"));
			} else {
				para.put("StoneID", "");
			}
			// Checking for Image
			if (map.get("IMAGE") != null
					&& (map.get("IMAGE")).equalsIgnoreCase("true")) {
				filters = filters.concat("Is Image Exists : " + map.get("IMAGE")
						+ " ; ");
				para.put("HasImage", map.get("IMAGE"));
			} else {
				para.put("HasImage", "");
			}
			// Checking for HDMovie
			if (map.get("MOVIE") != null
					&& (map.get("MOVIE")).equalsIgnoreCase("true")) {
				filters = filters.concat("Is HDImage Exists : " + map.get("MOVIE")
						+ " ; ");
				para.put("HasHDMovie", map.get("MOVIE"));
			} else {
				para.put("HasHDMovie", "");
			}
			// Checking for User Comments
			if (map.get("USER_COMMENT") != null) {
				filters = filters.concat("User Comments : "
						+ map.get("USER_COMMENT") + " ; ");
				para.put("UserCommments", map.get("USER_COMMENT"));
			} else {
				para.put("UserCommments", "");
			}
			// Checking for Promotion Stone
			if (map.get("PROMOTION") != null) {
				para.put("IsPromotion", map.get("PROMOTION"));
			} else {
				para.put("IsPromotion", "");
			}
			
			// These two keys are always sent empty.
			para.put("Status", "");
			para.put("StoneStatus", "");

			
			// The value is a comma-separated list of colon-separated triples. A first field of "0"
			// becomes ROUND and any other value becomes FANCY, so "0:D:VS1,1:E:VS2" gives shapes
			// [ROUND, FANCY], colours [D, E] and clarities [VS1, VS2]. An entry with fewer than
			// three fields throws.
			if (map.get("Shape_Color_Purity") != null) {
				ArrayList<String> shapeList = new ArrayList<String>();
				ArrayList<String> colorList = new ArrayList<String>();
				ArrayList<String> purityList = new ArrayList<String>();
				String[] scp = ((String) map.get("Shape_Color_Purity")).split(",");
				for (int i = 0; i < scp.length; i++) {
					shapeList.add(("0".equals(scp[i].split(":")[0]) ? "ROUND"
							: "FANCY"));
					colorList.add(scp[i].split(":")[1]);
					purityList.add(scp[i].split(":")[2]);
				}
				// Each list is flattened by removing the brackets and all spaces, so "[ROUND,
				// FANCY]" becomes "ROUND,FANCY". These three parts are joined with no separator,
				// and spaces inside values are removed as well.
				filters = filters.concat(
						"Shape :" + shapeList.toString().replace("[", "")
								.replace("]", "").replace(" ", "").trim())
						.concat("Colour :"
								+ colorList.toString().replace("[", "")
										.replace("]", "").replace(" ", "")
										.trim())
						.concat("Clarity :"
								+ purityList.toString().replace("[", "")
										.replace("]", "").replace(" ", "")
										.trim());
			}
			// This is true only when no criterion ending in "; " was added. The shape, colour and
			// clarity text contains no semicolon, so a row that has only that still gets "Total
			// Stock" added.
			if (!filters.contains(";"))
			{
				filters = filters.concat("Total Stock");
			}

			recent_search_constraints.setText(filters);

			recent_search_date.setText("Date : " + map.get("dTransDate"));
			recent_search_stones.setText("Current Stones : "
					+ map.get("Total_Rec"));

			// The search icon reopens the form: single, pair and advance searches all open
			// SingleSearchActivity with para under "selected", quick search opens QuickActivity
			// with no extras, and any other form name does nothing.
			recent_search_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if ("Single Search".equals(list.get(pos).get("FormName"))) {
						Intent intent = new Intent(context,
								SingleSearchActivity.class);
						intent.setFlags(555);
						intent.putExtra("selected", para);

						context.startActivity(intent);
					} else if ("Pair Search".equals(list.get(pos)
							.get("FormName"))) {
						Intent intent = new Intent(context,
								SingleSearchActivity.class);
						intent.setFlags(555);
						intent.putExtra("selected", para);
						context.startActivity(intent);
					} else if ("Advance Search".equals(list.get(pos).get(
							"FormName"))) {
						Intent intent = new Intent(context,
								SingleSearchActivity.class);
						intent.setFlags(555);
						intent.putExtra("selected", para);
						context.startActivity(intent);
					} else if ("Quick Search".equals(list.get(pos).get(
							"FormName"))) {
						Intent intent = new Intent(context,
								QuickActivity.class);
						context.startActivity(intent);
					}
				}
			});

			// The second button goes straight to results: pair search opens its own screen, single
			// and advance searches open the diamond results screen, and quick search passes the
			// raw triples.
			go_to_search.setOnClickListener(new View.OnClickListener() {

				// This field is reassigned on every click, so it holds only the latest intent.
				private Intent intent;

				@Override
				public void onClick(View arg0) {

					if ("Single Search".equals(list.get(pos).get("FormName"))) {
						intent = new Intent(context,
								ResultDiamondsActivity.class);
						intent.putExtra("param", para);
						context.startActivity(intent);
					} else if ("Pair Search".equals(list.get(pos)
							.get("FormName"))) {
						intent = new Intent(context,
								PairSearchActivity.class);
						intent.putExtra("param", para);
						intent.setFlags(999);
						context.startActivity(intent);
					} else if ("Advance Search".equals(list.get(pos).get(
							"FormName"))) {
						System.out.println(para.size());
						intent = new Intent(context,
								ResultDiamondsActivity.class);
						intent.putExtra("param", para);
						context.startActivity(intent);
					} else if ("Quick Search".equals(list.get(pos).get(
							"FormName"))) {
						
						// A quick search row without Shape_Color_Purity throws here because split
						// is called on null.
						String[] scp = ((String) map.get("Shape_Color_Purity")).split(",");
						ArrayList<String> slist = new ArrayList<String>();
						for(int i=0;i<scp.length;i++){
							slist.add(scp[i]);
						}
						
						intent = new Intent(context,FinalQuickActivity.class);
						intent.putExtra("SCP", slist);
						intent.putExtra("pointer", map.get("POINTER"));
						intent.setFlags(5);
						context.startActivity(intent);
					}
				}
			});

		} else if ("GetOrderDetail".equals(calling)) {

			// Order detail row. Every numeric field is read with parseDouble, so Cts,
			// CUR_RAP_RATE, SALES_DISC_PER, PRICE_PER_CTS and NET_AMOUNT must each be present and
			// numeric or the row throws.
			this.view = inflater.inflate(R.layout.orderdetailrow, parent, false);

			
			TextView stoneID = (TextView) this.view
					.findViewById(R.id.odetail_stoneid);
			TextView shape = (TextView) this.view
					.findViewById(R.id.odetail_shape);
			TextView size = (TextView) this.view.findViewById(R.id.odetail_size);
			TextView colour = (TextView) this.view
					.findViewById(R.id.odetail_colour);
			TextView clarity = (TextView) this.view
					.findViewById(R.id.odetail_clarity);
			TextView cut = (TextView) this.view.findViewById(R.id.odetail_cut);
			TextView floro = (TextView) this.view.findViewById(R.id.odetail_floro);
			
			TextView lab = (TextView) this.view
					.findViewById(R.id.odetail_lab);
			TextView rap = (TextView) this.view.findViewById(R.id.odetail_rap);
			TextView disc = (TextView) this.view
					.findViewById(R.id.odetail_disc);
			TextView price_cts = (TextView) this.view
					.findViewById(R.id.odetail_dpercar);
			TextView price = (TextView) this.view
					.findViewById(R.id.odetail_price);
			TextView status = (TextView) this.view
					.findViewById(R.id.odetail_status);
			
			stoneID.setText(list.get(pos).get("stone_ref_no"));
			shape.setText(list.get(pos).get("Shape"));
			size.setText(String.format("%.2f",
							Double.parseDouble(list.get(pos).get("Cts"))));
			colour.setText(list.get(pos).get("Color"));
			clarity.setText(list.get(pos).get("Clarity"));
			// Shown as cut, polish and symmetry joined with dashes, for example "EX-EX-VG". A null
			// part prints as "null" here, but a null Cut then throws on the next line's
			// comparison.
			cut.setText(list.get(pos).get("Cut") + "-"
					+ list.get(pos).get("Polish") + "-"
					+ list.get(pos).get("Symm"));
			// Since every row is freshly inflated, other rows never need their typeface reset to
			// normal.
			if (list.get(pos).get("Cut").equalsIgnoreCase("3EX"))
				cut.setTypeface(Typeface.DEFAULT_BOLD);
			floro.setText(list.get(pos).get("Fls"));
			lab.setText(list.get(pos).get("Lab"));
			rap.setText("Rap:"
					+ String.format("%.2f", Double.parseDouble(list.get(pos).get("CUR_RAP_RATE"))));
			disc.setText(String.format("%.2f", Double.parseDouble(list.get(pos).get("SALES_DISC_PER")))
					+ "%");
			price_cts.setText("$/Cts.:"
					+ String.format(
							"%,.2f", Double.parseDouble(list.get(pos).get("PRICE_PER_CTS"))));
			price.setText(
					"$:"
							+ String.format("%.2f",
									Double.parseDouble(list.get(pos)
											.get("NET_AMOUNT"))));
			// An explicit null clears the status text when the key is missing.
			if(list.get(pos).get("status") != null){
				status.setText(list.get(pos).get("status"));
			}else{
				status.setText(null);
			}
			

		} else if ("CheckStoneForHold".equals(calling)) {

			// Hold check row: stone reference, hold status and the customer that the status
			// belongs to.
			this.view = inflater.inflate(R.layout.holdtransrow, parent, false);

			TextView stoneID = (TextView) this.view
					.findViewById(R.id.hold_stoneid);
			TextView status = (TextView) this.view
					.findViewById(R.id.hold_status);
			TextView customer = (TextView) this.view
					.findViewById(R.id.hold_customer);
			
			// Status must be present; "unidentified" in any letter case is shown in red and every
			// other status in black.
			if(list.get(pos).get("Status").equalsIgnoreCase("unidentified")){
				status.setTextColor(Color.RED);
			}
			else{
				status.setTextColor(Color.BLACK);
			}

			stoneID.setText(list.get(pos).get("Ref_No"));
			status.setText(list.get(pos).get("Status"));
			
			if(list.get(pos).get("Party_Name") == null){
				customer.setText(list.get(pos).get(""));
			}
			else{
				customer.setText(list.get(pos).get("Party_Name"));
			}

		}
		// The row just built for the matching screen; see the calling field for what is returned
		// when no branch matched.
		return this.view;
	}
}
