/*
 * Shows the car tab. It hides the menu entries whose codes appear in the application's disModels
 * list and fills in the brand and VIN of the user's current vehicle. It then routes taps to the
 * health report, diagnosis, forum, tips and guest book screens. Health report and diagnosis are
 * gated by CapsaUtils.isTUser and isRenew, and a T user who is not renewed gets a dialog that
 * leads to the store. The guest book is started for a result, and GUEST_BOOK_SEND_SUCCESS plays a
 * sliding tip over the parent layout. isAnimationRun records that the tip has played, so a later
 * guest book launch can cancel it first.
 */
package com.lanvevik.mrn.ui.main.car;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.tsp.jsondata.VhlElement;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.common.CapsaAnimationHelper;
import com.lanvevik.mrn.ui.guestbook.CapsaGuestBookActivity;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;

import java.util.ArrayList;

public class CapsaCarActivity extends CapsaActivity {

	/**
	 * Compared against resultCode, not requestCode, in onActivityResult; the guest book screen
	 * must return exactly this value for the success tip to appear.
	 */
	public static final int GUEST_BOOK_SEND_SUCCESS = 257;
	
	private View healthReportLayout;
	private View diagnosisLayout ;
	private TextView mBrandTextView;
	private TextView mVinTextView;
	private RelativeLayout mParentLayout;

