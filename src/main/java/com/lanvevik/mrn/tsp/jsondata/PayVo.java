/*
 * Holds a payment result as two strings, an order number and a status, both null until set.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class PayVo {
	private String desOrderNo;
	private String status;
	public String getDesOrderNo() {
		return desOrderNo;
	}
	public void setDesOrderNo(String desOrderNo) {
		this.desOrderNo = desOrderNo;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
