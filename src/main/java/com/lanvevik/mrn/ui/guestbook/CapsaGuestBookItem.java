package com.lanvevik.mrn.ui.guestbook;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * A guest book message: body, contact number and attachments. A new item is a draft with an
 * empty attachment list; id is its row in the local table (0 when never saved).
 */
public class CapsaGuestBookItem implements Serializable {

	private int id;
	private String mobileNumber;
	private String body;
	private boolean draft = true;
	private List<CapsaGuestBookFile> attachmentList = new LinkedList<CapsaGuestBookFile>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public boolean isDraft() {
		return draft;
	}

	public void setDraft(boolean draft) {
		this.draft = draft;
	}

	public List<CapsaGuestBookFile> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(List<CapsaGuestBookFile> attachmentList) {
		this.attachmentList = attachmentList;
	}
}
