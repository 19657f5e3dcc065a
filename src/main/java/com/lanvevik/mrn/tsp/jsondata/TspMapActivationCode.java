/*
 * Builds the map-upgrade activation request and wraps its reply. createPostItem fills a
 * MapUpgradeVo with name, mobile, bill list id, uuid, valid code and data version, sent under the
 * key "MapUpgradeVo". ResponseItem returns the same constant 1 as both its response and success
 * code, so the shared status check never sees a difference. The real BillVo code and message are
 * passed on as the int and string values of a plain TspItem.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.google.gson.annotations.SerializedName;
import com.lanvevik.mrn.tsp.data.TspItem;

public class TspMapActivationCode {



	public static class PostItem {

		@SerializedName("MapUpgradeVo")
		private MapUpgradeVo mapUpgradeVo;
		
		public MapUpgradeVo getMapUpgradeVo() {
			return mapUpgradeVo;
		}

		public void setMapUpgradeVo(MapUpgradeVo mapUpgradeVo) {
			this.mapUpgradeVo = mapUpgradeVo;
		}
	}

	/**
	 * The parameters are copied one-to-one, in order, onto the MapUpgradeVo setters; name becomes
	 * userName.
	 */
	public static PostItem createPostItem(String name,String mobile,String billListID,String uuid,String validCode,String dataVersion) {

		PostItem postItem = new PostItem();

		MapUpgradeVo mapUpgradeVo = new MapUpgradeVo();

		mapUpgradeVo.setUserName(name);
		mapUpgradeVo.setMobile(mobile);
		mapUpgradeVo.setBillListID(billListID);
		mapUpgradeVo.setUuid(uuid);
		mapUpgradeVo.setValidCode(validCode);
		mapUpgradeVo.setDataVersion(dataVersion);

		postItem.setMapUpgradeVo(mapUpgradeVo);
		return postItem;

	}


	public static class ResponseItem extends TspResponseItem {


		@SerializedName("BillVo")
		BillVo billVo;



		@Override
		public int getSuccessCode() {
			// Paired with getResponseCode, which also returns 1, so the outcome must be read from
			// the TspItem's int value.
			return 1;
		}




		@Override
		public TspItem getTspItem() {

			TspItem item = new TspItem();
			// The server's code and message travel in the generic int and string slots of a base
			// TspItem.
			item.setIntValue(billVo.getCode());
			item.setStrValue(billVo.getMessage());

			return item;
		}




		@Override
		public TspResponsePair[] getTspResponsePairs() {

			return new TspResponsePair[] {
					
					};
		}

		@Override
		public int getResponseCode() {
			return 1;
		}

		@Override
		String getDescription() {
			return null;
		}

	}

}
