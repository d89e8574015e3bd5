/*
 * Supplies a grid of website tiles, pairing each label in impwebsitelist with the drawable at the
 * same index in websiteImages. getCount follows the label array, so websiteImages must be at least
 * as long, or getView throws at the image lookup.
 */
package com.RalviLio.Diary.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalviLio.Diary.R;

public class WebsiteAdapter extends BaseAdapter {

    String[] impwebsitelist;
    Context context;
    /**
     * Holds drawable resource ids, indexed in step with impwebsitelist.
     */
    int[] websiteImages;

    public WebsiteAdapter(Activity context, String[] impwebsitelist, int[] websiteImages) {
        this.context=context;
        this.impwebsitelist=impwebsitelist;
        this.websiteImages=websiteImages;

    }

    @Override
    public int getCount() {
        // Logs the label count under the tag "size" each time the grid asks for its count.
        Log.d("size",""+impwebsitelist.length);
        return impwebsitelist.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        View grid;

        // The inflater comes from the stored Context's system service, so only the Context type is
        // needed here.
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating against the parent with attachToRoot false gives the tile the grid's layout
        // parameters without adding it to the grid yet.
        grid = inflater.inflate(R.layout.grid_single,parent, false);

        TextView textView = grid.findViewById(R.id.grid_text);
        ImageView imageView = grid.findViewById(R.id.grid_image);

        textView.setText(impwebsitelist[position]);
        // Throws ArrayIndexOutOfBoundsException when websiteImages is shorter than impwebsitelist.
        imageView.setImageResource(websiteImages[position]);

        return grid;
    }
}
