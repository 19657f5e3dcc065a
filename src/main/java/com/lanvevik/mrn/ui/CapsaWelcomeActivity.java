package com.lanvevik.mrn.ui;

import android.os.Bundle;

import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.jsondata.TspAppVersionVo;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;
import com.lanvevik.mrn.util.Constants;

/**
 * Launcher: the guide on the first run, the login screen afterwards. With the automatic version
 * check on (About), a newer version on the server opens the update screen instead.
 */
public class CapsaWelcomeActivity extends CapsaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!CapsaUtils.isAutoCheckVersion(this)) {
			start();
			return;
		}
		TspService.getInstance(this).getVersionInfo(CommonUtil.getVersion(this), new TspCallback() {
			@Override
			public void onTspSuccess(TspItem tspItem) {
				TspAppVersionVo vo = (TspAppVersionVo) tspItem;
				// A newer version is offered as in About's check.
				if (vo != null && vo.getStatus().getCode().equals("200") && vo.getAppVersion() != null
						&& vo.getAppVersion().isLatest.equals("0")) {
					Constants.getInstance().apkUrl = TspConfig.getTspUpdateAppUrl(vo.getAppVersion().url);
					CapsaUtils.startForceUpdateActivity(CapsaWelcomeActivity.this, null);
					finish();
				} else {
					start();
				}
			}

			@Override
			public void onTspFail(int errCode, String errMsg) {
				start();
			}
		});
	}

	private void start() {
		if (CapsaUtils.getGuideStatus(this)) {
			CapsaUtils.startLoginActivity(this);
		} else {
			CapsaUtils.startGuideActivity(this, null);
		}
		finish();
	}
}
