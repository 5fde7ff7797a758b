/*
 * Stand-in for the Google Mobile Ads SDK (none served that AAPT1 reads): only the members the app
 * calls. No ad is ever served; every load reports a failure, so the app always takes its no-ad branch.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The error every load of this stand-in ends with: no ad to show. */
    static LoadAdError noFill() {
        return new LoadAdError(3, "No fill");
    }

    /** Load results arrive later on the main thread, as with the real SDK. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
