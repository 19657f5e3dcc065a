package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;

/**
 * One inbox message. cateId: "1" navi, "2" upgrade, "3" band, "5" car, "6" other;
 * isread: "0" unread, "1" read; createtime "yyyy-MM-dd HH:mm:ss".
 */
public class MessageEle implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Client-side selection flag of the message list. */
	public boolean isChoose;

	private String messageId;
	private String cateId;
	private String isread;
	private String messageTitle;
	private String messageContent;
	private String createtime;
	private String latitude;
	private String longitude;

	public String getMessageId() {
		return messageId;
	}

	public String getCateId() {
		return cateId;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
