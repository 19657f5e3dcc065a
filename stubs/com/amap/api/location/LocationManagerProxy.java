// Stand-in for the AMap location SDK (com.amap.api.location.LocationManagerProxy): hands the
// requests on to Android's own LocationManager and reports each fix as an AMapLocation, with
// city/address/street from android.location.Geocoder when it gives an address, else from the
// nearest stand-in place (AMapPlaces).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.AMapPlaces;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

	private static final String TAG = "LocationManagerProxy";

	private static LocationManagerProxy sInstance;

	// Registrations are shared by every proxy and outlive destroy(): only removeUpdates ends one.
	private static final Map<AMapLocationListener, Bridge> sBridges =
			Collections.synchronizedMap(new HashMap<AMapLocationListener, Bridge>());

	private final Context mContext;
	private final LocationManager mLocationManager;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mGpsEnable;

	private LocationManagerProxy(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new LocationManagerProxy(app);
		}
		return sInstance;
	}

	public void setGpsEnable(boolean enable) {
		mGpsEnable = enable;
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		requestLocationUpdates(provider, minTime, minDistance, listener);
	}

	/**
	 * provider is AMap's "lbs" (network location): the network provider, plus GPS when
	 * setGpsEnable(true) was called or when the device has no network provider.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		removeUpdates(listener);
		Bridge bridge = new Bridge(listener, mLocationManager);
		sBridges.put(listener, bridge);
		List<String> all = mLocationManager.getAllProviders();
		List<String> providers = new ArrayList<String>();
		if (all.contains(LocationManager.NETWORK_PROVIDER)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
		}
		if ((mGpsEnable || providers.isEmpty()) && all.contains(LocationManager.GPS_PROVIDER)) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		for (String p : providers) {
			try {
				mLocationManager.requestLocationUpdates(p, minTime, minDistance, bridge,
						Looper.getMainLooper());
			} catch (SecurityException e) {
				Log.w(TAG, "no location permission for " + p, e);
			}
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		Bridge bridge = sBridges.remove(listener);
		if (bridge != null) {
			bridge.mManager.removeUpdates(bridge);
		}
	}

	public void destroy() {
		synchronized (LocationManagerProxy.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}

	// The old SDK spelling, called by part of the app.
	public void destory() {
		destroy();
	}

	private void fillAddress(AMapLocation fix) {
		try {
			List<Address> list = Geocoder.isPresent() ? new Geocoder(mContext).getFromLocation(
					fix.getLatitude(), fix.getLongitude(), 1) : null;
			if (list != null && !list.isEmpty()) {
				Address a = list.get(0);
				fix.setCity(a.getLocality());
				fix.setStreet(a.getThoroughfare());
				fix.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
				return;
			}
		} catch (IOException e) {
			Log.w(TAG, "geocoder failed", e);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "geocoder failed", e);
		}
		AMapPlaces.Place place = AMapPlaces.nearest(fix.getLatitude(), fix.getLongitude());
		if (place == null) {
			return;
		}
		fix.setCity(place.city);
		fix.setStreet(place.street());
		fix.setAddress(place.formatAddress());
	}

	private class Bridge implements LocationListener {
		final AMapLocationListener mListener;
		final LocationManager mManager;

		Bridge(AMapLocationListener listener, LocationManager manager) {
			mListener = listener;
			mManager = manager;
		}

		@Override
		public void onLocationChanged(Location location) {
			final AMapLocation fix = new AMapLocation(location);
			// The geocoder blocks, so the address is looked up off the main thread.
			new Thread() {
				@Override
				public void run() {
					fillAddress(fix);
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							deliver(fix);
						}
					});
				}
			}.start();
		}

		private void deliver(AMapLocation fix) {
			// A listener removed meanwhile gets nothing more.
			if (sBridges.get(mListener) == this) {
				mListener.onLocationChanged(fix);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			mListener.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			mListener.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			mListener.onProviderDisabled(provider);
		}
	}
}
