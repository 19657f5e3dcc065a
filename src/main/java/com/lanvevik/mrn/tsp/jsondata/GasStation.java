/*
 * Holds a station's price list as a GasPrices wrapper, null until set.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class GasStation {

	private GasPrices pricelist;

	public GasPrices getPricelist() {
		return pricelist;
	}

	public void setPricelist(GasPrices pricelist) {
		this.pricelist = pricelist;
	}
}
