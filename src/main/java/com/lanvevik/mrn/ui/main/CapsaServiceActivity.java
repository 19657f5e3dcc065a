/*
 * Shows a grid of service entries, each with an icon, a label and its own click action: one opens
 * the help line activity and the other opens the guest book. init builds the item list and binds
 * it to the grid through CapsaServiceAdapter. It must run after setContentView, because it looks
 * up the grid view.
 */
package com.lanvevik.mrn.ui.main;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaUtils;

import java.util.LinkedList;
import java.util.List;

public class CapsaServiceActivity extends CapsaActivity
		implements AdapterView.OnItemClickListener {
	
	private List<CapsaServiceItem> mCapsaServiceItemList;
	private GridView mServiceGridView;
	private CapsaServiceAdapter mServiceAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_home_service);
		init();
        setActionBarTitle(R.string.home_tab_service);
	}

	/**
	 * Items appear in insertion order, with the call entry first and the complaint entry second.
	 */
	public void init() {
		mCapsaServiceItemList = new LinkedList<>();
		mCapsaServiceItemList.add(new CapsaServiceItem(R.drawable.one_key_service,
                R.string.home_service_call, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                call();
            }
        }));
		mCapsaServiceItemList.add(new CapsaServiceItem(R.drawable.home_complaint,
                R.string.home_navigation_complaint, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CapsaUtils.startGuestBookActivity(CapsaServiceActivity.this);
            }
        }));

		mServiceGridView = (GridView) findViewById(R.id.home_service_gridview);

		mServiceAdapter = new CapsaServiceAdapter(this, 0, mCapsaServiceItemList);
		mServiceGridView.setAdapter(mServiceAdapter);
		mServiceAdapter.notifyDataSetChanged();
		mServiceGridView.setOnItemClickListener(this);
		// The transparent selector hides the grid's default press highlight.
		mServiceGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Grid item clicks are ignored here; each entry's action lives in the listener passed to its
	 * CapsaServiceItem.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	private void call() {
		CapsaUtils.startHelpLineActivity(CapsaServiceActivity.this);
	}

	@Override
	public void onActionBarBackPressed() {
        // Back is forwarded to the parent activity when this one is embedded in another; without a
        // parent the press does nothing.
        if (getParent() != null) {
            getParent().onBackPressed();
        }
	}
}
