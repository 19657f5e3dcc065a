/*
 * Holds the two response types for identifying codes: one for sending a code and one for checking
 * it. Both inherit their status handling from TspCheckVoResponseItem, treat 200 as success and
 * return no data item. The check response separates fail (300), timeout (400) and error (500),
 * each with its own message string, while the send response knows only 200 and 500.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;

public class TspIndentifying {

	public static class SendResponseItem extends TspCheckVoResponseItem {
		public static final int SUCCESS = 200;
		public static final int FAIL = 500;

		@Override
		public int getSuccessCode() {
			return SUCCESS;
		}

		@Override
		public TspItem getTspItem() {
            // No data item is built, so the outcome of sending is carried only by the status code.
            return null;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			return new TspResponsePair[] {
					new TspResponsePair(SUCCESS,
							R.string.tsp_send_identify_code_ok),
					new TspResponsePair(FAIL, R.string.tsp_send_identify_code_fail) };
		}
	}
	
	public static class ValidateResponseItem extends TspCheckVoResponseItem {
		
		public static final int SUCCESS = 200;
		public static final int FAIL = 300;
		public static final int TIMEOUT = 400;
		public static final int ERROR = 500;

		@Override
		public int getSuccessCode() {
			return SUCCESS;
		}

		@Override
		public TspItem getTspItem() {
            // Like sending, validation yields no data item; success or failure is read only from
            // the code.
            return null;
        }

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			return new TspResponsePair[] {
					new TspResponsePair(SUCCESS,
							R.string.tsp_check_identify_code_ok),
					new TspResponsePair(FAIL, R.string.tsp_check_identify_code_fail),
					new TspResponsePair(TIMEOUT, R.string.tsp_check_identify_code_timeout),
					new TspResponsePair(ERROR, R.string.tsp_check_identify_code_error)};
		}
	}
}
