// Stand-in for the AMap search SDK (com.amap.api.services.help.Inputtips): suggestions while
// typing: the names of the stand-in places (AMapPlaces) in the city that hold the typed text, at
// most ten, delivered to the listener on the main looper with code 0.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapPlaces;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

	private static final int MAX_TIPS = 10;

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

	// Suggestions for keyword in city.
	private List<Tip> findTips(String keyword, String city) {
		List<Tip> tips = new ArrayList<Tip>();
		for (AMapPlaces.Place place : AMapPlaces.all()) {
			if (tips.size() < MAX_TIPS && place.inCity(city) && place.name.contains(keyword.trim())) {
				tips.add(new Tip(place.name));
			}
		}
		return tips;
	}

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tipList, int rCode);
	}
}
