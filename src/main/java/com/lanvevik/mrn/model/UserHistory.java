/*
 * Immutable login record: the id, name and password are set once in the constructor and only read
 * through the getters.
 */
package com.lanvevik.mrn.model;

/**
 * One saved login (table_user_history).
 */
public class UserHistory {

	private String uid;
	private String uname;
	private String password;

	public UserHistory(String uid, String uname, String password) {
		this.uid = uid;
		this.uname = uname;
		this.password = password;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getPassword() {
		return password;
	}
}
