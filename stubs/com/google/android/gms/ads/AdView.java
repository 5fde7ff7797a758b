/*
 * Stand-in for the Google Mobile Ads SDK (none served that AAPT1 reads): only the members the app
 * calls. No ad is ever served; every load reports a failure, so the app always takes its no-ad branch.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        // Stored only: the view is not sized by it, and setting it twice does not throw as it does
        // in the SDK.
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        LoadAdError.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(LoadAdError.noFill());
                }
            }
        });
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
