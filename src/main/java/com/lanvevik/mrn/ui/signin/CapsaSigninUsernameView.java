/*
 * Runs the username step of the sign-in stack. A text watcher strips any just-typed input
 * containing Chinese characters and shows an error. Otherwise it enables Next only when
 * validateUsernameLength accepts the text. On Next, checkUserName first checks the name locally
 * with isUserName and then asks TspService.validateAddLoginName. Only on server success does it
 * store the login name in the activity's user info item and advance with showNext; any failure
 * shows its message over the parent layout.
 */
package com.lanvevik.mrn.ui.signin;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.ui.common.CapsaAnimationHelper;
import com.lanvevik.mrn.ui.common.CapsaClearEditText;
import com.lanvevik.mrn.ui.common.CapsaStackActivity;
import com.lanvevik.mrn.ui.common.CapsaStackView;
import com.lanvevik.mrn.util.CapsaValidateUtils;

/**
 * 登录-设置用户名
 *
 */
public class CapsaSigninUsernameView extends CapsaStackView implements View.OnClickListener {

    private TextView mActionBarTextView;
    private Button mSignUsernameNextImageButton;
    private CapsaClearEditText mSignUsernameEditText;
    private RelativeLayout mParentLayout;

    public CapsaSigninUsernameView(CapsaStackActivity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        // This is the stack title, and the same string initTitlebar puts in the action bar.
        return getActivity().getString(R.string.signin_title);
    }

    /**
     * 初始化头部
     */
    public void initTitlebar() {

        // The back click and title text are set only when the current layout contains the action
        // bar back layout.
        RelativeLayout titlelayout = (RelativeLayout) getActivity().findViewById(R.id.actionbar_back_layout);
        if (titlelayout != null) {
            titlelayout.setOnClickListener(this);
            mActionBarTextView = (TextView) getActivity().findViewById(R.id.actionbar_actionbar_title);
            mActionBarTextView.setText(R.string.signin_title);
        }
    }

    @Override
    public void init() {
        initTitlebar();
        mSignUsernameNextImageButton = (Button) getActivity().findViewById(R.id.signin_username_next_button);
        mSignUsernameEditText = (CapsaClearEditText) getActivity().findViewById(R.id.signin_username_edittext);
        mSignUsernameNextImageButton.setOnClickListener(this);

        // The button stays disabled until the watcher sees a name of valid length.
        mSignUsernameNextImageButton.setEnabled(false);
        mSignUsernameNextImageButton.setTextColor(getActivity().getResources().getColor(R.color.white));

        mSignUsernameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String userName = charSequence.toString();
                // Any Chinese character triggers the error. This branch leaves the button state
                // untouched; the next callback re-evaluates it.
                if (CapsaValidateUtils.getFirstChineseIndex(userName) != -1) {
                    CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(getActivity(), mParentLayout, getActivity().getString(R.string.error_message_error_username));
                    // 删除刚输入的字符
                    if (userName.length() > start) {
                        // This removes the count characters inserted at start. For example, "ab中c"
                        // with start=2 and count=1 becomes "ab" + "c" = "abc", with the cursor at
                        // 2. Calling setText runs this callback again with the new text.
                        userName = userName.substring(0, start) + userName.substring(start + count);
                        mSignUsernameEditText.setText(userName);
                        mSignUsernameEditText.setSelection(start);
                    }
                } else if (!CapsaValidateUtils.validateUsernameLength(userName)) {
                    // A length failure disables Next, so the button follows only the latest text.
                    mSignUsernameNextImageButton.setEnabled(false);
                } else {
                    mSignUsernameNextImageButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mSignUsernameEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (mSignUsernameNextImageButton.isEnabled()) {
                    }
                }

                // Returning false lets the field handle Enter normally.
                return false;
            }
        });

        // This is the anchor for every error message in this view, including server failures.
        mParentLayout = (RelativeLayout) getActivity().findViewById(R.id.signin_username_parent_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_layout:
                getActivity().onActionBarBackPressed();
                break;
            case R.id.signin_username_next_button:
                checkUserName();
                break;
            default:
                break;
        }
    }

    @Override
    public int getId() {
        return R.layout.layout_signin_username;
    }

    @Override
    public void destroy() {

    }

    private void checkUserName() {
        // The name is final so the callback can store exactly the text that was checked, even if
        // the field changes meanwhile.
        final String userName = mSignUsernameEditText.getText().toString();

        // 检测用户名
        if (!CapsaValidateUtils.isUserName(userName)) {
            CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(getActivity(), mParentLayout, getActivity().getString(R.string.error_message_error_username));
        } else {
            TspService tspService = TspService.getInstance(getActivity());
            // The server call happens only after the local isUserName check passes.
            tspService.validateAddLoginName(userName, new TspCallback() {
                @Override
                public void onTspSuccess(TspItem tspItem) {
                    ((CapsaSigninActivity) getActivity()).getTspUserInfoItem().setLoginName(userName);
                    // The login name is set before showNext, so it is available to the following
                    // steps.
                    getActivity().showNext();
                }

                @Override
                public void onTspFail(int errorCode, String errorMessage) {
                    CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(getActivity(), mParentLayout, errorMessage);

                }
            });


        }
    }
}
