/*
 * Cart line with a user id, a quantity, the product and a checked flag, all readable and writable.
 */
package com.lanvevik.mrn.tsp.jsondata;

/**
 * One shopping-cart line, kept in the local table_shopping_cart. isChecked is client state.
 */
public class TspShoppingCartItem {

	private String uid;
	/**
	 * Nothing here bounds count, so 0 or negative values are stored as given.
	 */
	private int count;
	/**
	 * Holds a ProductInfo; callers must pass that type whatever the field is called.
	 */
	private ProductInfo trafficPackage;
	private boolean isChecked;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ProductInfo getTrafficPackage() {
		return trafficPackage;
	}

	public void setTrafficPackage(ProductInfo trafficPackage) {
		this.trafficPackage = trafficPackage;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
