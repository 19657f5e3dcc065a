// Stand-in for the AMap search SDK (com.amap.api.services.district.DistrictSearch):
// administrative area search. The search runs on the main looper after the call, with the query
// set by then. There is no area data yet, so nothing is found (code 0, empty list).
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;

public class DistrictSearch {

	private final Context mContext;
	private DistrictSearchQuery mQuery;
	private OnDistrictSearchListener mListener;

	public DistrictSearch(Context context) {
		mContext = context;
	}

	public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
		mListener = listener;
	}

	public void setQuery(DistrictSearchQuery query) {
		mQuery = query;
	}

	public void searchDistrictAnsy() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onDistrictSearched(new DistrictResult(mQuery, findDistricts(mQuery),
							new AMapException()));
				}
			}
		});
	}

	// The areas matching query (keywords at keywordsLevel), each with its sub-areas.
	// No area data yet.
	private ArrayList<DistrictItem> findDistricts(DistrictSearchQuery query) {
		return new ArrayList<DistrictItem>();
	}

	public interface OnDistrictSearchListener {
		void onDistrictSearched(DistrictResult result);
	}
}
