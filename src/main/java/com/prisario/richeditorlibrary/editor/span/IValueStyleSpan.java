/*
 * Extends IStyleSpan with one check, isValid, for styles that carry a value.
 */
package com.prisario.richeditorlibrary.editor.span;

/**
 * A style that carries a value, such as a colour or a size; isValid tells whether the value applies.
 */
public interface IValueStyleSpan extends IStyleSpan {
    boolean isValid();
}
