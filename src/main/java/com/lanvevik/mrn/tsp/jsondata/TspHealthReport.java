/*
 * Reads a vehicle health report: the code and description come from the status in
 * HealthReportData, success is 0, and data is returned only when the report exists and is not
 * empty.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspHealthReportItem;
import com.lanvevik.mrn.tsp.data.TspItem;

public class TspHealthReport {
	public static class ResponseItem extends TspResponseItem {
		public static final int SUCCESS = 0;
		private HealthReportData HealthReportData;
		@Override
		public int getSuccessCode() {
			return SUCCESS;
		}
		@Override
		public TspItem getTspItem() {
			// Null or empty report data gives a null item, so callers must check for null even
			// when the code is a success.
			if( null != HealthReportData && ! HealthReportData.isEmpty()) {
				return new TspHealthReportItem(HealthReportData);
			}
			return null;
		}
		
		@Override
		public TspResponsePair[] getTspResponsePairs() {
			return new TspResponsePair[] {
					new TspResponsePair(SUCCESS, R.string.tsp_guestbook_send_success)
			};
		}
		@Override
		public int getResponseCode() {
			return HealthReportData.status.getCode();
		}
		@Override
		String getDescription() {
			return HealthReportData.status.getDescription();
		}
	}
}
