/*
 * A success step for the stack that only supplies the layout_signin_success resource; init and
 * destroy do nothing, so that layout gets no listeners or text from here.
 */
package com.lanvevik.mrn.ui.signin;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaStackActivity;
import com.lanvevik.mrn.ui.common.CapsaStackView;

/**
 * 注册-结束View
 *
 */
public class CapsaSigninSuccessView extends CapsaStackView {

    public CapsaSigninSuccessView(CapsaStackActivity activity) {
        super(activity);
    }

    @Override
    public void init() {
    }

    @Override
    public int getId() {
        return R.layout.layout_signin_success;
    }

    @Override
    public void destroy() {
    }
}
