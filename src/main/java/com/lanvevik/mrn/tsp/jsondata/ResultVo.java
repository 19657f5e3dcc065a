/*
 * Carries a vehicle list, a paging block, a customer list and a status as one result. Each field
 * starts null and changes only through its setter, which keeps the passed reference, so readers
 * must check for null before using any part.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.util.ArrayList;

public class ResultVo {

	private ArrayList<VhlElement> vhlList;

	public ArrayList<VhlElement> getVhlList() {
		return vhlList;
	}

	public void setVhlList(ArrayList<VhlElement> vhlList) {
		this.vhlList = vhlList;
	}

	private Page page;

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	private ArrayList<VhlCustomerList> vhlCustomerList;



	public ArrayList<VhlCustomerList> getVhlCustomerList() {
		return vhlCustomerList;
	}

	public void setVhlCustomerList(ArrayList<VhlCustomerList> vhlCustomerList) {
		this.vhlCustomerList = vhlCustomerList;
	}

	private Status status;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

}
