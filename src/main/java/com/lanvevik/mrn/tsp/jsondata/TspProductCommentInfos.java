/*
 * One page of product comments: the comment list and a total count across pages. totalCount has a
 * setter and no getter, so this class never hands it back.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;
import java.util.List;

public class TspProductCommentInfos extends TspItem {

	private List<ProductCommentInfo> commentInfos;
	private int totalCount;

	public List<ProductCommentInfo> getCommentInfos() {
		return commentInfos;
	}

	public void setCommentInfos(List<ProductCommentInfo> commentInfos) {
		this.commentInfos = commentInfos;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
