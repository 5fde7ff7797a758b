/*
 * Loads and shows a rewarded full-screen ad, trying one ad unit id per load call and reporting
 * each outcome to the shared mBaseAdLoadListener. loadAdByOrder must succeed, which happens later
 * through its callback, before showAd can return true. showAd installs full-screen callbacks,
 * shows the ad and records progress in mRewardedResult. releaseAd detaches the callback and drops
 * the loaded ad, so a new load is needed before the next show.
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestParams;
import com.lb.library.L;

public class RewardAdAgent extends BaseAd {
    private RewardedAd mRewardedAd;

    /**
     * Starts at 0, becomes 1 once the ad is on screen and 2 when the reward is earned; the reward
     * comes after showing, so 2 replaces 1.
     */
    private int mRewardedResult;

    protected RewardAdAgent(Context context, AdmobIdGroup admobIds) {
        super(context, admobIds);
    }


    @Override
    public int getType() {
        return 5;
    }


    @Override
    public void loadAdByOrder() {
        // Each call consumes one id: the head of the list is removed before loading, so a retry
        // after a failure tries the next id, and an empty list makes the call do nothing.
        if (!mAdmobIds.isEmpty()) {
            String ids = mAdmobIds.remove(0);
            // The result arrives later through this callback, so mRewardedAd is still unset when
            // loadAdByOrder returns.
            RewardedAd.load(getContext(), ids, RequestParams.getAdmobRequest(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            super.onAdLoaded(rewardedAd);
                            mRewardedAd = rewardedAd;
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
        // Clearing the callback first stops a dismissed or released ad from still reaching
        // mBaseAdLoadListener.
        if (mRewardedAd != null) {
            mRewardedAd.setFullScreenContentCallback(null);
            mRewardedAd = null;
        }

    }

    @Override
    protected boolean showAd(Activity activity) {
        if (L.isDebug) {
            Log.e("RewardAdAgent", "showAd:11111");
        }
        // Nothing is reported to the listener here; the false return is the only signal that no
        // loaded ad or no activity was available.
        if (mRewardedAd == null || activity == null) {
            return false;
        }
        if (L.isDebug) {
            Log.e("RewardAdAgent", "showAd:2222");
        }
        // Both a failed show and a normal dismissal end in onAdClosed, so the listener sees a
        // close either way.
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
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
        // The reward listener only updates mRewardedResult; the listener is told nothing extra
        // about the reward.
        mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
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
}
