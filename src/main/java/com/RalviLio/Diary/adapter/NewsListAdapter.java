/*
 * Shows news items, each a map of string fields, as cards with a heading, date, source and cover
 * image. Views are created in onCreateViewHolder and cached in MyHolder, and onBindViewHolder
 * fills them from the map at that position. Tapping any card opens NewsListActivity and passes
 * none of the item's data.
 */
package com.RalviLio.Diary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.RalviLio.Diary.R;
import com.RalviLio.Diary.activity.NewsListActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.MyHolder> {

    private Context context;

    public final int CONTENT_TYPE = 0;
    public final int AD_TYPE = 1;

    /**
     * Each map is read by the keys heading, date, news_source and cover_pic; any other keys are
     * ignored here.
     */
    private List<HashMap<String,String>> newsList;


    private int[] viewTypes;


    public NewsListAdapter(Context context, ArrayList<HashMap<String, String>> newsList) {

        this.newsList = newsList;
        this.context = context;

    }



    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.newslistadapter, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;

    }


    @Override
    public void onBindViewHolder(MyHolder holder, int position) {


        // A missing key gives null for that field.
        final String heading = newsList.get(position).get("heading");
        final String date = newsList.get(position).get("date");
        final String news_source = newsList.get(position).get("news_source");
        final String cover_pic = newsList.get(position).get("cover_pic");


        holder.Heading.setText(heading);
        holder.Date.setText(date);
        holder.Source.setText(news_source);
        // Picasso loads the image off the main thread and sets it on the ImageView once it is
        // ready.
        Picasso.get().load(cover_pic).into(holder.Img);

        // The listener does the same thing for every card and uses neither the position nor the
        // item's fields.
        holder.Newscard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, NewsListActivity.class);
                context.startActivity(intent);
            }
        });


    }


    @Override
    public int getItemCount() {

        // The row count tracks the list size, so the adapter must be notified when the list
        // changes.
        return newsList.size();
    }


    /**
     * Looks up the card's views once when a holder is created, so later binds only set their
     * content.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        TextView Heading,Source,Date;
        ImageView Img;
        CardView Newscard;
        public MyHolder(View itemView) {
            super(itemView);

            Heading = itemView.findViewById(R.id.heading);
            Source = itemView.findViewById(R.id.source);
            Date = itemView.findViewById(R.id.date);
            Img = itemView.findViewById(R.id.img);
            Newscard = itemView.findViewById(R.id.news_card_view);
        }
    }
}
