/*
 * Shows the news tab as a vertical list and holds the shared loader that other listing screens
 * reuse. onCreateView binds an adapter to newsList, then starts load, which fetches the listing
 * off the main thread. When a status-1 reply arrives, load refills that same list in place and
 * tells the adapter to redraw. Any other reply, or a network failure, shows a toast and leaves the
 * list as it was.
 */
package com.RalviLio.Diary.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.RalviLio.Diary.R;
import com.RalviLio.Diary.adapter.NewsListAdapter;
import com.RalviLio.Diary.utils.ServerAPILink;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The News tab: the latest news from the news listing. A tap on a card opens NewsListActivity.
 */
public class News extends Fragment {

    /**
     * The adapter keeps this list by reference, so load must fill this instance in place and must
     * not replace it.
     */
    final ArrayList<HashMap<String, String>> newsList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, so the cast works and the view is returned
        // as the fragment's whole view.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        NewsListAdapter adapter = new NewsListAdapter(getActivity(), newsList);
        recyclerView.setAdapter(adapter);
        // The request is asynchronous, so the list is empty when this returns and fills in later.
        load(getActivity(), ServerAPILink.news_listing, newsList, adapter);
        return recyclerView;
    }

    /**
     * Fetches a listing and fills rows with one map per item, keyed as the item's fields. On
     * status 1 the adapter, which holds rows by reference, is told to redraw; cover_pic gets the
     * listing's image_path in front, as NotificationPage builds it.
     */
    public static void load(final Context context, String url, final ArrayList<HashMap<String, String>> rows, final RecyclerView.Adapter<?> adapter) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // optInt gives 0 when status is missing or not a number, so such replies take
                    // the "No result found" branch.
                    if (obj.optInt("status") == 1) {
                        JSONArray data = obj.getJSONArray("data");
                        // Clearing only after a status-1 reply keeps the old rows on screen when a
                        // reload fails.
                        rows.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            HashMap<String, String> row = new HashMap<>();
                            // Each key of the item is copied as a string, so any field the server
                            // adds reaches the adapter without code changes here.
                            for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                                String key = keys.next();
                                row.put(key, item.getString(key));
                            }
                            if (row.containsKey("cover_pic")) {
                                // For example, image_path "img/" and cover_pic "a.jpg" give
                                // "img/a.jpg"; with no image_path the prefix is empty and the
                                // value stays as sent.
                                row.put("cover_pic", obj.optString("image_path") + row.get("cover_pic"));
                            }
                            rows.add(row);
                        }
                        // One redraw after the whole loop, not one per row.
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "No result found", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A malformed reply is only logged; no toast is shown and the adapter is not
                    // notified.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Could not load, try again!", Toast.LENGTH_SHORT).show();
            }
        });
        // A new queue is made for each call, so parallel loads from different screens do not share
        // threads.
        RequestQueue queue = Volley.newRequestQueue(context);
        // The queue's threads end once its one request has finished.
        queue.addRequestFinishedListener(request -> queue.stop());
        queue.add(stringRequest);
    }
}
