/*
 * Groups a shared helpline text constant under a nested Helpline class.
 */
package com.lanvevik.mrn.ui.common;

public final class CapsaConstant {
    public static class Helpline{
        public static final String SERVICE_CALL = "400 000 0000";
    }
}
