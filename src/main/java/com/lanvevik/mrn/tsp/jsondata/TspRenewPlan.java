/*
 * Builds the paged product-query request and reads its BillVo reply. createPostItem fills only the
 * VhlOrderVo half of PostItem, with the product filters and the page. ProductResponseItem takes
 * its code and message from BillVo and exposes the product list as a TspProductItem.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.google.gson.annotations.SerializedName;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.util.CapsaRequestParams;

public class TspRenewPlan {

    private static final int SUCCESS = 200;
    /**
     * Fixed page size sent by createPostItem; only the page number varies between calls.
     */
    private static final int PAGESIZE = 500000;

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

    /**
     * getResponseCode and getDescription dereference billVo, so they need a reply that contained
     * BillVo. Success is code 200, and with no pairs the description is BillVo's message.
     */
    public static class ProductResponseItem extends TspResponseItem {

        @SerializedName("BillVo")
        BillVo billVo;

        @Override
        String getDescription() {
            return billVo.getMessage();
        }

        @Override
        public int getResponseCode() {
            return billVo.getCode();
        }

        @Override
        public int getSuccessCode() {
            return SUCCESS;
        }

        @Override
        public TspResponsePair[] getTspResponsePairs() {
            return new TspResponsePair[] {};
        }

        /**
         * Always returns a new item. The product list is copied in only when both billVo and its
         * list exist; otherwise the item keeps its default list.
         */
        @Override
        public TspItem getTspItem() {
            TspProductItem productItem = new TspProductItem();
            if (null != billVo && null != billVo.getProductInfoList()) {
                productItem.setProductInfoList(billVo.getProductInfoList());
            }
            return productItem;
        }
    }

    /**
     * Leaves BillVo unset, and puts curPage into the page unchanged.
     */
    public static PostItem createPostItem(CapsaRequestParams requestParams, int curPage) {
        PostItem postItem = new PostItem();
        VhlOrderVo vhlOrderVo = new VhlOrderVo();
        OrderVo orderVo = new OrderVo();
        orderVo.setProductName(requestParams.getProductName());
        orderVo.setProductType(requestParams.getProductType());
        Page page = new Page();
        page.setPageNum(curPage);
        page.setPageSize(PAGESIZE);
        vhlOrderVo.setPage(page);
        vhlOrderVo.setOrderVo(orderVo);
        postItem.setVhlOrderVo(vhlOrderVo);
        return postItem;
    }

}
