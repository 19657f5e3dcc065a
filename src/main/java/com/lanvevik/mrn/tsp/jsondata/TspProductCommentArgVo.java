/*
 * Serializable holder for the list of product comment entries, created empty.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;
import java.util.ArrayList;

public class TspProductCommentArgVo implements Serializable {
	public ArrayList<TspProductCommentArgInfo> commodityAppraisalList;

	public TspProductCommentArgVo() {
		// Starting with an empty list lets callers add entries without first setting one.
		commodityAppraisalList = new ArrayList<TspProductCommentArgInfo>();
	}
	public ArrayList<TspProductCommentArgInfo> getCommodityAppraisalList() {
		return commodityAppraisalList;
	}
	public void setCommodityAppraisalList(ArrayList<TspProductCommentArgInfo> commodityAppraisalList) {
		this.commodityAppraisalList = commodityAppraisalList;
	}

}
