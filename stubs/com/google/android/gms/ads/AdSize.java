/*
 * Stand-in for the Google Mobile Ads SDK (none served that AAPT1 reads): only the members the app
 * calls. No ad is ever served; every load reports a failure, so the app always takes its no-ad branch.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner as wide as asked, with the usual 50dp banner height. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(android.content.Context context, int width) {
        // The SDK picks an adaptive height for the screen; here it is always 50.
        return new AdSize(width, 50);
    }
}
