/*
 * Feeds a ListView with one row per Police entry, showing its name, mobile number and contact
 * number. The constructor keeps the caller's list by reference, so getCount, getItem and getView
 * all read the same list by position. Each getView call inflates a new row from the layout and
 * fills its three text views.
 */
package com.RalviLio.Diary.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.RalviLio.Diary.R;
import com.RalviLio.Diary.activity.PSDescActivity;
import com.RalviLio.Diary.activity.Police;

import java.util.List;

public class DescListViewAdapter extends BaseAdapter {
    private Activity context;

    /**
     * Holds the caller's own list, so changes to it show up on the next getCount or getView.
     */
    List<Police> resultItems;

    public DescListViewAdapter(PSDescActivity context, List<Police> resultItems) {
        this.context = context;
        this.resultItems =resultItems;

    }

    @Override
    public int getCount() {

        return resultItems.size();
    }

    @Override
    public Object getItem(int position) {
        return resultItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id stays tied to an entry only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = context.getLayoutInflater().inflate(R.layout.activity_psdescription, null, true);
        TextView Desc = row.findViewById(R.id.desc_textView);
        TextView Mobile_number = row.findViewById(R.id.mob_textView);
        TextView alt_number = row.findViewById(R.id.mob_textView1);
        // Each value is trimmed before display, so every Police entry needs all three fields set;
        // trim on a null field throws NullPointerException.
        String pol_details=resultItems.get(position).getName().trim();
        String SS_Number=resultItems.get(position).getMobile().trim();
        String alt_Number=resultItems.get(position).getContact_number().trim();

        Desc.setText(pol_details);
        Mobile_number.setText(SS_Number);
        alt_number.setText(alt_Number);
        return row;
    }
}
