/*
 * Holds one day's weather index entry.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.google.gson.annotations.Expose;

public class Livingindex {

	@Expose
	private TodayWeatherIndex day;

	public TodayWeatherIndex getDay() {
		return day;
	}

	public void setDay(TodayWeatherIndex day) {
		this.day = day;
	}
}
