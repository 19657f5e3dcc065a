/*
 * Wraps Android logging so every message uses the CapsaDS tag, with the caller's tag and thread id
 * placed inside the text. The three methods differ only in log level, and a constant flag gates
 * all of them.
 */
package com.lanvevik.mrn.util;

import android.util.Log;

/**
 * 共通方法类
 * 
 */
public class CapsaTool {

    /** 打印LOG */
    private static final boolean SHOWN = true;

    private final String TAG = CapsaTool.class.getSimpleName();

    /**
     * For example, Logi("Pay", "ok") on thread 12 logs "[Pay, 12]:  ok" at info level under
     * CapsaDS.
     */
    public static void Logi(final String TAG, String content) {
        if (SHOWN) {
            // "[TAG, ThreadId]: content"
            Log.i(CapsaConstants.NAVIGATION_TAG, "[" + TAG + ", " + Thread.currentThread().getId() + "]:  " + content);
        }
    }

    public static void Logd(final String TAG, String content) {
        if (SHOWN) {
            // "[TAG, ThreadId]: content"
            Log.d(CapsaConstants.NAVIGATION_TAG, "[" + TAG + ", " + Thread.currentThread().getId() + "]:  " + content);
        }
    }

    public static void Loge(final String TAG, String content) {
    	if (SHOWN) {
            // "[TAG, ThreadId]: content"
            Log.e(CapsaConstants.NAVIGATION_TAG, "[" + TAG + ", " + Thread.currentThread().getId() + "]:  " + content);
        }
    }
}
