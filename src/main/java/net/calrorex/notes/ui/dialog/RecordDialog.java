/*
 * Shows a bottom-anchored panel for recording audio into a note, with an elapsed-time label, a
 * wave view and a mic button driving the shared RecordUtil recorder. The first mic press asks
 * NoteEditActivity to start recording; later presses toggle pause and resume. Cancel and back ask
 * for confirmation once a recording exists, pausing it meanwhile and resuming afterwards unless
 * the user had paused it or confirmed. Finish only sets isSaveRecord and dismisses, leaving the
 * caller to act on that flag, while time and wave data are pushed in from outside.
 */
package net.calrorex.notes.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.richeditorlibrary.util.RecordUtil;
import com.lb.library.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import net.calrorex.notes.recorder.RecordWaveView;
import net.calrorex.notes.ui.NoteEditActivity;
import net.calrorex.notes.ui.base.BaseDialog;

import tool.notepad.notes.notebooks.R;

public class RecordDialog extends BaseDialog implements View.OnClickListener {

    private AppCompatImageView mMicIcon;
    private TextView mMicText;
    private RecordWaveView mRecordWaveView;
    private TextView mTime;
    /**
     * isManualPause marks a pause made with the mic button, so closing the confirm dialog does not
     * resume it; isCancelRecord marks a confirmed cancel.
     */
    private boolean isManualPause = false;
    private boolean isCancelRecord = false;
    /**
     * Set only by Finish, so a dismissal through Cancel leaves it false.
     */
    public boolean isSaveRecord = false;

    public RecordDialog(Activity activity) {
        super(activity);
        // format is already set here because field initializers run before the constructor body;
        // UTC makes a millisecond duration print as elapsed time, 75000 giving 01:15, with no
        // local offset added.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Only minutes and seconds show, so 3,660,000 ms (61 minutes) prints as 01:00.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.getDefault());

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_record, null);
        mTime = view.findViewById(R.id.time);
        mTime.setText(format.format(0));
        mRecordWaveView = view.findViewById(R.id.record_wave);
        mMicIcon = view.findViewById(R.id.mic_icon);
        mMicText = view.findViewById(R.id.mic_text);
        mMicIcon.setImageResource(R.drawable.ic_record_mic);
        mMicText.setText(R.string.record);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.mic).setOnClickListener(this);
        view.findViewById(R.id.finish).setOnClickListener(this);
        setContentView(view);
    }

    @Override
    protected void setDialogDisplaySize(Activity activity) {
        mDialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        mDialogWidth = ScreenUtils.getScreenMinWidth(activity);
    }

    @Override
    protected void initParams() {
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = mDialogWidth;
            params.height = mDialogHeight;
            params.dimAmount = 0.5f;
            params.windowAnimations = R.style.dialog_anim_scale_style;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(R.drawable.shape_dialog_record_bg);
        }
        // Outside touches are ignored, so the panel closes only through its buttons or back, and
        // Cancel and back both pass through onCancel.
        setCanceledOnTouchOutside(false);
    }

    public void setTime(long time) {
        // Both setters check for null because they may run before onCreate has inflated the views;
        // setMicText does not check, so it needs onCreate first.
        if (null != mTime) mTime.setText(format.format(time));
    }

    public void setRecordWaveData(float value) {
        if (null != mRecordWaveView) mRecordWaveView.setWaveData(value);
    }

    public void setMicText(boolean isRecord) {
        mMicIcon.setImageResource(isRecord ? R.drawable.ic_record_pause : R.drawable.ic_record_mic);
        mMicText.setText(isRecord ? R.string.recording : R.string.pause);
        // Translucent black while recording, opaque red while paused.
        mMicText.setTextColor(isRecord ? 0x66000000 : 0xFFFF0000);
    }

    @Override
    public void onBackPressed() {
        // Back takes the same confirm path as Cancel instead of closing at once.
        onCancel();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            onCancel();
            return;
        }
        if (id == R.id.mic) {
            // Only once a recording exists can the button pause or resume.
            if (RecordUtil.get().isInitRecord()) {
                if (RecordUtil.get().isRecording()) {
                    isManualPause = true;
                    pauseRecord();
                } else {
                    isManualPause = false;
                    resumeRecord();
                }
            } else {
                // Starting is left to NoteEditActivity; the UI switches to its recording look only
                // if the recorder reports recording right afterwards, and from any other activity
                // nothing happens.
                if (mActivity instanceof NoteEditActivity) {
                    ((NoteEditActivity) mActivity).startRecord();
                    if (RecordUtil.get().isInitRecord() && RecordUtil.get().isRecording()) {
                        mRecordWaveView.setRecording(1);
                        setMicText(true);
                    }
                }

            }
        }
        if (id == R.id.finish) {
            // Set before dismiss so whatever handles the dismissal can tell Finish from Cancel.
            isSaveRecord = true;
            dismiss();
        }

    }

    private void onCancel() {

        if (RecordUtil.get().isInitRecord()) {
            if (RecordUtil.get().isRecording()) {
                // This pause leaves isManualPause unchanged, so the dismiss listener below can
                // tell it apart from a mic-button pause.
                pauseRecord();
            }
            SimpleDialog.showCancelRecordDialog(
                    mActivity,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isCancelRecord = true;
                            SimpleDialog.dismissDialog();
                            RecordDialog.this.dismiss();
                        }
                    },
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Confirming sets isCancelRecord before the confirm dialog is
                            // dismissed, which is what blocks the resume here.
                            if (!isCancelRecord && !RecordUtil.get().isRecording() && !isManualPause) {
                                resumeRecord();
                            }
                            // Reset so a later cancel attempt starts fresh.
                            isCancelRecord = false;
                        }
                    });
            return;
        }
        dismiss();
    }

    private void pauseRecord() {
        // Pause and resume need API 24; below it both do nothing, UI included.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            RecordUtil.get().pauseRecord();
            mRecordWaveView.setRecording(0);
            setMicText(false);
        }
    }

    private void resumeRecord() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            RecordUtil.get().resumeRecord();
            mRecordWaveView.setRecording(1);
            setMicText(true);
        }
    }
}
