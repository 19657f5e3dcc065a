/*
 * Base for parsed server replies: subclasses supply the codes, the payload and the code-to-text
 * pairs that getDescriptionByPairs resolves.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.data.TspItem;

public abstract class TspResponseItem {

    public abstract TspItem getTspItem();
    public abstract int     getResponseCode();
    public abstract int     getSuccessCode();
    public abstract TspResponsePair[] getTspResponsePairs();
    abstract String  getDescription();
    
    /**
     * Example: with pairs {200→a, 400→b}, a response code of 400 returns string b from the
     * application context. Code 300, an empty table or a null table falls back to getDescription,
     * which may be null.
     */
    public String getDescriptionByPairs() {
        TspResponsePair[] pairs = getTspResponsePairs();
        if (null != pairs) {
            int code = getResponseCode();
            for (TspResponsePair pair : pairs) {
                if (pair.getCode() == code) {
                    return CommonApplication.getInstance().getApplicationContext()
                            .getString(pair.getDescriptionId());
                }
            }
        }
        return getDescription();
    }

}
