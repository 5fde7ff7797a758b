/*
 * Loads and shows a rewarded interstitial ad with the same flow as the plain rewarded agent but
 * through the RewardedInterstitialAd API. loadAdByOrder removes and tries one ad unit id per call
 * and reports the load result to mBaseAdLoadListener from its asynchronous callback. showAd works
 * only after a successful load, installs full-screen callbacks and records progress in
 * mRewardedResult. releaseAd detaches the callback and forgets the ad.
 */
package com.prisario.adv.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestParams;
import com.lb.library.L;

public class RewardInterstitialAdAgent extends BaseAd {
    private RewardedInterstitialAd mRewardedInterstitialAd;
    /**
     * Starts at 0, set to 1 when the ad appears full screen and to 2 when the user earns the
     * reward.
     */
    private int mRewardedResult;

    protected RewardInterstitialAdAgent(Context context, AdmobIdGroup admobIds) {
        super(context, admobIds);
    }

    @Override
    public void loadAdByOrder() {
        // The first remaining id is removed before the request, so repeated calls walk through the
        // list once; with no ids left the call is a no-op.
        if (!mAdmobIds.isEmpty()) {
            String ids = mAdmobIds.remove(0);
            // Loading is asynchronous; the stored ad and the listener call both happen only inside
            // this callback.
            RewardedInterstitialAd.load(getContext(), ids, RequestParams.getAdmobRequest(), new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                    super.onAdLoaded(rewardedInterstitialAd);
                    mRewardedInterstitialAd = rewardedInterstitialAd;
                    mBaseAdLoadListener.onAdLoaded();
                }


                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    mBaseAdLoadListener.onAdFailedToLoad(loadAdError);
                }
            });

            if (L.isDebug) {
                Log.v("RewardAdAgent", "loadAdByOrder:" + toString());
            }
        }
    }

    @Override
    protected void releaseAd() {
        // Callback is removed before the reference is dropped so later events from this ad no
        // longer reach the listener.
        if (mRewardedInterstitialAd != null) {
            mRewardedInterstitialAd.setFullScreenContentCallback(null);
            mRewardedInterstitialAd = null;
        }

    }

    @Override
    protected boolean showAd(Activity activity) {
        if (L.isDebug) {
            Log.e("RewardAdAgent", "showAd:11111");
        }
        // Returns false before any callback is set when there is nothing loaded or no activity to
        // show in.
        if (mRewardedInterstitialAd == null || activity == null) {
            return false;
        }
        if (L.isDebug) {
            Log.e("RewardAdAgent", "showAd:2222");
        }
        // A show failure is reported as onAdClosed, the same as a dismissal, so listeners need
        // handle only one ending.
        mRewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                mBaseAdLoadListener.onAdClosed();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                mRewardedResult = 1;
                mBaseAdLoadListener.onAdOpened();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                mBaseAdLoadListener.onAdClosed();
            }
        });
        // Earning the reward only sets mRewardedResult to 2; no listener method is called for it.
        mRewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                if (L.isDebug) {
                    Log.e("RewardAdAgent", "onUserEarnedReward:");
                }
                mRewardedResult = 2;
            }
        });
        return true;
    }

    @Override
    public int getType() {
        return 7;
    }
}
