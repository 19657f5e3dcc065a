/*
 * Groups a contract result: the contract, its service package, the value-added services under that
 * package, and a status object, each with a plain getter and setter.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.util.ArrayList;

public class ContractResultVo {

	private Contract contract;
	/** 
	 * @Fields: serviceList : 套餐下的增值服务
	 */ 
	private ArrayList<ServicEle> serviceList;
	private Status status;
	
	private ServicePkg servicePkg;
	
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
	/**
	 * Returns the concrete ArrayList type, or null while unset.
	 */
	public ArrayList<ServicEle> getServiceList() {
		return serviceList;
	}
	public void setServiceList(ArrayList<ServicEle> serviceList) {
		this.serviceList = serviceList;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}

	
	
}
