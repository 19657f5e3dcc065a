/*
 * Builds the store home screen. onCreate finds the views, starts three product-list requests
 * (traffic packages, renewal plans, map upgrades) and attaches a banner pager. Each success
 * callback keeps at most three items in an instance list for that section's grid preview. It also
 * replaces a static list with the full response, and the "more" handlers pass those lists in a
 * Bundle to the product list screen. The static flags hasMapUpgrade, hasRenewPlan and isAlive
 * expose store state outside the instance; isAlive is true from the end of onCreate until
 * onDestroy. initView must run before getData, since every callback writes to view fields.
 */
package com.lanvevik.mrn.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.jsondata.ProductInfo;
import com.lanvevik.mrn.tsp.jsondata.TspProductItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.ui.main.mall.CapsaMallMyActivity;
import com.lanvevik.mrn.ui.widget.IconPageIndicator;
import com.lanvevik.mrn.util.CapsaRequestParams;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店入口
 */
public class CapsaStoreActivity extends CapsaActivity implements
		CapsaAdapter.ICapsaAdapterCallback<ProductInfo>,
		AdapterView.OnItemClickListener {
	
	private final String TAG = CapsaStoreActivity.class.getSimpleName();
	/* UI */
	private RelativeLayout mallRL;
	private GridView mGridView;
	/**
	 * Created once by setTrafficAdapter; a later response that finds it non-null does not attach a
	 * new adapter.
	 */
	private CapsaStoreAdapter mAdapter;

	private GridView mMapGridView;

	private GridView mRenewPlanGridView;

	private LinearLayout mMapGridTitle;
	private LinearLayout mRenewPlanTitle;
	private CapsaProductAdapter mMapAdapter;
	private CapsaComboAdapter mRenewPlanAdapter;
	private IconPageIndicator mIndicator;
	private ViewPager mViewPager;
	private TextView mMoreContainer;
	private TextView mMoreMapContainer;
	private TextView mMoreRenewPlan;
	private RadioButton mCategoryRadioButton;
	private Button mMyMallButton;
	private RadioButton mSearchButton;
	private RadioButton mShoppingCartButton;

	/**
	 * Set in generateProductPackage: true when the map upgrade response has at least one item,
	 * false when it is empty.
	 */
	public static boolean hasMapUpgrade = false;
	/**
	 * Goes true as the last step of onCreate and back to false in onDestroy. Being static, it is
	 * shared by every instance of this activity.
	 */
	public static boolean isAlive = false;
	/**
	 * Set in generateRenewPlan on the same rule as hasMapUpgrade, from the renewal plan response.
	 */
	public static boolean hasRenewPlan = false;

	/* Objects */
	private ArrayList<ProductInfo> trafficPackages = new ArrayList<>();
	private ArrayList<ProductInfo> productPackages = new ArrayList<>();
	/**
	 * Static full responses, shared across instances and replaced on each success. Until a request
	 * succeeds they hold an earlier response or nothing, and the "more" buttons pass whatever they
	 * hold at that moment.
	 */
	public static ArrayList<ProductInfo> allTrafficPackages = new ArrayList<>();
	public static ArrayList<ProductInfo> allProductPackages = new ArrayList<>();

	/**
	 * Up to three renewal plans for the preview grid; allRenewPlan below holds the whole response.
	 */
	private ArrayList<ProductInfo> renewPlan = new ArrayList<>();
	public static ArrayList<ProductInfo> allRenewPlan = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById searches the content view.
		setContentView(R.layout.activity_mall);

		setActionBarTitle(R.string.home_navigation_store);

		// 加载页面
		initView();
		// 加载产品数据
		getData();
		// The banner needs mViewPager and mIndicator, which initView has already set.
		showBanner();
		CapsaTool.Logi(TAG, "OnCreate");
		isAlive = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CapsaTool.Logi(TAG, "OnDestroy");
		isAlive = false;
	}

	/**
	 * Each clickable view registers this activity, so onClick below dispatches them by view id.
	 * Only the traffic grid gets an item click listener; the map and renewal grids get none here.
	 */
	private void initView() {
		mallRL = (RelativeLayout) findViewById(R.id.mall_rl);

		mGridView = (GridView) findViewById(R.id.tsp_store_gridview);
		mGridView.setOnItemClickListener(this);

		mIndicator = (IconPageIndicator) findViewById(R.id.tsp_store_banner_indicator);
		mViewPager = (ViewPager) findViewById(R.id.tsp_store_banner_viewpager);
		mMoreContainer = (TextView) findViewById(R.id.tsp_mall_more_traffic);
		mMoreContainer.setOnClickListener(this);

		mMoreMapContainer = (TextView) findViewById(R.id.tsp_mall_more_map);
		mMoreMapContainer.setOnClickListener(this);

		mCategoryRadioButton = (RadioButton) findViewById(R.id.mall_tab_category_radio_button);
		mCategoryRadioButton.setOnClickListener(this);
		mMyMallButton = (Button) findViewById(R.id.mall_tab_my_radio_button);
		mMyMallButton.setOnClickListener(this);
		mSearchButton = (RadioButton) findViewById(R.id.mall_tab_search_radio_button);
		mSearchButton.setOnClickListener(this);
		mShoppingCartButton = (RadioButton) findViewById(R.id.mall_tab_cart_radio_button);
		mShoppingCartButton.setOnClickListener(this);
		mMapGridView = (GridView) findViewById(R.id.tsp_map_store_gridview);
		mMapGridTitle = (LinearLayout) findViewById(R.id.tsp_map_store_title);
		mRenewPlanGridView = (GridView) findViewById(R.id.tsp_renew_plan_gridview);
		mRenewPlanTitle = (LinearLayout) findViewById(R.id.tsp_map_renew_plan_title);
		mMoreRenewPlan = (TextView) findViewById(R.id.tsp_mall_more_renew_plan);
		mMoreRenewPlan.setOnClickListener(this);
	}

	/**
	 * 获取续费套餐列表
	 */
	private void getRenewPlanData() {
		// The request carries no vin, unlike the traffic package request; only the product type
		// string differs from the map upgrade request.
		String serviceUrl = TspConfig.getTspGetProductListUrl();
		String accessToken = getAccessToken();
		CapsaRequestParams requestParams = new CapsaRequestParams.Builder(serviceUrl, accessToken).source("APP").productType("8a1df3aac5a9858f872cd3d9d6a36a30").build();

		TspService.getInstance(this).getProductList(requestParams, new TspCallback() {
			@Override
			public void onTspSuccess(TspItem tspItem) {
				CapsaTool.Logi(TAG, "Get Renew Plan List, OnTspSuccess");
				// The cast assumes getProductList hands back a TspProductItem for this request.
				TspProductItem item = (TspProductItem) tspItem;
				List<ProductInfo> products = item.getProductInfoList();
				// The preview is built from the same list that is then copied whole into
				// allRenewPlan.
				generateRenewPlan(products);
				// clear followed by addAll replaces the previous response rather than appending to
				// it.
				allRenewPlan.clear();
				allRenewPlan.addAll(products);
			}

			@Override
			public void onTspFail(int errorCode, String errorMessage) {
				CapsaTool.Logi(TAG, "Get Renew Plan List, OnTspFail");
				// A toast appears only when the message equals the data_exception string resource;
				// any other failure is only logged.
				if (null != errorMessage && errorMessage.equals(getString(R.string.data_exception))) {
					CapsaUtils.showToast(CapsaStoreActivity.this, errorMessage);
				}
			}
		});
	}

	/**
	 * 获取流量包列表
	 */
	private void getTrafficPackageData() {
		String serviceUrl = TspConfig.getTspGetProductListUrl();
		// Only this request adds the vehicle's vin to the parameters.
		String vin = CapsaUtils.getVin(this);
		String accessToken = getAccessToken();
		CapsaRequestParams requestParams = new CapsaRequestParams.Builder(serviceUrl, accessToken).vin(vin).source("APP")
				.productType("ff80808151384e560151384fb98f0000")
				.build();

		TspService.getInstance(this).getProductList(requestParams, new TspCallback() {
			@Override
			public void onTspSuccess(TspItem tspItem) {
				CapsaTool.Logi(TAG, "Get Traffic Package List, OnTspSuccess");
				TspProductItem item = (TspProductItem) tspItem;
				List<ProductInfo> products = item.getProductInfoList();
				generateTrafficPackage(products);
				allTrafficPackages.clear();
				allTrafficPackages.addAll(products);

				// 成功后
				mallRL.setVisibility(View.VISIBLE);
			}

			@Override
			public void onTspFail(int errorCode, String errorMessage) {
				CapsaTool.Logi(TAG, "Get Traffic Package List, OnTspFail");
				if (null != errorMessage && errorMessage.equals(getString(R.string.data_exception))) {
					CapsaUtils.showToast(CapsaStoreActivity.this, errorMessage);
				}
			}
		});
	}

	/**
	 * 获取地图升级产品数据
	 */
	private void getProductData() {
		// Uses the same URL and token as the other two requests; only the product type string
		// tells them apart.
		String serviceUrl = TspConfig.getTspGetProductListUrl();
		String accessToken = getAccessToken();
		CapsaRequestParams requestParams = new CapsaRequestParams.Builder(serviceUrl, accessToken).source("APP")
				.productType("ff80808151384e560151385004750001")
				.build();

		TspService.getInstance(this).getProductList(requestParams, new TspCallback() {
			@Override
			public void onTspSuccess(TspItem tspItem) {
				CapsaTool.Logi(TAG, "Get Product List, OnTspSuccess");
				TspProductItem item = (TspProductItem) tspItem;
				List<ProductInfo> products = item.getProductInfoList();
				generateProductPackage(products);
				allProductPackages.clear();
				allProductPackages.addAll(products);
			}

			@Override
			public void onTspFail(int errorCode, String errorMessage) {
				CapsaTool.Logi(TAG, "Get Product List, OnTspFail");
				if (null != errorMessage && errorMessage.equals(getString(R.string.data_exception))) {
					CapsaUtils.showToast(CapsaStoreActivity.this, errorMessage);
				}
			}
		});
	}

	/**
	 * Three requests start back to back. Each callback writes only its own lists, views and flag,
	 * so the code does not depend on which response arrives first.
	 */
	private void getData() {
		getTrafficPackageData();
		getRenewPlanData();
		getProductData();
	}

	/**
	 * 生成流量包列表
	 */
	private void generateTrafficPackage(List<ProductInfo> packages) {
		// Keeps the first three packages. The "more" label appears only when a fourth exists: with
		// five packages, items 0 to 2 are kept, then on the fourth pass the size is 3, so "more"
		// is shown and the loop stops. With exactly three, "more" stays as it was. An empty list
		// still reaches setTrafficAdapter, and no title is hidden.
		trafficPackages.clear();
		for (ProductInfo trafficPackage : packages) {
			if (trafficPackages.size() >= 3) {
				mMoreContainer.setVisibility(View.VISIBLE);
				break;
			} else {
				trafficPackages.add(trafficPackage);
			}
		}
		setTrafficAdapter(trafficPackages);
	}

	/**
	 * 生成续费套餐列表
	 */
	private void generateRenewPlan(List<ProductInfo> packages) {
		renewPlan.clear();
		// For an empty response, the flag goes false and the title is hidden, and the grid adapter
		// is not touched.
		if (packages.size() != 0) {
			hasRenewPlan = true;
			mRenewPlanTitle.setVisibility(View.VISIBLE);
			for (ProductInfo productInfo : packages) {
				// Same three-item cut as the traffic list: "more" shows only when a fourth plan
				// exists.
				if (renewPlan.size() >= 3) {
					mMoreRenewPlan.setVisibility(View.VISIBLE);
					break;
				} else {
					renewPlan.add(productInfo);
				}
			}

			setRenewPlanAdapter(renewPlan);
		} else {
			hasRenewPlan = false;
			mRenewPlanTitle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 生成地图升级列表
	 */
	private void generateProductPackage(List<ProductInfo> packages) {
		productPackages.clear();
		if (packages.size() != 0) {
			hasMapUpgrade = true;
			mMapGridTitle.setVisibility(View.VISIBLE);
			for (ProductInfo productInfo : packages) {
				// Same three-item cut: five upgrades give three in the grid plus the "more" label.
				if (productPackages.size() >= 3) {
					mMoreMapContainer.setVisibility(View.VISIBLE);
					break;
				} else {
					productPackages.add(productInfo);
				}
			}

			setProductAdapter(productPackages);
		} else {
			hasMapUpgrade = false;
			mMapGridTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the first call creates and attaches an adapter; later calls leave the existing one in
	 * place. Type 0 and layoutId 0 select the store item layout in CapsaStoreAdapter.
	 */
	private void setTrafficAdapter(List<ProductInfo> items) {
		if (null == mAdapter) {
			mAdapter = new CapsaStoreAdapter(this, 0, 0, items, this);
			mGridView.setAdapter(mAdapter);
		}
	}

	private void setRenewPlanAdapter(List<ProductInfo> items) {
		if (null == mRenewPlanAdapter) {
			mRenewPlanAdapter = new CapsaComboAdapter(this, items);
			mRenewPlanGridView.setAdapter(mRenewPlanAdapter);
		}
	}

	private void setProductAdapter(List<ProductInfo> items) {
		if (null == mMapAdapter) {
			mMapAdapter = new CapsaProductAdapter(this, items);
			mMapGridView.setAdapter(mMapAdapter);
		}
	}


	/**
	 * The pager adapter takes its page count from CapsaStoreBannerPagerAdapter. The indicator is
	 * bound after the adapter is set so it can read that count.
	 */
	private void showBanner() {
		CapsaStoreBannerPagerAdapter pagerAdapter = new CapsaStoreBannerPagerAdapter(this);
		mViewPager.setAdapter(pagerAdapter);
		mIndicator.setViewPager(mViewPager);
	}

	@Override
	public void onClick(View v) {
		// The superclass handler runs first for every click, before the id switch below.
		super.onClick(v);

		// A single Bundle is made for each click. Only the category case and the three "more"
		// cases use it, and the category case passes it empty.
		Bundle arguments = new Bundle();

		switch (v.getId()) {
		case R.id.mall_tab_category_radio_button:
			CapsaUtils.startMallCategoryActivity(this, arguments);
			break;
		case R.id.mall_tab_search_radio_button:
			CapsaUtils.startMallSearchActivity(this);
			break;
		case R.id.mall_tab_cart_radio_button:
			CapsaUtils.startShoppingCartActivity(this);
			break;
		case R.id.mall_tab_my_radio_button:
			startActivity(new Intent(this, CapsaMallMyActivity.class));
			break;
		case R.id.tsp_mall_more_traffic:
			// The static full list is passed, not the three-item preview. ArrayList is
			// Serializable, so it can go into the Bundle as is.
			arguments.putSerializable("arg_traffic_package_list", allTrafficPackages);
			CapsaUtils.startMallProductListActivity(this, arguments);
			break;
		case R.id.tsp_mall_more_map:
			arguments.putSerializable("arg_product_list", allProductPackages);
			CapsaUtils.startMallProductListActivity(this, arguments);
			break;
		case R.id.tsp_mall_more_renew_plan:
			arguments.putSerializable("arg_combo_list", allRenewPlan);
			CapsaUtils.startMallProductListActivity(this, arguments);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id, not the position, is used as the index into the three-item traffic preview.
		ProductInfo trafficPackage = trafficPackages.get((int) id);

		Bundle arguments = new Bundle();
		arguments.putSerializable("arg_product_detail", trafficPackage);
		CapsaUtils.startMallProductDetailActivity(CapsaStoreActivity.this, arguments);
	}

	@Override
	public void onDataDeleted(List<ProductInfo> items) {

	}

}
