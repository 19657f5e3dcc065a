package com.lanvevik.mrn.ui.designated_driving;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspDriverInfoItem;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspOrderInfoItem;
import com.lanvevik.mrn.tsp.data.TspOrderInfoItem.Order.OrderStatus;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaUtils;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * One designated-driving order ("order_item_key", from the record list or a new booking): shown
 * at once, then refreshed from the server with its driver. An order not yet under way can be
 * cancelled.
 */
public class CapsaDesignateRecordDetailActivity extends CapsaActivity {

	private static final String ORDER_ITEM_KEY = "order_item_key";

	/**
	 * Company code of AIDAIJIA, used when the order does not carry one.
	 */
	private static final int DEFAULT_DRIVE_COMPANY = 2;

	private TspOrderInfoItem.Order mOrder;
	private TspDriverInfoItem mDriver;
	private LinearLayout mContainer;
	private View mCancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capsa_designate_record_detail);
		setActionBarTitle("订单详情");
		mContainer = (LinearLayout) findViewById(R.id.designate_detail_container);
		mCancelButton = findViewById(R.id.designate_detail_cancel_button);
		mCancelButton.setOnClickListener(this);

		mOrder = (TspOrderInfoItem.Order) getIntent().getSerializableExtra(ORDER_ITEM_KEY);
		if (mOrder == null) {
			finish();
			return;
		}
		showContent();
		queryOrderDetail();
	}

	private Header getHeader() {
		return new BasicHeader("accessToken", getAccessToken());
	}

	private int getDriveCompany() {
		try {
			return Integer.parseInt(mOrder.getDriveCompany());
		} catch (Exception e) {
			return DEFAULT_DRIVE_COMPANY;
		}
	}

	private void queryOrderDetail() {
		TspService.getInstance(this).queryOrderDetail(mOrder.getOrderid(), getDriveCompany(), getHeader(),
				new TspCallback() {
					@Override
					public void onTspSuccess(TspItem tspItem) {
						TspOrderInfoItem.Order detail = (TspOrderInfoItem.Order) tspItem;
						if (detail == null || TextUtils.isEmpty(detail.getOrderid())) {
							return;
						}
						if (detail.getDriveCompany() == null) {
							detail.setDriveCompany(mOrder.getDriveCompany());
						}
						mOrder = detail;
						showContent();
						if (!TextUtils.isEmpty(detail.getDriverId())) {
							getDriver(detail.getDriverId());
						}
					}

					@Override
					public void onTspFail(int errCode, String errMsg) {
						if (!TextUtils.isEmpty(errMsg)) {
							showToast(errMsg);
						}
					}
				});
	}

	private void getDriver(String driverId) {
		TspService.getInstance(this).getDriverById(driverId, getHeader(), new TspCallback() {
			@Override
			public void onTspSuccess(TspItem tspItem) {
				mDriver = (TspDriverInfoItem) tspItem;
				showContent();
			}

			@Override
			public void onTspFail(int errCode, String errMsg) {
			}
		});
	}

	private void showContent() {
		mContainer.removeAllViews();
		OrderStatus status = mOrder.getOrderStatus();
		addRow("订单号", mOrder.getOrderid());
		addRow("订单状态", status != null ? getString(status.getLabelId()) : mOrder.getOrderStatusString());
		addRow("下单时间", mOrder.getCreateTime());
		addRow("联系电话", mOrder.getMobilePhone());
		addRow("出发地", mOrder.getStartAddress());
		addRow("目的地", mOrder.getDestionAddress());
		addRow("开始时间", mOrder.getBeginTime());
		addRow("结束时间", mOrder.getEndTime());
		addRow("里程", mOrder.getMileage());
		addRow("等候时间", mOrder.getWaitTime());
		addRow("费用", mOrder.getAmount());
		addRow("取消时间", mOrder.getCancelTime());
		addRow("备注", mOrder.getRemark());
		if (mDriver != null) {
			addRow("司机", mDriver.getDriverName());
			addRow("司机电话", mDriver.getDriverPhone());
			addRow("驾龄", mDriver.getDrivedYears());
			addRow("代驾次数", mDriver.getDriveCount());
		}
		boolean canCancel = status == OrderStatus.NEW || status == OrderStatus.ASSIGNED
				|| status == OrderStatus.ACCEPTED || status == OrderStatus.ARRIVED;
		mCancelButton.setVisibility(canCancel ? View.VISIBLE : View.GONE);
	}

	private void addRow(String label, String value) {
		if (TextUtils.isEmpty(value) || "null".equals(value)) {
			return;
		}
		TextView row = new TextView(this);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		row.setTextColor(0xFF333333);
		row.setPadding(0, 8, 0, 8);
		row.setText(label + "：" + value);
		mContainer.addView(row);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.designate_detail_cancel_button) {
			CapsaUtils.getAlertDialog(this, null, "确定取消该订单吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelOrder();
				}
			}, null).show();
		}
	}

	private void cancelOrder() {
		TspService.getInstance(this).cancelOrder(mOrder.getOrderid(), getDriveCompany(), getHeader(),
				new TspCallback() {
					@Override
					public void onTspSuccess(TspItem tspItem) {
						showToast(R.string.tsp_cancel_order_success);
						queryOrderDetail();
					}

					@Override
					public void onTspFail(int errCode, String errMsg) {
						if (!TextUtils.isEmpty(errMsg)) {
							showToast(errMsg);
						}
					}
				});
	}
}
