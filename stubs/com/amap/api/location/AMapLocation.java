// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation): an android.location
// fix with the address fields the app reads (empty when no geocoder answered).
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	private String mCity = "";
	private String mAddress = "";
	private String mStreet = "";
	private AMapLocException mException = new AMapLocException(0, "success");

	public AMapLocation(Location location) {
		super(location);
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		mCity = city == null ? "" : city;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		mAddress = address == null ? "" : address;
	}

	public String getStreet() {
		return mStreet;
	}

	public void setStreet(String street) {
		mStreet = street == null ? "" : street;
	}

	public AMapLocException getAMapException() {
		return mException;
	}
}
