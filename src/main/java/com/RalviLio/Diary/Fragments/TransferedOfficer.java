/*
 * Shows the transfer listing in a vertical list. It hands transferList to TransferListAdapter and
 * asks News.load to fetch and fill it.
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
import com.RalviLio.Diary.adapter.TransferListAdapter;
import com.RalviLio.Diary.utils.ServerAPILink;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Transfer tab: transfer orders by heading; a tap opens the order's document.
 */
public class TransferedOfficer extends Fragment {

    /**
     * TransferListAdapter holds this list by reference, and News.load refills it in place when the
     * reply arrives.
     */
    final ArrayList<HashMap<String, String>> transferList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        TransferListAdapter adapter = new TransferListAdapter(getActivity(), transferList);
        recyclerView.setAdapter(adapter);
        // Failures and empty results behave as in the news tab: a toast is shown and the list is
        // left unchanged.
        News.load(getActivity(), ServerAPILink.transfer_listing, transferList, adapter);
        return recyclerView;
    }
}
