/*
 * Holds an order list result: a list of orders and a status. Each nested Order carries an id,
 * customer, phone, vin, start and destination addresses, status, driver, creation time, company
 * and remark, all as strings.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.util.List;

public class GetOrderListResponse {
	
	/**
	 * Only getters exist, so these package-access fields can be filled only by direct writes from
	 * this package or by reflection.
	 */
	List<Order> orders;
	Status status;
	
	
	public List<Order> getOrders() {
		return orders;
	}
	public Status getStatus() {
		return status;
	}



	public static class Order {
		
		String orderid;
		String customerName;
		String mobilePhone;
		String vin;
		String startAddress;
		String destionAddress;
		String orderStatus;
		String driverName;
		String createTime;
		String driveCompany;
		String remark;
		
		public String getOrderid() {
			return orderid;
		}
		public String getCustomerName() {
			return customerName;
		}
		public String getMobilePhone() {
			return mobilePhone;
		}
		public String getVin() {
			return vin;
		}
		public String getStartAddress() {
			return startAddress;
		}
		public String getDestionAddress() {
			return destionAddress;
		}
		public String getOrderStatus() {
			return orderStatus;
		}
		public String getDriverName() {
			return driverName;
		}
		public String getCreateTime() {
			return createTime;
		}
		public String getDriveCompany() {
			return driveCompany;
		}
		public String getRemark() {
			return remark;
		}
		
	}

	
}
