// Stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMSocialService): sharing to
// WeChat, Moments, QQ and QZone. Plain stand-in: the share content is handed to the platform's
// client app (an ACTION_SEND to its package, the text as EXTRA_TEXT) when one is installed, which
// counts as shared (200); without one nothing is shared (a failure code). The listener passed to
// postShare and every registered listener (each once) get onStart and then onComplete with that
// code, on the main looper.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.LinkedHashSet;
import java.util.Set;

public class UMSocialService {

	private static final int CODE_SHARED = 200;
	// Neither 200 (shared) nor 40000 (cancelled).
	private static final int CODE_NOT_SHARED = -1;

	private final SocializeEntity mEntity;
	private String mShareContent;
	private final Set<SocializeListeners.SnsPostListener> mListeners =
			new LinkedHashSet<SocializeListeners.SnsPostListener>();

	UMSocialService(String descriptor) {
		mEntity = new SocializeEntity(descriptor);
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void postShare(final Activity activity, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(clientPackage(platform))
						.putExtra(Intent.EXTRA_TEXT, mShareContent);
				int code = CODE_NOT_SHARED;
				if (activity.getPackageManager().resolveActivity(send, 0) != null) {
					activity.startActivity(send);
					code = CODE_SHARED;
				}
				Set<SocializeListeners.SnsPostListener> targets =
						new LinkedHashSet<SocializeListeners.SnsPostListener>();
				if (listener != null) {
					targets.add(listener);
				}
				targets.addAll(mListeners);
				for (SocializeListeners.SnsPostListener l : targets) {
					l.onStart();
					l.onComplete(platform, code, mEntity);
				}
			}
		});
	}

	private static String clientPackage(SHARE_MEDIA platform) {
		return platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE ? "com.tencent.mm"
				: "com.tencent.mobileqq";
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		mListeners.add(listener);
	}

	public void unregisterListener(SocializeListeners.SnsPostListener listener) {
		mListeners.remove(listener);
	}
}
