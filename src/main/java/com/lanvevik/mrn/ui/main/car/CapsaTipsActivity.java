/*
 * Shows the coming-soon placeholder layout under the tips title.
 */
package com.lanvevik.mrn.ui.main.car;

import android.os.Bundle;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaActivity;

public class CapsaTipsActivity extends CapsaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comming_soon);

		setActionBarTitle(R.string.car_tips);

		init();
	}

	/**
	 * Left empty because the placeholder layout has no views to bind.
	 */
	public void init() {

	}

}
