/*
 * Wraps an AdMob InterstitialAd as an interstitial agent with its own loaded flag. loadAd clears
 * the flag and starts a request. The listener set by setOnAdLoadListener forwards events, sets the
 * flag on success and clears it once the ad opens, so isLoaded is true only between a finished
 * load and the opening of the ad. show hands straight to the InterstitialAd.
 */
package com.prisario.adv.admob;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.InterstitialAd;
import com.prisario.adv.Logger;
import com.prisario.adv.base.Decoder;
import com.prisario.adv.base.OnAdLoadListener;
import com.prisario.adv.base.agent.BaseInterstitialAdAgent;

public class AdmobInterstitialAdAgent extends BaseInterstitialAdAgent {
    private boolean mLoaded;
    private final InterstitialAd mInterstitialAd;

    public AdmobInterstitialAdAgent(Context context, String unitId) {
        super(context);
        this.mInterstitialAd = new InterstitialAd(context);
        Decoder.decodeString(unitId);
        this.mInterstitialAd.setAdUnitId(unitId);
    }

    @Override
    public boolean isLoaded() {
        return this.mLoaded;
    }

    @Override
    public boolean isLoading() {
        InterstitialAd interstitialAd = this.mInterstitialAd;
        return interstitialAd != null && interstitialAd.isLoading();
    }

    @Override
    public void loadAd() {
        this.mLoaded = false;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        this.mInterstitialAd.loadAd(AdmobRequestBuilder.getAdmobRequest());
        Logger.d("AdmobInterstitialAdAgent", "loadAd:" + (SystemClock.elapsedRealtime() - elapsedRealtime));
    }

    @Override
    public void setOnAdLoadListener(OnAdLoadListener onAdLoadListener) {
        this.mInterstitialAd.setAdListener(new AdmobAdListener(onAdLoadListener) {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing or failing removes the listener, so setOnAdLoadListener must be called
                // again before the next load for events to reach the caller and for mLoaded to
                // become true.
                AdmobInterstitialAdAgent.this.mInterstitialAd.setAdListener(null);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                AdmobInterstitialAdAgent.this.mInterstitialAd.setAdListener(null);
                Logger.d("AdmobInterstitialAdAgent", "onAdFailedToLoad:" + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AdmobInterstitialAdAgent.this.mLoaded = true;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // An opened ad counts as used up, so isLoaded turns false until another load
                // completes.
                AdmobInterstitialAdAgent.this.mLoaded = false;
            }
        });
    }

    @Override
    public void show() {
        this.mInterstitialAd.show();
    }
}
