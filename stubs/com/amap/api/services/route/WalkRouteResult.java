// Stand-in for the AMap search SDK (com.amap.api.services.route.WalkRouteResult).
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult {

	private final RouteSearch.WalkRouteQuery mQuery;
	private final List<WalkPath> mPaths;

	public WalkRouteResult(RouteSearch.WalkRouteQuery query, List<WalkPath> paths) {
		mQuery = query;
		mPaths = paths;
	}

	public List<WalkPath> getPaths() {
		return mPaths;
	}
}
