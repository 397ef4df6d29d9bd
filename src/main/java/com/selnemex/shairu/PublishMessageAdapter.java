/*
 * Lists users, each a map holding a serial number, username and country, next to a checkbox, with
 * every row selected at the start. The selection flags sit in a static array that each
 * construction replaces with a new one sized to the list and filled with true. getView draws each
 * row from its flag, and a checkbox click flips the flag, lets PublishMessageActivity update and
 * redraws the list.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class PublishMessageAdapter extends BaseAdapter{
	LayoutInflater inflater=null;
	Context context;
	ArrayList<HashMap<String, String>> list;
	/**
	 * Static, so the flags belong to the class: all instances read the array of the most recently
	 * built adapter, whose length is that adapter's list size.
	 */
	static boolean chk[];
	
	static void setChecked(int pos, Boolean value){
		chk[pos] = value; 
	}
	static Boolean getChecked(int pos){
		return chk[pos]; 
	}
	
	class ViewHolder1
    {
        TextView srno;
        TextView uname;        
        TextView country;
        CheckBox selectCheck;
    }
	
	public PublishMessageAdapter(Context context,ArrayList<HashMap<String,String>> list)
	{
	 super();
	 this.context=context;
	 this.list=list;
	 // Although written through this, the field is static, so building a new adapter resets the
	 // selection for all instances.
	 this.chk=new boolean[this.list.size()];
	 Arrays.fill(chk,true);
	 inflater = ((Activity)this.context).getLayoutInflater();
	}
	
	@Override
	public int getCount() {
		
		return this.list.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return (long)position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) 
	{
		ViewHolder1 holder;
		if(convertView==null)
		{
			holder=new ViewHolder1();
			convertView=inflater.inflate(R.layout.publishmsgrow, parent,false);
			holder.srno=(TextView)convertView.findViewById(R.id.record_srno);
			holder.uname=(TextView)convertView.findViewById(R.id.record_user);
			holder.country=(TextView)convertView.findViewById(R.id.record_country);
			holder.selectCheck=(CheckBox)convertView.findViewById(R.id.record_chkbox);
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder1)convertView.getTag();
		}
		
		HashMap<String, String> temp=getItem(pos);
		holder.srno.setText(temp.get("iSr"));
		holder.uname.setText(temp.get("sUsername"));
		holder.country.setText(temp.get("sCountry"));
		holder.selectCheck.setChecked(getChecked(pos));
		// Both branches set a background so that a recycled row drops the previous row's
		// highlight.
		if(getChecked(pos))
			convertView.setBackgroundColor(Color.rgb(135, 206, 250));
		else
			convertView.setBackgroundColor(Color.WHITE);
		holder.selectCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Flips the flag for this position and lets the activity update before
            	// notifyDataSetChanged redraws the check state and colour.
            	if(!getChecked(pos))
            	{
            		setChecked(pos, true);
            		PublishMessageActivity.updateValue();
            		notifyDataSetChanged();
            	}
            	else 
            	{
            		setChecked(pos, false);
            		PublishMessageActivity.updateValue();
                    notifyDataSetChanged();                                         
            	}
               }
        });
		return convertView;
	}

}
