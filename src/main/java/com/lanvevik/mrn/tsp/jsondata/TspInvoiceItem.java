/*
 * Serializable holder for invoice fields: VIN, amount, invoice type, title, recipient and order
 * number. Each field is public and also has a getter and setter, so it can be changed either way.
 * String fields start as empty strings and invType starts as 2, so an untouched item serializes
 * with those defaults rather than nulls. The amount is kept as a string and is never parsed here.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;

/**
 * 流量发票信息
 */
public class TspInvoiceItem implements Serializable {

	//车辆识别码
	public String vin = "";

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}
	
	//发票金额
	public String invAmount ="";

	/**
	 * The amount is a string, so no numeric format or range is checked here.
	 */
	public String getInvAmount() {
		return invAmount;
	}

	public void setInvAmount(String invAmount) {
		this.invAmount = invAmount;
	}
	
	//发票类型
	public int invType = 2;

	/**
	 * This returns the default 2 until setInvType is called.
	 */
	public int getInvType() {
		return invType;
	}

	public void setInvType(int invType) {
		this.invType = invType;
	}

	//发票抬头 
	public String invName ="";

	public String getInvName() {
		return invName;
	}

	public void setInvName(String invName) {
		this.invName = invName;
	}
	
	//收件人 
	public String recId ="";

	public String getRecId() {
		return recId;
	}

	public void setRecId(String recId) {
		this.recId = recId;
	}

	/**订单编号**/
	public String orderNo ="";

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}


}
