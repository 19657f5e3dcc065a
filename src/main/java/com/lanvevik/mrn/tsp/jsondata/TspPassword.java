/*
 * Status reply to a password reset, with success signalled by code 100 rather than 200.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;

public class TspPassword {
	public static class ResetResponseItem extends TspStatusResponseItem {
		/**
		 * Success is 100 here, while 400 and 500 each have their own message.
		 */
		public final static int SUCCESS = 100;
		public final static int FAIL = 400;
	    public final static int EXCEPTION = 500;
	    
		@Override
		public int getSuccessCode() {
			return SUCCESS;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			return new TspResponsePair[] {
						new TspResponsePair(SUCCESS, R.string.tsp_reset_password_ok),
						new TspResponsePair(FAIL, R.string.tsp_reset_password_fail),
						new TspResponsePair(EXCEPTION, R.string.tsp_reset_password_exception),
					};
		}

		@Override
		public TspItem getTspItem() {
			return null;
		}
	}
}
