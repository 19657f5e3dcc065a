// Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiSearch): keyword/nearby
// place search over the stand-in place data (AMapPlaces). A place is found when its name or type
// holds one of the query's "|"-separated keywords (and its type the category, if one is given),
// in the query's city or inside the search bound; with a bound the nearest come first and carry
// their distance, without one the distance is -1. The page asked for is delivered to the listener
// on the main looper with code 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapPlaces;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	private final Context mContext;
	private final Query mQuery;
	private SearchBound mBound;
	private OnPoiSearchListener mListener;

	public PoiSearch(Context context, Query query) {
		mContext = context;
		mQuery = query;
	}

	public void setBound(SearchBound bound) {
		mBound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		mListener = listener;
	}

	public void searchPOIAsyn() {
		final OnPoiSearchListener listener = mListener;
		final PoiResult result = new PoiResult(mQuery, findPois(mQuery, mBound));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, 0);
				}
			}
		});
	}

	// The places matching query (keyword, type, city, page) inside bound (null: anywhere).
	private ArrayList<PoiItem> findPois(Query query, final SearchBound bound) {
		List<AMapPlaces.Place> found = new ArrayList<AMapPlaces.Place>();
		for (AMapPlaces.Place place : AMapPlaces.all()) {
			if ((isEmpty(query.mQueryString) || place.matches(query.mQueryString))
					&& (isEmpty(query.mCategory) || place.hasType(query.mCategory))
					&& place.inCity(query.mCity)
					&& (bound == null || distance(place, bound) <= bound.mRadiusInMeters)) {
				found.add(place);
			}
		}
		if (bound != null) {
			Collections.sort(found, new Comparator<AMapPlaces.Place>() {
				@Override
				public int compare(AMapPlaces.Place a, AMapPlaces.Place b) {
					return Float.compare(distance(a, bound), distance(b, bound));
				}
			});
		}
		ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		int from = query.mPageNum * query.mPageSize;
		for (int i = Math.max(0, from); i < found.size() && i < from + query.mPageSize; i++) {
			AMapPlaces.Place place = found.get(i);
			page.add(new PoiItem(place.id, new LatLonPoint(place.lat, place.lng), place.name, place.address,
					place.type, bound == null ? -1 : Math.round(distance(place, bound))));
		}
		return page;
	}

	private static float distance(AMapPlaces.Place place, SearchBound bound) {
		return place.distanceFrom(bound.mCenter.getLatitude(), bound.mCenter.getLongitude());
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static class Query {
		private final String mQueryString;
		private final String mCategory;
		private final String mCity;
		private int mPageSize = 20;
		private int mPageNum;

		public Query(String query, String ctgr, String city) {
			mQueryString = query;
			mCategory = ctgr;
			mCity = city;
		}

		public void setPageSize(int size) {
			mPageSize = size;
		}

		public void setPageNum(int pageNum) {
			mPageNum = pageNum;
		}
	}

	public static class SearchBound {
		private final LatLonPoint mCenter;
		private final int mRadiusInMeters;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			mCenter = center;
			mRadiusInMeters = radiusInMeters;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}
