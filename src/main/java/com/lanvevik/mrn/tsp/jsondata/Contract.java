/*
 * Read-only, Serializable contract period; begin and end times are kept as strings and never
 * parsed or compared here.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;

public class Contract implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contractBeginTime;
	private String contractEndTime;

	public String getContractBeginTime() {
		return contractBeginTime;
	}

	public String getContractEndTime() {
		return contractEndTime;
	}
}
