// Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNavi): there is no routing engine,
// so a walk route is the straight (great-circle) line from start to end, walked at 1.2 m/s.
// Results go to the registered listeners on the main looper. startNavi gives no turn-by-turn
// guidance.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {

	public static int GPSNaviMode = 1;

	private static final double WALK_SPEED = 1.2; // metres per second

	private static AMapNavi sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> mListeners = new CopyOnWriteArrayList<AMapNaviListener>();
	private AMapNaviPath mNaviPath;
	private boolean mNavigating;

	private AMapNavi() {
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AMapNavi();
		}
		return sInstance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		mListeners.remove(listener);
	}

	public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
		float length = AMapUtils.calculateLineDistance(
				new LatLng(from.getLatitude(), from.getLongitude()),
				new LatLng(to.getLatitude(), to.getLongitude()));
		mNaviPath = new AMapNaviPath(from, to, Math.round(length), (int) Math.round(length / WALK_SPEED));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener listener : mListeners) {
					listener.onCalculateRouteSuccess();
				}
			}
		});
		return true;
	}

	public boolean startNavi(final int mode) {
		if (mNaviPath == null) {
			return false;
		}
		mNavigating = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener listener : mListeners) {
					listener.onStartNavi(mode);
				}
			}
		});
		return true;
	}

	public AMapNaviPath getNaviPath() {
		return mNaviPath;
	}

	public void resumeNavi() {
		mNavigating = mNaviPath != null;
	}

	public void pauseNavi() {
		mNavigating = false;
	}
}
