/*
 * A background-colour span that carries its colour as a value. It can copy itself, compare equal
 * to spans of the same class and colour, and report whether its colour is usable.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.style.BackgroundColorSpan;

public class FontBgColorSpan extends BackgroundColorSpan implements IValueStyleSpan {
    public FontBgColorSpan(int color) {
        super(color);
    }

    @Override
    public IStyleSpan copy() {
        return new FontBgColorSpan(getBackgroundColor());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class is required, so a plain BackgroundColorSpan or a subclass with the same
        // colour is never equal.
        if (null == obj || getClass() != obj.getClass()) {
            return false;
        }
        FontBgColorSpan other = (FontBgColorSpan) obj;
        return getBackgroundColor() == other.getBackgroundColor();
    }

    @Override
    public boolean isValid() {
        return getBackgroundColor() != 0;
    }
}
