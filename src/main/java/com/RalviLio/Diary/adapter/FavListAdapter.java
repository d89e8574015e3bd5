/*
 * Builds a list that holds a single "My favourites" card showing a saved district name and
 * police-station name. The constructor's array is read at index 0 as the district and index 1 as
 * the station. When either is null or blank, both name views are hidden and the card shows only
 * its underlined title.
 */
package com.RalviLio.Diary.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.RalviLio.Diary.R;

public class FavListAdapter extends BaseAdapter {
    private Activity context;
    private String[] favlist;
    public FavListAdapter(Activity context, String[] favlist) {
        this.context = context;
        this.favlist=favlist;
    }

    /**
     * The card is the only row, whatever the length of favlist.
     */
    @Override
    public int getCount() {
        //returns total item in the list
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than an element of favlist.
        return position;
    }

    @Override
    public long getItemId(int position) {
        //returns list item index
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View row = context.getLayoutInflater().inflate(R.layout.favlist_item,null, true);

        TextView title = row.findViewById(R.id.l_title);

        SpannableString spanString = new SpannableString("My favourites");
        // Underlines the whole title: "My favourites" has 13 characters, so the span covers
        // indexes 0 through 12.
        spanString.setSpan(new UnderlineSpan(), 0, 13, 0);

        title.setText(spanString);

        TextView distname=row.findViewById(R.id.l_distText);
        TextView psname=row.findViewById(R.id.l_psText);

        // favlist must hold at least two elements, or this throws ArrayIndexOutOfBoundsException.
        String DisName=favlist[0];
        String PsName=favlist[1];

        // The null checks run before trim, so a missing name does not throw. For example,
        // ("North", " ") fails the blank test and hides both views.
        if(DisName!=null && PsName!=null && !DisName.trim().isEmpty() && !PsName.trim().isEmpty()){
            distname.setText(DisName.trim());
            psname.setText(PsName.trim());
        }
        else{
            // GONE rather than INVISIBLE, so the hidden fields take no space and the card shrinks
            // to its title.
            distname.setVisibility(View.GONE);
            psname.setVisibility(View.GONE);

        }
        return row;
    }
}
