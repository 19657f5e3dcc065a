/*
 * Reads the response that carries a VhlAtbInfo in the field VehicleInfo and returns it as the
 * TspItem. The response code is fixed at 0, which equals the success code.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;

public class TspVhlAtbInfo {
	public static class ResponseItem extends TspResponseItem {
		public static final int SUCCESS = 0;
		public static final int SERVICE_ERROR = 500;
		private VhlAtbInfo VehicleInfo;

		@Override
		public int getResponseCode() {
			return SUCCESS;
		}

		@Override
		public String getDescription() {
			return null;
		}

		@Override
		public int getSuccessCode() {
			return SUCCESS;
		}

		@Override
		public TspItem getTspItem() {
			return VehicleInfo;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			// Only codes 0 and 500 have message resources.
			return new TspResponsePair[] {
					new TspResponsePair(SUCCESS, R.string.tsp_get_atb_info_ok),
					new TspResponsePair(SERVICE_ERROR,
							R.string.tsp_get_atb_info_fail), };
		}
	}
}
