/*
 * Draws a note item's background as a rounded image at reduced opacity, with an optional frame
 * drawable painted beneath it inside the padded bounds. Each size change recomputes the frame
 * rectangle. Each draw reapplies bgAlpha to the current image, so setBgAlpha takes effect on the
 * redraw it triggers. A single BitmapTarget is created per view and returned by getTarget.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prisario.appwall.view.RoundedImageView;

import f3.d_2;

import g3.b_2;

import utils.DensityUtils;

public class NoteItemBackgroundView extends RoundedImageView {
    private final BitmapTarget target;
    private Drawable frameDrawable;
    private final Rect frameRect = new Rect();
    private int framePadding;
    /**
     * Fraction of full opacity; 0.3 becomes alpha (int)(255 * 0.3) = 76 in onDraw.
     */
    private float bgAlpha = 0.3f;

    public NoteItemBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePadding = DensityUtils.dpToPx(context, 6.0F);
        target = new BitmapTarget(this);
    }

    private void drawFrame(Canvas canvas) {
        if (frameDrawable == null || frameRect.isEmpty()) {
            return;
        }
        frameDrawable.setBounds(frameRect);
        frameDrawable.draw(canvas);
    }

    public BitmapTarget getTarget() {
        return target;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The frame is drawn before the image, so the translucent image appears on top of it.
        drawFrame(canvas);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Applied on every draw, so a drawable that was swapped in since the last frame also
            // gets the current bgAlpha.
            drawable.setAlpha((int) (0xFF * bgAlpha));
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // E.g. a 300x200 view with padding 10 and framePadding 18 gives (10,10,290,190), inset to
        // (28,28,272,172).
        frameRect.set(paddingLeft, paddingTop, w - paddingLeft, h - paddingTop);
        frameRect.inset(framePadding, framePadding);
    }

    public void setBgAlpha(float bgAlpha) {
        this.bgAlpha = bgAlpha;
        invalidate();
    }

    public void setFrameDrawable(Drawable frameDrawable) {
        this.frameDrawable = frameDrawable;
        invalidate();
    }

    /**
     * Used only when onSizeChanged next computes frameRect; nothing is recomputed or redrawn here.
     */
    public void setFramePadding(int framePadding) {
        this.framePadding = framePadding;
    }

    public static class BitmapTarget extends d_2<ImageView, Bitmap> {

        public BitmapTarget(NoteItemBackgroundView view) {
            super(view);
        }

        @Override
        public void a(Bitmap resource, b_2<? super Bitmap> transition) {
            d.setImageBitmap(resource);
        }

        @Override
        protected void l(Drawable errorDrawable) {

        }

        @Override
        public void d(Drawable placeholder) {
            d.setImageDrawable(null);
        }
    }
}
