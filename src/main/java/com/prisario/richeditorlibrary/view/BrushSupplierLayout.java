/*
 * A drawing toolbar that inflates a fixed layout of four shape buttons, five brush buttons, an
 * eraser and a background chooser. It reports choices through PaintStyleChangedListener. onClick
 * sends shape clicks to updateShapeSelection and brush clicks to handlePaintTypeClick. The public
 * setters reuse those paths with fromUser false. The chosen brush is held in paintType and shown
 * by making its button taller. Clicking the brush that is already chosen opens its settings window
 * instead. Every callback checks for a missing listener.
 */
package com.prisario.richeditorlibrary.view;

import paint.BrushType;
import paint.StrokeMode;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import utils.DensityUtils;
import utils.ColorStateUtils;

import theme.ThemeManager;

import tool.notepad.notes.notebooks.R;

public class BrushSupplierLayout extends FrameLayout implements View.OnClickListener {

    private PaintStyleChangedListener paintStyleListener;
    /**
     * Null until the first applyPaintType, so the first click on any brush selects it rather than
     * opening settings.
     */
    private BrushType paintType;
    private ImageView shapeCurveView;
    private ImageView shapeLineView;
    private ImageView shapeRectView;
    private ImageView shapeOvalView;
    /**
     * Icon views for tintPaintIcon; clicks and height changes go to the matching layouts below.
     */
    private ImageView brushPencilView, brushLineView, brushMarkView, brushLineDashView, brushLineLightView;
    private FrameLayout brushPencilLayout, brushLineLayout, brushMarkLayout, brushLineDashLayout, brushLineLightLayout;
    /**
     * The eraser has no wrapping layout, so this view itself takes clicks and is resized. It has
     * no case in tintPaintIcon.
     */
    private ImageView brushEraserView;

