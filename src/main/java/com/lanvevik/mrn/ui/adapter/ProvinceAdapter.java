package com.lanvevik.mrn.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevik.mrn.R;

import java.util.ArrayList;

/**
 * Grid cells of province abbreviations for the plate prefix picker. The currently chosen
 * province is highlighted; blank names are padding cells.
 */
public class ProvinceAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> names;
	private String selected;

	public ProvinceAdapter(Context context, ArrayList<String> names, String selected) {
		this.context = context;
		this.names = names;
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_province, parent, false);
		}
		TextView nameText = (TextView) convertView.findViewById(R.id.province_item_name);
		String name = names.get(position);
		nameText.setText(name);
		boolean isSelected = name.length() > 0 && name.equals(selected);
		// Blank padding cells get no frame; the chosen province is shown in white on red.
		if (name.length() == 0) {
			nameText.setBackgroundColor(0x00000000);
		} else {
			nameText.setBackgroundColor(isSelected ? 0xFFE60012 : 0xFFF2F2F2);
		}
		nameText.setTextColor(isSelected ? 0xFFFFFFFF : 0xFF333333);
		return convertView;
	}
}
