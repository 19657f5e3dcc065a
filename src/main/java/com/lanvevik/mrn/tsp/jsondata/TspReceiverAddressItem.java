/*
 * Serializable TspItem holding a list of TspAddressItem entries.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TspReceiverAddressItem extends TspItem implements Serializable {
	/**
	 * Starts as an empty list, so getList returns non-null unless setList was given null.
	 */
	private List<TspAddressItem> list = new ArrayList<TspAddressItem>();

	public List<TspAddressItem> getList() {
		return list;
	}

	public void setList(List<TspAddressItem> list) {
		this.list = list;
	}
}
