/*
 * Shows a product category menu with traffic, combo and map entries and opens the mall product
 * list for the entry tapped. The map entry appears only when CapsaStoreActivity.hasMapUpgrade is
 * set. Each tap puts one of CapsaStoreActivity's static lists into a Bundle under its own key, so
 * the list screen can tell which category it received.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.main.CapsaStoreActivity;
import com.lanvevik.mrn.util.CapsaUtils;

public class CapsaMallCategoryActivity extends CapsaActivity {
	
	private final String TAG = CapsaMallCategoryActivity.class.getSimpleName();
	private RelativeLayout mTrafficContainer;
	private RelativeLayout mComboContainer;
	private RelativeLayout mMapContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_category);
		
		setActionBarTitle(R.string.tsp_mall_product_category);
		
		initView();
	}
	
	private void initView(){
		mTrafficContainer = (RelativeLayout) findViewById(R.id.mall_category_traffic_container);
		mComboContainer = (RelativeLayout) findViewById(R.id.mall_category_combo_container);
		mMapContainer = (RelativeLayout) findViewById(R.id.mall_category_map_container);
		
		// The activity itself is the listener, and onClick tells the three containers apart by
		// view id.
		mTrafficContainer.setOnClickListener(this);
		mComboContainer.setOnClickListener(this);
		mMapContainer.setOnClickListener(this);
		
		// The flag is read only here, during onCreate, so a later change does not show or hide the
		// entry until the screen is created again.
		if (CapsaStoreActivity.hasMapUpgrade) {
			mMapContainer.setVisibility(View.VISIBLE);
		}else{
			mMapContainer.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; ids other than the three containers fall
		// through to default and do nothing here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mall_category_traffic_container:
			Bundle trafficArgs = new Bundle();
			trafficArgs.putSerializable("arg_traffic_package_list", CapsaStoreActivity.allTrafficPackages);
			CapsaUtils.startMallProductListActivity(this, trafficArgs);
			break;

		case R.id.mall_category_combo_container:
			Bundle comboArgs = new Bundle();
			comboArgs.putSerializable("arg_combo_list", CapsaStoreActivity.allRenewPlan);
			CapsaUtils.startMallProductListActivity(this, comboArgs);
			break;

		case R.id.mall_category_map_container:
			Bundle productArgs = new Bundle();
			productArgs.putSerializable("arg_product_list", CapsaStoreActivity.allProductPackages);
			CapsaUtils.startMallProductListActivity(this, productArgs);
			break;
			
		default:
			break;
		}
	}

}
