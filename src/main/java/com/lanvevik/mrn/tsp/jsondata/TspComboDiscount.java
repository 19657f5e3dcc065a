/*
 * Builds a single-product order request for a discounted package and reads back the bill response.
 * createPostItem copies prices, ids and months from a CapsaRequestParams into one OrderInfo, which
 * goes inside an OrderInfoVo, which goes inside a PostItem sent under the JSON key OrderInfoVo.
 * The reply's BillVo supplies the code, the message and the order info handed back in a
 * TspOrderInfoItem, and code 200 counts as success.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.google.gson.annotations.SerializedName;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.util.CapsaRequestParams;

import java.util.ArrayList;
import java.util.List;

public class TspComboDiscount {
    /**
     * Used by the response item as its success code; it is private, so only this class and its
     * nested classes read it.
     */
    private static final int SUCCESS = 200;

    public static class ProductDisCountResponseItem extends TspResponseItem {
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
        public int getSuccessCode() {
            return SUCCESS;
        }

        @Override
        public TspItem getTspItem() {
            TspOrderInfoItem item = new TspOrderInfoItem();
            item.setOrderInfoVo(billVo.getOrderInfoVo());
            return item;
        }

        @Override
        public TspResponsePair[] getTspResponsePairs() {
            // No code-to-resource pairs are defined, so no response code has a mapped string here.
            return new TspResponsePair[]{
            };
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
        // Whatever getTotalPrice returns is sent in its string form, so an int total of 30 becomes
        // "30".
        infoVo.setTotalPrice(String.valueOf(catgoryBean.getTotalPrice()));
        infoVo.setDiscountPrice(catgoryBean.getDiscountPrice());
        infoVo.setUser_id(catgoryBean.getUserId());
        infoVo.setOrderSource(catgoryBean.getOrderSource());
        List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();
        // Exactly one order line is built, always with quantity 1, so the totals above describe
        // that single product.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setProductId(catgoryBean.getId());
        orderInfo.setNum(1);
        orderInfo.setUnitPrice(catgoryBean.getUnitPrice());
        orderInfo.setUnitdiscountPrice(catgoryBean.getUnitdiscountPrice());
        orderInfo.setProductType(catgoryBean.getProductType());
        orderInfo.setProductDiscountId(catgoryBean.getProductDiscountId());
        orderInfo.setPkgMonths(catgoryBean.getPkgMonths());
        // Unlike TspDiscount.createPostItem, this request also carries package months, additional
        // service ids and the caller's discount prices.
        orderInfo.setAdditionalServiceIds(catgoryBean.getAdditionalServiceIds());
        orderInfoList.add(orderInfo);
        infoVo.setOrderInfoList(orderInfoList);
        postItem.setOrderInfoVo(infoVo);
        return postItem;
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
}
