/*
 * Drives a restore from the UI. executeRecoveryOperation hands the uri to BackupManager on the
 * single-thread executor with this object as listener, and the listener callbacks show and close a
 * progress dialog. The dialog gets this object as its callback, so callBack shows the success
 * message and cancelBack records a cancel. After a cancel the dialog is not dismissed, but the
 * note list event and the failure message are still sent.
 */
package net.calrorex.notes.model.backup;

import android.app.Activity;
import android.net.Uri;

import com.lb.library.T;

import net.calrorex.notes.event.NoteListChangedEvent;
import net.calrorex.notes.tool.AppBus;
import com.lb.library.executor.ExecutorFactory;
import net.calrorex.notes.tool.ISimpleCallBack;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.ui.dialog.DialogDelayProgress;

import tool.notepad.notes.notebooks.R;

public class RestoreModel implements BackupListener, ISimpleCallBack {
    private BaseActivity mActivity;
    private DialogDelayProgress mDialogDelayProgress;
    /**
     * Reset at the start of each restore, so a cancel affects only the current one.
     */
    private boolean isCanced;

    public RestoreModel(BaseActivity mActivity) {
        this.mActivity = mActivity;
        mDialogDelayProgress = new DialogDelayProgress(this, false);
    }

    public void executeRecoveryOperation(final Uri uri) {
        isCanced = false;
        ExecutorFactory.single().execute(new Runnable() {
            @Override
            public void run() {
                BackupManager.executeRecoveryOperation(RestoreModel.this, uri);
            }
        });
    }

    @Override
    public void onBegin() {
        Activity activity = mActivity;
        mDialogDelayProgress.show(activity, activity.getString(R.string.restoreing));
    }

    @Override
    public void onEnd() {
        // Posted whether or not the user cancelled.
        AppBus.get().post(new NoteListChangedEvent());
        if (!isCanced) {
            mDialogDelayProgress.dismiss(true);
        }
    }

    @Override
    public void onError() {
        if (!isCanced) {
            mDialogDelayProgress.dismiss(false);
        }
        T.showShort(mActivity, R.string.restore_failed);
    }

    @Override
    public void onProgress(int persent) {

    }

    @Override
    public void callBack() {
        T.showShort(mActivity, R.string.restore_succeed);
    }

    @Override
    public void cancelBack() {
        isCanced = true;
    }
}
