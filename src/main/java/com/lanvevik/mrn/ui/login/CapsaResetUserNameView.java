/*
 * Handles the first step of the reset flow, in which the user enters a login name. The next button
 * stays enabled only while the name passes the length check. Pressing it checks the name's format
 * locally and then looks up the account through TspService. If the returned mobile number passes
 * the China mobile check, the username, mobile number and id are stored in the activity's shared
 * TspUserInfoItem and the activity moves to the next view. Any other result shows an error and
 * leaves this view in place.
 */
package com.lanvevik.mrn.ui.login;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.ui.common.CapsaAnimationHelper;
import com.lanvevik.mrn.ui.common.CapsaClearEditText;
import com.lanvevik.mrn.ui.common.CapsaEditTextListener;
import com.lanvevik.mrn.ui.common.CapsaStackActivity;
import com.lanvevik.mrn.ui.common.CapsaStackView;
import com.lanvevik.mrn.util.CapsaValidateUtils;

import java.util.List;

public class CapsaResetUserNameView extends CapsaStackView implements View.OnClickListener {

	private Button mResetUserNameNextImageButton;
	private CapsaClearEditText mResetUserNameEditText;
	private RelativeLayout mResetParentLayout;
	/**
	 * Constructor.
	 *
	 * @param activity
	 */
	
	public CapsaResetUserNameView(CapsaStackActivity activity) {
		super(activity);
	}

	/**
	 * Inits.
	 */
	
	@Override
	public void init() {		
		getActivity().getActionBarToolbar();
		getActivity().setActionBarTitle(R.string.login_reset_password_title);
		
		mResetUserNameNextImageButton = (Button) getActivity().findViewById(R.id.login_reset_username_next_button);
		mResetUserNameEditText = (CapsaClearEditText) getActivity().findViewById(R.id.login_reset_username_edittext);
		mResetParentLayout = (RelativeLayout) getActivity().findViewById(R.id.login_reset_parent_layout);
		
		mResetUserNameNextImageButton.setTextColor(getActivity().getResources().getColor(R.color.white));
		mResetUserNameNextImageButton.setOnClickListener(this);
		// The button starts disabled because the field starts empty; the watcher below is the only
		// thing that enables it.
		mResetUserNameNextImageButton.setEnabled(false);
		
		// Watches only the username field. Each change disables the button when the length check
		// fails and enables it otherwise, and the allNonEmpty flag is never consulted.
		new CapsaEditTextListener(new CapsaEditTextListener.CapsaWatcher() {
			@Override
			public void onTextChanged(List<EditText> editTexts,
					boolean allNonEmpty) {
				for (EditText editText : editTexts) {
					String value = editText.getText().toString();
					if (editText == mResetUserNameEditText
							&& !CapsaValidateUtils.validateUsernameLength(value)) {
						mResetUserNameNextImageButton.setEnabled(false);
						return;
					} 
				}
				mResetUserNameNextImageButton.setEnabled(true);
			}

			@Override
			public void onEditTextInput(List<EditText> editTexts) {
			}

		}, mResetUserNameEditText);
		mResetUserNameEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER
						&& mResetUserNameNextImageButton.isEnabled()) {
				}
				return false;
			}
		});
	}

	/**
	 * Destroys.
	 */
	
	@Override
	public void destroy() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_reset_username_next_button:
			checkUserName();
			break;
		default:
			break;
		}

	}

	@Override
	public int getId() {
		return R.layout.layout_login_reset_username;
	}

	/**
	 * The format check in isUserName is stricter than the length check that enabled the button, so
	 * a name can pass one and fail the other; a failure shows a toast and sends no request.
	 */
	private void checkUserName() {
		final String userName = mResetUserNameEditText.getText().toString();
		if (!CapsaValidateUtils.isUserName(userName)) {
			getActivity().showToast(R.string.error_message_error_username);
			return;
		}
		TspService tspService = TspService.getInstance(getActivity());
		tspService.getUserInfoByLoginName(userName, new TspCallback() {

			@Override
			public void onTspSuccess(TspItem object) {
				TspUserInfoItem item = (TspUserInfoItem) object;
				
				((CapsaResetPasswordActivity)getActivity()).getTspUserInfoItem().setUsername(userName);
				String mobileNumber = item.getMobileNumber();
				// Only a number that passes this check lets the flow continue, because the next
				// step sends the verification code to it.
				if (CapsaValidateUtils.isChinaMobileNumber(mobileNumber)) {
					
					((CapsaResetPasswordActivity)getActivity()).getTspUserInfoItem().setMobileNumber(mobileNumber);
					String userId = item.getId();
					((CapsaResetPasswordActivity)getActivity()).getTspUserInfoItem().setId(userId);
					
					// The mobile number and id must be stored before moving on, because
					// CapsaResetPasswordView reads them from the activity's TspUserInfoItem.
					getActivity().showNext();
				} else {
					CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(getActivity(), mResetParentLayout,
							getActivity().getString(R.string.tsp_get_contact_fail));
				}
			}
			
			@Override
			public void onTspFail(int error, String message) {
				// Lookup failures show the server message in the top banner, and the user stays on
				// this step.
				CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(getActivity(), mResetParentLayout, message);
			}
		});
	}
}
