/*
 * Identity step of sign-in: the user picks a type (1 or 2) through a popup, then enters a name and
 * an identity number. The chosen type lives in mType and changes through setType, which the popup
 * calls and which also shows the matching label. next runs checkPerson; on success it writes the
 * number, name, language code and type into the activity's shared user item, and the stack
 * advances to the car step.
 */
package com.lanvevik.mrn.ui.signin;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaAnimationHelper;
import com.lanvevik.mrn.ui.common.CapsaClearEditText;
import com.lanvevik.mrn.ui.common.CapsaEditTextListener;
import com.lanvevik.mrn.ui.common.CapsaStackActivity;
import com.lanvevik.mrn.ui.common.CapsaStackView;
import com.lanvevik.mrn.util.CapsaValidateUtils;

import java.util.List;

public class CapsaSigninIdentityView extends CapsaStackView implements View.OnClickListener {

	private Button mSigninIdentityNextImageButton;
	
	private ImageView mSpinnerImageView;
	
	/**
	 * Shows the label of the chosen type; only setType fills it, and the input watcher does not
	 * watch it.
	 */
	private EditText mSigninIdentityEditText;
	
	private CapsaClearEditText mSigninIdentityPersonNameEditText;
	
	private CapsaClearEditText mSigninIdentityPersonCodeEditText;
	
	private TextView mActionBarTextView;
	
	private RelativeLayout mParentLayout;
	
	/**
	 * Rebuilt on every spinner tap; only the latest one is referenced here.
	 */
	private CapsaSigninIdentityPopupWindow mPopupWindow;
	
	/**
	 * -1 means no type has been chosen, and checkPerson refuses to continue until setType stores a
	 * value.
	 */
	private int mType = -1;

	public CapsaSigninIdentityView(CapsaStackActivity activity) {
		super(activity);
	}
	
	public void initTitlebar() {
		RelativeLayout layout = (RelativeLayout) getActivity().findViewById(
				R.id.actionbar_back_layout);
		if(layout != null){
			layout.setOnClickListener(this);
			mActionBarTextView = (TextView) getActivity().findViewById(R.id.actionbar_actionbar_title);
			mActionBarTextView.setText(R.string.signin_title);
		}	
	}


	@Override
	public void init() {
		initTitlebar();
		getActivity().setActionBarTitle(R.string.signin_title);
		
		mSigninIdentityEditText = (EditText) getActivity().findViewById(R.id.signin_identity_edittext);
		
		mSigninIdentityPersonNameEditText = (CapsaClearEditText) getActivity().findViewById(R.id.signin_identity_person_name_edittext);
		
		mSigninIdentityPersonCodeEditText = (CapsaClearEditText) getActivity().findViewById(R.id.signin_identity_person_code_edittext);
		
		mSpinnerImageView = (ImageView) getActivity().findViewById(R.id.signin_identity_spinner_image);
		
		mSigninIdentityNextImageButton = (Button) getActivity().findViewById(R.id.signin_identity_next_button);
		mSigninIdentityNextImageButton.setOnClickListener(this);
		// Only the watcher on name and number enables it; the type is checked later, in
		// checkPerson.
		mSigninIdentityNextImageButton.setEnabled(false);
		mSigninIdentityNextImageButton.setTextColor(getActivity().getResources().getColor(R.color.white));
		
		mSpinnerImageView.setOnClickListener(this);
		
		// The watcher reports whether the name and number fields hold input, and that result sets
		// the next button's enabled state.
		new CapsaEditTextListener(new CapsaEditTextListener.CapsaWatcher() {
			
			@Override
			public void onEditTextInput(List<EditText> editTextList) {
			}

			@Override
			public void onTextChanged(List<EditText> editTextList, boolean isInput) {
				mSigninIdentityNextImageButton.setEnabled(isInput);
			}
		}, mSigninIdentityPersonNameEditText, mSigninIdentityPersonCodeEditText);
		
		mSigninIdentityPersonCodeEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						if (mSigninIdentityNextImageButton.isEnabled()) {
							
						}
						break;
					}
				}
				return false;
			}
		});
		mParentLayout = (RelativeLayout) getActivity().findViewById(R.id.signin_identity_parent_layout);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
		case R.id.actionbar_back_layout:
			getActivity().onActionBarBackPressed();
			break;
		case R.id.signin_identity_spinner_image:
			// 选择类型
			chooseType();
			break;
		case R.id.signin_identity_next_button:
			next();
			break;
		}
	}
	
	private void chooseType() {
		// Each new popup reads the current mType, so reopening it pre-checks the last choice.
		mPopupWindow = new CapsaSigninIdentityPopupWindow(getActivity(), this);
		mPopupWindow.setUp();
		// Shown at the bottom of the same parent layout that hosts the error banner.
		mPopupWindow.showAtLocation(
				getActivity().findViewById(R.id.signin_identity_parent_layout)
				, Gravity.BOTTOM, 0, 0);
	}
	
	@Override
	public int getId() {
		return R.layout.layout_signin_identity;
	}

	@Override
	public void destroy() {
		
	}
	
	private void next() {
		// Advances only when checkPerson has saved the data.
		if(checkPerson()) {
			getActivity().showNext();
		}
	}
	
	private boolean checkPerson() {
		boolean result = false;
		// Checks run in this order: type, then trimmed name, then identity number. The first
		// failure shows its message and leaves result false.
		if(mType == -1) {
			// 还没选语言类型
			CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(getActivity(), mParentLayout, 
					getActivity().getString(R.string.signin_identity_error_message_no_choose_language));
		} else {
			
			String languageCode = null;
			if(mType == 1) {
				// Type 1 maps to CN and any other value maps to EN; for example, 2 gives EN.
				languageCode = "CN";
			} else {
				languageCode = "EN";
			}
			String name = mSigninIdentityPersonNameEditText.getText().toString();
			String code = mSigninIdentityPersonCodeEditText.getText().toString();
			// The name is trimmed only for validation; the untrimmed text is what gets saved.
			if(!CapsaValidateUtils.isPersonName(name.trim())) {
				// 车主姓名
				CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(getActivity(), mParentLayout, 
						getActivity().getString(R.string.signin_identity_error_message_error_personname));
			} else if(!CapsaValidateUtils.isRegidCard(code)) {
				// 身份证
				CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(getActivity(), mParentLayout, 
						getActivity().getString(R.string.signin_identity_error_message_regidcard_input_error));
			} else {
				// 保存信息
				((CapsaSigninActivity) getActivity()).getTspUserInfoItem().setCredentialsNum(code);
				((CapsaSigninActivity) getActivity()).getTspUserInfoItem().setDescript(name);
				((CapsaSigninActivity) getActivity()).getTspUserInfoItem().setLanguageCode(languageCode);
				((CapsaSigninActivity) getActivity()).getTspUserInfoItem().setUserType(String.valueOf(mType));
				// userType is the type number as a string; for example, 2 becomes "2".
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Any value is stored, but only 1 and 2 change the label, so other values leave the previous
	 * text shown.
	 */
	public void setType(int type) {
		mType = type;
		if(mType == 1) {
			mSigninIdentityEditText.setText(getActivity().getString(R.string.chinese));
		} else if(mType == 2) {
			mSigninIdentityEditText.setText(getActivity().getString(R.string.english));
		}
	}
	
	public int getType() {
		return mType;
	}
}
