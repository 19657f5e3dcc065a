/*
 * Binds VhlElement rows to item_vehicle views. Each row shows brand, plate and VIN plus a check or
 * uncheck image. The list reference is kept as given, not copied, so changes to it show after
 * notifyDataSetChanged. The current-vehicle test compares each row's VIN to CapsaUtils.getVin once
 * per bind.
 */
package com.lanvevik.mrn.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.jsondata.VhlElement;
import com.lanvevik.mrn.util.CapsaUtils;

import java.util.ArrayList;

/**
 * Rows of the user's vehicles: brand, plate and VIN. The current vehicle (the stored VIN) is
 * marked checked; each bind reads the stored VIN again, so notifyDataSetChanged moves the mark.
 */
public class VehicleAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<VhlElement> elements;

	public VehicleAdapter(Context context, ArrayList<VhlElement> elements) {
		this.context = context;
		this.elements = elements;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; the other methods assume a non-null list for the positions
		// they get.
		return (elements == null) ? 0 : elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A ViewHolder is built once per inflated row and kept in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vehicle, parent, false);
			holder = new ViewHolder();
			holder.brandText = (TextView) convertView.findViewById(R.id.vehicle_item_brand);
			holder.lisenceText = (TextView) convertView.findViewById(R.id.vehicle_item_lisence);
			holder.vinText = (TextView) convertView.findViewById(R.id.vehicle_item_vin);
			holder.checkImg = (ImageView) convertView.findViewById(R.id.vehicle_item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VhlElement ele = elements.get(position);
		holder.brandText.setText(ele.getBrandName());
		holder.lisenceText.setText(ele.getVhlLisence());
		holder.vinText.setText(ele.getVin());
		// The null check keeps equals off a null VIN, so a vehicle without one is never marked.
		// With a stored VIN "A" and rows "A" and "B", only the first gets ic_check.
		boolean current = ele.getVin() != null && ele.getVin().equals(CapsaUtils.getVin(context));
		holder.checkImg.setImageResource(current ? R.drawable.ic_check : R.drawable.ic_un_check);
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	private static class ViewHolder {
		TextView brandText;
		TextView lisenceText;
		TextView vinText;
		ImageView checkImg;
	}
}
