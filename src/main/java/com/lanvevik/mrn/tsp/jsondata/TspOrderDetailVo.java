/*
 * A TspItem that carries the list of order detail entries under additionVoList.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;

import java.util.ArrayList;

public class TspOrderDetailVo extends TspItem{
	private ArrayList<TspOrderDetailInfo> additionVoList;

	public ArrayList<TspOrderDetailInfo> getAdditionVoList() {
		// Returns the stored list itself, or null if none was set.
		return additionVoList;
	}

	public void setAdditionVoList(ArrayList<TspOrderDetailInfo> additionVoList) {
		this.additionVoList = additionVoList;
	}
	
	
}
