package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;
import java.util.List;

/**
 * Product list reply. The list is the one Gson built (an ArrayList).
 */
public class TspProductItem extends TspItem {

	private List<ProductInfo> productInfoList;

	public List<ProductInfo> getProductInfoList() {
		return productInfoList;
	}

	public void setProductInfoList(List<ProductInfo> productInfoList) {
		this.productInfoList = productInfoList;
	}
}
