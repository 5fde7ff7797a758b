/*
 * Rounds the corners of a frame layout's children by clipping them to a path. The radii are read
 * once in the constructor, onSizeChanged rebuilds the path for the new bounds, and dispatchDraw
 * clips every child draw to that path.
 */
package com.android.ijoysoftlib.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.ijoysoftlib.R;

import java.util.Arrays;

public class CornerFrameLayout extends FrameLayout {
    private Path path;
    /**
     * Holds x/y radius pairs in the order Path.addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private float[] mRadiusArray = new float[8];

    public CornerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        path = new Path();
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerFrameLayout);
            if (typedArray.hasValue(R.styleable.CornerFrameLayout_corner_radius)) {
                // corner_radius overrides the per-corner attributes and fills all eight slots with
                // its pixel size.
                Arrays.fill(mRadiusArray, typedArray.getDimension(R.styleable.CornerFrameLayout_corner_radius, 0));
            } else {
                float lt = typedArray.getDimension(R.styleable.CornerFrameLayout_corner_radiusLeftTop, 0);
                float rt = typedArray.getDimension(R.styleable.CornerFrameLayout_corner_radiusRightTop, 0);
                float lb = typedArray.getDimension(R.styleable.CornerFrameLayout_corner_radiusLeftBottom, 0);
                float rb = typedArray.getDimension(R.styleable.CornerFrameLayout_corner_radiusRightBottom, 0);
                // Corners left unset stay 0, so giving only corner_radiusLeftTop rounds just that
                // one corner.
                mRadiusArray[0] = mRadiusArray[1] = lt;
                mRadiusArray[2] = mRadiusArray[3] = rt;
                mRadiusArray[4] = mRadiusArray[5] = rb;
                mRadiusArray[6] = mRadiusArray[7] = lb;
            }
            typedArray.recycle();
        }
        // Draws through a software layer so the clipPath in dispatchDraw is rendered by the
        // software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only child drawing is clipped. The layout's own background is drawn before dispatchDraw
        // and keeps square corners.
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
        RectF rectF = new RectF(0, 0, w, h);
        path.addRoundRect(rectF, mRadiusArray, Path.Direction.CW);
    }
}
