/*
 * Collects a hardware code, a verification code and a map version, then posts them with the user's
 * name, phone number and a bill list ID to request a map activation code. initData fills the
 * read-only user fields from the application's user info. Each input field is filled by launching
 * CapsaMapUpdateInputActivity and reading its result in onActivityResult. The get button runs
 * checkData before getActivationCode. A help dialog dims the window while it is open.
 */
package com.lanvevik.mrn.ui.main.mapupdate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.tsp.jsondata.TspMapActivationCode;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaRequestParams;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;
import com.lanvevik.mrn.util.StringUtils;

import java.util.Locale;

/**
 * 获取激活码
 *
 */
public class CapsaMapActivationCodeAchieveActivity extends CapsaActivity {

    private static final String TAG = CapsaMapActivationCodeAchieveActivity.class.getSimpleName();

    /**
     * Sent as the "inputType" extra so the input screen knows which value it is collecting.
     */
    public static final int INPUT_TYPE_HARDWARE = 1;
    public static final int INPUT_TYPE_VERIFY = 2;
    public static final int INPUT_TYPE_MAP_VERSION = 3;
    /**
     * Request codes that onActivityResult uses to route the returned text to the matching field.
     * They share values with the INPUT_TYPE constants but play a separate role.
     */
    private static final int HARDWARE_INPUT_REQUEST_CODE = 1;
    private static final int VERIFY_INPUT_REQUEST_CODE = 2;
    private static final int MAP_VERSION_INPUT_REQUEST_CODE = 3;

    private TextView mUserName;
    private TextView mPhoneNumber;
    private TextView mVehicleCode;
    private TextView mHardwareCode;
    private TextView mVerifyCode;
    private TextView mMapVersion;

    private RelativeLayout mUpdateTips;

    private ImageView mHardwareCodeInput;
    private ImageView mVerifyCodeInput;
    private ImageView mMapVersionInput;

    private Button mGetActivationCode;

    /**
     * One Intent is reused for all three inputs; each click overwrites its "inputType" extra
     * before launching.
     */
    private Intent mIntent;

