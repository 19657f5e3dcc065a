package com.lanvevik.mrn.tsp.jsondata;

import java.util.List;

/**
 * Either a single address or a list of addresses, plus the status. Fields have no defaults, so
 * readers must check for null.
 */
public class ShippingAddressVo {

	private Status status;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	private TspAddressItem shippingAddress;

	/**
	 * @return the shippingAddress
	 */
	public TspAddressItem getShippingAddress() {
		return shippingAddress;
	}

	/**
	 * @param shippingAddress the shippingAddress to set
	 */
	public void setShippingAddress(TspAddressItem shippingAddress) {
		this.shippingAddress = shippingAddress;
	}

	private List<TspAddressItem> shippingAddressList;

	/**
	 * @return the shippingAddressList
	 */
	public List<TspAddressItem> getShippingAddressList() {
		return shippingAddressList;
	}

	/**
	 * @param shippingAddressList the shippingAddressList to set
	 */
	public void setShippingAddressList(List<TspAddressItem> shippingAddressList) {
		this.shippingAddressList = shippingAddressList;
	}

}
