/*
 * Shows the contract start and end dates for the vehicle whose VIN arrives in the launching
 * Intent, and sends a tap on the top area to the data traffic screen. initData() sends the VIN to
 * TspService with the stored access token as an accessToken header. The success callback fills the
 * date fields and reveals their titles. Without a VIN or a token no request is made, and the
 * fields stay as laid out.
 */
package com.lanvevik.mrn.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspContractInfoItem;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.StringUtils;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class ContractActivity extends CapsaActivity{
	private TextView packNameText;
	private TextView packBeginText;
	private TextView packEndText;
	private TextView packBeginTitle;
	private TextView packEndTitle;
	private RelativeLayout mTopLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contract_info);
		setTitle(getString(R.string.contract_title));
		
		packNameText = (TextView) findViewById(R.id.pack_name_text);
		packBeginText = (TextView) findViewById(R.id.pack_begin_time);
		packEndText = (TextView) findViewById(R.id.pack_end_time);
		packBeginTitle = (TextView) findViewById(R.id.pack_begin_time_titile);
		packEndTitle = (TextView) findViewById(R.id.pack_end_time_title);
		
		mTopLayout = (RelativeLayout) findViewById(R.id.top_layout);
		mTopLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The top area is gated: users failing isTUser get a toast, and control code "1"
				// (compared ignoring case) blocks buying traffic, so only other users reach the
				// traffic screen.
				if(!CapsaUtils.isTUser(ContractActivity.this)){
					CapsaUtils.showToast(ContractActivity.this, R.string.only_ds_connect_service);
					return;
				}
				
				if("1".equalsIgnoreCase(CapsaUtils.getControlCode(ContractActivity.this))){
					CapsaUtils.showToast(ContractActivity.this, R.string.combo_can_not_buy_traffic_package);
					return;
				}
				
				CapsaUtils.startDataTrafficActivity(ContractActivity.this);
				
			}
		});
		
		initData();
	}

	private void initData(){
		Intent it = this.getIntent();
		if (it != null){
			Bundle bundle = it.getExtras();
			if (bundle != null){
				// Each step needs its value: missing extras, no "Vin" key, an empty VIN or an
				// empty token all end the method here without a message.
				if (bundle.containsKey("Vin")){
					String vin = bundle.getString("Vin");
					if (!StringUtils.isEmpty(vin)){
						String accessToken = CapsaUtils.getAccessToken(getApplicationContext());
						if (!StringUtils.isEmpty(accessToken)){
							Header header = new BasicHeader("accessToken", accessToken);
							TspService.getInstance(this).getContractInfo(vin,
									header, new TspCallback() {

								@Override
								public void onTspSuccess(TspItem tspItem) {
									// A failing cast or view update is caught and leaves the
									// screen unchanged.
									try{
										TspContractInfoItem info = (TspContractInfoItem) tspItem;
										if (info != null){
											if (info != null && info.getContract() != null){
												packBeginText.setText(info.getContract().getContractBeginTime());
												packEndText.setText(info.getContract().getContractEndTime());
												packBeginTitle.setVisibility(View.VISIBLE);
												packEndTitle.setVisibility(View.VISIBLE);
												
											}
										}
									}catch(Exception e){
										
									}
								}

								@Override
								public void onTspFail(int errorCode, String reason) {
								}
							});
						}
					}
				}
			}
		}
	}
}
