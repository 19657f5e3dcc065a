// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.UiSettings): the stand-in map has no
// built-in controls, so the setting is only kept.
package com.amap.api.maps2d;

public class UiSettings {

	private boolean mZoomControlsEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
	}
}
