/*
 * Holds a cancel flag that long-running work reads. volatile makes a change visible across threads
 * without locking.
 */
package com.lb.library;

/**
 * The flag a running copy or download checks to stop early.
 */
public class CancelController {

    private volatile boolean mCanceled;

    public boolean isCanceled() {
        return mCanceled;
    }
}
