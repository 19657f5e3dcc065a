package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;

public class TrafficPackage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String type;
	private String effectiveDate;
	private String message;
	private String price;
	private String sn;

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}
}
