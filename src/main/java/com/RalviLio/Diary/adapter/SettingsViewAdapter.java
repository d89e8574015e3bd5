/*
 * Turns an array of setting labels into ListView rows, one trimmed label per row. getCount comes
 * from the array length and getView reads the label at the same index, so the two stay in step.
 */
package com.RalviLio.Diary.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.RalviLio.Diary.R;
import com.RalviLio.Diary.activity.SettingsActivity;

public class SettingsViewAdapter extends BaseAdapter {
    private Activity context;
    private String[] settings;

    /**
     * Accepts only a SettingsActivity but stores it as a plain Activity, since getView needs only
     * its layout inflater.
     */
    public SettingsViewAdapter(SettingsActivity context, String[] settings) {
        this.context = context;
        this.settings=settings;
    }

    @Override
    public int getCount() {
        //returns total item in the list
        return settings.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the label at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        //returns list item index
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View row = context.getLayoutInflater().inflate(R.layout.activity_settings_desc,null, true);

        TextView setting_text = row.findViewById(R.id.l_textView1);

        // A null element in settings makes the trim below throw NullPointerException.
        String setting = settings[position];



        setting_text.setText(setting.trim());
        return row;
    }
}
