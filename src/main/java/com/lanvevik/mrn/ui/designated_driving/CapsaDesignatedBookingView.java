/*
 * Drives the online booking form for a designated driver. init binds the title bar and form
 * widgets, fills the phone label from the signed-in user, and starts a location request guarded by
 * an eight-second timer. The first non-null fix fills mMyItem and the address label and stops
 * updates. If no fix arrives in time, the form is hidden. The phone row switches between a
 * read-only label and an edit panel, using the EditText's enabled flag as the mode. Submitting
 * validates the phone and address, asks for confirmation, posts an order and, on success, opens
 * the order detail screen and finishes.
 */
package com.lanvevik.mrn.ui.designated_driving;

import android.app.AlertDialog;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspOrderInfoItem;
import com.lanvevik.mrn.tsp.data.TspOrderItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.ui.common.CapsaComfrimPopupWindow;
import com.lanvevik.mrn.ui.common.CapsaStackActivity;
import com.lanvevik.mrn.ui.common.CapsaStackView;
import com.lanvevik.mrn.ui.navigation.CapsaPoiItem;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CapsaValidateUtils;
import com.lanvevik.mrn.util.CommonUtil;

import org.apache.http.message.BasicHeader;

public class
CapsaDesignatedBookingView extends CapsaStackView
        implements View.OnClickListener, AMapLocationListener {
    /**
     * Time allowed for the first fix: 8 * 1000 = 8000 ms, after which the delayed check in
     * findMyLocation decides whether location failed.
     */
    private final long LOCATION_TIME = 8 * 1000L;

    private AlertDialog mAlertDialog;
    private RelativeLayout mMainLayout;
    private EditText       mMobileEditText;
    private TextView       mMobileTextView;
    private ImageView      mMobileEditImageView;
    private TextView       mAddressTextView;
    private ImageView      mAddressEditImageView;
    private Button         mSubmitButton;
    private TextView       mPriceTextView;
    private RelativeLayout mMobileEditLayout;
    private Button         mMobileFinishButton;
    private CapsaComfrimPopupWindow mComfrimPopupWindow;

    private LocationManagerProxy aMapLocManager = null;
    /**
     * Set only in onLocationChanged, and never cleared. Once a fix has arrived, the timeout
     * runnable finds it non-null and does nothing.
     */
    private AMapLocation aMapLocation;// 用于判断定位超时
    private TextView  mActionBarTextView;
    /**
     * Current position, address and city. It is replaced by each fix, and editAddress,
     * jumpToPriceActivity and submit all read its city or coordinates.
     */
    CapsaPoiItem      mMyItem = new CapsaPoiItem();
    /**
     * Built without an explicit looper, so it posts to the thread that constructed this view.
     * destroy removes everything still pending on it.
     */
    private Handler mHandler = new Handler();

    public CapsaDesignatedBookingView(CapsaStackActivity activity) {
        super(activity);
    }

    /**
     * The back click and the title are bound only when the action bar layout exists in the current
     * activity. Otherwise both are left untouched.
     */
    public void initTitlebar() {
        RelativeLayout mActionBarBackLayout = (RelativeLayout) getActivity().findViewById(R.id.actionbar_back_layout);
        if (null != mActionBarBackLayout) {
            mActionBarBackLayout.setOnClickListener(this);
            mActionBarTextView = (TextView) getActivity().findViewById(R.id.actionbar_actionbar_title);
            mActionBarTextView.setText(R.string.designated_online_booking_title);
        }
    }

    /**
     * The order matters here. Widgets are looked up and listeners attached before the location
     * request starts, because the fix callback and the timeout both write to mAddressTextView and
     * mMainLayout.
     */
    @Override
    public void init() {
        initTitlebar();
        mMobileEditText = (EditText) getActivity().findViewById(R.id.designate_booking_mobile_edittext);
        mMobileTextView = (TextView) getActivity().findViewById(R.id.designate_booking_mobile_text);
        mMobileEditImageView = (ImageView) getActivity().findViewById(R.id.designate_booking_mobile_edit_image);
        mAddressTextView = (TextView) getActivity().findViewById(R.id.designate_booking_address_text);
        mAddressEditImageView = (ImageView) getActivity().findViewById(R.id.designate_booking_address_edit_image);
        mSubmitButton = (Button) getActivity().findViewById(R.id.designate_booking_submit_imagebutton);
        mPriceTextView = (TextView) getActivity().findViewById(R.id.designate_booking_price_text);
        mMobileEditLayout = (RelativeLayout) getActivity().findViewById(R.id.designate_booking_edit_layout);
        mMobileFinishButton = (Button) getActivity().findViewById(R.id.designate_booking_mobile_button);
        mMainLayout = (RelativeLayout) getActivity().findViewById(R.id.designate_booking_main_layout);

        mMobileEditImageView.setOnClickListener(this);
        mAddressEditImageView.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        mPriceTextView.setOnClickListener(this);
        mMobileFinishButton.setOnClickListener(this);

        // This requires that the application already holds a user info item. Only the label is
        // filled here; the edit field copies the label's text each time edit mode opens.
        TspUserInfoItem userInfoItem = CommonApplication.getInstance().getTspUserInfoItem();
        mMobileTextView.setText(userInfoItem.getMobileNumber());
        // Enter in the edit field leaves edit mode just as the finish button does. Returning false
        // lets the key event continue to the field's default handling.
        mMobileEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        setMobileEdittextState();
                    }
                }
                return false;
            }
        });

        findMyLocation();
    }

    private void findMyLocation() {
        // 判断网络是否链接,如果没有链接则提示并隐藏主界面
        if (!CommonUtil.isNetworkAvailable(getActivity())) {
            getActivity().showToast(R.string.netLinkErrorText);
            mMainLayout.setVisibility(View.GONE);
            // Without a network, no location request is made and no timeout is scheduled, so the
            // form stays hidden.
            return;
        }

        // This dialog is closed only by stopLocation, which both the first fix and the timeout
        // path call.
        TspUtils.showProgressDialog(getActivity(), "", false);
        Log.d("WW", "findMyLocation start");

        aMapLocManager = LocationManagerProxy.getInstance(getActivity());
        // Updates keep coming until stopLocation removes this listener. onLocationChanged calls it
        // after the first non-null fix.
        aMapLocManager.requestLocationData("lbs", 2000, 10, this);

        // Timeout check. If no fix was stored after LOCATION_TIME, the request is torn down and
        // the form hidden, so no order can be built without coordinates.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (aMapLocation == null) {
                    Log.d("WW", "findMyLocation timeout");
                    stopLocation();// 销毁掉定位
                    getActivity().showToast(R.string.designated_find_location_fail);
                    mMainLayout.setVisibility(View.GONE);
                }
            }
        }, LOCATION_TIME);
    }

    /**
     * This tolerates repeated calls. A null manager is skipped, and the field is nulled so a later
     * call only closes the progress dialog again.
     */
    void stopLocation() {
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(this);
            aMapLocManager.destory();
        }
        aMapLocManager = null;
        TspUtils.closeProgressDialog();
    }

    public void setAddress(String address) {
        mAddressTextView.setText(address);
    }

    /**
     * Toggles edit mode by flipping the field's enabled flag. Entering copies the label into the
     * field, puts the cursor at the end and shows the keyboard. Leaving copies the field back into
     * the label, which is what beforeSubmit reads, and hides the keyboard.
     */
    private void setMobileEdittextState() {
        boolean editAble = !mMobileEditText.isEnabled();
        mMobileEditText.setEnabled(editAble);
        if (editAble == true) {
            mMobileEditLayout.setVisibility(View.VISIBLE);
            mMainLayout.setVisibility(View.GONE);
            mMobileEditText.setText(mMobileTextView.getText().toString());
            mMobileEditText.setSelection(mMobileEditText.getText().toString().length());
            CommonUtil.showInputMethodWindow(getActivity(), mMobileEditText);
        } else {
            mMobileEditLayout.setVisibility(View.GONE);
            mMainLayout.setVisibility(View.VISIBLE);
            mMobileTextView.setText(mMobileEditText.getText().toString());
            CommonUtil.closeInputMethodWindow(getActivity(), mMobileEditText);
        }
    }

    /**
     * Nothing happens until a fix has supplied a city. The cast requires the host activity to be
     * CapsaDesignatedBookingActivity; its search view is given the city before showNext moves to
     * it.
     */
    private void editAddress() {
        Log.d("WW", "editAddress mCity = " + mMyItem.getCity());
        if (!TextUtils.isEmpty(mMyItem.getCity())) {
            ((CapsaDesignatedBookingActivity) getActivity()).mSearchView.setCity(mMyItem.getCity());
            getActivity().showNext();
        }
    }

    /**
     * Reads the labels, not the edit field, so only a committed phone edit is validated. The phone
     * is checked first and then the address, and only the first failure is shown. The values are
     * captured as finals so the confirm click submits exactly what passed validation.
     */
    private void beforeSubmit() {
        final String mobile = mMobileTextView.getText().toString();
        final String address = mAddressTextView.getText().toString();
        if (!CapsaValidateUtils.isChinaMobileNumber(mobile)) {
            getActivity().showToast(R.string.error_message_mobile_number_error);
        } else if (TextUtils.isEmpty(address)) {
            getActivity().showToast(R.string.designated_booking_address_empty_text);
        } else {
            mComfrimPopupWindow = new CapsaComfrimPopupWindow(getActivity(),
                    getActivity().getResources().getString(R.string.designated_booking_submit_confirm_title),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submit(mobile, address);
                            // The popup is dismissed after submit returns. submit only starts the
                            // request, so the popup closes before any reply arrives.
                            mComfrimPopupWindow.dismiss();
                        }
                    }, CapsaComfrimPopupWindow.Orientation.VERTICAL);
            mComfrimPopupWindow.setUp();
            mComfrimPopupWindow.showAtLocation(getActivity().findViewById(R.id.designate_parent_layout), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Builds the order from the last fix's coordinates, the user's real name and VIN, and the
     * validated phone and address. It is posted with the user's access token as a header.
     */
    private void submit(final String mobile, final String address) {
        Log.d("wangwei", "CapsaDesignatedBookingView submit mobile = " + mobile + " address = " + address);
        TspUserInfoItem userInfoItem = CommonApplication.getInstance().getTspUserInfoItem();
        TspOrderItem orderItem = new TspOrderItem();
        // Coordinates are sent as strings through String.valueOf, so 31.25 is sent as "31.25".
        orderItem.setAddressLat(String.valueOf(mMyItem.getLatitude()));
        orderItem.setAddressLng(String.valueOf(mMyItem.getLongitude()));
        orderItem.setDriveCompany(TspOrderItem.DriveCompany.AIDAIJIA);
        orderItem.setMobilePhone(mobile);
        orderItem.setName(userInfoItem.getRealName());
        orderItem.setSource("cc");
        orderItem.setStartAddress(address);
        orderItem.setVin(userInfoItem.getVin());

        TspService.getInstance(getActivity()).addOrder(orderItem, new BasicHeader("accessToken", userInfoItem.getAccessToken()),
            new TspCallback() {
                @Override
                public void onTspSuccess(TspItem item) {
                    getActivity().showToast(R.string.tsp_add_order_success);

                    // The booking is counted before the reply is parsed, so it is recorded even
                    // when parsing fails below.
                    CommonApplication.getInstance().getCapsaCountly().recordBookDrivingAddOrder();
                    // The reply value is read as "orderNumber,createTime"; for example, "123,456"
                    // gives order id "123" and create time "456". Without a comma, index 1 throws,
                    // the catch only logs, and the form stays open. A null value leaves the
                    // success toast as the only result.
                    if (item.getStrValue() != null){
                        try{
                            String[] orderInfo = item.getStrValue().split(",");
                            String orderNumber = orderInfo[0];
                            String time = orderInfo[1];
                            TspOrderInfoItem.Order order = new TspOrderInfoItem.Order();
                            // A local order record in NEW state is handed to the detail screen
                            // under "order_item_key". This screen then finishes, so Back does not
                            // return to the filled form.
                            order.setOrderStatus(TspOrderInfoItem.Order.OrderStatus.NEW);
                            order.setOrderid(orderNumber);
                            order.setCreateTime(time);
                            order.setDriveCompany("2");
                            order.setMobilePhone(mobile);
                            order.setStartAddress(address);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("order_item_key", order);
                            CapsaUtils.startActivity(getActivity(), CapsaDesignateRecordDetailActivity.class, bundle);
                            getActivity().finish();
                        }catch (Exception e){
                            Log.d("WW", "addOrder onTspSuccess error");
                        }
                    }
                }

                @Override
                public void onTspFail(int errorCode, String errorMessage) {
                    // The server's message is shown as-is, and the form stays on screen so the
                    // user can submit again.
                    getActivity().showToast(errorMessage);
                }
            });
    }

    @Override
    public int getId() {
        // Returns a layout resource id, not a view id.
        return R.layout.layout_designated_booking;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_layout:
                getActivity().onActionBarBackPressed();
                break;
            case R.id.designate_booking_mobile_edit_image:
                setMobileEdittextState();
                break;
            case R.id.designate_booking_address_edit_image:
                editAddress();
                break;
            case R.id.designate_booking_submit_imagebutton:
                beforeSubmit();
                break;
            case R.id.designate_booking_price_text:
                jumpToPriceActivity();
                break;
            case R.id.designate_booking_mobile_button:
                setMobileEdittextState();
                break;
        }
    }

    /**
     * Passes the city from mMyItem as it stands. If no fix has arrived, the price screen queries
     * with whatever city that item holds.
     */
    private void jumpToPriceActivity() {
        Bundle bundle = new Bundle();
        bundle.putString(CapsaDesignatedPriceActivity.CITY_KEY, mMyItem.getCity());
        CapsaUtils.startActivity(getActivity(), CapsaDesignatedPriceActivity.class, bundle);
    }

    /**
     * Only the AMapLocation overload further down does any work. The platform Location callbacks
     * required by the listener interface are left empty.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    /**
     * Acts only on non-null fixes. It stores the fix to disarm the timeout, replaces mMyItem with
     * a new item holding the fix's coordinates, address and city, shows the address, and stops
     * further updates.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        Log.d("WW", "onLocationChanged");
        if (location != null) {
            TspUtils.closeProgressDialog();
            aMapLocation = location;
            mMyItem = new CapsaPoiItem();
            mMyItem.setLatitude(location.getLatitude());
            mMyItem.setLongitude(location.getLongitude());
            mMyItem.setAddress(location.getAddress());
            mMyItem.setCity(location.getCity());
            Log.d("WW", mMyItem.toString());
            mAddressTextView.setText(mMyItem.getAddress());
            stopLocation();
        }
    }

    @Override
    public void destroy() {
        // The pending timeout is removed first, so it cannot hide the layout after destruction.
        // Location is then stopped, and any open dialog is dismissed; a failure during dismiss is
        // only printed.
        mHandler.removeCallbacksAndMessages(null);
        stopLocation();
        try {
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites only the coordinates and keeps the address and city from the last fix. It does
     * nothing if mMyItem is null.
     */
    public void setMyItem(double latitude, double longitude) {
       if (mMyItem != null) {
           mMyItem.setLatitude(latitude);
           mMyItem.setLongitude(longitude) ;
       }
    }

    /**
     * Back-press hook. While editing, Back leaves edit mode and returns false so the caller does
     * not go back; otherwise it returns true.
     */
    public boolean canBack() {
        boolean flag = true;
        if (mMobileEditText.isEnabled()) {
            setMobileEdittextState();
            flag = false;
        }
        return flag;
    }

}
