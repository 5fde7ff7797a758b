/*
 * A URLSpan subclass that only forwards the link string to its parent.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.style.URLSpan;

public class CustomURLSpan extends URLSpan {
    public CustomURLSpan(String url) {
        super(url);
    }
}
