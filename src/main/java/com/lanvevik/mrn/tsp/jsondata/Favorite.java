/*
 * Read-only favourite POI record: seven string fields with getters only, so its values can be
 * filled only by reflection, as JSON parsing does.
 */
package com.lanvevik.mrn.tsp.jsondata;

/**
 * One favourite POI; latitude and longitude are decimal strings.
 */
public class Favorite {

	private String poiid;
	private String name;
	private String latitude;
	private String longitude;
	private String address;
	private String vin;
	private String uid;

	public String getPoiid() {
		return poiid;
	}

	public String getName() {
		return name;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getAddress() {
		return address;
	}

	public String getVin() {
		return vin;
	}

	public String getUid() {
		return uid;
	}
}
