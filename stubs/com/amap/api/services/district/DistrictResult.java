// Stand-in for the AMap search SDK (com.amap.api.services.district.DistrictResult): the areas
// found for one query, with the search's error state.
package com.amap.api.services.district;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;

public class DistrictResult {

	private final DistrictSearchQuery mQuery;
	private final ArrayList<DistrictItem> mDistrict;
	private final AMapException mException;

	public DistrictResult(DistrictSearchQuery query, ArrayList<DistrictItem> district, AMapException exception) {
		mQuery = query;
		mDistrict = district;
		mException = exception;
	}

	public ArrayList<DistrictItem> getDistrict() {
		return mDistrict;
	}

	public AMapException getAMapException() {
		return mException;
	}
}
