/*
 * Carries what a driving report share needs: the vehicle's VIN, mileage and fuel rankings with
 * their wording, the report's date range, and a flag choosing whether a picture is sent. Every
 * value is kept as a string with plain accessors.
 */
package com.lanvevik.mrn.tsp;

/**
 * 行驶报告分享
 */
public class ShareRequest {
	
	private String vin;
	private String mileageConsumedRanking;
	private String fuelConsumedranking;
	private String titleDateRange;
	private String mileageWords;
	private String fuelWords;
	private String enFlag;						//0不发送图片  1发送图片
	public String getVin() {
		return vin;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public String getMileageConsumedRanking() {
		return mileageConsumedRanking;
	}
	public void setMileageConsumedRanking(String mileageConsumedRanking) {
		this.mileageConsumedRanking = mileageConsumedRanking;
	}
	/**
	 * This accessor pair keeps the field's lowercase r, so any mapping done through accessor names
	 * sees the property as fuelConsumedranking, not fuelConsumedRanking.
	 */
	public String getFuelConsumedranking() {
		return fuelConsumedranking;
	}
	public void setFuelConsumedranking(String fuelConsumedranking) {
		this.fuelConsumedranking = fuelConsumedranking;
	}
	public String getTitleDateRange() {
		return titleDateRange;
	}
	public void setTitleDateRange(String titleDateRange) {
		this.titleDateRange = titleDateRange;
	}
	public String getMileageWords() {
		return mileageWords;
	}
	public void setMileageWords(String mileageWords) {
		this.mileageWords = mileageWords;
	}
	public String getFuelWords() {
		return fuelWords;
	}
	public void setFuelWords(String fuelWords) {
		this.fuelWords = fuelWords;
	}
	public String getEnFlag() {
		return enFlag;
	}
	public void setEnFlag(String enFlag) {
		this.enFlag = enFlag;
	}
	
}
