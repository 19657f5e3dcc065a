/*
 * Builds its screen in code: a ListView and a centred grey placeholder text share one full-size
 * FrameLayout. The orders come from the fragment arguments and go to CapsaMallOrderListAdapter,
 * with this fragment as its callback.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevik.mrn.tsp.jsondata.OrderInfoVo;
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.ui.common.CapsaFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the order list: the orders passed in ARG_SECTION_ORDER, one row each.
 */
public class CapsaMallOrderListFragment extends CapsaFragment implements
		CapsaAdapter.ICapsaAdapterCallback<OrderInfoVo> {

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		List<OrderInfoVo> orders = null;
		if (getArguments() != null) {
			// The cast is unchecked: whatever Serializable is stored under the key is taken as a
			// list of OrderInfoVo. A missing key gives null, which the next step turns into an
			// empty list.
			orders = (List<OrderInfoVo>) getArguments().getSerializable(CapsaMallOrderListActivity.ARG_SECTION_ORDER);
		}
		if (orders == null) {
			orders = new ArrayList<OrderInfoVo>();
		}

		FrameLayout layout = new FrameLayout(getActivity());
		ListView listView = new ListView(getActivity());
		TextView emptyView = new TextView(getActivity());
		emptyView.setText("暂无订单");
		emptyView.setTextColor(0xFF999999);
		emptyView.setGravity(Gravity.CENTER);
		layout.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// While the adapter has no rows, the list hides itself and shows the text instead. Both
		// views can therefore fill the same frame.
		listView.setEmptyView(emptyView);
		listView.setAdapter(new CapsaMallOrderListAdapter(getActivity(), 0, orders, this));
		return layout;
	}

	@Override
	public void onDataDeleted(List<OrderInfoVo> items) {
	}
}
