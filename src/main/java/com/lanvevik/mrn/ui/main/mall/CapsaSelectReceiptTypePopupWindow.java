/*
 * Popup for choosing a personal or company receipt type, reusing a two-radio-button layout whose
 * buttons are relabelled in setUpMenuView. The current mType, set beforehand with setType, decides
 * which button starts checked. A check change records the new type, dismisses the popup and
 * reports mType through Callback. Tapping the overlay only dismisses it.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaPopupWindow;

public class CapsaSelectReceiptTypePopupWindow extends CapsaPopupWindow
		implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	public interface Callback {
		void onSelect(int type);
	}

	private RadioButton mPersonalButton;
	private RadioButton mCompanybutton;
	private RelativeLayout mOverlayLayout;
	
	// 1 = personal, 2 = company
	private int mType = 1;
	
	private Callback mCallback;

	public CapsaSelectReceiptTypePopupWindow(Context context, Callback callback) {
		super(context, R.layout.layout_signin_identity_popup);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mCallback = callback;
		setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	@Override
	public void setUpMenuView(Context context, View view) {
		mPersonalButton = (RadioButton) view.findViewById(R.id.signin_identity_chinese_radio);
		mCompanybutton = (RadioButton) view.findViewById(R.id.signin_identity_english_radio);
		mPersonalButton.setText(R.string.personal_title);
		mCompanybutton.setText(R.string.tsp_mall_receipt_company);
		
		// The checked state is set before the listeners are attached, so presetting a button does
		// not fire onSelect.
		if (mType == 1)
			mPersonalButton.setChecked(true);
		else if (mType == 2)
			mCompanybutton.setChecked(true);
		mPersonalButton.setOnCheckedChangeListener(this);
		mCompanybutton.setOnCheckedChangeListener(this);
		
		mOverlayLayout = (RelativeLayout) view.findViewById(R.id.signin_identity_pop_overlay_layout);
		mOverlayLayout.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
		if (isChecked) {
			switch (cb.getId()) {
			case R.id.signin_identity_chinese_radio:
				mType = 1;
				break;
			case R.id.signin_identity_english_radio:
				mType = 2;
				break;
			default:
				break;
			}
			dismiss();
		}
		// Runs on every change, checked or unchecked, with whatever mType currently holds. An
		// uncheck therefore reports the type already stored.
		mCallback.onSelect(mType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signin_identity_pop_overlay_layout:
			dismiss();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Takes effect the next time setUpMenuView runs. 1 checks personal and 2 checks company; any
	 * other value leaves both unchecked.
	 */
	public void setType(int type) {
		mType = type;
	}
}
