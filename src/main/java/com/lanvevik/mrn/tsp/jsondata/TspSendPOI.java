/*
 * Builds the request that sends a point of interest (VIN, name, coordinates and phone) and reads
 * its status reply. Code 0 is success and is the only code mapped to a localized text; other codes
 * fall back to the Status description.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;

public class TspSendPOI {
	
	public static class PostItem {
		
	/**
	 * The only field, and so the whole content of the request body.
	 */
	private SendPOIRequest SendPOIRequest;
		
		/**
		 * @return the sendPOIRequest
		 */
		public SendPOIRequest getSendPOIRequest() {
			return SendPOIRequest;
		}

		/**
		 * @param sendPOIRequest the sendPOIRequest to set
		 */
		public void setSendPOIRequest(SendPOIRequest sendPOIRequest) {
			this.SendPOIRequest = sendPOIRequest;
		}
	}

	public static class ResponseItem extends TspStatusResponseItem {

		public static final int SUCCESS = 0;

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
			return new TspResponsePair[] {
					new TspResponsePair(SUCCESS, R.string.tsp_send_poi_ok)
			};
		}
	}

	/**
	 * Coordinates become text through String.valueOf, so 121.5 gives "121.5" and a whole 30.0
	 * keeps its ".0" ending.
	 */
	public static PostItem createPostItem(String vin, String poiName,
			double lontitude, double latitude,String tel) {
		PostItem item = new PostItem();
		SendPOIRequest params = new SendPOIRequest();
		params.setVin(vin);
		params.setPoiName(poiName);
		params.setPoiLontitude(String.valueOf(lontitude));
		params.setPoiLatitude(String.valueOf(latitude));
		params.setTel(tel);
		item.setSendPOIRequest(params);
		return item;
	}

}
