/*
 * Logging gate: each method forwards to android.util.Log only while isDebug is true, and isDebug
 * stays false until a caller sets it.
 */
package com.lb.library;

import android.os.Environment;
import android.util.Log;

public class L {
    public static boolean isDebug;
    /**
     * Evaluated once at class initialisation: true when a marker file exists at this fixed path
     * under external storage.
     */
    public static final boolean isInCompany = FileUtil.exists(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.prisario/.isInCompany");

    public static void i(String tag, String text) {
        if (isDebug) {
            Log.i(tag, text);
        }
    }

    public static void d(String tag, String text) {
        if (isDebug) {
            Log.d(tag, text);
        }
    }

    public static void e(String tag, String text) {
        if (isDebug) {
            Log.e(tag, text);
        }
    }

    public static void e(String tag, Throwable e) {
        if (isDebug) {
            Log.e(tag, ExceptionUtil.getStackTrace(e));
        }
    }
}
