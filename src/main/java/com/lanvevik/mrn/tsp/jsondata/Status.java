/*
 * Getters only, so the code and description come from parsing a reply and a fresh instance holds 0
 * and null.
 */
package com.lanvevik.mrn.tsp.jsondata;

/**
 * Common {"code":<int>,"description":"..."} status block.
 */
public class Status {

	private int code;
	private String description;

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
