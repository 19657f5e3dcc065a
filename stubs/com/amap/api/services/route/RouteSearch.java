// Stand-in for the AMap search SDK (com.amap.api.services.route.RouteSearch): walk route
// planning without road data: the route is the straight (great-circle) line from start to end,
// one step, walked at 1.2 m/s. As AMap's walk planning, it refuses routes over 100 km (code 33,
// no path). The result is delivered to the listener on the main looper.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {

	private static final double WALK_SPEED = 1.2; // metres per second
	private static final float MAX_WALK_DISTANCE = 100000; // metres
	private static final int CODE_TOO_FAR = 33;
	private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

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
		final List<WalkPath> paths = findWalkPaths(query);
		final WalkRouteResult result = new WalkRouteResult(query, paths);
		final int rCode = paths.isEmpty() ? CODE_TOO_FAR : 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onWalkRouteSearched(result, rCode);
				}
			}
		});
	}

	// Walk routes from query's start to its end: the straight line, none when it is too long.
	private List<WalkPath> findWalkPaths(WalkRouteQuery query) {
		List<WalkPath> paths = new ArrayList<WalkPath>();
		LatLonPoint from = query.mFromAndTo.mFrom;
		LatLonPoint to = query.mFromAndTo.mTo;
		float distance = AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
				new LatLng(to.getLatitude(), to.getLongitude()));
		if (distance <= MAX_WALK_DISTANCE) {
			List<LatLonPoint> line = new ArrayList<LatLonPoint>();
			line.add(from);
			line.add(to);
			List<WalkStep> steps = new ArrayList<WalkStep>();
			steps.add(new WalkStep("向" + direction(from, to) + "步行" + Math.round(distance) + "米到达终点", distance, line));
			paths.add(new WalkPath(steps, distance, Math.round(distance / WALK_SPEED)));
		}
		return paths;
	}

	// The compass direction (one of eight) from a to b.
	private static String direction(LatLonPoint a, LatLonPoint b) {
		double dy = b.getLatitude() - a.getLatitude();
		double dx = (b.getLongitude() - a.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude()));
		double bearing = (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
		return DIRECTIONS[(int) Math.round(bearing / 45) % 8];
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
