/*
 * Holds the client-side inputs for designated-driving requests as plain fields: caller and
 * location data for adding an order, paging numbers for querying the order list, and the chosen
 * company as an enum.
 */
package com.lanvevik.mrn.tsp.data;

/**
 * Input of the designated-driving requests (add order, query order list).
 */
public class TspOrderItem {

	/**
	 * Designated-driving companies.
	 */
	public enum DriveCompany {
		/**
		 * The only constant; its name is what AddOrderRequest sends, so renaming it changes the
		 * request.
		 */
		AIDAIJIA
	}

	/**
	 * Coordinates are kept as strings and passed on without parsing.
	 */
	private String addressLat;
	private String addressLng;
	private String mobilePhone;
	private String name;
	private String source;
	private String startAddress;
	private String vin;
	/**
	 * beginTime, endTime and driverNum have getters but no setters in this class, so code here
	 * never changes them from null.
	 */
	private String beginTime;
	private String endTime;
	private String driverNum;
	/**
	 * Both default to 0 until set; no range check is made here.
	 */
	private int pageNum;
	private int pageSize;
	private DriveCompany driveCompany;

	public String getAddressLat() {
		return addressLat;
	}

	public void setAddressLat(String addressLat) {
		this.addressLat = addressLat;
	}

	public String getAddressLng() {
		return addressLng;
	}

	public void setAddressLng(String addressLng) {
		this.addressLng = addressLng;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getDriverNum() {
		return driverNum;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public DriveCompany getDriveCompany() {
		return driveCompany;
	}

	public void setDriveCompany(DriveCompany driveCompany) {
		this.driveCompany = driveCompany;
	}
}
