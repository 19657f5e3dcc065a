// Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNavi): there is no routing engine,
// so a walk route is the straight (great-circle) line from start to end, walked at 1.2 m/s (over
// 100 km it fails, as walk planning does). startNavi follows Android's GPS fixes (LocationManager):
// each fix reports the position, the remaining distance and time to the end, and a fix within
// 20 m of it reports arrival, which ends the navigation. No turn-by-turn guidance. Results go to
// the registered listeners on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {

	public static int GPSNaviMode = 1;

	private static final double WALK_SPEED = 1.2; // metres per second
	private static final float MAX_WALK_DISTANCE = 100000; // metres
	private static final float ARRIVAL_RADIUS = 20; // metres
	private static final int ERROR_TOO_FAR = 3;

	private static AMapNavi sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> mListeners = new CopyOnWriteArrayList<AMapNaviListener>();
	private final LocationManager mLocationManager;
	private AMapNaviPath mNaviPath;
	private NaviLatLng mEnd;
	private boolean mNavigating;

	private final LocationListener mGpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onFix(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private AMapNavi(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized AMapNavi getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sInstance == null || sInstance.mLocationManager != app.getSystemService(Context.LOCATION_SERVICE)) {
			sInstance = new AMapNavi(app);
		}
		return sInstance;
	}

	/**
	 * Listeners never get onInitNaviSuccess here, which the SDK sends once its engine is ready,
	 * nor onGpsOpenStatus, onGetNavigationText or any recalculation callback.
	 */
	public void setAMapNaviListener(AMapNaviListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		mListeners.remove(listener);
	}

	public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
		final float length = distance(from, to);
		if (length <= MAX_WALK_DISTANCE) {
			stopNavi();
			mNaviPath = new AMapNaviPath(from, to, Math.round(length), (int) Math.round(length / WALK_SPEED));
			mEnd = to;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener listener : mListeners) {
					if (length <= MAX_WALK_DISTANCE) {
						listener.onCalculateRouteSuccess();
					} else {
						listener.onCalculateRouteFailure(ERROR_TOO_FAR);
					}
				}
			}
		});
		return length <= MAX_WALK_DISTANCE;
	}

	/**
	 * The mode is only passed on to onStartNavi: every mode follows real GPS fixes, whereas the
	 * SDK simulates the trip in its emulator mode.
	 */
	public boolean startNavi(final int mode) {
		if (mNaviPath == null) {
			return false;
		}
		mNavigating = true;
		follow();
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
		if (mNavigating) {
			follow();
		}
	}

	public void pauseNavi() {
		mLocationManager.removeUpdates(mGpsListener);
	}

	private void stopNavi() {
		mNavigating = false;
		mLocationManager.removeUpdates(mGpsListener);
	}

	private void follow() {
		try {
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mGpsListener,
					Looper.getMainLooper());
		} catch (SecurityException e) {
			Log.w("AMapNavi", "no GPS permission", e);
		}
	}

	private void onFix(Location location) {
		NaviLatLng here = new NaviLatLng(location.getLatitude(), location.getLongitude());
		float remain = distance(here, mEnd);
		AMapNaviInfo info = new AMapNaviInfo((int) Math.round(remain / WALK_SPEED), Math.round(remain));
		AMapNaviLocation position = new AMapNaviLocation(here);
		for (AMapNaviListener listener : mListeners) {
			listener.onLocationChange(position);
			listener.onNaviInfoUpdated(info);
		}
		if (remain <= ARRIVAL_RADIUS) {
			stopNavi();
			for (AMapNaviListener listener : mListeners) {
				listener.onArriveDestination();
			}
		}
	}

	private static float distance(NaviLatLng a, NaviLatLng b) {
		return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
				new LatLng(b.getLatitude(), b.getLongitude()));
	}
}
