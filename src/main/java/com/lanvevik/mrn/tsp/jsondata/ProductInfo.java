/*
 * Mall product record that is Serializable. Id, name, size and unit price can be both read and
 * set; type, reserve, description and the discount fields are read-only, and controlCode can only
 * be set.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;

/**
 * Mall product of BillVo.productInfoList; also the product kept in the local shopping cart.
 */
public class ProductInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String productId;
	private String productName;
	/**
	 * Kept as a string; no numeric check is made on size or unitPrice here.
	 */
	private String size;
	private String unitPrice;
	private String productType;
	private String reserve;
	private String productDiscountId;
	private String productDiscountDesc;
	private String productDesc;
	private String productDiscountSource;
	/**
	 * Set-only and not transient, so a value assigned on the client stays in the Java-serialized
	 * form.
	 */
	private String controlCode;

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

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getProductType() {
		return productType;
	}

	public String getReserve() {
		return reserve;
	}

	public String getProductDiscountId() {
		return productDiscountId;
	}

	public String getProductDiscountDesc() {
		return productDiscountDesc;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getProductDiscountSource() {
		return productDiscountSource;
	}

	public void setControlCode(String controlCode) {
		this.controlCode = controlCode;
	}
}
