/*
 * One page of a CapsaStackActivity. It holds the owning activity, its inflated view and an
 * optional title. The activity calls setView before init, and calls destroy before clearView when
 * the page is left.
 */
package com.lanvevik.mrn.ui.common;

import android.view.View;

public abstract class CapsaStackView {

    protected CapsaStackActivity mActivity;
    private View mContentView;

    private String mTitle;

    public CapsaStackView(CapsaStackActivity activity) {
        mActivity = activity;
    }

    public CapsaStackActivity getActivity() {
        return mActivity;
    }

    public void setView(View view) {
        mContentView = view;
    }

    public View getView() {
        return mContentView;
    }

    public void clearView() {
        // Needs a view to be set; calling it again after clearing fails on null.
        mContentView.destroyDrawingCache();
        mContentView = null;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public abstract void init();
    public abstract int getId();
    public abstract void destroy();
}
