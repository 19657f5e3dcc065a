/*
 * Wraps a traffic package detail response: the ResultVo object is both the status source and the
 * returned TspItem, and codes 200 and 500 map to detail-ok and detail-fail string resources.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.google.gson.annotations.SerializedName;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;

import java.io.Serializable;

public class TspComboDateInfo implements Serializable {

    public static class ResponseItem extends TspResponseItem {
        public static final int SUCCESS = 200;
        public static final int SERVICE_ERROR = 500;

        /**
         * Gson fills this from the JSON key ResultVo, since the Java field name differs in case.
         */
        @SerializedName("ResultVo")
        private TspComboDateVo resultVo;

        @Override
        public int getResponseCode() {
            return Integer.valueOf(resultVo.getStatus().getCode());
        }

        @Override
        public String getDescription() {

            return null;
        }

        @Override
        public int getSuccessCode() {
            return SUCCESS;
        }

        @Override
        public TspItem getTspItem() {
            // Returns the deserialized object itself, so callers share that instance rather than
            // getting a new one.
            return resultVo;
        }

        @Override
        public TspResponsePair[] getTspResponsePairs() {
            return new TspResponsePair[]{
                    new TspResponsePair(SUCCESS, R.string.tsp_get_traffic_package_detail_ok),
                    new TspResponsePair(SERVICE_ERROR, R.string.tsp_get_traffic_package_detail_fail),
            };
        }
    }

}
