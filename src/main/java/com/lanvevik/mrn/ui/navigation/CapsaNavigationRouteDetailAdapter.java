/*
 * CapsaNavigationRouteDetailAdapter draws route step strings with markers on a line. The row at
 * the current step index gets the origin icon and a dotted line, the last row gets the destination
 * icon and no line, and every other row gets a pin and a line. It reads rows from the list handed
 * to it rather than from ArrayAdapter's own storage.
 */
package com.lanvevik.mrn.ui.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevik.mrn.R;

import java.util.List;

public class CapsaNavigationRouteDetailAdapter extends ArrayAdapter<String> {
    private Context mContext = null;
    private List<String> mItem = null;
    /**
     * Set once at construction; a new step index needs a new adapter, as
     * CapsaNavigationRouteDetailActivity.updateData does.
     */
    private int mCurrentStepIndex = 0;

    public CapsaNavigationRouteDetailAdapter(Context context, int textViewResourceId, List<String> objects, int currentStepIndex) {
        // No objects are passed to super, so ArrayAdapter's own list stays empty, and getCount and
        // getItem are overridden to read mItem instead. The caller's list is held by reference, so
        // later changes to it show on the next redraw.
        super(context, textViewResourceId);
        this.mContext = context;
        this.mItem = objects;
        this.mCurrentStepIndex = currentStepIndex;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        int count = 0;
        if (mItem != null) {
            count = mItem.size();
        }
        return count;
    }

    @Override
    public String getItem(int position) {
        String item = null;
        if (mItem != null) {
            item = mItem.get(position);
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
        // A new holder is built every call, but for a recycled row it is replaced by the one
        // stored in the row's tag.
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated without a parent, so the row's root layout params from XML are not applied.
            view = inflater.inflate(R.layout.layout_navigation_detail_listview_item, null);
            holder.infoTextView=  (TextView) view.findViewById(R.id.navigation_detail_listview_textview);
            holder.infoImageView= (ImageView) view.findViewById(R.id.navigation_detail_listview_imageview);
            holder.tipImageView= (ImageView) view.findViewById(R.id.navigation_detail_listview_imageview2);
            holder.infoSplitLine = (ImageView) view.findViewById(R.id.navigation_detail_listview_split_line);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        String step = getItem(position);
        if (step != null) {
            // Each branch sets or clears all three images, because a recycled row may still carry
            // images from another branch. With 4 rows and index 1: row 1 shows the origin, row 3
            // the destination, and rows 0 and 2 show pins. If the index is the last row, the
            // destination branch wins.
            if(position==mCurrentStepIndex&&position!=getCount()-1){
                holder.infoImageView.setBackgroundResource(R.drawable.icon_navi_route_origin);
                holder.infoSplitLine.setBackgroundResource(R.drawable.navi_route_imaginary_line);
                holder.tipImageView.setBackground(null);
            }else if(position==getCount()-1){
                holder.infoImageView.setBackgroundResource(R.drawable.icon_navi_route_destination);
                holder.infoSplitLine.setBackground(null);
                holder.tipImageView.setBackground(null);
            }else{
                holder.tipImageView.setBackgroundResource(R.drawable.icon_navi_route_pin);
                holder.infoSplitLine.setBackgroundResource(R.drawable.navi_route_imaginary_line);
                holder.infoImageView.setBackground(null);
            }
            holder.infoTextView.setText(step);
        }
        return view;
    }
    
    private static class ViewHolder {
        TextView infoTextView;
        ImageView infoImageView;
        ImageView tipImageView;
        ImageView infoSplitLine;
    }
}
