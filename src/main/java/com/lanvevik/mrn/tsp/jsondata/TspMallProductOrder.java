/*
 * Request and response types for buying mall products and listing orders. createPostItem wraps a
 * caller-built OrderInfoVo under the JSON key "OrderInfoVo". CreateOrderListPostItem copies VIN,
 * user id, page size and current page from CapsaRequestParams into an OrderVo and a Page inside a
 * VhlOrderVo, under the key "VhlOrderVo". Both response types read a BillVo from the key "BillVo",
 * take their code and message from it and treat 200 as success. The create reply yields the order
 * and pay order numbers, and the list reply yields the order list.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.google.gson.annotations.SerializedName;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.util.CapsaRequestParams;

/**
 * TSP 购买商品
 */
public class TspMallProductOrder {

    private static final int SUCCESS  = 200;

    public static PostItem createPostItem(OrderInfoVo orderInfoVo) {

        PostItem postItem = new PostItem();

        postItem.setOrderInfoVo(orderInfoVo);

        return postItem;
    }

    public static class PostItem {

        /**
         * The annotation maps the capitalised JSON key to this lower-case field name.
         */
        @SerializedName("OrderInfoVo")
    	private OrderInfoVo orderInfoVo;

		public OrderInfoVo getOrderInfoVo() {
			return orderInfoVo;
		}

		public void setOrderInfoVo(OrderInfoVo orderInfoVo) {
			this.orderInfoVo = orderInfoVo;
		}
    }

    public static class TspProductOrderCreateResponseItem extends TspResponseItem {

        public static final int SUCCESS = 200;
        public static final int EXCEPTION = 500;

        /**
         * The JSON key "BillVo" is read into a field with a different name.
         */
        @SerializedName("BillVo")
        private BillVo order;
        
    	@Override
    	public int getResponseCode() {
    		// Code and message both come from the same BillVo, so the status and the order data
    		// always come from one object.
    		return order.getCode();
    	}

    	@Override
    	String getDescription() {
    		return order.getMessage();
    	}

    	@Override
    	public TspItem getTspItem() {
            // Only the order number and pay order number are carried over; any other BillVo data
            // is not copied.
            TspProductOrderItem mItem = new TspProductOrderItem();
            mItem.setOrderNo(order.getOrderNo());
            mItem.setPayOrderNo(order.getPayOrderNo());

            return mItem;
    	}
    	
    	@Override
    	public int getSuccessCode() {
    		return SUCCESS;
    	}

    	@Override
    	public TspResponsePair[] getTspResponsePairs() {
    		// The array is empty, so no code has a message string defined in this class.
    		return new TspResponsePair[] {};
    	}
    }
    
	public static OrderListPostItem CreateOrderListPostItem(CapsaRequestParams params) {
		
		OrderListPostItem orderListPostItem = new OrderListPostItem();
		
		VhlOrderVo vhlOrderVo = new VhlOrderVo();
		
		OrderVo orderVo = new OrderVo();
		
		// The VIN is stored as vincode and the current page as pageNum. For example, curPage 3
		// with pageSize 20 gives pageNum 3 and pageSize 20, passed through unchanged.
		orderVo.setVincode(params.getVin());
		orderVo.setUserId(params.getUserId());
		
		vhlOrderVo.setOrderVo(orderVo);
		
		Page page = new Page();
		
		page.setPageSize(params.getPageSize());
		page.setPageNum(params.getCurPage());
		
		vhlOrderVo.setPage(page);
		
		orderListPostItem.setVhlOrderVo(vhlOrderVo);
		
		return orderListPostItem;
	}
	
	 
    public static class OrderListPostItem {

        public void setVhlOrderVo(VhlOrderVo vhlOrderVo) {
			this.vhlOrderVo = vhlOrderVo;
		}

		/**
		 * The field has a setter but no getter and is only filled by CreateOrderListPostItem.
		 */
		@SerializedName("VhlOrderVo")
        private VhlOrderVo vhlOrderVo;
    }

    public static final class TspProductOrderListResponseItem extends TspResponseItem {

        public static final int SUCCESS = 200;
        public static final int EXCEPTION = 500;

        @SerializedName("BillVo")
        private BillVo orderInfo;
        
    	@Override
    	public int getResponseCode() {
    		return orderInfo.getCode();
    	}

    	@Override
    	String getDescription() {
    		return orderInfo.getMessage();
    	}

    	@Override
    	public TspItem getTspItem() {
    		
    		TspProductOrderListItem tspItem = new TspProductOrderListItem();
    		
    		// The whole order list from BillVo becomes the data item; no filtering or paging is
    		// applied here.
    		tspItem.setOrderInfoVoList(orderInfo.getOrderList());
    	
    		return tspItem;
    	}
    	
       	@Override
    	public int getSuccessCode() {
    		return SUCCESS;
    	}

    	@Override
    	public TspResponsePair[] getTspResponsePairs() {
    		// As with the create reply, no codes are mapped to strings.
    		return new TspResponsePair[] {};
    	}
    }
    
    
}
