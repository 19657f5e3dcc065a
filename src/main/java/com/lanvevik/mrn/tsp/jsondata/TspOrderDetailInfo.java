package com.lanvevik.mrn.tsp.jsondata;

/**
 * Order line of TspOrderDetailVo.additionVoList; price is a decimal string.
 */
public class TspOrderDetailInfo {

	private String sn;
	private String price;
	private String name;
	private String type;
	private int num;

	public String getSn() {
		return sn;
	}

	public String getPrice() {
		return price;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getNum() {
		return num;
	}
}
