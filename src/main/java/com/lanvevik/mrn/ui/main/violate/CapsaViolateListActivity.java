/*
 * Turns the serialized ViolateEle list from "ViolateList" into TspViolateInfoItem rows with
 * readable dates, shows them through a ViolateAdapter, and opens the details screen with the
 * tapped row's item under "ViolateInfo".
 */
package com.lanvevik.mrn.ui.main.violate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspViolateInfoItem;
import com.lanvevik.mrn.tsp.jsondata.ViolateEle;
import com.lanvevik.mrn.ui.adapter.ViolateAdapter;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CapsaViolateListActivity extends CapsaActivity {
	
	private ListView violdateListView;
	private ViolateAdapter mAdapter;
	/**
	 * The adapter and the click handler share this list, so a row position indexes it directly.
	 */
	private ArrayList<TspViolateInfoItem> elements;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violate_list);
		setActionBarTitle(R.string.view_violate);
		
		violdateListView = (ListView)findViewById(R.id.violdate_list);
		
		elements = new ArrayList<TspViolateInfoItem>();
		// This pattern formats each entry's time for display.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		Intent in = getIntent();
		if(in != null) {
			Bundle bundle = in.getExtras();
			if(bundle != null && bundle.containsKey("ViolateList")) {
				// The entries are ViolateEle objects, as put in the bundle by
				// CapsaViolateActivity.viewViolate.
				ArrayList<ViolateEle> eles = (ArrayList<ViolateEle>)bundle.getSerializable("ViolateList");
				for (ViolateEle ele : eles) {
					// For example, a date of "1500000000" seconds becomes 1500000000000 ms. An
					// entry whose date does not parse is skipped, so this list can be shorter than
					// the count on the summary screen.
					try {
						// the date is delivered in seconds
						elements.add(new TspViolateInfoItem(ele.detail, 
								sdf.format(new Date(Long.parseLong(ele.date) * 1000L)), 
								ele.address, ele.money, ele.point));
					}catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}

		mAdapter = new ViolateAdapter(ctx, elements);
		violdateListView.setAdapter(mAdapter);
		
		violdateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Valid because the adapter was built from the same elements list.
				TspViolateInfoItem item = elements.get(position);
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("ViolateInfo", item);
				
				CapsaUtils.startActivity(CapsaViolateListActivity.this, CapsaViolateDetailsActivity.class, bundle);
			}
			
		});
	}
}
