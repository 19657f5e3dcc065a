/*
 * Tracks a base traffic quota and a stacked add-on quota, each with its remaining amount. The
 * remaining, used and total figures are derived from these four float fields.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;

public class TspTrafficPackage  extends TspItem{
	private float default3g;
	private float remain3g;
	private float remainStack;
	/**
	 * When no add-on is set, stackTotal stays 0, so the total is default3g alone.
	 */
	private float stackTotal=0;
	
	//剩余流量
	public float getRemain()
	{
		return remain3g + remainStack;
	}
	//已用流量
	public float getUsed()
	{
		// Used is the spent part of each quota added together: default3g 10, remain3g 4,
		// stackTotal 5 and remainStack 2 give 6 + 3 = 9.
		return default3g - remain3g + stackTotal - remainStack;
	}
	//总流量
	public float getTotal()
	{
		return default3g + stackTotal;
	}
	public float getDefault3g() {
		return default3g;
	}
	public void setDefault3g(float default3g) {
		this.default3g = default3g;
	}
	public float getRemain3g() {
		return remain3g;
	}
	public void setRemain3g(float remain3g) {
		this.remain3g = remain3g;
	}
	public float getRemainStack() {
		return remainStack;
	}
	public void setRemainStack(float remainStack) {
		this.remainStack = remainStack;
	}
	public float getStackTotal() {
		return stackTotal;
	}
	public void setStackTotal(float stackTotal) {
		this.stackTotal = stackTotal;
	}
}
