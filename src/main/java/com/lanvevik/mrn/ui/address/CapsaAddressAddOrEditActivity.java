/*
 * Screen for adding or editing a receiver address. onCreate reads the extras (an edit flag and a
 * serialized address whose id is kept), finds the views, and then shows either an empty add form
 * or a prefilled edit form with a delete button. Save stays disabled until the text watcher
 * reports the four fields ready. A click then runs checkAddress, and if it passes, the builder
 * from generateAddressParams goes to TspService. A delete or save that succeeds returns RESULT_OK
 * and closes the screen. The district text comes from a picker started with request code 1 and is
 * read back in onActivityResult.
 */
package com.lanvevik.mrn.ui.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.jsondata.TspAddressItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.common.CapsaAnimationHelper;
import com.lanvevik.mrn.ui.common.CapsaEditTextListener;
import com.lanvevik.mrn.ui.view.TextDrawerView;
import com.lanvevik.mrn.util.CapsaRequestParams;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CapsaValidateUtils;

import java.util.List;

/**
 * 添加收货地址，编辑收货地址
 */

public class CapsaAddressAddOrEditActivity extends CapsaActivity {

	private final String TAG = CapsaAddressAddOrEditActivity.class.getSimpleName();

	/**
	 * Extras keys: the caller puts a TspAddressItem under ARG_ADDRESS and a boolean under
	 * ARG_ISEDIT.
	 */
	public static final String ARG_ADDRESS = "arg_address";
	public static final String ARG_ISEDIT = "arg_edit";

	private boolean isEdit;
	/**
	 * Id used in both the delete URL and the save parameters; it stays null when the activity
	 * starts without extras.
	 */
	private String addressId;

	private TspAddressItem tspAddressItem;

	private RelativeLayout mParentLayout;

	private Button mSaveAddressButton;
	private Button mCancelButton;
	private TextDrawerView mCommonButton;

	private EditText mReceiverName;
	private EditText mPhoneNum;

	private EditText mZipCode;
	private EditText mReceiverAddress;
	private TextView mDistrict;
	private CheckBox mDefaultAddress;

	/**
	 * Set only from the picker result and used only to build the district display text.
	 */
	private String province;
	private String city;
	private String district;

