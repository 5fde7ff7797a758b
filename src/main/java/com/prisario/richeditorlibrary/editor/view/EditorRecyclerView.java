/*
 * A RecyclerView that turns off item change animations in both constructors. Rebinding a changed
 * item then updates it in place instead of cross-fading old and new views.
 */
package com.prisario.richeditorlibrary.editor.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class EditorRecyclerView extends RecyclerView {
    public EditorRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableChangeAnimations();
    }

    public EditorRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableChangeAnimations();
    }

    /**
     * Only SimpleItemAnimator exposes this switch. An animator installed later with
     * setItemAnimator is not affected, because this runs only during construction.
     */
    private void disableChangeAnimations() {
        RecyclerView.ItemAnimator animator = getItemAnimator();
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
    }
}
