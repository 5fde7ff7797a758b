/*
 * Thin view helpers for setting a background and toggling between GONE and VISIBLE.
 */
package com.lb.library;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtil {

    public static void setViewBg(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setGone(View view, boolean gone) {
        // GONE removes the view from layout entirely, unlike INVISIBLE, which keeps its space.
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }
}
