// Stand-in for the AMap search SDK (com.amap.api.services.route.RouteSearch): walk route
// planning. There is no road data yet, so no route is found; the (empty) result is delivered
// to the listener on the main looper with code 0.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {

	private final Context mContext;
	private OnRouteSearchListener mListener;

	public RouteSearch(Context context) {
		mContext = context;
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		mListener = listener;
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		final OnRouteSearchListener listener = mListener;
		final WalkRouteResult result = new WalkRouteResult(query, findWalkPaths(query));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onWalkRouteSearched(result, 0);
				}
			}
		});
	}

	// Walk routes from query's start to its end. No road data yet.
	private List<WalkPath> findWalkPaths(WalkRouteQuery query) {
		return new ArrayList<WalkPath>();
	}

	public static class FromAndTo {
		private final LatLonPoint mFrom;
		private final LatLonPoint mTo;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			mFrom = from;
			mTo = to;
		}
	}

	public static class WalkRouteQuery {
		private final FromAndTo mFromAndTo;
		private final int mMode;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			mFromAndTo = fromAndTo;
			mMode = mode;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}
}
