/*
 * Binds a list of string maps, one per stone, to rows in one of two layouts picked by the
 * constructor's choice value. A choice of 2 selects the upcomingstonerow layout with ViewHolder2,
 * and any other value selects the resultdiamondrow layout with ViewHolder1, which is filled when
 * choice is 1. Row selection lives in the static chk array, indexed by list position, so every
 * instance of the adapter shares it. Each checkbox click flips its entry, recounts through
 * setSelected, reports to UpcomingStone, and calls notifyDataSetChanged so visible rows redraw
 * their checkbox and highlight.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.content.Context;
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

public class UpcomingStoneAdapter extends BaseAdapter {
    /**
     * One flag per list position, all false at start; a position must be below 5000 to index it.
     */
    static boolean[] chk = new boolean[5000];
    /**
     * Number of true entries in chk as of the last setSelected call; getSelected returns it
     * without recounting.
     */
    static int count;
    Context context;
    ArrayList<HashMap<String, String>> list;
    LayoutInflater inflater;
    /**
     * Set only in the constructor, so getView can rely on it to know which holder type a recycled
     * row's tag holds.
     */
    int choice;

    static void setChecked(int pos, Boolean x) {
        chk[pos] = x;
    }

    static Boolean getChecked(int pos) {
        return chk[pos];
    }

    /**
     * Recounts every entry of chk, not only those within the current list, then calls
     * UpcomingStone.updateValue. For example, with the flags at positions 0 and 4 set, count
     * becomes 2.
     */
    static void setSelected() {
        count = 0;
        for (int i = 0; i < chk.length; i++) {
            if (chk[i]) {
                count++;
            }
        }
        UpcomingStone.updateValue();
    }

    static int getSelected() {
        return count;
    }

    public UpcomingStoneAdapter(Context context, ArrayList<HashMap<String, String>> list, int choice) {
        this.context = context;
        this.list = list;
        this.choice = choice;
        // The context must be an Activity, because it is cast to obtain the inflater.
        inflater = ((Activity) this.context).getLayoutInflater();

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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder1 holder = null;
        ViewHolder2 holder2 = null;

        // Rows are inflated only when no view is recycled, and choice never changes after
        // construction, so a recycled row always carries the holder type cast for below.
        if (row == null) {
            switch (choice) {

                case 2:
                    holder2 = new ViewHolder2();
                    row = inflater.inflate(R.layout.upcomingstonerow, parent, false);
                    holder2.stoneid = (TextView) row.findViewById(R.id.hresult_stoneid);
                    holder2.shape = (TextView) row.findViewById(R.id.hresult_shape);
                    holder2.cts = (TextView) row.findViewById(R.id.hresult_cts);
                    holder2.color = (TextView) row.findViewById(R.id.hresult_color);
                    holder2.clarity = (TextView) row.findViewById(R.id.hresult_clarity);
                    holder2.cut = (TextView) row.findViewById(R.id.hresult_cut);
                    holder2.polish = (TextView) row.findViewById(R.id.hresult_polish);
                    holder2.symm = (TextView) row.findViewById(R.id.hresult_symm);
                    holder2.fls = (TextView) row.findViewById(R.id.hresult_flo);
                    holder2.lab = (TextView) row.findViewById(R.id.hresult_lab);
                    holder2.measure = (TextView) row.findViewById(R.id.hresult_measure);
                    holder2.depthp = (TextView) row.findViewById(R.id.hresult_dep);
                    holder2.tablep = (TextView) row.findViewById(R.id.hresult_table);
                    holder2.rap = (TextView) row.findViewById(R.id.hresult_rapprice);
                    holder2.rapamt = (TextView) row.findViewById(R.id.hresult_rapamt);
                    holder2.crang = (TextView) row.findViewById(R.id.hresult_cra);
                    holder2.crht = (TextView) row.findViewById(R.id.hresult_crh);
                    holder2.pavang = (TextView) row.findViewById(R.id.hresult_pva);
                    holder2.pavht = (TextView) row.findViewById(R.id.hresult_pvh);
                    holder2.comment = (TextView) row.findViewById(R.id.hresult_comment);
                    holder2.girdle = (TextView) row.findViewById(R.id.hresult_girdle);
                    holder2.shade = (TextView) row.findViewById(R.id.hresult_shade);
                    holder2.ti = (TextView) row.findViewById(R.id.hresult_ti);
                    holder2.tn = (TextView) row.findViewById(R.id.hresult_tn);
                    holder2.checkBox = (CheckBox) row.findViewById(R.id.hresult_check);
                    row.setTag(holder2);
                    break;
                default:
                    holder = new ViewHolder1();
                    row = inflater.inflate(R.layout.resultdiamondrow, parent, false);
                    holder.vi = (View) row.findViewById(R.id.view);
                    holder.stoneid = (TextView) row.findViewById(R.id.result_stoneid);
                    holder.shape = (TextView) row.findViewById(R.id.result_shape);
                    holder.size = (TextView) row.findViewById(R.id.result_size);
                    holder.color = (TextView) row.findViewById(R.id.result_colour);
                    holder.clarity = (TextView) row.findViewById(R.id.result_clarity);
                    holder.cps = (TextView) row.findViewById(R.id.result_cut);
                    holder.fls = (TextView) row.findViewById(R.id.result_floro);
                    holder.lab = (TextView) row.findViewById(R.id.result_lab);
                    holder.rap = (TextView) row.findViewById(R.id.result_rap);
                    holder.disc = (TextView) row.findViewById(R.id.result_disc);
                    holder.disclabel = (TextView) row.findViewById(R.id.result_disc_label);
                    holder.cts = (TextView) row.findViewById(R.id.result_dpercar);
                    holder.amt = (TextView) row.findViewById(R.id.result_price);
                    holder.seperate = (TextView) row.findViewById(R.id.seperate);
                    holder.detailButton = (ImageButton) row.findViewById(R.id.diamond_detail_btn);
                    holder.checkBox = (CheckBox) row.findViewById(R.id.sresult_select_check);
                    row.setTag(holder);

                    break;
            }
        } else {
            if (choice == 2)
                holder2 = (ViewHolder2) row.getTag();
            else
                holder = (ViewHolder1) row.getTag();
        }

        HashMap<String, String> tmp;
        tmp = getItem(pos);

        // Even positions get a white background and odd ones the gradient drawable, so position 3
        // is drawn with the gradient. The background is set on every bind because a recycled row
        // keeps the background of its last position, and the selection colour below overrides it.
        if (pos % 2 == 0) {
            row.setBackgroundColor(Color.WHITE);
        } else
            row.setBackgroundResource(R.drawable.gradient);

        switch (choice) {
            case 2:
                holder2.stoneid.setText(tmp.get("stone_ref_no"));
                holder2.shape.setText(tmp.get("shape"));
                // cts must be present and numeric; "0.7" shows as "0.70".
                holder2.cts.setText(String.format("%.2f", Double.parseDouble(tmp.get("cts"))));
                holder2.color.setText(tmp.get("color"));
                holder2.clarity.setText(tmp.get("clarity"));
                holder2.cut.setText(tmp.get("cut"));
                // cut must not be null. For "3EX", compared ignoring case, cut, polish and
                // symmetry are bold; otherwise all three are reset to normal so a recycled row
                // does not stay bold.
                if (tmp.get("cut").equalsIgnoreCase("3EX")) {
                    holder2.cut.setTypeface(Typeface.DEFAULT_BOLD);
                    holder2.polish.setTypeface(Typeface.DEFAULT_BOLD);
                    holder2.symm.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    holder2.cut.setTypeface(Typeface.DEFAULT);
                    holder2.polish.setTypeface(Typeface.DEFAULT);
                    holder2.symm.setTypeface(Typeface.DEFAULT);
                }
                holder2.polish.setText(tmp.get("polish"));
                holder2.symm.setText(tmp.get("symm"));
                holder2.fls.setText(tmp.get("fls"));
                holder2.lab.setText(tmp.get("Lab"));
                // Joins length, width and depth with "x", so 5.1, 5.12 and 3.2 give
                // "5.1x5.12x3.2".
                holder2.measure.setText(tmp.get("length") + "x" + tmp.get("width") + "x" + tmp.get("depth"));
                holder2.depthp.setText(tmp.get("depth_per"));
                holder2.tablep.setText(tmp.get("table_per"));
                // Each optional numeric field is formatted when present and otherwise cleared with
                // null, so a recycled row does not show the previous stone's value. "%,.2f" groups
                // thousands by the default locale, so 12345.6 shows as "12,345.60" in English
                // locales.
                if (tmp.get("cur_rap_rate") != null)
                    holder2.rap.setText(String.format("%,.2f", Double.parseDouble(tmp.get("cur_rap_rate"))));
                else
                    holder2.rap.setText(null);
                if (tmp.get("rap_amount") != null)
                    holder2.rapamt.setText(String.format("%,.2f", Double.parseDouble(tmp.get("rap_amount"))));
                else
                    holder2.rapamt.setText(null);
                // Angles and heights use "%.2f", with no grouping.
                if (tmp.get("crown_angle") != null)
                    holder2.crang.setText(String.format("%.2f", Double.parseDouble(tmp.get("crown_angle"))));
                else
                    holder2.crang.setText(null);
                if (tmp.get("crown_height") != null)
                    holder2.crht.setText(String.format("%.2f", Double.parseDouble(tmp.get("crown_height"))));
                else
                    holder2.crht.setText(null);
                if (tmp.get("pav_angle") != null)
                    holder2.pavang.setText(String.format("%.2f", Double.parseDouble(tmp.get("pav_angle"))));
                else
                    holder2.pavang.setText(null);
                if (tmp.get("pav_height") != null)
                    holder2.pavht.setText(String.format("%.2f", Double.parseDouble(tmp.get("pav_height"))));
                else
                    holder2.pavht.setText(null);
                holder2.comment.setText(tmp.get("User_Comments"));
                holder2.girdle.setText(tmp.get("girdle"));
                holder2.shade.setText(tmp.get("shade"));
                holder2.ti.setText(tmp.get("inclusion"));
                holder2.tn.setText(tmp.get("table_natts"));

                // The checkbox and highlight come from chk rather than from the view, because a
                // recycled view may have shown another position.
                holder2.checkBox.setChecked(getChecked(pos));
                if (getChecked(pos)) {
                    row.setBackgroundColor(Color.rgb(135, 206, 250));
                }

                // A new listener is set on every bind, replacing the one from the row's previous
                // position, so a click acts on the pos captured here.
                holder2.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view0) {
                        // Toggle selection; mark "all selected" once every row is checked
                        if (!getChecked(pos)) {
                            setChecked(pos, true);
                            setSelected();
                            // count was just set by setSelected. For example, with three rows, the
                            // other two already checked and no other flags set, checking the third
                            // makes count 3, equal to list.size(), and setAll(true) is called.
                            if (list.size() == count) {
                                UpcomingStone.setAll(true);
                            }

                            // Redraws all visible rows so this row's checkbox and highlight follow
                            // the new flag.
                            notifyDataSetChanged();
                        } else {
                            setChecked(pos, false);
                            setSelected();

                            // Any uncheck means not every row is selected, so setAll(false) is
                            // called without testing the count.
                            UpcomingStone.setAll(false);

                            notifyDataSetChanged();
                        }
                    }
                });
                break;
            case 1:
                // This layout's detail button, price and discount views are hidden on every bind
                // for choice 1.
                holder.detailButton.setVisibility(View.GONE);
                holder.amt.setVisibility(View.GONE);
                holder.disc.setVisibility(View.GONE);
                holder.disclabel.setVisibility(View.GONE);
                holder.stoneid.setText(tmp.get("stone_ref_no"));
                holder.shape.setText(tmp.get("shape"));
                holder.size.setText(String.format("%.2f", Double.parseDouble(tmp.get("cts"))));
                holder.color.setText(tmp.get("color"));
                holder.clarity.setText(tmp.get("clarity"));
                // Cut, polish and symmetry share one view, for example "EX-VG-G", and it is bold
                // only when cut is "3EX", ignoring case.
                holder.cps.setText(tmp.get("cut") + "-" + tmp.get("polish") + "-" + tmp.get("symm"));
                if (tmp.get("cut").equalsIgnoreCase("3EX")) {
                    holder.cps.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    holder.cps.setTypeface(Typeface.DEFAULT);
                }
                holder.fls.setText(tmp.get("fls"));
                holder.lab.setText(tmp.get("Lab"));
                // Here cur_rap_rate and rap_amount are parsed without a null check, so both must
                // be present and numeric; the rap amount goes into the view held as cts.
                holder.rap.setText("Rap: " + String.format("%,.2f", Double.parseDouble(tmp.get("cur_rap_rate"))));
                holder.cts.setText("Rap Amt: " + String.format("%,.2f", Double.parseDouble(tmp.get("rap_amount"))));

                holder.checkBox.setChecked(getChecked(pos));
                if (getChecked(pos))
                    row.setBackgroundColor(Color.rgb(135, 206, 250));

                // The same toggle as for choice 2, acting on the position captured for this bind.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view0) {
                        // Toggle selection; mark "all selected" once every row is checked
                        if (!getChecked(pos)) {
                            setChecked(pos, true);
                            setSelected();
                            if (list.size() == count) {
                                UpcomingStone.setAll(true);
                            }
                            notifyDataSetChanged();
                        } else {
                            setChecked(pos, false);
                            setSelected();

                            UpcomingStone.setAll(false);
                            notifyDataSetChanged();
                        }
                    }
                });


                break;
        }

        return row;
    }


    /**
     * Holds the views of the upcomingstonerow layout, looked up once per inflated row and stored
     * as its tag.
     */
    class ViewHolder2 {
        TextView stoneid;
        TextView shape;
        TextView cts;
        TextView color;
        TextView clarity;
        TextView cut;
        TextView polish;
        TextView symm;
        TextView fls;
        TextView lab;
        TextView measure;
        TextView depthp;
        TextView tablep;
        TextView rap;
        TextView rapamt;
        TextView crang;
        TextView crht;
        TextView pavang;
        TextView pavht;
        TextView comment;
        TextView girdle;
        TextView shade;
        TextView ti;
        TextView tn;
        CheckBox checkBox;
    }

    /**
     * Holds the views of the resultdiamondrow layout in the same way, for every choice other than
     * 2.
     */
    class ViewHolder1 {


        TextView stoneid;
        ImageButton detailButton;
        TextView shape;
        TextView size;
        TextView color;
        TextView clarity;
        TextView cps;
        TextView fls;
        TextView lab;
        TextView rap;
        TextView disc;
        TextView disclabel;
        TextView cts;
        TextView amt;
        TextView seperate;
        View vi;
        CheckBox checkBox;

    }
}
