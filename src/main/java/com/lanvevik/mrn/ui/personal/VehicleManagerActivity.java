/*
 * Shows the user's vehicle (brand, plate and VIN) and lets them edit the plate as a province
 * prefix plus the rest, then saves it. initData fills the fields from the cached user info,
 * preferring the vehicle whose VIN matches the stored one, and registers a receiver so that
 * UPDATE_VEHICLE broadcasts can replace the shown vehicle. The screen switches between a main
 * layout and an edit layout, and back from the edit layout returns to the main one.
 * updateVhllisence validates the input, then either saves the plate to preferences or sends it to
 * TspService. Both paths then update the view, broadcast the new plate and patch the cached
 * vehicle list, and set isSettingSuccess, which together with fromTag decides what happens when
 * the screen is left.
 */
package com.lanvevik.mrn.ui.personal;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.tsp.jsondata.VhlElement;
import com.lanvevik.mrn.ui.adapter.ProvinceAdapter;
import com.lanvevik.mrn.ui.common.AllCapTransformationMethod;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.main.home.CapsaFirstPageActivity;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CapsaValidateUtils;
import com.lanvevik.mrn.util.CommonUtil;
import com.lanvevik.mrn.util.StringUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class VehicleManagerActivity extends CapsaActivity {
	private TextView brandNameText, vhllisenceText, vinText, provinceText;
	private ImageView bandLogoImg;
	private View vehicleMainLayout, vhllisenceEditLayout, editVhllisenceLayout;
	private LinearLayout vhllisenceEditTopLayout, provinceLayout;
	private EditText vhllisenceEdit;
	/**
	 * Filled once in initData by splitting a comma-separated string resource; showProvince may
	 * append blank entries to it.
	 */
	private ArrayList<String> provinceNames = new ArrayList<String>();
	/**
	 * fromTag holds the "source" extra from the launching intent, or null if there was none.
	 */
	private String proviceStr,fromTag;
	private TspUserInfoItem mUserInfoItem;
	private UpdateReceiver receiver;
	/**
	 * Set true only after a plate save succeeds; onActionBarBackPressed reads it.
	 */
	private boolean isSettingSuccess;
	private PopupWindow mPopup;
	/**
	 * Action that UpdateReceiver listens for; the sender puts a VhlElement under the "VehicleInfo"
	 * extra.
	 */
	public static final String UPDATE_VEHICLE = "com.lanvevik.mrn.ui.personal.updatevehicle";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_manager);
		setTitle(getString(R.string.vehicle_manager_title));

		// Views must be bound before initData, because initData writes into them.
		initView();

		initData();
	}

	private void initView() {
		brandNameText = (TextView) findViewById(R.id.brand_name_text);
		vhllisenceText = (TextView) findViewById(R.id.vhllisence_text);
		vhllisenceText.setTransformationMethod(new AllCapTransformationMethod());
		vinText = (TextView) findViewById(R.id.vin_text);
		bandLogoImg = (ImageView) findViewById(R.id.band_logo_img);
		vehicleMainLayout = findViewById(R.id.vehicle_main_layout);
		vhllisenceEditLayout = findViewById(R.id.vhllisence_edit_layout);
		provinceText = (TextView) findViewById(R.id.provice_text);
		vhllisenceEdit = (EditText) findViewById(R.id.vhllisence_edit);
		vhllisenceEdit.setTransformationMethod(new AllCapTransformationMethod());
		vhllisenceEditTopLayout = (LinearLayout) findViewById(R.id.vhllisence_edit_top_layout);
		editVhllisenceLayout = findViewById(R.id.edit_vhllisence_layout);
	}

	private void initData() {
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null && bundle.containsKey("source")){
				fromTag = bundle.getString("source");
			}
		}
		if (application.getTspUserInfoItem() != null) {
			mUserInfoItem = application.getTspUserInfoItem();
			// Only a non-empty vehicle list fills the fields and shows the edit entry; a null user
			// info or an empty list hides it, so there is nothing to edit.
			if (mUserInfoItem != null && mUserInfoItem.getVhlList() != null && mUserInfoItem.getVhlList().size() > 0) {
				String vin = CapsaUtils.getVin(VehicleManagerActivity.this);
				if(!StringUtils.isEmpty(vin)){
					boolean isChecked = false;
					// If the stored VIN equals the second element's VIN, the second vehicle is
					// shown; if no element matches, the code falls back to index 0.
					for(VhlElement ele : mUserInfoItem.getVhlList()){
						if(vin.equals(ele.getVin())){
							brandNameText.setText(ele.getBrandName());
							vhllisenceText.setText(ele.getVhlLisence());
							vinText.setText(ele.getVin());
							bandLogoImg.setBackgroundResource(R.drawable.ic_ds_logo);
							isChecked = true;
							break;
						}
					}
					if (!isChecked) {
						brandNameText.setText(mUserInfoItem.getVhlList().get(0).getBrandName());
						vhllisenceText.setText(mUserInfoItem.getVhlList().get(0).getVhlLisence());
						vinText.setText(mUserInfoItem.getVhlList().get(0).getVin());
						bandLogoImg.setBackgroundResource(R.drawable.ic_ds_logo);
					}
				}else{
					brandNameText.setText(mUserInfoItem.getVhlList().get(0).getBrandName());
					vhllisenceText.setText(mUserInfoItem.getVhlList().get(0).getVhlLisence());
					vinText.setText(mUserInfoItem.getVhlList().get(0).getVin());
					bandLogoImg.setBackgroundResource(R.drawable.ic_ds_logo);
					
				}
				editVhllisenceLayout.setVisibility(View.VISIBLE);
			} else {
				editVhllisenceLayout.setVisibility(View.GONE);
			}
		} else {
			editVhllisenceLayout.setVisibility(View.GONE);
		}

		IntentFilter filter = new IntentFilter();

		filter.addAction(UPDATE_VEHICLE);
		receiver = new UpdateReceiver();
		// RECEIVER_NOT_EXPORTED exists from API 33 and keeps broadcasts from other apps away from
		// this receiver; older versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		
		// If the resource lookup throws, the exception is swallowed and provinceNames stays empty.
		try {
			proviceStr = getString(R.string.provinces_simple);
			String[] provinceArr = proviceStr.split(",");
			for (String s : provinceArr) {
				provinceNames.add(s);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void toVehiclelist(View view) {
		Bundle bundle = new Bundle();
		// With no user info, the list activity is started with an empty bundle.
		if(mUserInfoItem != null){
			bundle.putSerializable("VhlList", mUserInfoItem.getVhlList());
		}
		CapsaUtils.startVehicleListActivity(VehicleManagerActivity.this,bundle);
	}

	public void showProvince(View view) {

		View gridLayout = LayoutInflater
				.from(getApplicationContext()).inflate(
						R.layout.province_grid, null);
		// The dialog's height is the screen height minus the status bar height.
		Dialog dialog = CommonUtil.showFullScreenDialog(
				VehicleManagerActivity.this, gridLayout,
				(CapsaUtils.getScreenHeight(ctx) - CommonUtil.getStatusHeight(VehicleManagerActivity.this)), 0); 

		dialog.setCanceledOnTouchOutside(true);
		GridView gv = (GridView) gridLayout
				.findViewById(R.id.provice_gridview);

		int empty = 0;

		// Pad with blanks so the last grid row of six is full
		if (provinceNames.size() % 6 != 0) {
			// For example, 34 names gives 34 % 6 = 4, so 2 blanks are added, making 36. On later
			// calls the size is already a multiple of 6, so nothing more is added.
			empty = 6 - provinceNames.size() % 6;
		}
		for (int i = 0; i < empty; i++) {
			provinceNames.add("");
		}

		// The current province text is passed to the adapter along with the padded list.
		ProvinceAdapter pAdapter = new ProvinceAdapter(
				getApplicationContext(), provinceNames,provinceText.getText().toString());
		gv.setAdapter(pAdapter);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// Tapping a blank padding cell does nothing, and the dialog stays open.
				if (!StringUtils.isEmpty(provinceNames.get(position))) {
					provinceText.setText(provinceNames.get(position));
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		});
	}

	public void editVhllisence(View view) {
		vehicleMainLayout.setVisibility(View.GONE);
		vhllisenceEditLayout.setVisibility(View.VISIBLE);
		// With an empty plate, only the default province is set; the edit box is left as is and
		// gets no focus or keyboard.
		if(StringUtils.isEmpty(vhllisenceText.getText().toString())){
			provinceText.setText(getString(R.string.default_province));
		}else{
			if(vhllisenceText.getText().toString().length() > 1){
				// A plate such as a Chinese character followed by "A12345" splits into province =
				// that character and edit text = "A12345". A plate that starts with a non-Chinese
				// character keeps the default province and puts the whole plate into the edit box.
				if(CapsaValidateUtils.containsChinese(vhllisenceText.getText().toString().substring(0,1))){
					provinceText.setText(vhllisenceText.getText().toString().substring(0,1));
					vhllisenceEdit.setText(vhllisenceText.getText().toString().substring(1));
				}else{
					provinceText.setText(getString(R.string.default_province));
					vhllisenceEdit.setText(vhllisenceText.getText().toString());
				}
			}else{
				// A single-character plate goes into the province field if it is Chinese;
				// otherwise it goes into the edit box.
				if(CapsaValidateUtils.containsChinese(vhllisenceText.getText().toString())){
					provinceText.setText(vhllisenceText.getText().toString());
				}else{
					provinceText.setText(getString(R.string.default_province));
					vhllisenceEdit.setText(vhllisenceText.getText().toString());
				}
			}

			// This puts the cursor at the end of the text so typing continues the plate.
			vhllisenceEdit.setSelection(vhllisenceEdit.getText().toString().length());
			vhllisenceEdit.requestFocus();
			CommonUtil.showInputMethodWindow(VehicleManagerActivity.this, vhllisenceEdit);
		}

	}

	@Override
	public void onActionBarBackPressed() {
		// Back from the main layout leaves the screen. Back from the edit layout only switches
		// views and hides the keyboard, and nothing is saved.
		if (vehicleMainLayout.getVisibility() == View.VISIBLE) {
			// The violation screen opens only when the screen was entered from the first page and
			// a plate was saved during this visit.
			if(CapsaFirstPageActivity.SOURCE.equals(fromTag) && isSettingSuccess){
				CapsaUtils.startViolateActivity(VehicleManagerActivity.this);
			}
			super.onActionBarBackPressed();
		} else {
			vehicleMainLayout.setVisibility(View.VISIBLE);
			vhllisenceEditLayout.setVisibility(View.GONE);
			hideKeyBoard();
		}

	}

	@Override
	public void onBackPressed() {
		// The hardware back key takes the same path as the action bar back button.
		onActionBarBackPressed();
	}

	private void hideKeyBoard() {
		try{
			// peekDecorView returns null if the window has no decor view yet; in that case there
			// is nothing to hide.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}catch(Exception e){
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded so that a failure to unregister does not break teardown.
		try{
			if(receiver != null){
				unregisterReceiver(receiver);
			}
		}catch(Exception e){
			
		}
	}

	public void updateVhllisence(View view){
		// The checks run in this order: VIN present, edit text non-empty, then province plus rest
		// must pass isCarNumber and the rest alone must pass isStartCharacter. Only the first
		// failure is shown.
		if(StringUtils.isEmpty(vinText.getText().toString())){
			CommonUtil.showMessage(VehicleManagerActivity.this, getString(R.string.no_vin_tip));
		}else if(StringUtils.isEmpty(vhllisenceEdit.getEditableText().toString())){
			CommonUtil.showMessage(VehicleManagerActivity.this, getString(R.string.no_vhllisence_tip));
		}else if(!CapsaValidateUtils.isCarNumber(provinceText.getText().toString()+vhllisenceEdit.getEditableText().toString()) || !CapsaValidateUtils.isStartCharacter(vhllisenceEdit.getEditableText().toString())){
			CommonUtil.showMessage(VehicleManagerActivity.this, getString(R.string.invalid_vhllisence_tip));
		}else{
			// This path is taken when mUserInfoItem is null or isTUser() is true. Otherwise the
			// plate is stored only in preferences under "vhllisence_key" plus the user info's VIN,
			// with no server call.
			if(mUserInfoItem != null && !mUserInfoItem.isTUser()){
				CapsaUtils.savePreference(VehicleManagerActivity.this,
						"vhllisence_key"
								+ mUserInfoItem.getVin(),
								provinceText.getText().toString()+vhllisenceEdit.getEditableText().toString().toUpperCase());
				isSettingSuccess = true;
				vehicleMainLayout.setVisibility(View.VISIBLE);
				vhllisenceEditLayout.setVisibility(View.GONE);
				vhllisenceText.setText(provinceText.getText().toString()+vhllisenceEdit.getEditableText().toString().toUpperCase());
				
				// Other screens listening for this action receive the new plate string under
				// "Vhllisence".
				Intent intent = new Intent("com.lanvevik.mrn.ui.vehicleinfo.update");
				intent.putExtra("Vhllisence", provinceText.getText().toString()+vhllisenceEdit.getEditableText().toString().toUpperCase());
				sendBroadcast(intent);
				
				mUserInfoItem.setVhlLisence(provinceText.getText().toString()+vhllisenceEdit.getEditableText().toString().toUpperCase());
				boolean isChecked = false;
				// Any exception while patching the list, for example from a null or empty list, is
				// swallowed. The view update and broadcast already done still stand.
				try{
					String vin = CapsaUtils.getVin(VehicleManagerActivity.this);
					for(VhlElement ele : mUserInfoItem.getVhlList()){
						if(ele.getVin() != null && ele.getVin().equals(vin)){
							ele.setVhlLisence(provinceText.getText().toString()+vhllisenceEdit.getEditableText().toString().toUpperCase());
							isChecked = true;
							break;
						}
					}
					// If no element has the stored VIN, the first vehicle gets the new plate,
					// matching the fallback in initData.
					if(!isChecked){
						mUserInfoItem.getVhlList().get(0).setVhlLisence(provinceText.getText().toString()+vhllisenceEdit.getEditableText().toString().toUpperCase());
					}
				}catch(Exception e){
					
				}
				
				hideKeyBoard();
			}else{
				String accessToken = CapsaUtils.getAccessToken(getApplicationContext());
				// With an empty access token, nothing is sent and no message is shown.
				if(!StringUtils.isEmpty(accessToken)){
					Header header = new BasicHeader("accessToken", accessToken);
					TspService
					.getInstance(VehicleManagerActivity.this)
					.updateVhlProfile(
							vinText.getText().toString(),
							provinceText.getText().toString()+vhllisenceEdit.getEditableText().toString().toUpperCase(), header,
							new TspCallback() {

								// The same steps as the local path run here. The plate is read
								// again from the views when the callback runs, so it reflects
								// their text at that moment.
								@Override
								public void onTspSuccess(TspItem item) {
									isSettingSuccess = true;
									vehicleMainLayout.setVisibility(View.VISIBLE);
									vhllisenceEditLayout.setVisibility(View.GONE);
									vhllisenceText.setText(provinceText.getText().toString()+vhllisenceEdit.getEditableText().toString().toUpperCase());
									Intent intent = new Intent("com.lanvevik.mrn.ui.vehicleinfo.update");
									intent.putExtra("Vhllisence", provinceText.getText().toString()+vhllisenceEdit.getEditableText().toString().toUpperCase());
									sendBroadcast(intent);
									mUserInfoItem.setVhlLisence(provinceText.getText().toString()+vhllisenceEdit.getEditableText().toString().toUpperCase());
									boolean isChecked = false;
									try{
										String vin = CapsaUtils.getVin(VehicleManagerActivity.this);
										for(VhlElement ele : mUserInfoItem.getVhlList()){
											if(ele.getVin() != null && ele.getVin().equals(vin)){
												ele.setVhlLisence(provinceText.getText().toString()+vhllisenceEdit.getEditableText().toString().toUpperCase());
												isChecked = true;
												break;
											}
										}
										if(!isChecked){
											mUserInfoItem.getVhlList().get(0).setVhlLisence(provinceText.getText().toString()+vhllisenceEdit.getEditableText().toString().toUpperCase());
										}
									}catch(Exception e){
										
									}
									hideKeyBoard();

								}

								@Override
								public void onTspFail(int errorCode, String errorMessage) {
									CommonUtil.showMessage(VehicleManagerActivity.this, ""
											+ errorMessage);
								}
							});
				}
			}

		}

	}

	/**
	 * The popup toggles: a second call dismisses it. While it is shown, the window is dimmed to
	 * 0.7 alpha.
	 */
	public void showPopMenu(){
		if(mPopup != null && mPopup.isShowing()){
			mPopup.dismiss();
		}else{
			initPopWindow();
			mPopup.showAsDropDown(vhllisenceEditTopLayout, 0, 0);
			try{
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.7f;
				getWindow().setAttributes(lp);
			}catch(Exception e){

			}
		}
	}
	
	/**
	 * Replaces the shown brand, plate and VIN with those of the VhlElement in the broadcast;
	 * mUserInfoItem is not changed.
	 */
	protected class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(UPDATE_VEHICLE)){
				if (intent != null) {
					Bundle bundle = intent.getExtras();
					if(bundle != null && bundle.containsKey("VehicleInfo")){
						VhlElement info = (VhlElement)bundle.getSerializable("VehicleInfo");
						if(info != null){
							brandNameText.setText(info.getBrandName());
							vhllisenceText.setText(info.getVhlLisence());
							vinText.setText(info.getVin());
							bandLogoImg.setBackgroundResource(R.drawable.ic_ds_logo);
						}
					}
				}
			}

		}
	}
	
	private void initPopWindow() {
	}

}
