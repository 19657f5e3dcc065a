/*
 * Shows one mall order's details and lets the user act on it depending on its status. On creation
 * it fills the price summary from the order data, fills the receiver address, and for combo orders
 * asks the service for contract dates, which fill a hidden date block when they arrive.
 * showContent picks which of the four bottom buttons appear for orderStatus, and onClick routes
 * each button to payment, commenting, receipt confirmation or a cancel dialog. Cancelling goes
 * through showDialog, then cancelTrafficOrder, which shares mDialog with the dialog so the request
 * callbacks can close it.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.jsondata.OrderInfoVo;
import com.lanvevik.mrn.tsp.jsondata.TspComboDateVo;
import com.lanvevik.mrn.util.CapsaRequestParams;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;
import com.lanvevik.mrn.util.DESEncryption;
import com.lanvevik.mrn.util.StringUtils;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class CapsaMallOrderDetailActivity extends CapsaMallOrderActivity {
	private final String TAG = CapsaMallOrderDetailActivity.class.getSimpleName();

	private TextView mPayPrice;
	private TextView mDiscountPrice;
	private TextView mTotalPrice;

	private Button mBtnConfirm;
	private Button mBtnCancel;
	private Button mBtnComment;
	private Button mBtnReceipt;
	private LinearLayout mBottomBtnLL;

	private Dialog mDialog;

	private LinearLayout mComboDateContainer;
	private TextView mOldTime;
	private TextView mStartTime;
	private TextView mEndTime;

	/**
	 * setTotalPrice and initAddress write into views, so those views must already be bound by the
	 * time these calls run; the date request is only sent for combo orders.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		CapsaTool.Logi(TAG, "OnCreate");
		super.onCreate(savedInstanceState);

		setActionBarTitle(R.string.tsp_mall_order_detail);

		setTotalPrice();

		initAddress();
		if (null != orderInfo) {
			if (orderInfo.isCombo()) {
				initDate();
			} else {
				// do nothing
			}
		} else {
			// do nothing
		}
	}

	/**
	 * Uses only the first product of the order, so getProductInfos must hold at least one entry or
	 * get(0) throws. The access token goes in an "accessToken" request header.
	 */
	private void initDate() {
		String vin = CapsaUtils.getVin(this);
		String billListId = orderInfo.getProductInfos().get(0).getBillListId();
		String pkgMonths = orderInfo.getProductInfos().get(0).getPkgMonths();

		String url = TspConfig.getTspGetContractinfoUrl(vin, billListId, pkgMonths);
		CapsaTool.Logi(TAG, "Get combo date info");
		String accessToken = getAccessToken();
		Header header = new BasicHeader("accessToken", accessToken);
		TspService.getInstance(CapsaMallOrderDetailActivity.this).getComboDateInfo(url, header, new TspCallback() {

			@Override
			//修改流量包--展示原合同有效期的时间,新合同有效期的起始时间和终止时间
			public void onTspSuccess(TspItem item) {
				CapsaTool.Logi(TAG, "Get product discount, OnTspSuccess");

				// Each of the three dates is written only when non-empty, but the container is
				// made visible whenever a TspComboDateVo arrives, even if all three were blank.
				if (null == item) {
					return;
				}
				if (item instanceof TspComboDateVo) {
					TspComboDateVo date = (TspComboDateVo) item;
					String oldTime = date.getContractxf().getOldContractEndTime();
					String startTime = date.getContractxf().getContractBeginTime();
					String endTime = date.getContractxf().getContractEndTime();

					if (!StringUtils.isEmpty(oldTime)) {
						mOldTime.setText(oldTime);
					} else {
						// This is null, do nothing.
					}

					if (!StringUtils.isEmpty(startTime)) {
						mStartTime.setText(startTime);
					} else {
						// This is null, do nothing.
					}

					if (!StringUtils.isEmpty(endTime)) {
						mEndTime.setText(endTime);
					} else {
						// This is null, do nothing.
					}
					mComboDateContainer.setVisibility(View.VISIBLE);
				} else {
					// This is not TspComboDateVo instance
				}

			}

			@Override
			public void onTspFail(int resultCode, String message) {
				CapsaTool.Logi(TAG, "Get product discount, OnTspFail");
				// Only a failure whose message equals the data_exception string is shown to the
				// user; every other failure is only logged.
				if (null != message && message.equals(getString(R.string.data_exception))) {
					CapsaUtils.showToast(CapsaMallOrderDetailActivity.this, message);
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CapsaTool.Logi(TAG, "OnDestroy");
	}

	/**
	 * A null district becomes "" so the concatenation below does not print "null". With district
	 * "A" and detail "B" the text is "AB" with no separator; with only the district it shows "A";
	 * with neither, the address line is hidden.
	 */
	private void initAddress() {
		String receiverName = addressInfo.getReceiverName();
		String province = addressInfo.getDistrict();
		String detailAddress = addressInfo.getDetailAddress();
		String phoneNumber = addressInfo.getPhoneNum();
		if (null != receiverName) {
			mReceiverName.setText(receiverName);
		} else {
			// This is null, do nothing now.
		}

		if (null != province) {
			mReceiverAddress.setText(province);
			mReceiverAddress.setVisibility(View.VISIBLE);
		} else {
			province = "";
		}

		if (null != detailAddress) {
			mReceiverAddress.setText(province + detailAddress);
			mReceiverAddress.setVisibility(View.VISIBLE);
		} else if (province.length() == 0) {
			mReceiverAddress.setVisibility(View.GONE);
		}

		if (null != phoneNumber) {
			mREceiverPhone.setText(phoneNumber);
		} else {
			// This is null, do nothing now.
		}

	}

	/**
	 * Each price text is formatted only when order data exists; otherwise all three views are set
	 * to "". Float.valueOf throws NumberFormatException on a non-numeric price string.
	 */
	private void setTotalPrice() {
		String totalPrice = "";
		String payPrice = "";
		String discountPrice = "";

		if (null != getOrderInfoVo()) {
			float totalPriceF = 0;
			float payPriceF = 0;
			float discountPriceF = 0;
			OrderInfoVo order = getOrderInfoVo();
			List<com.lanvevik.mrn.tsp.jsondata.OrderInfo> orderList = order.getOrderInfoList();

			// A server total wins; otherwise the total is summed from unit discount price times
			// quantity. Items priced "10.5" x 2 and "4" x 1 give 25.0, and items with a null price
			// are skipped.
			if (null != getOrderInfoVo().getTotalPrice()) {
				totalPriceF = Float.valueOf(getOrderInfoVo().getTotalPrice());
			} else {
				if (null != orderList && !orderList.isEmpty()) {
					for (com.lanvevik.mrn.tsp.jsondata.OrderInfo info : orderList) {
						String price = info.getUnitdiscountPrice();
						if (null != price) {
							totalPriceF = totalPriceF + Float.valueOf(price) * info.getNum();
						}
					}
				}
			}

			// For the one product type id compared below, the pay price equals the total, so the
			// discount is 0. For other types the pay price is the order's discount price, or 0
			// when that is null.
			if (orderList != null && orderList.size() > 0) {
				// Products of this type pay the full price
				if (!orderList.get(0).getProductType().equalsIgnoreCase("ff80808151384e560151384fb98f0000")) {
					if (null != getOrderInfoVo().getDiscountPrice()) {
						payPriceF = Float.valueOf(getOrderInfoVo().getDiscountPrice());
					}
				} else {
					payPriceF = totalPriceF;
				}
			}

			// With total 25.0 and pay 20.0 the discount shown is 5.0; with a null discount price
			// on a non-matching type it is the whole 25.0.
			discountPriceF = totalPriceF - payPriceF;
			totalPrice = CapsaUtils.getFormattedStr(this, R.string.tsp_mall_traffic_package_price, totalPriceF);
			payPrice = CapsaUtils.getFormattedStr(this, R.string.tsp_mall_traffic_package_price, payPriceF);
			discountPrice = CapsaUtils.getFormattedStr(this, R.string.tsp_mall_product_discount_price, discountPriceF);
		} 

		mTotalPrice.setText(totalPrice);
		mPayPrice.setText(payPrice);
		mDiscountPrice.setText(discountPrice);
	}

	@Override
	protected void initView() {
		mTotalPrice = (TextView) findViewById(R.id.mall_pay_total_price);
		mPayPrice = (TextView) findViewById(R.id.mall_pay_price);
		mDiscountPrice = (TextView) findViewById(R.id.mall_pay_discount_value);

		mBtnCancel = (Button) findViewById(R.id.mall_order_cancel_button);
		mBtnConfirm = (Button) findViewById(R.id.mall_order_detail_confirm_button);
		mBtnComment = (Button) findViewById(R.id.mall_order_detail_comment_button);
		mBtnReceipt = (Button) findViewById(R.id.mall_order_detail_receipt_button);
		mBottomBtnLL = (LinearLayout) findViewById(R.id.mall_order_button_container);

		// The arrow is made INVISIBLE rather than GONE, so it still keeps its space in the layout.
		findViewById(R.id.mall_pay_arrow).setVisibility(View.INVISIBLE);

		mBtnCancel.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mBtnComment.setOnClickListener(this);
		mBtnReceipt.setOnClickListener(this);

		// The button row is shown here; showContent then decides which buttons inside it are
		// visible, and a successful cancel hides the whole row.
		mBottomBtnLL.setVisibility(View.VISIBLE);

		mComboDateContainer = (LinearLayout) findViewById(R.id.mall_pay_combo_time_container);
		mOldTime = (TextView) findViewById(R.id.mall_pay_combo_old_contract_end_time);
		mStartTime = (TextView) findViewById(R.id.mall_pay_combo_contract_start_time);
		mEndTime = (TextView) findViewById(R.id.mall_pay_combo_contract_end_time);
	}

	@Override
	protected void showContent() {
		super.showContent();
		// Status 1 shows cancel and confirm, 2 shows only comment, 3 shows only receipt, and 4 and
		// 5 hide all four. Any other value leaves the buttons as they were.
		if (1 == orderStatus) {

			mBtnCancel.setVisibility(View.VISIBLE);
			mBtnConfirm.setVisibility(View.VISIBLE);

			mBtnComment.setVisibility(View.GONE);
			mBtnReceipt.setVisibility(View.GONE);
		} else if (2 == orderStatus) {
			mBtnCancel.setVisibility(View.GONE);
			mBtnConfirm.setVisibility(View.GONE);

			mBtnComment.setVisibility(View.VISIBLE);
			mBtnReceipt.setVisibility(View.GONE);
		} else if (3 == orderStatus) {
			mBtnCancel.setVisibility(View.GONE);
			mBtnConfirm.setVisibility(View.GONE);

			mBtnComment.setVisibility(View.GONE);
			mBtnReceipt.setVisibility(View.VISIBLE);
		} else if (4 == orderStatus) {
			mBtnCancel.setVisibility(View.GONE);
			mBtnConfirm.setVisibility(View.GONE);

			mBtnComment.setVisibility(View.GONE);
			mBtnReceipt.setVisibility(View.GONE);
		} else if (5 == orderStatus) {
			mBtnCancel.setVisibility(View.GONE);
			mBtnConfirm.setVisibility(View.GONE);

			mBtnComment.setVisibility(View.GONE);
			mBtnReceipt.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Bundle bundle;
		switch (v.getId()) {
		case R.id.mall_order_cancel_button:
			// cancle the order
			showDialog();
			break;
		case R.id.mall_order_detail_confirm_button:
			// The pay screen gets both order objects and is told the address may not be edited.
			if (null != orderInfo) {
				bundle = new Bundle();
				// Only payment status will get here, just put the ordinfo
				// object is ok.

				// Control the address visibility.
				bundle.putSerializable("arg_orderInfo", orderInfo);
				bundle.putSerializable("arg_orderInfoVo", mOrderInfoVo);
				bundle.putBoolean("arg_address_editable", false);
				if (null != orderInfo) {
					if (orderInfo.isCombo()) {
					} else {
						// Do nothing
					}
				} else {
					// This is null, do nothing
				}
				CapsaUtils.startActivity(CapsaMallOrderDetailActivity.this, CapsaMallPayActivity.class, bundle);
			}
			break;
		case R.id.mall_order_detail_comment_button:
			bundle = new Bundle();
			bundle.putSerializable("arg_orderinfo", orderInfo);
			bundle.putSerializable("arg_orderInfoVo", mOrderInfoVo);
			CapsaUtils.startActivity(this, CapsaMallCommentActivity.class, bundle);
			break;
		case R.id.mall_order_detail_receipt_button:
			// confirm order receipt
			TspCallback tspCallback = new TspCallback() {

				@Override
				public void onTspSuccess(TspItem item) {
					CapsaTool.Logi(TAG, "Confirm Order Receipt, OnTspSuccess");

					// A confirmed receipt hides its button so it cannot be sent twice from this
					// screen; a failure is only logged.
					mBtnReceipt.setVisibility(View.GONE);

					CapsaUtils.showToast(CapsaMallOrderDetailActivity.this, R.string.tsp_mall_order_receipted);
				}

				@Override
				public void onTspFail(int resultCode, String message) {
					CapsaTool.Loge(TAG, "Confirm Order Receipt, OnTspFail");
				}
			};

			// Without a token no request is sent and the user sees nothing; only a log line is
			// written.
			String accessToken = CapsaUtils.getAccessToken(getApplicationContext());
			if (StringUtils.isEmpty(accessToken)) {
				CapsaTool.Loge(TAG, "AccessToken is null");
			} else {
				Header header = new BasicHeader("accessToken", accessToken);
				String orderNo = orderInfo.getOrderNo();
				CapsaTool.Logi(TAG, "Confirm Order Receipt, OrderNo = " + orderNo);
				TspService.getInstance(this).getTspConfirmBill(orderNo, header, tspCallback);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Show the confirm dialog
	 */
	public void showDialog() {
		// Any dialog still open is dismissed first, so at most one confirm dialog exists. The new
		// dialog is sized to screen height minus the status bar.
		View confirmLayout = LayoutInflater.from(this).inflate(R.layout.mall_confirm_dialog, null);
		if (null != mDialog) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = CommonUtil.showFullScreenDialog(this, confirmLayout, CapsaUtils.getScreenHeight(this)
				- CommonUtil.getStatusHeight(this), 0);
		mDialog.setCanceledOnTouchOutside(true);

		TextView tipText = (TextView) confirmLayout.findViewById(R.id.tip_text);

		tipText.setText(R.string.tsp_mall_order_cancel_pay_tip);
		final Button okBtn = (Button) confirmLayout.findViewById(R.id.confirm_btn);
		Button cancelBtn = (Button) confirmLayout.findViewById(R.id.cancel_btn);
		// OK does not close the dialog itself; the cancel request's callbacks dismiss it when the
		// service answers.
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				cancelTrafficOrder();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Cancel the traffic order
	 */
	public void cancelTrafficOrder() {
		// The order number is encrypted before being placed in the request parameters. Any
		// exception, including one from encryption, is only printed, and the dialog then stays
		// open.
		try {
			String desEncryOrderNo = DESEncryption.encrypt(orderInfo.getOrderNo());

			CapsaTool.Logi(TAG, "Cancel Traffic Order, OrderNo = " + orderInfo.getOrderNo());
			CapsaTool.Logi(TAG, "Cancel Traffic Order, DES OrderNo = " + desEncryOrderNo);

			CapsaRequestParams params = new CapsaRequestParams.Builder(TspConfig.getModifyTrafficOrderStateUrl(),
					getAccessToken()).orderNo(desEncryOrderNo).build();

			TspService.getInstance(this).cancelTrafficOrder(params, new TspCallback() {

				@Override
				public void onTspSuccess(TspItem item) {
					CapsaTool.Logi(TAG, "Cancel Traffic Order, OnTspSuccess");
					// On success the dialog closes and the whole bottom button row is hidden; on
					// failure only the dialog closes.
					mDialog.dismiss();

					mBottomBtnLL.setVisibility(View.GONE);

				}

				@Override
				public void onTspFail(int resultCode, String message) {
					CapsaTool.Logi(TAG, "Cancel Traffic Order, OnTspFail");
					mDialog.dismiss();
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Supplies the detail layout to the inherited content-view hook.
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_mall_order_detail);
	}

}
