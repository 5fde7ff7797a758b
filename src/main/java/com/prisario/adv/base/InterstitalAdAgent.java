/*
 * Loads an interstitial for an id group, trying each unit id in turn, and shows it full-screen
 * over an activity. Load results are forwarded into BaseAd's shared listener, so a failure queues
 * the next id and a success settles the load. The full-screen callback attached at show time turns
 * shown into opened, and both dismissal and a failure to show into closed. Closing then releases
 * the ad through BaseAd's default onAdClosed.
 */
package com.prisario.adv.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestParams;
import com.lb.library.L;

public class InterstitalAdAgent extends BaseAd {
    private InterstitialAd mInterstitialAd;

    protected InterstitalAdAgent(Context context, AdmobIdGroup admobIdGroup) {
        super(context, admobIdGroup);
    }

    @Override
    public void loadAdByOrder() {
        if (!mAdmobIds.isEmpty()) {
            String unitId = mAdmobIds.remove(0);
            // A new load callback is made for each unit id attempt.
            InterstitialAd.load(getContext(), unitId, RequestParams.getAdmobRequest(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    super.onAdLoaded(ad);
                    // The ad is stored before the shared listener runs, so it is there once the
                    // state becomes STATE_LOADED.
                    mInterstitialAd = ad;
                    mBaseAdLoadListener.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    mBaseAdLoadListener.onAdFailedToLoad(error);
                }
            });
            if (L.isDebug) {
                Log.v("InterstitalAdAgent", "loadAdByOrder:" + toString());
            }
        }
    }

    @Override
    protected void releaseAd() {
        if (mInterstitialAd != null) {
            // The callback is detached so SDK events after release no longer reach this agent.
            mInterstitialAd.setFullScreenContentCallback(null);
            mInterstitialAd = null;
        }
    }

    @Override
    protected boolean showAd(Activity activity) {
        // An activity is required, so show() without one returns false here and the ad stays
        // loaded.
        if (mInterstitialAd != null && activity != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // A failed show takes the close path; the state is then STATE_USED, below
                    // STATE_CLOSED, so notifyClosed goes ahead and releases the ad.
                    mBaseAdLoadListener.onAdClosed();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    mBaseAdLoadListener.onAdOpened();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    mBaseAdLoadListener.onAdClosed();
                }
            });
            mInterstitialAd.show(activity);
            // Counted when show is called, apart from the per-type count that notifyOpened adds
            // once the SDK reports the ad shown.
            RequestParams.addAdmobAdOpenCount(1);
            return true;
        }
        return false;
    }

    @Override
    public int getType() {
        return 2;
    }
}
