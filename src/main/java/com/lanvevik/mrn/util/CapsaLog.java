package com.lanvevik.mrn.util;

import android.util.Log;

/**
 * Debug log under one tag. d(format, args) formats with String.format.
 */
public final class CapsaLog {

	private static final String TAG = "Capsa";

	private CapsaLog() {}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String format, Object... args) {
		Log.d(TAG, String.format(format, args));
	}
}
