/*
 * Shows the registration-success screen with fixed title and subtitle strings and a visible login
 * button. Clicking that button finishes the activity. The activity itself is the click listener,
 * and clicks go to the base class first.
 */
package com.lanvevik.mrn.ui.signin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaActivity;

/**
 * 登录-注册成功
 *
 */
public class CapsaSigninSuccessActivity extends CapsaActivity {
    private TextView mTitle;
    private TextView mSubTitle;
    private Button mLoginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_signin_success);
        initView();
        showContent();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.signin_success_title);
        mSubTitle = (TextView) findViewById(R.id.singn_success_subtitle);
        mLoginButton = (Button) findViewById(R.id.signin_success_login_now_button);
        // The activity acts as the listener, so taps arrive in onClick below.
        mLoginButton.setOnClickListener(this);
        mLoginButton.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        mTitle.setText(R.string.signin_success_title_isnot_t_title);
        mSubTitle.setText(R.string.signin_success_isnot_t_subtitle);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the login button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.signin_success_login_now_button:
                // Finishing returns to whatever activity is below on the back stack.
                finish();
                break;
            default:
                break;
        }
    }
}
