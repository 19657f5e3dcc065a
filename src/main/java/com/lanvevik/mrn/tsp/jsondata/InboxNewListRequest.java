/*
 * Request body pairing a VIN with a list of MessageId wrappers, each holding one message id.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.util.ArrayList;

public class InboxNewListRequest {
	
	private String VIN;
	private ArrayList<MessageId> messageIdList;
	public String getVIN() {
		return VIN;
	}
	public void setVIN(String vIN) {
		VIN = vIN;
	}
	
	public ArrayList<MessageId> getMessageIdList() {
		return messageIdList;
	}
	public void setMessageIdList(ArrayList<MessageId> messageIdList) {
		this.messageIdList = messageIdList;
	}

	/**
	 * Package-private, so only this package can build entries. The no-argument constructor leaves
	 * messageId null until set.
	 */
	static class MessageId{
		private String messageId;

		public String getMessageId() {
			return messageId;
		}

		public void setMessageId(String messageId) {
			this.messageId = messageId;
		}

		public MessageId(String messageId) {
			super();
			this.messageId = messageId;
		}

		public MessageId() {
			super();
		}
		
	}

}
