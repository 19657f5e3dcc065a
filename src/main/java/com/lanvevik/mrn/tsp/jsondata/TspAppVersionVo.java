package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;

/**
 * "ResultVo" of the app version reply. Its status code is a string ("200" on success).
 */
public class TspAppVersionVo extends TspItem {

	private AppStatus status;
	private AppVersionInfo appVersion;

	public AppStatus getStatus() {
		return status;
	}

	public AppVersionInfo getAppVersion() {
		return appVersion;
	}

	/**
	 * Status block with a string code.
	 */
	public static class AppStatus {
		private String code;

		public String getCode() {
			return code;
		}
	}
}
