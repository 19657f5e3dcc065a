/*
 * One named weather index with an integer value, read-only.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class WeatherIndex {

	private String name;
	private int value;

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}
}
