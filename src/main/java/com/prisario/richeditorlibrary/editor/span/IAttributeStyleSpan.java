package com.prisario.richeditorlibrary.editor.span;

/**
 * A style that is only on or off, such as bold or underline.
 */
public interface IAttributeStyleSpan extends IStyleSpan {
}
