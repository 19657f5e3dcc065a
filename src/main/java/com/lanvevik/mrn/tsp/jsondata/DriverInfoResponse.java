/*
 * Holds a driver lookup result: a numeric code and description, then the driver's code, name,
 * years driving, photo, trip count, grade, satisfaction rate and phone.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class DriverInfoResponse {
	
	/**
	 * Fields have package access, so code in this package can read or write them without the
	 * accessors. code is an int and reads 0 when absent.
	 */
	int code;
	String description;
	
	String ucode;
	String driverName;
	/**
	 * Years, count, grade and rate are all strings, so callers must parse them before doing
	 * arithmetic.
	 */
	String drivedYears;
	String photo;
	String driveCount;
	String newGrade;
	String satisfactionRate;
	String driverPhone;
	
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUcode() {
		return ucode;
	}
	public void setUcode(String ucode) {
		this.ucode = ucode;
	}
	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public String getDrivedYears() {
		return drivedYears;
	}
	public void setDrivedYears(String drivedYears) {
		this.drivedYears = drivedYears;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getDriveCount() {
		return driveCount;
	}
	public void setDriveCount(String driveCount) {
		this.driveCount = driveCount;
	}
	public String getNewGrade() {
		return newGrade;
	}
	public void setNewGrade(String newGrade) {
		this.newGrade = newGrade;
	}
	public String getSatisfactionRate() {
		return satisfactionRate;
	}
	public void setSatisfactionRate(String satisfactionRate) {
		this.satisfactionRate = satisfactionRate;
	}
	public String getDriverPhone() {
		return driverPhone;
	}
	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}
	
	
}
