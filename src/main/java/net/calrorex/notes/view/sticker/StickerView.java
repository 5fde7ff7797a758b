/*
 * Keeps an ordered list of stickers, drawn first to last so later ones are on top, plus one
 * handled sticker whose matrix touch gestures change. Each gesture snapshots that matrix in
 * downMatrix, and every move rebuilds it from the snapshot plus the total finger change, so a drag
 * or pinch doesn't build up step errors. addSticker places a new sticker and makes it the handled
 * one; save renders the same list off screen.
 */
package net.calrorex.notes.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows stickers over the drawing; one finger moves the touched sticker, two fingers scale and
 * turn it. save() writes what the view shows to a PNG file.
 */
public class StickerView extends View {
    /**
     * These are only compared with ==, so they can't be combined; any value other than TOP or
     * BOTTOM centres vertically.
     */
    public static final int POSITION_CENTER = 1;
    public static final int POSITION_TOP = 2;
    public static final int POSITION_BOTTOM = 4;

    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker handlingSticker;
    /**
     * The handled sticker's matrix at the start of the current drag or pinch; each move is applied
     * on top of it.
     */
    private final Matrix downMatrix = new Matrix();
    private float downX, downY;
    /**
     * Finger distance, angle in degrees and midpoint from when the second finger came down; the
     * midpoint stays fixed as the pivot for the whole pinch.
     */
    private float oldDistance, oldRotation, midX, midY;
    private boolean zooming;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a sticker at the given position (POSITION_*); with fit it is scaled down to fit the
     * view. Before the view is laid out the placing waits for the layout.
     */
    public void addSticker(final Sticker sticker, final int position, final boolean fit) {
        // Before layout the size is 0, so the call repeats itself from a posted task, and keeps
        // reposting until the view has a size.
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    addSticker(sticker, position, fit);
                }
            });
            return;
        }
        Matrix matrix = sticker.getMatrix();
        // Any earlier transform is dropped, so re-adding a sticker places it afresh.
        matrix.reset();
        float scale = 1f;
        if (fit) {
            // fit only shrinks, never enlarges. A 2000x1000 bitmap in a 1000x800 view gets min(1,
            // 0.5, 0.8) = 0.5 and becomes 1000x500. Its top is then 150 for centre, 0 for TOP or
            // 300 for BOTTOM, and it is always centred horizontally.
            scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()));
        }
        matrix.postScale(scale, scale);
        float w = sticker.getWidth() * scale;
        float h = sticker.getHeight() * scale;
        float top = (getHeight() - h) / 2f;
        if (position == POSITION_TOP) {
            top = 0;
        } else if (position == POSITION_BOTTOM) {
            top = getHeight() - h;
        }
        matrix.postTranslate((getWidth() - w) / 2f, top);
        // Added last, so it is drawn above the rest and hit-tested first.
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
    }

    public void removeAllStickers() {
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handlingSticker = findSticker(event.getX(), event.getY());
                // With no sticker under the finger, returning false lets the touch through, and
                // this view gets no more events of the gesture.
                if (handlingSticker == null) {
                    return false;
                }
                downX = event.getX();
                downY = event.getY();
                downMatrix.set(handlingSticker.getMatrix());
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (handlingSticker != null && event.getPointerCount() >= 2) {
                    // A pinch is measured from the first two pointers; a further finger coming
                    // down resets these values and the snapshot.
                    oldDistance = distance(event);
                    oldRotation = rotation(event);
                    midX = (event.getX(0) + event.getX(1)) / 2f;
                    midY = (event.getY(0) + event.getY(1)) / 2f;
                    downMatrix.set(handlingSticker.getMatrix());
                    zooming = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (handlingSticker == null) {
                    break;
                }
                Matrix matrix = handlingSticker.getMatrix();
                matrix.set(downMatrix);
                // While zooming with fewer than two pointers, neither branch runs and the matrix
                // is held at the snapshot.
                if (zooming && event.getPointerCount() >= 2) {
                    // Scale is the ratio of the current to the starting finger distance, e.g. 150
                    // / 100 = 1.5; a zero starting distance keeps the size.
                    float scale = oldDistance == 0 ? 1f : distance(event) / oldDistance;
                    matrix.postScale(scale, scale, midX, midY);
                    // Turns by the change of angle between the two fingers, around the same
                    // midpoint used for scaling.
                    matrix.postRotate(rotation(event) - oldRotation, midX, midY);
                } else if (!zooming) {
                    // A one-finger drag adds the total offset from the down point to the snapshot.
                    matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (handlingSticker != null) {
                    // When a finger lifts, the current matrix becomes the new snapshot and the
                    // remaining finger the new start, so dragging continues without a jump and
                    // zooming stops.
                    downMatrix.set(handlingSticker.getMatrix());
                    // Takes the other of the first two pointers: if pointer 0 lifts, pointer 1
                    // becomes the reference, otherwise pointer 0.
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    downX = event.getX(index);
                    downY = event.getY(index);
                }
                zooming = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zooming = false;
                break;
            default:
                break;
        }
        // Once a sticker is handled, every event of the gesture is consumed.
        return true;
    }

    private Sticker findSticker(float x, float y) {
        // Searches from the end, so the top-most sticker under the point wins where stickers
        // overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float rotation(MotionEvent event) {
        // Angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    /**
     * Draws the stickers as the view shows them into a bitmap of the view's size, writes it to the
     * file as PNG and returns it.
     */
    public Bitmap save(File file) {
        // createBitmap rejects a zero size, so a view that isn't laid out yields a 1x1 bitmap.
        // ARGB_8888 keeps areas with no sticker transparent.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        File parent = file.getParentFile();
        // Missing parent folders are created; the result of mkdirs isn't checked, so a folder that
        // can't be made shows up as the open below failing.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A write failure is only printed and the bitmap is returned either way, so the return
            // value doesn't tell whether the file exists.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bitmap;
    }
}
