/*
 * Lets the user pick a colour in HSV form. Dragging along the hue bar sets the hue and repaints
 * the panel in that pure hue. Dragging over the panel sets saturation from the horizontal position
 * and brightness from the vertical one. After either touch, notifyColorChanged combines the three
 * stored values for the preview and the listener. initColor splits a colour back into those values
 * and places the markers. saveOprationData stores the colour as hex, and the constructor reloads
 * it.
 */
package net.calrorex.notes.view.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.richeditorlibrary.util.ColorUtil;
import com.prisario.richeditorlibrary.view.colorpicker.ColorPreviewView;

import net.calrorex.notes.tool.PreferenceUtil;

import tool.notepad.notes.notebooks.R;

public class ColorPickerView extends LinearLayout implements View.OnTouchListener {
    private final ColorPreviewView previewView;
    private final View progress;
    private final View progressThumb;
    private final View colorPanel;
    private final View colorLocation;
    private final View progressThumbLayout;
    private final View colorLocationLayout;
    private final float[] hsv = new float[3];
    private OnColorChangeListener colorChangeListener;
    /**
     * Hue is in degrees, 0 to 359 from the bar; saturation and brightness run from 0 to 1 across
     * the panel.
     */
    private float hue;
    private float saturation;
    private float brightness;
    /**
     * Stays false until the markers have been placed against a measured panel; onLayout retries
     * while it is false.
     */
    private boolean positioned;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_color_picker, this);
        colorPanel = findViewById(R.id.color_panel);
        colorLocationLayout = findViewById(R.id.color_location_layout);
        colorLocation = findViewById(R.id.color_location);
        previewView = (ColorPreviewView) findViewById(R.id.preview_color);
        progress = findViewById(R.id.progress);
        progressThumbLayout = findViewById(R.id.progress_thumb_layout);
        progressThumb = findViewById(R.id.progress_thumb);
        progress.setOnTouchListener(this);
        colorPanel.setOnTouchListener(this);
        // Reopens on the colour saved by saveOprationData.
        String saved = PreferenceUtil.getCustomColor(context);
        // With nothing saved, hue, saturation and brightness stay zero, and the preview keeps its
        // own default colour.
        if (!saved.isEmpty()) {
            initColor(ColorUtil.hex2Int(saved));
        }
    }

    private void notifyColorChanged(MotionEvent event) {
        hsv[0] = hue;
        hsv[1] = saturation;
        hsv[2] = brightness;
        int color = Color.HSVToColor(hsv);
        previewView.setColor(color);
        if (colorChangeListener != null) {
            colorChangeListener.colorChanged(color);
        }
    }

    private boolean onPanelTouch(View v, MotionEvent event) {
        int width = v.getWidth(), height = v.getHeight();
        if (width > 0 && height > 0) {
            float x = event.getX(), y = event.getY();
            float colorPicHalfWidth = colorLocation.getWidth() / 2f;
            float colorPicHalfHeight = colorLocation.getHeight() / 2f;
            // Saturation grows left to right and brightness falls top to bottom. The marker is
            // clamped to stay inside the panel: with a 200 px panel, a 20 px marker and x = 195,
            // its left edge goes to min(190, 195) - 10 = 180.
            saturation = x / width;
            brightness = 1 - y / height;
            moveColorLocation((int) (Math.max(colorPicHalfWidth, Math.min(width - colorPicHalfWidth, x)) - colorPicHalfWidth),
                    (int) (Math.max(colorPicHalfHeight, Math.min(height - colorPicHalfHeight, y)) - colorPicHalfHeight));
            notifyColorChanged(event);
            return true;
        }
        return false;
    }

    private boolean onHueTouch(View v, MotionEvent event) {
        int width = v.getWidth(), height = v.getHeight();
        if (width > 0 && height > 0) {
            int thumbWidth = progressThumb.getWidth(), scrollX;
            float x = event.getX();
            hue = 0;
            float circleRealRadius = thumbWidth / 2f;
            // Touches within half a thumb of either end snap to hue 0 or 359 and pin the thumb
            // there. With a 200 px bar and a 20 px thumb, x = 195 gives hue 359 and offset 180,
            // and x = 100 gives hue 179.5 and offset 90.
            if (x < circleRealRadius) {
                scrollX = 0;
            } else if (x > width - circleRealRadius) {
                hue = 359;
                scrollX = width - thumbWidth;
            } else {
                hue = event.getX() * 359 / width;
                scrollX = (int) (x - thumbWidth / 2);
            }
            hsv[0] = hue;
            hsv[1] = 1f;
            hsv[2] = 1f;
            colorPanel.setBackgroundColor(Color.HSVToColor(hsv));
            scrollHueThumb(scrollX);
            notifyColorChanged(event);
            return true;
        }
        return false;
    }

    private void moveColorLocation(int x, int y) {
        // scrollTo shifts content opposite to its argument, so the negated offsets move the marker
        // right and down inside its layout.
        colorLocationLayout.scrollTo(-x, -y);
    }

    private void updateThumbPositions() {
        int width = colorPanel.getWidth(), height = colorPanel.getHeight();
        if (width > 0 && height > 0) {
            positioned = true;
            // Rebuilds the marker positions from the stored values. While the panel is unmeasured
            // nothing happens, and positioned stays false for the next layout.
            moveColorLocation((int) (saturation * width), (int) ((1 - brightness) * height));
            int thumbWidth = progressThumb.getWidth(), progressWidth = progress.getWidth();
            // Maps hue 0..359 onto the thumb's travel, which is the bar width minus the thumb
            // width.
            scrollHueThumb((int) (hue / 359f * (progressWidth - thumbWidth)));
        }
    }

    private void scrollHueThumb(int x) {
        progressThumbLayout.scrollTo(-x, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a parent, such as a scrolling container, from taking over a drag that
                // started here until the finger lifts or the gesture is cancelled.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!positioned) {
            updateThumbPositions();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == colorPanel)
            return onPanelTouch(v, event);
        if (v == progress)
            return onHueTouch(v, event);
        return false;
    }

    public void initColor(int color) {
        int red = Color.red(color), blue = Color.blue(color), green = Color.green(color);
        float[] hsv = new float[3];
        Color.RGBToHSV(red, green, blue, hsv);
        hue = hsv[0];
        saturation = hsv[1];
        brightness = hsv[2];
        hsv[1] = 1.0f;
        hsv[2] = 1.0f;
        colorPanel.setBackgroundColor(Color.HSVToColor(hsv));
        previewView.setColor(color);
        // Cleared so that, if the panel has not been laid out yet, the next onLayout places the
        // markers.
        positioned = false;
        updateThumbPositions();
    }

    /**
     * Keeps the colour the picker stands on, for the next time it opens.
     */
    public void saveOprationData() {
        hsv[0] = hue;
        hsv[1] = saturation;
        hsv[2] = brightness;
        PreferenceUtil.setgCustomColor(getContext(), ColorUtil.int2Hex(Color.HSVToColor(hsv)));
    }

    public void setColorPreview(int color) {
        previewView.setColor(color);
    }

    public void setOnColorChangeListener(OnColorChangeListener colorChangeListener) {
        this.colorChangeListener = colorChangeListener;
    }
}
