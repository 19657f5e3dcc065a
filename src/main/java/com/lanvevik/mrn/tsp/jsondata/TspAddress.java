/*
 * Builds the request body for saving a shipping address and defines two response parsers: one for
 * the save result and one for an address list. createPostItem copies the request parameters into
 * an address item, which is nested in a ShippingAddressVo. Each response class reads its status
 * code and description from the parsed status and treats 200 as success.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.google.gson.annotations.SerializedName;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.util.CapsaRequestParams;

import java.util.List;

public class TspAddress {

    public static class PostItem {
        @SerializedName("ShippingAddressVo")
        private ShippingAddressVo shippingAddressVo;

        /**
         * @return the shippingAddressVo
         */
        public ShippingAddressVo getShippingAddressVo() {
            return shippingAddressVo;
        }

        /**
         * @param shippingAddressVo the shippingAddressVo to set
         */
        public void setShippingAddressVo(ShippingAddressVo shippingAddressVo) {
            this.shippingAddressVo = shippingAddressVo;
        }

    }

    public static PostItem createPostItem(CapsaRequestParams requestParams) {
        PostItem postItem = new PostItem();
        ShippingAddressVo shippingAddressVo = new ShippingAddressVo();
        TspAddressItem addressItem = new TspAddressItem();
        addressItem.setDistrict(requestParams.getReceiverDistrict());
        addressItem.setAddress(requestParams.getReceiverAddress());
        addressItem.setIsDefault(requestParams.getIsDefault());
        addressItem.setMobilephone(requestParams.getReceiverPhone());
        // The zip code is carried in the address item's remark field, so anything reading remark
        // gets the zip code back.
        addressItem.setRemark(requestParams.getZipCode());
        addressItem.setUserName(requestParams.getReceiverName());
        addressItem.setUserId(requestParams.getUserId());
        addressItem.setId(requestParams.getId());
        shippingAddressVo.setShippingAddress(addressItem);
        postItem.setShippingAddressVo(shippingAddressVo);
        return postItem;
    }

    /**
     * The response to a save yields no TspItem, so callers learn the outcome only from the status
     * code and description.
     */
    public static class ResponseItem extends TspResponseItem {
        public final static int SUCCESS = 200;

        @SerializedName("Status")
        private Status status;

        @Override
        public TspItem getTspItem() {
            return null;
        }

        @Override
        public int getResponseCode() {
            // Status must be present in the response, because both this method and getDescription
            // dereference it directly.
            return status.getCode();
        }

        @Override
        public int getSuccessCode() {
            return SUCCESS;
        }

        @Override
        public TspResponsePair[] getTspResponsePairs() {
            return new TspResponsePair[] { new TspResponsePair(SUCCESS, R.string.my_mall_address_save_success) };
        }

        @Override
        String getDescription() {
            return status.getDescription();
        }

    }

    public static class AddressListResponseItem extends TspResponseItem {

        public final static int SUCCESS = 200;

        @SerializedName("ShippingAddressVo")
        ShippingAddressVo addressVo;

        @Override
        public TspItem getTspItem() {
            // Wraps the parsed address list in a new TspReceiverAddressItem and passes the list
            // reference through unchanged. addressVo must be present, or this throws
            // NullPointerException.
            TspReceiverAddressItem addressItem = new TspReceiverAddressItem();
            List<TspAddressItem> list = addressVo.getShippingAddressList();
            addressItem.setList(list);
            return addressItem;
        }

        @Override
        public int getResponseCode() {
            return addressVo.getStatus().getCode();
        }

        @Override
        public int getSuccessCode() {
            return SUCCESS;
        }

        @Override
        public TspResponsePair[] getTspResponsePairs() {
            return new TspResponsePair[] { new TspResponsePair(SUCCESS, R.string.my_mall_address_list_query_success) };
        }

        @Override
        String getDescription() {
            return addressVo.getStatus().getDescription();
        }
    }
}
