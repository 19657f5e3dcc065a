/*
 * Write-only request that sends a named place with its coordinates as strings and a phone number
 * to the vehicle with the given VIN.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class SendPOIRequest {

	private String vin;
	private String poiName;
	private String poiLontitude;
	private String poiLatitude;
	private String tel;

	public void setVin(String vin) {
		this.vin = vin;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public void setPoiLontitude(String poiLontitude) {
		this.poiLontitude = poiLontitude;
	}

	public void setPoiLatitude(String poiLatitude) {
		this.poiLatitude = poiLatitude;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
