/*
 * Pairs a vehicle user with a vehicle profile; both are held by reference and read or replaced
 * through plain accessors.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class EnrollmentVo {

	private VhlUser vhlUser;
	private VhlProfile vhlprofile;

	public VhlProfile getVhlProfile() {
		return vhlprofile;
	}
	public void setVhlProfile(VhlProfile vhlprofile) {
		this.vhlprofile = vhlprofile;
	}
	public VhlUser getVhlUser() {
		return vhlUser;
	}
	public void setVhlUser(VhlUser vhlUser) {
		this.vhlUser = vhlUser;
	}
}
