/*
 * Shows the app-entry interstitial once and, if configured, finishes the host activity a single
 * time. A main-looper handler posts a fallback 3000 ms after show(). The fallback detaches the
 * listener, runs the close operation and finishes the activity. If the ad opens, the fallback is
 * cancelled and the close operation waits for onAdClosed. A missing agent runs the fallback at
 * once.
 */
package com.prisario.adv.shower;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.prisario.adv.base.InterstitalAdAgent;
import com.prisario.adv.base.OnAdListener;
import com.prisario.adv.request.RequestParams;
import com.lb.library.L;
import com.lb.library.T;

public class EnterShower extends BaseInterstitialAdShower {
    private Activity mActivity;
    private boolean mFinishActivityWhenAdOpened;
    private InterstitalAdAgent mInterstitalAdAgent;
    private Runnable mOperationWhenAdClosed;
    private boolean mShowInterstitialAd = true;
    private boolean mActivityFinished = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Timeout or no-agent path. Removing the listener first means a late open or close event from
     * the agent no longer reaches this shower, so the close operation is not run a second time
     * from there.
     */
    private Runnable mOperationWhenAdOpenFailed = new Runnable() {
        public void run() {
            if (EnterShower.this.mInterstitalAdAgent != null) {
                EnterShower.this.mInterstitalAdAgent.removeOnAdListener(EnterShower.this.mOnAdListener);
            }
            if (EnterShower.this.mOperationWhenAdClosed != null) {
                EnterShower.this.mOperationWhenAdClosed.run();
            }
            EnterShower.this.finishActivity();
        }
    };
    private OnAdListener mOnAdListener = new OnAdListener() {
        public void onAdLoaded(boolean succeed) {
        }

        // Cancelling the timeout here leaves the close operation to onAdClosed alone, even if the
        // ad stays open longer than 3 seconds.
        public void onAdOpened() {
            EnterShower.this.finishActivity();
            EnterShower.this.mHandler.removeCallbacks(EnterShower.this.mOperationWhenAdOpenFailed);
        }

        public void onAdUsed() {
        }

        // The timeout is cancelled before the close operation runs, so a close that arrives within
        // 3 seconds is not followed by the fallback running it again.
        public void onAdClosed() {
            EnterShower.this.mHandler.removeCallbacks(EnterShower.this.mOperationWhenAdOpenFailed);
            if (EnterShower.this.mOperationWhenAdClosed != null) {
                EnterShower.this.mOperationWhenAdClosed.run();
            }
            EnterShower.this.finishActivity();
        }
    };

    public EnterShower(Activity activity) {
        this.mActivity = activity;
    }

    public EnterShower setFinishActivityWhenAdOpened(boolean finishActivityWhenAdOpened) {
        this.mFinishActivityWhenAdOpened = finishActivityWhenAdOpened;
        return this;
    }

    public EnterShower setOperationWhenAdClosed(Runnable runnable) {
        this.mOperationWhenAdClosed = runnable;
        return this;
    }

    public boolean isRequestInterstitialAd() {
        return (RequestParams.isHideEnterAd() || !this.mShowInterstitialAd) ? false : true;
    }

    public void showInterstitialAd(InterstitalAdAgent interstitalAdAgent, boolean request) {
        if (L.isDebug) {
            T.showShort(this.mActivity, "L.isDebug=true,日志打印未关闭");
        }
        // Entry parameters are reset on every call, even when no agent is supplied.
        RequestParams.resetWhenEnterApp(this.mActivity);
        if (interstitalAdAgent == null) {
            this.mOperationWhenAdOpenFailed.run();
            return;
        }
        this.mInterstitalAdAgent = interstitalAdAgent;
        // The enter ad is marked as executed only when an agent is actually shown.
        RequestParams.setEnterAdExecuted(true);
        interstitalAdAgent.addOnAdListener(this.mOnAdListener);
        interstitalAdAgent.show(this.mActivity);
        // If neither onAdOpened nor onAdClosed arrives within 3000 ms, the fallback treats the
        // show as failed.
        this.mHandler.postDelayed(this.mOperationWhenAdOpenFailed, 3000);
    }

    /**
     * mActivityFinished makes this run at most once. The flag is set even when the activity is
     * already finishing or destroyed. isDestroyed() exists only from API 17, so below that level
     * only isFinishing() is checked.
     */
    private void finishActivity() {
        if (!this.mActivityFinished && this.mFinishActivityWhenAdOpened) {
            if (this.mActivity != null) {
                this.mActivityFinished = true;
                if (!this.mActivity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !this.mActivity.isDestroyed())) {
                    this.mActivity.finish();
                }
            }
        }
    }
}
