/*
 * Fills a grid from three parallel sources: the website_names resource array, the website_urls
 * resource array and the websiteImages drawables. A tap at grid position i opens urls[i] in
 * whatever app handles ACTION_VIEW.
 */
package com.RalviLio.Diary.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.RalviLio.Diary.R;
import com.RalviLio.Diary.adapter.WebsiteAdapter;

/**
 * A grid of important websites; a tap opens the site.
 */
public class ImpWebsiteActivity extends AppCompatActivity {

    /**
     * Matched to website_names and website_urls by position, so the three must stay in the same
     * order and have the same length.
     */
    int[] websiteImages = {R.drawable.website_emergency, R.drawable.website_cybercrime, R.drawable.website_police};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imp_website);

        // Read once here; the click listener captures this array rather than re-reading resources.
        final String[] urls = getResources().getStringArray(R.array.website_urls);
        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(new WebsiteAdapter(this, getResources().getStringArray(R.array.website_names), websiteImages));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i picks the URL, so a grid cell and its address line up only while the
                // arrays keep the same order.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls[i])));
            }
        });
    }
}
