/*
 * Shows the coming-soon layout under the guide title; init runs last in onCreate and has an empty
 * body.
 */
package com.lanvevik.mrn.ui.main;

import android.os.Bundle;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaActivity;

public class CapsaQuickGuideActivity extends CapsaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comming_soon);

		setActionBarTitle(R.string.home_guide);

		init();
	}

	public void init() {

	}

}
