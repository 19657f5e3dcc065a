// Stand-in for the AMap search SDK (com.amap.api.services.help.Inputtips): suggestions while
// typing. There is no place data yet, so the list is empty; it is delivered to the listener on
// the main looper with code 0.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

	private final Context mContext;
	private final InputtipsListener mListener;

	public Inputtips(Context context, InputtipsListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void requestInputtips(String keyword, String city) {
		final List<Tip> tips = findTips(keyword, city);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetInputtips(tips, 0);
				}
			}
		});
	}

	// Suggestions for keyword in city. No place data yet.
	private List<Tip> findTips(String keyword, String city) {
		return new ArrayList<Tip>();
	}

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tipList, int rCode);
	}
}
