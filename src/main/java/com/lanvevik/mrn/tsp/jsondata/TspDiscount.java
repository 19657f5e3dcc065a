/*
 * Builds a single-product order request without any discount and reads back the bill response.
 * createPostItem copies VIN, total price, user, source and product fields from a
 * CapsaRequestParams into one OrderInfo, inside an OrderInfoVo, inside a PostItem. The reply's
 * BillVo supplies the code, the message and the order info returned in a TspOrderInfoItem, with
 * 200 as success.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.google.gson.annotations.SerializedName;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.util.CapsaRequestParams;

import java.util.ArrayList;
import java.util.List;

public class TspDiscount {
	private static final int SUCCESS = 200;

	public static class ProductDisCountResponseItem extends TspResponseItem {
		/**
		 * Gson maps the JSON key BillVo to this field, which has no setter.
		 */
		@SerializedName("BillVo")
		BillVo billVo;

		@Override
		public int getResponseCode() {
			return billVo.getCode();
		}

		@Override
		String getDescription() {
			return billVo.getMessage();
		}

		@Override
		public TspItem getTspItem() {
			TspOrderInfoItem item = new TspOrderInfoItem();
			item.setOrderInfoVo(billVo.getOrderInfoVo());
			return item;
		}

		@Override
		public int getSuccessCode() {
			return SUCCESS;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			return new TspResponsePair[] {
			};
		}
	}
	
	public static class TspOrderInfoItem extends TspItem {
		private OrderInfoVo orderInfoVo;
		
		public OrderInfoVo getOrderInfoVo() {
			return orderInfoVo;
		}
		
		public void setOrderInfoVo(OrderInfoVo orderInfoVo) {
			this.orderInfoVo = orderInfoVo;
		}
	}
	
	public static class PostItem {
		@SerializedName("OrderInfoVo")
		private OrderInfoVo orderInfoVo;
		
		public OrderInfoVo getOrderInfoVo() {
			return orderInfoVo;
		}
		
		public void setOrderInfoVo(OrderInfoVo orderInfoVo) {
			this.orderInfoVo = orderInfoVo;
		}
		
	}

	static public PostItem createPostItem(CapsaRequestParams catgoryBean) {
		PostItem postItem = new PostItem();
		OrderInfoVo infoVo = new OrderInfoVo();
		infoVo.setVincode(catgoryBean.getVin());
		infoVo.setTotalPrice(String.valueOf(catgoryBean.getTotalPrice()));
		// Both discount fields are sent as empty strings, so this order carries no discount amount
		// even though a product discount id is still copied below.
		infoVo.setDiscountPrice("");
		infoVo.setUser_id(catgoryBean.getUserId());
		infoVo.setOrderSource(catgoryBean.getOrderSource());
		List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setProductId(catgoryBean.getId());
		// Quantity is fixed at 1, and the list holds a single order line.
		orderInfo.setNum(1);
		orderInfo.setUnitPrice(catgoryBean.getUnitPrice());
		orderInfo.setUnitdiscountPrice("");
		orderInfo.setProductType(catgoryBean.getProductType());
		orderInfo.setProductDiscountId(catgoryBean.getProductDiscountId());
		orderInfoList.add(orderInfo);
		infoVo.setOrderInfoList(orderInfoList);
		postItem.setOrderInfoVo(infoVo);
		return postItem;
	}

}
