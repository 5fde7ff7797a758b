/*
 * Rises linearly to 1 over the first half, then falls to -0.5: 0.25 gives 0.5, 0.75 gives 0.25.
 */
package com.prisario.adv.dialog;

import android.view.animation.Interpolator;

public class CustomInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        if (input < 0.5f)
            return input / (0.5f);
        else
            return 1.0f + ((input - 0.5f) / (0.5f)) * (-1.5f);
    }
}
