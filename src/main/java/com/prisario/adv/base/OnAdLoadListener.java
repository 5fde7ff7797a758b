/*
 * Forwards load, failure, open and close callbacks to an optional wrapped listener and does
 * nothing when none was given. A subclass can override a callback and call super to keep
 * forwarding.
 */
package com.prisario.adv.base;

public class OnAdLoadListener {

    private OnAdLoadListener listener;

    public OnAdLoadListener() {

    }

    public OnAdLoadListener(OnAdLoadListener listener) {
        this.listener = listener;
    }

    public void onLoaded() {
        if (listener != null) {
            listener.onLoaded();
        }
    }

    public void onFailed(String msg) {
        if (listener != null) {
            listener.onFailed(msg);
        }
    }

    public void onOpened() {
        if (listener != null) {
            listener.onOpened();
        }
    }

    public void onClosed() {
        if (listener != null) {
            listener.onClosed();
        }
    }
}
