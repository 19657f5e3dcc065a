/*
 * Enrollment result: a status block plus a flag that stays false when not filled.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class VehicleEnrollResponse {

	private Status status;
	private boolean enrolled;

	public Status getStatus() {
		return status;
	}

	public boolean isEnrolled() {
		return enrolled;
	}
}
