/*
 * Carries a list of ProductInfo entries as a TspItem. The list starts empty, so it is not null
 * unless a caller sets null.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;

import java.util.ArrayList;
import java.util.List;

public class TspTrafficPackageItem extends TspItem{
	List<ProductInfo> trafficPackages = new ArrayList<ProductInfo>();

	public List<ProductInfo> getTrafficPackages() {
		return trafficPackages;
	}

	public void setTrafficPackages(List<ProductInfo> trafficPackages) {
		this.trafficPackages = trafficPackages;
	}
	
	
}
