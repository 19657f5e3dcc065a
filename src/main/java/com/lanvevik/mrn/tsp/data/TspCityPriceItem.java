/*
 * Carries one city's designated-driving price data in plain fields: a list of time-slot prices
 * plus a notice and a firstKm text, all stored and returned as given, with no parsing or checks.
 */
package com.lanvevik.mrn.tsp.data;

import java.util.List;

/**
 * Designated-driving price table of one city.
 */
public class TspCityPriceItem extends TspItem {

	/**
	 * Null until setPriceList is called; the getter hands back the same list object that was set.
	 */
	private List<Price> priceList;
	private String notice;
	private String firstKm;

	public List<Price> getPriceList() {
		return priceList;
	}

	public void setPriceList(List<Price> priceList) {
		this.priceList = priceList;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getFirstKm() {
		return firstKm;
	}

	public void setFirstKm(String firstKm) {
		this.firstKm = firstKm;
	}

	/**
	 * Price of one time slot.
	 */
	public static class Price {
		/**
		 * Kept as strings, so slot bounds and price are never compared or converted here.
		 */
		private String startTime;
		private String endTime;
		private String price;

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}
}
