/*
 * Write-only request that carries the user code, the password, the app version and the position
 * and city. Coordinates are strings, so their format is up to the caller.
 */
package com.lanvevik.mrn.tsp.jsondata;

/**
 * Login request body; only the fields an overload sets are sent.
 */
public class VhlUserVo {

	private String vhlUserCode;
	private String vhlUserPassWord;
	private String appVersion;
	private String latitude;
	private String longitude;
	private String city;

	public void setVhlUserCode(String vhlUserCode) {
		this.vhlUserCode = vhlUserCode;
	}

	public void setVhlUserPassWord(String vhlUserPassWord) {
		this.vhlUserPassWord = vhlUserPassWord;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
