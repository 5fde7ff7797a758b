/*
 * The contract for editor spans that can produce an independent copy of themselves.
 */
package com.prisario.richeditorlibrary.editor.span;

public interface IStyleSpan {
    IStyleSpan copy();
}
