// Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiSearch): keyword/nearby
// place search. There is no place data yet, so a search finds nothing; the (empty) result is
// delivered to the listener on the main looper with code 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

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
	// No place data yet.
	private ArrayList<PoiItem> findPois(Query query, SearchBound bound) {
		return new ArrayList<PoiItem>();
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
