/*
 * Adapter for the order history list. Each row inflates one layout that holds both a month title
 * section and an order section. getConvertView finds and keeps those views in the ViewHolder
 * fields, and setItem fills them, showing only the title section when the entry's month number is
 * -1, otherwise only the order section.
 */
package com.lanvevik.mrn.ui.designated_driving;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspOrderInfoItem;
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.ui.common.CapsaViewHolder;
import com.lanvevik.mrn.util.CapsaUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class CapsaDesignatedRecordAdapter extends CapsaAdapter<TspOrderInfoItem.Order, CapsaDesignatedRecordAdapter.ViewHolder> {

	/**
	 * Parses order create times in full-second form before they are cut to minutes for display.
	 */
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public CapsaDesignatedRecordAdapter(Context context, int resource,
			List<TspOrderInfoItem.Order> objects, CapsaAdapter.ICapsaAdapterCallback<TspOrderInfoItem.Order> callback) {
		super(context, resource, objects, callback);
	}

	/**
	 * One holder per inflated row. Its view fields are only valid after getConvertView has run.
	 */
	class ViewHolder extends CapsaViewHolder<TspOrderInfoItem.Order>{
		
    	TextView timeTextView;
    	TextView statusTextView;
    	TextView mobileTextView;
    	TextView addressTextView;
    	TextView titleTextView;
    	RelativeLayout titleLayout;
    	RelativeLayout itemLayout;

		@Override
		public void setItem(int position, TspOrderInfoItem.Order item) {
			// Month title entries carry a month number of -1
			if(item.getMonthNo() == -1) {
				// For title entries the activity stores the formatted month label in the create
				// time, so it is shown as is.
				titleTextView.setText(item.getCreateTime());
				itemLayout.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);
			}else {
				// Order rows show the create time shortened to minutes, filled into the
				// designated_record_item_time format string.
				timeTextView.setText(CapsaDesignatedRecordAdapter.this.getContext().getString(
	    				R.string.designated_record_item_time, CapsaUtils.getDateEndWithMinute(item.getCreateTime(),TIME_FORMAT)));
				// The status text comes from the string resource id held by the order's status.
				statusTextView.setText(item.getOrderStatus().getLabelId());
				mobileTextView.setText(item.getMobilePhone());
				addressTextView.setText(item.getStartAddress());
				
				itemLayout.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public View getConvertView(TspOrderInfoItem.Order item) {
			// The row is inflated without a parent, so layout params from a parent are not
			// applied.
			View view = LayoutInflater.from(CapsaDesignatedRecordAdapter.this.getContext()).inflate(R.layout.layout_designated_record_item, null);
			timeTextView = (TextView)view.findViewById(R.id.desinated_record_item_time_text);
			statusTextView = (TextView)view.findViewById(R.id.desinated_record_item_status_text);
			mobileTextView = (TextView)view.findViewById(R.id.desinated_record_item_mobile_text);
			addressTextView = (TextView)view.findViewById(R.id.desinated_record_item_address_text);
			titleTextView = (TextView)view.findViewById(R.id.desinated_record_item_title);
			titleLayout = (RelativeLayout)view.findViewById(R.id.desinated_record_title_layout);
			itemLayout = (RelativeLayout)view.findViewById(R.id.desinated_record_item_layout);
			return view;
		}
	}
}
