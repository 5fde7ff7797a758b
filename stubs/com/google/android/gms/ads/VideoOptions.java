/*
 * Stand-in for the Google Mobile Ads SDK (none served that AAPT1 reads): only the members the app
 * calls. No ad is ever served; every load reports a failure, so the app always takes its no-ad branch.
 */
package com.google.android.gms.ads;

public final class VideoOptions {
    /**
     * Kept but never read; the SDK exposes it through getStartMuted.
     */
    private final boolean startMuted;

    private VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static final class Builder {
        private boolean startMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
