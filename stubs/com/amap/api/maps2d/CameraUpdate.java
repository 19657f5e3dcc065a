// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.CameraUpdate): a camera move that AMap
// applies (new target and/or zoom, or a zoom step).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public final class CameraUpdate {

	final LatLng mTarget;   // null keeps the current target
	final float mZoom;      // NaN keeps the current zoom and adds mZoomDelta
	final float mZoomDelta;

	CameraUpdate(LatLng target, float zoom, float zoomDelta) {
		mTarget = target;
		mZoom = zoom;
		mZoomDelta = zoomDelta;
	}
}
