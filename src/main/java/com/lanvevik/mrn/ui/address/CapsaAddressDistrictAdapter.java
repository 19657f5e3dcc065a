/*
 * Lists AMap DistrictItem names through the generic CapsaAdapter, passing the item resource id,
 * list and callback to its constructor. The inner ViewHolder inflates the item layout and keeps
 * its name view in getConvertView, then writes each item's name in setItem. setItem relies on the
 * field getConvertView assigns, so getConvertView must run first on a holder.
 */
package com.lanvevik.mrn.ui.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.district.DistrictItem;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.ui.common.CapsaViewHolder;

import java.util.List;

public class CapsaAddressDistrictAdapter extends CapsaAdapter<DistrictItem, CapsaAddressDistrictAdapter.ViewHolder> {

	public CapsaAddressDistrictAdapter(Context context, int simpleListViewItemResourceId, List<DistrictItem> elements,
			CapsaAdapter.ICapsaAdapterCallback<DistrictItem> iCapsaAdapterCallback) {
		super(context, simpleListViewItemResourceId, elements, iCapsaAdapterCallback);
	}

	final class ViewHolder extends CapsaViewHolder <DistrictItem> {

		private TextView mDistrictName;

		@Override
		public void setItem(int position, DistrictItem item) {
			mDistrictName.setText(item.getName());
		}

		@Override
		public View getConvertView(DistrictItem item) {
			// Inflated with a null parent, so the layout's root params are not applied here.
			View convertView = LayoutInflater.from(CapsaAddressDistrictAdapter.this.getContext()).inflate(R.layout.activity_mall_address_district_item, null);
			mDistrictName = (TextView) convertView.findViewById(R.id.address_district_name);
			return convertView;
		}
	}

}
