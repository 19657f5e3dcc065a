/*
 * Read-only, Serializable discount entry pairing an id with its display name; fields have getters
 * only.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;

public class DiscountInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String discountName;

	public String getId() {
		return id;
	}

	public String getDiscountName() {
		return discountName;
	}
}
