/*
 * Reply holding a Status and an ArrayList of MessageEle entries, getters only.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.util.ArrayList;

public class MessagesResultVo {

	private Status status;
	private ArrayList<MessageEle> messageList;

	public Status getStatus() {
		return status;
	}

	public ArrayList<MessageEle> getMessageList() {
		return messageList;
	}
}
