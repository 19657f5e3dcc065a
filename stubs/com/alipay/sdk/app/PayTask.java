// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): billing stand-in. No payment can be
// made, so every order stays unpaid: pay() answers status 6001 (not paid, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private final Activity mActivity;

	public PayTask(Activity activity) {
		mActivity = activity;
	}

	/** Blocking in the real SDK (called off the main thread); answers at once here. */
	public String pay(String payInfo) {
		return "resultStatus={6001};memo={支付服务不可用};result={}";
	}
}
