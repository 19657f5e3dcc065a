package com.lanvevik.mrn.ui.address;

import android.content.Intent;

/**
 * Middle of the picker chain: lists the cities of the province passed in ARG_DISTRICT_ITEM (the
 * title is the province). A tapped city opens the district picker, whose city and district come
 * back here and are passed up with this province.
 */
public class CapsaAddressSelectCityActivity extends CapsaSelectAddressActivity {

	@Override
	protected void initSelectedLevel() {
		selectedLevel = "province";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_1 && resultCode == RESULT_OK && data != null) {
			setResult(getActionBarTitle(), data.getStringExtra(ARG_CITY), data.getStringExtra(ARG_DISTRICT));
		}
	}
}
