/*
 * Shows a count from WallDataManager as a badge, hidden when the count is not positive. It listens
 * for data changes only while attached, refreshing once on attach, and draws its text centered
 * itself.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import appwall.WallDataObserver;

import utils.DensityUtils;

import wallmanager.WallDataManager;

public class AppWallCountView extends AppCompatTextView implements WallDataObserver.OnDataChangedListener {

    public AppWallCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshing before subscribing makes the badge correct even if no change event ever
        // arrives.
        onDataChanged();
        WallDataManager.getInstance().addListener(this);
    }

    @Override
    public void onDataChanged() {
        int count = WallDataManager.getInstance().getCount();
        // At 0 or below the old text is kept, but the view becomes INVISIBLE and still keeps its
        // layout space.
        if (count > 0) {
            setText(String.valueOf(count));
        }
        setVisibility(count > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WallDataManager.getInstance().removeListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        CharSequence text = getText();
        if (text != null) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(getCurrentTextColor());
            canvas.drawText(text, 0, text.length(), getWidth() / 2f, DensityUtils.getTextBaseline(paint, getHeight() / 2f), paint);
        }
    }
}