	// 1为默认，0为否
	private int isDefault = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mall_address_add);

		// Must run before showContent, which branches on isEdit and reads tspAddressItem.
		parserIntent();

		initView();
		showContent();
		CapsaTool.Logi(TAG, "OnCreate");

	}
	
	@Override
	protected void onDestroy() {		

		super.onDestroy();

		CapsaTool.Logi(TAG, "OnDestroy");
	}

	private void showContent() {
		if (isEdit) {
			showEditContent();
		} else {
			setActionBarTitle(R.string.my_mall_address_add);
			// Add mode has nothing to delete, so the action bar button is hidden.
			mCommonButton.setVisibility(View.GONE);
		}

	}

	private void parserIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getBoolean gives false when the key is absent, which selects add mode.
			isEdit = bundle.getBoolean(ARG_ISEDIT);
			tspAddressItem = (TspAddressItem) bundle.getSerializable(ARG_ADDRESS);
			// Whenever extras exist, an address must be under ARG_ADDRESS, because its id is read
			// here.
			addressId = tspAddressItem.getId();
		}
	}

	private void initView() {
		mParentLayout = (RelativeLayout) findViewById(R.id.address_root_panel);

		mCommonButton = (TextDrawerView) findViewById(R.id.common_actionbar_button);
		if (mCommonButton != null) {
			mCommonButton.setOnClickListener(this);
		}

		mSaveAddressButton = (Button) findViewById(R.id.address_save);
		mCancelButton = (Button) findViewById(R.id.address_cancel);

		mReceiverName = (EditText) findViewById(R.id.address_edit_name);
		mPhoneNum = (EditText) findViewById(R.id.address_edit_phone);
		mZipCode = (EditText) findViewById(R.id.address_edit_zip_code);
		mReceiverAddress = (EditText) findViewById(R.id.address_edit_addr);
		mDistrict = (TextView) findViewById(R.id.edit_district_text);
		mDefaultAddress = (CheckBox) findViewById(R.id.edit_set_default_addr_select);

		mSaveAddressButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);

		// Save starts disabled; only the watcher below turns it on.
		mSaveAddressButton.setEnabled(false);
		mSaveAddressButton.setTextColor(getResources().getColor(R.color.white));
		// 监听输入框的输入状态
		new CapsaEditTextListener(new CapsaEditTextListener.CapsaWatcher() {

			@Override
			public void onTextChanged(List<EditText> listEditText, boolean needAuc) {
				// The watcher's flag for the name, address, phone and zip fields decides whether
				// save can be pressed.
				mSaveAddressButton.setEnabled(needAuc);
			}

			@Override
			public void onEditTextInput(List<EditText> listEditText) {

			}

		}, mReceiverName, mReceiverAddress, mPhoneNum, mZipCode);

	}

	private void showEditContent() {
		setActionBarTitle(R.string.my_mall_address_edit);
		mCommonButton.setText(R.string.navigation_favorite_delete);
		mCommonButton.setVisibility(View.VISIBLE);
		mCommonButton.setTextColor(getResources().getColor(R.color.light_red));

		mReceiverName.setText(tspAddressItem.getUserName());
		// Puts the cursor at the end of the text but no further than 10; a 14-character name puts
		// it at 10. The phone and zip lines cap at 11 and 6 in the same way.
		mReceiverName.setSelection(tspAddressItem.getUserName().length() <= 10 ? tspAddressItem.getUserName().length() : 10);
		mPhoneNum.setText(tspAddressItem.getMobilephone());
		mPhoneNum.setSelection(tspAddressItem.getMobilephone().length() > 11 ? 11 : tspAddressItem.getMobilephone().length());
		// A missing remark leaves the zip field empty instead of passing null to setText.
		if (tspAddressItem.getRemark() != null) {
			mZipCode.setText(tspAddressItem.getRemark());
			mZipCode.setSelection(tspAddressItem.getRemark().length() > 6 ? 6 : tspAddressItem.getRemark().length());
		} else {
			mZipCode.setText("");
		}

		mDefaultAddress.setChecked(tspAddressItem.getIsDefault() == 1 ? true : false);
		// A non-default address gets a click listener so toggling updates isDefault. The current
		// default is locked checked and disabled, so it cannot be unset here.
		if (tspAddressItem.getIsDefault() != 1) {
			mDefaultAddress.setOnClickListener(this);
			isDefault = 0;
		} else {
			mDefaultAddress.setChecked(true);
			mDefaultAddress.setEnabled(false);
			isDefault = 1;
		}

		mDistrict.setText(tspAddressItem.getDistrict());
		mReceiverAddress.setText(tspAddressItem.getAddress());

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.address_save:
			if (checkAddress()) {
				uploadContactAddress();
			}
			break;
		case R.id.address_cancel:
			finish();
			break;
		case R.id.edit_district_panel:
			// Request code 1 is the one onActivityResult handles to fill the district text.
			CapsaUtils.startActivityForResult(CapsaAddressAddOrEditActivity.this, CapsaAddressSelectProvinceActiivty.class, 1,
					null);
			break;
		case R.id.edit_set_default_addr_select:
			// Reads the state after the click has already toggled the box, so 1 means the box is
			// now checked.
			isDefault = mDefaultAddress.isChecked() ? 1 : 0;
			break;
		case R.id.common_actionbar_button:
			deleteContactAddress();
			break;
		default:
			break;
		}
	}

	public void deleteContactAddress() {
		// The address is chosen only by addressId in the URL; the access token goes into the
		// request params.
		String url = TspConfig.getDeleteAddressUrl(addressId);
		CapsaRequestParams params = new CapsaRequestParams.Builder(url, getAccessToken()).build();
		CapsaTool.Logi(TAG, "Delete Contact Address");
		TspService.getInstance(this).deleteReceiverAddress(params, new TspCallback() {
			@Override
			public void onTspSuccess(TspItem tspItem) {
				CapsaTool.Logi(TAG, "Delete Contact Address, OnTspSuccess");
				showToast(R.string.tsp_batch_delete_msg_ok);
				// Tells the launching activity that the address list changed.
				setResult(Activity.RESULT_OK);
				finish();
			}

			@Override
			public void onTspFail(int errorCode, String message) {
				CapsaTool.Logi(TAG, "Delete Contact Address, OnTspFail");
				showToast(R.string.tsp_batch_delete_msg_failed);
			}
		});
	}

	public void uploadContactAddress() {
		CapsaRequestParams.Builder builder = generateAddressParams();
		CapsaTool.Logi(TAG, "Upload Contact Address");
		TspService.getInstance(this).saveReceiverAddress(builder.build(), new TspCallback() {

			@Override
			public void onTspSuccess(TspItem tspItem) {
				CapsaTool.Logi(TAG, "Upload Contact Address, OnTspSuccess");
				showToast(R.string.my_mall_address_save_success);
				setResult(Activity.RESULT_OK);
				finish();
			}

			@Override
			public void onTspFail(int errorCode, String message) {
				CapsaTool.Logi(TAG, "Upload Contact Address, OnTspFail");
				showToast(R.string.my_mall_address_save_error);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 1:
			// A cancelled pick or a null intent leaves the district text unchanged.
			if (resultCode == Activity.RESULT_OK && intent != null) {
				province = intent.getStringExtra("arg_province");
				city = intent.getStringExtra("arg_city");
				district = intent.getStringExtra("arg_district");

				// Parts are joined with single spaces and trimmed: "A", "B", "C" gives "A B C",
				// and "A", "", "" gives "A  ", which trims to "A".
				String result = province + " " + city + " " + district;
				mDistrict.setText(result.trim());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the request parameters for saving the receiver address.
	 */
	private CapsaRequestParams.Builder generateAddressParams() {
		// Values are sent as typed, without the trimming checkAddress applies. The district is the
		// displayed text, not the separate province, city and district fields.
		String url = TspConfig.getsaveReceiverAddress();
		CapsaRequestParams.Builder builder = new CapsaRequestParams.Builder(url, getAccessToken());

		builder.receiverPhone(mPhoneNum.getText().toString())
		.receiverName(mReceiverName.getText().toString())
		.receiverDistrict(mDistrict.getText().toString())
		.zipCode(mZipCode.getText().toString())
		.receiverAddress(mReceiverAddress.getText().toString())
		.userId(getTspUserId())
		.id(addressId)
		.isDefault(isDefault);

		return builder;
	}

	/**
	 * Checks run in the order name, zip code, phone, district, address. The first failure shows
	 * its error banner over mParentLayout and stops the chain. true is returned only when all five
	 * pass.
	 */
	private boolean checkAddress() {
		boolean result = false;

		/*name*/
		String receiverName = mReceiverName.getText().toString().trim();
		if (CapsaValidateUtils.isInputEmpty(receiverName)) {
			CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(this, mParentLayout, getString(R.string.my_mall_address_edit_name_error));
		} else {
			/*zip code*/
			String zipCode = mZipCode.getText().toString();
			// The zip code is checked untrimmed, unlike the other fields.
			if (!CapsaValidateUtils.validateZipCodeLength(zipCode)) {
				CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(this, mParentLayout, getString(R.string.my_mall_address_edit_zipcoe_error));
			} else {
				/*phone*/
				String chinaPhoneNumber = mPhoneNum.getText().toString().trim();
				if (!CapsaValidateUtils.isChinaMobileNumber(chinaPhoneNumber)) {
					CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(this, mParentLayout, getString(R.string.error_message_mobile_number_error));
				} else {
					/*district*/
					String district = mDistrict.getText().toString().trim();
					// The district text still matching the placeholder string means no district
					// was picked.
					if (district.equals(getString(R.string.my_mall_address_select))) {
						CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(this, mParentLayout, getString(R.string.my_mall_address_edit_district_error));
					} else {
						/*address*/
						String receiverAddress = mReceiverAddress.getText().toString().trim();
						if (CapsaValidateUtils.isInputEmpty(receiverAddress)) {
							CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(this, mParentLayout, getString(R.string.my_mall_address_edit_address_error));
						} else {
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

}
