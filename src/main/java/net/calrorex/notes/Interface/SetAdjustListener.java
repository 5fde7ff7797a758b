/*
 * Two notices with no arguments, one per setting, neither carrying the new value.
 */
package net.calrorex.notes.Interface;

/**
 * Told by the font size and line spacing dialogs when the user has changed the value.
 */
public interface SetAdjustListener {

    void adjustFontSize();

    void adjustDivider();
}
