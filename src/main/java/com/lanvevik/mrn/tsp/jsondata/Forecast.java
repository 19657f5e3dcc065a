/*
 * Holds a list of daily weather entries.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Forecast {
	@Expose
	private List<TodayWeahter> day = new ArrayList<TodayWeahter>();

	public List<TodayWeahter> getDay() {
		return day;
	}

	public void setDay(List<TodayWeahter> todayWeahter) {
		this.day = todayWeahter;
	}

}
