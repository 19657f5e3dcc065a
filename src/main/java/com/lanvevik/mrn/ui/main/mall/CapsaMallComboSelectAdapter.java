/*
 * Adapter for the additional services offered when choosing a package. Each row shows the service
 * name, its price and a check image. setItem writes into the views that getConvertView binds, so
 * it relies on getConvertView having run for that holder. Tapping the check image flips the
 * service's checked flag, redraws the image and calls ComboSelectCallback.onDataChecked so the
 * owner can react to the new selection.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.jsondata.AdditionalServiceInfo;
import com.lanvevik.mrn.tsp.jsondata.ComboInfo;
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.ui.common.CapsaViewHolder;
import com.lanvevik.mrn.util.CapsaUtils;

import java.util.List;

public class CapsaMallComboSelectAdapter  extends CapsaAdapter<AdditionalServiceInfo, CapsaMallComboSelectAdapter.ViewHolder>{
	private Context mContext;
	/**
	 * Supplies the package month count used to price services that are charged per month.
	 */
	private ComboInfo comboInfo;
	public CapsaMallComboSelectAdapter(Context context,
			int resourceId, List<AdditionalServiceInfo> items,ComboInfo info,
			ICapsaAdapterCallback<AdditionalServiceInfo> callback) {
		super(context, resourceId, items, callback);
		mContext = context;
		comboInfo = info;
	}
	
	/* 套餐选择回调 */
	public static interface ComboSelectCallback {
		/**
		 * Called after each toggle, once the item's checked flag has already changed.
		 */
		public void onDataChecked();
	}
	/**
	 * May stay null; toggling still works, just without the notification.
	 */
	private ComboSelectCallback comboSelectCallback;
	
	public ComboSelectCallback getComboSelectCallback() {
		return comboSelectCallback;
	}

	public void setComboSelectCallback(ComboSelectCallback comboSelectCallback) {
		this.comboSelectCallback = comboSelectCallback;
	}

	public class ViewHolder extends CapsaViewHolder<AdditionalServiceInfo> {
		private ImageView mCheckBox;
		private TextView mName;
		private TextView mPrice;

		@Override
		public void setItem(int position, AdditionalServiceInfo item) {
			AdditionalServiceInfo info = CapsaMallComboSelectAdapter.this.getItem(position);
			String openMode = info.getOpenMode();
			// For example, a fee of "10" with openMode "2" and pkgMonths "12" shows 120.0 and the
			// name "X x 12"; any other openMode shows the fee unchanged.
			float servicePrice =  Float.valueOf(info.getServiceFee());
			if(openMode.equals("2")) {// charged for every month of the package
				servicePrice= servicePrice * Integer.valueOf(comboInfo.getPkgMonths());
				mName.setText(info.getNameCN() + " x " + comboInfo.getPkgMonths());
			} else {
				mName.setText(info.getNameCN());
			}
			mPrice.setText(CapsaUtils.getFormattedStr(mContext,
					R.string.tsp_mall_traffic_package_price,
					new Float[] { Float.valueOf(servicePrice) }));
			
			// Redraws the check image from the stored flag, so a refreshed row matches earlier
			// toggles.
			if (item.isChecked())
				mCheckBox.setImageResource(R.drawable.check_box_select);
			else
				mCheckBox.setImageResource(R.drawable.check_box);
		}

		@Override
		public View getConvertView(AdditionalServiceInfo item) {
			View convertView = LayoutInflater.from(
					CapsaMallComboSelectAdapter.this.getContext()).inflate(
					R.layout.layout_mall_combo_select_item, null);

			mCheckBox = (ImageView) convertView
					.findViewById(R.id.cart_item_checkbox);
			mName = (TextView) convertView.findViewById(R.id.cart_item_title);
			mPrice = (TextView) convertView.findViewById(R.id.cart_item_price);

			// The listener captures the item passed to getConvertView, so taps toggle that item's
			// flag.
			mCheckBox.setOnClickListener(new ClickListener(item, mCheckBox));

			return convertView;
		}

	}

	class ClickListener implements View.OnClickListener {
		private AdditionalServiceInfo item;
		private ImageView checkBox;

		public ClickListener(AdditionalServiceInfo item, ImageView checkBox) {
			this.item = item;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			// Flips the flag on the item itself, so anyone reading the item list later sees the
			// new selection.
			boolean ischecked = !item.isChecked();
			item.setIsChecked(ischecked);
			if (ischecked) {
				checkBox.setImageResource(R.drawable.check_box_select);
			} else {
				checkBox.setImageResource(R.drawable.check_box);
			}
			if (comboSelectCallback != null) {
				comboSelectCallback.onDataChecked();
			}
		}
	}
}
