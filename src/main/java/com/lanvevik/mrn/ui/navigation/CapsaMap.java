/*
 * Wraps an AMap 2D map for the navigation screen. It styles the location layer, keeps at most one
 * own-position marker and one search marker, and recenters at the user's last zoom. Location comes
 * from two requests. A continuous request started in setUpMap sends its fixes to
 * ICapsaMapCallback. A one-shot GPS request is started by findMyLocation, which may first ask the
 * user to turn GPS on and resumes through a settings observer. Walk route search, reverse
 * geocoding and AMapNavi walk routing report asynchronously to callbacks here, which close the
 * progress dialog and notify mMapCallback. setUpMap must run before the search methods, and
 * destroy releases requests and listeners.
 */
package com.lanvevik.mrn.ui.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;

public class CapsaMap implements AMapLocationListener, LocationSource,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		AMap.InfoWindowAdapter, AMap.OnMapLoadedListener, AMap.OnCameraChangeListener,
		Animation.AnimationListener, RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener, AMapNaviListener {
	
	/**
	 * Same value as CapsaMapConstants.LOG_TAG, which the navi callbacks below log under instead.
	 */
	private final String TAG = "CAPSA_NAVIGATION";
	
	private CapsaActivity mActivity;

	private AMap mAMap;

	/**
	 * Owner of the continuous location request. It is set in setUpMap and reset to null by
	 * deactivate and destroy; activate only starts a new request while it is null.
	 */
	private LocationManagerProxy  mLocationManager;
	
	/**
	 * Zoom used by every moveCamera call, so recentering keeps the user's zoom. It starts at 17
	 * and changes only in onCameraChangeFinish.
	 */
	private float mCurrentZoomLevel = CapsaMapConstants.MAP_ZOOM_LEVEL;
	
	/**
	 * Becomes true on the first drawMyMark and is never cleared here; until then zoom changes are
	 * not tracked.
	 */
	private boolean mHasLocationed;

	private RouteSearch mRouteSearch;
	private GeocodeSearch mGeocoderSearch;
	
	/**
	 * Both markers are kept so the next draw can remove the previous one.
	 */
	private Marker mMyMarker;
	private Marker mSearchMarker;
	
	/**
	 * Kept so findMyLocation does not open a second GPS prompt while one is showing.
	 */
	private AlertDialog mAlertDialog;
	
	private ICapsaMapCallback mMapCallback;
	
	public CapsaMap(CapsaActivity activity, AMap aMap, ICapsaMapCallback callback) {
		mActivity = activity;
		mAMap = aMap;
		mMapCallback = callback;
	}

	public void setUpMap() {
		MyLocationStyle style = new MyLocationStyle();
		style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.navigation_mylocation_flag));
		style.strokeColor(Color.TRANSPARENT);
		// Zero alpha, together with the transparent stroke above, hides the accuracy circle around
		// the location icon.
		style.radiusFillColor(Color.argb(00, 00, 00, 00));
		mAMap.setMyLocationStyle(style);
		mAMap.setLocationSource(this);// 设置定位监听
		mAMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		mAMap.setOnCameraChangeListener(this);
		mAMap.setInfoWindowAdapter(this);
		mAMap.setOnMarkerClickListener(this);
		mAMap.getUiSettings().setZoomControlsEnabled(false);
		// zoomTo sets the zoom to MAP_ZOOM_LEVEL.
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(CapsaMapConstants.MAP_ZOOM_LEVEL));
		
		// 路径规划类的初始化
		mRouteSearch = new RouteSearch(mActivity);
		// Results of both searches come back to this object's onWalkRouteSearched and
		// onRegeocodeSearched.
		mRouteSearch.setRouteSearchListener(this);
		
		// 地理编码的初始化
		mGeocoderSearch = new GeocodeSearch(mActivity);
		mGeocoderSearch.setOnGeocodeSearchListener(this);
		
		//定位初始化
		mLocationManager = LocationManagerProxy.getInstance(mActivity);
		//此方法为每隔5秒定位一次
		mLocationManager.requestLocationData(
				"lbs", 5000, 10, this);
		
		// The 5000 ms / 10 m request above leaves mLocationManager non-null, so activate starts no
		// second request until deactivate clears it. The navi listener registration is guarded so
		// a failure there still leaves the map set up.
		try {
			AMapNavi.getInstance(mActivity).setAMapNaviListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses GPS at once when it is enabled. Otherwise it prompts, and the positive button opens
	 * system settings and starts watching for GPS to be switched on.
	 */
	public void findMyLocation(){
		if (CapsaUtils.isGPSEnabled(mActivity)) {
			getLocationByGPS();   //Network + GPS 获取当前的经纬度
		} else{
			// The prompt is shown only when no dialog exists or the last one was dismissed, so
			// repeated calls do not stack prompts.
			if (mAlertDialog == null || !mAlertDialog.isShowing()) {
				
				DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//jump to system GPS Setting Layout
						CapsaUtils.openSystemGPSSettings(mActivity);
						//regist ContentResolver for GPS Monitor
						registGPSContentResolver();
					}
				};
				mAlertDialog = CapsaUtils.getOpenGPSAlertDialog(mActivity, positiveButtonClickListener);
				mAlertDialog.show();
			}
		}
	}
	
	/**
	 * Removes all markers and overlays from the map; the marker fields are left as they are.
	 */
	public void clearMap() {
		mAMap.clear();
	}
	
	/**
	 * 绘制我的定位点
	 * 
	 * @param item
	 */
	public void drawMyMark(CapsaPoiItem item) {
		drawMyMark(item, true);
	}

	/**
	 * 绘制我的定位点
	 * 
	 * @param item
	 */
	public void drawMyMark(CapsaPoiItem item, boolean isMoveCamera) {
		// Removing the old marker first keeps a single own-position marker.
		if (mMyMarker != null) {
			mMyMarker.remove();
		}
		
		double lat = item.getLatitude();
		double lng = item.getLongitude();
		
		MarkerOptions options = new MarkerOptions();
		LatLng latng = new LatLng(lat, lng);
		options.position(latng);
		options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_navi_origin));

		// The camera moves only when isMoveCamera is true; the one-argument overload always passes
		// true.
		mMyMarker = drawMarker(options, isMoveCamera);

		// Enables zoom tracking in onCameraChangeFinish.
		mHasLocationed = true;
	}

	/**
	 * 绘制搜索点
	 * 
	 * @param item
	 */
	public void drawSearchMarker(CapsaPoiItem item) {
		if (mSearchMarker != null) {
			mSearchMarker.remove();
		}
		
		double lat = item.getLatitude();
		double lng = item.getLongitude();
		
		MarkerOptions options = new MarkerOptions();
		LatLng latng = new LatLng(lat, lng);
		options.position(latng);
		options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_navi_poi));

		// The search marker always recenters the camera.
		mSearchMarker = drawMarker(options, true);
	}

	/**
	 * Starts the camera animation before adding the marker, and returns the marker so the caller
	 * can remove it later.
	 */
	private Marker drawMarker(MarkerOptions options, boolean isMoveCamera) {
		if (isMoveCamera) {
			moveCamera(options.getPosition());
		}
		return mAMap.addMarker(options);
	}

	public void moveCamera(double lat, double lng) {
		LatLng latng = new LatLng(lat, lng);
		moveCamera(latng);
	}
	
	/**
	 * Animates to the point at mCurrentZoomLevel, so a zoom the user chose survives recentering.
	 */
	public void moveCamera(LatLng latng) {
		mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latng, mCurrentZoomLevel));
	}

	public void moveCamera(CapsaPoiItem item) {
		LatLng latng = new LatLng(item.getLatitude(), item.getLongitude());
		mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latng, mCurrentZoomLevel));
	}
	
	/**
	 * Gets a single fix. It shows a progress dialog, then requests GPS-enabled updates every 2000
	 * ms or 10 m. mGpsLocationListener closes the dialog and stops the request on the first fix.
	 */
	private void getLocationByGPS(){
		//By GPS Locating
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TspUtils.showProgressDialog(mActivity, R.string.navigation_locating);
			}
		});
		
		Log.d(TAG, "getLocationByGPS");
		// This local variable shadows the field, so this request is not removed by deactivate.
		// Only stopLocationByGPS, destroy or the first fix removes it.
		LocationManagerProxy mLocationManager = LocationManagerProxy.getInstance(mActivity);
		mLocationManager.setGpsEnable(true);
		mLocationManager.requestLocationData("lbs", 2000, 10, mGpsLocationListener);
	}
	
	//for GPS Locating
	private AMapLocationListener mGpsLocationListener = new AMapLocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onProviderDisabled(String provider) {}

		@Override
		public void onLocationChanged(Location location) {}

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {   //获取到了GPS信息
			Log.d(TAG, "Latitude:"+aMapLocation.getLatitude()+" Longitude:"+aMapLocation.getLongitude());
			
			TspUtils.closeProgressDialog();
			// Removing the listener before the callback runs stops later fixes from this request
			// being delivered.
			stopLocationByGPS();
			
			mMapCallback.onMyLocationFoundEnd(aMapLocation);
		}
		
	};
	
	//for GPS Locating
	public void stopLocationByGPS() {
		// Looks the proxy up the same way getLocationByGPS did. It removes only
		// mGpsLocationListener, so the continuous request keeps running.
		Log.d(TAG, "stopLocationByGPS");
		LocationManagerProxy mLocationManager = LocationManagerProxy.getInstance(mActivity);
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(mGpsLocationListener);
		}
	}
	
	/** GPS STATUS monitor **/
	public void registGPSContentResolver() {
		// Watches the allowed-providers setting, which changes when the user toggles GPS in the
		// settings screen opened by findMyLocation.
		ContentResolver resolver = mActivity.getContentResolver();
		Uri uri = Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED); 
		resolver.registerContentObserver(uri, false, mGpsMonitor);
	}
	
	/**
	 * Each settings change rechecks the GPS provider. The first time GPS is on, it starts the
	 * one-shot fix and unregisters itself, so later toggles are ignored; while GPS is still off it
	 * only logs and keeps watching.
	 */
	private final ContentObserver mGpsMonitor = new ContentObserver(null) {  
		@Override  
		public void onChange(boolean selfChange) {  
			super.onChange(selfChange);  
			LocationManager manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
			boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (gpsEnabled) {
				Log.d(TAG, "in mGpsMonitor GPS enabled");
				getLocationByGPS();
				try {
					// Guarded so a failed unregister does not affect the fix just started.
					mActivity.getContentResolver().unregisterContentObserver(mGpsMonitor);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.e(TAG, "in mGpsMonitor GPS  not enabled!");
			}
		}
	};  
	
	// 定位回调
	@Override
	public void activate(OnLocationChangedListener listener) {
		// Starts a 2000 ms / 10 m request only when none is active. After setUpMap the field is
		// already set, so this does nothing until deactivate has run.
		if(mLocationManager == null){
			mLocationManager = LocationManagerProxy.getInstance(mActivity);
			//此方法为每隔2秒钟定位一次
			mLocationManager.requestLocationUpdates("lbs", 2000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		// Removes this object's updates and nulls the field so a later activate can start over.
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
			mLocationManager.destory();
		}
		mLocationManager = null;
	}

	@Override
	@Deprecated
	public void onLocationChanged(Location arg0) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle bundle) {}

	@Override
	public void onProviderEnabled(String arg0) {}

	@Override
	public void onProviderDisabled(String arg0) {}

	/**
	 * Each fix from the continuous request is passed straight to the callback.
	 */
	@Override
	public void onLocationChanged(AMapLocation arg0) {
		mMapCallback.onMyLocationChanged(arg0);
	}
	
	@Override
	public void onMapLoaded() {
	}

	/**
	 * Returning true consumes every marker click.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return true;
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// Reports only after the first own marker and only on a real zoom change. The flags are
		// exact comparisons with the map's limits; for example, zooming to the maximum gives
		// (false, true).
		if (mCurrentZoomLevel != position.zoom && mHasLocationed) {
			Log.d(TAG, "onZoomChanged zoom: " + position.zoom);
			mCurrentZoomLevel = position.zoom;
			
			mMapCallback.onZoomChanged(
					mCurrentZoomLevel == mAMap.getMinZoomLevel(), 
					mCurrentZoomLevel == mAMap.getMaxZoomLevel());
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		Log.d(TAG, marker.getObject() + "getInfoContents: " + marker.getId());
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		Log.d(TAG, marker.getObject() + "getInfoWindow: " + marker.getId());
		return null;
	}
	
	/**
	 * Instant one-step zooms. The new level reaches mCurrentZoomLevel through
	 * onCameraChangeFinish.
	 */
	public void zoomIn() {
		mAMap.moveCamera(CameraUpdateFactory.zoomIn());
	}

	public void zoomOut() {
		mAMap.moveCamera(CameraUpdateFactory.zoomOut());
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Log.d(TAG, "onAnimationEnd");
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		Log.d(TAG, "onAnimationRepeat");
	}

	@Override
	public void onAnimationStart(Animation animation) {
		Log.d(TAG, "onAnimationStart");
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
		Log.d(TAG, "onInfoWindowClick");
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		
		// Closed first on every path, matching the dialog opened in calculateWalkRouteAsyn.
		TspUtils.closeProgressDialog();
		// Codes other than 0 pick a message each. An unlisted code is appended to the generic
		// error text; for example, code 1 shows that text followed by 1.
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				// Only the first returned path is passed on; returning here skips the failure
				// report below.
				WalkPath walkPath = result.getPaths().get(0);
				mMapCallback.onRouteQueryEnd(true, walkPath);
				return;
			} else {
				//error no route got 
				CapsaUtils.showToast(mActivity, R.string.navigation_search_no_result);
			}
		} else if (errorCode == 27) {
			//error not network
			CapsaUtils.showToast(mActivity, R.string.navigation_search_error_network);
		} else if (errorCode == 32) {
			//error invalid key
			CapsaUtils.showToast(mActivity, R.string.navigation_search_error_key);
		} else if (errorCode == 33) {
			//error distance too far to driver, walk
			CapsaUtils.showToast(mActivity, R.string.navigation_search_so_far_error);
		} else {
			//else returned other error message
			CapsaUtils.showToast(mActivity, mActivity.getString(R.string.navigation_search_error_other) + errorCode);
		}
		// Reached on every failure path, including a 0 code that returned no paths.
		mMapCallback.onRouteQueryEnd(false, null);
	}
	
	/**
	 * 开始搜索路径规划方案
	 * 
	 * @param start
	 *            起点
	 * @param end
	 *            终点
	 */
	public void calculateWalkRouteAsyn(LatLonPoint start, LatLonPoint end) {
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
		RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
		// The dialog is closed by onWalkRouteSearched, which also delivers the result.
		TspUtils.showProgressDialog(mActivity, R.string.navigation_walk_routing);
		mRouteSearch.calculateWalkRouteAsyn(query);
	}
	
	/**
	 * 
	 * description:  remove locationListener when this Activity dead
	 */
	public void destroy() {
		// The one-shot GPS request and the GPS status observer are removed here as well.
		stopLocationByGPS();
		// Guarded so a failed unregister does not skip the rest of the teardown.
		try {
			mActivity.getContentResolver().unregisterContentObserver(mGpsMonitor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Releases the continuous request from setUpMap or activate and clears the field.
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
			mLocationManager.destroy();
		}
		mLocationManager = null;
		
		// Unregisters the navi listener added in setUpMap; failures are ignored.
		try {
			AMapNavi.getInstance(mActivity).removeAMapNaviListener(this);
		} catch (Exception e) {
		}
	}
	/**
	 * 逆向地理编码
	 * @param item
	 */
	public void getRegeocodeAddress(CapsaPoiItem item){
		getRegeocodeAddress(
				new LatLonPoint(item.getLatitude(), item.getLongitude()));
	}
	
	public void getRegeocodeAddress(LatLonPoint latLonPoint) {
		// Opens a progress dialog that onRegeocodeSearched closes.
		TspUtils.showProgressDialog(mActivity, R.string.navigation_get_locating_info);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		mGeocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int errorCode) {}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int errorCode) {
		TspUtils.closeProgressDialog();
		// Only success, which needs a non-null formatted address, reaches mMapCallback. Every
		// failure shows a toast and reports nothing else.
		if (errorCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
				mMapCallback.onRegeocodeSearched(regeocodeAddress);
				return;
			} else {
				CapsaUtils.showToast(mActivity, R.string.navigation_search_no_result);
			}
		} else if (errorCode == 27) {
			//error not network
			CapsaUtils.showToast(mActivity, R.string.navigation_search_error_network);
		} else if (errorCode == 32) {
			//error invalid key
			CapsaUtils.showToast(mActivity, R.string.navigation_search_error_key);
		} else {
			//else returned other error message
			CapsaUtils.showToast(mActivity, mActivity.getString(R.string.navigation_search_error_other) + errorCode);
		}
	}


	@Override
	public void onArriveDestination() {
	}

	@Override
	public void onArrivedWayPoint(int arg0) {
	}

	@Override
	public void onCalculateRouteFailure(int arg0) {
		// Failure of the AMapNavi walk route started by walkNavigation. It shows a toast, closes
		// the dialog and reports false.
		CapsaTool.Loge(CapsaMapConstants.LOG_TAG, "onCalculateRouteFailure");
		CapsaUtils.showToast(mActivity, R.string.navigation_walk_routing_fail);
		TspUtils.closeProgressDialog();
		mMapCallback.onRouteFindEnd(false);
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onGetNavigationText(int arg0, String arg1) {
	}

	@Override
	public void onGpsOpenStatus(boolean arg0) {
	}

	@Override
	public void onInitNaviFailure() {
		CapsaTool.Logd(CapsaMapConstants.LOG_TAG, "onInitNaviFailure");
	}

	@Override
	public void onInitNaviSuccess() {
		CapsaTool.Logd(CapsaMapConstants.LOG_TAG, "onInitNaviSuccess");
	}

	@Override
	public void onLocationChange(AMapNaviLocation arg0) {
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
	}

	@Override
	public void onReCalculateRouteForYaw() {
	}

	@Override
	public void onStartNavi(int arg0) {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}

	@Override
	public void onCalculateRouteSuccess() {
		// Success counterpart of onCalculateRouteFailure: it closes the dialog and reports true.
		TspUtils.closeProgressDialog();
		CapsaTool.Logd(CapsaMapConstants.LOG_TAG, "onCalculateRouteSuccess");
		mMapCallback.onRouteFindEnd(true);
	}
	
	/**
	 * 计算步行导航路线
	 * 
	 * @param mContext
	 * @param start
	 * @param end
	 */
	public void walkNavigation(Activity mContext, CapsaPoiItem start, CapsaPoiItem end) {
		// The outcome arrives at onCalculateRouteSuccess or onCalculateRouteFailure through the
		// navi listener registered in setUpMap. When no instance is returned, nothing happens.
		AMapNavi mAMapNavi = AMapNavi.getInstance(mContext);
		if (mAMapNavi != null) {
			mAMapNavi.calculateWalkRoute(
					 new NaviLatLng(start.getLatitude(), start.getLongitude()),
					 new NaviLatLng(end.getLatitude(), end.getLongitude()));
		}
	}
}
