/*
 * Serializable vehicle record with VIN, plate, brand, a code and an exclusion list. Every field
 * but the plate is read-only.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;

/**
 * One vehicle of ResultVo.vhlList. appExcludeServiceList is a comma-separated list of feature codes.
 */
public class VhlElement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String vin;
	private String vhlLisence;
	private String doptCode;
	private String brandName;
	private String appExcludeServiceList;

	public String getVin() {
		return vin;
	}

	public String getVhlLisence() {
		return vhlLisence;
	}

	/**
	 * The only setter, so the plate is the one value a caller can change after parsing.
	 */
	public void setVhlLisence(String vhlLisence) {
		this.vhlLisence = vhlLisence;
	}

	public String getDoptCode() {
		return doptCode;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getAppExcludeServiceList() {
		return appExcludeServiceList;
	}
}
