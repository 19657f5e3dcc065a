/*
 * CapsaNavigationSearchResultAdapter draws CapsaPoiItem rows with name, address and a distance
 * formatted by CapsaMapUtils.getDistanceString. It keeps a reference to the caller's list and
 * overrides the count and item reads to use that list, with view holders kept in row tags for
 * recycled rows.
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

public class CapsaNavigationSearchResultAdapter extends ArrayAdapter<CapsaPoiItem> {
    
    private Context mContext = null;
    private List<CapsaPoiItem> mSearchItems = null;

    public CapsaNavigationSearchResultAdapter(Context context, int textViewResourceId, List<CapsaPoiItem> objects) {
        // No objects are passed to super, so ArrayAdapter's own storage stays empty and the
        // overridden getCount and getItem read mSearchItems instead.
        super(context, textViewResourceId);
        this.mContext = context;
        this.mSearchItems = objects;
    }
    
    @Override
    public int getCount() {
        // A null list gives zero rows.
        int count = 0;
        if (mSearchItems != null) {
            count =mSearchItems.size();
        }
        return count;
    }

    @Override
    public CapsaPoiItem getItem(int position) {
        CapsaPoiItem item = null;
        if(mSearchItems != null) {
            item = mSearchItems.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Replaced by the tagged holder when the row is recycled; only newly inflated rows use
        // this one.
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.layout_navigation_search_result_item, null);
            holder.nameTextView=  (TextView) view.findViewById(R.id.navigation_search_result_name_textview);
            holder.addressTextView= (TextView) view.findViewById(R.id.navigation_search_result_address_textview);
            holder.distanceTextView= (TextView) view.findViewById(R.id.navigation_search_result_distance_textview);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        CapsaPoiItem item = getItem(position);
        if (item != null) {
            holder.nameTextView.setText(item.getName());
            holder.addressTextView.setText(item.getAddress());
            // The distance can still be negative when the result view could not compute it; how
            // that is shown is left to getDistanceString.
            holder.distanceTextView.setText(CapsaMapUtils.getDistanceString(item.getDistance(), mContext));
        }
        return view;
    }

    private static class ViewHolder {
        TextView nameTextView;
        TextView addressTextView;
        TextView distanceTextView;
    }
}
