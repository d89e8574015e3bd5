/*
 * Lists order documents by heading and opens a document's link in another app when its heading is
 * tapped. Each item is a map with "heading" and "document" keys. onBindViewHolder shows the
 * heading and attaches a listener that builds an ACTION_VIEW intent from the document string.
 * getItemId and getItemViewType only defer to RecyclerView's defaults, so every row shares one
 * view type.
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

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.MyHolder> {

    private Context context;

    private List<HashMap<String, String>> orderList;

    public OrderListAdapter(Context context, ArrayList<HashMap<String, String>> orderList) {

        this.context = context;
        this.orderList = orderList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.orderlistadapter, parent, false);
        MyHolder holder = new MyHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {

        final String heading = orderList.get(position).get("heading");
        // The document value is kept as a string and parsed into a URI only when the heading is
        // tapped; a null value makes Uri.parse throw at that point.
        final String document = orderList.get(position).get("document");

        holder.Heading.setText(heading);

        // The listener sits on the heading TextView, not the whole row, so only taps on the text
        // open the document.
        holder.Heading.setOnClickListener((v)->{
            // ACTION_VIEW lets the system choose an app for the URI, such as a browser for an http
            // link. If no app can handle it, startActivity throws ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(document));
            context.startActivity(intent);
        });
    }


    @Override
    public int getItemCount() {
        return orderList.size();
    }


    @Override
    public long getItemId(int position) {
        // RecyclerView's default returns NO_ID for every position.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The default returns 0 for every position, which matches the single layout inflated in
        // onCreateViewHolder.
        return super.getItemViewType(position);
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        TextView Heading;

        public MyHolder(View itemView) {
            super(itemView);

            Heading = itemView.findViewById(R.id.heading);

        }
    }
}
