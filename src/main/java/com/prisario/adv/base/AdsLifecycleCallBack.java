/*
 * Decides, from activity lifecycle events, when the app has come back to the foreground and may
 * show an app-open ad or a reopen gift dialog. Create, pause, stop and start all stamp
 * mLastStopTime, so moving between activities leaves only a short gap. A start after a gap at
 * least as long as the larger of the two configured intervals, with no app-open ad or gift dialog
 * on screen, first tries the app-open ad and falls back to the gift dialog. On destroy it
 * dismisses the progress and rate dialogs tied to that activity.
 */
package com.prisario.adv.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.prisario.adv.AdvManager;
import com.prisario.adv.dialog.CustomProgressDialog;
import com.prisario.adv.dialog.RateDialog;
import com.prisario.adv.request.RequestParams;
import com.prisario.adv.shower.LimitShower;
import com.prisario.adv.util.AdmobPreference;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.display.GiftDisplayDialog;

public class AdsLifecycleCallBack implements Application.ActivityLifecycleCallbacks {
    /**
     * Set by every onActivityCreated, so the start that follows a newly created activity never
     * counts as a return from the background.
     */
    private boolean mFirstStart;
    private long mLastStopTime;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mLastStopTime = SystemClock.elapsedRealtime();
        mFirstStart = true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        long currentTime = SystemClock.elapsedRealtime();
        if (mFirstStart) {
            mFirstStart = false;
        } else if (currentTime - mLastStopTime >= Math.max(RequestParams.getAppOpenAdTime(), AdmobPreference.getReopenDialogInterval()) && !RequestParams.isAppOpenAdShowing() && !GiftDisplayDialog.isShown()) {
            boolean shown = false;
            if (RequestParams.getAppOpenAdCallBack().canShowAppOpenAdInActivity(activity)) {
                if (AdvManager.get().isAdLoaded("ADMOB_APP_OPEN")) {
                    // Resets the limit counter so that an app-open ad shown here counts as the
                    // latest full-screen ad.
                    LimitShower.setIntervalCount(0);
                    AdvManager.get().showAppOpenAd(activity, null);
                    shown = true;
                } else {
                    // Not loaded yet, so a load is started to have an ad ready for the next
                    // return.
                    AdvManager.get().preloadAd("ADMOB_APP_OPEN");
                }
            }

            // The gift dialog is a fallback, offered only when no app-open ad went on screen
            // during this start.
            if (!shown && RequestParams.getGiftRestartDialogCallBack().canShowRestartDialogWhenReopen(activity)) {
                AppWallManager.getInstance().showReopenGiftDialog(activity, null);
            }
        }
        // Stamped on every start as well, so a quick pause and start does not reach the interval.
        mLastStopTime = currentTime;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Any pending rate-state task is cancelled as soon as an activity is back in front.
        RequestParams.cancelRateStateTask();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mLastStopTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mLastStopTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        CustomProgressDialog.dismissDialogInActivity(activity);
        RateDialog.dismissDialogInActivity(activity);
    }
}
