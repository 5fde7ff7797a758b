/*
 * An absolute text-size span that can copy itself and compares equal to another FontSizeSpan only
 * when the sizes match. Sizes that are not positive are invalid.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.style.AbsoluteSizeSpan;

public class FontSizeSpan extends AbsoluteSizeSpan implements IValueStyleSpan {
    public FontSizeSpan(int size) {
        super(size);
    }

    @Override
    public IStyleSpan copy() {
        return new FontSizeSpan(getSize());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class is required, so a plain AbsoluteSizeSpan with the same size is not
        // equal.
        if (null == obj || getClass() != obj.getClass()) {
            return false;
        }
        FontSizeSpan other = (FontSizeSpan) obj;
        return getSize() == other.getSize();
    }

    @Override
    public boolean isValid() {
        return getSize() > 0;
    }

}
