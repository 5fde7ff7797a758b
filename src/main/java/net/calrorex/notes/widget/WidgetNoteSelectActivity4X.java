/*
 * Reuses the shared note chooser for the 4x widget, overriding only the widget type number it
 * reports.
 */
package net.calrorex.notes.widget;

/**
 * Note chooser started by the select button of the 4x widget (NoteWidgetProvider_4x); the choice
 * is bound under widget type 1.
 */
public class WidgetNoteSelectActivity4X extends WidgetNoteSelectActivity {

    @Override
    protected int getWidgetType() {
        return 1;
    }
}
