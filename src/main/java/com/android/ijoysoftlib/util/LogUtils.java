package com.android.ijoysoftlib.util;

import android.util.Log;

public class LogUtils
{
    /**
     * Gates all output from i(); it starts true, so logging is on unless changed elsewhere.
     */
    private static boolean DEBUG = true;
    
    /**
     * Builds a tag such as "prisario : Foo.bar:42" from the given name plus the caller's method
     * and line. The fixed index 4 only holds when called from i(); calling it through another
     * wrapper shifts the frame reported.
     */
    private static String getTAG(final String tag) {
        // Index 4 is the caller of i(...) on the current stack
        final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        final String methodName = stackTraceElement.getMethodName();
        final int lineNumber = stackTraceElement.getLineNumber();
        final StringBuilder sb = new StringBuilder();
        sb.append("prisario ");
        sb.append(": ");
        sb.append(tag);
        sb.append(".");
        sb.append(methodName);
        sb.append(":");
        sb.append(lineNumber);
        return sb.toString();
    }
    
    public static void i(final String tag, final String msg) {
        if (LogUtils.DEBUG) {
            Log.i(getTAG(tag), getStr(msg));
        }
    }
    
    /**
     * Log.i does not accept a null message, so null is logged as the text "null".
     */
    private static String getStr(final String msg) {
        return msg == null ? "null" : msg;
    }
}
