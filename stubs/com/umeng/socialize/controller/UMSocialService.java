// Stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMSocialService): sharing to
// WeChat, Moments, QQ and QZone. Plain stand-in: there are no platform clients, so nothing is
// shared; the listener passed to postShare and every registered listener (each once) get
// onStart and then onComplete with a failure code, on the main looper.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.LinkedHashSet;
import java.util.Set;

public class UMSocialService {

	// Neither 200 (shared) nor 40000 (cancelled).
	private static final int CODE_NOT_SHARED = -1;

	private final SocializeEntity mEntity;
	private final Set<SocializeListeners.SnsPostListener> mListeners =
			new LinkedHashSet<SocializeListeners.SnsPostListener>();

	UMSocialService(String descriptor) {
		mEntity = new SocializeEntity(descriptor);
	}

	public void postShare(Activity activity, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Set<SocializeListeners.SnsPostListener> targets =
						new LinkedHashSet<SocializeListeners.SnsPostListener>();
				if (listener != null) {
					targets.add(listener);
				}
				targets.addAll(mListeners);
				for (SocializeListeners.SnsPostListener l : targets) {
					l.onStart();
					l.onComplete(platform, CODE_NOT_SHARED, mEntity);
				}
			}
		});
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		mListeners.add(listener);
	}
}
