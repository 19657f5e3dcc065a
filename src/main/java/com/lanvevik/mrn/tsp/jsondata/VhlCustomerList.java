/*
 * One customer record parsed from a reply, read through getters only. It holds the login name,
 * phone, credential number, id and access token. It also carries a user URL, a description, a
 * control code, a map-upgrade string and two flags.
 */
package com.lanvevik.mrn.tsp.jsondata;

/**
 * One customer of ResultVo.vhlCustomerList.
 */
public class VhlCustomerList {

	private String loginName;
	private String mobilePhone;
	private String credentialsNum;
	private String id;
	private String accessToken;
	private String userUrl;
	private String descript;
	private String controlCode;
	private String canMapUpgrade;
	/**
	 * Both flags are primitives, so a record parsed without them reads false.
	 */
	private boolean isTUser;
	private boolean isRenew;

	public String getLoginName() {
		return loginName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getCredentialsNum() {
		return credentialsNum;
	}

	public String getId() {
		return id;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getUserUrl() {
		return userUrl;
	}

	public String getDescript() {
		return descript;
	}

	public String getControlCode() {
		return controlCode;
	}

	public String getCanMapUpgrade() {
		return canMapUpgrade;
	}

	public boolean isTUser() {
		return isTUser;
	}

	public boolean isRenew() {
		return isRenew;
	}
}
