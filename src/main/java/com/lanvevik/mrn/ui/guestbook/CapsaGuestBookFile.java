package com.lanvevik.mrn.ui.guestbook;

import java.io.File;

/**
 * A guest book attachment: a local picture or voice recording. url is set once a picture has
 * been uploaded.
 */
public class CapsaGuestBookFile extends File {

	public enum Type {
		IMAGE, RECORD
	}

	private Type type;
	private String url;

	public CapsaGuestBookFile(Type type, String path) {
		super(path);
		this.type = type;
	}

	/** type is a Type name as stored by getType().toString(). */
	public CapsaGuestBookFile(String type, String path) {
		this(Type.valueOf(type), path);
	}

	public Type getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
