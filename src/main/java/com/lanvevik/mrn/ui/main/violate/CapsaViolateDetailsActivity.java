/*
 * Shows one violation, a TspViolateInfoItem passed under "ViolateInfo" by the list screen, in six
 * text views. If the intent, its extras, the key or the item is missing, the views keep their
 * layout defaults.
 */
package com.lanvevik.mrn.ui.main.violate;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspViolateInfoItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;

public class CapsaViolateDetailsActivity extends CapsaActivity {
	
	private TextView dateText;
	private TextView violateStatusText;
	private TextView violateAddressText;
	private TextView fineValueText;
	private TextView pointValueText;
	private TextView ruleDescText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violate_details);
		setActionBarTitle(R.string.violate_details);
		// initView must come first, since initData writes into the views it finds.
		initView();
		initData();
	}

	/**
	 * 初始化VIEW
	 */
	public void initView() {
		dateText = (TextView)findViewById(R.id.date_text);
		violateStatusText = (TextView)findViewById(R.id.violate_status_text);
		violateAddressText = (TextView)findViewById(R.id.violate_address);
		fineValueText = (TextView)findViewById(R.id.fine_value);
		pointValueText = (TextView)findViewById(R.id.point_value);
		ruleDescText = (TextView)findViewById(R.id.rule_desc);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		Intent in = getIntent();
		if(in != null) {
			Bundle bundle = in.getExtras();
			if(bundle != null && bundle.containsKey("ViolateInfo")) {
				TspViolateInfoItem item = (TspViolateInfoItem)bundle.getSerializable("ViolateInfo");
				if(item != null) {
					dateText.setText(item.getDate());
					// The status is always the fixed "unresolved" string; nothing in the item is
					// read for it.
					violateStatusText.setText(getString(R.string.unresolve));
					violateAddressText.setText(item.getAddress());
					fineValueText.setText(item.getFine());
					pointValueText.setText(item.getDeductMarks());
					ruleDescText.setText(item.getDesc());
				}
			}
		}
	}
}
