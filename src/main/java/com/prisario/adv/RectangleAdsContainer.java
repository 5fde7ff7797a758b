/*
 * A FrameLayout slot for rectangle ads whose show flag maps to VISIBLE or GONE, so a hidden slot
 * takes no layout space.
 */
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Slot in a screen that receives the medium rectangle ad view; show(false) hides the slot.
 */
public class RectangleAdsContainer extends FrameLayout {

    public RectangleAdsContainer(Context context) {
        super(context);
    }

    public RectangleAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }
}
