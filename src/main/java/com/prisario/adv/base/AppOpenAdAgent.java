/*
 * Loads one AdMob app-open ad for an id group, trying its unit ids in order, and shows it over an
 * activity. loadAdByOrder consumes the next id and starts a portrait load; the load listener keeps
 * the ad and forwards the outcome to BaseAd's shared listener, which either queues another attempt
 * or settles the result. getState adds time limits on top of the stored state. While the ad is on
 * screen, the show listener keeps the showing flag in RequestParams in step, and
 * AdsLifecycleCallBack reads that flag so it does not start another ad on top.
 */
package com.prisario.adv.base;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestParams;
import com.lb.library.L;

public class AppOpenAdAgent extends BaseAd {
    /**
     * A single callback instance serves every unit id attempt, since each result is forwarded the
     * same way.
     */
    private final AppOpenAdLoadListener mAppOpenAdLoadListener;
    private AppOpenAd mAppOpenAd;
    /**
     * Stamped both when an attempt starts and when the state is set to loading, so the five-minute
     * limit in getState counts from the latest of the two.
     */
    private long mTimeWhenLoading;
    private long mTimeWhenLoaded;

    protected AppOpenAdAgent(Context context, AdmobIdGroup admobIdGroup) {
        super(context, admobIdGroup);
        mAppOpenAdLoadListener = new AppOpenAdLoadListener();
    }

    @Override
    public void loadAdByOrder() {
        if (!mAdmobIds.isEmpty()) {
            // Removing the id means a failed attempt that gets queued again picks up the next id;
            // once the list is empty nothing is started.
            String unitId = mAdmobIds.remove(0);
            mTimeWhenLoading = SystemClock.elapsedRealtime();
            AppOpenAd.load(getContext(), unitId, RequestParams.getAdmobRequest(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, mAppOpenAdLoadListener);
            if (L.isDebug) {
                Log.v("AppOpenAdAgent", "loadAdByOrder:" + toString());
            }
        }
    }

    @Override
    public void setState(int state) {
        if (state == STATE_LOADING) {
            mTimeWhenLoading = SystemClock.elapsedRealtime();
        }
        super.setState(state);
    }

    @Override
    protected void releaseAd() {
        if (mAppOpenAd != null) {
            // Only the reference is dropped; the SDK object has no destroy call here.
            mAppOpenAd = null;
        }
    }

    @Override
    public int getState() {
        int state = super.getState();
        // Loading gives up after 5 minutes, a loaded ad expires after 4 hours
        if (state == BaseAd.STATE_LOADING) {
            // Only the reported value changes: a load started 301 s ago that is still loading
            // reads as STATE_FAILED, while the stored state stays STATE_LOADING.
            if (SystemClock.elapsedRealtime() - mTimeWhenLoading > 300_000) {
                state = BaseAd.STATE_FAILED;
            }
        } else if (state == BaseAd.STATE_LOADED) {
            // Counted from mTimeWhenLoaded, which onAdLoaded sets when the ad arrives.
            if (SystemClock.elapsedRealtime() - mTimeWhenLoaded > 14_400_000) {
                state = BaseAd.STATE_FAILED;
            }
        }
        return state;
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (mAppOpenAd != null && activity != null) {
            // The flag is raised before show so the lifecycle callback already sees an ad in
            // progress while the SDK is opening it.
            RequestParams.setAppOpenAdShowing(true);
            // A fresh show callback is attached on every show; its dismissal leads to notifyClosed
            // and, since onAdClosed is not overridden, to release.
            mAppOpenAd.setFullScreenContentCallback(new AppOpenAdShowListener());
            mAppOpenAd.show(activity);
            return true;
        }
        return false;
    }

    @Override
    public int getType() {
        // Type code 6 matches the app-open branch in createBaseAd and is the key used for the show
        // count in notifyOpened.
        return 6;
    }

    private class AppOpenAdLoadListener extends AppOpenAd.AppOpenAdLoadCallback {
        @Override
        public void onAdLoaded(AppOpenAd ad) {
            // The time is stamped before the shared listener runs, so getState's four-hour limit
            // starts at arrival.
            mTimeWhenLoaded = SystemClock.elapsedRealtime();
            mAppOpenAd = ad;
            mBaseAdLoadListener.onAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            mBaseAdLoadListener.onAdFailedToLoad(error);
        }
    }

    private class AppOpenAdShowListener extends FullScreenContentCallback {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError e) {
            // The showing flag is lowered and the call goes down the opened path, so the state
            // still moves to STATE_OPENED.
            RequestParams.setAppOpenAdShowing(false);
            mBaseAdLoadListener.onAdOpened();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            RequestParams.setAppOpenAdShowing(true);
            mBaseAdLoadListener.onAdOpened();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            RequestParams.setAppOpenAdShowing(false);
            mBaseAdLoadListener.onAdClosed();
        }
    }
}
