// Stand-in for the AMap navigation SDK (com.amap.api.navi.model.AMapNaviPath): a calculated
// route; length in metres, time in seconds.
package com.amap.api.navi.model;

public class AMapNaviPath {

	private final NaviLatLng mStartPoint;
	private final NaviLatLng mEndPoint;
	private final int mAllLength;
	private final int mAllTime;

	public AMapNaviPath(NaviLatLng startPoint, NaviLatLng endPoint, int allLength, int allTime) {
		mStartPoint = startPoint;
		mEndPoint = endPoint;
		mAllLength = allLength;
		mAllTime = allTime;
	}

	public NaviLatLng getStartPoint() {
		return mStartPoint;
	}

	public int getAllLength() {
		return mAllLength;
	}

	public int getAllTime() {
		return mAllTime;
	}
}
