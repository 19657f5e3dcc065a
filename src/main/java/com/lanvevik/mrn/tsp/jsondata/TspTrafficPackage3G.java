/*
 * Reads a 3G traffic package response and returns its TrafficPackage3GVo as the TspItem.
 * getResponseCode always returns SUCCESS whatever the payload holds. Two result codes are paired
 * with message resources.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;

public class TspTrafficPackage3G
{

    public static class ResponseItem extends TspResponseItem
    {
        public static final int SUCCESS = 0;
        public static final int SERVICE_ERROR = 500;

        @Override
        public int getResponseCode()
        {
            return SUCCESS;
        }

        /**
         * There is no setter, and getTspItem returns this field as it is, so it is null unless it
         * was populated when the response was read.
         */
        private TrafficPackage3GVo BillVo;

        @Override
        public String getDescription()
        {
            return null;
        }

        @Override
        public TspItem getTspItem()
        {
            return BillVo;
        }

        @Override
        public int getSuccessCode()
        {
            return SUCCESS;
        }

        @Override
        public TspResponsePair[] getTspResponsePairs()
        {
            // Code 0 gets the detail-ok text and code 500 gets the detail-fail text.
            return new TspResponsePair[]
                    {
                            new TspResponsePair(SUCCESS, R.string.tsp_get_traffic_package_detail_ok),
                            new TspResponsePair(SERVICE_ERROR, R.string.tsp_get_traffic_package_detail_fail),
                    };
        }
    }

}
