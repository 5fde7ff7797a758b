/*
 * A horizontal row of color swatches whose count comes from an XML attribute, with equal-weight
 * spaces between them. setColors fills the swatches in order and hides those left without a color.
 * Clicking a swatch selects every swatch holding that color. Each swatch's color and view live in
 * a ColorItemHolder.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.legacy.widget.Space;

import java.util.ArrayList;
import java.util.List;

import core.ColorUtils;

import tool.notepad.notes.notebooks.R;

public class ColorSelectView extends LinearLayout {

    /**
     * One holder per swatch in on-screen order; the spaces are not included.
     */
    private final List<ColorItemHolder> colorViews = new ArrayList<>();

    public ColorSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, res.Styleables.ColorSelectView);
        // Reads index 1 of the styleable array, defaulting to 6. A value of zero or less creates
        // no swatches.
        int colorItemCount = a.getInt(1, 6);
        a.recycle();
        if (colorItemCount > 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 0; i < colorItemCount; i++) {
                ImageView colorItemView = (ImageView) inflater.inflate(R.layout.layout_color_select_item, this, false);
                addView(colorItemView);
                // Spaces go only between swatches: 6 swatches give 5 spaces and 11 children. Zero
                // width with weight 1 shares the spare width evenly.
                if (i < colorItemCount - 1) {
                    Space space = new Space(context);
                    LayoutParams spaceParams = new LayoutParams(0, 0);
                    spaceParams.weight = 1;
                    addView(space, spaceParams);
                }
                colorViews.add(new ColorItemHolder(colorItemView));
            }
        }
    }

    private boolean onColorItemClicked(int color, boolean needNotify) {
        // Returns whether any swatch matched the color.
        boolean result = selectColor(color);
        return result;
    }

    private boolean selectColor(int color) {
        boolean hasSelected = false;
        for (ColorItemHolder holder : colorViews) {
            // Every holder with an equal color is selected, so duplicate colors all light up. The
            // result is false when none match.
            holder.imageView.setSelected(color == holder.color);
            if (holder.imageView.isSelected()) {
                hasSelected = true;
            }
        }
        return hasSelected;
    }


    public void setColors(List<Integer> colors) {
        // A null or empty list leaves the swatches untouched and extra colors are ignored.
        // Example: 6 swatches and 3 colors fill swatches 1 to 3 and hide 4 to 6 through color 0.
        if (colors != null && colors.size() > 0) {
            if (colorViews.size() > 0) {
                for (int i = 0; i < colorViews.size(); i++) {
                    ColorItemHolder holder = colorViews.get(i);
                    if (i < colors.size()) {
                        holder.setColor(colors.get(i));
                    } else {
                        holder.setColor(0);
                    }
                }
            }
        }
    }

    public void setColors(int[] colors) {
        // Same rules as the List overload.
        if (colors != null && colors.length > 0) {
            if (colorViews.size() > 0) {
                for (int i = 0; i < colorViews.size(); i++) {
                    ColorItemHolder holder = colorViews.get(i);
                    if (i < colors.length) {
                        holder.setColor(colors[i]);
                    } else {
                        holder.setColor(0);
                    }
                }
            }
        }
    }

    public void setOnColorSelectListener(OnColorSelectListener onColorSelectListener) {
    }

    public interface OnColorSelectListener {
    }

    private class ColorItemHolder implements View.OnClickListener {

        public int color;
        public ImageView imageView;

        public ColorItemHolder(ImageView imageView) {
            this.imageView = imageView;
            imageView.setOnClickListener(this);
        }

        public void setColor(int color) {
            this.color = color;
            // 0 stands for "no color" here, so the swatch is hidden but keeps its space. Light
            // colors get the shadowed background so they stay visible. Selection is cleared on
            // every change.
            if (color == 0) {
                imageView.clearColorFilter();
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                imageView.setBackgroundResource(ColorUtils.isLightColor(color) ? R.drawable.color_select_item_bg_shadow : R.drawable.color_select_item_bg);
                imageView.setVisibility(View.VISIBLE);
            }
            imageView.setSelected(false);
        }

        @Override
        public void onClick(View v) {
            // Passes the holder's current color, so a recolored swatch selects by its new value.
            onColorItemClicked(color, true);
        }
    }

}
