/*
 * Each nested class adds no members of its own, so ResourceParser.X behaves exactly like the
 * top-level X, and its static members can be reached through either name.
 */
package net.calrorex.notes.model.color;

/**
 * Holder under which callers reach the colour, size, typeface and widget tables; each nested
 * class is the top-level class of the same name in this package.
 */
public class ResourceParser {

    public static class NoteColorResources extends net.calrorex.notes.model.color.NoteColorResources {
    }

    public static class NoteFontSizeResources extends net.calrorex.notes.model.color.NoteFontSizeResources {
    }

    public static class NoteFontColorResources extends net.calrorex.notes.model.color.NoteFontColorResources {
    }

    public static class NoteAudioColorResources extends net.calrorex.notes.model.color.NoteAudioColorResources {
    }

    public static class NoteTextTypeFaceResources extends net.calrorex.notes.model.color.NoteTextTypeFaceResources {
    }

    /**
     * Like the others, an empty subclass, so an instance of it is also an instance of the
     * top-level WidgetBgResources.
     */
    public static class WidgetBgResources extends net.calrorex.notes.model.color.WidgetBgResources {
    }
}
