/*
 * Reply holding a Status and a VhlUser, exposed only through getters.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class CheckVo {

	private Status status;
	private VhlUser vhlUser;

	public Status getStatus() {
		return status;
	}

	public VhlUser getVhlUser() {
		return vhlUser;
	}
}
