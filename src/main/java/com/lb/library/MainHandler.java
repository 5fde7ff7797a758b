/*
 * A process-wide wrapper around one Handler bound to the main looper. Runnables posted from any
 * thread run on the main thread.
 */
package com.lb.library;

import android.os.Handler;
import android.os.Looper;

/**
 * One handler on the main looper for the whole process.
 */
public class MainHandler {

    private static final MainHandler INSTANCE = new MainHandler();

    /**
     * The handler is bound to the main looper when the class is initialised, not to the calling
     * thread's looper.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static MainHandler get() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallBacks(Runnable runnable) {
        // Removes only pending posts of this same Runnable instance. A runnable that is already
        // running is unaffected.
        mHandler.removeCallbacks(runnable);
    }
}
