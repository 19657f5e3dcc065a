/*
 * Shared constants for the navigation screens: the log tag, string keys, the starting map zoom of
 * 17 used by CapsaMap, the POI page size of 20, and a '|'-separated list of POI type names.
 */
package com.lanvevik.mrn.ui.navigation;

public class CapsaMapConstants {
	
	public final static String LOG_TAG = "CAPSA_NAVIGATION";
	
	public final static String NAVIGATION_DETAIL_KEY = "navigation_detail_item";
	public final static String SEARCH_ITEM_KEY = "navigation_search_item";
	public final static String CITY_KEY = "navigation_city";
	public final static String POSITION_KEY = "navigation_position";
	
	public final static int MAP_ZOOM_LEVEL = 17;
	public static final int PAGE_ITEM_COUNT = 20;
	public static String AMAP_POI_SEARCH_TYPE = "交通设施服务|商务住宅|风景名胜|酒店|医院|银行|学校|运动场馆|电讯营业厅|美食|小区|购物中心|超级市场|政府机关|邮局";
	
	public static class Option {
		public final static int START_SEARCH = 1;
	}
	
}
