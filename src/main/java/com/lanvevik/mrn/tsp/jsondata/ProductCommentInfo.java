/*
 * One product comment whose display fields are readable through getters; commodityId is the only
 * field with a setter and has no getter.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;

/**
 * One product comment of BillVo.commodityAppraisalList; commodityId is only set on requests.
 */
public class ProductCommentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Not read by any getter, so it only matters when the object is serialized.
	 */
	private String commodityId;
	private String iconUrl;
	private String appraisalName;
	private String createTimeStr;
	private String score;
	private String content;

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getAppraisalName() {
		return appraisalName;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public String getScore() {
		return score;
	}

	public String getContent() {
		return content;
	}
}
