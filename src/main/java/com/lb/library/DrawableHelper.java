/*
 * Builds drawables in code: plain rounded rectangles, and ripple-on-touch variants shaped as a
 * rounded rectangle or an oval. Each ripple pairs a filled content drawable with a same-shaped
 * mask.
 */
package com.lb.library;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

public class DrawableHelper {

    /**
     * A rounded rectangle of the colour with a ripple of rippleColor on touch.
     */
    public static Drawable createCornerRectRipple(int color, int rippleColor, int radius) {
        GradientDrawable content = createGradientDrawable(radius, color);
        // The mask's colour never shows; only its opaque alpha matters, and it clips the ripple to
        // the rounded shape.
        GradientDrawable mask = createGradientDrawable(radius, 0xFFFFFFFF);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, mask);
    }

    /**
     * An oval of the colour with a ripple of rippleColor on touch.
     */
    public static Drawable createCircleRectRipple(int color, int rippleColor) {
        // The oval is sized to the view's bounds, so it is a circle only when the view is square.
        GradientDrawable content = new GradientDrawable();
        content.setShape(GradientDrawable.OVAL);
        content.setColor(color);
        GradientDrawable mask = new GradientDrawable();
        mask.setShape(GradientDrawable.OVAL);
        // An opaque white mask keeps the ripple inside the oval instead of spreading over the
        // whole bounds.
        mask.setColor(0xFFFFFFFF);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, mask);
    }

    public static GradientDrawable createGradientDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // The shape keeps GradientDrawable's default rectangle. A radius of 0 gives square
        // corners.
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }
}
