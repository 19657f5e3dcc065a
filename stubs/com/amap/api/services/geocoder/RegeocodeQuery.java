// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.RegeocodeQuery): a
// reverse-geocode request (point, search radius in metres, coordinate type).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	final LatLonPoint mPoint;
	final float mRadius;
	final String mLatLonType;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		mPoint = point;
		mRadius = radius;
		mLatLonType = latLonType;
	}
}
