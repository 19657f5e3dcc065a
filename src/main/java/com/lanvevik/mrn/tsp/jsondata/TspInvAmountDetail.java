/*
 * Reads the reply to an invoice amount detail request. The status code is taken from the BillVo
 * field, and that same object is handed back as the data item. Code 200 maps to the success string
 * and 500 to the failure string.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;

import java.io.Serializable;

public class TspInvAmountDetail implements Serializable {

	public static class ResponseItem extends TspResponseItem {

		public static final int SERVICE_ERROR = 500;//服务器异常

		public static final int SUCCESS = 200;//成功

		private TspInvAmountVo BillVo;

		@Override
		public int getResponseCode() {
			// The code comes straight from BillVo, so it is compared with SUCCESS (200).
			return BillVo.getCode();
		}

		@Override
		public String getDescription() {
			// This reply supplies no description text.
			return null;
		}

		@Override
		public int getSuccessCode() {
			return SUCCESS;
		}

		@Override
		public TspItem getTspItem() {
			return BillVo;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			return new TspResponsePair[] {
					new TspResponsePair(SUCCESS,
							R.string.tsp_get_traffic_package_detail_ok),
					new TspResponsePair(SERVICE_ERROR,
							R.string.tsp_get_traffic_package_detail_fail) };
		}
	}
}
