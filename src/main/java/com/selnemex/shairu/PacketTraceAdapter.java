/*
 * Feeds a list view with one row per trace record, each record a map from column keys to string
 * values. getView inflates the packetracerow layout only when no row is being recycled, caches its
 * seven text views in a ViewHolder1 kept as the row's tag, and then fills them from the record at
 * that position. The transaction date is reparsed from year-month-day into day-month-year, the
 * price and the three discount figures are formatted to two decimals, and an absent key blanks its
 * field.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class PacketTraceAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater=null;
		ArrayList<HashMap<String,String>> list;
		
		public PacketTraceAdapter(Context context,ArrayList<HashMap<String,String>> pTracelist)
		{
		    this.context = context;
		    list = pTracelist;
		    // The context must be an Activity, because the cast is how the adapter gets its
		    // inflater; any other Context fails here with a ClassCastException.
		    inflater = ((Activity)this.context).getLayoutInflater();
		}
		@Override
		public int getCount() 
		{
			return list.size();
		}
		@Override
		public HashMap<String,String> getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so rows can be told apart only by position.
			return 0L;
		}
		
		 /**
		  * Holds a row's text views so that a recycled row skips repeated findViewById lookups;
		  * one instance lives in each row's tag.
		  */
		 class ViewHolder1
         {
			 TextView Date;
			 TextView Process;
			 TextView Party;
			 TextView RapPrice;
			 TextView Disc;
			 TextView IntDisc;
			 TextView WebDisc;
         }
		 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
        	View vi = convertView;
        	ViewHolder1 holder = null;
            	// A null convertView means there is no row to recycle, so a new one is inflated
            	// and its holder built; otherwise the holder saved in the tag is reused.
            	if (convertView == null) 
            	{
            		holder = new ViewHolder1();
        			vi = inflater.inflate(R.layout.packetracerow, parent,false); 
        			holder.Date = (TextView)vi.findViewById(R.id.pDate);
        			holder.Process=(TextView)vi.findViewById(R.id.pProcess);
        			holder.Party = (TextView)vi.findViewById(R.id.pParty);
        			holder.RapPrice = (TextView)vi.findViewById(R.id.pRapPrice);
        			holder.Disc = (TextView)vi.findViewById(R.id.pDisc);
        			holder.IntDisc = (TextView)vi.findViewById(R.id.pIntDisc);
        			holder.WebDisc = (TextView)vi.findViewById(R.id.pWebDisc);        			
        			vi.setTag(holder);
            	}else {
            		holder = (ViewHolder1) vi.getTag();
            	}
            	
					HashMap<String,String> pTrace = getItem(position);
					// Both formats use GMT, so the parsed instant is printed in the same zone and
					// the day-month-year text keeps the calendar day of the input.
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
					sdf1.setTimeZone(TimeZone.getTimeZone("GMT"));
					SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
					sdf2.setTimeZone(TimeZone.getTimeZone("GMT"));
					if(pTrace.get("TRANS_DATE")!=null)
					{
						Date dt;
						try {
							// An unparseable date blanks the field, so the recycled row does not
							// keep the date of the record it showed before.
							dt = sdf1.parse(pTrace.get("TRANS_DATE"));
							holder.Date.setText(sdf2.format(dt));
						}catch (ParseException e) {
							holder.Date.setText(null);
						}
					}else{
						holder.Date.setText(null);
					}	
					holder.Party.setText(pTrace.get("PARTY"));
					holder.Process.setText(pTrace.get("PROCESS"));
					// The price gets grouping separators and two decimals, so 12345.5 shows as
					// 12,345.50, with separators from the default locale; a value that is present
					// but not numeric makes parseDouble throw NumberFormatException.
					if(pTrace.get("RAP_PRICE")!=null)
						holder.RapPrice.setText(String.format("%,.2f",Double.parseDouble(pTrace.get("RAP_PRICE"))));						
					else
						holder.RapPrice.setText(null);
					// Discounts get two decimals without grouping, so -3.456 shows as -3.46; a
					// null key sets null text so that no stale value stays in a recycled row.
					if(pTrace.get("DISC_OFFER")!=null)
						holder.Disc.setText(String.format("%.2f", Double.parseDouble(pTrace.get("DISC_OFFER"))));
					else
						holder.Disc.setText(null);
					if(pTrace.get("CUR_SALES_DISC_PER")!=null)
						holder.WebDisc.setText(String.format("%.2f", Double.parseDouble(pTrace.get("CUR_SALES_DISC_PER"))));
					else
						holder.WebDisc.setText(null);
					if(pTrace.get("INT_CUR_SALES_DISC_PER")!=null)
						holder.IntDisc.setText(String.format("%.2f", Double.parseDouble(pTrace.get("INT_CUR_SALES_DISC_PER"))));
					else
						holder.IntDisc.setText(null);	
          
			return vi;
		}
}