    /**
     * Set in initData and used both for display and in the activation code post body.
     */
    private String userName;
    private String phoneNumber;
    private String vin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capsa_map_activation_code_achieve);

        setActionBarTitle(R.string.map_get_activation_code);

        initView();

        initData();
    }

    private void initView() {
        mUserName = (TextView) findViewById(R.id.user_name_value);
        mPhoneNumber = (TextView) findViewById(R.id.phone_number_value);
        mVehicleCode = (TextView) findViewById(R.id.vehicle_code_value);
        mHardwareCode = (TextView) findViewById(R.id.hardware_code_value);
        mVerifyCode = (TextView) findViewById(R.id.verify_code_value);
        mMapVersion = (TextView) findViewById(R.id.map_version_value);

        mUpdateTips = (RelativeLayout) findViewById(R.id.ll1);

        mHardwareCodeInput = (ImageView) findViewById(R.id.hardware_code_input);
        mVerifyCodeInput = (ImageView) findViewById(R.id.verify_code_input);
        mMapVersionInput = (ImageView) findViewById(R.id.map_version_input);

        mUpdateTips.setOnClickListener(this);
        mHardwareCodeInput.setOnClickListener(this);
        mVerifyCodeInput.setOnClickListener(this);
        mMapVersionInput.setOnClickListener(this);

        mGetActivationCode = (Button) findViewById(R.id.get_activation_code);
        mGetActivationCode.setOnClickListener(this);
    }

    private void initData() {
        TspUserInfoItem userInfo = CommonApplication.getInstance().getTspUserInfoItem();
        // Reads the application-wide user info, which must already be set when this screen opens.
        userName = userInfo.getRealName();
        phoneNumber = userInfo.getMobileNumber();
        vin = userInfo.getVin();
        mUserName.setText(userName);
        mPhoneNumber.setText(phoneNumber);
        mVehicleCode.setText(vin);
        mIntent = new Intent(CapsaMapActivationCodeAchieveActivity.this, CapsaMapUpdateInputActivity.class);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // An alpha of 0.6 dims the screen behind the help dialog; the dialog's dismiss listener
        // restores it to 1.
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll1:
                backgroundAlpha(0.6f);
                showHelpDialog();
                break;
            case R.id.hardware_code_input:
                mIntent.putExtra("inputType", INPUT_TYPE_HARDWARE);
                startActivityForResult(mIntent, HARDWARE_INPUT_REQUEST_CODE);
                break;
            case R.id.verify_code_input:
                mIntent.putExtra("inputType", INPUT_TYPE_VERIFY);
                startActivityForResult(mIntent, VERIFY_INPUT_REQUEST_CODE);
                break;
            case R.id.map_version_input:
                mIntent.putExtra("inputType", INPUT_TYPE_MAP_VERSION);
                startActivityForResult(mIntent, MAP_VERSION_INPUT_REQUEST_CODE);
                break;
            case R.id.get_activation_code:
                if (checkData()) {
                    getActivationCode();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void showHelpDialog() {
        View mConfirmDialog = getLayoutInflater().inflate(R.layout.activity_capsa_map_activation_code_achieve_popup, null);
        // Screens shorter than 1280 pixels pass 700, others pass 600. For example, a screen height
        // of 1920 passes 600, and 1000 passes 700; 0 is passed as the last argument either way.
        Dialog popupDialog = CommonUtil.showFullScreenDialog(this, mConfirmDialog,
                CapsaUtils.getScreenHeight(this) < 1280 ? 700 : 600,
                0);
        popupDialog.setCanceledOnTouchOutside(true);
        popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Checks the hardware code, then the verification code, then the map version. The first blank
     * value after trimming shows its own toast and stops, so only one missing field is reported
     * per tap.
     */
    private boolean checkData() {
        String hardwareCode = mHardwareCode.getText().toString().trim();
        String verifyCode = mVerifyCode.getText().toString().trim();
        String mapVersion = mMapVersion.getText().toString().trim();
        if (StringUtils.isEmpty(hardwareCode)) {
            CapsaUtils.showToast(CapsaMapActivationCodeAchieveActivity.this,
                    getString(R.string.map_update_enter_hardware_code));
            return false;
        } else if (StringUtils.isEmpty(verifyCode)) {
            CapsaUtils.showToast(CapsaMapActivationCodeAchieveActivity.this,
                    getString(R.string.map_update_enter_verify_code));
            return false;
        } else if (StringUtils.isEmpty(mapVersion)) {
            CapsaUtils.showToast(CapsaMapActivationCodeAchieveActivity.this,
                    getString(R.string.map_update_enter_map_version));
            return false;
        }
        return true;
    }

    private void getActivationCode() {
        String url = TspConfig.getTspMapActivationCodeUrl();
        String accessToken = getAccessToken();
        CapsaRequestParams params = new CapsaRequestParams.Builder(url, accessToken).build();
        // Uses the first entry of CapsaMapUpdateActivity's static unActivatedList, so that list
        // must be filled and non-empty before a code is requested here.
        String billListID = CapsaMapUpdateActivity.unActivatedList.get(0).getBillListId();
        String hardwareCode = mHardwareCode.getText().toString().trim();
        String verifyCode = mVerifyCode.getText().toString().trim();
        String mapVersion = mMapVersion.getText().toString().trim();
        // The fields are read and trimmed again here rather than passed from checkData; the
        // resulting item is serialized to JSON with Gson as the request body.
        TspMapActivationCode.PostItem item = TspMapActivationCode.createPostItem(userName, phoneNumber,
                billListID, hardwareCode, verifyCode, mapVersion);
        Gson gson = new Gson();
        String postBodyEntity = gson.toJson(item);
        TspService.getInstance(this).getMapActivationCode(params, postBodyEntity, new TspCallback() {
            @Override
            public void onTspSuccess(TspItem item) {
                CapsaTool.Logi(TAG, "Get Map Activation Code, OnTspSuccess");
                // Only an int value of 200 counts as success and opens the activation code list
                // screen.
                if (item.getIntValue() == 200) {
                    CapsaUtils.startMapActivationCodeListActivity(CapsaMapActivationCodeAchieveActivity.this);
                } else {
                    // The server's message text is shown only for a Chinese locale; other
                    // languages get a fixed failure string from resources.
                    if (isZh()) {
                        CapsaUtils.showToast(CapsaMapActivationCodeAchieveActivity.this, item.getStrValue());
                    } else {
                        CapsaUtils.showToast(CapsaMapActivationCodeAchieveActivity.this,
                                getString(R.string.map_update_get_activation_code_failed));
                    }
                }
            }

            @Override
            public void onTspFail(int code, String errMsg) {
                // A failed request is only logged; no message is shown to the user.
                CapsaTool.Logi(TAG, "Get Map Activation Code, OnTspFail");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 fills a field, so the input screen must return 1 together with an
        // "input" string extra. Any other code, including a cancel, leaves the fields unchanged.
        if (1 == resultCode) {
            String input = data.getStringExtra("input");
            switch (requestCode) {
                case HARDWARE_INPUT_REQUEST_CODE:
                    mHardwareCode.setText(input);
                    break;
                case VERIFY_INPUT_REQUEST_CODE:
                    mVerifyCode.setText(input);
                    break;
                case MAP_VERSION_INPUT_REQUEST_CODE:
                    mMapVersion.setText(input);
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Matches when the language code ends with "zh", e.g. "zh" for Chinese locales.
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }
}
