package com.lanvevik.mrn.ui.main;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.ShareRequest;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspRanksItem;
import com.lanvevik.mrn.tsp.jsondata.RankInfo;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.widget.ShareCustomBoard;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.List;

import org.apache.http.message.BasicHeader;

/**
 * The car's weekly and monthly driving ranks, one tab each. The ranks are fetched once and
 * handed to the two fragments before they are shown. The share button sends the page shown to
 * the TSP server and then offers the share board with that page's text.
 */
public class CapsaRankActivity extends CapsaActivity {

	/** The app's Weibo registration. */
	private static final String WEIBO_APP_KEY = "capsa_weibo";
	private static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	private static final String WEIBO_SCOPE = "all";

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
		setActionBarRightButton(R.drawable.ic_rank_share);
		mActionBarRightImage.setOnClickListener(this);
		getData();
	}

	private void getData() {
		TspService.getInstance(this).getCarRankData(new TspCallback() {
			@Override
			public void onTspSuccess(TspItem tspItem) {
				TspUtils.closeProgressDialog();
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
				TspUtils.closeProgressDialog();
				if (!TextUtils.isEmpty(errMsg)) {
					showToast(errMsg);
				}
			}
		}, new BasicHeader("accessToken", getAccessToken()), getVin());
	}

	/**
	 * Sends the figures of the page shown to the server, then offers the share board. Nothing
	 * happens while the tab shown has no page.
	 */
	private void share() {
		Fragment shown = getFragmentManager().findFragmentById(R.id.rank_container);
		List<RankInfo> list = shown == mWeekFragment ? mWeekFragment.getList()
				: shown == mMonthFragment ? mMonthFragment.getList() : null;
		if (list == null || list.isEmpty()) {
			return;
		}
		final ShareRequest request = ((IShare) shown).getShareRequest();
		request.setVin(getVin());
		request.setEnFlag("1");
		TspService.getInstance(this).getShareResult(new TspCallback() {
			@Override
			public void onTspSuccess(TspItem tspItem) {
				TspUtils.closeProgressDialog();
				showShareBoard(request);
			}

			@Override
			public void onTspFail(int errCode, String errMsg) {
				TspUtils.closeProgressDialog();
				if (!TextUtils.isEmpty(errMsg)) {
					showToast(errMsg);
				}
			}
		}, new BasicHeader("accessToken", getAccessToken()), request);
	}

	private void showShareBoard(ShareRequest shared) {
		String text = getString(R.string.rank_share_text, shared.getTitleDateRange(), shared.getMileageWords(),
				shared.getFuelWords());
		UMServiceFactory.getUMSocialService("com.umeng.share").setShareContent(text);
		WeiboMultiMessage message = new WeiboMultiMessage();
		message.textObject = new TextObject();
		message.textObject.text = text;
		SendMultiMessageToWeiboRequest weiboRequest = new SendMultiMessageToWeiboRequest();
		weiboRequest.multiMessage = message;
		ShareCustomBoard board = new ShareCustomBoard(this);
		AuthInfo authInfo = new AuthInfo(this, WEIBO_APP_KEY, WEIBO_REDIRECT_URL, WEIBO_SCOPE);
		board.setmAuthInfo(authInfo);
		board.setmSsoHandler(new SsoHandler(this, authInfo));
		board.setmWeiboShareAPI(WeiboShareSDK.createWeiboAPI(this, WEIBO_APP_KEY));
		board.setRequest(weiboRequest);
		board.showAtLocation(findViewById(R.id.rank_container), Gravity.BOTTOM, 0, 0);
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
		case R.id.common_actionbar_button_imageview:
			share();
			break;
		default:
			break;
		}
	}
}
