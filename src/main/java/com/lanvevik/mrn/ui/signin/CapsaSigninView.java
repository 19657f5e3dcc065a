/*
 * Runs the mobile number and SMS code step of registration. Send is enabled while the mobile
 * length is valid and no countdown is running. Sending first checks the number locally, then calls
 * TspService.sendIdentifyingCode. On success it starts a 60-second countdown that shows the
 * remaining seconds on the button and then re-enables it. The isSendIdentifyingCode flag is shared
 * between the text watcher and the timer callbacks. Next checks the mobile number, validates the
 * code on the server, then advances and stores the number in the activity's user info item.
 * destroy cancels any running timer.
 */
package com.lanvevik.mrn.ui.signin;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.ui.common.CapsaAnimationHelper;
import com.lanvevik.mrn.ui.common.CapsaClearEditText;
import com.lanvevik.mrn.ui.common.CapsaEditTextListener;
import com.lanvevik.mrn.ui.common.CapsaStackActivity;
import com.lanvevik.mrn.ui.common.CapsaStackView;
import com.lanvevik.mrn.util.CapsaCountDownTimer;
import com.lanvevik.mrn.util.CapsaValidateUtils;

import java.util.List;

/**
 * 注册输入手机号及验证码View
 *
 */
public class CapsaSigninView extends CapsaStackView implements View.OnClickListener {

    private Button mSigninIdentifyingCodeSendButton;
    private Button mSigninNextImageButton;
    private CapsaClearEditText mSigninMobileEdittext;
    private CapsaClearEditText mSigninIdentifyingCodeEditText;
    private RelativeLayout mParentLayout;
    /**
     * At most one timer is kept. It is replaced in updateSendButtonText and cancelled in destroy.
     */
    private CapsaCountDownTimer mCountDownTimer;
    /**
     * This is true from a successful send until the countdown ends, and keeps Send disabled
     * meanwhile.
     */
    private boolean isSendIdentifyingCode = false;

    public CapsaSigninView(CapsaStackActivity activity) {
        super(activity);
    }

    /**
     * 创建onCreated
     */
    @Override
    public void init() {
        getActivity().getActionBarToolbar();
        getActivity().setActionBarTitle(R.string.signin_title);

        mSigninMobileEdittext = (CapsaClearEditText) getActivity().findViewById(R.id.signin_mobile_edittext);
        mSigninIdentifyingCodeSendButton = (Button) getActivity().findViewById(R.id.signin_send_identifying_code_button);
        mSigninIdentifyingCodeSendButton.setTextColor(getActivity().getResources().getColor(R.color.white));
        // Send starts disabled until the watcher accepts the mobile length.
        mSigninIdentifyingCodeSendButton.setEnabled(false);
        mSigninIdentifyingCodeSendButton.setOnClickListener(this);

        mSigninIdentifyingCodeEditText = (CapsaClearEditText) getActivity().findViewById(R.id.signin_identifying_code_edittext);

        mSigninNextImageButton = (Button) getActivity().findViewById(R.id.sign_next_button);
        mSigninNextImageButton.setOnClickListener(this);
        mSigninNextImageButton.setTextColor(getActivity().getResources().getColor(R.color.white));
        mSigninNextImageButton.setEnabled(false);

        new CapsaEditTextListener(new CapsaEditTextListener.CapsaWatcher() {
            @Override
            public void onEditTextInput(List<EditText> list) {
                // Only the mobile field decides Send. If its length is valid, Send is enabled
                // unless a countdown is running; every other case falls through and disables it.
                for (EditText editText : list) {
                    if (editText == mSigninMobileEdittext) {
                        String textString = editText.getText().toString();
                        if (CapsaValidateUtils.validateMobileLength(textString)) {
                            // 倒计时中不可再次发送
                            mSigninIdentifyingCodeSendButton.setEnabled(!isSendIdentifyingCode);
                            return;
                        }
                    }
                }

                mSigninIdentifyingCodeSendButton.setEnabled(false);
            }

            @Override
            public void onTextChanged(List<EditText> list, boolean mIsAllInput) {
                // Each field must pass its own length check, and the first failure disables Next
                // and returns early.
                for (EditText editText : list) {

                    String textString = editText.getText().toString();
                    if (editText == mSigninMobileEdittext) {
                        if (!CapsaValidateUtils.validateMobileLength(textString)) {
                            mSigninNextImageButton.setEnabled(false);
                            return;
                        }
                    } else if (editText == mSigninIdentifyingCodeEditText) {
                        if (!CapsaValidateUtils.validateIdentifyingCodeLength(textString)) {
                            mSigninNextImageButton.setEnabled(false);
                            return;
                        }
                    }
                }

                // If every length passes but not all fields count as input, Next keeps its
                // previous state.
                if (mIsAllInput) {
                    mSigninNextImageButton.setEnabled(true);
                }
            }
        }, mSigninMobileEdittext, mSigninIdentifyingCodeEditText);
        mSigninIdentifyingCodeEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (mSigninNextImageButton.isEnabled()) {
                    }
                }

