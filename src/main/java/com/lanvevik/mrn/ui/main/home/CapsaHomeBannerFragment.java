package com.lanvevik.mrn.ui.main.home;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lanvevik.mrn.ui.common.CapsaFragment;

/**
 * Base of the home banner pages that depend on where the user is (weather, gas stations): once
 * the page's view exists, the location is requested and the first fix is handed to getData.
 */
public abstract class CapsaHomeBannerFragment extends CapsaFragment implements AMapLocationListener {

	private LocationManagerProxy mLocationManagerProxy;

	/**
	 * Loads the page's data for the position found.
	 */
	protected abstract void getData(String lat, String lng, String city);

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mLocationManagerProxy = LocationManagerProxy.getInstance(activity);
		mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 150, this);
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation == null || aMapLocation.getAMapException().getErrorCode() != 0) {
			return;
		}
		stopLocation();
		if (getView() != null) {
			getData(String.valueOf(aMapLocation.getLatitude()), String.valueOf(aMapLocation.getLongitude()),
					aMapLocation.getCity());
		}
	}

	private void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy = null;
		}
	}

	@Override
	public void onDestroyView() {
		stopLocation();
		super.onDestroyView();
	}

	@Override
	public void onLocationChanged(Location location) {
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
}
