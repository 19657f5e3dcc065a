/*
 * Write-only request body carrying a latitude and longitude as strings for a station search.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class GasStationRequest {

	private String latitude;
	private String longitude;

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
