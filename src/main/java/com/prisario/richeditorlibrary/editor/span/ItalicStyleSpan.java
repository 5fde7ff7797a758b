/*
 * An italic StyleSpan whose copy returns a new italic span rather than this same span object.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class ItalicStyleSpan extends StyleSpan implements IAttributeStyleSpan {
    public ItalicStyleSpan() {
        super(Typeface.ITALIC);
    }

    @Override
    public IStyleSpan copy() {
        return new ItalicStyleSpan();
    }
}
