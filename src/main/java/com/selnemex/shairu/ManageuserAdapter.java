/*
 * Binds a list of user records, each a map of string fields, to rows built from the manageuserrow
 * layout. getView reuses or inflates a row, caches its widgets in a ViewHolder1 kept as the row's
 * tag, and fills them from the map at that position. It then wires the edit button to open
 * DescriptionActivity with that map. The list is stored as passed, not copied, so changes the
 * caller makes to it show on the next redraw.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class ManageuserAdapter extends BaseAdapter{
	
	Context context;
	ArrayList<HashMap<String, String>> list;
	LayoutInflater inflater;

	public ManageuserAdapter(Context context, ArrayList<HashMap<String, String>> list) 
	{
		this.context = context;
		this.list = list;
		// The cast means the context passed in must be an Activity; any other Context throws
		// ClassCastException when the adapter is built.
		inflater = ((Activity) this.context).getLayoutInflater();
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
	/**
	 * Caches a row's widgets so findViewById runs only once per inflated row, not on every bind.
	 */
	class ViewHolder1
	{
		TextView uid,uname,company,date,utype,suspended,active;
		ImageButton edit;
	}
	@Override
	public View getView(int position, View v, ViewGroup parent)
	{
		ViewHolder1 holder;
		View rowView;
		
		rowView=v;
		
		// A null view means there is no recycled row to reuse, so a new one is inflated and its
		// holder is attached as the tag.
		if(rowView==null)
		{
			holder = new ViewHolder1();		
	
			rowView = inflater.inflate(R.layout.manageuserrow, parent, false);

			holder.uid = (TextView) rowView.findViewById(R.id.manage_userid);
			holder.uname = (TextView) rowView.findViewById(R.id.manage_uname);
			holder.company = (TextView) rowView.findViewById(R.id.manage_comp);
			holder.date = (TextView) rowView.findViewById(R.id.manage_date);
			holder.utype = (TextView) rowView.findViewById(R.id.manage_utype);
			holder.suspended = (TextView) rowView.findViewById(R.id.manage_suspenderd);
			holder.active = (TextView) rowView.findViewById(R.id.manage_active);
			holder.edit = (ImageButton) rowView.findViewById(R.id.manage_edit);
			rowView.setTag(holder);
		}
		else
		{
			// A recycled row still shows the previous item's values, so every field below is set
			// on each branch, including the empty cases.
			holder = (ViewHolder1) rowView.getTag();
		}
		final HashMap<String,String> hm = getItem(position);
		
		holder.uid.setText(hm.get("sUsername"));
		holder.uname.setText(hm.get("sFullName"));
		if(hm.get("sCompName")!=null)
		{
			holder.company.setText(hm.get("sCompName"));
		}
		else
		{
			holder.company.setText("");
		}
		
		if(hm.get("Suspended")!=null)
		{
			holder.suspended.setText(hm.get("Suspended"));
		}
		else
		{
			holder.suspended.setText("");
		}
		
		
		// Both formats use GMT so the parsed day is printed unchanged, turning year-month-day text
		// into day-month-year.
		SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
		input .setTimeZone(TimeZone.getTimeZone("GMT"));
		SimpleDateFormat output= new SimpleDateFormat("dd-MM-yyyy");
		output.setTimeZone(TimeZone.getTimeZone("GMT"));
		if(hm.get("dtCreatedDate")!=null)
		{
			Date d;
			try { 
				
				// parse(String) stops once the pattern is matched, so a value with a time part
				// after the date still parses. Text that does not begin with the pattern goes to
				// the catch and blanks the field.
				d = input.parse(hm.get("dtCreatedDate"));
				String formatted = output.format(d);
				holder.date.setText(formatted);	
			} 
			catch (ParseException e) {
				holder.date.setText(null);
			} 
		}
		else
		{
			holder.date.setText(null);
		}
		holder.utype.setText(hm.get("sUserType"));
		// Only the exact lowercase text "true" counts as active; a missing key or any other text
		// shows "In Active".
		if("true".equals(hm.get("bIsActive")))
		{
			holder.active.setText("Active");
		}
		else
		{
			holder.active.setText("In Active");
		}
		// The listener is set on every bind, replacing the recycled row's old one, so it always
		// acts on this position's map.
		holder.edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// The match ignores case; a type other than these four makes the click do nothing.
				if(hm.get("sUserType").equalsIgnoreCase("Guest"))
				{
					Toast.makeText(context, "Guest User can not be edited", Toast.LENGTH_SHORT).show();
				}
				else if(hm.get("sUserType").equalsIgnoreCase("Admin"))
				{
					// Admin and Employee rows both open the editor in "editemp" mode.
					Intent i = new Intent(context,DescriptionActivity.class);
					i.putExtra("pos","editemp");
					i.putExtra("data",hm);
					context.startActivity(i);
				}
				else if(hm.get("sUserType").equalsIgnoreCase("Employee"))
				{
					Intent i = new Intent(context,DescriptionActivity.class);
					i.putExtra("pos","editemp");
					i.putExtra("data",hm);
					context.startActivity(i);
				}
				else if(hm.get("sUserType").equalsIgnoreCase("Registered"))
				{
					// Registered users open the editor in "edituser" mode instead.
					Intent i = new Intent(context,DescriptionActivity.class);
					i.putExtra("pos","edituser");
					i.putExtra("data",hm);
					context.startActivity(i);
				}
			}
		});
		notifyDataSetChanged();
		return rowView;
		
		
	}
	
	
	

}
