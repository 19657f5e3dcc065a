/*
 * Hosts the sign-in flow as a stack of views and owns the single TspUserInfoItem that the steps
 * fill in. getStackViews fixes the order of the steps, ending with identity, car, activation and
 * success. Back finishes the activity on the success step, does nothing on the activation step and
 * otherwise goes to the base class.
 */
package com.lanvevik.mrn.ui.signin;

import android.os.Bundle;

import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.ui.common.CapsaStackActivity;
import com.lanvevik.mrn.ui.common.CapsaStackView;

public class CapsaSigninActivity extends CapsaStackActivity {

	private TspUserInfoItem mUserInfoItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each onCreate makes a new empty item; the identity and car steps write their input into
		// it through getTspUserInfoItem.
		mUserInfoItem = new TspUserInfoItem();
	}
	
	@Override
	public CapsaStackView[] getStackViews() {
		return new CapsaStackView[] { new CapsaSigninView(this), new CapsaSigninUsernameView(this),
				new CapsaSigninPasswordView(this), 
				new CapsaSigninIdentityView(this), new CapsaSigninCarView(this), 
				new CapsaSigninActiveView(this), new CapsaSigninSuccessView(this)};
	}
	
	
	public TspUserInfoItem getTspUserInfoItem() {
		return mUserInfoItem;
	}
	
	@Override
	public void onBackPressed() {
		CapsaStackView view = getCurrentView();
		if(view != null && view instanceof CapsaSigninSuccessView) {
			finish();
		} else if(view != null && view instanceof CapsaSigninActiveView) {
			// back is ignored on the activation step
		} else {
			super.onBackPressed();
		}
	}
}
