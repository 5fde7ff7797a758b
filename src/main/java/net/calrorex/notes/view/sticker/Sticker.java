/*
 * Holds one transform per sticker, which StickerView changes in place through getMatrix and which
 * both draw and contains read. contains undoes that transform to test a view point against the
 * unscaled rectangle, 0..width by 0..height.
 */
package net.calrorex.notes.view.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A picture placed on a StickerView; its matrix holds where it is moved, scaled and turned to.
 */
public abstract class Sticker {
    protected final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Whether the view point (x, y) falls on the sticker.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that can't be inverted, such as scale 0, makes the sticker untouchable.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        // With scale 0.5 and then translate (100, 50), view point (150, 60) maps back to (100,
        // 20), which is inside a 200x100 sticker.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
