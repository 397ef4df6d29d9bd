/*
 * Binds diamond search results, one string map per stone, to one of two row layouts picked by the
 * choice value passed to the constructor: 2 selects the wide horizontal row and any other value
 * the vertical row. Selection lives in a static boolean array indexed by list position, so every
 * adapter instance shares it and it outlasts any one adapter. Each checkbox click flips one flag,
 * recounts all flags, calls ResultDiamondsActivity.updateValue and sets or clears its select-all
 * state, then redraws the list so row highlights follow. The detail button opens StoneDetail for
 * the row's stone.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SingleSearchAdapter extends BaseAdapter{
Context context;
ArrayList<HashMap<String, String>> list;
LayoutInflater inflater;
int choice;
/**
 * Checked flags by list position, held statically so every adapter instance sees one shared
 * selection; positions must stay below 7000 or indexing throws ArrayIndexOutOfBoundsException.
 */
static boolean [] chk = new boolean[7000];
/**
 * Count of true flags as of the last setSelected call; setChecked alone does not change it, so
 * callers run setSelected after changing flags.
 */
static int count;

static void setChecked(int pos, Boolean value)
{
	// The Boolean is unboxed here, so passing null throws NullPointerException.
	chk[pos] = value;
}
static Boolean getChecked(int pos)
{
	return chk[pos];
}
static void setSelected()
{
	// Recounts the whole array instead of adding or subtracting one, so the count is right however
	// many flags changed before the call; it is set before ResultDiamondsActivity is notified so
	// that call sees the new value.
	count = 0;
	for(int i = 0; i < chk.length; i++)
	{
		if(chk[i]==true) count++;
	}
	ResultDiamondsActivity.updateValue();
	
}
static int getSelected()
{
	return count;

}
public SingleSearchAdapter(Context context,  ArrayList<HashMap<String, String>> list, int Choice)
{
	this.context = context;
	this.list = list;
	this.choice = Choice;
	// The context must be an Activity, because its layout inflater is taken by casting.
	inflater = ((Activity)this.context).getLayoutInflater();
}
@Override
public int getCount() 
{
	return list.size();
}

@Override
public HashMap<String, String> getItem(int position) 
{
	return list.get(position);
}

@Override
public long getItemId(int position)
{
	return position;
}

