/*
 * A plain pair of text offsets, start and end. isValid is true only when start is strictly below
 * end, so empty and reversed pairs are skipped.
 */
package com.kevin.richedittext.edit;

/**
 * The range a span covered before it was removed, so the parts outside a cleared range can be put
 * back.
 */
public class KevinPart {

    private int start;
    private int end;

    public KevinPart(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public boolean isValid() {
        return start < end;
    }
}
