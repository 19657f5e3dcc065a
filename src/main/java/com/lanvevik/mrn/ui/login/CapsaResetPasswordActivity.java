/*
 * Hosts the reset flow as two stacked views, the username step then the password step, and keeps
 * one TspUserInfoItem made in onCreate that it hands out through getTspUserInfoItem.
 */
package com.lanvevik.mrn.ui.login;

import android.os.Bundle;

import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.ui.common.CapsaStackActivity;
import com.lanvevik.mrn.ui.common.CapsaStackView;

public class CapsaResetPasswordActivity extends CapsaStackActivity {
	private TspUserInfoItem mUserInfoItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUserInfoItem = new TspUserInfoItem();
	}

	@Override
	public CapsaStackView[] getStackViews() {
		// Array order sets the step order.
		CapsaStackView[] views = { new CapsaResetUserNameView(this), new CapsaResetPasswordView(this) };
		return views;
	}

	public TspUserInfoItem getTspUserInfoItem() {
		return mUserInfoItem;
	}
}
