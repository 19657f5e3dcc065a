/*
 * Fetches the current vehicle's health report and shows its alert items as a diagnosis. No alerts
 * shows the normal layout, alerts fill a list with a highlighted count, a non-report reply shows a
 * not-found text, and a failure shows a toast. The progress dialog opened before the request stays
 * up until setData runs, which priSetData schedules 3 seconds after the callback. mExceptionList
 * and mDate are filled by the success callback and read later by setData, and the maintenance
 * button places a call through CapsaUtils.call.
 */
package com.lanvevik.mrn.ui.main.car;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicHeader;

public class CapsaDiagnosisActivity extends CapsaActivity implements CapsaAdapter.ICapsaAdapterCallback<String>{

	/**
	 * The states setData can display; each maps to one switch branch.
	 */
	enum Status {
		NORMAL, EXCEPTION, ERROR, NO_INFO
	}

	private RelativeLayout mNormalLayout;
	private RelativeLayout mExceptionLayout;
	private Button mMaintenanceButton;
	private TextView mTipTextView;
	private TextView mExceptionTextView;
	private CapsaDiagnosisAdapter mDiagnosisAdapter;
	private ListView mExcepitonListView;
	private RelativeLayout mParentLayout;
	private TextView mNoInfoTextView;

	/**
	 * Gets one entry per alert item, with the exception string appended; the adapter is built
	 * directly on this list.
	 */
	private LinkedList<String> mExceptionList = new LinkedList<String>();
	/**
	 * Update date taken from the report and used only in the exception tip text.
	 */
	private String mDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_diagnosis);

		setActionBarTitle(R.string.car_diagnosis);
		
		CommonApplication.getInstance().getCapsaCountly().recordDiagnosis();
		
		init();
	}

	public void init() {
		mNormalLayout = (RelativeLayout) findViewById(R.id.car_diagnosis_normal_layout);
		mExceptionLayout = (RelativeLayout) findViewById(R.id.car_diagnosis_exception_layout);
		mExceptionTextView = (TextView) findViewById(R.id.car_diagnosis_exception_text);
		mExcepitonListView = (ListView) findViewById(R.id.car_diagnosis_exception_listview);
		mMaintenanceButton = (Button) findViewById(R.id.car_diagnosis_maintenance_button);
		mTipTextView = (TextView) findViewById(R.id.car_diagnosis_tip_text);
		mParentLayout = (RelativeLayout) findViewById(R.id.car_diagnosis_parent_layout);

		// The activity itself is the listener, and onClick dispatches on the view id.
		mMaintenanceButton.setOnClickListener(this);

		mNoInfoTextView = (TextView) findViewById(R.id.car_diagnosis_cannot_find_textview);
		getData();
	}

	private void getData() {
		// Without a network only a toast is shown; no dialog opens and every layout keeps its
		// default state.
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.netLinkErrorText);
		} else {
			TspUtils.showMyProgressDialog(this, "", false);
			// Precondition: a signed-in user item with a VIN and access token, since these are
			// read without a null check.
			TspUserInfoItem userInfoItem = CommonApplication.getInstance()
					.getTspUserInfoItem();
			TspService.getInstance(this).getHealthReport(
					userInfoItem.getVin(),
					new BasicHeader("accessToken", userInfoItem
							.getAccessToken()), new TspCallback() {

						@Override
						public void onTspSuccess(TspItem item) {
							if (item != null
									&& item instanceof TspHealthReportItem) {
								TspHealthReportItem healthInfoItem = (TspHealthReportItem) item;
								// An empty alert set means NORMAL; otherwise each alert becomes
								// one list row made of the alert text plus the exception string.
								LinkedHashSet<String> set = healthInfoItem
										.getAlertItems();
								mDate = healthInfoItem.getUpdateDate();
								if (set.isEmpty()) {
									priSetData(Status.NORMAL);
								} else {
									for (String string : set) {
										mExceptionList.add(string
												+ getString(R.string.exception));
										priSetData(Status.EXCEPTION);
									}
								}
							} else {
								// 没有数据
								priSetData(Status.NO_INFO);
							}
						}

						@Override
						public void onTspFail(int errorCode, String errorMessage) {
							// 获取失败
							priSetData(Status.ERROR);
						}
					});
		}
	}

	private void priSetData(final Status status) {
		// The Handler posts to the calling thread's looper, and the 3000 ms delay keeps the
		// progress dialog showing at least that long after the reply.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				setData(status);
			}
		}, 3000);
	}

	private void setData(Status status) {
		// The dialog is closed for every status, including ERROR and NO_INFO.
		TspUtils.closeMyProgressDialog();
		switch (status) {
		case NO_INFO:
			mNoInfoTextView.setVisibility(View.VISIBLE);
			break;
		case NORMAL:
			mTipTextView.setVisibility(View.GONE);
			mNormalLayout.setVisibility(View.VISIBLE);
			break;
		case EXCEPTION:
			mTipTextView.setVisibility(View.VISIBLE);
			// mDate fills the format argument of the tip string.
			mTipTextView.setText(getString(R.string.car_diagnosis_tip, mDate));
			setExceptionData();
			break;
		case ERROR:
			showToast(R.string.car_health_get_diagnosis_fail);
			break;
		default:
			break;
		}
	}
	
	private void setExceptionData() {
		mExceptionLayout.setVisibility(View.VISIBLE);
		// With an empty list, the exception layout is shown but no adapter or count is set.
		if (mExceptionList != null && !mExceptionList.isEmpty()) {
			mDiagnosisAdapter = new CapsaDiagnosisAdapter(this, 0, mExceptionList, this);
			mExcepitonListView.setAdapter(mDiagnosisAdapter);
			mDiagnosisAdapter.notifyDataSetChanged();
			// The count is the list size, so three alerts show a large "3" between the two string
			// resources.
			setSpanableText(mExceptionTextView,
					getString(R.string.car_diagnosis_exception_text),
					"" + mExceptionList.size(),
					getString(R.string.car_diagnosis_exception_item_text));
		}
	}

	private void setSpanableText(TextView textView, String startText,
			String value, String endText) {
		// Example: "Found", "3" and "items" build "Found  3  items". White covers 0 to 5, the
		// value 7 to 8 is in rgb(248, 218, 173) at 36 dip, and the end text 10 to 15 is gray. The
		// offsets hold only while the separators stay two spaces, matching SPACE_LENGTH.
		final int SPACE_LENGTH = "  ".length();
		int start = 0;
		int end = 0;
		String text = startText + "  " + value + "  " + endText;
		SpannableString spanString = new SpannableString(text);

		start = 0;
		end = startText.length();
		spanString.setSpan(new ForegroundColorSpan(Color.WHITE), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		start = end + SPACE_LENGTH;
		end = start + value.length();
		spanString.setSpan(new ForegroundColorSpan(Color.rgb(248, 218, 173)),
				start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new AbsoluteSizeSpan(36, true), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		start = end + SPACE_LENGTH;
		end = start + endText.length();
		spanString.setSpan(new ForegroundColorSpan(Color.rgb(191, 191, 191)),
				start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setText(spanString);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.car_diagnosis_maintenance_button:
			bookingMaintenance();
			break;
		default:
			break;
		}
	}

	/**
	 * 预约养护
	 */
	private void bookingMaintenance() {
		// Spaces are stripped before dialing, so only the digits reach CapsaUtils.call.
		String callNumber = "400 555 0100";
		callNumber = callNumber.replace(" ", "");
		CapsaUtils.call(this, callNumber);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception while closing the dialog during teardown is swallowed, so onDestroy
		// completes.
		try {
			TspUtils.closeMyProgressDialog();
		} catch (Exception e) {
		}
	}

	@Override
	public void onDataDeleted(List<String> items) {
	}
}
