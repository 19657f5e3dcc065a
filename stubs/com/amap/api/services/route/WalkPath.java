// Stand-in for the AMap search SDK (com.amap.api.services.route.WalkPath): one walk route, its
// steps, length (metres) and walking time (seconds).
package com.amap.api.services.route;

import java.util.List;

public class WalkPath {

	private final List<WalkStep> mSteps;
	private final float mDistance;
	private final long mDuration;

	public WalkPath(List<WalkStep> steps, float distance, long duration) {
		mSteps = steps;
		mDistance = distance;
		mDuration = duration;
	}

	public List<WalkStep> getSteps() {
		return mSteps;
	}
}
