/*
 * Status reply to an order confirm-receipt call, which yields no data item and treats 400 and 500
 * with the same failure message.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;

public class TspOrderConfirmReceipt {
	
	public static class OrderConfirmReceiptResponseItem extends TspStatusResponseItem{
		public final static int SUCCESS = 200;
		public final static int FAIL = 400;
		public final static int EXCEPTION = 500;

		@Override
		public int getSuccessCode() {
			return SUCCESS;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			return new TspResponsePair[] {
				new TspResponsePair(SUCCESS, R.string.tsp_get_order_confirm_receipt_ok),
				new TspResponsePair(FAIL, R.string.tsp_get_order_confirm_receipt_fail),
				new TspResponsePair(EXCEPTION, R.string.tsp_get_order_confirm_receipt_fail)
			};
		}

		@Override
		public TspItem getTspItem() {
			return null;
		}
	}
}
