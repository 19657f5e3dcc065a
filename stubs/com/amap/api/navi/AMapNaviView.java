// Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNaviView): a plain view in place
// of the navigation map; it has none of the internal views the app looks up by reflection.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {

	private AMapNaviViewListener mListener;
	private AMapNaviViewOptions mOptions;

	public AMapNaviView(Context context) {
		this(context, null);
	}

	public AMapNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFF2EFE9);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	public void setAMapNaviViewListener(AMapNaviViewListener listener) {
		mListener = listener;
	}

	public void setViewOptions(AMapNaviViewOptions options) {
		mOptions = options;
	}
}
