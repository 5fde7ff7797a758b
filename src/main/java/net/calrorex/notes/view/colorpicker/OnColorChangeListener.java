/*
 * Callback with the new colour as an ARGB int.
 */
package net.calrorex.notes.view.colorpicker;

/**
 * Told by ColorPickerView each time the picked colour changes.
 */
public interface OnColorChangeListener {
    void colorChanged(int color);
}
