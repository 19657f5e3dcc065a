/*
 * Turns a vehicle position response into a TspCarLocationItem: the response code and description
 * are read from the status nested in the position data, and success code 0 is paired with a
 * location-ok string resource.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspCarLocationItem;
import com.lanvevik.mrn.tsp.data.TspItem;

public class TspCarLocation {
	public static class ResponseItem extends TspStatusResponseItem {
		public static final int SUCCESS = 0;
		private VhlPositionData VhlPositionData;
		@Override
		public int getResponseCode() {
			return VhlPositionData.getStatus().getCode();
		}
		@Override
		public String getDescription() {
			return VhlPositionData.getStatus().getDescription();
		}
		@Override
		public TspItem getTspItem() {
			// Builds a fresh item on each call and copies only VIN, latitude and longitude into
			// it; the nested status is not carried over.
			TspCarLocationItem tspItem = new TspCarLocationItem();
			tspItem.setVin(VhlPositionData.getVin());
			tspItem.setVhlLatitude(VhlPositionData.getVhlLatitude());
			tspItem.setVhlLontitude(VhlPositionData.getVhlLontitude());
			return tspItem;
		}
		@Override
		public int getSuccessCode() {
			return SUCCESS;
		}
		@Override
		public TspResponsePair[] getTspResponsePairs() {
			return new TspResponsePair[] {
					new TspResponsePair(SUCCESS, R.string.tsp_get_car_location_ok)
			};
		}
	}
}
