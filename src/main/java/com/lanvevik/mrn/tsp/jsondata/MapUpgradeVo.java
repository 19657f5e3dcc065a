/*
 * Write-only request body for a map upgrade: six string fields with setters and no getters, so the
 * values are read only when the object is serialized. No field is validated or required here.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class MapUpgradeVo {

	private String userName;
	private String mobile;
	private String billListID;
	private String uuid;
	private String validCode;
	private String dataVersion;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setBillListID(String billListID) {
		this.billListID = billListID;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setValidCode(String validCode) {
		this.validCode = validCode;
	}

	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}
}
