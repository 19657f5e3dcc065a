// Stand-in for the AMap navigation SDK (com.amap.api.navi.model.AMapNaviLocation): a position
// during navigation (only named as a callback parameter by the app).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
