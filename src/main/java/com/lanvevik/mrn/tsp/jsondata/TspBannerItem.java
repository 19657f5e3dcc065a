/*
 * Groups weather info, nearby gas station info and user info into one TspItem so a single object
 * carries all three; each is an independent slot with a plain getter and setter and stays null
 * until set.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;

public class TspBannerItem extends TspItem{
	private TspWeahterInfo tspWeahterInfo;
	private TspNearGasStionItem tspNearGasStionItem;
	private TspUserInfoItem tspUserInfoItem;
	public TspWeahterInfo getTspWeahterInfo() {
		return tspWeahterInfo;
	}
	public void setTspWeahterInfo(TspWeahterInfo tspWeahterInfo) {
		this.tspWeahterInfo = tspWeahterInfo;
	}
	public TspNearGasStionItem getTspNearGasStionItem() {
		return tspNearGasStionItem;
	}
	public void setTspNearGasStionItem(TspNearGasStionItem tspNearGasStionItem) {
		this.tspNearGasStionItem = tspNearGasStionItem;
	}
	public TspUserInfoItem getTspUserInfoItem() {
		return tspUserInfoItem;
	}
	public void setTspUserInfoItem(TspUserInfoItem tspUserInfoItem) {
		this.tspUserInfoItem = tspUserInfoItem;
	}
}
