/*
 * Lists transfer documents by heading and, when a heading is tapped, hands its document link to
 * the system to open. Items are maps with "heading" and "document" keys. onBindViewHolder sets the
 * heading text and a click listener that wraps the document string in an ACTION_VIEW intent.
 */
package com.RalviLio.Diary.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.RalviLio.Diary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransferListAdapter extends RecyclerView.Adapter<TransferListAdapter.MyHolder> {

    private Context context;

    private List<HashMap<String, String>> transferList;

    public TransferListAdapter(Context context, ArrayList<HashMap<String, String>> transferList) {

        this.context = context;
        this.transferList = transferList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.transferlistadapter, parent, false);
        MyHolder holder = new MyHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {

        final String heading = transferList.get(position).get("heading");
        // Captured as final so the listener keeps this item's link after the holder is rebound; a
        // null value makes Uri.parse throw when tapped.
        final String document = transferList.get(position).get("document");

        holder.Heading.setText(heading);

        // Only the heading text view is clickable, not the rest of the row.
        holder.Heading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW hands the URI to any app that handles it; if none does,
                // startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(document));
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        // The count follows the list, so any change to it needs a notify call before RecyclerView
        // sees it.
        return transferList.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder {

        TextView Heading;

        public MyHolder(View itemView) {
            super(itemView);

            Heading = itemView.findViewById(R.id.heading);

        }
    }
}
