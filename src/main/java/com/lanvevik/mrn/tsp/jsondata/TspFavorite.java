/*
 * Maps the favourite place (POI) service. It has request builders for adding one POI and for
 * deleting several by id, plus response readers for list, add, single delete and batch delete.
 * Each reader names its own success code and string resources. The list reader converts every
 * Favorite into a TspFavoritesItem.Item, the add reader returns only the description text, and the
 * delete readers return no data item. The add and batch delete payloads are wrapped one level
 * deep, in AddPostItem and DeleteBatchPostItem respectively.
 */
package com.lanvevik.mrn.tsp.jsondata;

import android.text.TextUtils;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspFavoritesItem;
import com.lanvevik.mrn.tsp.data.TspItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TspFavorite {
    static public class GetResponseItem extends TspStatusResponseItem {
        public static final int SUCCESS = 0;//有收藏夹信息
        public static final int NO_RESULT = 1000002;//没有结果

        private Favorites Favorties;

        @Override
        public int getResponseCode() {
            // The code and description come from the status nested in the Favorites object, not
            // from the outer response.
            return Favorties.getStatus().getCode();
        }

        @Override
        public String getDescription() {
            return Favorties.getStatus().getDescription();
        }

        @Override
        public TspItem getTspItem() {
            TspFavoritesItem tspItem = new TspFavoritesItem();
            // The list starts empty, so a response with an empty favorite list yields an item with
            // zero entries rather than null.
            tspItem.setTspFavoriteItems(new LinkedList<TspFavoritesItem.Item>());
            for (Favorite favorite : Favorties.getFavoriteList()) {
                TspFavoritesItem.Item item = new TspFavoritesItem.Item();
                // The POI id becomes the favorite id, which is the value createDeleteBatchPostItem
                // later puts back into each Poiid.
                item.setFavoriteId(favorite.getPoiid());
                item.setPoiName(favorite.getName());
                item.setPoiLatitude(favorite.getLatitude());
                item.setPoiLontitude(favorite.getLongitude());
                item.setPoiAddress(favorite.getAddress());
                item.setVin(favorite.getVin());
                item.setUid(favorite.getUid());
                tspItem.getTspFavoriteItems().add(item);
            }
            return tspItem;
        }

        @Override
        public int getSuccessCode() {
            return SUCCESS;
        }

        @Override
        public TspResponsePair[] getTspResponsePairs() {
            return new TspResponsePair[]{
                    new TspResponsePair(SUCCESS, R.string.tsp_get_favorite_ok),//查询成功
                    new TspResponsePair(NO_RESULT, R.string.tsp_no_favorite),//没有结果
            };
        }

    }


    /**
     * Holds the add request under a field named AddPOIRequest, one level above the POI fields.
     */
    static public class AddPostItem {
        private AddPOIRequest AddPOIRequest;

        public AddPOIRequest getAddPOIRequest() {
            return AddPOIRequest;
        }

        public void setAddPOIRequest(AddPOIRequest AddPOIRequest) {
            this.AddPOIRequest = AddPOIRequest;
        }

    }

    static public class AddResponseItem extends TspStatusResponseItem {
        public static final int SUCCESS = 0;
        public static final int ADD_REPEATED = 1000004;

        @Override
        public TspItem getTspItem() {
            // The item carries nothing but the description text as its string value.
            TspItem item = new TspItem();
            item.setStrValue(getDescription());
            return item;
        }

        @Override
        public int getSuccessCode() {
            return SUCCESS;
        }

        @Override
        public TspResponsePair[] getTspResponsePairs() {
            return new TspResponsePair[]{
                    new TspResponsePair(SUCCESS, R.string.tsp_add_favorite_ok)
            };
        }

    }

    static public class DeleteBatchResponseItem extends TspStatusResponseItem {
        /**
         * Batch delete treats 1 as success, while the list, add and single delete readers in this
         * class use 0.
         */
        public static final int SUCCESS = 1;

        @Override
        public TspItem getTspItem() {
            return null;
        }

        @Override
        public int getSuccessCode() {
            return SUCCESS;
        }

        @Override
        public TspResponsePair[] getTspResponsePairs() {
            return new TspResponsePair[]{
                    new TspResponsePair(SUCCESS, R.string.tsp_batch_delete_favorite_ok)
            };
        }

    }

    static public class DeleteBatchPostItem {
        private BatchPoiPointListRequest BatchPoiPointListRequest;

        public BatchPoiPointListRequest getBatchPoiPointListRequest() {
            return BatchPoiPointListRequest;
        }

        public void setBatchPoiPointListRequest(BatchPoiPointListRequest batchPoiPointListRequest) {
            BatchPoiPointListRequest = batchPoiPointListRequest;
        }

    }


    /**
     * Single delete uses success code 0 and returns no data item.
     */
    static public class DeleteResponseItem extends TspStatusResponseItem {
        public static final int SUCCESS = 0;

        @Override
        public TspItem getTspItem() {
            return null;
        }

        @Override
        public int getSuccessCode() {
            return SUCCESS;
        }

        @Override
        public TspResponsePair[] getTspResponsePairs() {
            return new TspResponsePair[]{
                    new TspResponsePair(SUCCESS, R.string.tsp_delete_favorite_ok),
            };
        }

    }

    static public DeleteBatchPostItem createDeleteBatchPostItem(String vin, List<String> favoriteIds) {
        DeleteBatchPostItem item = new DeleteBatchPostItem();
        BatchPoiPointListRequest batchPoiPointListRequest = new BatchPoiPointListRequest();
        batchPoiPointListRequest.setVin(vin);
        List<BatchPoiPointListRequest.Poiid> poiids = new ArrayList<>();
        // Each id becomes one Poiid in the same order, so ids "7" and "9" give two entries.
        // Duplicates are kept, an empty list gives an empty poiids list, and a null list throws
        // NullPointerException.
        for (String id : favoriteIds) {
            BatchPoiPointListRequest.Poiid poiid = new BatchPoiPointListRequest.Poiid();
            poiid.setPoiid(id);
            poiids.add(poiid);
        }

        batchPoiPointListRequest.setPoiids(poiids);
        item.setBatchPoiPointListRequest(batchPoiPointListRequest);
        return item;
    }

    static public AddPostItem createAddPostItem(String POIName, String POILatitude, String POILongitude, String POIAddress, String VIN) {
        AddPostItem item = new AddPostItem();
        AddPOIRequest addPOIRequest = new AddPOIRequest();
        addPOIRequest.setName(POIName);
        addPOIRequest.setLatitude(POILatitude);
        addPOIRequest.setLongitude(POILongitude);
        // An empty or null address is replaced with the literal "address" before sending, so the
        // request always has a non-empty address. Name, coordinates and VIN are passed through
        // unchanged, even if they are empty.
        if (TextUtils.isEmpty(POIAddress)) {
            POIAddress = "address";
        }
        addPOIRequest.setAddress(POIAddress);
        addPOIRequest.setVin(VIN);
        item.setAddPOIRequest(addPOIRequest);
        return item;
    }

}
