/*
 * Holds a vehicle's current position as latitude and longitude strings, together with the VIN they
 * belong to, as a TspItem result. The class only stores these values and returns them.
 */
package com.lanvevik.mrn.tsp.data;

/**
 *
 * 车辆当前位置查询接口
 *
 */
public class TspCarLocationItem extends TspItem {

	private String vhlLatitude;
	private String vhlLontitude;
	private String vin;

	public String getVhlLatitude() {
		return vhlLatitude;
	}
	public void setVhlLatitude(String vhlLatitude) {
		this.vhlLatitude = vhlLatitude;
	}
	public String getVhlLontitude() {
		return vhlLontitude;
	}
	public void setVhlLontitude(String vhlLontitude) {
		this.vhlLontitude = vhlLontitude;
	}
	public String getVin() {
		return vin;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
}
