// Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNaviViewOptions): display options
// of the navigation view (kept, not used by the plain stand-in view).
package com.amap.api.navi;

import android.graphics.Bitmap;

public class AMapNaviViewOptions {

	private boolean mSettingMenuEnabled;
	private boolean mNaviNight;
	private boolean mReCalculateRouteForYaw;
	private boolean mReCalculateRouteForTrafficJam;
	private boolean mTrafficInfoUpdateEnabled;
	private boolean mCameraInfoUpdateEnabled;
	private boolean mScreenAlwaysBright;
	private boolean mRouteListButtonShow;
	private boolean mTrafficLayerEnabled;
	private boolean mTrafficBarEnabled;
	private Bitmap mStartPointBitmap;
	private Bitmap mEndPointBitmap;

	public AMapNaviViewOptions() {
	}

	/**
	 * Each setter only stores its value, and nothing in this stub reads the value back, unlike the
	 * SDK, whose navigation view applies these options.
	 */
	public void setSettingMenuEnabled(boolean enabled) {
		mSettingMenuEnabled = enabled;
	}

	public void setNaviNight(boolean night) {
		mNaviNight = night;
	}

	public void setReCalculateRouteForYaw(boolean enabled) {
		mReCalculateRouteForYaw = enabled;
	}

	public void setReCalculateRouteForTrafficJam(boolean enabled) {
		mReCalculateRouteForTrafficJam = enabled;
	}

	public void setTrafficInfoUpdateEnabled(boolean enabled) {
		mTrafficInfoUpdateEnabled = enabled;
	}

	public void setCameraInfoUpdateEnabled(boolean enabled) {
		mCameraInfoUpdateEnabled = enabled;
	}

	public void setScreenAlwaysBright(boolean bright) {
		mScreenAlwaysBright = bright;
	}

	public void setRouteListButtonShow(boolean show) {
		mRouteListButtonShow = show;
	}

	public void setTrafficLayerEnabled(boolean enabled) {
		mTrafficLayerEnabled = enabled;
	}

	public void setTrafficBarEnabled(boolean enabled) {
		mTrafficBarEnabled = enabled;
	}

	public void setStartPointBitmap(Bitmap bitmap) {
		mStartPointBitmap = bitmap;
	}

	public void setEndPointBitmap(Bitmap bitmap) {
		mEndPointBitmap = bitmap;
	}
}
