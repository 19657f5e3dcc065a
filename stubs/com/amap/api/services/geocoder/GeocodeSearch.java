// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeSearch): reverse
// geocoding through android.location.Geocoder when the device has one, off the main thread;
// when it finds nothing, the nearest stand-in place (AMapPlaces) gives the address, city and
// district. The result goes to the listener on the main looper with code 0; a geocoder I/O
// failure gives code 27 (network).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapPlaces;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";

	private final Context mContext;
	private OnGeocodeSearchListener mListener;

	public GeocodeSearch(Context context) {
		mContext = context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		mListener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final OnGeocodeSearchListener listener = mListener;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				RegeocodeAddress address = null;
				int code = 0;
				if (Geocoder.isPresent()) {
					try {
						List<Address> list = new Geocoder(mContext).getFromLocation(
								query.mPoint.getLatitude(), query.mPoint.getLongitude(), 1);
						if (list != null && !list.isEmpty()) {
							Address a = list.get(0);
							if (a.getMaxAddressLineIndex() >= 0) {
								address = new RegeocodeAddress(a.getAddressLine(0),
										a.getLocality(), a.getSubLocality());
							}
						}
					} catch (IOException e) {
						code = 27;
					}
				}
				if (address == null && code == 0) {
					AMapPlaces.Place place = AMapPlaces.nearest(query.mPoint.getLatitude(),
							query.mPoint.getLongitude());
					if (place != null) {
						address = new RegeocodeAddress(place.formatAddress(), place.city, place.district);
					}
				}
				final RegeocodeResult result = new RegeocodeResult(query, address);
				final int rCode = code;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onRegeocodeSearched(result, rCode);
						}
					}
				});
			}
		}.start();
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
