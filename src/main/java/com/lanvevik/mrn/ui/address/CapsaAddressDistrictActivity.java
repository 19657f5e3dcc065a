/*
 * An address picker whose only change is setting selectedLevel to "city".
 */
package com.lanvevik.mrn.ui.address;

public class CapsaAddressDistrictActivity extends CapsaSelectAddressActivity {

	@Override
	protected void initSelectedLevel() {
		selectedLevel = "city";
	}
}
