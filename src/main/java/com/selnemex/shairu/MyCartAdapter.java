/*
 * Binds cart rows, each a map of string fields, to one of two row layouts chosen by the
 * constructor's choice value. A choice of 2 uses the wide table row, any other value uses the
 * compact row, and only 1 and 2 get data bound. Row selection lives in a static boolean array
 * indexed by list position and shared by every instance, so checks survive adapter rebuilds and
 * row recycling. Tapping a row's checkbox flips its entry, recounts all entries, asks
 * MyCartActivity to refresh, updates its select-all state and redraws the list. The detail button
 * opens StoneDetail for the row's stone reference.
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

public class MyCartAdapter extends BaseAdapter{
	Context context;
	LayoutInflater inflater;
	 ArrayList<HashMap<String, String>> list;
	// Selection state per row position, shared by all instances.
	static boolean[] chk = new boolean[5000];
	/**
	 * Number of true entries in chk as of the last setSelected call. setChecked alone does not
	 * update it.
	 */
	static int count = 0;
	/**
	 * Stores one row's flag only, so callers follow it with setSelected to keep count in step. A
	 * null Boolean would throw when unboxed.
	 */
	static void setChecked(int pos, Boolean chked){
		chk[pos] = chked;
	}
	/**
	 * Autoboxes the primitive entry, so it never returns null, and untouched positions read false.
	 */
	static Boolean getChecked(int pos){
		return chk[pos];
	}
	/**
	 * Layout mode fixed at construction: 2 selects the horizontal table row and 1 the compact row.
	 */
	int choice;
	/**
	 * Recounts the whole array instead of adjusting by one, so count is right whatever order flags
	 * were set in; for example, entries 0 and 3 true give count 2. MyCartActivity.updateValue runs
	 * after the recount, so it can read the new total through getSelected.
	 */
	static void setSelected(){
		count = 0;
		for(int i=0; i<chk.length; i++){
			if(chk[i]){ count ++ ;}
		}
		MyCartActivity.updateValue(); 
	}
	static int getSelected(){
		return count;
	}
	
		/**
		 * The context must be an Activity, because the inflater is taken from it through a cast; i
		 * becomes choice.
		 */
		public MyCartAdapter(Context context, ArrayList<HashMap<String, String>> list, int i) {
			super();
                this.context = context;
                this.list = list;
            
                choice = i;
                inflater = ( (Activity) this.context).getLayoutInflater();
        }

    /**
     * Cached views for the compact row used when choice is not 2; cps shows cut, polish and
     * symmetry joined by dashes.
     */
    class ViewHolder1 {
        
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
        View  rowView;
        TextView seperate;
        ImageButton detailButton;
        CheckBox checkBox;
    }
    
    /**
     * Cached views for the horizontal table row used when choice is 2, with one column per grade
     * and measurement.
     */
    class ViewHolder2 { 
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
        View  rowView;
        ImageButton detailButton;
        CheckBox checkBox;
        TextView seperate;
       
    }
    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public HashMap<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
    	
        // The position doubles as the id, so ids only stay stable while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        // Only the holder for the current choice gets filled and the other stays null, so the
        // switch below must use the matching one.
        ViewHolder1 holder = null;
        ViewHolder2 holder1 = null;
       
        View rowView = view;
        // A recycled view keeps, as its tag, the holder made when it was inflated. Because choice
        // does not change after construction, the tag holds the holder type for this adapter's
        // layout.
        if (view == null) {
        	 if(choice == 2){
        		 holder1 = new ViewHolder2();
        		 rowView = inflater.inflate(R.layout.horizontaltablerow, parent, false);
        	    
        		 holder1.stoneid = (TextView) rowView.findViewById(R.id.hresult_stoneid);
        		 holder1.shape = (TextView) rowView.findViewById(R.id.hresult_shape);
                 holder1.cts = (TextView) rowView.findViewById(R.id.hresult_cts);
                 holder1.colour = (TextView) rowView.findViewById(R.id.hresult_color);
                 holder1.clarity = (TextView) rowView.findViewById(R.id.hresult_clarity);
                 holder1.cut = (TextView) rowView.findViewById(R.id.hresult_cut);
                 holder1.polish = (TextView) rowView.findViewById(R.id.hresult_polish);
                 holder1.symm = (TextView) rowView.findViewById(R.id.hresult_symm);
                
                 holder1.floro = (TextView) rowView.findViewById(R.id.hresult_flo);
                 holder1.lab = (TextView) rowView.findViewById(R.id.hresult_lab);
                 holder1.measure = (TextView) rowView.findViewById(R.id.hresult_measure);
                 holder1.depthp = (TextView) rowView.findViewById(R.id.hresult_dep);
                 holder1.tablep = (TextView) rowView.findViewById(R.id.hresult_table);
                 holder1.rap = (TextView) rowView.findViewById(R.id.hresult_rapprice);
                 holder1.disc = (TextView) rowView.findViewById(R.id.hresult_disc);
                 holder1.pricepercts = (TextView) rowView.findViewById(R.id.hresult_pripercts);
               
                 holder1.amt = (TextView) rowView.findViewById(R.id.hresult_totamt);
                 holder1.detailButton = (ImageButton) rowView.findViewById(R.id.hresult_btn);
                 holder1.checkBox = (CheckBox) rowView.findViewById(R.id.hresult_check);
                 holder1.seperate = (TextView) rowView.findViewById(R.id.seperator);
                 holder1.rowView = rowView.findViewById(R.id.topborder);
                 rowView.setTag(holder1);
        		 }else{
        			 holder = new ViewHolder1();
                     rowView = inflater.inflate(R.layout.resultdiamondrow ,parent, false);
                     holder.rowView = rowView.findViewById(R.id.view);
                     holder.stoneid = (TextView) rowView.findViewById(R.id.result_stoneid);
                     holder.shape = (TextView) rowView.findViewById(R.id.result_shape);
                     holder.size = (TextView) rowView.findViewById(R.id.result_size);
                     holder.colour = (TextView) rowView.findViewById(R.id.result_colour);
                     holder.clarity = (TextView) rowView.findViewById(R.id.result_clarity);
                     holder.cps = (TextView) rowView.findViewById(R.id.result_cut);
                     holder.floro = (TextView) rowView.findViewById(R.id.result_floro);
                     holder.lab = (TextView) rowView.findViewById(R.id.result_lab);
                     holder.rap = (TextView) rowView.findViewById(R.id.result_rap);
                     holder.disc = (TextView) rowView.findViewById(R.id.result_disc);
                     holder.cts = (TextView) rowView.findViewById(R.id.result_dpercar);
                     holder.amt = (TextView) rowView.findViewById(R.id.result_price);
                     holder.seperate = (TextView) rowView.findViewById(R.id.seperate);
                     holder.detailButton = (ImageButton) rowView.findViewById(R.id.diamond_detail_btn);
                     holder.checkBox = (CheckBox) rowView.findViewById(R.id.sresult_select_check);
                     rowView.setTag(holder);
        		 }	
			
        } else {
        	if(choice == 2){
        		holder1 = (ViewHolder2) rowView.getTag();
       		 }else{
       			 holder = (ViewHolder1) rowView.getTag();
       			
       		 }	
        }
	    
        final HashMap<String, String> map = getItem(pos);
    
        // The background is set in layers, each later step overriding the earlier one: white or
        // gradient by position, then the new-arrival pink or the business-process colour, then the
        // checked blue below. Every path sets some background, so a recycled row does not keep an
        // old colour.
        if(pos%2 == 0)
        	rowView.setBackgroundColor(Color.WHITE);
        else
            rowView.setBackgroundResource(R.drawable.gradient);
        
        // Putting the constant first means a missing New_Arrival or Status1 key just fails the
        // test instead of throwing. New arrival takes priority over status.
        if("Y".equalsIgnoreCase(getItem(pos).get("New_Arrival"))){
	       
	    	rowView.setBackgroundColor(Color.rgb(255, 194, 194));
	    	}else if("BUSS. PROCESS".equals(getItem(pos).get("Status1"))){
	    		rowView.setBackgroundColor(Color.rgb(127, 255, 212));
	    	}
        // Values other than 1 and 2 leave the row inflated but unbound.
        switch(choice){
        case 1:
        	holder.stoneid.setText(map.get("stone_ref_no"));
            holder.shape.setText(map.get("Shape"));
            // Each numeric field is parsed and reformatted, so these keys must hold parseable
            // numbers. For example, Cts 0.5 shows as 0.50, and a %,.2f field of 12345.6 shows as
            // 12,345.60 in an English locale.
            holder.size.setText(String.format("%.2f",Double.parseDouble(map.get("Cts"))));
            holder.colour.setText(map.get("Color"));
            holder.clarity.setText(map.get("Clarity"));
            holder.cps.setText(map.get("Cut")+"-"+map.get("Polish")+"-"+map.get("Symm"));
            // Cut must be present here or equalsIgnoreCase throws. The typeface is reset in the
            // else branch because a recycled view may still be bold from an earlier row.
            if(map.get("Cut").equalsIgnoreCase("3EX"))
            	holder.cps.setTypeface(Typeface.DEFAULT_BOLD);
            else
            	holder.cps.setTypeface(Typeface.DEFAULT);
            
            holder.floro.setText(map.get("Fls"));
            holder.lab.setText(map.get("Lab"));
            holder.rap.setText("Rap: "+String.format("%,.2f",Double.parseDouble(map.get("CUR_RAP_RATE"))));
            holder.disc.setText(String.format("%.2f",Double.parseDouble(map.get("SALES_DISC_PER")))+" %");
            holder.cts.setText("$/Cts: "+String.format("%,.2f",Double.parseDouble(map.get("PRICE_PER_CTS"))));
            holder.amt.setText("$: "+String.format("%,.2f",Double.parseDouble(map.get("NET_AMOUNT"))));
            // Restores the saved state for this position, since a recycled checkbox may still show
            // another row's state.
            holder.checkBox.setChecked(getChecked(pos));
            
            if(getChecked(pos)){
            	 rowView.setBackgroundColor(Color.rgb(135, 206, 250));
            }
            // Listeners are set on every bind so they capture this call's pos and map; otherwise a
            // recycled row's old listener would act on the row it showed before.
            holder.detailButton.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				Intent intent = new Intent(context, StoneDetail.class);
    				intent.putExtra("stoneID", map.get("stone_ref_no"));
    				intent.putExtra("method", "MyCart");
    				context.startActivity(intent);
    			}
    		});
            // Toggles from the stored flag, not from the checkbox's own state. Checking sets
            // select-all only once count reaches the list size, for example 4 of 4 rows, and any
            // uncheck clears select-all. notifyDataSetChanged rebinds rows so the checked blue
            // background appears or clears.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				if(!getChecked(pos)){
    					 setChecked(pos, true);
    					 setSelected();
        				
    					if(list.size() == getSelected())
    					MyCartActivity.setAll(true);
    					notifyDataSetChanged();
    				 }else{
    					 setChecked(pos, false);
    					 setSelected();
    					 MyCartActivity.setAll(false);
    					 notifyDataSetChanged();
    				 }
    			}
    		}); 
            break;
        case 2:
        	
        	holder1.stoneid.setText(map.get("stone_ref_no"));
            holder1.shape.setText(map.get("Shape"));
            holder1.cts.setText(String.format("%.2f",Double.parseDouble(map.get("Cts"))));
            holder1.colour.setText(map.get("Color"));
            holder1.clarity.setText(map.get("Clarity"));
            holder1.cut.setText(map.get("Cut"));
            // All three grade columns share one bold rule keyed on Cut alone, and the else branch
            // resets them for recycled rows.
            if(map.get("Cut").equalsIgnoreCase("3EX")){
            	holder1.cut.setTypeface(Typeface.DEFAULT_BOLD);
            	holder1.polish.setTypeface(Typeface.DEFAULT_BOLD);
            	holder1.symm.setTypeface(Typeface.DEFAULT_BOLD);
            }
            else{
            	holder1.cut.setTypeface(Typeface.DEFAULT);
            	holder1.polish.setTypeface(Typeface.DEFAULT);
            	holder1.symm.setTypeface(Typeface.DEFAULT);
            }
            holder1.polish.setText(map.get("Polish"));
            holder1.symm.setText(map.get("Symm"));
            holder1.floro.setText(map.get("Fls"));
            holder1.lab.setText(map.get("Lab"));
            holder1.measure.setText(map.get("MEASUREMENT"));
            // Depth, table and measurement are shown as given. The numeric columns below are
            // reformatted without the prefixes and percent sign that the compact row adds.
            holder1.depthp.setText(map.get("Depth_Per"));
            holder1.tablep.setText(map.get("Table_Per"));
            holder1.rap.setText(String.format("%,.2f",Double.parseDouble(map.get("CUR_RAP_RATE"))));
            holder1.disc.setText(String.format("%.2f",Double.parseDouble(map.get("SALES_DISC_PER"))));
            holder1.pricepercts.setText(String.format("%,.2f",Double.parseDouble(map.get("PRICE_PER_CTS"))));
            holder1.amt.setText(String.format("%,.2f",Double.parseDouble(map.get("NET_AMOUNT"))));
            // Same state restore, highlight and listener rebinding as the compact row, for the
            // same recycling reasons.
            holder1.checkBox.setChecked(getChecked(pos));
            if(getChecked(pos)){
           	 rowView.setBackgroundColor(Color.rgb(135, 206, 250));
           }
            holder1.detailButton.setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View v) {
 				Intent intent = new Intent(context, StoneDetail.class);
 				intent.putExtra("stoneID", map.get("stone_ref_no"));
 				intent.putExtra("method", "MyCart");
 				context.startActivity(intent);
 			}
 		});
           holder1.checkBox.setOnClickListener(new View.OnClickListener() {
   			
   			@Override
   			public void onClick(View v) {
   				if(!getChecked(pos)){
	   					 setChecked(pos, true);
	   					 setSelected();
	       				
	   					if(list.size() == getSelected())
	   					MyCartActivity.setAll(true);
	   					notifyDataSetChanged();
   				 }else{
   					 setChecked(pos, false);
   					 setSelected();
   					 MyCartActivity.setAll(false);
   					 notifyDataSetChanged();
   				 }
   			}
   		}); 
	    
            break;
         
        }
       return rowView;
    }
	
}
