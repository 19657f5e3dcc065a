/*
 * Wraps a list of GasPrice entries, which stays null until set.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.util.List;

public class GasPrices {
	private List<GasPrice> item;

	public List<GasPrice> getItem() {
		return item;
	}

	public void setItem(List<GasPrice> item) {
		this.item = item;
	}

}
