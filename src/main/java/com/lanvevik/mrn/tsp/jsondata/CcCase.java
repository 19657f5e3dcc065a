/*
 * Write-only feedback body with setters and no getters; nothing is checked or trimmed before the
 * values are sent.
 */
package com.lanvevik.mrn.tsp.jsondata;

/**
 * Feedback case sent by TspGuestBook; imageNames is one String as the caller builds it.
 */
public class CcCase {

	/**
	 * Private with no getters, so only reflection-based serialization reads these values. With
	 * field-name keys, renaming customername or customerid changes the sent JSON.
	 */
	private String content;
	private String customername;
	private String vin;
	private String phone;
	private String customerid;
	private String dealerName;
	private String imageNames;

	public void setContent(String content) {
		this.content = content;
	}

	public void setCustomername(String customername) {
		this.customername = customername;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public void setImageNames(String imageNames) {
		this.imageNames = imageNames;
	}
}
