/*
 * Overrides count, item and view so the rows come from the list passed in, held in mSearchItems,
 * instead of from ArrayAdapter's own storage. A row is inflated only when the list view has no
 * recycled row to hand back.
 */
package com.lanvevik.mrn.ui.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvevik.mrn.R;

import java.util.List;

/**
 * One text row per keyword (input tip or search history). The caller's list is read directly, so
 * refilling it and calling notifyDataSetChanged updates the rows.
 */
public class CapsaNavigationSearchAdapter extends ArrayAdapter<String> {

    private Context mContext = null;
    private List<String> mSearchItems = null;

    public CapsaNavigationSearchAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId);
        this.mContext = context;
        this.mSearchItems = objects;
    }

    @Override
    public int getCount() {
        // A null list yields no rows rather than an exception, and getItem likewise returns null.
        return mSearchItems != null ? mSearchItems.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return mSearchItems != null ? mSearchItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a different keyword once the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The parent is passed only for layout params and the row is not attached, because the
            // list view adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_capsa_navigation_search, parent, false);
        }
        TextView keywordTextView = (TextView) convertView.findViewById(R.id.navigation_search_item_textview);
        keywordTextView.setText(getItem(position));
        return convertView;
    }
}
