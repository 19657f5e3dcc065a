/*
 * Binds TspViolateInfoItem records to list rows showing a description, date, address, deducted
 * marks and fine. getView inflates a row only when none is recycled, caches the five text views in
 * a ViewHolder stored as the view tag, and then copies the item's getters straight into them.
 */
package com.lanvevik.mrn.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspViolateInfoItem;

import java.util.ArrayList;

public class ViolateAdapter extends BaseAdapter {
	private Context context;
    private ArrayList<TspViolateInfoItem> elements;

    public ViolateAdapter(Context context, ArrayList<TspViolateInfoItem> elements) {
        this.context = context;
        this.elements = elements;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (elements == null) ? 0 : elements.size();
    }

    @Override
    public Object getItem(int position) {
        return (elements == null) ? null : elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id; positions outside the list give -1.
        return (position < 0 || position >= elements.size()) ? -1 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New rows get a holder stored as the tag; recycled rows reuse it from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.violate_item, null);
            // The row is full width and as high as its content, so long descriptions or addresses
            // make a row taller.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
            viewHolder.violateDescText = (TextView) convertView.findViewById(R.id.violate_desc);
            viewHolder.violateDateText = (TextView) convertView.findViewById(R.id.violate_date);
            viewHolder.violateAddressText = (TextView) convertView.findViewById(R.id.violate_address);
            viewHolder.deductMarksText = (TextView) convertView.findViewById(R.id.deduct_marks_value);
            viewHolder.fineText = (TextView) convertView.findViewById(R.id.fine_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is overwritten on each bind, so a recycled row keeps nothing from its
        // previous item.
        TspViolateInfoItem item = elements.get(position);
        viewHolder.violateDescText.setText(item.getDesc());
        viewHolder.violateDateText.setText(item.getDate());
        viewHolder.violateAddressText.setText(item.getAddress());
        viewHolder.deductMarksText.setText(item.getDeductMarks());
        viewHolder.fineText.setText(item.getFine());
        return convertView;
    }
    

     /**
      * Holds the five text views found once per inflated row.
      */
     public class ViewHolder {
        public TextView violateDescText;
    	public TextView violateDateText;
    	public TextView violateAddressText;
    	public TextView deductMarksText;
    	public TextView fineText;
    }
}
