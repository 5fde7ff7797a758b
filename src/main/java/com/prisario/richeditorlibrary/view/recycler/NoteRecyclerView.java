/*
 * A RecyclerView that turns off change animations when constructed, so an item updated through a
 * change notification is redrawn in place instead of cross-fading.
 */
package com.prisario.richeditorlibrary.view.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class NoteRecyclerView extends RecyclerView {

    public NoteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableChangeAnimations();
    }

    public NoteRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableChangeAnimations();
    }

    private void disableChangeAnimations() {
        ItemAnimator animator = getItemAnimator();
        // Only a SimpleItemAnimator has this switch; any other animator, or none, is left
        // untouched.
        if (animator instanceof androidx.recyclerview.widget.SimpleItemAnimator) {
            ((androidx.recyclerview.widget.SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }
}
