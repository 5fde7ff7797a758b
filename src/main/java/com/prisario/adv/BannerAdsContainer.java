/*
 * A FrameLayout slot for banner ads whose show flag maps to VISIBLE or GONE, so a hidden slot
 * takes no layout space.
 */
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Slot in a screen that receives the banner ad view; show(false) hides the slot.
 */
public class BannerAdsContainer extends FrameLayout {

    public BannerAdsContainer(Context context) {
        super(context);
    }

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }
}
