/*
 * Holds the detail of one designated-driving order as read from a reply: a result-code block plus
 * order, timing, mileage, money and driver fields, all kept as strings. The class has getters and
 * no setters, so its values are filled by field name when the reply is parsed. Timing fields run
 * from creation and request through arrival, begin and end of driving, or cancellation.
 */
package com.lanvevik.mrn.tsp.jsondata;

/**
 * Designated-driving order detail. orderTime is the assign time, appointTime the accept time,
 * allMoney the amount and ucode the driver id.
 */
public class QueryOrderByIdResponse {

	/** Result code of the query; status below is the order-status text. */
	Status state;

	/**
	 * Field names must match the reply keys exactly, underscores included; a renamed field is left
	 * null.
	 */
	private String create_time;
	private String sendOrderUser;
	private String cellPhone;
	private String orderId;
	private String status;
	private String remark;
	private String address;
	private String cancel_time;
	private String request_time;
	private String orderTime;
	private String appointTime;
	private String arrivedTime;
	private String beginDriveTime;
	private String endDriveTime;
	/**
	 * Mileage, money and wait values stay strings; a caller must parse them before doing
	 * arithmetic.
	 */
	private String mileage;
	private String mileageMoney;
	private String waitTime;
	private String waitMoney;
	private String allMoney;
	private String ucode;
	private String driverPhone;

	public String getCreate_time() {
		return create_time;
	}

	public String getSendOrderUser() {
		return sendOrderUser;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getStatus() {
		return status;
	}

	public String getRemark() {
		return remark;
	}

	public String getAddress() {
		return address;
	}

	public String getCancel_time() {
		return cancel_time;
	}

	public String getRequest_time() {
		return request_time;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getAppointTime() {
		return appointTime;
	}

	public String getArrivedTime() {
		return arrivedTime;
	}

	public String getBeginDriveTime() {
		return beginDriveTime;
	}

	public String getEndDriveTime() {
		return endDriveTime;
	}

	public String getMileage() {
		return mileage;
	}

	public String getMileageMoney() {
		return mileageMoney;
	}

	public String getWaitTime() {
		return waitTime;
	}

	public String getWaitMoney() {
		return waitMoney;
	}

	public String getAllMoney() {
		return allMoney;
	}

	public String getUcode() {
		return ucode;
	}

	public String getDriverPhone() {
		return driverPhone;
	}
}
