/*
 * Binds stone search results, each a HashMap of string fields, to list rows and tracks which rows
 * are checked. choice picks the layout: 2 gives the horizontal table row, and any other value
 * gives the vertical diamond row. Selection lives in a static boolean array indexed by list
 * position and shared by every instance. A checkbox click flips the entry, recounts it in
 * setSelected, notifies FinalQuickActivity through updateValue and setAll, and redraws the list.
 * The detail button opens StoneDetail with the stone's stone_ref_no and method "FinalQuickSearch".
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

public class FinalQuickSearchAdapter extends BaseAdapter
{
	ArrayList<HashMap<String,String>> list;
	Context context;
	LayoutInflater inflater;
	int choice;
	/**
	 * Static, so checks persist across adapter instances; positions must stay below the array
	 * length of 5000.
	 */
	static boolean [] chk = new boolean[5000];
	/**
	 * Holds the number of true entries as of the last setSelected call; setChecked alone does not
	 * update it.
	 */
	static int count;	
	static void setChecked(int index, Boolean b)
	{
		// The Boolean is auto-unboxed into the array slot.
		chk[index] = b;
	}

	static Boolean getChecked(int pos)
	{
		return chk[pos];
	}
	
		/**
		 * Scans the whole array rather than just the current list, so the count includes checked
		 * positions beyond list.size(). updateValue runs after count is current, so anything it
		 * reads through getSelected sees the new total.
		 */
		static void setSelected()
		{
			
			count = 0;
			for(int i = 0;i < chk.length; i++)
			{
				if(chk[i])
					count ++;
			}
			FinalQuickActivity.updateValue();
		}
		
		static int getSelected()
		{
			return count;
		}
	
	public FinalQuickSearchAdapter(Context context, ArrayList<HashMap<String,String>> list,int choice)
	{
		this.context = context;
		this.list = list;
		this.choice=choice;
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		inflater = ((Activity)this.context).getLayoutInflater();
	}
	
	@Override
	public int getCount() 
	{
		return list.size();
	}
	
	@Override
	public HashMap<String,String> getItem(int position) 
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position doubles as the row id.
		return position;
	}
	

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent)
	{
		ViewHolder1 holder = null;
		ViewHolder2 holder1=null;
		View view1;

		// A row is inflated only when there is no recycled view, and its holder is stored as the
		// tag so reuse skips findViewById. choice is fixed per instance, so a recycled view's tag
		// always has the holder type the switch below expects.
		if(convertView == null)
		{
			// case 1 and default share one branch, so every choice except 2 gets the vertical
			// layout.
			switch (choice) 
			{
			 case 1:
			 default:
			 {
				holder = new ViewHolder1();
				view1 = inflater.inflate(R.layout.resultdiamondrow, parent, false);
		       	holder.rowView= (View)view1.findViewById(R.id.view);
				holder.stoneid = (TextView) view1.findViewById(R.id.result_stoneid);
				holder.shape = (TextView) view1.findViewById(R.id.result_shape);
				holder.size  = (TextView) view1.findViewById(R.id.result_size);
				holder.colour = (TextView) view1.findViewById(R.id.result_colour);
				holder.clarity = (TextView) view1.findViewById(R.id.result_clarity);
				holder.cps = (TextView) view1.findViewById(R.id.result_cut);
				holder.floro = (TextView) view1.findViewById(R.id.result_floro);
				holder.lab = (TextView) view1.findViewById(R.id.result_lab);
				holder.rap = (TextView) view1.findViewById(R.id.result_rap);
				holder.disc = (TextView) view1.findViewById(R.id.result_disc);
				holder.cts = (TextView) view1.findViewById(R.id.result_dpercar);
				holder.amt = (TextView) view1.findViewById(R.id.result_price);
				holder.seperate = (TextView) view1.findViewById(R.id.seperate);
				holder.detailButton = (ImageButton) view1.findViewById(R.id.diamond_detail_btn);
				holder.selectCheck = (CheckBox) view1.findViewById(R.id.sresult_select_check);
				view1.setTag(holder);
				break;
			 }
			 case 2:
			 {
				holder1 = new ViewHolder2();
		       	 
				view1 = inflater.inflate(R.layout.horizontaltablerow, parent, false);
		       	holder1.stoneid = (TextView) view1.findViewById(R.id.hresult_stoneid);
		       	holder1.shape =  (TextView) view1.findViewById(R.id.hresult_shape);
		       	holder1.cts = (TextView) view1.findViewById(R.id.hresult_cts);
		       	holder1.colour = (TextView) view1.findViewById(R.id.hresult_color);
		       	holder1.clarity = (TextView) view1.findViewById(R.id.hresult_clarity);
		       	holder1.cut = (TextView) view1.findViewById(R.id.hresult_cut);
				holder1.polish = (TextView) view1.findViewById(R.id.hresult_polish);
				holder1.symm = (TextView) view1.findViewById(R.id.hresult_symm);
				holder1.floro = (TextView) view1.findViewById(R.id.hresult_flo);
				holder1.lab = (TextView) view1.findViewById(R.id.hresult_lab);
			    holder1.measure  =  (TextView) view1.findViewById(R.id.hresult_measure);
			    holder1.depthp = (TextView) view1.findViewById(R.id.hresult_dep);
			    holder1.tablep = (TextView) view1.findViewById(R.id.hresult_table);
			    holder1.rap = (TextView) view1.findViewById(R.id.hresult_rapprice);
			    holder1.disc = (TextView) view1.findViewById(R.id.hresult_disc);
			    holder1.pricepercts = (TextView) view1.findViewById(R.id.hresult_pripercts);
			    holder1.amt = (TextView) view1.findViewById(R.id.hresult_totamt);
			    holder1.detailButton = (ImageButton) view1.findViewById(R.id.hresult_btn);
			    holder1.selectCheck = (CheckBox) view1.findViewById(R.id.hresult_check);
			    holder1.seperate = (TextView) view1.findViewById(R.id.seperator);
			    holder1.topBorder = (View) view1.findViewById(R.id.topborder);
				view1.setTag(holder1);
				break;
			 }
			}
		}
		
		else
		{
			 switch (choice) 
				{
				 case 1:
				 default:
				 {
					 holder=(ViewHolder1)convertView.getTag();
					 view1=convertView;
					 break;
				 }
				 case 2:
				 {
					holder1=(ViewHolder2)convertView.getTag();
					view1=convertView;
					break;
				 }
				}
		}
		
		HashMap<String,String> hm = getItem(pos);
		
		// Background priority runs: alternating white or gradient stripe, then pink for
		// new_arrival "Y", else aquamarine for status "BUSS. PROCESS", and finally light blue for
		// a checked row overrides all of these. For example, a checked new arrival at position 3
		// shows light blue.
		if(pos%2 == 0)
		{
			view1.setBackgroundColor(Color.WHITE);
		}
		else
		{
			view1.setBackgroundResource(R.drawable.gradient);
		}
		
		if("Y".equalsIgnoreCase(getItem(pos).get("new_arrival")))
		{
			view1.setBackgroundColor(Color.rgb(255, 194, 194));
		}
		else if("BUSS. PROCESS".equals(getItem(pos).get("status")))
		{
			view1.setBackgroundColor(Color.rgb(127, 255, 212));
		}
		
		final View finalView = view1;
		switch (choice) 
		{
		 case 1:
		 default:
		 {
			holder.stoneid.setText(hm.get("stone_ref_no"));
		  	holder.shape.setText(hm.get("shape"));
		  	// Numeric fields are parsed with Double.parseDouble, so a null or non-numeric value
		  	// throws; for example, "1.5" displays as "1.50".
		  	holder.size.setText(String.format("%.2f",Double.parseDouble(hm.get("cts"))));
		  	holder.colour.setText(hm.get("color"));
		  	holder.clarity.setText(hm.get("clarity"));
		  	// Joins cut, polish and symm, for example "EX-EX-EX". The typeface is set in both
		  	// branches because a recycled row keeps whatever typeface it had before.
		  	holder.cps.setText((String)hm.get("cut")+"-"+(String)hm.get("polish")+"-"+(String)hm.get("symm"));
		  	if(((String)hm.get("cut")).equalsIgnoreCase("3EX"))
		  	{
		  		holder.cps.setTypeface(Typeface.DEFAULT_BOLD);
		  	}
		  	else
		  	{
		  		holder.cps.setTypeface(Typeface.DEFAULT);
		  	}
		  	holder.floro.setText(hm.get("fls"));
		  	holder.lab.setText(hm.get("lab"));
		  	// %,.2f adds grouping, so 12345.6 displays as "12,345.60".
		  	holder.rap.setText("Rap: "+String.format("%,.2f",Double.parseDouble(hm.get("cur_rap_rate"))));
		  	holder.disc.setText(String.format("%.2f",Double.parseDouble(hm.get("sales_disc_per")))+" %");
		  	holder.cts.setText("$/Cts: "+String.format("%,.2f",Double.parseDouble(hm.get("price_per_cts"))));
		  	holder.amt.setText("$: "+String.format("%,.2f",Double.parseDouble(hm.get("net_amount"))));
		  	
		    holder.selectCheck.setChecked(getChecked(pos));
		    if(getChecked(pos))
			{
				finalView.setBackgroundColor(Color.rgb(135, 206, 250));
			}
	
		    holder.detailButton.setOnClickListener(new View.OnClickListener() 
			{	
					@Override
					public void onClick(View v)
					{
										
						Intent i = new Intent(context,StoneDetail.class);
						i.putExtra("stoneID",hm.get("stone_ref_no"));
						i.putExtra("method", "FinalQuickSearch");
						context.startActivity(i);
					}
			});
	   	
	
		   	holder.selectCheck.setOnClickListener(new View.OnClickListener()
			{
					@Override
					public void onClick(View v)
					{
						
	
						// Toggles this position's check. Selecting reports setAll(true) only when
						// count equals list.size(): with 10 rows and 9 checked, checking the tenth
						// gives count 10. Checks left at positions past the list end raise count
						// above the size, so the equality then fails. Deselecting always reports
						// setAll(false).
						if(!getChecked(pos))
						{
							setChecked(pos,true);
							setSelected();
		
							if(list.size() == count)
							{
								FinalQuickActivity.setAll(true);
							}
	
							// Redraws every row so backgrounds and checkboxes follow chk.
							notifyDataSetChanged();
						}
						else
						{
							setChecked(pos,false);
							setSelected();
							
							FinalQuickActivity.setAll(false);
							notifyDataSetChanged();
							
						}
					}
			});
		   	break;
		 }
		 case 2:
		 {
			holder1.stoneid.setText(hm.get("stone_ref_no"));
			holder1.shape.setText(hm.get("shape"));
			// The table layout shows the same numbers without the "Rap:", "$/Cts:" or "$:"
			// prefixes or the % sign.
			holder1.cts.setText(String.format("%.2f",Double.parseDouble(hm.get("cts"))));
			holder1.colour.setText(hm.get("color"));
			holder1.clarity.setText(hm.get("clarity"));
			holder1.cut.setText(hm.get("cut"));
			// All three columns are bolded based on the cut value alone.
			if(((String)hm.get("cut")).equalsIgnoreCase("3EX"))
			{
				holder1.cut.setTypeface(Typeface.DEFAULT_BOLD);
				holder1.polish.setTypeface(Typeface.DEFAULT_BOLD);
				holder1.symm.setTypeface(Typeface.DEFAULT_BOLD);
			}
			else
			{
				holder1.cut.setTypeface(Typeface.DEFAULT);
				holder1.polish.setTypeface(Typeface.DEFAULT);
				holder1.symm.setTypeface(Typeface.DEFAULT);
			}
			holder1.polish.setText(hm.get("polish"));
			holder1.symm.setText(hm.get("symm"));
			holder1.floro.setText(hm.get("fls"));
			holder1.lab.setText(hm.get("lab"));
			holder1.measure.setText(hm.get("measurement"));
			// Depth and table percentages are shown as received, without parsing or formatting.
			holder1.depthp.setText(hm.get("depth_per"));
			holder1.tablep.setText(hm.get("table_per"));
			holder1.rap.setText(String.format("%,.2f",Double.parseDouble(hm.get("cur_rap_rate"))));
			holder1.disc.setText(String.format("%.2f",Double.parseDouble(hm.get("sales_disc_per"))));
			holder1.pricepercts.setText(String.format("%,.2f",Double.parseDouble(hm.get("price_per_cts"))));
			holder1.amt.setText(String.format("%,.2f",Double.parseDouble(hm.get("net_amount"))));
		    holder1.selectCheck.setChecked(getChecked(pos));
		    if(getChecked(pos))
			{
				finalView.setBackgroundColor(Color.rgb(135, 206, 250));
			}
			
			holder1.detailButton.setOnClickListener(new View.OnClickListener() 
		  	{
						
					@Override
					public void onClick(View v) 
					{
						
						
							
							Intent i = new Intent(context,StoneDetail.class);
							i.putExtra("stoneID",hm.get("stone_ref_no").toString());
							i.putExtra("method", "FinalQuickSearch");
							context.startActivity(i);
				   }
			});
				
			holder1.selectCheck.setOnClickListener(new View.OnClickListener()
		    {
			
					@Override
					public void onClick(View v) 
					{
						
							// Same toggle rules as the vertical layout above.
							if(!getChecked(pos))
							{
								setChecked(pos,true);
								setSelected();
			
								if(list.size() == count)
								{
									FinalQuickActivity.setAll(true);
								}
			
								notifyDataSetChanged();
							}
							else
							{
								setChecked(pos,false);
								setSelected();
								
								FinalQuickActivity.setAll(false);
								notifyDataSetChanged();
								
							}
						}
		    });
		   	break;
		}
	}
		return view1;
	}
	
	class ViewHolder1
	{
		TextView stoneid;
		TextView shape;
		TextView size;
		TextView colour;
		TextView clarity;
		TextView seperate;
	    TextView floro;
	    TextView lab;
		TextView rap;
		TextView disc;
		TextView cts;
		TextView amt;
		TextView cps;
		CheckBox selectCheck;
		ImageButton detailButton;
	    View rowView;
	}
	
	class ViewHolder2
	{
		TextView stoneid;
		TextView shape;
		TextView cts;
		TextView colour;
		TextView clarity;
		TextView cut;
		TextView seperate;
	    TextView floro;
	    TextView lab;
	   	TextView polish;
		TextView symm;
		TextView measure;
		TextView depthp;
		TextView tablep;
		TextView rap;
		TextView disc;
		TextView pricepercts;
		TextView amt;
		View topBorder;
		CheckBox selectCheck;
		ImageButton detailButton;
	}
}
