/*
 * Draws a snapshot of a source view turned about a vertical axis through its left edge. The
 * angle's cosine is this view's width over the snapshot's width, so the turned picture appears
 * about as wide as this view. The snapshot is taken on the first draw after setSourceView and is
 * reused until clearSourceBitmap recycles it.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a picture of a source view (the note card) turned about its left edge, the narrower the
 * view is than the source the more it is turned, so the card seems to fold away while the menu
 * slides in beside it.
 */
public class Image3dView extends View {

    private final Camera mCamera = new Camera();
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private View mSourceView;
    private Bitmap mBitmap;

    public Image3dView(Context context) {
        super(context);
    }

    public Image3dView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSourceView(View view) {
        mSourceView = view;
    }

    /**
     * Drops the picture, so the next draw takes a new one of the source view.
     */
    public void clearSourceBitmap() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    private void createSourceBitmap() {
        // No snapshot is taken until the source view has a size; until then onDraw draws nothing.
        if (mBitmap != null || mSourceView == null || mSourceView.getWidth() <= 0 || mSourceView.getHeight() <= 0) {
            return;
        }
        mBitmap = Bitmap.createBitmap(mSourceView.getWidth(), mSourceView.getHeight(), Bitmap.Config.ARGB_8888);
        mSourceView.draw(new Canvas(mBitmap));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        createSourceBitmap();
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        // A view half as wide as the snapshot gives a ratio of 0.5 and a 60 degree turn; a view as
        // wide or wider gives 0.
        float ratio = Math.min(1f, getWidth() / (float) mBitmap.getWidth());
        float degrees = (float) Math.toDegrees(Math.acos(ratio));
        mMatrix.reset();
        mCamera.save();
        mCamera.rotateY(degrees);
        mCamera.getMatrix(mMatrix);
        mCamera.restore();
        // The pre and post translations centre the perspective on the picture's vertical middle.
        mMatrix.preTranslate(0, -mBitmap.getHeight() / 2f);
        mMatrix.postTranslate(0, mBitmap.getHeight() / 2f);
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
    }
}
