// Stand-in for the AMap navigation SDK (com.amap.api.navi.model.AMapNaviInfo): progress of a
// running navigation (remaining seconds and metres).
package com.amap.api.navi.model;

public class AMapNaviInfo {

	private final int mPathRemainTime;
	private final int mPathRemainDistance;

	public AMapNaviInfo(int pathRemainTime, int pathRemainDistance) {
		mPathRemainTime = pathRemainTime;
		mPathRemainDistance = pathRemainDistance;
	}

	public int getPathRemainTime() {
		return mPathRemainTime;
	}

	public int getPathRemainDistance() {
		return mPathRemainDistance;
	}
}
