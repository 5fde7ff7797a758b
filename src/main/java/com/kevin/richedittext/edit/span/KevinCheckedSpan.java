/*
 * A foreground colour span with one fixed colour, so every checked row gets the same tint and the
 * span can be found again by its class.
 */
package com.kevin.richedittext.edit.span;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

/**
 * Marks the text of a checked list row: drawn grey, together with a StrikethroughSpan.
 */
public class KevinCheckedSpan extends ForegroundColorSpan {

    public static final int CHECKED_COLOR = Color.parseColor("#61000000");

    public KevinCheckedSpan() {
        super(CHECKED_COLOR);
    }
}
