/*
 * Serializable wrapper whose BillVo field holds the product comment arguments.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;

public class TspProductCommentArgBillVo implements Serializable {

	/**
	 * Starts as a new empty argument object, so the getter returns non-null unless null is set.
	 */
	public TspProductCommentArgVo BillVo = new TspProductCommentArgVo();

	public TspProductCommentArgVo getBillVo() {
		return BillVo;
	}

	public void setBillVo(TspProductCommentArgVo billVo) {
		BillVo = billVo;
	}

}
