/*
 * Builds a bottom-anchored, full-width confirmation sheet with a single delete button. A click on
 * that button hands control to the caller's callback and then closes the dialog. The activity
 * passed in is kept as the context for reading the night-mode preference, which sets the panel and
 * button colors once, when the dialog is created.
 */
package net.calrorex.notes.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.calrorex.notes.tool.PreferenceUtil;

import tool.notepad.notes.notebooks.R;

public class DeleteCoverDialog extends Dialog {
    /**
     * Caller-supplied action; it may be null, in which case a click only closes the dialog.
     */
    private DeleteCoverImpl deleteCover;

    private TextView mDelBtn;

    private Context mContext;

    public interface DeleteCoverImpl {
        void deleteCover();
    }

    public DeleteCoverDialog(Activity context, DeleteCoverImpl deleteCover) {
        super(context);
        this.deleteCover = deleteCover;
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_cover_dialog);

        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.horizontalMargin = 0;
        layoutParams.windowAnimations = R.style.dialog_anim_fliper_style;
        // A transparent window background leaves only the layout's own panel visible, and that
        // panel is colored below.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);
        boolean nightMode = PreferenceUtil.getKeyNightMode(mContext);
        mDelBtn = findViewById(R.id.delete_cover);
        findViewById(R.id.parent_layout).setBackgroundColor(nightMode ? Color.parseColor("#FF282828") : Color.parseColor("#FFFDFDFD"));
        mDelBtn.setTextColor(nightMode ? Color.WHITE : Color.BLACK);
        mDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteCover != null) {
                    deleteCover.deleteCover();
                }
                // Dismissal runs after the callback, whether or not one was set.
                dismiss();
            }
        });
    }

}
