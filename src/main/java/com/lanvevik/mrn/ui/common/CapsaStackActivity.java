/*
 * Shows a fixed array of CapsaStackView pages one at a time as the content view, like a stack.
 * onCreate gets the pages from getStackViews and shows the first. showNext inflates the next page,
 * sets its view, inits it and applies its title. showBefore destroys the current page, clears its
 * view and returns to the earlier page, inflating it again only if it has no view. Both the system
 * back key and the action bar back call showBefore, which finishes the activity from the first
 * page. mViewIndex is the shared position.
 */
package com.lanvevik.mrn.ui.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

public abstract class CapsaStackActivity extends CapsaActivity {

    private CapsaStackView[] mCapsaStackViews;

    /**
     * -1 means no page shown yet, so the first showNext moves to index 0.
     */
    private int mViewIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewIdList();
        showNext();
    }

    private void setViewIdList() {
        CapsaStackView[] views = getStackViews();
        // A null or empty page list finishes the activity.
        if (views == null || views.length == 0) {
            finish();
        }
        mCapsaStackViews = views;
    }

    public void showNext() {
        // On the last page showNext does nothing.
        if (mViewIndex < mCapsaStackViews.length - 1) {
            CapsaStackView capsaStackView = mCapsaStackViews[++mViewIndex];
            View view = inflateView(capsaStackView.getId());
            capsaStackView.setView(view);
            setContentView(view);
            capsaStackView.init();
            String str = capsaStackView.getTitle();
            if (!TextUtils.isEmpty(str)) {
                capsaStackView.getActivity().setActionBarTitle(str);
            }
        }
    }

    public void showBefore() {
        if (mViewIndex <= 0) {
            finish();
        } else {
            CapsaStackView lastStackView = mCapsaStackViews[mViewIndex];
            // The page's destroy runs while its view is still set; clearView then drops the view.
            lastStackView.destroy();
            lastStackView.clearView();
            CapsaStackView capsaStackView = mCapsaStackViews[--mViewIndex];
            View view = capsaStackView.getView();
            String str = capsaStackView.getTitle();
            if (!TextUtils.isEmpty(str)) {
                capsaStackView.getActivity().setActionBarTitle(str);
            }
            // A page with no view is inflated and init is called again before it is shown.
            if (view == null) {
                view = inflateView(capsaStackView.getId());
                capsaStackView.setView(view);
                capsaStackView.init();
            }
            setContentView(view);
        }
    }

    public void showFirst() {
        if (mViewIndex <= 0) {
            finish();
        }

        // Each pass pops one page and calls destroy on it, until index 0 is on screen.
        while (mViewIndex > 0) {
            showBefore();
        }
    }

    public boolean isFirstView() {
        return mViewIndex == 0;
    }

    public abstract CapsaStackView[] getStackViews();

    private View inflateView(int layoutId) {
        return LayoutInflater.from(this).inflate(layoutId, null);
    }

    @Override
    public void onActionBarBackPressed() {
        showBefore();
    }

    @Override
    public void onBackPressed() {
        showBefore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, getCurrentView returns null.
        mCapsaStackViews = null;
    }

    public CapsaStackView getCurrentView() {
        // Returns null before the first page is shown, after onDestroy, or if the index is out of
        // range.
        if (mCapsaStackViews != null && mCapsaStackViews.length > 0 && mViewIndex >= 0 && mViewIndex < mCapsaStackViews.length) {
            return mCapsaStackViews[mViewIndex];
        }
        return null;
    }
}
