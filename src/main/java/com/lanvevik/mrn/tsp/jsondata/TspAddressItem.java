/*
 * Serializable shipping address with getters and setters, so it can be filled from a reply or
 * built locally for an edit. userId has only a setter. Ordering looks at isDefault alone; name,
 * district and the other fields never take part in compareTo.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;

/**
 * One shipping address. remark carries the zip code; isDefault is 1 for the default address,
 * which sorts first.
 */
public class TspAddressItem implements Serializable, Comparable<TspAddressItem> {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	private String userName;
	private String mobilephone;
	private String district;
	private String address;
	private String remark;
	private int isDefault;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	@Override
	public int compareTo(TspAddressItem another) {
		// Only the value 1 counts as default; any other value compares equal to 0. For this=1 and
		// another=0 the result is -1. Two addresses on the same side give 0, so a stable sort such
		// as Collections.sort keeps their existing order. another must not be null, because its
		// field is read directly.
		boolean mine = isDefault == 1;
		boolean other = another.isDefault == 1;
		return mine == other ? 0 : (mine ? -1 : 1);
	}
}
