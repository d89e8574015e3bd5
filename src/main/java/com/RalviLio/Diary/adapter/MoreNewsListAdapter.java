/*
 * Binds a list of news items, each a map of string fields, to cards in a RecyclerView and opens
 * the full story on tap. onCreateViewHolder inflates a card, and MyHolder looks up its views once.
 * onBindViewHolder then reads the item's fields by key, fills the heading, date, source and cover
 * image, and sets a click listener. The listener passes every field, including the ones the card
 * doesn't display, to NotificationPage as Intent extras.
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
import com.RalviLio.Diary.activity.NotificationPage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreNewsListAdapter extends RecyclerView.Adapter<MoreNewsListAdapter.MyHolder> {

    private Context context;

    /**
     * Each map is read by the keys heading, date, news_source, news_source_url, cover_pic, detail
     * and id; a missing key yields null for that field.
     */
    private List<HashMap<String,String>> moreNewsList;

    public MoreNewsListAdapter(Context context, ArrayList<HashMap<String, String>> moreNewsList) {

        this.context = context;
        this.moreNewsList = moreNewsList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false resolves the card's layout parameters against
        // the RecyclerView but leaves attaching the view to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.morenewslistadapter, parent, false);
        MyHolder holder = new MyHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        // The values are captured in final locals, so the click listener keeps this item's data
        // even after the holder is rebound to another position.
        final String heading = moreNewsList.get(position).get("heading");
        final String date = moreNewsList.get(position).get("date");
        final String news_source = moreNewsList.get(position).get("news_source");
        final String news_source_url = moreNewsList.get(position).get("news_source_url");
        final String cover_pic = moreNewsList.get(position).get("cover_pic");
        final String detail = moreNewsList.get(position).get("detail");
        final String id = moreNewsList.get(position).get("id");

        holder.Heading.setText(heading);
        holder.Date.setText(date);
        holder.Source.setText(news_source);
        // Picasso fetches the cover image off the main thread and sets it on the ImageView when it
        // arrives.
        Picasso.get().load(cover_pic).into(holder.Img);

        // A new listener is set on every bind and replaces the one left from the holder's previous
        // item.
        holder.NewsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, NotificationPage.class);
                // The extras reuse the map's key names; NotificationPage loads the item by the id
                // under "news_id".
                intent.putExtra("heading", heading);
                intent.putExtra("date", date);
                intent.putExtra("news_source", news_source);
                intent.putExtra("news_source_url", news_source_url);
                intent.putExtra("cover_pic", cover_pic);
                intent.putExtra("detail", detail);
                intent.putExtra("news_id", id);
                context.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        // The row count follows the list size, so the adapter must be notified after the list
        // changes.
        return moreNewsList.size();
    }


    /**
     * Caches the card's views, looked up once per created view rather than on every bind.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        TextView Heading,Source,Date;
        ImageView Img;
        CardView NewsCard;

        public MyHolder(View itemView) {
            super(itemView);

            Heading = itemView.findViewById(R.id.heading);
            Source = itemView.findViewById(R.id.source);
            Date = itemView.findViewById(R.id.date);
            Img = itemView.findViewById(R.id.img);
            NewsCard = itemView.findViewById(R.id.newscard);

        }
    }
}
