/*
 * Drives the code-and-new-password step of a password reset for the account held in the hosting
 * CapsaResetPasswordActivity's TspUserInfoItem, which must already carry the mobile number and
 * user id. init shows the masked mobile number, requests a verification code at once, and keeps
 * the finish button enabled only while the code and both password fields pass their length checks.
 * Pressing finish runs three steps in order: changePassword checks the two passwords locally,
 * checkIdentifyingCode verifies the code with TspService, and doChangePassword submits the new
 * password. A countdown timer shared by the send path and destroy keeps the resend button disabled
 * until the countdown ends or a send fails.
 */
package com.lanvevik.mrn.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.ui.common.CapsaAnimationHelper;
import com.lanvevik.mrn.ui.common.CapsaClearEditText;
import com.lanvevik.mrn.ui.common.CapsaEditTextListener;
import com.lanvevik.mrn.ui.common.CapsaStackActivity;
import com.lanvevik.mrn.ui.common.CapsaStackView;
import com.lanvevik.mrn.util.CapsaCountDownTimer;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CapsaValidateUtils;

import java.util.List;

public class CapsaResetPasswordView extends CapsaStackView implements View.OnClickListener {

	private Button mResetPasswordResendButton;
	private CapsaClearEditText mResetIdentifyingCodeEditText;
	private Button mResetNewPasswordFinishImageButton;
	private CapsaClearEditText mResetNewPasswordEditText;
	private CapsaClearEditText mResetNewPasswordEditText2;

	private TextView mResetMobileTextView;
	private TextView mFindPasswordTextView;
	
	private TextView mActionBarTextView;
	private RelativeLayout mParentLayout;

	/**
	 * At most one countdown runs at a time, because updateSendButtonText cancels the previous one
	 * before creating another; destroy cancels the last one.
	 */
	private CapsaCountDownTimer mCountDownTimer;

	/**
	 * Constructor.
	 *
	 * @param activity
	 */

	public CapsaResetPasswordView(CapsaStackActivity activity) {
		super(activity);
	}

	/**
	 * Inits.
	 */

