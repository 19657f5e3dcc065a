/*
 * Holds a list of designated-driving orders, each an Order that stores the server's fields as
 * strings. An order's state is kept twice. setOrderStatusString keeps the raw text and derives the
 * OrderStatus enum from it, while setOrderStatus sets the enum alone and leaves the text as it
 * was. Order implements Serializable and Comparable, and compareTo gives a newest-first order that
 * relies on createTime being a fixed-width timestamp string.
 */
package com.lanvevik.mrn.tsp.data;

import com.lanvevik.mrn.R;

import java.io.Serializable;
import java.util.List;

/**
 * Designated-driving order list.
 */
public class TspOrderInfoItem extends TspItem {

	/**
	 * Null until setOrders is called; getOrders returns that same list, not a copy.
	 */
	private List<Order> orders;

	public List<Order> getOrders() {
		return orders;
	}

	public void setOrders(List<Order> orders) {
		this.orders = orders;
	}

	/**
	 * One designated-driving order (getters without a caller here are for the record detail
	 * screen). A plain new Order (monthNo -1) is a month title row of the
	 * record list. Orders sort newest first by createTime ("yyyy-MM-dd HH:mm:ss").
	 */
	public static class Order extends TspItem implements Serializable, Comparable<Order> {

		/**
		 * Fixed so that serialized Orders stay compatible across field changes. TspItem is not
		 * Serializable, so its boolValue, intValue and strValue are not written and come back as
		 * defaults after deserialization.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Order states; the server's status text is the constant name (any case).
		 */
		public enum OrderStatus {
			/**
			 * Each constant carries an Android string resource id for its label. The constant
			 * names double as the status words matched by setOrderStatusString, so renaming one
			 * stops that server text from matching.
			 */
			NEW(R.string.designated_order_status_new),
			ASSIGNED(R.string.designated_order_status_assigned),
			ACCEPTED(R.string.designated_order_status_accepted),
			ARRIVED(R.string.designated_order_status_arrived),
			DRIVING(R.string.designated_order_status_driving),
			FINISHED(R.string.designated_order_status_finished),
			CANCELED(R.string.designated_order_status_canceled);

			private final int labelId;

			OrderStatus(int labelId) {
				this.labelId = labelId;
			}

			public int getLabelId() {
				return labelId;
			}
		}

		/**
		 * Compared as plain text by compareTo; a null value counts as the empty string.
		 */
		private String createTime;
		private String customerName;
		private String mobilePhone;
		private String orderid;
		private String remark;
		private String startAddress;
		private String destionAddress;
		private String cancelTime;
		private String requestTime;
		private String assignTime;
		private String acceptTime;
		private String arriveTime;
		private String beginTime;
		private String endTime;
		private String mileage;
		private String mileageMoney;
		private String waitTime;
		private String waitMoney;
		private String amount;
		private String driverId;
		private String driverPhone;
		private String driveCompany;
		private String vin;
		/**
		 * Raw status text as received; orderStatus is derived from it only inside
		 * setOrderStatusString.
		 */
		private String orderStatusString;
		private OrderStatus orderStatus;
		private int monthNo = -1;

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getCustomerName() {
			return customerName;
		}

		public void setCustomerName(String customerName) {
			this.customerName = customerName;
		}

		public String getMobilePhone() {
			return mobilePhone;
		}

		public void setMobilePhone(String mobilePhone) {
			this.mobilePhone = mobilePhone;
		}

		public String getOrderid() {
			return orderid;
		}

		public void setOrderid(String orderid) {
			this.orderid = orderid;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getStartAddress() {
			return startAddress;
		}

		public void setStartAddress(String startAddress) {
			this.startAddress = startAddress;
		}

		public String getDestionAddress() {
			return destionAddress;
		}

		public void setDestionAddress(String destionAddress) {
			this.destionAddress = destionAddress;
		}

		public String getCancelTime() {
			return cancelTime;
		}

		public void setCancelTime(String cancelTime) {
			this.cancelTime = cancelTime;
		}

		public void setRequestTime(String requestTime) {
			this.requestTime = requestTime;
		}

		public void setAssignTime(String assignTime) {
			this.assignTime = assignTime;
		}

		public void setAcceptTime(String acceptTime) {
			this.acceptTime = acceptTime;
		}

		public void setArriveTime(String arriveTime) {
			this.arriveTime = arriveTime;
		}

		public String getBeginTime() {
			return beginTime;
		}

		public void setBeginTime(String beginTime) {
			this.beginTime = beginTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getMileage() {
			return mileage;
		}

		public void setMileage(String mileage) {
			this.mileage = mileage;
		}

		public String getMileageMoney() {
			return mileageMoney;
		}

		public void setMileageMoney(String mileageMoney) {
			this.mileageMoney = mileageMoney;
		}

		public String getWaitTime() {
			return waitTime;
		}

		public void setWaitTime(String waitTime) {
			this.waitTime = waitTime;
		}

		public String getWaitMoney() {
			return waitMoney;
		}

		public void setWaitMoney(String waitMoney) {
			this.waitMoney = waitMoney;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getDriverId() {
			return driverId;
		}

		public void setDriverId(String driverId) {
			this.driverId = driverId;
		}

		public String getDriverPhone() {
			return driverPhone;
		}

		public void setDriverPhone(String driverPhone) {
			this.driverPhone = driverPhone;
		}

		public String getDriveCompany() {
			return driveCompany;
		}

		public void setDriveCompany(String driveCompany) {
			this.driveCompany = driveCompany;
		}

		public String getVin() {
			return vin;
		}

		public void setVin(String vin) {
			this.vin = vin;
		}

		public String getOrderStatusString() {
			return orderStatusString;
		}

		/**
		 * Keeps the server's status text and sets the matching OrderStatus (null if none matches).
		 */
		public void setOrderStatusString(String orderStatusString) {
			this.orderStatusString = orderStatusString;
			// Cleared first so that null text, or text matching no constant, leaves orderStatus
			// null instead of an earlier status.
			this.orderStatus = null;
			if (orderStatusString != null) {
				for (OrderStatus status : OrderStatus.values()) {
					// The text is trimmed and compared ignoring case, so " finished " and
					// "FINISHED" both give FINISHED; the first match wins and the loop stops.
					if (status.name().equalsIgnoreCase(orderStatusString.trim())) {
						this.orderStatus = status;
						break;
					}
				}
			}
		}

		public OrderStatus getOrderStatus() {
			return orderStatus;
		}

		/**
		 * Sets the enum only; orderStatusString keeps its old value, so the two can disagree
		 * afterwards.
		 */
		public void setOrderStatus(OrderStatus orderStatus) {
			this.orderStatus = orderStatus;
		}

		public int getMonthNo() {
			return monthNo;
		}

		public void setMonthNo(int monthNo) {
			this.monthNo = monthNo;
		}

		@Override
		public int compareTo(Order another) {
			// Null times become "", which is less than any non-empty string, so in the descending
			// order such orders sort last.
			String mine = createTime == null ? "" : createTime;
			String other = another.createTime == null ? "" : another.createTime;
			// Arguments are reversed to get descending order. With this createTime "b" and
			// another's "a", "a".compareTo("b") is negative, so this later order sorts first.
			// Plain string comparison matches time order only while every value uses the same
			// zero-padded format.
			return other.compareTo(mine);
		}
	}
}
