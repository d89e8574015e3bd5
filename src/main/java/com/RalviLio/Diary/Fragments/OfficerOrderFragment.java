/*
 * Shows the order listing in a vertical list. It reuses News.load to fetch the listing and fill
 * orderList, which OrderListAdapter draws.
 */
package com.RalviLio.Diary.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.RalviLio.Diary.R;
import com.RalviLio.Diary.adapter.OrderListAdapter;
import com.RalviLio.Diary.utils.ServerAPILink;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Order tab: orders by heading; a tap opens the order's document.
 */
public class OfficerOrderFragment extends Fragment {

    /**
     * OrderListAdapter holds this list by reference, and News.load clears and refills it in place.
     */
    final ArrayList<HashMap<String, String>> orderList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        OrderListAdapter adapter = new OrderListAdapter(getActivity(), orderList);
        recyclerView.setAdapter(adapter);
        // The same loader as the news tab, so this tab follows the same rules: a status-1 reply is
        // required, and cover_pic is prefixed with image_path.
        News.load(getActivity(), ServerAPILink.order_listing, orderList, adapter);
        return recyclerView;
    }
}
