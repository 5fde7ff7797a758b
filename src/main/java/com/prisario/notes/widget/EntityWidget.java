/*
 * Subclasses NoteWidgetProvider_2x without adding or overriding any behaviour.
 */
package com.prisario.notes.widget;

import net.calrorex.notes.widget.NoteWidgetProvider_2x;

public class EntityWidget extends NoteWidgetProvider_2x {
}
