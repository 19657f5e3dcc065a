// Stand-in for the AMap search SDK (com.amap.api.services.core.AMapException): the error state
// of a search; 0 means no error.
package com.amap.api.services.core;

public class AMapException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int mErrorCode;

	public AMapException() {
		this(0, "success");
	}

	public AMapException(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
