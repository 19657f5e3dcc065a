/*
 * Serializable name and type of a traffic package, both set by the caller; this class never reads
 * them back.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;

public class TrafficPackage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String type;

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}
}
