/*
 * Write-only request body naming a product for a vehicle and user: six string fields with setters
 * and no getters, read only when the object is serialized.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class OrderVo {

	private String vincode;
	private String userId;
	private String productName;
	private String productType;
	private String source;
	private String productId;

	public void setVincode(String vincode) {
		this.vincode = vincode;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
