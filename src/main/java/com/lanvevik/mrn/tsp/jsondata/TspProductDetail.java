/*
 * Builds the request for one product's details and reads its ComboInfo from the BillVo reply. The
 * request names the product by id, VIN and source, and the reply wraps the product in a
 * TspProductDetailItem.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.google.gson.annotations.SerializedName;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.util.CapsaRequestParams;

public class TspProductDetail {
	public static class PostItem {
		@SerializedName("VhlOrderVo")
		private VhlOrderVo vhlOrderVo;

		public VhlOrderVo getVhlOrderVo() {
			return vhlOrderVo;
		}

		public void setVhlOrderVo(VhlOrderVo vhlOrderVo) {
			this.vhlOrderVo = vhlOrderVo;
		}
	}

	public static class ProductDetailResponseItem extends TspResponseItem {
		@SerializedName("BillVo")
		BillVo billVo;

		@Override
		public int getResponseCode() {
			// Requires the bill to be present, because it is read without a null check here, in
			// getDescription and in getTspItem.
			return billVo.getCode();
		}

		@Override
		String getDescription() {
			return billVo.getMessage();
		}

		@Override
		public TspItem getTspItem() {
			// Always returns a new item, holding whatever product info the bill carried.
			TspProductDetailItem item = new TspProductDetailItem();
			item.setProductInfo(billVo.getProductInfo());
			return item;
		}

		@Override
		public int getSuccessCode() {
			return SUCCESS;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			return new TspResponsePair[] {};
		}

	}
	
	public static class TspProductDetailItem extends TspItem {
		private ComboInfo productInfo;

		public ComboInfo getProductInfo() {
			return productInfo;
		}

		public void setProductInfo(ComboInfo productInfo) {
			this.productInfo = productInfo;
		}

	}

	/**
	 * Private success code of 200, used by the nested reply's getSuccessCode.
	 */
	private static final int SUCCESS = 200;

	/**
	 * Unlike the product-list request, this one sends no paging and no product name or type, only
	 * the product id, VIN and source.
	 */
	public static PostItem createPostItem(CapsaRequestParams requestParams) {
		PostItem postItem = new PostItem();
		OrderVo orderVo = new OrderVo();
		orderVo.setProductId(requestParams.getId());
		orderVo.setVincode(requestParams.getVin());
		orderVo.setSource(requestParams.getSource());

		VhlOrderVo vhlOrderVo = new VhlOrderVo();
		vhlOrderVo.setOrderVo(orderVo);
		postItem.setVhlOrderVo(vhlOrderVo);

		return postItem;
	}

}
