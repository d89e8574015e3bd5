/*
 * Shows district search results as a list of district names and opens the district the user taps.
 * Each result is a map with "district_name" and "id" keys. onBindViewHolder sets the name and puts
 * a click listener on the row's border layout. The listener starts DistrictActivity with the id
 * and name and then finishes the hosting activity, so the context passed in must be an Activity.
 */
package com.RalviLio.Diary.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.RalviLio.Diary.R;
import com.RalviLio.Diary.activity.DistrictActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchSearchAdapter extends RecyclerView.Adapter<SearchSearchAdapter.MyViewHolder> {
    Context context;
    /**
     * Held by reference and read again at tap time, not only at bind time.
     */
    ArrayList<HashMap<String, String>> details;

    public SearchSearchAdapter(Context context, ArrayList<HashMap<String, String>> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.reg_search_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        // A missing "district_name" key gives null, so the row's text is set to null.
        holder.txtName.setText(details.get(position).get("district_name"));
        // A tap opens that district in DistrictActivity, which replaces the one below the search.
        holder.border.setOnClickListener((v)->{
            Intent intent = new Intent(context, DistrictActivity.class);
            // The lookup uses the position captured at bind time, so it reads whatever sits at
            // that index when the tap happens.
            intent.putExtra("id", details.get(position).get("id"));
            intent.putExtra("district_name", details.get(position).get("district_name"));
            // With CLEAR_TOP and a standard launch mode, an existing DistrictActivity in the task
            // and everything above it are closed, and a new one is created with these extras.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            ((Activity) context).finish();
        });


    }


    @Override
    public int getItemCount() {
        // The row count follows the size of details, so the adapter must be notified after that
        // list changes.
        return details.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtName;
        LinearLayout border;

        public MyViewHolder(View itemView) {
            super(itemView);

            txtName =  itemView.findViewById(R.id.txtName);
            border =  itemView.findViewById(R.id.border);
        }
    }
}