                // Returning false leaves Enter to the field's default handling.
                return false;
            }
        });

        // This is the anchor for the tip and error messages shown by this view.
        mParentLayout = (RelativeLayout) getActivity().findViewById(R.id.signin_parent_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signin_send_identifying_code_button:
                sendIdentifyingCode();
                break;
            case R.id.sign_next_button:
                doNext();
                break;
            default:
                break;
        }
    }

    @Override
    public int getId() {
        return R.layout.layout_signin;
    }

    /**
     * 发送短信验证码
     */
    private void sendIdentifyingCode() {
        // The number is final so the success path can capture it; it is checked again here because
        // the button only tracks length.
        final String mobile = mSigninMobileEdittext.getText().toString();
        if (checkMobileNumber(mobile)) {
            TspService tspService = TspService.getInstance(getActivity());
            tspService.sendIdentifyingCode(mobile, new TspCallback() {
                @Override
                public void onTspSuccess(TspItem tspItem) {
                    // The flag, the button and the tip are all changed in one runnable on the UI
                    // thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is set before the countdown starts, so the watcher cannot
                            // re-enable Send in between.
                            isSendIdentifyingCode = true;
                            updateSendButtonText();
                            CapsaAnimationHelper.getInstance().showTopInOutTipTextView(getActivity(), mParentLayout, getActivity().getString(R.string.signin_send_identifying_code_input_tip));
                        }
                    });
                }

                @Override
                public void onTspFail(int errorCode, String errorMessage) {
                    // On failure the flag is cleared, so a later edit of the mobile field can
                    // enable Send again.
                    isSendIdentifyingCode = false;
                    CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(getActivity(), mParentLayout, errorMessage);
                }
            });
        }
    }

    /**
     * 检测验证码
     *
     * @param mobile         手机号
     * @param identifyingCde 验证码
     */
    private void checkIdentifyingCode(final String mobile, String identifyingCde) {
        // The code is sent to the server as typed; locally only its length was checked, by the
        // watcher.
        TspService tspService = TspService.getInstance(getActivity());
        tspService.validateIdentifyingCode(mobile, identifyingCde, new TspCallback() {
            @Override
            public void onTspSuccess(TspItem tspItem) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The number is stored on the activity's item only after showNext returns.
                        getActivity().showNext();
                        ((CapsaSigninActivity) getActivity()).getTspUserInfoItem().setMobileNumber(mobile);
                    }
                });
            }

            @Override
            public void onTspFail(int errorCode, String errorMessage) {
                CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(getActivity(), mParentLayout, errorMessage);
            }
        });
    }

    /**
     * 检测手机号,下一步
     */
    private void doNext() {
        // Both texts are read at click time; the mobile number passes the local format check
        // before any server call.
        final String mobile = mSigninMobileEdittext.getText().toString();
        // 检测验证码
        String identifyingCode = mSigninIdentifyingCodeEditText.getText().toString();
        if (checkMobileNumber(mobile)) {
            checkIdentifyingCode(mobile, identifyingCode);
        }
    }

    /**
     * 检测手机号,下一步
     */
    private void doNext(int firstStep) {
        String mobile = mSigninMobileEdittext.getText().toString();
        if (checkMobileNumber(mobile)) {
            getActivity().showNext();
            ((CapsaSigninActivity) getActivity()).getTspUserInfoItem().setMobileNumber(mobile);
        }
    }

    /**
     * 更新发送按钮
     */
    private void updateSendButtonText() {
        // Send is disabled immediately, and any earlier timer is cancelled, so two countdowns
        // never update the button.
        mSigninIdentifyingCodeSendButton.setEnabled(false);
        cancelCountDownTimer();
        // The count is 60. Each tick formats the remaining second into the resend string on the UI
        // thread.
        mCountDownTimer = new CapsaCountDownTimer(60, new CapsaCountDownTimer.ICapsaCountDownTimerCallback() {
            @Override
            public void updateSecond(final int second) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String downtime = getActivity().getString(R.string.login_reset_password_resend_text, second);
                        mSigninIdentifyingCodeSendButton.setText(downtime);
                    }
                });
            }

            @Override
            public void onTimerEnd() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the flag lets the watcher enable Send again on later edits.
                        isSendIdentifyingCode = false;
                        // This only tests for non-empty text, not a valid length. For example,
                        // "123" re-enables Send here, but the next edit lets the watcher disable
                        // it.
                        if (!mSigninMobileEdittext.getText().toString().equals("")) {
                            mSigninIdentifyingCodeSendButton.setEnabled(true);
                        }
                        mSigninIdentifyingCodeSendButton.setText(R.string.signin_send_identifying_code);
                    }
                });
            }
        });
        mCountDownTimer.start();
    }

    /**
     * 取消CountDownTimer
     */
    private void cancelCountDownTimer() {
        // The null guard makes this safe to call twice; nulling the field lets
        // updateSendButtonText build a new timer.
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    public void destroy() {
        // Leaving the step cancels the countdown, so no further ticks update this view's button.
        cancelCountDownTimer();
    }

    /**
     * Shows the mobile error over the parent layout and returns false when isChinaMobileNumber
     * rejects the number; otherwise returns true with no message.
     */
    boolean checkMobileNumber(String mobileNumber) {
        boolean result = true;
        if (!CapsaValidateUtils.isChinaMobileNumber(mobileNumber)) {
            CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(getActivity(), mParentLayout, getActivity().getString(R.string.error_message_mobile_number_error));
            result = false;
        }
        return result;
    }
}
