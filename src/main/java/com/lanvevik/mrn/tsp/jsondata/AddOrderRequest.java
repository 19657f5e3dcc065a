/*
 * Write-only request body for adding a designated-driving order. It has setters and no getters, so
 * its fields are read only when the object is turned into JSON.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspOrderItem;

/**
 * Designated-driving order body. Gson writes driveCompany as the enum name.
 */
public class AddOrderRequest {

	/**
	 * Gson uses field names as JSON keys unless configured otherwise, so address_lat, address_lng
	 * and driver_num must keep their underscores. Fields left null are skipped under Gson's
	 * default settings.
	 */
	private String address_lat;
	private String address_lng;
	private String driver_num;
	private String mobilePhone;
	private String name;
	private String source;
	private String startAddress;
	private String vin;
	private TspOrderItem.DriveCompany driveCompany;

	public void setAddress_lat(String address_lat) {
		this.address_lat = address_lat;
	}

	public void setAddress_lng(String address_lng) {
		this.address_lng = address_lng;
	}

	public void setDriver_num(String driver_num) {
		this.driver_num = driver_num;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public void setDriveCompany(TspOrderItem.DriveCompany driveCompany) {
		this.driveCompany = driveCompany;
	}
}
