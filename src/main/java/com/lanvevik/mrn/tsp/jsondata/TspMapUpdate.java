/*
 * Reads the reply listing map upgrades. Like the activation reply, it returns the constant 1 as
 * both response and success code. getTspItem returns a TspMapUpdateList holding BillVo's upgrade
 * list when both are present, and otherwise an empty list.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.google.gson.annotations.SerializedName;
import com.lanvevik.mrn.tsp.data.TspItem;

public class TspMapUpdate {


	public static class ResponseItem extends TspResponseItem {



		@SerializedName("BillVo")
		BillVo billVo;



		@Override
		public int getSuccessCode() {
			return 1;
		}


		@Override
		public int getResponseCode() {
			// Equal to getSuccessCode, so the status never signals failure by itself.
			return 1;
		}

		@Override
		String getDescription() {
			return null;
		}


		@Override
		public TspItem getTspItem() {


			TspMapUpdateList mapUpdateList = new TspMapUpdateList();

			// When billVo or its list is null, the list's own empty default is kept, so callers
			// get an empty list rather than null.
			if(billVo != null && null != billVo.getMapUpgradeList())
			{
				mapUpdateList.setMapUpgradeList(billVo.getMapUpgradeList());
			}

			return mapUpdateList;
		}


		@Override
		public TspResponsePair[] getTspResponsePairs() {

			return new TspResponsePair[] {

			};
		}

	}
}
