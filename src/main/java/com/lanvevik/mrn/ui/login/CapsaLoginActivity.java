/*
 * Drives the login screen: it validates the typed credentials, calls the TSP login service (adding
 * latitude, longitude and city once a one-shot AMap location fix has arrived), then fetches the
 * user profile with the returned access token, stores its fields in preferences and the
 * application object, and opens the home screen. A popup list built from stored login history,
 * shown through CapsaLoginAdapter, lets the user refill or delete saved accounts. onCreate must
 * run initView before initPopupWindow, and initPopupWindow also obtains the DBManager that a
 * successful login writes history into. A progress dialog spans the whole login and is closed on
 * any failure or in onDestroy.
 */
package com.lanvevik.mrn.ui.login;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.ActivityTaskManager;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.model.UserHistory;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.tsp.jsondata.VhlElement;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.common.CapsaClearEditText;
import com.lanvevik.mrn.util.CapsaLog;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CapsaValidateUtils;
import com.lanvevik.mrn.util.CommonUtil;
import com.lanvevik.mrn.util.StringUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class CapsaLoginActivity extends CapsaActivity implements View.OnClickListener, CapsaLoginAdapter.ICallback, AMapLocationListener {
    private final String TAG = CapsaLoginActivity.class.getSimpleName();

    /**
     * Boolean intent extra; when true, the activity shows a toast-style dialog for 2000 ms as it
     * is created.
     */
    public static final String ARG_SHOW_DIALOG = "arg_show_dialog";
    /**
     * Static, so it outlives the instance until onDestroy dismisses it and sets it to null.
     */
    private static Dialog toastDialog;

    private CapsaClearEditText mUserNameEditText;
    private CapsaClearEditText mPasswordEditText;

    private Button mLoginImageButton;
    private TextView mForgetPassWordTextView;
    private TextView mSignInTextView;
    private ImageView mUserSpinnerImageView;
    private RelativeLayout mUserRelativeLayout;

    private int screenWidth;
    private int screenHeight;

    /**
     * Created lazily on the first pre-draw of the username row, because the row's measured width
     * is only known after layout.
     */
    private PopupWindow mUserPopupWindow = null;
    private ListView mUserListView = null;

    private CapsaLoginAdapter mUserAdapter = null;
    /**
     * The same list object is handed to the adapter, so removals made here show up after
     * notifyDataSetChanged.
     */
    private ArrayList<UserHistory> mUserDatas = new ArrayList<UserHistory>();
    private DBManager mDbManager;
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * A value of 0.0 in either coordinate means no fix yet; login then uses the service overload
     * without location.
     */
    private double geoLat = 0.0;
    private double geoLng = 0.0;
    private String city = "";
    private boolean isShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Runs before initView; it only touches the dialog and mHandler, which a field initializer
        // has already built before onCreate.
        parserIntent();
        getLocationByNetWork();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        CapsaUtils.setScreenWidth(getApplicationContext(), screenWidth);
        CapsaUtils.setScreenHeight(getApplicationContext(), screenHeight);

        // initView must come first, because initPopupWindow reads mUserRelativeLayout and
        // mUserSpinnerImageView.
        initView();
        initPopupWindow();
    }

    private void parserIntent() {
        isShow = getIntent().getBooleanExtra(ARG_SHOW_DIALOG, false);
        if (isShow) {
            showToastDialog();
            // The message code is 0, but handleMessage ignores it and just dismisses the dialog.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    private void initView() {
        mUserNameEditText = (CapsaClearEditText) findViewById(R.id.login_username_edittext);
        mPasswordEditText = (CapsaClearEditText) findViewById(R.id.login_password_edittext);
        mLoginImageButton = (Button) findViewById(R.id.login_login_button);
        mForgetPassWordTextView = (TextView) findViewById(R.id.login_forget_password_textview);
        mSignInTextView = (TextView) findViewById(R.id.login_signin_textview);

        mUserSpinnerImageView = (ImageView) findViewById(R.id.login_username_spinner_image);
        mUserRelativeLayout = (RelativeLayout) findViewById(R.id.login_username_layout);

        mLoginImageButton.setOnClickListener(this);
        mForgetPassWordTextView.setOnClickListener(this);
        mSignInTextView.setOnClickListener(this);
        mUserSpinnerImageView.setOnClickListener(this);

        // Replaces the field's key listener with the one from CapsaValidateUtils, which then
        // governs which keys the password field accepts.
        mPasswordEditText.setKeyListener(CapsaValidateUtils.getPasswordKeyListener());
    }

    private void getLocationByNetWork() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        // Asks AMap for updates with a 60 000 ms interval and 150 as the distance argument;
        // onLocationChanged unregisters after the first callback, so only one fix is taken.
        mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 150, this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_username_spinner_image:
                showPopupWindow();
                break;
            case R.id.login_login_button:
                login();
                break;
            case R.id.login_forget_password_textview:
                CapsaUtils.startResetPasswordActivity(this);
                break;
            case R.id.login_signin_textview:
                CapsaUtils.startSignInActivity(this);
                break;
            default:
                break;
        }
    }

    private void login() {
        final String userName = mUserNameEditText.getText().toString();
        final String password = mPasswordEditText.getText().toString();

        // The username is checked first, so when both fields are empty only the username error
        // shows and that field gets focus.
        if (CapsaValidateUtils.isInputEmpty(userName)) {
            CapsaUtils.showToast(this, R.string.error_message_empty_username);
            mUserNameEditText.requestFocus();
            return;
        } else if (CapsaValidateUtils.isInputEmpty(password)) {
            CapsaUtils.showToast(this, R.string.error_message_empty_password);
            mPasswordEditText.requestFocus();
            return;

        }

        // Closed in onTspFail of either request, when the token is empty, or in onDestroy after
        // the success path calls finish.
        TspUtils.showMyProgressDialog2(this, "");

        TspService service = TspService.getInstance(this);
        TspCallback callback = new TspCallback() {

            @Override
            public void onTspSuccess(TspItem item) {
                TspUserInfoItem loginItem = (TspUserInfoItem) item;
                // The id and token are saved before the profile request, which needs the token;
                // history stores the typed name and password keyed by user id.
                CapsaUtils.saveUserId(CapsaLoginActivity.this, loginItem.getId());
                CapsaUtils.setAccessToken(getApplicationContext(), loginItem.getAccessToken());
                mDbManager.saveUserHistory(loginItem.getId(), userName, password);
                getUserInfo(loginItem.getId(), loginItem.getAccessToken());
            }

            @Override
            public void onTspFail(int errorCode, String errorMessage) {
                showToast(errorMessage);
                TspUtils.closeMyProgressDialog2();
            }
        };

        String appVersion = CommonUtil.getVersion(this);

        // Both coordinates must be non-zero, so a fix lying exactly on the equator or the prime
        // meridian is sent as no location.
        if (0.0 != geoLat && 0.0 != geoLng) {
            // Concatenation gives Double.toString text; for example, 31.23 becomes "31.23".
            String geoLatStr = geoLat+ "";
            String geoLngStr = geoLng + "";

            service.login(userName, password, appVersion, geoLatStr,
                    geoLngStr, city, callback);
        } else {
            service.login(userName, password, appVersion, callback);
        }
    }

    private void getUserInfo(String userId, String accessToken) {
        // Without a token, the profile request is skipped and the user stays on this screen with
        // the dialog closed.
        if (StringUtils.isEmpty(accessToken)) {
            TspUtils.closeMyProgressDialog2();
            return;
        }

        // The token travels as an HTTP header named accessToken.
        Header header = new BasicHeader("accessToken", accessToken);
        TspService.getInstance(this).getUserInfo(userId, header, new TspCallback() {

            @Override
            public void onTspSuccess(TspItem item) {
                TspUserInfoItem userInfoItem = (TspUserInfoItem) item;
                // Avatar caching rewrites the item's URL before the item is stored in
                // CommonApplication.
                cacheAvatarUrl(userInfoItem);
                cacheAtbInfo(userInfoItem);
                CommonApplication.getInstance().setTspUserInfoItem(userInfoItem);
                CapsaUtils.setTUser(CapsaLoginActivity.this, userInfoItem.getBoolValue());
                CapsaUtils.setIsRenew(CapsaLoginActivity.this, userInfoItem.isRenew());
                CapsaUtils.setVin(CapsaLoginActivity.this, userInfoItem.getVin());
                CapsaUtils.setRealName(CapsaLoginActivity.this, userInfoItem.getRealName());
                CapsaUtils.setControlCode(CapsaLoginActivity.this, userInfoItem.getControlCode());

                // Asks the task manager to close every tracked activity except this one; the home
                // screen is then started and this one finishes.
                ActivityTaskManager.getInstance().closeAllActivityExceptOne(
                        CapsaLoginActivity.class.getName());

                CapsaUtils.startHomeActivity(CapsaLoginActivity.this);

                finish();
            }

            @Override
            public void onTspFail(int errorCode, String errorMessage) {
                showToast(R.string.tsp_login_fail);
                TspUtils.closeMyProgressDialog2();
            }
        });
    }

    /**
     * Only the first vehicle's exclusion list is used. For "a,b", the entries "a" and "b" are
     * added to application.disModels; spaces are not trimmed, so "a, b" adds " b".
     */
    public void cacheAtbInfo(TspUserInfoItem userInfoItem) {
        if (userInfoItem != null) {
            ArrayList<VhlElement> vhlList = userInfoItem.getVhlList();

            if (vhlList != null && vhlList.size() > 0) {
                String excludeServices = vhlList.get(0).getAppExcludeServiceList();

                if (excludeServices != null) {
                    String[] models = excludeServices.split(",");

                    for (String model : models) {
                        application.disModels.add(model);
                    }
                }
            }
        }
    }

    public void cacheAvatarUrl(TspUserInfoItem userInfoItem) {
        //切头像地址
        String avatarUrl = userInfoItem.getUserUrl();
        if (!TextUtils.isEmpty(avatarUrl)) {
            // Keeps the path from the slash after "mig": for ".../mig/u/1.png", indexOf finds
            // "mig/" and the +3 offset keeps "/u/1.png". That path is appended to
            // TspConfig.getAvatarUrl() and stored both per user id and on the item.
            if (avatarUrl.contains("mig/")) {
                avatarUrl = avatarUrl.substring(avatarUrl.indexOf("mig/") + 3);
            }
            CapsaUtils.setAvatarUrl(this, userInfoItem.getId(), TspConfig.getAvatarUrl() + avatarUrl);
            userInfoItem.setUserUrl(TspConfig.getAvatarUrl() + avatarUrl);
            CapsaLog.d("avatarUrl = %s ", TspConfig.getAvatarUrl() + avatarUrl);
        }
    }


    private void initPopupWindow() {
        final View loginwindow = getLayoutInflater().inflate(R.layout.layout_login_popup, null);
        mUserListView = (ListView) loginwindow.findViewById(R.id.list);

        mDbManager = DBManager.getInstance();
        mUserDatas = mDbManager.obtainUserHistory();
        mUserAdapter = new CapsaLoginAdapter(this, mUserDatas, this);
        mUserListView.setAdapter(mUserAdapter);

        ViewTreeObserver vto = mUserRelativeLayout.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (mUserPopupWindow == null) {
                    // The null check builds the window only once, even though the listener stays
                    // registered and fires before every draw.
                    mUserPopupWindow = new PopupWindow(loginwindow, mUserRelativeLayout.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    // A background drawable is set alongside outside-touchable because on older
                    // Android versions a PopupWindow without a background does not dismiss on
                    // outside touches.
                    mUserPopupWindow.setOutsideTouchable(true);
                    mUserPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                }
                // Returning true lets the current draw proceed.
                return true;
            }
        });

        // With no history there is nothing to pick, so the dropdown arrow is hidden and
        // showPopupWindow cannot be reached from the UI.
        if (mUserDatas == null || mUserDatas.isEmpty()) {
            mUserSpinnerImageView.setVisibility(View.GONE);
        }

    }

    public void showPopupWindow() {
        // The guard keeps an empty list from opening; the window must already have been built by
        // the pre-draw listener.
        if (!mUserDatas.isEmpty()) {
            mUserPopupWindow.showAsDropDown(mUserRelativeLayout, 0, 0);
        }
    }

    public void onViewClick(int position) { //当item被点击
        mUserNameEditText.setText(mUserDatas.get(position).getUname());
        mPasswordEditText.setText(mUserDatas.get(position).getPassword());
        // Moves the cursor to the end of the filled password.
        mPasswordEditText.setSelection(mPasswordEditText.getText().length());
        mPasswordEditText.requestFocus();
        mUserPopupWindow.dismiss();
    }

    public void onDeleteViewClick(int position) { //当item右边的删除按钮被点击
        // The uid is read before removal, since the index no longer points at this entry
        // afterwards.
        String uid = mUserDatas.get(position).getUid();
        mUserDatas.remove(position);
        // Also deletes the stored entry, so it is gone on the next launch.
        mDbManager.removeUserHistory(uid);
        if (mUserAdapter != null) {
            mUserAdapter.notifyDataSetChanged();
            if (mUserDatas.size() == 0) {
                mUserSpinnerImageView.setVisibility(View.GONE);
            }
        }
        if (mUserPopupWindow != null && mUserPopupWindow.isShowing()) {
            mUserPopupWindow.dismiss();
        }
        // Both fields are cleared even if they held a different account.
        mUserNameEditText.setText("");
        mPasswordEditText.setText("");
    }

    private String getUidFromList(String userName) {
        if (mUserDatas == null || mUserDatas.isEmpty()) {
            return null;
        }

        // Returns the uid of the first entry whose uname equals userName exactly; empty input or
        // no match gives null.
        for (UserHistory user : mUserDatas) {
            //判断uname是否相同
            if (TextUtils.isEmpty(userName) || !userName.equals(user.getUname())) {
                continue;
            }

            return user.getUid();
        }

        return null;
    }

    public Dialog showToastDialog() {
        toastDialog = new Dialog(this, R.style.dialog_style);
        View view = View.inflate(this, R.layout.layout_toast, null);
        toastDialog.setContentView(view);
        // Not cancelable, so only mHandler's delayed message or onDestroy removes it.
        toastDialog.setCancelable(false);
        toastDialog.show();
        return toastDialog;
    }

    private void dismiss() {
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismiss();
        toastDialog = null;
        TspUtils.closeMyProgressDialog2();
        if (mLocationManagerProxy != null) {
            // Reached only when no location callback has arrived, since onLocationChanged sets the
            // proxy to null.
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destory();
            mLocationManagerProxy = null;
        }
    }

    @Override
    public void onLocationChanged(Location aMapLocation) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An AMap exception error code of 0 marks success; a failure leaves geoLat and geoLng at
        // 0.0, so login omits location.
        if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
            geoLat = aMapLocation.getLatitude();
            geoLng = aMapLocation.getLongitude();
            city = aMapLocation.getCity();
            CapsaTool.Logi(TAG, "OnLocationChange Success");
        } else {
            CapsaTool.Logi(TAG, "OnLocationChange Error");
        }
        // Unregistering on any outcome makes this a single attempt; no retry follows an error.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destory();
        }
        mLocationManagerProxy = null;
    }

    /**
     * Created on the thread that constructs the activity; every message it receives just dismisses
     * the toast dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismiss();
        }
    };
}
