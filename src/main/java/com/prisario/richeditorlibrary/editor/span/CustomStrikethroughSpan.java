/*
 * A strikethrough span whose copy produces a fresh instance rather than sharing this one.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.style.StrikethroughSpan;

public class CustomStrikethroughSpan extends StrikethroughSpan implements IAttributeStyleSpan {

    @Override
    public IStyleSpan copy() {
        return new CustomStrikethroughSpan();
    }
}
