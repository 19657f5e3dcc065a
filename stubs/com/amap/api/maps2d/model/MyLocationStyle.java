// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.MyLocationStyle): the look of the
// my-location layer (kept, not drawn by the stand-in map).
package com.amap.api.maps2d.model;

public class MyLocationStyle {

	private BitmapDescriptor mIcon;
	private int mStrokeColor;
	private int mRadiusFillColor;

	public MyLocationStyle() {
	}

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		mStrokeColor = color;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		mRadiusFillColor = color;
		return this;
	}
}
