/*
 * Reads the status reply to a read-message request: code 0 is success, codes 0 and 500 map to
 * localized texts, and any other code falls back to the Status description.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;

public class TspReadMessage {
    
    public static class ReadResponseItem extends TspStatusResponseItem {
        
        public final static int SUCCESS = 0;
        public static final int EXCEPTION = 500;
        
        @Override
        public int getSuccessCode(){
            return SUCCESS;
        }

        /**
         * The reply has no payload, so callers get null.
         */
        @Override
        public TspItem getTspItem() {
            return null;
        }

        @Override
        public TspResponsePair[] getTspResponsePairs() {
            return new TspResponsePair[] {
                    new TspResponsePair(SUCCESS, R.string.tsp_read_message_ok),
                    new TspResponsePair(EXCEPTION, R.string.tsp_read_messag_exception)
            };
        }
    }
}
