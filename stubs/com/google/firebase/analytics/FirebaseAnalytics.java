/*
 * Stand-in for Firebase Analytics (not available to this build): only the member the app calls.
 * It keeps one instance per process and sends nothing anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }
}
