package com.lanvevik.mrn.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevik.mrn.R;

import java.util.List;

/**
 * Grid cells for CapsaServiceItems: icon over title. Each cell runs its item's own click
 * listener, so the grid needs no item click handler.
 */
public class CapsaServiceAdapter extends ArrayAdapter<CapsaServiceItem> {

	private Context mContext;

	public CapsaServiceAdapter(Context context, int resource, List<CapsaServiceItem> items) {
		super(context, resource, items);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_capsa_service, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.capsa_service_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.capsa_service_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CapsaServiceItem item = getItem(position);
		// 0 means an empty placeholder cell.
		if (item.getDrawableId() != 0) {
			holder.icon.setImageResource(item.getDrawableId());
		} else {
			holder.icon.setImageDrawable(null);
		}
		holder.title.setText(item.getStringId() != 0 ? mContext.getString(item.getStringId()) : "");
		convertView.setOnClickListener(item.getListener());
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
