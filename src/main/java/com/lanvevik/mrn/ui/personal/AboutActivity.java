/*
 * Shows the app version, lets the user check for a newer build and then download it, and toggles
 * automatic version checks. A tap on the check button first asks the server through
 * checkVersion(). If a newer version exists, the button is retagged and the download URL is stored
 * in the Constants singleton. The next tap then starts an AutoUpdateAsyncTask, whose callbacks
 * widen a progress bar. The button's tag holds the state shared between the two taps, and auat is
 * kept until a download error clears it or the screen is destroyed.
 */
package com.lanvevik.mrn.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.jsondata.TspAppVersionVo;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.upgrade.AutoUpdateAsyncTask;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;
import com.lanvevik.mrn.util.Constants;
import com.lanvevik.mrn.util.DensityUtil;

public class AboutActivity extends CapsaActivity {
	private TextView appVersionText;
	private TextView lastUpdatetimeText;
	private ImageView lockImg;
	private Button checkVersionBtn;
	private View loadingView;

	/**
	 * Button tag values: CHECK_VERSION means the next tap queries the server, and
	 * UPDATE_VERSION_NOW means it starts the download.
	 */
	private static final int CHECK_VERSION = 0x1001;
	private static final int UPDATE_VERSION_NOW = 0x1002;
	private AutoUpdateAsyncTask auat;
	// 软件的下载进度的提示
	private RelativeLayout downloadTotalLayout;
	private LinearLayout downloadProgressLayout;
	private TextView downloadProgressText;
	/**
	 * Full pixel width of the progress bar, set in initView as the screen width minus 20 dp on
	 * each side; progress widths are fractions of it.
	 */
	private int downloadTotalWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		setTitle(getString(R.string.about_title));
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Cancels any download still running when the screen goes away.
		if(auat!=null){
			auat.cancel(true);
		}
		super.onDestroy();
	}

	private void initView() {
		appVersionText = (TextView) findViewById(R.id.app_version_text);
		lastUpdatetimeText = (TextView) findViewById(R.id.last_updatetime_text);
		lockImg = (ImageView) findViewById(R.id.lock_img);
		// The icon reads unlock while auto-check is on; a tap flips the stored setting and shows
		// the icon for the new value.
		lockImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isAuto = CapsaUtils.isAutoCheckVersion(getApplicationContext());
				if(isAuto){
					lockImg.setBackgroundResource(R.drawable.lock);
				}else{
					lockImg.setBackgroundResource(R.drawable.unlock);
				}
				CapsaUtils.setCheckVUpdate(getApplicationContext(), !isAuto);
			}
		});
		
		if(CapsaUtils.isAutoCheckVersion(getApplicationContext())){
			lockImg.setBackgroundResource(R.drawable.unlock);
		}else{
			lockImg.setBackgroundResource(R.drawable.lock);
		}
		
		checkVersionBtn = (Button) findViewById(R.id.check_version_btn);
		loadingView = findViewById(R.id.loading_process_bar);
		downloadTotalLayout = (RelativeLayout) findViewById(R.id.download_total_layout);
		downloadProgressLayout = (LinearLayout) findViewById(R.id.download_progress_layout);
		downloadProgressText = (TextView) findViewById(R.id.download_progress_text);
		downloadTotalWidth = CapsaUtils.getScreenWidth(ctx)
				- (DensityUtil.dip2px(ctx, 20.0F) * 2);
	}

	private void initData() {
		appVersionText.setText("v" + CommonUtil.getVersion(this));
	}

	public void checkVersion(View view) {
		// No tag yet means the button has not been used since the screen opened, so it is handled
		// as a plain check.
		if (checkVersionBtn.getTag() == null) {
			checkVersion();
		} else {
			int tag = (Integer) checkVersionBtn.getTag();
			if (tag == CHECK_VERSION) {
				checkVersion();
			} else if (tag == UPDATE_VERSION_NOW) {
				checkVersionBtn.setVisibility(View.GONE);
				// 更新版本
				downloadTotalLayout.setVisibility(View.VISIBLE);
				final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) downloadProgressLayout
						.getLayoutParams();
				// The existing task is reused across taps; downloadError() clears it after a
				// failure so that a fresh one is made.
				if (auat == null) {
					auat = new AutoUpdateAsyncTask(this,
							new AutoUpdateAsyncTask.DownLoadCallback() {

								@Override
								public void onDownLoadProgress(int progress) {
									// Multiplying before dividing keeps precision in integer math:
									// with a 960 px bar, 50% gives 960*50/100 = 480 px.
									lp.width = downloadTotalWidth * progress
											/ 100;
									downloadProgressLayout.setLayoutParams(lp);
									downloadProgressText.setText(getString(R.string.update_version_tip)+ progress + "%");
								}

								@Override
								public void onDownLoadFinish() {
									lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
									downloadProgressLayout.setLayoutParams(lp);
									downloadProgressText.setText(getString(R.string.update_version_tip) + " 100%");
								}

								@Override
								public void onDownLoadError() {
									// 下载错误，进行错误提示和下载显示的重新初始化
									downloadError();
								}
							});
				}
				// apkUrl was stored by the successful check that set UPDATE_VERSION_NOW.
				auat.execute(Constants.getInstance().apkUrl);
			}
		}
	}

	private void downloadError() {
		downloadProgressText.setText(getResources().getText(
				R.string.update_failed));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) downloadProgressLayout
				.getLayoutParams();
		lp.width = 0;
		downloadProgressLayout.setLayoutParams(lp);
		checkVersionBtn.setVisibility(View.VISIBLE);
		// A finished task cannot be executed again, so the next tap builds a new one.
		auat = null;
	}

	private void checkVersion() {
		// The text is cleared while the loading view shows, and both callbacks restore it.
		checkVersionBtn.setText("");
		loadingView.setVisibility(View.VISIBLE);
		checkVersionBtn.setTag(CHECK_VERSION);

		final String version = CommonUtil.getVersion(this);
		TspService.getInstance(this).getVersionInfo(version, new TspCallback() {
			@Override
			public void onTspSuccess(TspItem tspItem) {
				loadingView.setVisibility(View.GONE);
				checkVersionBtn.setText(getString(R.string.check_version));
				TspAppVersionVo tspAppVersionVo = (TspAppVersionVo) tspItem;
				if (tspAppVersionVo != null) {
					// Only status "200" with isLatest "0" offers an update; any other reply
					// reports the app as current, and a null item just restores the button.
					if (tspAppVersionVo.getStatus().getCode().equals("200")
							&& tspAppVersionVo.getAppVersion() != null && tspAppVersionVo.getAppVersion().isLatest.equals("0")) {
						checkVersionBtn.setText(getString(R.string.update_version_now));
						checkVersionBtn.setTag(UPDATE_VERSION_NOW);
						Constants.getInstance().apkUrl = TspConfig
								.getTspUpdateAppUrl(tspAppVersionVo
										.getAppVersion().url);
					} else {
						CommonUtil.showMessage(AboutActivity.this,
								getString(R.string.latest_version));
					}
				}
			}

			@Override
			public void onTspFail(int resId, String reason) {
				loadingView.setVisibility(View.GONE);
				checkVersionBtn.setText(getString(R.string.check_version));
			}
		});
		
		
       //统计
		CommonApplication.getInstance().getCapsaCountly().recordSoftwareUpdate();
		
	}

	public void disclaimer(View view) {
		CapsaUtils.startDisclaimerActivity(this);
	}
	
	
}
