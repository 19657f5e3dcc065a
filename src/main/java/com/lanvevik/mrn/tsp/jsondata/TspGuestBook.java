/*
 * Sends a guestbook case. createPostItem copies the VIN, content, customer name, phone and id,
 * dealer name and image names into a CcCase wrapped in a PostItem. The reply succeeds on code 200,
 * which is paired with a send-success string, and no data item is returned.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;

public class TspGuestBook {
	public static class ResponseItem extends TspStatusResponseItem {
		public static final int SUCCESS = 200;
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
					new TspResponsePair(SUCCESS, R.string.tsp_guestbook_send_success)
			};
		}
	}

	public static class PostItem {
		private CcCase CcCase;
		public CcCase getCcCase() {
			return CcCase;
		}
		public void setCcCase(CcCase CcCase) {
			this.CcCase = CcCase;
		}
	}
	
	static public PostItem createPostItem(String vin,String content,String customerName,String customerPhone,String customerId,String dealerName,String imageNameList) {
		PostItem item = new PostItem();
		CcCase cc=new CcCase();
		cc.setContent(content);
		cc.setCustomername(customerName);
		cc.setVin(vin);
		cc.setPhone(customerPhone);
		cc.setCustomerid(customerId);
		cc.setDealerName(dealerName);
		// The image names are passed as one string exactly as given, not split into a list here.
		cc.setImageNames(imageNameList);
		
		item.setCcCase(cc);
		return item;
	}

}
