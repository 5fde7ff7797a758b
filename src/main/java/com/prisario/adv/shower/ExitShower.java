/*
 * Runs the app-exit flow and ends with the close operation. If all ads are hidden, the close
 * operation runs at once. A rate dialog comes first when four checks pass: the local flag,
 * RequestParams, AdmobPreference and network. The flow goes on only if the user chooses to exit.
 * Otherwise the interstitial is shown, or an exit dialog when there is no agent. Every path
 * through executeExitOperationWithAd re-enables the rate dialog before the close operation runs.
 */
package com.prisario.adv.shower;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prisario.adv.base.InterstitalAdAgent;
import com.prisario.adv.base.OnAdListener;
import com.prisario.adv.dialog.CustomProgressDialog;
import com.prisario.adv.dialog.ExitDialog;
import com.prisario.adv.dialog.RateDialog;
import com.prisario.adv.request.RequestParams;
import com.prisario.adv.util.AdmobPreference;
import com.prisario.appwall.util.GLog;
import com.lb.library.NetUtils;

public class ExitShower extends BaseInterstitialAdShower {
    private Activity mActivity;
    private boolean mBlackTheme = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mLargeIcon = false;
    private int mLeavingDialogDuration = 2000;
    private boolean mShowExitDialog = true;
    private boolean mShowInterstitialAd = true;
    private boolean mShowLeavingText = true;
    private boolean mShowRateDialog = true;
    private boolean mShowRateGift = true;
    private Runnable mOperationWhenAdClosed;

    public ExitShower(Activity activity) {
        this.mActivity = activity;
    }

    public ExitShower setOperationWhenAdClosed(Runnable runnable) {
        this.mOperationWhenAdClosed = runnable;
        return this;
    }

    public ExitShower setBlackTheme(boolean blackTheme) {
        this.mBlackTheme = blackTheme;
        return this;
    }

    public ExitShower setLargeIcon(boolean largeIcon) {
        this.mLargeIcon = largeIcon;
        return this;
    }

    public boolean isRequestInterstitialAd() {
        // True when local interstitials are enabled (the default) and ads are not hidden globally.
        return this.mShowInterstitialAd && !RequestParams.isHideAllAds();
    }

    public void showInterstitialAd(final InterstitalAdAgent interstitalAdAgent, boolean request) {
        if (RequestParams.isHideAllAds()) {
            if (this.mOperationWhenAdClosed != null) {
                this.mOperationWhenAdClosed.run();
            }
            return;
        }
        // Only an exit choice continues to the ad. If the user rates without exiting, this path
        // runs nothing more, including the close operation.
        RateDialog.OnRateCompleteListener rateCompleteListener = new RateDialog.OnRateCompleteListener() {
            public void onRateCompleted(boolean rate, boolean exit) {
                if (exit) {
                    ExitShower.this.executeExitOperationWithAd(interstitalAdAgent);
                }
            }
        };
        boolean isConnected = NetUtils.isConnected(this.mActivity);
        if (GLog.isEnable()) {
            Log.i("ExitShower", "con1:" + this.mShowRateDialog + " con2:" + RequestParams.isCanShowRateDialog() + " con3:" + AdmobPreference.canShowRateDialog() + " con4:" + isConnected);
        }
        // The rate dialog is skipped if any one check fails. For example, when offline the rate
        // dialog is never shown.
        if (!this.mShowRateDialog || !RequestParams.isCanShowRateDialog() || !AdmobPreference.canShowRateDialog() || !isConnected) {
            // The exit dialog appears only when there is no agent, the exit dialog is enabled, and
            // the device is online. With no agent while offline, executeExitOperationWithAd runs
            // the close operation immediately.
            if (interstitalAdAgent != null || !this.mShowExitDialog || !isConnected) {
                executeExitOperationWithAd(interstitalAdAgent);
            } else {
                ExitDialog.showExitDialog(this.mActivity, this.mBlackTheme, this.mOperationWhenAdClosed);
            }
        } else {
            RateDialog.showRateDialog(this.mActivity, rateCompleteListener, this.mBlackTheme, this.mLargeIcon, this.mShowRateGift);
        }
    }

    /**
     * With an agent, the close operation is deferred until the ad's onAdClosed plus
     * mLeavingDialogDuration. Without one, it runs at once.
     */
    private void executeExitOperationWithAd(final InterstitalAdAgent interstitalAdAgent) {
        if (interstitalAdAgent != null) {
            interstitalAdAgent.addOnAdListener(new OnAdListener() {
                public void onAdLoaded(boolean succeed) {
                }

                public void onAdUsed() {
                }

                public void onAdOpened() {
                    // A leaving dialog covers the time between the ad closing and the delayed
                    // exit. With a duration of 0 no dialog is shown and the delay below is also 0.
                    if (ExitShower.this.mLeavingDialogDuration > 0) {
                        CustomProgressDialog.showLeavingDialog(ExitShower.this.mActivity, ExitShower.this.mShowLeavingText);
                    }
                }

                public void onAdClosed() {
                    // Waits mLeavingDialogDuration (2000 ms by default) after the ad closes. It
                    // then dismisses every progress dialog, allows the rate dialog again and runs
                    // the close operation.
                    ExitShower.this.mHandler.postDelayed(new Runnable() {
                        public void run() {
                            CustomProgressDialog.dismissAll();
                            RequestParams.setCanShowRateDialog(true);
                            if (ExitShower.this.mOperationWhenAdClosed != null) {
                                ExitShower.this.mOperationWhenAdClosed.run();
                            }
                        }
                    }, (long) ExitShower.this.mLeavingDialogDuration);
                }
            });
            interstitalAdAgent.show(this.mActivity);
            return;
        }
        // No ad: the same ending steps run immediately, with no leaving dialog.
        RequestParams.setCanShowRateDialog(true);
        if (this.mOperationWhenAdClosed != null) {
            this.mOperationWhenAdClosed.run();
        }
    }
}
