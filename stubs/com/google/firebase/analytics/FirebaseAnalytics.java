/*
 * Stand-in for Firebase Analytics (not served): only the members the app calls.
 * It keeps one instance per process and the collection switch the app sets, and sends nothing anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;
    private boolean analyticsCollectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        // Only stored; nothing here logs events or reads it back.
        analyticsCollectionEnabled = enabled;
    }
}
