/*
 * Binds a list of CapsaPoiItem search results to rows showing name, address and a formatted
 * distance. The given list is kept by reference and read directly by getCount and getItem rather
 * than through ArrayAdapter's own storage, so a null list gives zero rows. Rows are reused through
 * a ViewHolder kept in each row's tag.
 */
package com.lanvevik.mrn.ui.designated_driving;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.navigation.CapsaMapUtils;
import com.lanvevik.mrn.ui.navigation.CapsaPoiItem;

import java.util.List;

public class CapsaDesingatedSearchResultAdapter extends
		ArrayAdapter<CapsaPoiItem> {

	private Context mContext = null;
	private List<CapsaPoiItem> mSearchItems = null;

	public CapsaDesingatedSearchResultAdapter(Context context, int texviewid,
			List<CapsaPoiItem> searchItems) {
		// No items go to the superclass, so its internal list stays empty and the overrides below
		// supply the count and items.
		super(context, texviewid);
		mContext = context;
		mSearchItems = searchItems;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mSearchItems != null) {
			count = mSearchItems.size();
		}
		return count;
	}

	@Override
	public CapsaPoiItem getItem(int position) {
		CapsaPoiItem item = null;
		if (mSearchItems != null) {
			item = mSearchItems.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Inflated with a null parent, so the row is not attached here; the ListView attaches
			// the returned view.
			convertView = inflater.inflate(
					R.layout.layout_navigation_search_result_item, null);
			viewHolder.nameTextView = (TextView) convertView
					.findViewById(R.id.navigation_search_result_name_textview);
			viewHolder.addressTextView = (TextView) convertView
					.findViewById(R.id.navigation_search_result_address_textview);
			viewHolder.distanceTextView = (TextView) convertView
					.findViewById(R.id.navigation_search_result_distance_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CapsaPoiItem item = getItem(position);
		// For a null item, a recycled row keeps the text it last showed.
		if (item != null) {
			viewHolder.nameTextView.setText(item.getName());
			viewHolder.addressTextView.setText(item.getAddress());
			// CapsaMapUtils turns the raw distance into display text using the context.
			viewHolder.distanceTextView.setText(CapsaMapUtils.getDistanceString(
					item.getDistance(), mContext));
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView nameTextView;
		TextView addressTextView;
		TextView distanceTextView;
	}

}
