package com.lanvevik.mrn.tsp.data;

/**
 * Base of every payload handed to TspCallback.onTspSuccess. Replies without a payload class of
 * their own carry their single result in boolValue, intValue or strValue.
 */
public class TspItem {

	private boolean boolValue;
	private int intValue;
	private String strValue;

	public boolean getBoolValue() {
		return boolValue;
	}

	public void setBoolValue(boolean boolValue) {
		this.boolValue = boolValue;
	}

	public int getIntValue() {
		return intValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public String getStrValue() {
		return strValue;
	}

	public void setStrValue(String strValue) {
		this.strValue = strValue;
	}
}
