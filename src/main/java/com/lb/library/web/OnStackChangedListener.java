/*
 * Receives a WebView's current back and forward navigation availability.
 */
package com.lb.library.web;

public interface OnStackChangedListener {
    void onStackChanged(boolean canGoBack, boolean canGoForward);
}
