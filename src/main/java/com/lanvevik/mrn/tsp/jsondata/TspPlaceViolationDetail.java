/*
 * Status reply to a batch delete, which maps only the success code to a message and yields no data
 * item.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;

public class TspPlaceViolationDetail {
	public static class DeleteBatchResponseItem extends TspStatusResponseItem {
		/**
		 * Only code 200 has a message resource, so any other code has no paired text here.
		 */
		public static final int SUCCESS = 200;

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
	        return new TspResponsePair[] {
	                new TspResponsePair(SUCCESS, R.string.tsp_batch_delete_msg_ok),
	        };
	    }

	}
}
