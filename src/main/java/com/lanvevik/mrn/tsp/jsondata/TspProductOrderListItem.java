/*
 * Reply item holding a list of OrderInfoVo entries. The list is null until it is set or parsed.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;
import java.util.List;

public class TspProductOrderListItem extends TspItem {

	private List<OrderInfoVo> orderInfoVoList;

	public List<OrderInfoVo> getOrderInfoVoList() {
		return orderInfoVoList;
	}

	public void setOrderInfoVoList(List<OrderInfoVo> orderInfoVoList) {
		this.orderInfoVoList = orderInfoVoList;
	}
}
