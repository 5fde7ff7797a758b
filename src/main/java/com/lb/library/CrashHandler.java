/*
 * Installs a singleton as the process-wide uncaught-exception handler. When a crash happens, it
 * first writes the stack trace through CrashWriter and then passes the crash to the handler that
 * was installed before it. start must run before any crash so that the application context and the
 * previous handler are known.
 */
package com.lb.library;

import android.content.Context;

import com.lb.library.crash.CrashWriter;

/**
 * Writes every uncaught exception to a crash file, then hands it to the handler that was there
 * before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        mContext = context.getApplicationContext();
        // This check stops a second start from storing this handler as its own predecessor.
        // Without it, uncaughtException would call itself over and over.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Failures while writing are caught and logged, so the previous handler still gets the
        // crash.
        try {
            CrashWriter.writeToSdcard(mContext, ExceptionUtil.getStackTrace(throwable));
        } catch (Throwable e) {
            L.e("CrashHandler", e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
