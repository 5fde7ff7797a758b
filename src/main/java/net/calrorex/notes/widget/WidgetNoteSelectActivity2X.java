package net.calrorex.notes.widget;

/**
 * Note chooser started by the select button of the 2x widgets (NoteWidgetProvider_2x and
 * EntityWidget); the choice is bound under widget type 0.
 */
public class WidgetNoteSelectActivity2X extends WidgetNoteSelectActivity {
}
