/*
 * Reply item that holds order and payment order numbers and a list of TrafficOrderInfo entries. It
 * has setters only, so nothing in this class reads the values back.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;
import java.util.List;

public class TspTrafficOrderItem extends TspItem {

	private String orderNo;
	private String payOrderNo;
	private List<TrafficOrderInfo> trafficOrderInfos;

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setPayOrderNo(String payOrderNo) {
		this.payOrderNo = payOrderNo;
	}

	public void setTrafficOrderInfos(List<TrafficOrderInfo> trafficOrderInfos) {
		this.trafficOrderInfos = trafficOrderInfos;
	}
}
