/*
 * Binds a list of stone records, grouped in pairs by a pair_no key, to a list view in one of two
 * row layouts picked by choice. A choice of 2 uses the wide horizontaltablerow layout, which has
 * separate cut, polish and symmetry columns and measurements; any other value uses
 * resultdiamondrow, and the switch fills rows only for 1 or 2. Selection is kept in a static
 * boolean array indexed by position and shared by every instance. A checkbox click toggles its
 * slot, recounts the total through setSelected, tells PairSearchActivity and redraws the list. A
 * separator and divider appear on a row whose pair_no differs from the row above it.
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
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class PairSearchAdapter extends BaseAdapter {
	
	Context context;
	ArrayList<HashMap<String,String>> list;
	/**
	 * Pair number of the row above the one being bound; getView recomputes it from the list on
	 * each call, so its value does not depend on the order in which rows are drawn.
	 */
	private String seperator; 
	/**
	 * Selection flags indexed by list position; being static, they outlive any one adapter and are
	 * shared by all instances, and only positions 0 to 4999 have a slot.
	 */
	static boolean[] chk = new boolean[5000];
	/**
	 * Layout selector fixed in the constructor: 2 picks the horizontal table row, anything else
	 * the diamond row.
	 */
	int choice;
	/**
	 * Number of true slots in chk as of the last setSelected call.
	 */
	static int count;
	
	
	/**
	 * The Boolean is unboxed into the array, so passing null throws NullPointerException.
	 */
	static void setChecked(int pos, Boolean value){
		chk[pos] = value; 
	}
	static Boolean getChecked(int pos){
		return chk[pos]; 
	}
	
	
	/**
	 * Recounts by scanning all 5000 slots rather than only the current list's positions, then asks
	 * PairSearchActivity to refresh; with slots 0 and 3 set, count becomes 2.
	 */
	static void setSelected(){
		count=0;				
		for(int i=0;i<chk.length;i++){
			 if (chk[i] == true)
				 count++;
		} 
		PairSearchActivity.updateValue();																			
	}
	static int getSelected(){
			return count; 				
	}
	
	
	LayoutInflater inflater=null;
 		/**
 		 * Cached views of the compact diamond row used when choice is not 2; cps shows cut, polish
 		 * and symmetry joined by hyphens, size shows the carat weight, and cts shows the price per
 		 * carat.
 		 */
 		class ViewHolder1
        {
            TextView stoneid;
            TextView shape;
            TextView size;
            TextView colour;
            TextView clarity;
            TextView cps;
            TextView floro;
            TextView lab;
            TextView rap;
            TextView disc;
            TextView cts;
            TextView amt;
            TextView seperate;
            ImageButton detailButton;
            CheckBox selectCheck;
            View divider;
        }
		/**
		 * Cached views of the horizontal table row used when choice is 2, with one column per
		 * grading and measurement field.
		 */
		class ViewHolder2
        {
            TextView stoneid;
            TextView shape;
            TextView cts;
            TextView colour;
            TextView clarity;
            TextView cut;
            TextView polish;
            TextView symm;
            TextView floro;
            TextView lab;
            TextView measure;
            TextView depthp;
            TextView tablep;
            TextView rap;
            TextView disc;
            TextView pricepercts;
            TextView amt;
            TextView seperate;
            ImageButton detailButton;
            CheckBox selectCheck;
            View divider;
        }
        /**
         * The context must be an Activity, because it is cast for its inflater and later used to
         * start StoneDetail; the list is held as passed, so changes made to it show after
         * notifyDataSetChanged.
         */
        public PairSearchAdapter(Context context, ArrayList<HashMap<String,String>> lpairsearch,int choice) {
          
            this.context = context;
            list = lpairsearch;
            this.choice=choice;
            inflater = ((Activity)this.context).getLayoutInflater();
            
        }
 
        @Override
        public int getCount() {
            return list.size();
        }
 
        @Override
        public HashMap<String,String> getItem(int position) {
            return list.get(position);
        }
 
        @Override
        public long getItemId(int position) {
            return position;
        }
 
        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
             
            ViewHolder1 holder = null;
            ViewHolder2 holder1 = null;
            
            // A recycled row is read back as the holder type that matches choice; since choice is
            // fixed for each adapter, a row this adapter inflated carries the matching type.
            if(convertView == null)
            {
            	if(choice==2){
            		
            		holder1 = new ViewHolder2();
                    convertView = inflater.inflate(R.layout.horizontaltablerow, parent,false); 
                    
                    holder1.stoneid = (TextView) convertView.findViewById(R.id.hresult_stoneid);
                    holder1.shape = (TextView) convertView.findViewById(R.id.hresult_shape);
                    holder1.cts = (TextView) convertView.findViewById(R.id.hresult_cts);
                    holder1.colour=(TextView)convertView.findViewById(R.id.hresult_color);
                    holder1.clarity=(TextView)convertView.findViewById(R.id.hresult_clarity);
                    holder1.cut=(TextView)convertView.findViewById(R.id.hresult_cut);
                    holder1.polish=(TextView)convertView.findViewById(R.id.hresult_polish);
                    holder1.symm=(TextView)convertView.findViewById(R.id.hresult_symm);
                    holder1.floro=(TextView)convertView.findViewById(R.id.hresult_flo);
                    holder1.lab=(TextView)convertView.findViewById(R.id.hresult_lab);
                    holder1.measure=(TextView)convertView.findViewById(R.id.hresult_measure);
                    holder1.depthp=(TextView)convertView.findViewById(R.id.hresult_dep);
                    holder1.tablep=(TextView)convertView.findViewById(R.id.hresult_table);
                    holder1.rap=(TextView)convertView.findViewById(R.id.hresult_rapprice);
                    holder1.disc=(TextView)convertView.findViewById(R.id.hresult_disc);
                    holder1.pricepercts=(TextView)convertView.findViewById(R.id.hresult_pripercts);
                    holder1.amt=(TextView)convertView.findViewById(R.id.hresult_totamt);
                    holder1.detailButton=(ImageButton)convertView.findViewById(R.id.hresult_btn);
                    holder1.selectCheck=(CheckBox)convertView.findViewById(R.id.hresult_check);
                    holder1.seperate=(TextView)convertView.findViewById(R.id.seperator);
                    holder1.divider=(View)convertView.findViewById(R.id.topborder);
                    convertView.setTag(holder1);
            	}else{
            		holder = new ViewHolder1();
                    convertView = inflater.inflate(R.layout.resultdiamondrow, parent,false); 
                   
                    holder.divider = (View)convertView.findViewById(R.id.view);
                    holder.stoneid = (TextView) convertView.findViewById(R.id.result_stoneid);
                    holder.shape = (TextView) convertView.findViewById(R.id.result_shape);
                    holder.size = (TextView) convertView.findViewById(R.id.result_size);
                    holder.colour=(TextView)convertView.findViewById(R.id.result_colour);
                    holder.clarity=(TextView)convertView.findViewById(R.id.result_clarity);
                    holder.cps=(TextView)convertView.findViewById(R.id.result_cut);
                    holder.floro=(TextView)convertView.findViewById(R.id.result_floro);
                    holder.lab=(TextView)convertView.findViewById(R.id.result_lab);
                    holder.rap=(TextView)convertView.findViewById(R.id.result_rap);
                    holder.disc=(TextView)convertView.findViewById(R.id.result_disc);
                    holder.cts=(TextView)convertView.findViewById(R.id.result_dpercar);
                    holder.amt=(TextView)convertView.findViewById(R.id.result_price);
                    holder.seperate=(TextView)convertView.findViewById(R.id.seperate);
                    holder.detailButton=(ImageButton)convertView.findViewById(R.id.diamond_detail_btn);
                    holder.selectCheck=(CheckBox)convertView.findViewById(R.id.sresult_select_check);
                    convertView.setTag(holder);
            	}	
            }else
            {
            	if(choice==2){
            		holder1=(ViewHolder2) convertView.getTag();
            		}else{
            		holder=(ViewHolder1) convertView.getTag();
            	}
            }
            final HashMap<String,String> pair = getItem(pos);
            // Row 0 takes its own pair number, so it never shows a separator; every other row
            // takes the pair number of the row before it, so pair_no values 4, 4, 5 give hidden,
            // hidden, shown.
            if(pos==0)
				seperator=pair.get("pair_no");
            else
            	 seperator=getItem(pos-1).get("pair_no");
            // The background is set in layers, each overriding the last, and every branch sets one
            // so a recycled row drops its old colour; here an even pair_no gives white and an odd
            // one the gradient drawable, so pair 7 gets the gradient, and a pair_no that is not an
            // integer makes parseInt throw.
            if((Integer.parseInt(pair.get("pair_no")))%2==0)
            	convertView.setBackgroundColor(Color.WHITE);	        		
            else
            	convertView.setBackgroundResource(R.drawable.gradient);
            // A new arrival overrides the pair colour with one fixed colour, and otherwise a row
            // with status BUSS. PROCESS gets another; a checked row is recoloured again inside the
            // switch.
            if("Y".equalsIgnoreCase(getItem(pos).get("new_arrival")))
				convertView.setBackgroundColor(Color.rgb(255, 194, 194));
            else if("BUSS. PROCESS".equals(getItem(pos).get("status")))
            		convertView.setBackgroundColor(Color.rgb(127, 255, 212));
            
            // Only choices 1 and 2 fill the row; for any other value the row is returned with its
            // views unset.
            switch(choice)
            {
            case 1:
            	// A row with the same pair as the row above hides the separator and divider, and a
            	// new pair shows both; the assignment after each branch lasts only until the next
            	// getView call recomputes seperator.
            	if(seperator.equals(pair.get("pair_no").trim()))
				{
            		holder.seperate.setVisibility(View.GONE);
            		holder.divider.setVisibility(View.GONE);
					seperator=pair.get("pair_no").trim();
				}
				else
				{
					holder.seperate.setVisibility(View.VISIBLE);
            		holder.divider.setVisibility(View.VISIBLE);
					seperator=pair.get("pair_no").trim();					
				}
            	holder.stoneid.setText(pair.get("stone_ref_no"));
            	holder.shape.setText(pair.get("shape"));
            	// cts, cur_rap_rate, sales_disc_per, price_per_cts and net_amount must all be
            	// present numeric strings, or parseDouble throws and the row is not bound.
            	holder.size.setText(String.format("%.2f", Double.parseDouble(pair.get("cts"))));
            	holder.colour.setText(pair.get("color"));
            	holder.clarity.setText(pair.get("clarity"));
            	holder.cps.setText(pair.get("cut")+"-"+pair.get("polish")+"-"+pair.get("symm"));
            	// A 3EX cut bolds the combined grade, and the else resets the typeface so a
            	// recycled bold row does not stay bold; a missing cut key throws
            	// NullPointerException here.
            	if(pair.get("cut").equalsIgnoreCase("3EX"))
            		holder.cps.setTypeface(Typeface.DEFAULT_BOLD);
            	else
            		holder.cps.setTypeface(Typeface.DEFAULT);
            		holder.floro.setText(pair.get("fls"));
            		holder.lab.setText(pair.get("lab"));
            		// Money values get grouping and two decimals, so 4500 shows as Rap: 4,500.00,
            		// with separators from the default locale.
            		holder.rap.setText("Rap: "+String.format("%,.2f", Double.parseDouble(pair.get("cur_rap_rate"))));
            		holder.disc.setText(String.format("%.2f", Double.parseDouble(pair.get("sales_disc_per")))+"%");
            		holder.cts.setText("$/Cts: "+String.format("%,.2f", Double.parseDouble(pair.get("price_per_cts"))));
            		holder.amt.setText("$: "+String.format("%,.2f", Double.parseDouble(pair.get("net_amount"))));
            		// The checkbox and the highlight are both read from the static flags, so a
            		// recycled row shows the flag for its new position.
            		holder.selectCheck.setChecked(getChecked(pos));
            		if(getChecked(pos))
            			convertView.setBackgroundColor(Color.rgb(135, 206, 250));
            		// Listeners are replaced on every bind, and each one captures the final pair
            		// and pos of the record being bound now.
            		holder.detailButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	// Opens StoneDetail for this stone, passing its reference number and
                        	// PairSearch as the method extra.
                        	Intent i = new Intent(context, StoneDetail.class);
                        	i.putExtra("stoneID", pair.get("stone_ref_no"));
                        	i.putExtra("method", "PairSearch");
                        	context.startActivity(i);          	
                           }
                    });
            		holder.selectCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	// Checking a row recounts, and if the count then equals the list size
                        	// the activity's select-all is set; unchecking always clears
                        	// select-all. Either way notifyDataSetChanged redraws so the highlight
                        	// follows the flag. With 3 rows and the first two already checked,
                        	// checking the third makes count 3 and calls setAll(true).
                        	if(getChecked(pos)==false)
                        	{
                        		setChecked(pos, true);
                        		setSelected();
                        		if(list.size()==count)
                        			PairSearchActivity.setAll(true);                                           		
                        		notifyDataSetChanged();
                        		
                        	}
                        	else 
                        	{
                        		setChecked(pos, false);//so it will toggle that state at run time
                        		setSelected();
                        		PairSearchActivity.setAll(false);
                        		notifyDataSetChanged();                                         
                        	}
                           }
                    });
            	break;
            case 2:
            	// Same separator rule as choice 1, applied to the horizontal layout's views.
            	if(seperator.equals(pair.get("pair_no").trim()))
				{
            		holder1.seperate.setVisibility(View.GONE);
            		holder1.divider.setVisibility(View.GONE);
					seperator=pair.get("pair_no").trim();
				}
				else
				{
					holder1.seperate.setVisibility(View.VISIBLE);
            		holder1.divider.setVisibility(View.VISIBLE);
					seperator=pair.get("pair_no").trim();					
				}
            	holder1.stoneid.setText(pair.get("stone_ref_no"));
            	holder1.shape.setText(pair.get("shape"));
            	holder1.cts.setText(String.format("%.2f", Double.parseDouble(pair.get("cts"))));
            	holder1.colour.setText(pair.get("color"));
            	holder1.clarity.setText(pair.get("clarity"));
            	holder1.cut.setText(pair.get("cut"));
            	// In this layout a 3EX cut bolds the cut, polish and symmetry columns, and the
            	// else resets all three so a recycled row is not left bold.
            	if(pair.get("cut").equalsIgnoreCase("3EX")){
            		holder1.cut.setTypeface(Typeface.DEFAULT_BOLD);
            		holder1.polish.setTypeface(Typeface.DEFAULT_BOLD);
            		holder1.symm.setTypeface(Typeface.DEFAULT_BOLD);	
            	}else{
            		holder1.cut.setTypeface(Typeface.DEFAULT);
            		holder1.polish.setTypeface(Typeface.DEFAULT);
            		holder1.symm.setTypeface(Typeface.DEFAULT);
            	}				
            		holder1.polish.setText(pair.get("polish"));
            		holder1.symm.setText(pair.get("symm"));
            		holder1.floro.setText(pair.get("fls"));
            		holder1.lab.setText(pair.get("lab"));
            		// Measurement, depth and table values are shown as stored, without number
            		// formatting.
            		holder1.measure.setText(pair.get("measurement"));
            		holder1.depthp.setText(pair.get("depth_per"));
            		holder1.tablep.setText(pair.get("table_per"));
            		// Same numeric formatting as choice 1, but without the Rap:, $/Cts: or $:
            		// prefix or the % suffix.
            		holder1.rap.setText(String.format("%,.2f", Double.parseDouble(pair.get("cur_rap_rate"))));
            		holder1.disc.setText(String.format("%.2f", Double.parseDouble(pair.get("sales_disc_per"))));
            		holder1.pricepercts.setText(String.format("%,.2f", Double.parseDouble(pair.get("price_per_cts"))));
            		holder1.amt.setText(String.format("%,.2f", Double.parseDouble(pair.get("net_amount"))));
            		holder1.selectCheck.setChecked(getChecked(pos));
            		if(getChecked(pos))
            			convertView.setBackgroundColor(Color.rgb(135, 206, 250));
            		holder1.detailButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	Intent i = new Intent(context, StoneDetail.class);
                        	i.putExtra("stoneID", pair.get("stone_ref_no"));
                        	i.putExtra("method", "PairSearch");
                        	context.startActivity(i);          	
                           }
                    });
            		// Same toggle logic as choice 1; both layouts share the static flags and the
            		// count.
            		holder1.selectCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	if(getChecked(pos)==false)
                        	{
                        		setChecked(pos, true);
                        		setSelected();
                        		if(list.size()==count)
                        			PairSearchActivity.setAll(true);                                           		
                        		notifyDataSetChanged();
                        		
                        	}
                        	else 
                        	{
                        		setChecked(pos, false);//so it will toggle that state at run time
                        		setSelected();
                        		PairSearchActivity.setAll(false);
                        		notifyDataSetChanged();                                         
                        	}
                           }
                    });
            	break;
            }
          
            return convertView;
        }
 
    
}
