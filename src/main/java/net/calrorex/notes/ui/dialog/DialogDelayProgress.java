/*
 * Shows a modal progress dialog whose bar is driven by a timed animation rather than by real work,
 * and finishes it when the caller asks. show builds the dialog, adding a cancel button only when
 * canCancel was passed, and starts a 3000 ms animator that pushes the bar from 0 to 95 through
 * onAnimationUpdate. dismiss(boolean) either closes at once or, when asked with clickCancel true
 * while the animation runs, waits for onAnimationEnd to fill the bar to 100% and close. A non-null
 * params field doubles as the "dialog is showing" flag, and each teardown clears it so show can be
 * called again.
 */
package net.calrorex.notes.ui.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;

import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.ISimpleCallBack;
import net.calrorex.notes.tool.PreferenceUtil;

import tool.notepad.notes.notebooks.R;

public class DialogDelayProgress implements ValueAnimator.AnimatorUpdateListener, ValueAnimator.AnimatorListener {
    private ISimpleCallBack mSimpleCallBack;
    private ValueAnimator mValueAnimator;

    private CommenMaterialDialog.CommenMaterialParams params;
    private ProgressBar mProgressBar;
    /**
     * Set when a dismissal was deferred; onAnimationEnd checks it to finish the dialog once the
     * bar reaches 95.
     */
    private boolean mRequestDismiss;
    private TextView mProgressText;
    private Activity mActivity;
    private boolean canCancel;

    public DialogDelayProgress(ISimpleCallBack mSimpleCallBack, boolean canCancel) {
        this.mSimpleCallBack = mSimpleCallBack;
        this.canCancel = canCancel;
    }

    public void show(Activity activity, String title) {
        // A second show while the dialog is up does nothing.
        if (!isShown()) {
            mActivity = activity;
            if (canCancel)
                params = SimpleDialog.obtainDialogParams(activity);
            else
                params = SimpleDialog.obtainDialogNoCancelParams(activity);
            params.customView = activity.getLayoutInflater().inflate(R.layout.dialog_backup_progress, null);
            mProgressBar = (ProgressBar) params.customView.findViewById(R.id.backup_progress_bar);
            mProgressText = (TextView) params.customView.findViewById(R.id.tv_backup_progress);
            mProgressText.setTextColor(PreferenceUtil.getKeyNightMode(activity) ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
            params.title = title;
            // Back presses and outside touches never close the dialog in either mode; the negative
            // button, present only with canCancel, is the only way for the user to close it.
            params.cancelable = false;
            params.canceledOnTouchOutside = false;
            if (canCancel)
                params.mNegativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mSimpleCallBack != null)
                        mSimpleCallBack.cancelBack();
                    // Stopping the animator first means dismiss(true) finds it not running and
                    // goes straight to the immediate close path.
                    if (mValueAnimator != null && mValueAnimator.isRunning())
                        mValueAnimator.cancel();
                    dismiss(true);
                }
            };

            CommenMaterialDialog.showCommenDialog(activity, params);
            // The bar never passes 95 on its own; the last step to 100 comes only from
            // updateProgress(100) during dismissal.
            mValueAnimator = ValueAnimator.ofInt(0, 95).setDuration(3000);
            mValueAnimator.addUpdateListener(this);
            mValueAnimator.addListener(this);
            mValueAnimator.start();
        }
    }

    private boolean isShown() {
        return params != null;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int i = (int) animation.getAnimatedValue();
        updateProgress(i);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // When this end callback fires, the animator already reports that it is not running, so
        // dismiss(false) takes the immediate path through dismiss(), which also invokes callBack.
        // Example: dismiss(true) at 1200 ms sets the flag, the bar keeps climbing to 95 at 3000
        // ms, then shows 100% and closes.
        if (mRequestDismiss) {
            updateProgress(100);
            dismiss(false);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    private void updateProgress(int i) {
        // The views are null before show and after teardown, so calls at those times change
        // nothing.
        if (mProgressText != null)
            mProgressText.setText(i + "%");
        if (mProgressBar!=null)
            mProgressBar.setProgress(i);
    }

    public void dismiss(boolean clickCancel) {
        if (isShown()) {
            if (mValueAnimator != null && mValueAnimator.isRunning()) {
                // A non-cancel request during the animation closes the dialog immediately and
                // skips callBack.
                if (!clickCancel && params != null) {
                    CommenBaseDialog.dismissDialogWithParams(mActivity, this.params);
                    this.params = null;
                    mProgressText = null;
                    mProgressBar = null;
                    mActivity = null;
                    if (mValueAnimator != null) {
                        mValueAnimator.removeAllUpdateListeners();
                        mValueAnimator.removeAllListeners();
                        mValueAnimator = null;
                    }
                    mRequestDismiss = false;
                } else {
                    mRequestDismiss = true;
                    if (mValueAnimator == null) {
                        dismiss(false);
                        if (mSimpleCallBack != null)
                            mSimpleCallBack.callBack();
                    }
                }
            } else {
                dismiss();
            }
        }
    }

    public void dismiss() {
        if (isShown()) {
            if (params == null) {
                return;
            }
            updateProgress(100);
            if (mSimpleCallBack != null)
                mSimpleCallBack.callBack();
            CommenBaseDialog.dismissDialogWithParams(mActivity, this.params);
            this.params = null;
            mProgressText = null;
            mProgressBar = null;
            mActivity = null;
            if (mValueAnimator != null) {
                mValueAnimator.removeAllUpdateListeners();
                mValueAnimator.removeAllListeners();
                mValueAnimator = null;
            }
            mRequestDismiss = false;
        }
    }
}
