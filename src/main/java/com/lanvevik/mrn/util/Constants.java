package com.lanvevik.mrn.util;

/**
 * In-memory values shared between screens for the life of the process.
 */
public class Constants {

	private static Constants instance;

	/**
	 * Download address of the newer apk, set by the version check.
	 */
	public String apkUrl;

	private Constants() {}

	public static synchronized Constants getInstance() {
		if (instance == null) {
			instance = new Constants();
		}
		return instance;
	}
}