@Override
public View getView(final int pos, View convertView,
		ViewGroup parent) 
{
	ViewHolder1 holder1 = null;
	ViewHolder2 holder2 = null;
	View row;
	// A fresh row has its views looked up once and kept in a holder stored as the row's tag; a
	// recycled row reuses that holder. The cast on reuse relies on choice being the same as when
	// the row was inflated, since the holder type must match the layout.
	if(convertView == null)
	{		

		if(choice == 2)
		{
			//Horizontal-Layout 1
			holder2 = new ViewHolder2();
			row = inflater.inflate(R.layout.horizontaltablerow, parent, false);

			holder2.stoneid = (TextView)row.findViewById(R.id.hresult_stoneid);
			holder2.shape = (TextView)row.findViewById(R.id.hresult_shape);
			holder2.cts = (TextView)row.findViewById(R.id.hresult_cts);
			holder2.colour = (TextView)row.findViewById(R.id.hresult_color);
			holder2.clarity = (TextView)row.findViewById(R.id.hresult_clarity);
			holder2.cut = (TextView)row.findViewById(R.id.hresult_cut);
			holder2.polish = (TextView)row.findViewById(R.id.hresult_polish);
			holder2.symm = (TextView)row.findViewById(R.id.hresult_symm);
			holder2.floro = (TextView)row.findViewById(R.id.hresult_flo);
			holder2.lab = (TextView)row.findViewById(R.id.hresult_lab);
			holder2.measure = (TextView)row.findViewById(R.id.hresult_measure);
			holder2.depthp = (TextView)row.findViewById(R.id.hresult_dep);
			holder2.tablep = (TextView)row.findViewById(R.id.hresult_table);
			holder2.rap = (TextView)row.findViewById(R.id.hresult_rapprice);
			holder2.disc = (TextView)row.findViewById(R.id.hresult_disc);
			holder2.pricepercts = (TextView)row.findViewById(R.id.hresult_pripercts);			
			holder2.amt = (TextView)row.findViewById(R.id.hresult_totamt);
		    holder2.detailButton = (ImageButton) row.findViewById(R.id.hresult_btn);
		    holder2.selectBox =(CheckBox) row.findViewById(R.id.hresult_check);
			holder2.borderView = row.findViewById(R.id.topborder);
			holder2.seperate = (TextView)row.findViewById(R.id.seperator);

			row.setTag(holder2);

		}
		else
		{
			//Vertical-Layout 1
			holder1 = new ViewHolder1();
			row = inflater.inflate(R.layout.resultdiamondrow, parent, false);
			holder1.borderView = row.findViewById(R.id.view);

			holder1.stoneid = (TextView)row.findViewById(R.id.result_stoneid);
			holder1.shape = (TextView)row.findViewById(R.id.result_shape);
			holder1.size = (TextView)row.findViewById(R.id.result_size);
			holder1.colour = (TextView)row.findViewById(R.id.result_colour);
			holder1.clarity = (TextView)row.findViewById(R.id.result_clarity);
			holder1.cps = (TextView)row.findViewById(R.id.result_cut);
			holder1.floro = (TextView)row.findViewById(R.id.result_floro);
			holder1.lab = (TextView)row.findViewById(R.id.result_lab);			
			holder1.rap = (TextView)row.findViewById(R.id.result_rap);
			holder1.disc = (TextView)row.findViewById(R.id.result_disc);
			holder1.cts = (TextView)row.findViewById(R.id.result_dpercar);
			holder1.amt = (TextView)row.findViewById(R.id.result_price);
			holder1.seperate = (TextView)row.findViewById(R.id.seperate);

		    holder1.detailButton = (ImageButton) row.findViewById(R.id.diamond_detail_btn);
		    holder1.selectBox =(CheckBox) row.findViewById(R.id.sresult_select_check);
		    
			row.setTag(holder1);

			
		}
	}
	else
	{
		if(choice==2)
		{
			//Horizontal-Layout 2
			holder2 = (ViewHolder2) convertView.getTag();
		}
		else
		{
			//Vertical-Layout 2
			holder1 = (ViewHolder1) convertView.getTag();
		}
		row = convertView;


	}
	
	
	final HashMap<String, String> stone = getItem(pos);
	
	// Background priority, lowest first: white or gradient by even or odd position, then the
	// new-arrival tint or else the status tint, and last the checked highlight set in each case
	// below. For example, an odd row that is a new arrival and checked ends up light blue.
	if(pos%2==0)
	{
		row.setBackgroundColor(Color.WHITE);
	}
	else
	{
		row.setBackgroundResource(R.drawable.gradient);
	}
	if("Y".equalsIgnoreCase(getItem(pos).get("new_arrival")))
	{

		row.setBackgroundColor(Color.rgb(255,194,194 ));
	}
	else if("BUSS. PROCESS".equals(getItem(pos).get("status")))
	{
		row.setBackgroundColor(Color.rgb(127,255,212 ));
		
	}

	
	//Horizontal-Layout 3
	switch(choice)
	{
	
	case 2:
		holder2.stoneid.setText(stone.get("stone_ref_no"));
		holder2.shape.setText(stone.get("shape"));
		// Numeric fields are parsed from their strings, so each stone map must hold cts,
		// cur_rap_rate, sales_disc_per, price_per_cts and net_amount as numbers; a missing key or
		// non-number throws. Two decimals are kept, so 0.7 shows as 0.70.
		holder2.cts.setText(String.format("%.2f",Double.parseDouble(stone.get("cts"))));
		holder2.colour.setText(stone.get("color"));
		holder2.clarity.setText(stone.get("clarity"));
		holder2.cut.setText(stone.get("cut"));
		// Typefaces are set in both branches because a recycled row may still be bold from an
		// earlier 3EX stone; the cut key must be present or this throws.
		if(stone.get("cut").equalsIgnoreCase("3EX"))
		{
			holder2.cut.setTypeface(Typeface.DEFAULT_BOLD);
			holder2.polish.setTypeface(Typeface.DEFAULT_BOLD);
			holder2.symm.setTypeface(Typeface.DEFAULT_BOLD);
		}
		else
		{
			holder2.cut.setTypeface(Typeface.DEFAULT);
			holder2.polish.setTypeface(Typeface.DEFAULT);
			holder2.symm.setTypeface(Typeface.DEFAULT);
		}

		holder2.polish.setText(stone.get("polish"));
		holder2.symm.setText(stone.get("symm"));
		holder2.floro.setText(stone.get("fls"));
		holder2.lab.setText(stone.get("lab"));
		holder2.measure.setText(stone.get("measurement"));
		holder2.depthp.setText(stone.get("depth_per"));
		holder2.tablep.setText(stone.get("table_per"));
		// The comma flag adds the default locale's grouping separators, so 12345.678 shows as
		// 12,345.68 in an English locale.
		holder2.rap.setText(String.format("%,.2f",Double.parseDouble(stone.get("cur_rap_rate"))));
		holder2.disc.setText(String.format("%.2f",Double.parseDouble(stone.get("sales_disc_per"))));
		holder2.pricepercts.setText(String.format("%,.2f",Double.parseDouble(stone.get("price_per_cts"))));
		holder2.amt.setText(String.format("%,.2f",Double.parseDouble(stone.get("net_amount"))));
		// Checkbox state and highlight come from the static flags, not from the recycled view, so
		// a reused row shows the flag of its new position.
		holder2.selectBox.setChecked(getChecked(pos));
		if(getChecked(pos))
		{	
			row.setBackgroundColor(Color.rgb(135, 206, 250));
		}
			
		// Listeners are replaced on every bind so the captured stone and pos belong to the row's
		// current position, not the one it held before recycling.
		holder2.detailButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(context, StoneDetail.class);
				intent.putExtra("stoneID", stone.get("stone_ref_no"));
				intent.putExtra("method", "SingleSearch");

				context.startActivity(intent);
			}
			
		});
		
		// Checking sets select-all only when the count equals the list size, for example 3 checked
		// of 3; unchecking always clears it. notifyDataSetChanged rebinds the rows so the
		// light-blue highlight follows the new flag.
		holder2.selectBox.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				if(getChecked(pos) == false)
				{
					setChecked(pos, true);
					setSelected();
					if(list.size() == getSelected())
						ResultDiamondsActivity.setAll(true);
					notifyDataSetChanged();
				}
				else
				{
					setChecked(pos, false);
					setSelected();
					ResultDiamondsActivity.setAll(false);
					notifyDataSetChanged();
				}

			}
			
		});

	break;
	//Horizontal-Layout 3 ends
	

	//Vertical-Layout 3
	case 1:
		// Only choice 1 fills the vertical holder; here cut, polish and symmetry share one view
		// joined by hyphens, such as EX-VG-EX, bolded as a whole for 3EX.
		holder1.stoneid.setText(stone.get("stone_ref_no"));
		holder1.shape.setText(stone.get("shape"));
		
		Double cts= Double.parseDouble(stone.get("cts"));
		holder1.size.setText(String.format("%.2f", cts));
		holder1.colour.setText(stone.get("color"));
		holder1.clarity.setText(stone.get("clarity"));
		holder1.cps.setText(stone.get("cut")+"-"+stone.get("polish")+"-"+stone.get("symm"));
		if(stone.get("cut").equalsIgnoreCase("3EX"))
		{
			holder1.cps.setTypeface(Typeface.DEFAULT_BOLD);
		}
		else
		{
			holder1.cps.setTypeface(Typeface.DEFAULT);
		}
		holder1.floro.setText(stone.get("fls"));
		
		holder1.lab.setText(stone.get("lab"));		
		Double rap= Double.parseDouble(stone.get("cur_rap_rate"));
		holder1.rap.setText("Rap: "+String.format("%,.2f", rap));
		Double disc= Double.parseDouble(stone.get("sales_disc_per"));
		holder1.disc.setText(String.format("%.2f", disc)+" %");
		Double cpercts= Double.parseDouble(stone.get("price_per_cts"));
		holder1.cts.setText("$/Cts: "+String.format("%,.2f", cpercts));
		Double amt= Double.parseDouble(stone.get("net_amount"));
		
		holder1.amt.setText("$: "+String.format("%,.2f", amt));
		holder1.selectBox.setChecked(getChecked(pos));
		if(getChecked(pos))
		{	
			row.setBackgroundColor(Color.rgb(135, 206, 250));
		}
			
		holder1.detailButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(context, StoneDetail.class);
				intent.putExtra("stoneID", stone.get("stone_ref_no"));
				intent.putExtra("method", "SingleSearch");

				context.startActivity(intent);
			}
			
		});

		holder1.selectBox.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				if(getChecked(pos) == false)
				{
					setChecked(pos, true);
					setSelected();
					if(list.size() == getSelected())
						ResultDiamondsActivity.setAll(true);
					notifyDataSetChanged();
				}
				else
				{
					setChecked(pos, false);
					setSelected();
					ResultDiamondsActivity.setAll(false);
					notifyDataSetChanged();

				}

			}
			
			
		});

	break;
	//Vertical-Layout 3	ends
	}

	return row;
	
}
/**
 * Cached views of the vertical row; size shows the carat weight, while cts shows the price per
 * carat.
 */
class ViewHolder1
{
	TextView amt;
	TextView rap;
	TextView disc;
	TextView cts;


	TextView cps;
	TextView  floro;

	TextView size;
	TextView shape;
	TextView stoneid;
	
	TextView colour;
	TextView clarity;
	TextView lab;
	
	TextView seperate;
	
    ImageButton detailButton;
    CheckBox selectBox;
	View borderView;


}
/**
 * Cached views of the horizontal row, one per column, filled when choice is 2.
 */
class ViewHolder2
{
TextView stoneid ;
TextView shape ;
TextView cts ;
TextView colour ;
TextView clarity ;
TextView cut ;
TextView polish ;
TextView symm ;
TextView floro ;
TextView lab ;
TextView measure ;
TextView depthp ;
TextView tablep ;
TextView rap ;
TextView disc ;
TextView pricepercts ;
TextView amt ;
TextView seperate ;

ImageButton detailButton;
CheckBox selectBox;
View borderView ;
}


}
