/*
 * Abstract base for the drawing boards. It owns the paint, the board bitmap with its canvas and
 * the listener for undo/redo changes, draws the bitmap in onDraw, and leaves creating the bitmap
 * to drawPrePic in subclasses. The board has to be built first, with initial after layout or with
 * initByMeasureWH when the size comes from outside; until then undo, redo and flushCanvas do
 * nothing. Undo and redo go through the shared UndoAndRedo instance.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.View;

import net.calrorex.notes.tool.UndoAndRedo;

/**
 * 画板基类: keeps the drawing bitmap and its canvas at the size of the drawing area; strokes are
 * drawn into the bitmap, and undo/redo copy snapshots of the shared UndoAndRedo ring into it.
 */
public abstract class DrawView extends View {
    protected Paint mPaint;
    protected Bitmap mBitmap;
    protected Canvas mCanvas;
    protected int mPaintSize;
    protected int mPaintColor;
    protected String mFileName;
    /**
     * Preview boards (the sample stroke in the paint popup) draw with the preview paint.
     */
    protected boolean isPreview;
    /**
     * While set, touches are ignored (e.g. while a sticker picture is being placed).
     */
    protected boolean noEnable;
    /**
     * The board was created for a drawing that is already saved in its file.
     */
    protected boolean isSaveFile;
    protected int mBitmapBackground = Color.WHITE;
    protected UndoAndRedo.UndoRedoStateChange undoRedoStateChange;

    public DrawView(Context context, int paintSize, int paintColor, String fileName, boolean isSaveFile) {
        super(context);
        this.mPaintSize = paintSize;
        this.mPaintColor = paintColor;
        this.mFileName = fileName;
        this.isSaveFile = isSaveFile;
        // Round caps and joins plus anti-aliasing give smooth strokes; subclasses may change the
        // cap or colour afterwards.
        mPaint = new Paint(Paint.DITHER_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(paintSize);
        mPaint.setColor(paintColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap cannot be drawn, so a freed or recycled board simply shows nothing.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    /**
     * Creates the board bitmap at the given size (a blank one, or the saved strokes of the file).
     */
    public abstract void drawPrePic(int width, int height);

    /**
     * Called once the view is laid out: builds the board at its own size.
     */
    public void initial() {
        // Before layout the size is 0 and nothing is built, so the call has to come again after
        // layout.
        if (getWidth() > 0 && getHeight() > 0) {
            drawPrePic(getWidth(), getHeight());
            invalidate();
        }
    }

    /**
     * A board added after the first layout takes the size of the drawing area; a board that
     * already has its bitmap keeps it.
     */
    public void initByMeasureWH(int width, int height) {
        // An existing bitmap is kept, so a repeated call does not wipe the strokes.
        if (mBitmap == null && width > 0 && height > 0) {
            drawPrePic(width, height);
        }
    }

    public void undo() {
        // Nothing happens without a board or when UndoAndRedo reports no earlier step; redo below
        // mirrors this at the last step.
        if (mBitmap == null || UndoAndRedo.get().currentIsFirst()) {
            return;
        }
        UndoAndRedo.get().undo(mBitmap);
        invalidate();
    }

    public void redo() {
        if (mBitmap == null || UndoAndRedo.get().currentIsLast()) {
            return;
        }
        UndoAndRedo.get().redo(mBitmap);
        invalidate();
    }

    /**
     * Clears the whole board and records the empty board as an undo step.
     */
    public void flushCanvas() {
        if (mCanvas == null) {
            return;
        }
        // CLEAR makes every pixel transparent, so the view's background shows through.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The cleared board is recorded at the current undo position.
        UndoAndRedo.get().addBitmap(mBitmap, UndoAndRedo.get().getmCurrent());
        invalidate();
    }

    public void setPaintSize(int paintSize) {
        this.mPaintSize = paintSize;
        mPaint.setStrokeWidth(paintSize);
    }

    public void setPaintColor(int paintColor) {
        this.mPaintColor = paintColor;
        mPaint.setColor(paintColor);
    }

    /**
     * 0 draws strokes; any other style fills what is drawn.
     */
    public void setPaintStyle(int style) {
        // Any non-zero style, such as 1, gives FILL_AND_STROKE.
        mPaint.setStyle(style == 0 ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);
    }

    public void setPreview(boolean preview) {
        this.isPreview = preview;
    }

    public void setNoEnable(boolean noEnable) {
        this.noEnable = noEnable;
    }

    public void setDataListenr(UndoAndRedo.UndoRedoStateChange undoRedoStateChange) {
        this.undoRedoStateChange = undoRedoStateChange;
    }

    /**
     * Drops the board; the bitmap is not recycled, since a board loaded from a file shares the
     * bitmap that UndoAndRedo keeps for that file.
     */
    public void freeBitmap() {
        // Only the references are dropped. After this, undo, redo and flushCanvas return at once
        // until a new bitmap is built.
        mBitmap = null;
        mCanvas = null;
    }

    public void onDestroy() {
        freeBitmap();
        // The listener is dropped as well, so no further undo/redo notices are sent.
        undoRedoStateChange = null;
    }
}
