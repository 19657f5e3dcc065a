// Stand-in for the AMap search SDK (com.amap.api.services.route.WalkStep): one step of a walk
// route (distance in metres).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkStep {

	private final String mInstruction;
	private final float mDistance;
	private final List<LatLonPoint> mPolyline;

	public WalkStep(String instruction, float distance, List<LatLonPoint> polyline) {
		mInstruction = instruction;
		mDistance = distance;
		mPolyline = polyline;
	}

	public String getInstruction() {
		return mInstruction;
	}

	public float getDistance() {
		return mDistance;
	}

	public List<LatLonPoint> getPolyline() {
		return mPolyline;
	}
}
