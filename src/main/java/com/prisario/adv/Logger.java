/*
 * Static logging gate over android.util.Log: error messages pass only when the level is 2 or
 * lower, and debug messages only at 1 or lower.
 */
package com.prisario.adv;

import android.util.Log;

public class Logger {
    /**
     * Starts at 3, which suppresses both e and d until setLogLevel lowers it; isDebug reports true
     * for any other value.
     */
    private static int sLogLevel = 3;

    public static void e(String tag, String msg) {
        if (2 >= sLogLevel) {
            Log.e(tag, msg);
        }
    }

    public static void e(String msg) {
        e("CompanyLibrary", msg);
    }

    public static void d(String tag, String msg) {
        if (1 >= sLogLevel) {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        d("CompanyLibrary", msg);
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static boolean isDebug() {
        return sLogLevel != 3;
    }
}
