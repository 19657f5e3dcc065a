// Stand-in for the AMap search SDK (com.amap.api.services.route.WalkPath): one walk route.
package com.amap.api.services.route;

import java.util.List;

public class WalkPath {

	private final List<WalkStep> mSteps;

	public WalkPath(List<WalkStep> steps) {
		mSteps = steps;
	}

	public List<WalkStep> getSteps() {
		return mSteps;
	}
}
