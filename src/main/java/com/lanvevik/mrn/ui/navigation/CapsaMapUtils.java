package com.lanvevik.mrn.ui.navigation;

import android.content.Context;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.lanvevik.mrn.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public final class CapsaMapUtils {

	private CapsaMapUtils() {
	}

	/**
	 * POI isearch
	 * 
	 * @param cxt			context
	 * @param searchKey		search item
	 * @param type			search type
	 * @param city			city
	 * @param pageSize		PageItemCount
	 * @param pageIndex		cur Page
	 * @param latitude		SearchBounds - center latitude
	 * @param longitude		SearchBounds - center longitude
	 * @param range			SearchBounds - range
	 * @param listener		searched listener
	 */
	public static void poiSearch(Context cxt, String searchKey, String type, String city, 
			int pageSize, int pageIndex, double latitude, double longitude, int range, PoiSearch.OnPoiSearchListener listener) {
		PoiSearch.Query query = new PoiSearch.Query(searchKey, type, city);
		query.setPageSize(pageSize);// 设置一页搜索出多少条POI
		query.setPageNum(pageIndex);// 设置数据开始页
		// The search is limited to a circle of range around the given centre.
		PoiSearch poiSearch = new PoiSearch(cxt, query);
		//此处是默认搜索区域
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), range));
		poiSearch.setOnPoiSearchListener(listener);
		// 异步poi查询API
		poiSearch.searchPOIAsyn();
	}
	
	/**
	 * POI isearch simple 
	 * @param cxt
	 * @param searchKey
	 * @param city
	 * @param listener
	 */
	public static void poiSearchSimple(Context cxt, String searchKey, String city, PoiSearch.OnPoiSearchListener listener) {
		// 第一个参数表示query字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		PoiSearch.Query query = new PoiSearch.Query(searchKey, "", city);
		// Unlike poiSearch, there is no search bound and the type is empty.
		query.setPageSize(CapsaMapConstants.PAGE_ITEM_COUNT);// 设置一页搜索出多少条POI
		query.setPageNum(0);// 设置数据开始页
		
		PoiSearch poiSearch = new PoiSearch(cxt, query);
		poiSearch.setOnPoiSearchListener(listener);
		// 异步poi查询API
		poiSearch.searchPOIAsyn();
	}
	
	private static final double EARTH_RADIUS = 6378137.0;    
	/**
	 * 转化为弧度(rad) 
	 * */
    private static double rad(double d){
       return d * Math.PI / 180.0;
    }
    
    /**
     * 得到两经纬度之间的球面距离
     * @param lon1 第一点的经度
     * @param lat1 第一点的纬度
     * @param lon2 第二点的经度
     * @param lat2 第二点的纬度
     * @return 返回的距离，单m
     * */  
	public static double getDistance(double lon1,double lat1,double lon2, double lat2){
    	// Haversine distance in metres with longitude passed first. Example: two points on one
    	// meridian 1° of latitude apart give 0.017453 rad × 6378137 ≈ 111319 m.
    	double radLat1 = rad(lat1);  
		double radLat2 = rad(lat2);  
		double a = radLat1 - radLat2;  
		double b = rad(lon1) - rad(lon2);   
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));    
		s = s * EARTH_RADIUS;
		return s;
    }
    
	public static String convertDistance(double length, Context cxt) {
    	// Metres to kilometres with two decimals, e.g. 1234.5 gives "1.23". The unit is not
    	// appended.
    	DecimalFormat df = new DecimalFormat("#0.00");
    	String distance = df.format((length / 1000));
    	return distance;
    }
	
	public static String getDistanceString(double length, Context cxt) {
		String result = "";
		String unit = cxt.getResources().getString(R.string.navigation_unit_length_m);
		// Zero, negative or NaN lengths return an empty string. Metres are truncated, so 999.9
		// gives "999" plus the metre unit.
		if (length > 0 && length < 1000) {
			int val = (int) length;
			result = val + unit;
		} else if (length >= 1000) {
			unit = cxt.getResources().getString(R.string.navigation_unit_length_km);
			BigDecimal bg = new BigDecimal(length / 1000);
			// Rounds down, so 1999.9 m gives "1.99" kilometres, never "2.00".
			String f2 = bg.setScale(2, BigDecimal.ROUND_FLOOR).toString();
			result = f2 + unit;
		} 
		return result;
	}

    public static final int WALK_STEP_LENGH_MIN = 70; //步行最小距离(米)
    
    public static String convertEraseTime(double time, Context cxt) {
    	int usetime = 0;
    	time = (time / 60);
    	if(time > 0) {
    		// Seconds to whole minutes with one minute added when positive, then truncated: 90 s
    		// gives "2", 120 s gives "3", 0 gives "0".
    		time = (time + 1);
    	}
    	usetime = (int) time;
    	return usetime+"";
    }
    
    public static LatLng SearchPointConvert(LatLonPoint point) {
    	return new LatLng(point.getLatitude(), point.getLongitude());
    }
    
    public static LatLonPoint naviLatLng2latLonPoint(NaviLatLng latLng) {
    	return new LatLonPoint(latLng.getLatitude(), latLng.getLongitude());
    }
}
