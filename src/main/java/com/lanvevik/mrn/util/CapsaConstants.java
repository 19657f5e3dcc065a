/*
 * Holds the shared log tag; the private constructor prevents instances.
 */
package com.lanvevik.mrn.util;

/**
 * 常量定义.
 */

public class CapsaConstants {
    /** log显示的TAG */
    public static final String NAVIGATION_TAG = "CapsaDS";

    private CapsaConstants() {}
}
