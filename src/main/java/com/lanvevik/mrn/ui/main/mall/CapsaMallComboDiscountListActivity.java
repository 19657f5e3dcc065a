/*
 * Lists the discounts held in the static CapsaMallPayActivity.productDiscountList by name. When a
 * row is tapped, it returns that row's position to the caller as the "position" extra with
 * RESULT_OK and closes. The list is shared rather than passed in, so the caller must read the
 * position against that same list.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.jsondata.DiscountInfo;
import com.lanvevik.mrn.ui.common.CapsaActivity;

import java.util.List;

public class CapsaMallComboDiscountListActivity extends CapsaActivity {
	private ListView mList;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capsa_mall_combo_discount_list);
        setActionBarTitle(R.string.tsp_mall_pay_discount_list);
        initView();
    }

	private void initView() {
		mList = (ListView)findViewById(R.id.combo_discount_items);
		// The adapter keeps the same list reference; a null list produces an empty screen.
		mList.setAdapter(new CapsaMallComboDiscountListAdapter(this, CapsaMallPayActivity.productDiscountList));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				getBack(position);
			}
			
		});
	}
	
	/**
	 * Sets the result and finishes at once. Leaving with back instead never sets a result, so the
	 * caller gets RESULT_CANCELED.
	 */
	private void getBack(int position) {
		Intent intent = new Intent();
		intent.putExtra("position", position);
		setResult(RESULT_OK, intent);
		finish();
		
	}
	
	class CapsaMallComboDiscountListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;
		private List<DiscountInfo> productDiscountList;
		public CapsaMallComboDiscountListAdapter(Context context, List<DiscountInfo> productDiscountList) {
			super();
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.productDiscountList = productDiscountList;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so getView is never asked for a row.
			return productDiscountList == null ? 0 : productDiscountList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call without reusing convertView, and shows only the
			// discount name.
			convertView = mInflater.inflate(R.layout.layout_combo_discount_list_item, null);
			TextView name = (TextView) convertView
					.findViewById(R.id.combo_discount_name);
			name.setText(productDiscountList.get(position).getDiscountName());
			return convertView;
		}
		
	}
}
