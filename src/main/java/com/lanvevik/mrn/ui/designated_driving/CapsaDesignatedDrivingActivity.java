/*
 * Serves as the designated-driving menu. One row opens online booking, another opens the booking
 * records, and a text calls the customer service number. Opening booking depends on a per-user
 * agreement flag kept in preferences. The first time, a dialog shows the agreement, and its
 * confirm callback stores the flag and then opens booking.
 */
package com.lanvevik.mrn.ui.designated_driving;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaUtils;

public class CapsaDesignatedDrivingActivity extends CapsaActivity
        implements CapsaDesignatedBookingDialog.OnDialogClickListener {

    private final String CUSTOM_SERVICE_TEL = "4000000000";
    /**
     * Appended to the user id to form the preference key, so each signed-in user has to agree
     * once.
     */
    private final String READ_PROTOCOL_KEY = "guestbook_read_protocol_key";

    private RelativeLayout mOnlineBookingLayout;
    private TextView mOnlineBookTextView;
    private RelativeLayout mBookingRecordLayout;
    private TextView mBookingRecordTextView;
    private TextView mConnectTextView;
    private CapsaDesignatedBookingDialog mBookingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designated);

        setActionBarTitle(R.string.designated_title);
        CommonApplication.getInstance().getCapsaCountly().recordBookDriving();
        init();
    }

    private void init() {
        mOnlineBookingLayout = (RelativeLayout) findViewById(R.id.designated_online_booking_layout);
        // Both rows reuse the same item layout, so the text view is looked up inside each row in
        // order to label the rows separately.
        mOnlineBookTextView = (TextView) mOnlineBookingLayout.findViewById(R.id.desinated_item_next_text);
        mBookingRecordLayout = (RelativeLayout) findViewById(R.id.designated_booking_record_layout);
        mBookingRecordTextView = (TextView) mBookingRecordLayout.findViewById(R.id.desinated_item_next_text);
        mConnectTextView = (TextView) findViewById(R.id.designated_connect_title);

        mOnlineBookTextView.setText(R.string.designated_online_booking_title);
        mBookingRecordTextView.setText(R.string.designated_booking_record_title);

        mOnlineBookingLayout.setOnClickListener(this);
        mBookingRecordLayout.setOnClickListener(this);
        mConnectTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs before this screen's own ids are handled. Ids not listed in the
        // switch fall through with no further effect.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.designated_connect_title:
                call();
                break;
            case R.id.designated_online_booking_layout:
                jumpToBookingActivity();
                break;
            case R.id.designated_booking_record_layout:
                CapsaUtils.startDesignatedRecordActivity(this);
                break;
        }
    }

    private void jumpToBookingActivity() {
        TspUserInfoItem userInfoItem = CommonApplication.getInstance().getTspUserInfoItem();
        // A missing preference comes back as null, so both null and false lead to the agreement
        // dialog.
        Boolean readProtocol = CapsaUtils.getPreference(this, userInfoItem.getId() + READ_PROTOCOL_KEY, Boolean.class);
        if (readProtocol != null && readProtocol) {
            CapsaUtils.startDesignatedBookingActivity(this);
        } else {
            try {
                // Any dialog still showing is closed before a new one is built, so repeated taps
                // leave a single dialog on screen. Any exception while building or showing it is
                // ignored.
                if (mBookingDialog != null && mBookingDialog.isShowing()) {
                    mBookingDialog.dismiss();
                }
                String title = getString(R.string.designated_protocol_title);
                String content = getString(R.string.designated_protocol_content);
                String confrimText = getString(R.string.agree);
                mBookingDialog = new CapsaDesignatedBookingDialog(this, title, content, confrimText, this);
                mBookingDialog.show();
            } catch (Exception e) {
                // nothing
            }
        }
    }

    private void call() {
        CapsaUtils.call(this, CUSTOM_SERVICE_TEL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed when the activity is destroyed so it does not outlive its
        // window. Exceptions are ignored.
        try {
            if (mBookingDialog != null && mBookingDialog.isShowing()) {
                mBookingDialog.dismiss();
            }
        } catch (Exception e) {
            // nothing
        }
    }

    @Override
    public void onConfirmButtonClicked() {
        TspUserInfoItem userInfoItem = CommonApplication.getInstance().getTspUserInfoItem();
        CapsaUtils.savePreference(this, userInfoItem.getId() + READ_PROTOCOL_KEY, true);
        CapsaUtils.startDesignatedBookingActivity(this);
    }
}
