/*
 * Shows release transaction rows, each with a reference number, a certificate number and a
 * checkbox, taken from a list of maps keyed "sRefNo" and "sCertiNo". Checked state lives in a
 * static boolean array sized when the adapter is built, so every instance shares it and each new
 * instance resets it. Toggling a checkbox flips the flag, calls
 * ReleaseTransactionActivity.updateValue and redraws the list so the row's background follows the
 * flag.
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
import java.util.HashMap;

public class ReleaseTransAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> list;
	/**
	 * Indexed by row position and sized to the list when the adapter is built; the static
	 * accessors below read and write it directly.
	 */
	static boolean[] chk;
	
	public ReleaseTransAdapter(Context context,
			ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
		chk = new boolean[this.list.size()];
		inflater = ((Activity) this.context).getLayoutInflater();
	}
	static void setChecked(int index, Boolean boo){
		chk[index]=boo;
	}
	static Boolean getChecked(int index){
		return chk[index];
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HashMap<String, String> getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup arg2) {
		final View v;
		ViewHolder1 viewholder;

		if (convertView == null) {

			viewholder = new ViewHolder1();
			convertView = inflater.inflate(R.layout.reltransrow, arg2, false);
			viewholder.refno = (TextView) convertView.findViewById(R.id.rel_refno);
			viewholder.certino = (TextView) convertView.findViewById(R.id.rel_certino);
			viewholder.checkBox = (CheckBox) convertView.findViewById(R.id.rel_chkbox);
			convertView.setTag(viewholder);
			v = convertView;
		} else {
			viewholder = (ViewHolder1) convertView.getTag();
			v = convertView;
		}
		final HashMap<String, String> hm = getItem(pos);
		viewholder.refno.setText(hm.get("sRefNo"));
		viewholder.certino.setText(hm.get("sCertiNo"));
		
		// The checkbox and background are set from the flag on every bind, because a recycled row
		// view may still show another row's state: checked rows get light blue rgb(135, 206, 250),
		// others white.
		viewholder.checkBox.setChecked(getChecked(pos));
		if(getChecked(pos)){
			v.setBackgroundColor(Color.rgb(135, 206, 250));
		}else{
			v.setBackgroundColor(Color.WHITE);
		}
		viewholder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click toggles the stored flag instead of reading the checkbox, so the array
				// stays the source of truth; updateValue runs after the flag changes, and
				// notifyDataSetChanged redraws the row colour.
				if(!getChecked(pos)){
					setChecked(pos, true);
					ReleaseTransactionActivity.updateValue();
					notifyDataSetChanged();
				}else{
					setChecked(pos, false);
					ReleaseTransactionActivity.updateValue();
					notifyDataSetChanged();
				}
			}
		});
		
		return v;
	}
	class ViewHolder1
	{
		TextView refno, certino;
		CheckBox checkBox;
	}
}
