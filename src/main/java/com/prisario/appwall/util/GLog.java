/*
 * Holds one static switch, off until setEnable is called, that gates the app wall's error logging;
 * isEnable lets other code read the same switch.
 */
package com.prisario.appwall.util;

import android.util.Log;

/**
 * Switch for the app wall's debug log (set from AppWallParams at init) and its error log.
 */
public class GLog {
    private static boolean sEnable;

    public static boolean isEnable() {
        return sEnable;
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    /**
     * Logs the error only while the log is switched on.
     */
    public static void e(String tag, Throwable e) {
        if (sEnable) {
            // Logs an empty message with the throwable's stack trace.
            Log.e(tag, "", e);
        }
    }
}
