package com.lanvevik.mrn.model;

import com.lanvevik.mrn.tsp.jsondata.MessageEle;

import java.util.ArrayList;

/**
 * One message category row of the message center, with the messages it holds.
 */
public class MsgCenterInfo {

	public String msgTypeName;
	public int iconId;
	public int focusIconId;
	public ArrayList<MessageEle> msgList = new ArrayList<MessageEle>();

	public MsgCenterInfo(String msgTypeName, int iconId, int focusIconId) {
		this.msgTypeName = msgTypeName;
		this.iconId = iconId;
		this.focusIconId = focusIconId;
	}
}
