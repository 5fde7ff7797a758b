/*
 * Wraps an AdMob AdView as a banner agent. The constructor fixes the unit id and the size. loadAd
 * starts a request unless one is already running, and the listener installed by
 * setOnAdLoadListener both forwards events and flips mLoaded when a load succeeds. attachToParent
 * moves the same view into whichever container is passed.
 */
package com.prisario.adv.admob;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prisario.adv.Logger;
import com.prisario.adv.base.Decoder;
import com.prisario.adv.base.OnAdLoadListener;
import com.prisario.adv.base.agent.BaseBannerAdAgent;

public class AdmobBannerAdAgent extends BaseBannerAdAgent {
    /**
     * Cleared at the start of each load and set by the installed listener on success; it stays
     * false if setOnAdLoadListener was never called.
     */
    private boolean mLoaded;
    private final AdView mAdView;

    public AdmobBannerAdAgent(Context context, String unitId, int sizeType) {
        super(context);
        this.mAdView = new AdView(context);
        Decoder.decodeString(unitId);
        this.mAdView.setAdUnitId(unitId);
        setAdSize(sizeType);
    }

    @Override
    public void loadAd() {
        // A second call while a request is in progress is ignored rather than restarting it.
        if (!this.mAdView.isLoading()) {
            Logger.e("AdmobBannerAdAgent->loadAd");
            this.mLoaded = false;
            long elapsedRealtime = SystemClock.elapsedRealtime();
            this.mAdView.loadAd(AdmobRequestBuilder.getAdmobRequest());
            // The logged duration covers only the loadAd call itself, not the time until the ad
            // arrives.
            Logger.e("AdmobBannerAdAgent", "loadAd:" + (SystemClock.elapsedRealtime() - elapsedRealtime));
            return;
        }
        Logger.e("AdmobBannerAdAgent->loadAd canceled");
    }

    @Override
    public void setOnAdLoadListener(OnAdLoadListener onAdLoadListener) {
        this.mAdView.setAdListener(new AdmobAdListener(onAdLoadListener) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AdmobBannerAdAgent.this.mLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Logger.e("AdmobBannerAdAgent", "onAdFailedToLoad:" + errorCode);
            }
        });
    }

    @Override
    public void attachToParent(ViewGroup viewGroup) {
        if (viewGroup != null) {
            // The target is emptied first, and the view is detached from any earlier parent,
            // because a view can have only one parent.
            viewGroup.removeAllViews();
            if (this.mAdView.getParent() != null) {
                ((ViewGroup) this.mAdView.getParent()).removeView(this.mAdView);
            }
            viewGroup.addView(this.mAdView);
        }
    }

    // 0 selects a smart banner; anything else a medium rectangle.
    private void setAdSize(int sizeType) {
        this.mAdView.setAdSize(sizeType == 0 ? AdSize.SMART_BANNER : AdSize.MEDIUM_RECTANGLE);
    }
}
