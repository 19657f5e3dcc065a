/*
 * Shows how much mobile data remains and how much has been used for the current user's vehicle,
 * with a ten-step gauge image, and links to a usage detail screen and a store screen. Each
 * onResume refetches the package through getData(). getData() hides the info block, shows a
 * progress dialog and sends the VIN with the access token. The callback derives the used and
 * remaining amounts, formats them and shows the block again. The fetched TrafficPackage3GInfos is
 * kept in a field so the detail button can pass it on.
 */
package com.lanvevik.mrn.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.jsondata.TrafficPackage3GInfos;
import com.lanvevik.mrn.tsp.jsondata.TrafficPackage3GVo;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.main.CapsaStoreActivity;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.StringUtils;

import java.math.BigDecimal;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class DataTrafficActivity extends CapsaActivity{
	private static final String TAG  = DataTrafficActivity.class.getSimpleName();
	
	private LinearLayout mTrafficInfoLL;
	
	private ImageView mTrafficRemain;
	private TextView mTrafficType;
	private TextView mUsedSize;
	private TextView mUsedUnit;
	private TextView mRemainSize;
	private TextView mRemainUnit;
	private Button mTrafficFormButton;
	private Button mTrafficShoppingButton;
	
	/**
	 * Null until a fetch succeeds; the detail button sends whatever is held at tap time.
	 */
	private TrafficPackage3GInfos trafficPackage3GInfos = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic);
		setActionBarTitle(R.string.data_info);
		
		//统计
		CommonApplication.getInstance().getCapsaCountly().recordTrafficStructure();
		
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Fetching here refreshes the figures each time the screen returns to the front.
		getData();
	}



	private void initView(){
		mTrafficInfoLL = (LinearLayout) findViewById(R.id.traffic_package_info_ll);
		mTrafficRemain = (ImageView) findViewById(R.id.traffic_remain_imageview);
		mTrafficType = (TextView) findViewById(R.id.traffic_type_textview);
		mUsedSize = (TextView) findViewById(R.id.traffic_used_size_textview);
		mUsedUnit = (TextView) findViewById(R.id.traffic_used_size_unit_textview);
		mRemainSize = (TextView) findViewById(R.id.traffic_remain_size_textview);
		mRemainUnit = (TextView) findViewById(R.id.traffic_remain_size_unit_textview);
		mTrafficFormButton = (Button) findViewById(R.id.traffic_form_button);
		mTrafficShoppingButton = (Button) findViewById(R.id.traffic_shopping_button);
		
		mTrafficFormButton.setOnClickListener(this);
		mTrafficShoppingButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; only the two button ids are handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.traffic_form_button:
			Intent intent = new Intent(this, TrafficDetailActivity.class);
			intent.putExtra("info", trafficPackage3GInfos);
			startActivity(intent);
			break;
		case R.id.traffic_shopping_button:
			startActivity(new Intent(this, CapsaStoreActivity.class));
			break;
		default:
			break;
		}
	}
	
	public void getData(){
		final String vin = application.getTspUserInfoItem().getVin();
		
		TspCallback response = new TspCallback() {
			
			@Override
			public void onTspSuccess(TspItem tspItem) {
				CapsaTool.Logi(TAG, "OnTspSuccess, Get Traffic Package 3G");
				if (tspItem != null && tspItem instanceof TrafficPackage3GVo){
					TrafficPackage3GVo info = (TrafficPackage3GVo) tspItem;
					try{
						trafficPackage3GInfos = info.getTrafficPackage3GInfos();
						double remain3g = trafficPackage3GInfos.getRemain3g();
						
						double default3g = trafficPackage3GInfos.getDefault3g();
						double remainStack = trafficPackage3GInfos.getRemainStack();
						double totalStack = trafficPackage3GInfos.getStackTotal();
						
						// Total is the default allowance plus all stacked packages, and used is
						// what is left after both remainders: with default 1000, stack 2000,
						// remain3g 500 and remainStack 1036, total is 3000, remain is 1536 and
						// used is 1464 (M).
						double totalSize = default3g + totalStack;
						double usedSize = totalSize - remain3g - remainStack;
						
						//剩余总流量 = 未记阶梯流量总和 + 当前阶梯流量
						double remain = remain3g + remainStack;
						
						// The gauge is chosen by remaining share: 1536 of 3000 is 51.2%, above 0.5
						// and within 0.6 of the total, so it gives level 06.
						mTrafficRemain.setImageResource(getImageLevelID(remain, totalSize));
						
						
						double dRemainSize = remain;
						// Values from 1024 MB up are shown in G, smaller values in M.
						// Example: 1536 MB becomes 1.5 G.
						if (remain >= 1024){		//转换为G
							dRemainSize = convertMtoG(remain);
							mRemainUnit.setText("G");
						}else{
							mRemainUnit.setText("M");
						}
						mRemainSize.setText(convertValue(dRemainSize));
						
						
						double dUsedSize = usedSize;
						// The same unit rule applies: 1464 M is at least 1024, so it shows as 1.43
						// G.
						if (usedSize >= 1024){		//转换为G
							dUsedSize = convertMtoG(usedSize);
							mUsedUnit.setText("G");
						}else{
							mUsedUnit.setText("M");
						}
						mUsedSize.setText(convertValue(dUsedSize));
						
						mTrafficInfoLL.setVisibility(View.VISIBLE);
					}catch(Exception e){
						e.printStackTrace();
						// The block is shown again even when reading the package fails.
						mTrafficInfoLL.setVisibility(View.VISIBLE);
					}
					
				}
				
				// The dialog is closed for any success reply, whatever its type.
				TspUtils.closeProgressDialog();
			}
			
			@Override
			public void onTspFail(int errorCode, String reason) {
				CapsaTool.Loge(TAG, "OnTspFail, Get Traffic Package 3G");
				mTrafficInfoLL.setVisibility(View.VISIBLE);
				TspUtils.closeProgressDialog();
			}
		};
		
		String accessToken = CapsaUtils.getAccessToken(getApplicationContext());
		// Without a token no request is sent, the dialog is not shown, and the block keeps its
		// current visibility.
		if (!StringUtils.isEmpty(accessToken)){
			Header header = new BasicHeader("accessToken", accessToken);
			mTrafficInfoLL.setVisibility(View.INVISIBLE);
			TspUtils.showProgressDialog(this, "");
			TspService.getInstance(this).getTrafficPackage3G(vin,
					header, response);
		}else{
			CapsaTool.Loge(TAG, "AccessToken is null");
		}
	}
	
	
	/**
	 * Returns level 01 when either value is zero. Otherwise the first argument's share of total
	 * picks one of ten levels in 10% steps, each bound inclusive, so exactly 20% gives level 02.
	 */
	private int getImageLevelID(double used, double total){
		int resid = R.drawable.user_contract_package_level_01;
		
		if(total != 0 && used !=0){
			if (used <= total*0.1){
				resid = R.drawable.user_contract_package_level_01;
			}else if (used <= total*0.2){
				resid = R.drawable.user_contract_package_level_02;
			}else if (used <= total*0.3){
				resid = R.drawable.user_contract_package_level_03;
			}else if (used <= total*0.4){
				resid = R.drawable.user_contract_package_level_04;
			}else if (used <= total*0.5){
				resid = R.drawable.user_contract_package_level_05;
			}else if (used <= total*0.6){
				resid = R.drawable.user_contract_package_level_06;
			}else if (used <= total*0.7){
				resid = R.drawable.user_contract_package_level_07;
			}else if (used <= total*0.8){
				resid = R.drawable.user_contract_package_level_08;
			}else if (used <= total*0.9){
				resid = R.drawable.user_contract_package_level_09;
			}else{
				resid = R.drawable.user_contract_package_level_10;
			}
		}
		
		
		return resid;
	}
	
	/**
	 * Values under 1024 come back unchanged, so callers may pass any amount.
	 */
	private double convertMtoG(double m){
		if (m>=1024){
			m = m/1024;
		}
		return m;
	}
	
	private String convertValue(double dValue){
		String strValue = String.valueOf(dValue);

		try{
			// Rounds half up to two places, then trims trailing zeros: 1.4296875 becomes "1.43"
			// and 2.0 becomes "2". If BigDecimal rejects the value, as it does NaN or infinity,
			// the raw String.valueOf text is kept.
			BigDecimal b = new BigDecimal(dValue);
			strValue = removeEndZero(String.valueOf(b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		return strValue;
	}
	
	private String removeEndZero(String value){
		
		String ret = value;
		// The checks run in order, so "0.0" becomes "0" before the ".0" rule; a lone trailing zero
		// after a point is dropped, so "1.50" becomes "1.5".
		if ("0.0".equals(value) || "0.00".equals(value)){
			ret = "0";
		}else if (value.endsWith(".0")){
			ret = value.substring(0, value.length()-2);
		}else if (value.endsWith(".00")){
			ret = value.substring(0, value.length()-3);
		}else if (value.contains(".") && value.endsWith("0")){
			ret = value.substring(0, value.length()-1);
		}else{
			ret = value;
		}
		
		return ret;
	}
}
