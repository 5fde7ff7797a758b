/*
 * Limits how often interstitials appear, using a static counter shared by every LimitShower. The
 * counter counts shows skipped since an ad was last opened or used. An ad is wanted when the
 * counter reaches the maximum, or when the counter is still -1 and the entry ad has not run. The
 * maximum comes from AdmobPreference per classify/type, defaulting to 5 for "main" and 3
 * otherwise. Skips add one, and opened or used events reset the counter to 0.
 */
package com.prisario.adv.shower;

import android.app.Activity;
import android.util.Log;

import com.prisario.adv.AdvManager;
import com.prisario.adv.base.InterstitalAdAgent;
import com.prisario.adv.util.AdmobPreference;
import com.lb.library.L;
import com.lb.library.T;

public class LimitShower extends DefaultShower {
    public static boolean SHOW_TOAST = false;
    /**
     * -1 means the counter has not been set yet. It is static, so every instance and interval type
     * shares it.
     */
    private static int sIntervalCount = -1;
    private int mDefaultIntervalCount;
    private boolean mShowInterstitialAd = true;
    private String intervalClassify;
    private String intervalType;

    public static void setIntervalCount(int count) {
        sIntervalCount = count;
    }

    public static int getIntervalCount() {
        return sIntervalCount;
    }

    public LimitShower(Activity activity, String intervalClassify, String intervalType) {
        super(activity);
        this.intervalClassify = intervalClassify;
        this.intervalType = intervalType;
        if ("main".equals(intervalType)) {
            this.mDefaultIntervalCount = 5;
        } else {
            this.mDefaultIntervalCount = 3;
        }
    }

    public LimitShower setOperationWhenAdClosed(Runnable runnable) {
        super.setOperationWhenAdClosed(runnable);
        return this;
    }

    public LimitShower setDefaultIntervalCount(int defaultIntervalCount) {
        this.mDefaultIntervalCount = defaultIntervalCount;
        return this;
    }

    public boolean isRequestInterstitialAd() {
        if (L.isDebug) {
            Log.v("LimitShower", "sIntervalCount:" + sIntervalCount + " max:" + getMaxIntervalCount());
        }
        boolean showInterstitialAd = this.mShowInterstitialAd;
        if (showInterstitialAd) {
            // Example with max 3: a counter of -1 with the entry ad already run gives false. Skips
            // then raise the counter to 1, 2 and 3, and at 3 this returns true.
            showInterstitialAd = (sIntervalCount < 0 && !AdvManager.get().isEnterAdExecuted()) || sIntervalCount >= getMaxIntervalCount();
        }
        return showInterstitialAd;
    }

    public void showInterstitialAd(InterstitalAdAgent interstitalAdAgent, boolean request) {
        if (!this.mShowInterstitialAd) {
            // When the local flag is off, the caller's request value is replaced by the same
            // counter test used in isRequestInterstitialAd.
            request = (sIntervalCount < 0 && !AdvManager.get().isEnterAdExecuted()) || sIntervalCount >= getMaxIntervalCount();
        }
        if (!request) {
            // Math.max turns the initial -1 into 0 before adding one, so the first skip sets the
            // counter to 1, not 0.
            setIntervalCount(Math.max(0, sIntervalCount) + 1);
        }
        if (SHOW_TOAST) {
            T.showShort(this.mActivity, "间隔次数:" + sIntervalCount + (request ? "应该展示广告" : "不展示广告"));
        }
        // A requested show leaves the counter unchanged. Only onAdOpened or onAdUsed reset it, so
        // a show that never opens keeps the counter at or above the maximum, and the next call
        // requests again.
        super.showInterstitialAd(interstitalAdAgent, request);
    }

    private int getMaxIntervalCount() {
        return AdmobPreference.getIntervalCount(this.intervalClassify, this.intervalType, this.mDefaultIntervalCount);
    }

    public void onAdOpened() {
        // The reset comes after the parent's forwarding and callbacks have run.
        super.onAdOpened();
        setIntervalCount(0);
    }

    public void onAdUsed() {
        super.onAdUsed();
        setIntervalCount(0);
    }
}
