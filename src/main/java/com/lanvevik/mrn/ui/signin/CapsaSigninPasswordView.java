/*
 * Runs the password step of the sign-in stack. The user types the password twice, and the Next
 * button is enabled only while CapsaValidateUtils.validateTwoPasswordLength accepts both texts. On
 * Next, checkPassword requires the two entries to match. On a match it writes the password into
 * the activity's shared user info item and advances with showNext; otherwise it shows an error
 * over the parent layout. The activity must be a CapsaSigninActivity, because the code casts to
 * it.
 */
package com.lanvevik.mrn.ui.signin;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * 登录-设置密码-密码View
 *
 */
public class CapsaSigninPasswordView extends CapsaStackView implements View.OnClickListener {
    private TextView mActionBarTextView;
    private Button mSigninPasswordNextImageButton;
    private CapsaClearEditText mSigninPasswordEditText;
    private CapsaClearEditText mSigninPasswordEditText2;
    private RelativeLayout mParentLayout;

    public CapsaSigninPasswordView(CapsaStackActivity activity) {
        super(activity);
    }

    /**
     * 初始化头部
     */
    public void initTitlebar() {

        // The lookup runs over the whole activity, and the null guard means the back listener and
        // title text are set only when the current layout contains the action bar back layout.
        RelativeLayout titlelayout = (RelativeLayout) getActivity().findViewById(R.id.actionbar_back_layout);
        if (titlelayout != null) {
            titlelayout.setOnClickListener(this);
            mActionBarTextView = (TextView) getActivity().findViewById(R.id.actionbar_actionbar_title);
            mActionBarTextView.setText(R.string.signin_title);

        }
    }

    /**
     * 创建onCreated
     */
    @Override
    public void init() {
        // The returned toolbar is discarded; the call runs before setActionBarTitle.
        getActivity().getActionBarToolbar();
        getActivity().setActionBarTitle(R.string.signin_title);
        initTitlebar();
        // Views are found through the activity, so the layout from getId must already be inflated
        // when init runs.
        mSigninPasswordNextImageButton = (Button) getActivity().findViewById(R.id.signin_setpwd_next_button);
        mSigninPasswordEditText = (CapsaClearEditText) getActivity().findViewById(R.id.signin_setpwd_pwd_edittext);
        mSigninPasswordEditText2 = (CapsaClearEditText) getActivity().findViewById(R.id.signin_setpwd_pwd_edittext2);
        mSigninPasswordNextImageButton.setOnClickListener(this);
        // Both password fields get the same key listener as the username field, which limits the
        // keys they accept.
        mSigninPasswordEditText.setKeyListener(CapsaValidateUtils.getUserNameKeyListener());
        mSigninPasswordEditText2.setKeyListener(CapsaValidateUtils.getUserNameKeyListener());

        // The button starts disabled and only the watcher below enables it.
        mSigninPasswordNextImageButton.setEnabled(false);
        mSigninPasswordNextImageButton.setTextColor(getActivity().getResources().getColor(R.color.white));
        new CapsaEditTextListener(
                new CapsaEditTextListener.CapsaWatcher() {
                    @Override
                    public void onEditTextInput(List<EditText> list) {
                    }

                    @Override
                    public void onTextChanged(List<EditText> list, boolean mIsAllInput) {
                        // Both fields are read again whatever field changed, so the button state
                        // always reflects the pair, not just the edited field.
                        String userpwd = mSigninPasswordEditText.getText().toString();
                        String userpwd2 = mSigninPasswordEditText2.getText().toString();
                        if (!CapsaValidateUtils.validateTwoPasswordLength(userpwd, userpwd2)) {
                            mSigninPasswordNextImageButton.setEnabled(false);
                        } else {
                            mSigninPasswordNextImageButton.setEnabled(true);

                        }
                    }
                }, mSigninPasswordEditText, mSigninPasswordEditText2);


        mSigninPasswordEditText2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (mSigninPasswordNextImageButton.isEnabled()) {
                    }
                }

                // Returning false leaves the key event unconsumed, so the field's default Enter
                // handling still runs.
                return false;
            }
        });

        // This is the anchor for error messages in checkPassword; it is assigned last in init.
        mParentLayout = (RelativeLayout) getActivity().findViewById(R.id.signin_setpwd_parent_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_layout:
                getActivity().onActionBarBackPressed();
                break;
            case R.id.signin_setpwd_next_button:
                checkPassword();
                break;
            default:
                break;
        }
    }

    @Override
    public int getId() {
        // This is the layout resource this stack view shows, not a view id.
        return R.layout.layout_signin_setpwd;
    }

    @Override
    public void destroy() {
    }

    /**
     * Equality is checked only here. The length check above only gates the button, so two
     * valid-length but different passwords reach this method and get the error.
     */
    private void checkPassword() {
        String userpwd = mSigninPasswordEditText.getText().toString();
        String userpwd2 = mSigninPasswordEditText2.getText().toString();
        if (!CapsaValidateUtils.isSamePasswords(userpwd, userpwd2)) {
            CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(getActivity(),
                    mParentLayout, getActivity().getString(R.string.error_message_same_password_length));
        } else {
            ((CapsaSigninActivity) getActivity()).getTspUserInfoItem().setPassword(userpwd);
            // The password is stored on the activity's item before showNext, so later steps can
            // read it.
            getActivity().showNext();
        }
    }
}
