/*
 * A background highlight span locked to one hard-coded opaque colour. copy makes another span with
 * that same colour.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.style.BackgroundColorSpan;

@Deprecated
public class FixedBgColorSpan extends BackgroundColorSpan implements IAttributeStyleSpan {
    public static final int FIXED_COLOR = 0xff62a2f8;

    public FixedBgColorSpan() {
        super(FIXED_COLOR);
    }

    @Override
    public IStyleSpan copy() {
        return new FixedBgColorSpan();
    }
}
