/*
 * Fills a ListView with Police search results; each row shows the name, district, police station,
 * mobile number and alternate contact number. The constructor keeps the result list and a search
 * number. getView inflates a new row each time and fills it from the entry at that position. The
 * six text view fields are instance state that each getView call overwrites, so they point at the
 * views of the row built last.
 */
package com.RalviLio.Diary.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.RalviLio.Diary.R;
import com.RalviLio.Diary.activity.Police;

import java.util.ArrayList;

public class SearchListViewAdapter extends BaseAdapter {
    private Activity context;
    /**
     * Holds the caller's list by reference; getCount and getView both index into it.
     */
    ArrayList<Police> resultItems;
    public static final String mypreference = "mypref";
    String Search_number;
    TextView txtDesc,Dist_Desc,Ps_Desc,No_Desc,alt_number_label,alt_number_desc;

    public SearchListViewAdapter(Activity context , ArrayList<Police> resultItems,String searchNumber) {
        this.context = context;
        this.resultItems=resultItems;
        Search_number = searchNumber;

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
        // The position serves as the row id, so ids follow list order rather than the entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = context.getLayoutInflater().inflate(R.layout.activity_search_name_details, null, true);
        txtDesc = row.findViewById(R.id.search_textView);
        Dist_Desc = row.findViewById(R.id.dist_desc);
        Ps_Desc = row.findViewById(R.id.ps_desc);
        No_Desc = row.findViewById(R.id.number_desc);
        // The label view is looked up but given no text here, so it shows whatever the layout
        // defines.
        alt_number_label = row.findViewById(R.id.alt_number_label);
        alt_number_desc = row.findViewById(R.id.alt_number_desc);

            // These values are not trimmed before display, unlike in DescListViewAdapter, so they
            // appear exactly as stored on the Police entry.
            String pol_details = resultItems.get(position).getName();
            String police_station=resultItems.get(position).getPolicestationname();
            String police_dist=resultItems.get(position).getDistrictname();
            String SS_Number=resultItems.get(position).getMobile();
            String ALT_Number=resultItems.get(position).getContact_number();

            // Each value goes to its own view in the row layout, matched by resource id, not by
            // order.
            Dist_Desc.setText(police_dist);
            Ps_Desc.setText(police_station);
            txtDesc.setText(pol_details);
            No_Desc.setText(SS_Number);
            alt_number_desc.setText(ALT_Number);

        return row;

    }
}
