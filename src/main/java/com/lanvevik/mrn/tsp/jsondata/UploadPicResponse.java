package com.lanvevik.mrn.tsp.jsondata;

/**
 * Reply of the feedback picture upload: {"url":"..."}.
 */
public class UploadPicResponse {

	private String url;

	public String getUrl() {
		return url;
	}
}
