/*
 * A text-colour span that carries its colour as a value. It can copy itself and compares equal to
 * another FontColorSpan only when the colours match exactly.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.style.ForegroundColorSpan;

public class FontColorSpan extends ForegroundColorSpan implements IValueStyleSpan {
    public FontColorSpan(int color) {
        super(color);
    }

    @Override
    public IStyleSpan copy() {
        return new FontColorSpan(getForegroundColor());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class is required, so a plain ForegroundColorSpan with the same colour is not
        // equal.
        if (null == obj || getClass() != obj.getClass()) {
            return false;
        }
        FontColorSpan other = (FontColorSpan) obj;
        return getForegroundColor() == other.getForegroundColor();
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
