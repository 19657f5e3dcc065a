/*
 * City plus a map from fuel grade to price, with setters so it can be parsed or built by a caller.
 * The map is null until set, and a grade missing from it looks up as null.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;
import java.util.HashMap;

/**
 * Fuel prices near the user, keyed by grade ("90#", "92#"/"93#", "95#"/"97#", "0#").
 */
public class TspNearGasStionItem extends TspItem {

	private String city;
	private HashMap<String, String> map;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public HashMap<String, String> getMap() {
		return map;
	}

	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}
}
