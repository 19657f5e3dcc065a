package com.lanvevik.mrn.tsp.jsondata;

/**
 * Near gas stations reply; code is a numeric string, 1 on success.
 */
public class GasStationVo {

	private String code;
	private String message;
	private GasStastions gaslist;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public GasStastions getGaslist() {
		return gaslist;
	}
}
