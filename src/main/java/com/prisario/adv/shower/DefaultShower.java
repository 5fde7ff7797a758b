/*
 * Displays an interstitial agent and registers itself as that agent's listener. Each ad event is
 * forwarded to an optional listener and may also finish the host activity or run the open and
 * close callbacks. When there is no agent, it may open an app-wall gift instead. Otherwise it acts
 * as if an ad had opened and closed at once. Subclasses decide, through isRequestInterstitialAd,
 * whether a request is wanted.
 */
package com.prisario.adv.shower;

import android.app.Activity;
import android.util.Log;

import com.prisario.adv.base.InterstitalAdAgent;
import com.prisario.adv.base.OnAdListener;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplayActivity;
import com.prisario.appwall.model.finder.target.GiftForInterstitialFinder;
import com.lb.library.L;
import com.lb.library.NetUtils;

public abstract class DefaultShower extends BaseInterstitialAdShower implements OnAdListener {
    public Activity mActivity;
    private boolean mFinishActivityWhenAdOpened;
    private OnAdListener mOnAdListener;
    private Runnable mOperationWhenAdClosed;
    private Runnable mOperationWhenAdOpened;
    private boolean mShowGiftAdWhenFailed = true;

    public DefaultShower(Activity activity) {
        this.mActivity = activity;
    }

    public DefaultShower setOperationWhenAdClosed(Runnable runnable) {
        this.mOperationWhenAdClosed = runnable;
        return this;
    }

    /**
     * With an agent, this shower is added as its listener before show(), so every event from this
     * ad passes through the callbacks below.
     */
    public void showInterstitialAd(InterstitalAdAgent interstitalAdAgent, boolean request) {
        if (interstitalAdAgent != null) {
            interstitalAdAgent.addOnAdListener(this);
            interstitalAdAgent.show(this.mActivity);
        } else {
            // The gift fallback needs all four conditions: a request was wanted, the fallback flag
            // is on (it starts true), gift ads are enabled, and the device is online.
            if (request && this.mShowGiftAdWhenFailed && RequestBuilder.isGiftAdEnable() && NetUtils.isConnected(this.mActivity)) {
                GiftEntity gift = AppWallManager.getInstance().getDataSource().findGift(new GiftForInterstitialFinder(true));
                if (gift != null) {
                    // Returns early when a gift is opened, so the activity is not finished and the
                    // close operation is not run here.
                    GiftDisplayActivity.openGiftDisplay(this.mActivity, gift, this);
                    return;
                }
            }
            // With no ad and no gift, the steps that would run on open and on close run right
            // away, in that order, so the caller's flow still goes on.
            if (this.mFinishActivityWhenAdOpened && this.mActivity != null) {
                this.mActivity.finish();
            }
            if (this.mOperationWhenAdClosed != null) {
                this.mOperationWhenAdClosed.run();
            }
        }
    }

    public void onAdLoaded(boolean succeed) {
        if (this.mOnAdListener != null) {
            this.mOnAdListener.onAdLoaded(succeed);
        }
        if (L.isDebug) {
            Log.v("DefaultShower", "onAdLoaded:" + succeed);
        }
    }

    public void onAdUsed() {
        if (this.mOnAdListener != null) {
            this.mOnAdListener.onAdUsed();
        }
        if (L.isDebug) {
            Log.v("DefaultShower", "onAdUsed");
        }
    }

    /**
     * Order matters: listeners are told first, then the activity may finish, then the open
     * operation runs.
     */
    public void onAdOpened() {
        if (this.mOnAdListener != null) {
            this.mOnAdListener.onAdOpened();
        }
        if (this.mFinishActivityWhenAdOpened && this.mActivity != null) {
            this.mActivity.finish();
        }
        if (this.mOperationWhenAdOpened != null) {
            this.mOperationWhenAdOpened.run();
        }
        if (L.isDebug) {
            Log.v("DefaultShower", "onAdOpened");
        }
    }

    public void onAdClosed() {
        if (this.mOnAdListener != null) {
            this.mOnAdListener.onAdClosed();
        }
        if (this.mOperationWhenAdClosed != null) {
            this.mOperationWhenAdClosed.run();
        }
        if (L.isDebug) {
            Log.v("DefaultShower", "onAdClosed");
        }
    }
}
