/*
 * Bottom-anchored dialog for a note that already has a reminder, offering to remove it or to edit
 * it. The owner passes the note and a deletion callback to the constructor. onCreate builds the
 * views and colours them from the stored night-mode preference, and onStart positions the window.
 * onClick dismisses first, then either hands the note to the callback or opens SimpleDialog's
 * reminder dialog for the same note.
 */
package net.calrorex.notes.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lb.library.DensityUtils;

import net.calrorex.notes.entity.Note;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.base.BaseDialog;

import tool.notepad.notes.notebooks.R;

public class UpdateReminderDialog extends BaseDialog implements View.OnClickListener {
    private Note mNote;
    private TextView mDeleteBtn;
    private TextView mUpdateBtn;
    /**
     * May be null; the delete button then only dismisses the dialog.
     */
    private IDeleteReminderWork reminderWork;

    public UpdateReminderDialog(Activity context, Note ent, IDeleteReminderWork work) {
        super(context);
        this.mNote = ent;
        this.reminderWork = work;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_reminder_layout);
        boolean isNight = PreferenceUtil.getKeyNightMode(mActivity);
        setCancelable(true);
        mDeleteBtn = findViewById(R.id.delete_reminder_text);
        mDeleteBtn.setOnClickListener(this);
        mUpdateBtn = findViewById(R.id.update_reminder_text);
        mUpdateBtn.setOnClickListener(this);
        // Night mode picks both the dialog background shape and the button text colour, so the two
        // always agree.
        findViewById(R.id.update_layout).setBackground(mActivity.getResources().getDrawable(isNight ? R.drawable.shape_dialog_bg_night : R.drawable.shape_dialog_bg_day));
        mDeleteBtn.setTextColor(isNight ? Color.WHITE : Color.BLACK);
        mUpdateBtn.setTextColor(isNight ? Color.WHITE : Color.BLACK);

        // Selected state mirrors night mode, so any state-based drawable or colour on the buttons
        // can switch along with it.
        mDeleteBtn.setSelected(isNight);
        mUpdateBtn.setSelected(isNight);
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.BOTTOM;
        // With bottom gravity, y lifts the dialog 52dp above the bottom edge of the screen.
        wl.y = DensityUtils.dp2px(mActivity, 52);
        wl.horizontalMargin = 0f;
        wl.dimAmount = 0.5f;
        getWindow().setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before either action so the dialog is already gone when the callback or the
        // new reminder dialog runs.
        dismiss();
        if (v == mDeleteBtn) {
            if (reminderWork != null) {
                reminderWork.deleteReminderWork(mNote);
            }
        } else if (v == mUpdateBtn) {
            SimpleDialog.showReminderDialog((AppCompatActivity) mActivity, null, mNote);
        }


    }

    public interface IDeleteReminderWork {
        void deleteReminderWork(Note note);
    }
}
