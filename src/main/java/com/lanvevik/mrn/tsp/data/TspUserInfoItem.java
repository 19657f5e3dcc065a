/*
 * Holds a user's account and vehicle data as a serializable TspItem: login credentials, identity
 * and contact fields, an access token, user type and codes, the vehicle list, and flags for
 * account type, renewal and map updates. Each field has a plain getter and setter. There are two
 * constructors: an empty one, and one that fills only the username, car number and VIN.
 */
package com.lanvevik.mrn.tsp.data;

import com.lanvevik.mrn.tsp.jsondata.VhlElement;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 用户信息数据实体
 *
 */
public class TspUserInfoItem extends TspItem implements Serializable {

    /**
     * Fixed, so deserialization does not depend on an id computed from the class shape. Field
     * changes that break stream compatibility still call for a new value.
     */
    private static final long serialVersionUID = 1L;

    private String loginName;

    private String password;

    private String username;

    private String carNumber;

    private String vin;

    private String realName;
	private String id;
    private String mobileNumber;
    private String accessToken;
    private String userType;
    private String doptCode;
    private String descript;
    private String languageCode;
    private String vhlLisence;
    private String userUrl;
    private String credentialsNum;
    /**
     * Kept as ArrayList so the list itself is serializable; the object as a whole serializes only
     * if VhlElement does too.
     */
    private ArrayList<VhlElement> vhlList;
    private String controlCode;
    /**
     * The getters use the boolean is-prefix (isTUser, isRenew) while the setters add it again
     * (setIsTUser, setIsRenew). JavaBeans introspection therefore reads the getters as properties
     * TUser and renew, but the setters as isTUser and isRenew. Renaming either side changes how
     * reflective mappers pair them.
     */
    private boolean isTUser;
    private boolean isRenew;
    /**
     * Stored as a string rather than a boolean, so the value is kept exactly as supplied and any
     * interpretation belongs to the caller.
     */
    private String canMapUpdate;
    
    

    public String getControlCode() {
		return controlCode;
	}

	public void setControlCode(String controlCode) {
		this.controlCode = controlCode;
	}

	public boolean isTUser() {
		return isTUser;
	}

	public void setIsTUser(boolean isTUser) {
		this.isTUser = isTUser;
	}

	public boolean isRenew() {
		return isRenew;
	}

	public void setIsRenew(boolean isRenew) {
		this.isRenew = isRenew;
	}

	public String getVhlLisence() {
		return vhlLisence;
	}

	public void setVhlLisence(String vhlLisence) {
		this.vhlLisence = vhlLisence;
	}

	public String getUserUrl() {
		return userUrl;
	}

	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}

	

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public ArrayList<VhlElement> getVhlList() {
		return vhlList;
	}

	public void setVhlList(ArrayList<VhlElement> vhlList) {
		this.vhlList = vhlList;
	}

	public String getCredentialsNum() {
		return credentialsNum;
	}

	public void setCredentialsNum(String credentialsNum) {
		this.credentialsNum = credentialsNum;
	}

	public String getDoptCode() {
		return doptCode;
	}

	public void setDoptCode(String doptCode) {
		this.doptCode = doptCode;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	 public void setCanMapUpdate(String canMapUpdate) {
		this.canMapUpdate = canMapUpdate;
	}

	    public String getCanMapUpdate() {
		return canMapUpdate;
	}

	/**
	 * Leaves all strings and the list null, and both flags false.
	 */
	public TspUserInfoItem() {
    }

    /**
     * Sets only these three fields; everything else, including the access token and the vehicle
     * list, stays null, and both flags stay false.
     */
    public TspUserInfoItem(String username, String carNumber, String vin) {
        this.username = username;
        this.carNumber = carNumber;
        this.vin = vin;
    }


}
