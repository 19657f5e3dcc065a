/*
 * Booking flow of three stack pages in fixed order: booking, search, then result. It keeps typed
 * references to each page. It stops the booking page's location on pause and destroys that page
 * itself on destroy. On the first page, back leaves only when the booking page's canBack allows
 * it.
 */
package com.lanvevik.mrn.ui.designated_driving;

import android.os.Bundle;

import com.lanvevik.mrn.ui.common.CapsaStackActivity;
import com.lanvevik.mrn.ui.common.CapsaStackView;

public class CapsaDesignatedBookingActivity extends CapsaStackActivity {

    protected CapsaDesignatedBookingView mBookingView;
    protected CapsaDesignatedSearchView mSearchView;
    protected CapsaDesignatedResultView mSearchResultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public CapsaStackView[] getStackViews() {
        // Called once from the base onCreate, so these fields are null before that.
        mBookingView = new CapsaDesignatedBookingView(this);
        mSearchView = new CapsaDesignatedSearchView(this, null);
        mSearchResultView = new CapsaDesignatedResultView(this, null, null);
        return new CapsaStackView[] { mBookingView, mSearchView, mSearchResultView };
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mBookingView != null) {
            mBookingView.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // The booking view is the first view, so showBefore never destroys it.
        if(mBookingView != null) {
            mBookingView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if(isFirstView()) {
            // When canBack returns false, the back press is swallowed.
            if(mBookingView.canBack()) {
                super.onBackPressed();
            }
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActionBarBackPressed() {
        // Sends the action bar back through onBackPressed so the canBack check applies, whereas
        // the base version calls showBefore directly.
        onBackPressed();
    }
}