    public BrushSupplierLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushSupplierLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_brush_supplier, this);
        shapeCurveView = (ImageView) findViewById(R.id.shape_curve);
        shapeLineView = (ImageView) findViewById(R.id.shape_line);
        shapeRectView = (ImageView) findViewById(R.id.shape_rect);
        shapeOvalView = (ImageView) findViewById(R.id.shape_oval);
        // The accent color is read once at construction, so a later theme change does not retint
        // these icons.
        int accentColor = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        ImageViewCompat.setImageTintList(shapeCurveView, ColorStateUtils.createColorStateList(0xff021d30, accentColor));
        ImageViewCompat.setImageTintList(shapeLineView, ColorStateUtils.createColorStateList(0xff021d30, accentColor));
        ImageViewCompat.setImageTintList(shapeRectView, ColorStateUtils.createColorStateList(0xff021d30, accentColor));
        ImageViewCompat.setImageTintList(shapeOvalView, ColorStateUtils.createColorStateList(0xff021d30, accentColor));
        shapeCurveView.setOnClickListener(this);
        shapeLineView.setOnClickListener(this);
        shapeRectView.setOnClickListener(this);
        shapeOvalView.setOnClickListener(this);

        brushPencilView = findViewById(R.id.brush_pencil);
        brushLineView = findViewById(R.id.brush_line);
        brushMarkView = findViewById(R.id.brush_mark);
        brushLineDashView = findViewById(R.id.brush_line_dash);
        brushLineLightView = findViewById(R.id.brush_line_light);
        brushPencilLayout = findViewById(R.id.brush_pencil_layout);
        brushPencilLayout.setOnClickListener(this);
        brushLineLayout = findViewById(R.id.brush_line_layout);
        brushLineLayout.setOnClickListener(this);
        brushMarkLayout = findViewById(R.id.brush_mark_layout);
        brushMarkLayout.setOnClickListener(this);
        brushLineDashLayout = findViewById(R.id.brush_line_dash_layout);
        brushLineDashLayout.setOnClickListener(this);
        brushLineLightLayout = findViewById(R.id.brush_line_light_layout);
        brushLineLightLayout.setOnClickListener(this);
        brushEraserView = findViewById(R.id.brush_eraser);
        brushEraserView.setOnClickListener(this);
        findViewById(R.id.layout_draw_choose).setOnClickListener(this);
    }

    private void handlePaintTypeClick(BrushType paintType, View view) {
        // Example: with LINE chosen, clicking LINE opens the settings window for that view, while
        // clicking MARK calls applyPaintType(MARK, true).
        if (this.paintType != paintType) {
            applyPaintType(paintType, true);
        } else {//重复点击
            showPaintSettingWindow(view);
        }
    }

    private void showPaintSettingWindow(View view) {
        if (paintStyleListener != null) {
            paintStyleListener.onActivePaintSettingWindow(view);
        }
    }

    private void updateShapeSelection(StrokeMode mode, boolean fromUser) {
        // All four are set together, so at most the one matching mode stays selected. The listener
        // is told even when the mode did not change.
        shapeCurveView.setSelected(mode == StrokeMode.CURVE);
        shapeLineView.setSelected(mode == StrokeMode.LINE);
        shapeRectView.setSelected(mode == StrokeMode.RECT);
        shapeOvalView.setSelected(mode == StrokeMode.OVAL);
        if (paintStyleListener != null) {
            paintStyleListener.onShapeChanged(mode, fromUser);
        }
    }

    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Skips views without params or already at that height, avoiding a needless relayout from
        // setLayoutParams.
        if (layoutParams != null && layoutParams.height != height) {
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    private void applyPaintType(BrushType paintType, boolean fromUser) {
        // Only these six types are accepted. Any other value, null included, just logs a warning
        // and leaves state, heights and listener untouched.
        if (paintType == BrushType.PENCIL || paintType == BrushType.LINE || paintType == BrushType.MARK
                || paintType == BrushType.LINE_DASH || paintType == BrushType.LINE_LIGHT || paintType == BrushType.ERASER) {
            this.paintType = paintType;
            // The chosen button gets 85 dp and every other one 60 dp, converted to pixels by
            // DensityUtils.
            setViewHeight(brushPencilLayout, DensityUtils.dpToPx(getContext(), paintType == BrushType.PENCIL ? 85f : 60f));
            setViewHeight(brushLineLayout, DensityUtils.dpToPx(getContext(), paintType == BrushType.LINE ? 85f : 60f));
            setViewHeight(brushMarkLayout, DensityUtils.dpToPx(getContext(), paintType == BrushType.MARK ? 85f : 60f));
            setViewHeight(brushLineDashLayout, DensityUtils.dpToPx(getContext(), paintType == BrushType.LINE_DASH ? 85f : 60f));
            setViewHeight(brushLineLightLayout, DensityUtils.dpToPx(getContext(), paintType == BrushType.LINE_LIGHT ? 85f : 60f));
            setViewHeight(brushEraserView, DensityUtils.dpToPx(getContext(), paintType == BrushType.ERASER ? 85f : 60f));
            if (paintStyleListener != null) {
                paintStyleListener.onPaintTypeChanged(paintType, fromUser);
            }
        } else {
            Log.w("setPaintType", "invalid paint type!");
        }
    }

    /**
     * ERASER or any other unlisted type picks no view and does nothing. The color multiplies the
     * view's background drawable, not its image.
     */
    public void tintPaintIcon(BrushType paintType, int color) {
        View tintView = null;
        if (paintType == BrushType.PENCIL) {
            tintView = brushPencilView;
        } else if (paintType == BrushType.LINE) {
            tintView = brushLineView;
        } else if (paintType == BrushType.MARK) {
            tintView = brushMarkView;
        } else if (paintType == BrushType.LINE_DASH) {
            tintView = brushLineDashView;
        } else if (paintType == BrushType.LINE_LIGHT) {
            tintView = brushLineLightView;
        }
        if (tintView != null) {
            tintView.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void onClick(View v) {
        // Any view id not listed falls to default and is ignored.
        switch (v.getId()) {
            case R.id.shape_curve:
                updateShapeSelection(StrokeMode.CURVE, true);
                break;
            case R.id.shape_line:
                updateShapeSelection(StrokeMode.LINE, true);
                break;
            case R.id.shape_rect:
                updateShapeSelection(StrokeMode.RECT, true);
                break;
            case R.id.shape_oval:
                updateShapeSelection(StrokeMode.OVAL, true);
                break;
            case R.id.layout_draw_choose:
                if (paintStyleListener != null) {
                    paintStyleListener.onActiveBackgroundSettingWindow(v);
                }
                break;
            case R.id.brush_pencil_layout:
                handlePaintTypeClick(BrushType.PENCIL, v);
                break;
            case R.id.brush_line_layout:
                handlePaintTypeClick(BrushType.LINE, v);
                break;
            case R.id.brush_mark_layout:
                handlePaintTypeClick(BrushType.MARK, v);
                break;
            case R.id.brush_line_dash_layout:
                handlePaintTypeClick(BrushType.LINE_DASH, v);
                break;
            case R.id.brush_line_light_layout:
                handlePaintTypeClick(BrushType.LINE_LIGHT, v);
                break;
            case R.id.brush_eraser:
                handlePaintTypeClick(BrushType.ERASER, v);
                break;
            default:
                break;
        }
    }

    /**
     * Programmatic change: fromUser is false so the listener can tell it apart from a click.
     */
    public void setBrushShape(StrokeMode mode) {
        updateShapeSelection(mode, false);
    }

    public void setOnPaintStyleChangedListener(PaintStyleChangedListener paintStyleListener) {
        this.paintStyleListener = paintStyleListener;
    }

    /**
     * Unlike a click, setting the current type again reapplies it and notifies the listener
     * instead of opening settings.
     */
    public void setPaintType(BrushType paintType) {
        applyPaintType(paintType, false);
    }

    /**
     * fromUser is true for clicks and false for the setters.
     */
    public interface PaintStyleChangedListener {

        void onShapeChanged(StrokeMode mode, boolean fromUser);

        void onPaintTypeChanged(BrushType paintType, boolean fromUser);

        void onActiveBackgroundSettingWindow(View view);

        void onActivePaintSettingWindow(View view);
    }
}
