/*
 * Bottom popup for choosing the identity type with two radio buttons. When built, it reads the
 * current type from the owning identity view and pre-checks the matching button: 1 for the chinese
 * radio, 2 for the english one. A new check dismisses the popup and pushes the type back through
 * setType, and a tap on the overlay dismisses it with no change.
 */
package com.lanvevik.mrn.ui.signin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaPopupWindow;

public class CapsaSigninIdentityPopupWindow extends CapsaPopupWindow implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {

	private RadioButton mChineseButton;
	
	private RadioButton mEnglishButton;
	
	/***
	 * overlay层
	 */
	private RelativeLayout mOverlayLayout;
	
	private int mType;
	
	private CapsaSigninIdentityView mIdentityView;

	public CapsaSigninIdentityPopupWindow(Context context, CapsaSigninIdentityView identityView) {
		super(context, R.layout.layout_signin_identity_popup);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mIdentityView = identityView;
		mType = mIdentityView.getType();
	}
	
	@Override
	public void setUpMenuView(Context context, View menuView) {
		mChineseButton = (RadioButton) menuView.findViewById(R.id.signin_identity_chinese_radio);
		mEnglishButton = (RadioButton) menuView.findViewById(R.id.signin_identity_english_radio);
		if(mType == 1) {
			mChineseButton.setChecked(true);
		} else if(mType == 2) {
			mEnglishButton.setChecked(true);
		}
		// Listeners are attached after the initial setChecked, so pre-checking does not trigger
		// dismiss and setType.
		mEnglishButton.setOnCheckedChangeListener(this);
		mChineseButton.setOnCheckedChangeListener(this);
		
		mOverlayLayout = (RelativeLayout) menuView.findViewById(R.id.signin_identity_pop_overlay_layout);
		mOverlayLayout.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts; the unchecked event from the other radio is ignored.
		if(isChecked) {
			switch(buttonView.getId()) {
			case R.id.signin_identity_chinese_radio:
				mType = 1;
				break;
			case R.id.signin_identity_english_radio:
				mType = 2;
				break;
			}
			// 通知消失
			dismiss();
			// 改变值
			mIdentityView.setType(mType);
		}
	}

	@Override
	public void onClick(View v) {
		int id= v.getId();
		switch(id) {
		case R.id.signin_identity_pop_overlay_layout:
			// dismiss
			dismiss();
			break;
		}
		
	}

}
