/*
 * Clips the ImageView's drawing to a rounded rectangle. onSizeChanged rebuilds the clip path
 * whenever the view's size changes, and onDraw applies that path before the ImageView draws.
 */
package com.prisario.appwall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view drawn inside a rectangle with rounded corners (6dp), as the gift icons, note
 * backgrounds and book covers show.
 */
public class RoundedImageView extends ImageView {
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 6dp in pixels and is fixed at construction; for example, at density 3 it
        // is 18px.
        mRadius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRect.set(0, 0, w, h);
        mClipPath.reset();
        // The path is reset first because addRoundRect appends, so the outline of an earlier size
        // would otherwise stay in the clip.
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // Restoring to the saved count removes the clip, so later drawing on the same canvas is
        // not clipped.
        canvas.restoreToCount(save);
    }
}
