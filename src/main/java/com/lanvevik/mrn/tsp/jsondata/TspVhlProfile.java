/*
 * Builds the request body for a VhlProfile update and reads the update's status response.
 * createVhlProfileItem puts the VIN and VhlLisence into a VhlProfile wrapped in a VhlProfileItem.
 * VhlProfileResponseItem treats 200 as success and returns no TspItem. It maps 200, 400 and 500 to
 * the ok, fail and exception messages.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;

public class TspVhlProfile
{
    public static class VhlProfileItem
    {
        /**
         * This is the wrapper's only field. createVhlProfileItem leaves doptCode unset, so only
         * vin and VhlLisence carry values.
         */
        private VhlProfile VhlProfile;
        
        public VhlProfile getVhlProfile()
        {
            return VhlProfile;
        }
        
        public void setVhlProfile(VhlProfile vhlProfile)
        {
            VhlProfile = vhlProfile;
        }
        
       
    }
    
    public static class VhlProfileResponseItem extends TspStatusResponseItem
    {
        public static final int SUCCESS = 200;
        public static final int FAIL = 400;
        public static final int EXCEPTION = 500;

        @Override
        public int getSuccessCode()
        {
            return SUCCESS;
        }

        @Override
        public TspItem getTspItem()
        {
            // The status code is the whole result, and no item is parsed.
            return null;
        }
        
        @Override
        public TspResponsePair[] getTspResponsePairs()
        {
            return new TspResponsePair[] { new TspResponsePair(SUCCESS, R.string.tsp_update_vhl_profile_ok),
                                        new TspResponsePair(FAIL, R.string.tsp_update_vhl_profile_fail),
                                        new TspResponsePair(EXCEPTION, R.string.tsp_update_vhl_profile_excepiton), };
        }
    }
    
    public static VhlProfileItem createVhlProfileItem(String vin, String strVhlLisence)
    {
        VhlProfileItem item = new VhlProfileItem();
        VhlProfile vhlProfile = new VhlProfile();
        vhlProfile.setVin(vin);
        vhlProfile.setVhlLisence(strVhlLisence);

        item.setVhlProfile(vhlProfile);
        return item;
    }
}
