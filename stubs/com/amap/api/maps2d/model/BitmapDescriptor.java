// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.BitmapDescriptor): an icon, kept
// as the drawable resource it was made from.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

	private final int mResId;

	BitmapDescriptor(int resId) {
		mResId = resId;
	}

	public int getResId() {
		return mResId;
	}
}
