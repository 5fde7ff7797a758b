/*
 * Adapts AdMob's AdListener callbacks to the library's OnAdLoadListener, forwarding close, open,
 * load and failure events one to one. Each forward is skipped when no listener was supplied, so a
 * null listener is accepted.
 */
package com.prisario.adv.admob;

import com.google.android.gms.ads.AdListener;
import com.prisario.adv.base.OnAdLoadListener;

public class AdmobAdListener extends AdListener {
    private OnAdLoadListener mListener;

    public AdmobAdListener(OnAdLoadListener onAdLoadListener) {
        this.mListener = onAdLoadListener;
    }

    @Override
    public void onAdClosed() {
        OnAdLoadListener onAdLoadListener = this.mListener;
        if (onAdLoadListener != null) {
            onAdLoadListener.onClosed();
        }
    }

    @Override
    public void onAdOpened() {
        OnAdLoadListener onAdLoadListener = this.mListener;
        if (onAdLoadListener != null) {
            onAdLoadListener.onOpened();
        }
    }

    @Override
    public void onAdLoaded() {
        OnAdLoadListener onAdLoadListener = this.mListener;
        if (onAdLoadListener != null) {
            onAdLoadListener.onLoaded();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        OnAdLoadListener onAdLoadListener = this.mListener;
        if (onAdLoadListener != null) {
            // The numeric AdMob error code is folded into a text message, because onFailed takes a
            // string.
            onAdLoadListener.onFailed("Admob failed to load, error code is " + errorCode);
        }
    }
}
