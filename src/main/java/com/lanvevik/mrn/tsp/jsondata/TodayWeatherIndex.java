/*
 * Wraps a list of weather index entries; the list starts empty, so getItem stays non-null unless
 * setItem is given null.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TodayWeatherIndex {
	@Expose private List<WeatherIndex> item = new ArrayList<WeatherIndex>();

	public List<WeatherIndex> getItem() {
		return item;
	}

	public void setItem(List<WeatherIndex> item) {
		this.item = item;
	}
}
