/*
 * Plain holder for one order line: product identity, prices and month count as strings, a
 * quantity, and the add-on services. The fields go in different directions. productDiscountId and
 * additionalServiceIds can only be set, while billListId and addServicelist can only be read. The
 * class is Serializable, so it and its service list are written together when Java-serialized.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;
import java.util.List;

/**
 * One line of OrderInfoVo.orderInfoList, both sent with new orders and read back from the order list.
 * sn, productId, unitPrice, pkgMonths and billListId are read when the mall copies an order for display.
 */
public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sn;
	private String productId;
	private String productName;
	private String productDesc;
	private String productType;
	private String unitPrice;
	private String unitdiscountPrice;
	private String productDiscountId;
	private String pkgMonths;
	/**
	 * A single string; it is not derived from, or kept in step with, addServicelist here.
	 */
	private String additionalServiceIds;
	private String billListId;
	/**
	 * Defaults to 0 until setNum is called; no range check is made.
	 */
	private int num;
	/**
	 * Java serialization of an OrderInfo also writes this list, so both the list object and its
	 * AdditionalServiceInfo elements must be Serializable.
	 */
	private List<AdditionalServiceInfo> addServicelist;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getUnitdiscountPrice() {
		return unitdiscountPrice;
	}

	public void setUnitdiscountPrice(String unitdiscountPrice) {
		this.unitdiscountPrice = unitdiscountPrice;
	}

	public void setProductDiscountId(String productDiscountId) {
		this.productDiscountId = productDiscountId;
	}

	public String getPkgMonths() {
		return pkgMonths;
	}

	public void setPkgMonths(String pkgMonths) {
		this.pkgMonths = pkgMonths;
	}

	public void setAdditionalServiceIds(String additionalServiceIds) {
		this.additionalServiceIds = additionalServiceIds;
	}

	public String getBillListId() {
		return billListId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public List<AdditionalServiceInfo> getAddServicelist() {
		return addServicelist;
	}
}
