/*
 * A drawing surface that hands its drawing, size changes and touch input to a DoodlePainter given
 * through setPainter. Until a painter is set it draws nothing, and touches fall back to the
 * default View handling. Its layer is switched to software rendering when the view is built.
 */
package com.prisario.richeditorlibrary.doodle;

import brush.DoodlePainter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 内置用于处理涂鸦事件的 View
 */
public class DoodleView extends View {

    /**
     * Null until setPainter is called, so each callback checks it before delegating.
     */
    private DoodlePainter painter;

    public DoodleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoodleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (painter != null) painter.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (painter != null) painter.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so it does not consume the event even when a painter is
        // set.
        if (!isEnabled()) return false;
        // The painter's return value decides whether the gesture is consumed, and the base handler
        // is skipped.
        if (painter != null) return painter.onTouch(getContext(), event);
        return super.onTouchEvent(event);
    }

    /**
     * 设置当前的涂鸦绘制器，并将其绑定到本 View
     *
     * @param painter 绘制器
     */
    public void setPainter(DoodlePainter painter) {
        this.painter = painter;
        // The painter must be non-null because attach is called on it. A painter set after layout
        // is not given the current size here; it only sees later size changes.
        painter.attach(this);
    }

}
