// Stand-in for the AMap search SDK (com.amap.api.services.district.DistrictSearchQuery).
package com.amap.api.services.district;

public class DistrictSearchQuery {

	final String mKeywords;
	final String mKeywordsLevel;
	final int mPageNum;

	public DistrictSearchQuery(String keywords, String keywordsLevel, int pageNum) {
		mKeywords = keywords;
		mKeywordsLevel = keywordsLevel;
		mPageNum = pageNum;
	}
}
