/*
 * Shows the details of one mall package product passed in through the intent extras, fetches its
 * comments in the background, and lets the user open the comment list or go on to buy. onCreate
 * binds the views first and then fills them in initData, which reads the ProductInfo stored under
 * "arg_combo_detail". initData returns early when the extras or the product are missing, so
 * getCommentData only runs once mProductInfo is set. The comment callback fills mCommentInfoList,
 * and onClick checks that list before opening the comment screen. Buying needs isTUser() to be
 * true and passes the product on under "arg_product_info".
 */
package com.lanvevik.mrn.ui.main.mall;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.jsondata.ProductCommentInfo;
import com.lanvevik.mrn.tsp.jsondata.ProductInfo;
import com.lanvevik.mrn.tsp.jsondata.TspProductCommentInfos;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaRequestParams;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class CapsaMallComboDetailActivity extends CapsaActivity implements
		View.OnClickListener {
	private static final String TAG = CapsaMallComboDetailActivity.class
			.getSimpleName();
	private TextView mImageText;
	private TextView mPriceText, mStockText, mEvaluationCount;
	/**
	 * Tappable area around the comment count; onClick opens the comment screen from here only when
	 * comments have been loaded.
	 */
	private RelativeLayout mQuereyLayout;
	/**
	 * Enabled and clickable only when initData parses a positive reserve count.
	 */
	private Button mPayBtn;

	private RelativeLayout mDiscountLayout;
	private TextView mDiscountDesc;
	private TextView mAppOnly;

	// 产品信息
	private ProductInfo mProductInfo;

	// 产品描述条
	private TextView mLine_1_0, mLine_1_1, mLine_1_2, mLine_1_3;
	/**
	 * Product description rows; each keeps the visibility declared in the layout unless initData
	 * hides or shows it for one of the product ids it checks.
	 */
	private TextView mLine_2_0, mLine_2_1, mLine_2_2, mLine_2_3, mLine_2_4;
	private TextView mLine_3_0, mLine_3_1, mLine_3_2, mLine_3_3, mLine_3_4;
	private TextView mLine_4_0, mLine_4_1, mLine_4_2;
	private TextView mLine_5_0, mLine_5_1, mLine_5_3, mLine_5_4;
	private TextView mLine_6_0, mLine_6_1, mLine_6_2_1, mLine_6_2_2,
			mLine_6_2_3, mLine_6_2_4;
	private TextView mLine_7_0, mLine_7_1, mLine_7_2, mLine_7_3, mLine_7_6,
			mLine_7_8, mLine_7_9;
	private TextView mLine_8_0, mLine_8_2, mLine_8_3;
	private TextView mLine_9_1;

	// 评论信息
	private ArrayList<ProductCommentInfo> mCommentInfoList = new ArrayList<ProductCommentInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData writes into the views that initView
		// binds.
		setContentView(R.layout.activity_mall_combo_detail);
		initView();
		initData();

	}

	private void initView() {
		mImageText = (TextView) findViewById(R.id.mall_map_detail_image_name);
		mPriceText = (TextView) findViewById(R.id.mall_map_detail_price);
		mStockText = (TextView) findViewById(R.id.mall_map_detail_stock);
		mEvaluationCount = (TextView) findViewById(R.id.mall_map_detail_evaluation_count);

		mQuereyLayout = (RelativeLayout) findViewById(R.id.mall_map_detail_evaluation_container);
		// The activity is the click listener for both the comment area and the pay button; onClick
		// tells them apart by view id.
		mQuereyLayout.setOnClickListener(this);

		mPayBtn = (Button) findViewById(R.id.mall_map_detail_pay);
		mPayBtn.setOnClickListener(this);

		mDiscountLayout = (RelativeLayout) findViewById(R.id.mall_map_detail_discount_container);
		mDiscountDesc = (TextView) findViewById(R.id.mall_map_detail_disCount_desc);

		mAppOnly = (TextView) findViewById(R.id.mall_combo_app_only);

		mLine_1_0 = (TextView) findViewById(R.id.line_1_0);
		mLine_1_1 = (TextView) findViewById(R.id.line_1_1);
		mLine_1_2 = (TextView) findViewById(R.id.line_1_2);
		mLine_1_3 = (TextView) findViewById(R.id.line_1_3);

		mLine_2_0 = (TextView) findViewById(R.id.line_2_0);
		mLine_2_1 = (TextView) findViewById(R.id.line_2_1);
		mLine_2_2 = (TextView) findViewById(R.id.line_2_2);
		mLine_2_3 = (TextView) findViewById(R.id.line_2_3);
		mLine_2_4 = (TextView) findViewById(R.id.line_2_4);

		mLine_3_0 = (TextView) findViewById(R.id.line_3_0);
		mLine_3_1 = (TextView) findViewById(R.id.line_3_1);
		mLine_3_2 = (TextView) findViewById(R.id.line_3_2);
		mLine_3_3 = (TextView) findViewById(R.id.line_3_3);
		mLine_3_4 = (TextView) findViewById(R.id.line_3_4);

		mLine_4_0 = (TextView) findViewById(R.id.line_4_0);
		mLine_4_1 = (TextView) findViewById(R.id.line_4_1);
		mLine_4_2 = (TextView) findViewById(R.id.line_4_2);

		mLine_5_0 = (TextView) findViewById(R.id.line_5_0);
		mLine_5_1 = (TextView) findViewById(R.id.line_5_1);
		mLine_5_3 = (TextView) findViewById(R.id.line_5_3);
		mLine_5_4 = (TextView) findViewById(R.id.line_5_4);

		mLine_6_0 = (TextView) findViewById(R.id.line_6_0);
		mLine_6_1 = (TextView) findViewById(R.id.line_6_1);
		mLine_6_2_1 = (TextView) findViewById(R.id.line_6_2_1);
		mLine_6_2_2 = (TextView) findViewById(R.id.line_6_2_2);
		mLine_6_2_3 = (TextView) findViewById(R.id.line_6_2_3);
		mLine_6_2_4 = (TextView) findViewById(R.id.line_6_2_4);

		mLine_7_0 = (TextView) findViewById(R.id.line_7_0);
		mLine_7_1 = (TextView) findViewById(R.id.line_7_1);
		mLine_7_2 = (TextView) findViewById(R.id.line_7_2);
		mLine_7_3 = (TextView) findViewById(R.id.line_7_3);
		mLine_7_6 = (TextView) findViewById(R.id.line_7_6);
		mLine_7_8 = (TextView) findViewById(R.id.line_7_8);
		mLine_7_9 = (TextView) findViewById(R.id.line_7_9);

		mLine_8_0 = (TextView) findViewById(R.id.line_8_0);
		mLine_8_2 = (TextView) findViewById(R.id.line_8_2);
		mLine_8_3 = (TextView) findViewById(R.id.line_8_3);

		mLine_9_1 = (TextView) findViewById(R.id.line_9_1);

	}

	private void initData() {

		// With no extras the screen keeps its layout defaults and no comment request is made.
		Bundle bundle = getIntent().getExtras();

		if (bundle == null) {
			CapsaTool.Logd(TAG, "bundle is null");
			return;
		}

		// Returns null when the key is absent, which the next check treats the same as missing
		// extras.
		mProductInfo = (ProductInfo) bundle
				.getSerializable("arg_combo_detail");

		if (mProductInfo == null) {
			CapsaTool.Logd(TAG, "productInfo is null");
			return;
		}

		String productName = mProductInfo.getProductName();
		if (productName != null) {
			setActionBarTitle(productName);
			mImageText.setText(productName);
		}

		@SuppressWarnings("unused")
		String productDesc = mProductInfo.getProductDesc();

		// Float.valueOf and Integer.valueOf throw on malformed or null strings; the catch only
		// logs, so price and stock keep their layout text and the pay button keeps its layout
		// state. Because both steps share one try, a bad price also skips the stock step.
		try {
			String price = CapsaUtils.getFormattedStr(this,
					R.string.tsp_mall_traffic_package_price,
					new Float[] { Float.valueOf(mProductInfo.getUnitPrice()) });
			mPriceText.setText(price);

			// For example, a reserve of "3" shows in-stock text and enables paying, "0" shows
			// out-of-stock text and disables it, and "abc" throws into the catch.
			if (Integer.valueOf(mProductInfo.getReserve()).intValue() > 0) {
				mStockText.setText(R.string.tsp_mall_product_detail_have_goods);
				mPayBtn.setClickable(true);
				mPayBtn.setEnabled(true);
			} else {
				mStockText.setText(R.string.tsp_mall_product_detail_no_goods);
				mPayBtn.setClickable(false);
				mPayBtn.setEnabled(false);
			}

		} catch (Exception e) {
			CapsaTool.Logd(TAG, "productInfo data format is not correct");
			e.printStackTrace();
		}

		String appFlag = mProductInfo.getProductDiscountSource();
		// The comparison ignores case, so "APP" also shows the app-only label; any other value
		// leaves the label as the layout declares it.
		if ((appFlag != null) && ("app".equalsIgnoreCase(appFlag))) {
			mAppOnly.setVisibility(View.VISIBLE);
		}

		String productDiscountDesc = mProductInfo.getProductDiscountDesc();
		// A null or empty discount description hides the whole discount container rather than
		// showing an empty row.
		if ((productDiscountDesc == null) || (productDiscountDesc.equals(""))) {
			mDiscountLayout.setVisibility(View.GONE);
		} else {
			mDiscountDesc.setText(productDiscountDesc);
		}

		// Show only the description lines that apply to the given product
		String productId = mProductInfo.getProductId();
		// Four product ids each pick their own set of rows; any other id leaves every row as the
		// layout declares it. The first id hides 18 rows and shows row 9_1, the second hides 7 and
		// shows 6_2_2, the third hides 2 and shows 6_2_3, and the fourth hides none and shows
		// 6_2_4.
		if (productId.equals("ff8080815238b163015238e6d5f41c4c")) {
			mLine_2_0.setVisibility(View.GONE);
			mLine_2_1.setVisibility(View.GONE);
			mLine_2_2.setVisibility(View.GONE);
			mLine_2_3.setVisibility(View.GONE);
			mLine_2_4.setVisibility(View.GONE);

			mLine_3_0.setVisibility(View.GONE);
			mLine_3_1.setVisibility(View.GONE);
			mLine_3_2.setVisibility(View.GONE);
			mLine_3_3.setVisibility(View.GONE);
			mLine_3_4.setVisibility(View.GONE);

			mLine_4_1.setVisibility(View.GONE);
			mLine_5_1.setVisibility(View.GONE);
			mLine_5_4.setVisibility(View.GONE);

			mLine_6_0.setVisibility(View.GONE);
			mLine_6_1.setVisibility(View.GONE);

			mLine_7_1.setVisibility(View.GONE);
			mLine_7_2.setVisibility(View.GONE);
			mLine_7_3.setVisibility(View.GONE);
			mLine_7_6.setVisibility(View.GONE);

			mLine_9_1.setVisibility(View.VISIBLE);

		} else if (productId.equals("ff8080815238b163015238e7aaae1d7a")) {
			mLine_2_4.setVisibility(View.GONE);

			mLine_3_0.setVisibility(View.GONE);
			mLine_3_1.setVisibility(View.GONE);
			mLine_3_2.setVisibility(View.GONE);
			mLine_3_3.setVisibility(View.GONE);
			mLine_3_4.setVisibility(View.GONE);

			mLine_4_1.setVisibility(View.GONE);

			mLine_6_2_2.setVisibility(View.VISIBLE);

		} else if (productId.equals("ff8080815238b163015238e66ed81c4a")) {
			mLine_2_4.setVisibility(View.GONE);

			mLine_4_1.setVisibility(View.GONE);

			mLine_6_2_3.setVisibility(View.VISIBLE);

		} else if (productId.equals("ff8080815238b163015238e8162b1d7d")) {
			mLine_6_2_4.setVisibility(View.VISIBLE);
		}

		// The comment request is the last step and is reached only when a product was found.
		getCommentData();
	}

	private void getCommentData() {
		// 根据 产品id ,获取 产品评论

		String mUrl = TspConfig.getTspTrafficOrderCommentListurl();
		// Asks for comment page 1 only, keyed by the product id through sn, with the token
		// returned by getAccessToken().
		CapsaRequestParams param = new CapsaRequestParams.Builder(mUrl,
				getAccessToken()).curPage(1)
				.sn(mProductInfo.getProductId()).build();

		CapsaTool.Logi(TAG, "Get product Comment List");
		TspService.getInstance(this).getProductCommentList(param,
				new TspCallback() {

					@Override
					public void onTspSuccess(TspItem tspItem) {
						CapsaTool.Logi(TAG,
								"Get product Comment List, OnTspSuccess");
						// The cast assumes the comment-list service always delivers a
						// TspProductCommentInfos.
						TspProductCommentInfos info = (TspProductCommentInfos) tspItem;

						List<ProductCommentInfo> tmpCommentList = info
								.getCommentInfos();

						if ((tmpCommentList != null)
								&& (!tmpCommentList.isEmpty())) {
							// Clearing before addAll makes a repeated success replace the list
							// rather than append to it. The count shows this page's size, so five
							// comments format the count string with 5.
							mCommentInfoList.clear();
							mCommentInfoList.addAll(tmpCommentList);
							String count = getString(
									R.string.tsp_mall_comment_count,
									tmpCommentList.size());
							mEvaluationCount.setText(count);
						} else {
							// An empty or null result and a failed request both show the empty
							// text and leave mCommentInfoList as it was, so tapping the comment
							// area does nothing.
							mEvaluationCount.setText(R.string.tsp_mall_comment_empty);
						}
					}

					@Override
					public void onTspFail(int error, String message) {
						CapsaTool.Logi(TAG,
								"Get product Comment List, OnTspFail");
						mEvaluationCount.setText(R.string.tsp_mall_comment_empty);

					}

				});

	}

	/**
	 * Does nothing when no product was loaded; otherwise it hands the product to the
	 * package-selection screen.
	 */
	private void buy() {
		if (mProductInfo != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("arg_product_info", mProductInfo);
			CapsaUtils
					.startMallComboSelectActivity(CapsaMallComboDetailActivity.this,
							bundle);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mall_map_detail_evaluation_container:

			// While no comments are loaded the tap is ignored; otherwise the list, the product and
			// a true new-product flag are passed to the comment screen.
			if (!mCommentInfoList.isEmpty()) {

				Bundle bundle = new Bundle();
				bundle.putSerializable("arg_comment_list",
						mCommentInfoList);
				bundle.putSerializable("arg_product_detail",
						mProductInfo);
				bundle.putSerializable("arg_is_new_product", true);
				CapsaUtils.startMallProductCommentActivity(this,
						bundle);
			}

			break;

		case R.id.mall_map_detail_pay:
			// Users for whom isTUser() is false get a toast and leave the switch through the first
			// break without reaching buy().
			if(!isTUser()) {
				showToast(R.string.only_ds_connect_service);
				break;
			} else {
				//购买
				buy();
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a confirmation dialog whose height is 350 when the reported screen height is below
	 * 1281 and 650 otherwise. For example, 1280 gives 350 and 1920 gives 650.
	 */
	private void showDialog() {
		final View mConfirmDialog = getLayoutInflater().inflate(
				R.layout.activity_capsa_is_renew_popup, null);
		int dialogHeight = 350;

		int heigh = CapsaUtils.getScreenHeight(this);

		if (heigh < 1281) {
			dialogHeight = 350;
		} else {
			dialogHeight = 650;
		}

		final Dialog dialog = CommonUtil.showFullScreenDialog(this,
				mConfirmDialog, dialogHeight, 0);
		dialog.setCanceledOnTouchOutside(true);

		// Every way of closing the dialog, whether a button or a tap outside, runs this listener
		// and restores the window alpha to 1.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				backgroundAlpha(1f);
			}
		});

		final Button stillBuy = (Button) mConfirmDialog
				.findViewById(R.id.buy_still);
		final Button cancelBuy = (Button) mConfirmDialog
				.findViewById(R.id.buy_cancel);

		stillBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// The dialog is dismissed before the store screen is started with
				// FLAG_ACTIVITY_CLEAR_TOP.
				CapsaUtils.startStoreActivity(CapsaMallComboDetailActivity.this, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		});

		cancelBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Reads the window attributes, changes only alpha and writes them back; the change takes
	 * effect only through setAttributes.
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
}
