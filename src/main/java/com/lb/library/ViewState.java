/*
 * Builds state-dependent drawables and colour lists: pressed selectors, selected colours and
 * disabled colours. The default state always comes last in each.
 */
package com.lb.library;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class ViewState {

    public static Drawable createPressedSelector(int normalColor, int pressedColor) {
        return createPressedSelector(new ColorDrawable(normalColor), new ColorDrawable(pressedColor));
    }

    public static Drawable createPressedSelector(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match. The pressed entry must
        // therefore come before the empty set, which matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    public static ColorStateList createSelectedColorStateList(int normalColor, int selectedColor) {
        // The order matters in the same way here: the selected colour is checked first and the
        // empty spec catches every other state.
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selectedColor, normalColor});
    }

    public static ColorStateList createDisableColorStateList(int enabledColor, int disabledColor) {
        // A negative attribute means the state must be absent, so the first spec matches a
        // disabled view.
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}}, new int[]{disabledColor, enabledColor});
    }
}
