/*
 * Reply holding an order detail value, whose status is fixed rather than read from the server.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;

public class TspOrderDetail {
	public static class ResponseItem extends TspResponseItem{
		/**
		 * Success here is 0 rather than the 200 used by the other replies.
		 */
		public final static int SUCCESS = 0;
		public final static int SERVICE_ERROR = 500;
		
		private TspOrderDetailVo BillVo;

		@Override
		public int getSuccessCode() {
			return SUCCESS;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			return new TspResponsePair[] {
				new TspResponsePair(SUCCESS, R.string.tsp_get_traffic_package_detail_ok),
				new TspResponsePair(SERVICE_ERROR, R.string.tsp_get_traffic_package_detail_fail)};
		}

		@Override
		public TspItem getTspItem() {
			// Returns the deserialized TspOrderDetailVo itself, which may be null.
			return BillVo;
		}

		@Override
		public int getResponseCode() {
			// Always reports 0, which equals SUCCESS.
			return 0;
		}

		@Override
		public String getDescription() {
			return null;
		}
	}
}
