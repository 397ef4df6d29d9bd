/*
 * Android list adapter that shows stone records, each held as a map of string fields, in one of
 * two row layouts picked by `choice` (2 gives the wide table row, any other value the compact
 * row). getView reuses or inflates a row, caches its views in a holder, colours its background and
 * binds formatted fields. The detail button opens StoneDetail for the row's stone, and the
 * checkbox toggles a static flag array shared by every adapter instance. After each toggle,
 * setSelected recounts the flags and calls RevisedPriceActivity.updateValue, then the click
 * handler updates RevisedPriceActivity.setAll and redraws the list.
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

public class RevisedPriceAdapter  extends BaseAdapter{


	Context context;
	LayoutInflater inflater;
	ArrayList<HashMap<String,String>> list;
	int choice;

	/**
	 * Selection flags indexed by list position. They are static, so they outlive the adapter and
	 * are shared by all instances. Any index outside 0..4999 makes setChecked and getChecked throw
	 * ArrayIndexOutOfBoundsException.
	 */
	static boolean[] chk = new boolean[5000];

	/**
	 * Cached count of true flags. It is only refreshed by setSelected, so getSelected returns the
	 * value from the last recount.
	 */
	static int count;

	/**
	 * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
	 */
	static void setChecked(int index, Boolean checked){
		chk[index] = checked;
	}

	static Boolean getChecked(int index){
		return chk[index];
	}

	/**
	 * Scans all 5000 slots, not just list.size(), so a flag left set beyond the current list still
	 * counts. For example, flags at 0 and 3 give count 2. The activity is notified only after the
	 * count is final.
	 */
	static void setSelected() {
		count = 0;
		for(int i = 0; i < chk.length; i++)
			if(chk[i])
				count++;
		RevisedPriceActivity.updateValue();	
	}

	static int getSelected() {
		return count;
	}
	/**
	 * The context must be an Activity because the cast is needed to get its inflater; any other
	 * Context throws ClassCastException here.
	 */
	public RevisedPriceAdapter(Context context,ArrayList<HashMap<String,String>> list,int choice) {
		super();
		this.context = context;
		this.list = list;
		this.choice = choice;
		inflater = ((Activity)this.context).getLayoutInflater();
	}	




	@Override
	public int getCount() {
		return list.size();
	}



	@Override
	public HashMap<String,String> getItem(int i) {
		return this.list.get(i);
	}


	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change whenever the list order changes.
		return position;
	}	

	@Override
	public View getView(int pos, View child, ViewGroup parent) {
		ViewHolder1 holder = null;
		ViewHolder2 holder3 = null;
		// A recycled row carries the holder type of the layout it was inflated with. Because
		// choice is fixed per adapter, the cast in the else branch always matches.
		if(child == null) {
			if(choice == 2) {

				holder3 = new ViewHolder2();
				child = inflater.inflate(R.layout.horizontaltablerow, parent,false);

				holder3.stoneid= (TextView) child.findViewById(R.id.hresult_stoneid);
				holder3.shape = (TextView) child.findViewById(R.id.hresult_shape);
				holder3.cts = (TextView) child.findViewById(R.id.hresult_cts);
				holder3.colour = (TextView) child.findViewById(R.id.hresult_color);
				holder3.clarity= (TextView) child.findViewById(R.id.hresult_clarity);
				holder3.cut= (TextView) child.findViewById(R.id.hresult_cut);
				holder3.polish= (TextView) child.findViewById(R.id.hresult_polish);
				holder3.symm= (TextView) child.findViewById(R.id.hresult_symm);
				holder3.floro= (TextView) child.findViewById(R.id.hresult_flo);
				holder3.lab = (TextView) child.findViewById(R.id.hresult_lab);
				holder3.measure = (TextView) child.findViewById(R.id.hresult_measure);
				holder3.depthp = (TextView) child.findViewById(R.id.hresult_dep);
				holder3.tablep = (TextView) child.findViewById(R.id.hresult_table);
				holder3.rap = (TextView) child.findViewById(R.id.hresult_rapprice);
				holder3.disc = (TextView) child.findViewById(R.id.hresult_disc);
				holder3.pricepercts = (TextView) child.findViewById(R.id.hresult_pripercts);
				holder3.amt= (TextView) child.findViewById(R.id.hresult_totamt);
				holder3.detailButton = (ImageButton) child.findViewById(R.id.hresult_btn);
				holder3.checkBox = (CheckBox) child.findViewById(R.id.hresult_check);
				holder3.seperate = (TextView) child.findViewById(R.id.seperator);
				holder3.border = (View) child.findViewById(R.id.topborder);


				child.setTag(holder3);

			}else {
				holder = new ViewHolder1();
				child = inflater.inflate(R.layout.resultdiamondrow, parent,false);

				holder.border = (View) child.findViewById(R.id.view);
				holder.stoneid = (TextView) child.findViewById(R.id.result_stoneid);
				holder.shape = (TextView) child.findViewById(R.id.result_shape);
				holder.size = (TextView) child.findViewById(R.id.result_size);
				holder.colour = (TextView) child.findViewById(R.id.result_colour);
				holder.clarity = (TextView) child.findViewById(R.id.result_clarity);
				holder.cps = (TextView) child.findViewById(R.id.result_cut);
				holder.floro = (TextView) child.findViewById(R.id.result_floro);
				holder.lab = (TextView) child.findViewById(R.id.result_lab);
				holder.rap = (TextView) child.findViewById(R.id.result_rap);
				holder.disc = (TextView) child.findViewById(R.id.result_disc);
				holder.cts = (TextView) child.findViewById(R.id.result_dpercar);
				holder.amt = (TextView) child.findViewById(R.id.result_price);
				holder.seperate = (TextView) child.findViewById(R.id.seperate);
				holder.detailButton = (ImageButton) child.findViewById(R.id.diamond_detail_btn);
				holder.checkBox = (CheckBox) child.findViewById(R.id.sresult_select_check);

				child.setTag(holder);

			}

		} else {
			if(choice == 2)
				holder3 = (ViewHolder2) child.getTag();
			else
				holder = (ViewHolder1) child.getTag();
		}


		//setting data to view
		final HashMap<String,String> item = getItem(pos);

		// The background is set on every bind because recycled rows keep their old colour. Later
		// steps override it in order: striping, then new-arrival or status colour, then the
		// checked colour inside the switch.
		if(pos%2 == 0)
			child.setBackgroundColor(Color.WHITE);
		else
		{	
			child.setBackgroundResource(R.drawable.gradient);
		}

		// if the row is new row
		if("Y".equalsIgnoreCase(getItem(pos).get("new_arrival")))
		{
			// New arrivals get a fixed colour that takes priority over the status check below,
			// since the two branches are exclusive.
			int i= 255,j=194,k=194;
			int color = Color.rgb(i,j,k); 
			child.setBackgroundColor(color);
		}
		else if("BUSS. PROCESS".equals(getItem(pos).get("status")))
		{
			int i= 127, j=255,k=212;
			int color = Color.rgb(i,j,k);
			child.setBackgroundColor(color);
		}

		switch (choice) {
		case 1:
			holder.stoneid.setText(item.get("stone_ref_no"));
			holder.shape.setText(item.get("shape"));
			// Double.parseDouble throws NumberFormatException on non-numeric text and
			// NullPointerException if the key is missing. "%.2f" turns "1.5" into "1.50".
			holder.size.setText(String.format("%.2f", Double.parseDouble(item.get("cts"))));
			holder.colour.setText(item.get("color"));
			holder.clarity.setText(item.get("clarity"));
			holder.cps.setText(item.get("cut")+"-"+item.get("polish")+"-"+item.get("symm"));
			// A missing "cut" value throws NullPointerException. The else branch is needed so a
			// recycled row does not keep a bold typeface from an earlier "3EX" stone.
			if(item.get("cut").equalsIgnoreCase("3EX"))	
				holder.cps.setTypeface(Typeface.DEFAULT_BOLD);
			else
				holder.cps.setTypeface(Typeface.DEFAULT);
			holder.floro.setText(item.get("fls"));
			holder.lab.setText(item.get("lab"));
			// "%,.2f" adds grouping separators for the default locale, so 12345.6 becomes "Rap:
			// 12,345.60".
			holder.rap.setText("Rap: "+String.format("%,.2f", Double.parseDouble(item.get("cur_rap_rate"))));
			holder.disc.setText(String.format("%.2f", Double.parseDouble(item.get("sales_disc_per")))+" %");
			holder.cts.setText("$/Cts: "+ String.format("%,.2f", Double.parseDouble(item.get("price_per_cts"))));
			holder.amt.setText("$: "+ String.format("%,.2f", Double.parseDouble(item.get("net_amount"))));


			// The checkbox state comes from the static flags by position, not from the recycled
			// view's previous state.
			holder.checkBox.setChecked(getChecked(pos));

			if(getChecked(pos)) {
				int color = Color.rgb(135, 206, 250);
				child.setBackgroundColor(color);
			}


			// The listener is replaced on every bind so it captures this row's item. Without that,
			// a recycled row would open the stone it showed before.
			holder.detailButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent detail = new Intent(context,StoneDetail.class);
					detail.putExtra("stoneID",item.get("stone_ref_no"));
					detail.putExtra("method", "GetReviseStock");
					context.startActivity(detail);

				}
			});

			// Checking a row recounts and, if every slot counted matches list.size(), calls
			// setAll(true); with 3 rows and 2 already checked, checking the third gives 3 == 3.
			// Unchecking always calls setAll(false). notifyDataSetChanged redraws the rows so the
			// checked colour follows.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if(!getChecked(pos)) {
						setChecked(pos, true);
						setSelected();
						if(list.size() == getSelected())
							RevisedPriceActivity.setAll(true);
						notifyDataSetChanged();
					}

					else {
						setChecked(pos, false);
						setSelected();
						RevisedPriceActivity.setAll(false);
						notifyDataSetChanged();
					}
				}
			});
			break;
		// The wide layout gives cut, polish and symmetry their own columns and shows numbers
		// without the "Rap:", "$/Cts:" and "$:" labels used in case 1.
		case 2:

			holder3.stoneid.setText(item.get("stone_ref_no"));
			holder3.shape.setText(item.get("shape"));
			holder3.cts.setText(String.format("%.2f", Double.parseDouble(item.get("cts"))));
			holder3.colour.setText(item.get("color"));
			holder3.clarity.setText(item.get("clarity"));
			holder3.cut.setText(item.get("cut"));
			// All three grading columns are bolded together when cut is "3EX", and all three are
			// reset otherwise so recycled rows stay consistent.
			if(item.get("cut").equalsIgnoreCase("3EX"))	
			{
				holder3.cut.setTypeface(Typeface.DEFAULT_BOLD);
				holder3.polish.setTypeface(Typeface.DEFAULT_BOLD);
				holder3.symm.setTypeface(Typeface.DEFAULT_BOLD);
			}	else {
				holder3.cut.setTypeface(Typeface.DEFAULT);
				holder3.polish.setTypeface(Typeface.DEFAULT);
				holder3.symm.setTypeface(Typeface.DEFAULT);
			}
			holder3.polish.setText(item.get("polish"));
			holder3.symm.setText(item.get("symm"));
			holder3.floro.setText(item.get("fls"));
			holder3.lab.setText(item.get("lab"));
			holder3.measure.setText(item.get("measurement"));
			// Depth and table percentages are shown as stored, without parsing or formatting.
			holder3.depthp.setText(item.get("depth_per"));
			holder3.tablep.setText(item.get("table_per"));
			holder3.rap.setText(String.format("%,.2f", Double.parseDouble(item.get("cur_rap_rate"))));
			holder3.disc.setText(String.format("%.2f", Double.parseDouble(item.get("sales_disc_per"))));
			holder3.pricepercts.setText(String.format("%,.2f", Double.parseDouble(item.get("price_per_cts"))));
			holder3.amt.setText(String.format("%,.2f", Double.parseDouble(item.get("net_amount"))));

			holder3.checkBox.setChecked(getChecked(pos));

			// The selected colour is applied last, so it wins over striping, new-arrival and
			// status colours.
			if(getChecked(pos)) {
				int color = Color.rgb(135, 206, 250);
				child.setBackgroundColor(color);
			}

			holder3.detailButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent detail = new Intent(context,StoneDetail.class);
					detail.putExtra("stoneID",item.get("stone_ref_no"));
					detail.putExtra("method", "GetReviseStock");
					context.startActivity(detail);

				}
			});

			// Same toggle and select-all logic as case 1, applied to the wide layout's checkbox.
			holder3.checkBox.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if(!getChecked(pos)) {
						setChecked(pos, true);
						setSelected();
						if(list.size() == getSelected())
							RevisedPriceActivity.setAll(true);
						notifyDataSetChanged();
					}

					else {
						setChecked(pos, false);
						setSelected();
						RevisedPriceActivity.setAll(false);
						notifyDataSetChanged();
					}
				}
			});
			break;

		// For any other choice the compact row is inflated but nothing is bound, so it keeps
		// whatever text and colours it last had.
		default:
			break;
		}



		return child;
	}

	/**
	 * Holds the compact row's views so findViewById runs once per inflated row instead of on every
	 * bind.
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
		TextView amt,seperate;
		View border;
		ImageButton detailButton;
		CheckBox checkBox;

	}
	/**
	 * Holds the wide row's views for choice 2. It is stored as the row tag and read back when the
	 * row is recycled.
	 */
	class ViewHolder2 {

		TextView stoneid,cut,symm,polish;
		TextView shape;
		TextView cts;
		TextView colour;
		TextView clarity;
		TextView floro;
		TextView lab;
		TextView rap;
		TextView disc;
		TextView pricepercts;
		TextView measure;
		TextView tablep,depthp;
		TextView amt,seperate;
		View border;
		ImageButton detailButton;
		CheckBox checkBox;


	}
}
