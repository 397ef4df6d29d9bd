/*
 * Binds a list of string maps, one per stone, to rows of the stonestatusrow layout in an Android
 * list. getView inflates a row only when no recycled view is given, and keeps the row's TextViews
 * in a ViewHolder1 stored as the view tag. It then fills every field from the map at the requested
 * position, formatting numbers to two decimals and shortening the status to one letter.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class StoneStatusAdapter extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String, String>> list;
    LayoutInflater inflater;

    public StoneStatusAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
        // The context must be an Activity, because it is cast to get the inflater.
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
    public View getView(int pos, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder1 holder = null;

        // A null convertView means there is no view to recycle, so a row is inflated and its views
        // are looked up once; a recycled row takes its holder back from the tag.
        if (row == null) {

            holder = new ViewHolder1();
            row = inflater.inflate(R.layout.stonestatusrow, parent, false);
            holder.sr = (TextView) row.findViewById(R.id.ss_sr);
            holder.refno = (TextView) row.findViewById(R.id.ss_stoneid);
            holder.cts = (TextView) row.findViewById(R.id.ss_cts);
            holder.status = (TextView) row.findViewById(R.id.ss_status);
            holder.eyeclean = (TextView) row.findViewById(R.id.ss_eyeclean);
            holder.ti = (TextView) row.findViewById(R.id.ss_ti);
            holder.tn = (TextView) row.findViewById(R.id.ss_tn);
            holder.disc = (TextView) row.findViewById(R.id.ss_disc);
            holder.shade = (TextView) row.findViewById(R.id.ss_shade);
            holder.usercomments = (TextView) row.findViewById(R.id.ss_usercomments);
            row.setTag(holder);
        } else {
            holder = (ViewHolder1) row.getTag();
        }

        HashMap<String, String> tmp = getItem(pos);

        // Serial numbers are one-based, so position 0 shows "1".
        holder.sr.setText(String.valueOf(pos + 1));
        holder.refno.setText(tmp.get("STONE_REF_NO"));
        // CTS must be present and numeric; "1.5" is shown as "1.50".
        holder.cts.setText(String.format("%.2f", Double.parseDouble(tmp.get("CTS"))));
        // Status is matched ignoring case: "Available" shows "A" and "BUSS. PROCESS" shows "B".
        // Any other value, or a missing one, clears the text so a recycled row keeps no old
        // letter.
        if (tmp.get("STATUS") != null) {
            if (tmp.get("STATUS").equalsIgnoreCase("AVAILABLE")) {
                holder.status.setText("A");
            } else if (tmp.get("STATUS").equalsIgnoreCase("BUSS. PROCESS")) {
                holder.status.setText("B");
            } else {
                holder.status.setText("");
            }
        } else {
            holder.status.setText("");
        }
        holder.eyeclean.setText(tmp.get("SEYECLEAN"));
        holder.ti.setText(tmp.get("INCLUSION"));
        holder.tn.setText(tmp.get("TABLE_NATTS"));
        // Like CTS, SALES_DISC_PER must parse as a number.
        holder.disc.setText(String.format("%.2f", Double.parseDouble(tmp.get("SALES_DISC_PER"))));
        holder.shade.setText(tmp.get("SHADE"));
        holder.usercomments.setText(tmp.get("USER_COMMENTS"));
        return row;
    }

    class ViewHolder1 {
        TextView sr;
        TextView refno;
        TextView cts;
        TextView status;
        TextView eyeclean;
        TextView ti;
        TextView tn;
        TextView disc;
        TextView shade;
        TextView usercomments;
    }
}
