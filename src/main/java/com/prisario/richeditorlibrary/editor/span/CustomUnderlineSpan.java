/*
 * An underline span whose copy produces a fresh instance rather than sharing this one.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.style.UnderlineSpan;

public class CustomUnderlineSpan extends UnderlineSpan implements IAttributeStyleSpan {

    @Override
    public IStyleSpan copy() {
        return new CustomUnderlineSpan();
    }
}
