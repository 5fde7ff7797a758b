/*
 * Paints a bitmap through a matrix and then an optional solid overlay colour, clipped to the
 * drawable's bounds. onBoundsChange recomputes the matrix for the scale type, which the
 * constructor sets to CENTER_CROP, and both draw methods reuse it; the second draw method first
 * shifts the canvas down by a scroll offset.
 */
package com.prisario.richeditorlibrary.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView.ScaleType;

public class PictureDrawable extends Drawable {

	private Bitmap mBitmap;
	private Matrix mBitmapMatrix;
	private ScaleType mScaleType;
	private Paint mPaint;
	/**
	 * Zero, which equals Color.TRANSPARENT, until assigned, so no overlay is drawn by default.
	 */
	private int mOverlayColor;

	public PictureDrawable(Bitmap bitmap) {
		mBitmap = bitmap;
		mBitmapMatrix = new Matrix();
		mScaleType = ScaleType.CENTER_CROP;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public void draw(android.graphics.Canvas canvas) {
		// save and restore keep the clip from leaking into the caller's later drawing.
		canvas.save();
		canvas.clipRect(getBounds());
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, mBitmapMatrix, mPaint);
		}
		if (mOverlayColor != Color.TRANSPARENT) {
			canvas.drawColor(mOverlayColor);
		}
		canvas.restore();
	}

	public void draw(android.graphics.Canvas canvas, int scrollY) {
		canvas.save();
		// Translating before clipping moves the clip area together with the bitmap, so both shift
		// by scrollY.
		canvas.translate(0, scrollY);
		canvas.clipRect(getBounds());
		if (mBitmap != null) {

			canvas.drawBitmap(mBitmap, mBitmapMatrix, mPaint);
		}
		if (mOverlayColor != Color.TRANSPARENT) {
			canvas.drawColor(mOverlayColor);
		}
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Reported as transparent, so callers do not treat this drawable as hiding what lies
		// beneath it.
		return PixelFormat.TRANSPARENT;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		// Reset first so that a null bitmap leaves an identity matrix.
		mBitmapMatrix.reset();
		if (mBitmap == null) {
			return;
		}

		int bitmapWidth = mBitmap.getWidth();
		int bitmapHeight = mBitmap.getHeight();

		if (mScaleType == ScaleType.CENTER_CROP) {
			float widthScale, heightScale;
			float dx = 0, dy = 0;
			// Compares aspect ratios by cross-multiplying: a relatively wider bitmap is scaled to
			// fill the height and centred horizontally, otherwise to fill the width and centred
			// vertically. A 200x100 bitmap in 100x100 bounds gets scale 1 and dx -50, cropping 50
			// pixels on each side.
			if (bitmapWidth * bounds.height() > bounds.width() * bitmapHeight) {
				widthScale = heightScale = (float) bounds.height() / (float) bitmapHeight;
				dx = (bounds.width() - bitmapWidth * widthScale) * 0.5f;
			} else {
				widthScale = heightScale = (float) bounds.width() / (float) bitmapWidth;
				dy = (bounds.height() - bitmapHeight * heightScale) * 0.5f;
			}
			mBitmapMatrix.setScale(widthScale, heightScale);
			mBitmapMatrix.postTranslate(bounds.left + (int) (dx + 0.5f), bounds.top + (int) (dy + 0.5f));
		} else if (mScaleType == ScaleType.CENTER) {
			float dx = (bounds.width() - bitmapWidth) * 0.5f;
			float dy = (bounds.height() - bitmapHeight) * 0.5f;
			mBitmapMatrix.setTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
		} else if (mScaleType == ScaleType.CENTER_INSIDE) {
			float widthScale, heightScale, scale;
			float dx;
			float dy;
			// Bitmaps that already fit are not enlarged; larger ones shrink by the smaller of the
			// two ratios so both sides fit.
			if (bitmapWidth <= bounds.width() && bitmapHeight <= bounds.height()) {
				scale = 1.0f;
			} else {
				scale = Math.min((float) bounds.width() / (float) bitmapWidth, (float) bounds.height() / (float) bitmapHeight);
			}
			widthScale = heightScale = scale;
			dx = (int) ((bounds.width() - widthScale * bitmapWidth) * 0.5f + 0.5f);
			dy = (int) ((bounds.height() - heightScale * bitmapHeight) * 0.5f + 0.5f);
			mBitmapMatrix.setScale(widthScale, heightScale);
			mBitmapMatrix.postTranslate(dx, dy);
		}
	}
}
