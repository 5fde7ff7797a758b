/*
 * A bold StyleSpan whose copy returns a new bold span rather than this same span object.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class BoldStyleSpan extends StyleSpan implements IAttributeStyleSpan {
    public BoldStyleSpan() {
        super(Typeface.BOLD);
    }

    @Override
    public IStyleSpan copy() {
        return new BoldStyleSpan();
    }
}
