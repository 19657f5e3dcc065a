// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK): makes the share
// API. Plain stand-in: the request's text is handed to the Weibo client app (an ACTION_SEND to its
// package) when one is installed, which completes the share; without one nothing is shared and the
// failure reaches the listener. The listener is called on the main looper.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public final class WeiboShareSDK {

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
					AuthInfo authInfo, String token, final WeiboAuthListener listener) {
				Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.sina.weibo");
				final boolean shared = activity.getPackageManager().resolveActivity(send, 0) != null;
				if (shared) {
					activity.startActivity(send.putExtra(Intent.EXTRA_TEXT, request.multiMessage.textObject.text));
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (shared) {
							listener.onComplete(new Bundle());
						} else {
							listener.onWeiboException(new WeiboException("Weibo sharing is not available"));
						}
					}
				});
				return shared;
			}
		};
	}
}