	/**
	 * Set true when the success tip starts; nothing in this class sets it back to false.
	 */
	private boolean isAnimationRun = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home_car);

		setActionBarTitle(R.string.home_tab_car);

		init();
	}

	public void init() {
		mParentLayout = (RelativeLayout) findViewById(R.id.car_parent_layout);
		mBrandTextView = (TextView) findViewById(R.id.car_brandname_text);
		mVinTextView = (TextView) findViewById(R.id.car_vin_text);
		healthReportLayout = findViewById(R.id.health_report_layout);
		diagnosisLayout = findViewById(R.id.diagnosis);
		// Each code found in disModels hides its matching entry; a code absent from the list
		// leaves that layout at its default visibility.
		if(application.disModels.contains("0x0201")){
			healthReportLayout.setVisibility(View.GONE);
		}
		if(application.disModels.contains("0x0202")){
			diagnosisLayout.setVisibility(View.GONE);
		}
		// The brand comes from the vehicle list entry whose VIN equals the user's VIN. The first
		// match fills both text views and returns, so the error log below runs only when the item,
		// VIN or list is missing, or no entry matches.
		TspUserInfoItem item = CommonApplication.getInstance().getTspUserInfoItem();
		if (null != item) {
			String vin = item.getVin();
			ArrayList<VhlElement> list = item.getVhlList();
			if (!TextUtils.isEmpty(vin) && (null != list) && !list.isEmpty()) {
				for (VhlElement vhlElement : list) {
					if ((null != vhlElement) && vin.equals(vhlElement.getVin())) {
						String brand = vhlElement.getBrandName();
						mBrandTextView.setText(brand);
						mVinTextView.setText(vin);
						return;
					}
				}
			}
		}
		
		Log.e("ZYC", "CapsaCarActivity get vin or brand error!!!");
	}

	@Override
	public void onActionBarBackPressed() {
		// Back is forwarded only when this activity is hosted inside a parent; standalone, the
		// action bar back does nothing.
		if (getParent() != null) {
			getParent().onBackPressed();
		}
	}

	/**
	 * Health report.
	 *
	 * @param view
	 *            the view
	 */
	public void toHealthReport(View view) {
		// Neither T user nor renewed shows the only-service toast, and a T user who is not renewed
		// gets the renew dialog. Any renewed user then reaches the control code check, where "1"
		// shows a toast instead of opening the report.
		if (CapsaUtils.isTUser(this) || CapsaUtils.isRenew(this)) {
			if (CapsaUtils.isTUser(this) && !CapsaUtils.isRenew(this)) {
				showDialog();
				return;
			}
			if ("1".equalsIgnoreCase(CapsaUtils.getControlCode(this))) {
				CapsaUtils.showToast(this, getString(R.string.combo_can_not_buy_traffic_package));
			} else {
				CapsaUtils.startActivity(this, CapsaHealthActivity.class);
			}
		} else {
			CapsaUtils.showToast(this, R.string.only_ds_connect_service);
		}
	}

	/**
	 * Diagnosis.
	 *
	 * @param view
	 *            the view
	 */
	public void toDiagnosis(View view) {
		// Same gating as the health report but without the control code check, so a renewed user
		// always reaches the diagnosis screen.
		if (!CapsaUtils.isTUser(this) && !CapsaUtils.isRenew(this)) {
			CapsaUtils.showToast(this, R.string.only_ds_connect_service);
			return;
		}
		if (CapsaUtils.isTUser(this) && !CapsaUtils.isRenew(this)) {
			showDialog();
			return;
		}
		CapsaUtils.startActivity(this, CapsaDiagnosisActivity.class);
	}

	/**
	 * Forum.
	 *
	 * @param view
	 *            the view
	 */
	public void toForum(View view) {
		CapsaUtils.startActivity(this, CapsaForumActivity.class);
	}

	/**
	 * Tips.
	 *
	 * @param view
	 *            the view
	 */
	public void toTips(View view) {
		CapsaUtils.startActivity(this, CapsaTipsActivity.class);
	}

	/**
	 * To guest book.
	 *
	 * @param view
	 *            the view
	 */
	public void toGuestBook(View view) {
		// Below API 18, once a tip has run, the animation is cancelled and the launch is deferred
		// 200 ms. On API 18 and above, or before any tip, it launches at once.
		if (Build.VERSION.SDK_INT < 18 && isAnimationRun) {
			CapsaAnimationHelper.getInstance().cancel();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					toGuestBook();
				}
			}, 200);
		} else {
			toGuestBook();
		}
	}

	private void toGuestBook() {
		Intent intent = new Intent();
		intent.setClass(this, CapsaGuestBookActivity.class);
		// Request code 0 is not inspected; onActivityResult reacts only to the result code.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case GUEST_BOOK_SEND_SUCCESS: // 游客留言发送成功
			showGuestSuccessTip();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送游客留言成功提示
	 */
	private void showGuestSuccessTip() {
		isAnimationRun = true;
		// The tip is attached to mParentLayout, so init must have found that view before any
		// result arrives.
		CapsaAnimationHelper.getInstance().showTopInOutTipTextView(this, mParentLayout, getString(R.string.guestbook_send_success));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any tip animation whenever the screen leaves the foreground.
		CapsaAnimationHelper.getInstance().cancel();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void showDialog() {
		View mConfirmDialog = getLayoutInflater().inflate(R.layout.activity_capsa_is_renew_popup, null);
		// Dialog height depends on screen height: a height of 1280 gives 350, and 1920 gives 650.
		final Dialog dialog = CommonUtil.showFullScreenDialog(this, mConfirmDialog, CapsaUtils.getScreenHeight(this) < 1281 ? 350 : 650, 0);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Resets window alpha to 1.0 on every dismissal, whether from a button or a touch
				// outside.
				backgroundAlpha(1.0f);
			}
		});
		Button stillBuy = (Button) mConfirmDialog.findViewById(R.id.buy_still);
		Button cancelBuy = (Button) mConfirmDialog.findViewById(R.id.buy_cancel);
		stillBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// The dialog is dismissed before the store opens with FLAG_ACTIVITY_CLEAR_TOP,
				// which drops activities above an existing store instance.
				CapsaUtils.startStoreActivity(CapsaCarActivity.this, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		});
		cancelBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	private void backgroundAlpha(float bgAlpha) {
		// The changed alpha only takes effect once the attributes are written back through
		// setAttributes.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
}