	@Override
	public void init() {
		getActivity().getActionBarToolbar();
		getActivity().setActionBarTitle(R.string.login_reset_password_title);
		
		RelativeLayout actionbarBack = (RelativeLayout) getActivity()
				.findViewById(R.id.actionbar_back_layout);
        // The back layout may be missing from the activity's layout, so its listener and the title
        // text view are set up only when it is found.
        if(null != actionbarBack){
        	actionbarBack.setOnClickListener(this);
        	
        	mActionBarTextView = (TextView) getActivity().findViewById(R.id.actionbar_actionbar_title);
        	mActionBarTextView.setText(R.string.login_reset_password_title);
        }
		
		mResetPasswordResendButton = (Button) getActivity().findViewById(
				R.id.login_reset_password_send_button);
		mResetPasswordResendButton.setTextColor(getActivity().getResources()
				.getColor(R.color.white));

		mResetIdentifyingCodeEditText = (CapsaClearEditText) getActivity()
				.findViewById(R.id.login_reset_password_identifying_code_edittext);

		mResetNewPasswordFinishImageButton = (Button) getActivity()
				.findViewById(R.id.login_reset_password_finish_button);
		mResetNewPasswordEditText = (CapsaClearEditText) getActivity()
				.findViewById(R.id.login_reset_password_edittext);
		mResetNewPasswordEditText2 = (CapsaClearEditText) getActivity()
				.findViewById(R.id.login_reset_password_edittext2);

		mFindPasswordTextView = (TextView) getActivity()
				.findViewById(R.id.login_reset_find_password_textview);
		mFindPasswordTextView.setOnClickListener(this);
		
		mResetMobileTextView = (TextView) getActivity()
				.findViewById(R.id.login_reset_password_mobile_text);

		mResetPasswordResendButton.setOnClickListener(this);
		mResetNewPasswordFinishImageButton.setOnClickListener(this);

		mResetNewPasswordFinishImageButton.setTextColor(getActivity()
				.getResources().getColor(R.color.white));

		mResetNewPasswordEditText.setKeyListener(CapsaValidateUtils
				.getPasswordKeyListener());
		mResetNewPasswordEditText2.setKeyListener(CapsaValidateUtils
				.getPasswordKeyListener());

		// Resend starts disabled while the first request is in flight; only a failed send or the
		// end of the countdown enables it again.
		mResetPasswordResendButton.setEnabled(false);

		// The code is requested as soon as the view opens, so the user never has to press send
		// first; mResetMobileTextView must already be looked up because sendIdentifyingCode writes
		// to it.
		sendIdentifyingCode();
		mResetNewPasswordFinishImageButton.setEnabled(false);

		// Re-evaluates the finish button on each change to any of the three fields: a code of
		// invalid length disables it and returns early, then a failed password-length check
		// disables it. Enabling happens only when all fields are non-empty; if the lengths pass
		// but a field is empty, the button keeps its previous state.
		new CapsaEditTextListener(new CapsaEditTextListener.CapsaWatcher() {
			@Override
			public void onTextChanged(List<EditText> editTexts,
					boolean allNonEmpty) {
				// Only the code field is checked in this loop; the two password fields pass
				// through and are checked together below.
				for (EditText editText : editTexts) {
					String value = editText.getText().toString();
					if (editText == mResetIdentifyingCodeEditText
							&& !CapsaValidateUtils
									.validateIdentifyingCodeLength(value)) {
						mResetNewPasswordFinishImageButton.setEnabled(false);
						return;
					}
				}

				String value1 = mResetNewPasswordEditText.getText().toString();
				String value2 = mResetNewPasswordEditText2.getText().toString();
				if (!CapsaValidateUtils.validateTwoPasswordLength(value1,
						value2)) {
					mResetNewPasswordFinishImageButton.setEnabled(false);
				} else if (allNonEmpty) {
					mResetNewPasswordFinishImageButton.setEnabled(true);
				}

			}

			@Override
			public void onEditTextInput(List<EditText> editTexts) {
			}

		}, mResetIdentifyingCodeEditText, mResetNewPasswordEditText,
				mResetNewPasswordEditText2);
		mResetNewPasswordEditText2.setOnKeyListener(new View.OnKeyListener() {
			@Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER
						&& mResetNewPasswordFinishImageButton.isEnabled()) {
				}
				return false;
			}
		});
		
		mParentLayout = (RelativeLayout) getActivity().findViewById(R.id.login_reset_parent_view);
	}

	/**
	 * Destroys.
	 */

	@Override
	public void destroy() {
		// Stops the countdown so its callbacks no longer update the resend button after the view
		// is gone.
		cancelCountDownTimer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back_layout:
			getActivity().onActionBarBackPressed();
			break;
		case R.id.login_reset_password_send_button:
			sendIdentifyingCode();
			break;
		case R.id.login_reset_password_finish_button:
			changePassword();
			break;
		case R.id.login_reset_find_password_textview:
			findPasswordByTel();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the dialer with the number already filled in instead of placing the call; the intent
	 * is started in a new task.
	 */
	public void findPasswordByTel() {	
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400 000 0000"));  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(intent);
	}
	
	/**
	 * Returns a layout resource id as this view's identifier, not the id of a widget.
	 */
	@Override
	public int getId() {
		return R.layout.layout_login_reset_password;
	}

	/**
	 * Takes the mobile number from the activity's shared TspUserInfoItem, shows it masked, and
	 * asks TspService to send a code to it. On success the countdown starts; on failure the server
	 * message is shown and resend is enabled again so the user can retry.
	 */
	private void sendIdentifyingCode() {
		String mobile = ((CapsaResetPasswordActivity) getActivity())
				.getTspUserInfoItem().getMobileNumber();

		mResetMobileTextView.setText(CapsaUtils.getHideMobileNumber(mobile));

		TspService tspService = TspService.getInstance(getActivity());
		tspService.sendIdentifyingCode(mobile, new TspCallback() {

			@Override
			public void onTspSuccess(TspItem object) {
				// The result is posted to the UI thread because the work that follows changes the
				// button.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						updateSendButtonText();
					}

				});

			}

			@Override
			public void onTspFail(int error, String message) {
				getActivity().showToast(message);
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mResetPasswordResendButton.setEnabled(true);
					}

				});
			}
		});
	}

	/**
	 * Asks TspService to verify the entered code for the same mobile number. The new password is
	 * sent only on success; on failure the server message appears in the top banner and nothing is
	 * submitted.
	 */
	private void checkIdentifyingCode() {
		String mobile = ((CapsaResetPasswordActivity) getActivity())
				.getTspUserInfoItem().getMobileNumber();

		String code = mResetIdentifyingCodeEditText.getText().toString();
		TspService tspService = TspService.getInstance(getActivity());
		tspService.validateIdentifyingCode(mobile, code, new TspCallback() {

			@Override
			public void onTspSuccess(TspItem object) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						doChangePassword();
					}

				});
			}

			@Override
			public void onTspFail(int error, String message) {
				CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(
						getActivity(), mParentLayout, message);
			}
		});

	}

	/**
	 * Submits the new password for the user id stored by the username step. Only the first field
	 * is read, since changePassword has already confirmed the two fields match. On success the
	 * change is recorded for analytics, a toast confirms it, and the activity finishes, which ends
	 * the whole reset flow.
	 */
	private void doChangePassword() {
		String userid = ((CapsaResetPasswordActivity) getActivity())
				.getTspUserInfoItem().getId();

		String password = mResetNewPasswordEditText.getText().toString();
		TspService tspService = TspService.getInstance(getActivity());
		tspService.changePassword(userid, password, new TspCallback() {

			@Override
			public void onTspSuccess(TspItem object) {
				CommonApplication.getInstance().getCapsaCountly().recordChangePassword();
				getActivity().showToast(
						R.string.message_login_reset_password_ok);
				getActivity().finish();
			}

			@Override
			public void onTspFail(int error, String message) {
				getActivity().showToast(message);
			}
		});
	}

	/**
	 * Runs the local checks in order, length first and then equality, and each failure shows its
	 * own banner message before any network call. For example, "abc123" and "abc124" of valid
	 * length pass the length check but fail the equality check.
	 */
	private void changePassword() {

		String value1 = mResetNewPasswordEditText.getText().toString();
		String value2 = mResetNewPasswordEditText2.getText().toString();
		if (!CapsaValidateUtils.validateTwoPasswordLength(value1, value2)) {
			CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(
					getActivity(), mParentLayout,
					getActivity().getString(R.string.error_message_password_length));
		} else if (!CapsaValidateUtils.isSamePasswords(value1, value2)) {
			CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(
					getActivity(), mParentLayout,
					getActivity().getString(R.string.error_message_same_password_length));
		} else {
			checkIdentifyingCode();
		}

	}

	/**
	 * Setting the field to null makes a second call do nothing, so destroy and
	 * updateSendButtonText can both call this safely.
	 */
	private void cancelCountDownTimer() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
	}

	/**
	 * Disables resend and replaces any running countdown with a new one created with 60. Each tick
	 * sets the button text from the resend format string with the remaining value. When the
	 * countdown ends, resend is enabled again and its label goes back to the send text.
	 */
	private void updateSendButtonText() {
		mResetPasswordResendButton.setEnabled(false);
		cancelCountDownTimer();
		mCountDownTimer = new CapsaCountDownTimer(60,
				new CapsaCountDownTimer.ICapsaCountDownTimerCallback() {

					@Override
					public void updateSecond(final int second) {
						// Each timer callback is posted to the UI thread before it touches the
						// button.
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								CharSequence text = getActivity().getString(
										R.string.login_reset_password_resend_text,
										second);
								mResetPasswordResendButton.setText(text);
							}

						});

					}

					@Override
					public void onTimerEnd() {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mResetPasswordResendButton.setEnabled(true);
								mResetPasswordResendButton
										.setText(R.string.signin_send_identifying_code);
							}

						});
					}
				});
		mCountDownTimer.start();
	}
}
