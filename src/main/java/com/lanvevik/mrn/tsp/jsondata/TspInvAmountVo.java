/*
 * Invoice-amount result with getters only. It holds a numeric code and a message, the amount as a
 * string and the order number the amount belongs to.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;

/**
 * "BillVo" of the invoice-amount reply; code 200 on success.
 */
public class TspInvAmountVo extends TspItem {

	private int code;
	private String message;
	private String amount;
	private String orderNo;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getAmount() {
		return amount;
	}

	public String getOrderNo() {
		return orderNo;
	}
}
