package com.lanvevik.mrn.util;

/**
 * Reads the string Alipay's PayTask.pay returns,
 * resultStatus={9000};memo={...};result={...}
 * Only the status is read. Any other text gives a null status.
 */
public class PayResult {

	private static final String STATUS_PREFIX = "resultStatus={";

	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		int start = rawResult.indexOf(STATUS_PREFIX);
		if (start >= 0) {
			start += STATUS_PREFIX.length();
			int end = rawResult.indexOf('}', start);
			if (end >= 0) {
				resultStatus = rawResult.substring(start, end);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
