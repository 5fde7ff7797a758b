/*
 * Stand-in for the Google Mobile Ads SDK (none served that AAPT1 reads): only the members the app
 * calls. No ad is ever served; every load reports a failure, so the app always takes its no-ad branch.
 */
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdClicked and onAdImpression callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
