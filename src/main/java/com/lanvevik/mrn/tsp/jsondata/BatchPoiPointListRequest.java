/*
 * Request body pairing a vin with a list of Poiid wrappers, each carrying one poiid string.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.util.List;

public class BatchPoiPointListRequest {

	private String vin;
	private List<Poiid> poiids;

	/**
	 * Package-private, so only this package can build the list entries.
	 */
	static class Poiid {
		private String poiid;

		public String getPoiid() {
			return poiid;
		}

		public void setPoiid(String poiid) {
			this.poiid = poiid;
		}

	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public List<Poiid> getPoiids() {
		return poiids;
	}

	public void setPoiids(List<Poiid> poiids) {
		this.poiids = poiids;
	}

}
