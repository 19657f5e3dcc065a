/*
 * Wraps a ShareRequest for the share call and exposes the ShareResult reply as its payload item.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.google.gson.annotations.SerializedName;
import com.lanvevik.mrn.tsp.ShareRequest;
import com.lanvevik.mrn.tsp.data.TspItem;

public class TspShareInfo {

	public static class ShareInfo {

		/**
		 * Held under the field name ShareInfo, though its accessors are getRequest and setRequest.
		 */
		private ShareRequest ShareInfo;

		public ShareRequest getRequest() {
			return ShareInfo;
		}

		public void setRequest(ShareRequest request) {
			this.ShareInfo = request;
		}
	}
	
	/**
	 * Response and success codes are both 0 and no text is defined, so getDescriptionByPairs
	 * returns null. getTspItem returns shareResult directly, which is null if the reply lacked
	 * ShareResult.
	 */
	public static class TspShareInfoResponseItem extends TspResponseItem {

		@SerializedName("ShareResult")
		public ShareResult shareResult;

		@Override
		public TspItem getTspItem() {
			return shareResult;
		}

		@Override
		public int getResponseCode() {
			return 0;
		}

		@Override
		String getDescription() {
			return null;
		}

		@Override
		public int getSuccessCode() {
			return 0;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			return new TspResponsePair[] {};
		}
	}

	public static ShareInfo createShareInfo(ShareRequest request) {
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.setRequest(request);
		return shareInfo;
	}

}
