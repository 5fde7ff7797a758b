/*
 * Has one method that passes everything about a finished drawing in a single call, as four strings
 * and two flags.
 */
package net.calrorex.notes.Interface;

/**
 * Told by the drawing screen (FragmentDraw) when a drawing is left: the saved picture, its
 * strokes-only layer, the doodle background name and the sticker picture, whether the drawing
 * was new, and whether it was deleted.
 */
public interface NoteDrawCallback {

    void onEndDraw(String imageUrl, String thumbnailUrl, String imageId, String imageType, boolean isReedit, boolean isReedit2);
}
