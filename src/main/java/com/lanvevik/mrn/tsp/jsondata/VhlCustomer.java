/*
 * Holds a single customer id, set by the caller and never read back here.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class VhlCustomer {

	private String id;

	public void setId(String id) {
		this.id = id;
	}
}
