/*
 * Inflates a centred, vertical pairing of a progress spinner and a message text, and lets callers
 * set the text, hide it, and tint the spinner.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tool.notepad.notes.notebooks.R;

public class MessageProgressBar extends LinearLayout {
    private TextView messageView;
    private ProgressBar progressBar;

    public MessageProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_message_progressbar, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = findViewById(R.id.progressBar);
        messageView = findViewById(com.haibin.calendarview.R.id.message);
    }

    public void setMessage(String message) {
        this.messageView.setText(message);
    }

    public void setProgressColor(int color) {
        // Tints only the indeterminate drawable, so this colours the spinning animation rather
        // than a determinate progress track.
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void setShowMessage(boolean showMessage) {
        // GONE rather than INVISIBLE, so the hidden message takes no space and the centred spinner
        // shifts to fill it.
        messageView.setVisibility(showMessage ? VISIBLE : GONE);
    }
}
