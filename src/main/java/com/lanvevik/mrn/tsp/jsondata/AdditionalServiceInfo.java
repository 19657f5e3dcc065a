/*
 * Read-only description of an add-on service as received, plus the isChecked selection flag, which
 * is the only field with a setter.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;

/**
 * Add-on service of a combo. openMode "2" is charged per month. isChecked is client state.
 */
public class AdditionalServiceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String nameCN;
	private String openMode;
	private String serviceFee;
	private String serviceType;
	/**
	 * Not transient, so the flag is kept when the object is Java-serialized.
	 */
	private boolean isChecked;

	public String getId() {
		return id;
	}

	public String getNameCN() {
		return nameCN;
	}

	public String getOpenMode() {
		return openMode;
	}

	public String getServiceFee() {
		return serviceFee;
	}

	public String getServiceType() {
		return serviceType;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
