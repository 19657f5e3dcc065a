/*
 * Wrapper holding the gasStation list of GasStation entries, getters only.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.util.List;

public class GasStastions {

	private List<GasStation> gasStation;

	public List<GasStation> getGasStation() {
		return gasStation;
	}
}
