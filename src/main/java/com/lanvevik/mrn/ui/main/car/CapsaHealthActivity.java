/*
 * Fetches the current vehicle's health report and shows its update date, total and cycle distance,
 * and the days and kilometres to the next maintenance. The reply is stored in mHealthInfo, and
 * priSetData calls setData 3 seconds later. setData closes the progress dialog and picks the
 * report, an error toast or the not-found text. Without a network only a toast appears.
 */
package com.lanvevik.mrn.ui.main.car;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.tsp.data.TspHealthReportItem;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CommonUtil;

import org.apache.http.message.BasicHeader;

public class CapsaHealthActivity extends CapsaActivity {
	
	/**
	 * NORMAL shows the report only when mHealthInfo is set; otherwise setData falls through to the
	 * not-found text.
	 */
	enum Status{NORMAL, ERROR, NO_INFO}
	
	private LinearLayout mMainLayout;
	private TextView mTitleTextView;
	private TextView mTotalDistanceTextView;
	private TextView mCycleDistanceTextView;
	private TextView mNextTimeTextView;
	private TextView mNextDistanceTextView;
	private TextView mNoInfoTextView;

	/**
	 * Written by the success callback and read by setData after the delay; stays null on failure
	 * or a non-report reply.
	 */
	private TspHealthReportItem mHealthInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_health);

		setActionBarTitle(R.string.car_health_report);
		
		CommonApplication.getInstance().getCapsaCountly().recordHealthReport();
		
		init();

	}

	public void init() {
		mMainLayout = (LinearLayout) findViewById(R.id.car_health_main_layout);
		mTitleTextView = (TextView) findViewById(R.id.car_health_title);
		mTotalDistanceTextView = (TextView) findViewById(R.id.car_health_total_distance_text);
		mCycleDistanceTextView = (TextView) findViewById(R.id.car_health_cycle_distance_text);
		mNextDistanceTextView = (TextView) findViewById(R.id.car_health_next_distance_text);
		mNextTimeTextView = (TextView) findViewById(R.id.car_health_next_time_text);
		mNoInfoTextView = (TextView) findViewById(R.id.car_health_cannot_find_textview);
		
		getData();
	}
	
	private void getData() {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.netLinkErrorText);
		} else {
			TspUtils.showMyProgressDialog(this, "", false);
			// Reads the VIN and access token from the signed-in user item without a null check.
			TspUserInfoItem userInfoItem = CommonApplication.getInstance().getTspUserInfoItem();
			TspService.getInstance(this).getHealthReport(userInfoItem.getVin(),
							new BasicHeader("accessToken", userInfoItem.getAccessToken()), new TspCallback() {

						@Override
						public void onTspSuccess(TspItem item) {
							// instanceof already rejects null, so a null item or any other type
							// takes the NO_INFO path.
							if (item != null && item instanceof TspHealthReportItem) {
								mHealthInfo = (TspHealthReportItem) item;
								Log.d("ZYC", "getHealthReport SUCCESS");
								priSetData(Status.NORMAL);
							} else {
								Log.d("ZYC", "getHealthReport NO DATA");
								priSetData(Status.NO_INFO);
							}
						}

						@Override
						public void onTspFail(int errorCode, String errorMessage) {
							priSetData(Status.ERROR);
							Log.d("ZYC", "getHealthReport fail");
						}
					});
		}
	}
	
	private void priSetData(final Status status) {
		// The 3000 ms delay keeps the progress dialog up at least that long after the reply; the
		// Handler posts to the calling thread's looper.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setData(status);
			}
		}, 3000);
	}

	private void setData(Status status) {
		TspUtils.closeMyProgressDialog();
		// A NORMAL status with a null mHealthInfo is treated like NO_INFO and shows the not-found
		// text.
		if (status == Status.NORMAL && mHealthInfo != null) {
			mMainLayout.setVisibility(View.VISIBLE);
			mTitleTextView.setText(getString(R.string.car_health_title,
					mHealthInfo.getUpdateDate()));
			mTotalDistanceTextView.setText(String.valueOf(mHealthInfo.getTotalDistance()));
			mCycleDistanceTextView.setText(String.valueOf(mHealthInfo.getCycleDistance()));
			// For 15 days this builds the time label, then "15", then the day string, with "15"
			// large and colored.
			setSpanableText(mNextTimeTextView, getString(R.string.car_health_next_maintenance_time), ""+mHealthInfo.getNextDay(), getString(R.string.day));
			setSpanableText(mNextDistanceTextView, getString(R.string.car_health_next_maintenance_distance), ""+mHealthInfo.getNextDistance(), getString(R.string.navigation_unit_length_km));
		} else if(status == Status.ERROR) {
			showToast(R.string.car_health_get_info_fail);
		} else {
			mNoInfoTextView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same scheme as on the diagnosis screen. Example: "Next", "120" and "km" give "Next  120
	 * km". The spans are 0 to 4 in white, 6 to 9 in rgb(248, 218, 173) at 36 dip, and 11 to 13 in
	 * gray.
	 */
	private void setSpanableText(TextView textView, String startText, String value, String endText) {
		final int SPACE_LENGTH = "  ".length();
		int start = 0;
		int end = 0;
		String text = startText + "  " + value + "  " + endText;
		SpannableString spanString = new SpannableString(text);

		start = 0;
		end = startText.length();
		spanString.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		start = end + SPACE_LENGTH;
		end = start + value.length();
		spanString.setSpan(new ForegroundColorSpan(Color.rgb(248, 218, 173)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new AbsoluteSizeSpan(36, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		start = end + SPACE_LENGTH;
		end = start + endText.length();
		spanString.setSpan(new ForegroundColorSpan(Color.rgb(191, 191, 191)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		textView.setText(spanString);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Exceptions while dismissing the dialog during teardown are swallowed, so onDestroy
		// completes.
		try {
			TspUtils.closeMyProgressDialog();
		} catch (Exception e) {
		}
	}
}
