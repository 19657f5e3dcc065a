/*
 * Wraps a list of weather detail entries; the list starts empty, so getItem returns null only
 * after setItem(null).
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TodayWeahter {
	@Expose private List<WeatherDetailInfo> item = new ArrayList<WeatherDetailInfo>();

	public List<WeatherDetailInfo> getItem() {
		return item;
	}

	public void setItem(List<WeatherDetailInfo> item) {
		this.item = item;
	}
}
