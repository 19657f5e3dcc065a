/*
 * Backs the diagnosis exception list: each String becomes one row, inflated from the diagnosis
 * item layout and shown in its text view, and every row is disabled.
 */
package com.lanvevik.mrn.ui.main.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.ui.common.CapsaViewHolder;

import java.util.List;

public class CapsaDiagnosisAdapter extends CapsaAdapter<String, CapsaDiagnosisAdapter.ViewHolder> {

	public CapsaDiagnosisAdapter(Context context, int resource, List<String> items, CapsaAdapter.ICapsaAdapterCallback<String> cb) {
		super(context, resource, items, cb);
	}

	class ViewHolder extends CapsaViewHolder<String> {

		private TextView exceptionTextView;

		/**
		 * Depends on getConvertView having already bound exceptionTextView for this holder.
		 */
		@Override
		public void setItem(int position, String item) {
			exceptionTextView.setText(item);
		}

		@Override
		public View getConvertView(String object) {
			View convertview = LayoutInflater.from(CapsaDiagnosisAdapter.this.getContext()).inflate(R.layout.layout_car_diagnosis_item, null);
			exceptionTextView = (TextView) convertview.findViewById(R.id.car_diagnosis_item_text);
			return convertview;
		}
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position makes the rows unselectable and unclickable in the
		// ListView.
		return false;
	}
}
