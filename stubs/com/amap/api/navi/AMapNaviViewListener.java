// Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNaviViewListener).
package com.amap.api.navi;

public interface AMapNaviViewListener {

	void onNaviCancel();

	void onNaviSetting();

	void onNaviMapMode(int mode);

	void onNaviTurnClick();

	void onNextRoadClick();

	void onScanViewButtonClick();
}
