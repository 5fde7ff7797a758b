/*
 * A FrameLayout that owns the NativeAd currently shown in it. Replacing or clearing the ad
 * destroys the previous one, and the container's visibility follows whether it holds an ad.
 */
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Holds the views of a native ad slot (the admob_native_item_* views of its layout) and the ad
 * shown in them; it is visible only while it holds an ad.
 */
public class NativeAdsContainer extends FrameLayout {
    private NativeAd mNativeAd;

    public NativeAdsContainer(Context context) {
        super(context);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAd(NativeAd nativeAd) {
        // Setting the same ad again keeps it. A different ad, or null, destroys the old one first.
        if (mNativeAd != null && mNativeAd != nativeAd) {
            mNativeAd.destroy();
        }
        mNativeAd = nativeAd;
        // Passing null clears the ad and hides the container.
        show(nativeAd != null);
    }

    public void show(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }
}
