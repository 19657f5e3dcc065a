package com.lanvevik.mrn.ui.main;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.ShareRequest;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspRanksItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;

import org.apache.http.message.BasicHeader;

/**
 * The car's weekly and monthly driving ranks, one tab each. The ranks are fetched once and
 * handed to the two fragments before they are shown.
 */
public class CapsaRankActivity extends CapsaActivity {

	/**
	 * A rank page that can describe what it shows for sharing.
	 */
	public interface IShare {
		ShareRequest getShareRequest();
	}

	private TextView mWeekTab;
	private TextView mMonthTab;
	private CapsaRankWeekFragment mWeekFragment;
	private CapsaRankMonthFragment mMonthFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capsa_rank);
		setActionBarTitle(R.string.home_rank);
		mWeekTab = (TextView) findViewById(R.id.rank_week_tab);
		mMonthTab = (TextView) findViewById(R.id.rank_month_tab);
		mWeekTab.setOnClickListener(this);
		mMonthTab.setOnClickListener(this);
		getData();
	}

	private void getData() {
		TspService.getInstance(this).getCarRankData(new TspCallback() {
			@Override
			public void onTspSuccess(TspItem tspItem) {
				TspRanksItem item = (TspRanksItem) tspItem;
				mWeekFragment = new CapsaRankWeekFragment();
				mMonthFragment = new CapsaRankMonthFragment();
				if (item != null) {
					mWeekFragment.setList(item.getRankingRptDataWeekList());
					mMonthFragment.setList(item.getRankingRptDataMonthList());
				}
				showTab(true);
			}

			@Override
			public void onTspFail(int errCode, String errMsg) {
				if (!TextUtils.isEmpty(errMsg)) {
					showToast(errMsg);
				}
			}
		}, new BasicHeader("accessToken", getAccessToken()), getVin());
	}

	private void showTab(boolean isWeek) {
		if (mWeekFragment == null) {
			return;
		}
		mWeekTab.setTextColor(isWeek ? Color.parseColor("#E60012") : Color.parseColor("#333333"));
		mMonthTab.setTextColor(isWeek ? Color.parseColor("#333333") : Color.parseColor("#E60012"));
		Fragment fragment = isWeek ? mWeekFragment : mMonthFragment;
		getFragmentManager().beginTransaction().replace(R.id.rank_container, fragment)
				.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rank_week_tab:
			showTab(true);
			break;
		case R.id.rank_month_tab:
			showTab(false);
			break;
		default:
			break;
		}
	}
}
