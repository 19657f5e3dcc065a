package com.lanvevik.mrn.tsp.jsondata;

import java.util.List;

/**
 * Designated-driving price table of one city.
 */
public class CityPriceResponse {

	private int code;
	private String description;
	private String notice;
	private String firstKm;
	private List<priceItems> priceItems;

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getNotice() {
		return notice;
	}

	public String getFirstKm() {
		return firstKm;
	}

	public List<priceItems> getPriceItems() {
		return priceItems;
	}

	/**
	 * One price row; TspOrder reads the fields directly.
	 */
	public static class priceItems {
		public String tstart;
		public String tend;
		public String price;
	}
}
