/*
 * Groups a contract, its service package and its list of service elements into one TspItem result.
 * Setters store the given references and getters return the same objects, without copying.
 */
package com.lanvevik.mrn.tsp.data;

import com.lanvevik.mrn.tsp.jsondata.Contract;
import com.lanvevik.mrn.tsp.jsondata.ServicEle;
import com.lanvevik.mrn.tsp.jsondata.ServicePkg;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取合同详细信息
 *
 */
public class TspContractInfoItem extends TspItem implements Serializable {


	private Contract contract;
	private ServicePkg servicePkg;
	/**
	 * Declared as ArrayList rather than List, so callers must pass that concrete type.
	 */
	private ArrayList<ServicEle> serviceList;

	public ServicePkg getServicePkg() {
		return servicePkg;
	}

	public void setServicePkg(ServicePkg servicePkg) {
		this.servicePkg = servicePkg;
	}

	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	public ArrayList<ServicEle> getServiceList() {
		return serviceList;
	}

	public void setServiceList(ArrayList<ServicEle> serviceList) {
		this.serviceList = serviceList;
	}



}
