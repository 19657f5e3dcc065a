/*
 * Builds the requests and reads the replies for order creation, order listing and cancel or
 * success status updates, and also assembles a payment order string. Creation sends an OrderInfoVo
 * with the price, receiver details and per-item counts. Listing sends a VIN with paging, and both
 * status updates send a PayVo with the order number and a status word. The list and create replies
 * read their data from BillVo, and only the create reply takes its code from the server.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.google.gson.annotations.SerializedName;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.util.CapsaRequestParams;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class TspTrafficOrder {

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

	/**
	 * The code is fixed at SUCCESS, so the reply always counts as successful. getTspItem requires
	 * BillVo and hands its bill list to the item.
	 */
	public static final class TspTrafficOrderListResponseItem extends
			TspResponseItem {
		public static final int SUCCESS = 200;

		@SerializedName("BillVo")
		private BillVo billVo;

		@Override
		public TspItem getTspItem() {
			TspTrafficOrderItem trafficOrderItem = new TspTrafficOrderItem();
			trafficOrderItem.setTrafficOrderInfos(billVo.getBillList());
			return trafficOrderItem;
		}

		@Override
		public int getResponseCode() {
			return SUCCESS;
		}

		@Override
		String getDescription() {
			return null;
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

	/**
	 * Every method returns 0, null or an empty table, so the reply counts as successful, carries
	 * no payload and has no description.
	 */
	public static final class TspTrafficCancelOrderResponseItem extends
			TspResponseItem {
		@Override
		public TspItem getTspItem() {
			return null;
		}

		@Override
		public int getResponseCode() {
			return 0;
		}

		@Override
		String getDescription() {
			return null;
		}

		@Override
		public int getSuccessCode() {
			return 0;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			return new TspResponsePair[] {};
		}
	}

	/**
	 * Filled by createOrderListPostItem; it has no getter.
	 */
	public static class OrderListPostItem {

		@SerializedName("VhlOrderVo")
		private VhlOrderVo vhlOrderVo;

		public void setVhlOrderVo(VhlOrderVo vhlOrderVo) {
			this.vhlOrderVo = vhlOrderVo;
		}
	}

	/**
	 * Shared by the cancel and success requests, which differ only in the PayVo status word.
	 */
	public static class CancelOrderPostItem {

		@SerializedName("PayVo")
		private PayVo payVo;

		public PayVo getPayVo() {
			return payVo;
		}

		public void setPayVo(PayVo payVo) {
			this.payVo = payVo;
		}
	}

	/**
	 * Code and message come from BillVo, so a reply without BillVo cannot be read. Codes 200 and
	 * 500 map to localized texts, and getTspItem returns the order number and payment order
	 * number.
	 */
	public static class TspTrafficOrderCreateResponseItem extends
			TspResponseItem {
		public static final int SUCCESS = 200;
		public static final int EXCEPTION = 500;

		@SerializedName("BillVo")
		private BillVo billVo;

		@Override
		public TspItem getTspItem() {
			TspTrafficOrderItem tspTrafficOrderItem = new TspTrafficOrderItem();
			tspTrafficOrderItem.setOrderNo(billVo.getOrderNo());
			tspTrafficOrderItem.setPayOrderNo(billVo.getPayOrderNo());
			return tspTrafficOrderItem;
		}

		@Override
		public int getResponseCode() {
			return billVo.getCode();
		}

		@Override
		String getDescription() {
			return billVo.getMessage();
		}

		@Override
		public int getSuccessCode() {
			return SUCCESS;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			return new TspResponsePair[] {
					new TspResponsePair(SUCCESS,
							R.string.tsp_mall_pay_success),
					new TspResponsePair(EXCEPTION,
							R.string.tsp_mall_pay_create_order_fail) };
		}
	}

	/**
	 * Each snCounts entry becomes one OrderInfo with its serial and count, in the map's iteration
	 * order; a null count would fail on unboxing.
	 */
	public static PostItem createPostItem(CapsaRequestParams requestParams) {
		PostItem postItem = new PostItem();
		OrderInfoVo orderInfoVo = new OrderInfoVo();
		orderInfoVo.setOrderType(requestParams.getOrderType());
		orderInfoVo.setVincode(requestParams.getVin());
		String totalPriceStr = String.valueOf(requestParams.getTotalPrice());
		// A whole price printed by String.valueOf ends in ".0", so dropping it sends 25.0 as "25",
		// while 25.5 stays "25.5".
		if (totalPriceStr.endsWith(".0")) {
			totalPriceStr = totalPriceStr.substring(0,
					totalPriceStr.length() - 2);
		}
		orderInfoVo.setTotalPrice(totalPriceStr);
		orderInfoVo.setReceiverAddress(requestParams.getReceiverAddress());
		orderInfoVo.setReceiverDistrict(requestParams.getReceiverDistrict());
		orderInfoVo.setReceiverName(requestParams.getReceiverName());
		orderInfoVo.setReceiverPhone(requestParams.getReceiverPhone());
		ArrayList<OrderInfo> orderInfos = new ArrayList<OrderInfo>();
		Set<Map.Entry<String, Integer>> entries = requestParams.getSnCounts()
				.entrySet();
		for (Map.Entry<String, Integer> entry : entries) {
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setSn(entry.getKey());
			orderInfo.setNum(entry.getValue().intValue());
			orderInfos.add(orderInfo);
		}
		orderInfoVo.setOrderInfoList(orderInfos);
		postItem.setOrderInfoVo(orderInfoVo);
		return postItem;
	}

	/**
	 * Identical to createSuccessOrderPostItem except for the status word; only the order number is
	 * read from requestParams.
	 */
	public static CancelOrderPostItem createCancelOrderPostItem(
			CapsaRequestParams requestParams) {
		CancelOrderPostItem postItem = new CancelOrderPostItem();
		PayVo payVo = new PayVo();
		payVo.setDesOrderNo(requestParams.getOrderNo());
		payVo.setStatus("cancel");
		postItem.setPayVo(payVo);
		return postItem;
	}
	
	public static CancelOrderPostItem createSuccessOrderPostItem(CapsaRequestParams requestParams) {
		CancelOrderPostItem postItem = new CancelOrderPostItem();
		PayVo payVo = new PayVo();
		payVo.setDesOrderNo(requestParams.getOrderNo());
		payVo.setStatus("success");
		postItem.setPayVo(payVo);
		return postItem;
	}

	/**
	 * Page size and current page come straight from requestParams, and the VIN is the only order
	 * filter.
	 */
	public static OrderListPostItem createOrderListPostItem(
			CapsaRequestParams requestParams) {
		OrderListPostItem orderListPostItem = new OrderListPostItem();
		VhlOrderVo vhlOrderVo = new VhlOrderVo();
		OrderVo orderVo = new OrderVo();
		orderVo.setVincode(requestParams.getVin());
		vhlOrderVo.setOrderVo(orderVo);
		Page page = new Page();
		page.setPageSize(requestParams.getPageSize());
		page.setPageNum(requestParams.getCurPage());
		vhlOrderVo.setPage(page);
		orderListPostItem.setVhlOrderVo(vhlOrderVo);
		return orderListPostItem;
	}

	/**
	 * 获取订单信息
	 * 
	 * 加入支付宝订单信息
	 */
	public static String getOrderInfo(String order_sn, String subject,
			String body, float fee) {
		// Builds key="value" pairs joined by &. Every value is wrapped in double quotes and
		// inserted unescaped, so arguments must not contain quotes. The fee is formatted with
		// String.valueOf(float), so 0.01f gives "0.01", and partner and seller_id both take the
		// same seller value.
		String product_no = order_sn;
		String product_name = subject;
		String product_description = body;
		String cash_amount = String.valueOf(fee);
		// 商户ID
		String seller = "YOUR_ALIPAY_PARTNER_ID";
		String orderInfo = "";

		// 合作商户ID
		orderInfo = "partner=" + "\"" + seller + "\"";

		// 交易账号
		orderInfo += "&seller_id=" + "\"" + seller + "\"";

		// 商品的唯一标识
		orderInfo += "&out_trade_no=" + "\"" + product_no + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + product_name + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + product_description + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + cash_amount + "\"";

		// These trailing fields are the same for every order: the notify address, service name,
		// payment type, charset, it_b_pay and return_url.
		orderInfo += "&notify_url="
				+ "\""
				+ "http://pay.vendor.example/api/notify/alipay_notify"
				+ "\"";

		orderInfo += "&service=" + "\"" + "mobile.securitypay.pay" + "\"";

		orderInfo += "&payment_type=" + "\"" + "1" + "\"";

		orderInfo += "&_input_charset=" + "\"" + "utf-8" + "\"";

		orderInfo += "&it_b_pay=" + "\"" + "30m" + "\"";

		orderInfo += "&return_url=" + "\"" + "m.alipay.com" + "\"";

		return orderInfo;
	}

}
