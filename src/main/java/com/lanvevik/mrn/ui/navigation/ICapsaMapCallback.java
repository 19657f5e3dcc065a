/*
 * Callback contract through which map code reports location fixes, zoom changes, reverse-geocode
 * results, POI lookups and walking route results to its caller, each outcome arriving as a
 * separate method call.
 */
package com.lanvevik.mrn.ui.navigation;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.route.WalkPath;

public interface ICapsaMapCallback {
	
	public void onMyLocationFoundEnd(AMapLocation location);
	
	public void onMyLocationChanged(AMapLocation location);
	
	public void onZoomChanged(boolean isNormalMap, boolean isTrafficMap);
	
	public void onRegeocodeSearched(RegeocodeAddress regeocodeAddress);
	
	public void onRouteFindEnd(boolean isSuccess);
	
	public void onGetPoiEnd(LatLng latlng, CapsaPoiItem poiItem);
	
	public void onRouteQueryEnd(boolean isSuccess, WalkPath walkPath);

}
