// Stand-in for the AMap search SDK (com.amap.api.services.core.PoiItem): one place found by a
// search. Distance is in metres, -1 when unknown.
package com.amap.api.services.core;

public class PoiItem {

	private final String mId;
	private final LatLonPoint mLatLonPoint;
	private final String mTitle;
	private final String mSnippet;
	private final String mTypeDes;
	private final int mDistance;

	public PoiItem(String id, LatLonPoint point, String title, String snippet, String typeDes, int distance) {
		mId = id;
		mLatLonPoint = point;
		mTitle = title;
		mSnippet = snippet;
		mTypeDes = typeDes;
		mDistance = distance;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public int getDistance() {
		return mDistance;
	}

	public LatLonPoint getLatLonPoint() {
		return mLatLonPoint;
	}

	public String getTypeDes() {
		return mTypeDes;
	}
}
