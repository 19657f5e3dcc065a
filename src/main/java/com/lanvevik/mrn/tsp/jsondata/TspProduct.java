/*
 * Builds the product-list request for a vehicle and reads the product list from the BillVo reply.
 * The request pages through products at a fixed page size, and the reply copies the bill's control
 * code onto each product.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.google.gson.annotations.SerializedName;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.util.CapsaRequestParams;

public class TspProduct {
	public static class PostItem {
		@SerializedName("BillVo")
		private BillVo billVo;

		@SerializedName("VhlOrderVo")
		private VhlOrderVo vhlOrderVo;

		public VhlOrderVo getVhlOrderVo() {
			return vhlOrderVo;
		}

		public void setVhlOrderVo(VhlOrderVo vhlOrderVo) {
			this.vhlOrderVo = vhlOrderVo;
		}

		public BillVo getBillVo() {
			return billVo;
		}

		public void setBillVo(BillVo billVo) {
			this.billVo = billVo;
		}

	}

	public static class ProductResponseItem extends TspResponseItem {
		@SerializedName("BillVo")
		BillVo billVo;

		@Override
		public int getResponseCode() {
			// A missing bill gives -1, which never matches the 200 success code.
			return null != billVo ? billVo.getCode() : -1;
		}

		@Override
		String getDescription() {
			return null != billVo ? billVo.getMessage() : null;
		}

		@Override
		public TspItem getTspItem() {
			TspProductItem tspProductItem = new TspProductItem();
			// Returns an empty product item when the bill or its product list is absent.
			if (null != billVo && null != billVo.getProductInfoList()) {
				if (null != billVo.getControlCode()) {
					// The control code is written into each ProductInfo in place, so the list
					// handed on carries it on every entry.
					for (ProductInfo productInfo : billVo.getProductInfoList()) {
						productInfo.setControlCode(billVo.getControlCode());

					}
				}
				tspProductItem.setProductInfoList(billVo.getProductInfoList());
			}
			return tspProductItem;
		}

		@Override
		public int getSuccessCode() {
			// Reads the outer class's private SUCCESS constant of 200.
			return SUCCESS;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			// No code-to-message pairs are defined.
			return new TspResponsePair[] {};
		}

	}

	/**
	 * Fixed page size sent with every product-list request. Only the page number comes from the
	 * caller.
	 */
	private static final int PAGESIZE = 500000;
	private static final int SUCCESS = 200;

	/**
	 * Fills an order filter from the request parameters (VIN, product name, product type, source),
	 * adds the page settings and places both in a VhlOrderVo. The BillVo part of the post item is
	 * left null.
	 */
	public static PostItem createPostItem(CapsaRequestParams requestParams, int page) {
		PostItem postItem = new PostItem();

		VhlOrderVo vhlOrderVo = new VhlOrderVo();

		OrderVo orderVo = new OrderVo();
		orderVo.setVincode(requestParams.getVin());
		orderVo.setProductName(requestParams.getProductName());
		orderVo.setProductType(requestParams.getProductType());
		orderVo.setSource(requestParams.getSource());

		Page pages = new Page();

		pages.setPageNum(page);
		pages.setPageSize(PAGESIZE);

		vhlOrderVo.setPage(pages);

		vhlOrderVo.setOrderVo(orderVo);

		postItem.setVhlOrderVo(vhlOrderVo);

		return postItem;
	}
}
