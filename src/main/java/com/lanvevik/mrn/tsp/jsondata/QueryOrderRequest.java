/*
 * Request body for an order-list query. It filters by time range, company, phone and VIN and pages
 * the result. It has only setters, so a caller fills it and it is read only when written out.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class QueryOrderRequest {

	private String begin_time;
	private String companyName;
	private String end_time;
	private String mobilePhone;
	private String vin;
	/**
	 * Both paging ints default to 0 and are sent as 0 unless set.
	 */
	private int pageNum;
	private int pageSize;

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
