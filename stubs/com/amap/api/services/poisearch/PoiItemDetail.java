// Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiItemDetail): details of
// one place (only named as a callback parameter by the app).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
