// Stand-in for the AMap navigation SDK (com.amap.api.navi.model.AMapNaviLocation): a position
// during navigation, reported to the listeners on each fix.
package com.amap.api.navi.model;

public class AMapNaviLocation {

	private final NaviLatLng mCoord;

	public AMapNaviLocation(NaviLatLng coord) {
		mCoord = coord;
	}

	public NaviLatLng getCoord() {
		return mCoord;
	}
}
