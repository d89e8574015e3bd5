/*
 * Lists every news item using the same News.load call and news listing as the news tab. It keeps
 * its own list and a MoreNewsListAdapter, so the two screens do not share rows.
 */
package com.RalviLio.Diary.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.RalviLio.Diary.Fragments.News;
import com.RalviLio.Diary.R;
import com.RalviLio.Diary.adapter.MoreNewsListAdapter;
import com.RalviLio.Diary.utils.ServerAPILink;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All news items; a tap on one opens its page in NotificationPage.
 */
public class NewsListActivity extends AppCompatActivity {

    /**
     * MoreNewsListAdapter keeps this list by reference, and News.load refills it in place.
     */
    final ArrayList<HashMap<String, String>> moreNewsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_list);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MoreNewsListAdapter adapter = new MoreNewsListAdapter(this, moreNewsList);
        recyclerView.setAdapter(adapter);
        // The activity passes itself as the Context, so this screen's toasts and request queue are
        // tied to it.
        News.load(this, ServerAPILink.news_listing, moreNewsList, adapter);
    }
}
