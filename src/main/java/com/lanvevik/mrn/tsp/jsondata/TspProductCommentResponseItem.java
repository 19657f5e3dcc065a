/*
 * Status reply to submitting product comments, which yields no data item and has no
 * code-to-message pairs.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;

public class TspProductCommentResponseItem extends TspStatusResponseItem {
	public final static int SUCCESS = 200;

    @Override
    public int getSuccessCode() {
        return SUCCESS;
    }

    @Override
    public TspResponsePair[] getTspResponsePairs() {
        // Empty, so no status code has a paired message.
        return new TspResponsePair[] {
        };
    }
    @Override
    public String getDescriptionByPairs() {
    	// Delegates unchanged to the parent's version.
    	return super.getDescriptionByPairs();
    }

    @Override
    public TspItem getTspItem() {
        return null;
    }
}
