/*
 * TspItem holding one public string, engNo, which is also exposed through a getter and setter.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;

public class VhlAtbInfo extends TspItem {
	public String engNo;

	public String getEngNo() {
		return engNo;
	}

	public void setEngNo(String engNo) {
		this.engNo = engNo;
	}
}
