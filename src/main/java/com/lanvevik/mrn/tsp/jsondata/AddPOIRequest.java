/*
 * Write-only request body for adding a POI: a name, coordinates and address as strings, tied to a
 * vehicle by vin; nothing is validated here.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class AddPOIRequest {

	private String name;
	private String latitude;
	private String longitude;
	private String address;
	private String vin;

	public void setName(String name) {
		this.name = name;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}
}
