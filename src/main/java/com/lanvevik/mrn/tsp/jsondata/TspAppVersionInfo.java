/*
 * Parses the response to an app version query. The ResultVo payload is returned as the TspItem,
 * and its status code is compared with 200 to decide success. Codes 200 and 500 are paired with
 * message resources. getDescription always returns null, so no server text is passed on.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.google.gson.annotations.SerializedName;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;

public class TspAppVersionInfo {

    public static class GetAppVersionInfoResponseItem extends TspResponseItem {
        public final static int SUCCESS = 200;
        public final static int SERVICE_ERROR = 500;

        @SerializedName("ResultVo")
        private TspAppVersionVo resultVo;


        @Override
        public TspItem getTspItem() {
            return resultVo;
        }

        @Override
        public int getResponseCode() {
            // resultVo and its status must both be present, or this throws NullPointerException.
            return Integer.valueOf(this.resultVo.getStatus().getCode());
        }

        @Override
        public int getSuccessCode() {
            return SUCCESS;
        }

        @Override
        public TspResponsePair[] getTspResponsePairs() {
            return new TspResponsePair[]{new TspResponsePair(SUCCESS, R.string.tsp_get_traffic_package_detail_ok),
                    new TspResponsePair(SERVICE_ERROR, R.string.tsp_get_traffic_package_detail_fail),};
        }

        @Override
        public String getDescription() {
            return null;
        }

    }
}
