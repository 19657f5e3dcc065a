/*
 * Describes the password reset response. Success is status 200, and both getTspItem and
 * getTspResponsePairs return null, so it yields no item and no message pairs.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;

public class TspUpdatePassword {

	public static class ResetResponseItem extends TspStatusResponseItem {
		public static final int SUCCESS = 200;
		public static final int FAIL = 400;
		public static final int EXCEPTION = 500;

		@Override
		public int getSuccessCode() {
			return SUCCESS;
		}

		@Override
		public TspItem getTspItem() {
			return null;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			return null;
		}

	}
}
