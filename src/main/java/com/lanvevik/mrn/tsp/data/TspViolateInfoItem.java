/*
 * Immutable holder for one violation: every field is set once in the constructor and only read
 * afterwards.
 */
package com.lanvevik.mrn.tsp.data;

import java.io.Serializable;

/**
 * One traffic violation as shown in the violation list and detail screens.
 */
public class TspViolateInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String desc;
	private String date;
	private String address;
	private String fine;
	private String deductMarks;

	/**
	 * All five parameters are Strings, so swapped arguments still compile; keep the order desc,
	 * date, address, fine, deductMarks.
	 */
	public TspViolateInfoItem(String desc, String date, String address, String fine, String deductMarks) {
		this.desc = desc;
		this.date = date;
		this.address = address;
		this.fine = fine;
		this.deductMarks = deductMarks;
	}

	public String getDesc() {
		return desc;
	}

	public String getDate() {
		return date;
	}

	public String getAddress() {
		return address;
	}

	public String getFine() {
		return fine;
	}

	public String getDeductMarks() {
		return deductMarks;
	}
}
