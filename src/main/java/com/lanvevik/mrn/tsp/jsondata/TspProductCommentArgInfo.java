package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;

/**
 * One comment as sent: score "1".."5", info text, appraisalId (user id), billCode (order no),
 * commodityId (product sn).
 */
public class TspProductCommentArgInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String score;
	private String info;
	private String appraisalId;
	private String billCode;
	private String commodityId;

	public void setScore(String score) {
		this.score = score;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setAppraisalId(String appraisalId) {
		this.appraisalId = appraisalId;
	}

	public void setBillCode(String billCode) {
		this.billCode = billCode;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}
}
