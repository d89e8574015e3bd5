/*
 * Loads the district list once and shows a filtered copy. districts holds every entry from the
 * reply. shown holds only the entries that pass filter, and the adapter draws shown. filter runs
 * after each edit of the search field and once more when the reply arrives. This way, text typed
 * before the data loads still applies.
 */
package com.RalviLio.Diary.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.RalviLio.Diary.R;
import com.RalviLio.Diary.adapter.SearchSearchAdapter;
import com.RalviLio.Diary.utils.ServerAPILink;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the districts and narrows them to the names that contain the typed text, in any case. A
 * tap on a district opens DistrictActivity with its stations.
 */
public class SearchDistrictActivity extends AppCompatActivity {

    /**
     * Filled once from the reply and never cleared, since onCreate sends one request.
     */
    final ArrayList<HashMap<String, String>> districts = new ArrayList<>();
    /**
     * The adapter's list. filter rebuilds it in place, so the adapter can keep its reference.
     */
    final ArrayList<HashMap<String, String>> shown = new ArrayList<>();
    SearchSearchAdapter adapter;
    EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_district);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Bound to shown, not districts, so only matching rows are drawn.
        adapter = new SearchSearchAdapter(this, shown);
        recyclerView.setAdapter(adapter);

        search = findViewById(R.id.search_district);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called on every edit. Before the reply arrives, districts is empty, so the list
                // simply stays empty.
                filter();
            }
        });

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ServerAPILink.district_listing, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optJSONArray gives null when data is missing or is not an array, and that case
                // is handled below.
                JSONArray jsonArray = response.optJSONArray("data");
                // A missing data field and an empty one both end here, with nothing added and no
                // filter run.
                if (jsonArray == null || jsonArray.length() == 0) {
                    Toast.makeText(SearchDistrictActivity.this, "No result found", Toast.LENGTH_SHORT).show();
                    return;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    HashMap<String, String> district = new HashMap<>();
                    // optString stores a string even when a field is absent, so filter always has
                    // a name to lowercase.
                    district.put("id", json.optString("id"));
                    district.put("district_name", json.optString("district_name"));
                    districts.add(district);
                }
                // Applies whatever text is already typed to the newly loaded districts.
                filter();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SearchDistrictActivity.this, "Could not load, try again!", Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue queue = Volley.newRequestQueue(this);
        // The queue's threads end once its one request has finished.
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }

    /**
     * Shows the districts whose name contains the typed text, ignoring case.
     */
    void filter() {
        // For example, typed " CUT " becomes "cut" and matches "Cuttack" through "cuttack". Empty
        // text matches every name, so all districts are shown.
        String typed = search.getText().toString().trim().toLowerCase(Locale.ROOT);
        // The rebuild starts from an empty list each time, so a shorter query widens the result
        // again.
        shown.clear();
        for (HashMap<String, String> district : districts) {
            // Locale.ROOT gives the same lowercase on every device, whatever the user's locale.
            if (district.get("district_name").toLowerCase(Locale.ROOT).contains(typed)) {
                shown.add(district);
            }
        }
        // One full redraw per filter pass.
        adapter.notifyDataSetChanged();
    }
}
