/*
 * A fluent holder of per-type ad switches and a gift-restart-dialog callback. AdvManager.init
 * copies both into RequestParams.
 */
package com.prisario.adv;

import android.util.SparseBooleanArray;

import com.prisario.appwall.model.IGiftRestartDialogCallBack;

/**
 * Settings the app hands to AdvManager.init: which ad kinds are switched on or off (classify 1
 * banner, 2 interstitial, 3 rectangle, 4 native, 5 reward, 6 app-open, 7 reward-interstitial) and
 * who decides whether the restart gift dialog may show.
 */
public class AdvConfigure {
    /**
     * Keyed by classify number. Setting the same key again overwrites the earlier value.
     */
    private final SparseBooleanArray mClassifyEnable = new SparseBooleanArray();
    private IGiftRestartDialogCallBack mGiftRestartDialogCallBack;

    public AdvConfigure setClassifyAdEnable(int classify, boolean enable) {
        mClassifyEnable.put(classify, enable);
        return this;
    }

    public SparseBooleanArray getClassifyEnable() {
        // Returns the live array, so later changes by a caller are visible through it.
        return mClassifyEnable;
    }

    public AdvConfigure setGiftRestartDialogCallBack(IGiftRestartDialogCallBack callBack) {
        mGiftRestartDialogCallBack = callBack;
        return this;
    }

    public IGiftRestartDialogCallBack getGiftRestartDialogCallBack() {
        return mGiftRestartDialogCallBack;
    }
}
