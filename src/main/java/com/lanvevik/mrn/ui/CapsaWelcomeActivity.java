package com.lanvevik.mrn.ui;

import android.os.Bundle;

import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaUtils;

/**
 * Launcher: the guide on the first run, the login screen afterwards.
 */
public class CapsaWelcomeActivity extends CapsaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (CapsaUtils.getGuideStatus(this)) {
			CapsaUtils.startLoginActivity(this);
		} else {
			CapsaUtils.startGuideActivity(this, null);
		}
		finish();
	}
}
