/*
 * Receives two independent flags, one for undo and one for redo, each reported separately.
 */
package net.calrorex.notes.Interface;

/**
 * Told by the editor whether there is a step to undo or to redo, so the toolbar can enable its
 * undo and redo buttons.
 */
public interface MenuInterface {

    void undoUpdate(boolean enable);

    void redoUpdate(boolean enable);
}
