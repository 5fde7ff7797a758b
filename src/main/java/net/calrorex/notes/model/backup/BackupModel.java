/*
 * Connects BackupManager to the screen: it runs the backup on the single-thread executor and turns
 * the listener calls into a delayed progress dialog and toasts. mFailed carries the result from
 * onError to callBack, so the success toast and list refresh are skipped once an error has been
 * shown.
 */
package net.calrorex.notes.model.backup;

import android.app.Activity;

import com.lb.library.T;

import net.calrorex.notes.activity.BackupAndExportActivity;
import com.lb.library.executor.ExecutorFactory;
import net.calrorex.notes.tool.ISimpleCallBack;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.ui.dialog.DialogDelayProgress;

import tool.notepad.notes.notebooks.R;

/**
 * Backs up all notes into the backup folder, with the progress dialog; the counterpart of
 * RestoreModel.
 */
public class BackupModel implements BackupListener, ISimpleCallBack {
    private BaseActivity mActivity;
    private DialogDelayProgress mDialogDelayProgress;
    /**
     * Reset before each run and set by onError; checked in callBack.
     */
    private boolean mFailed;

    public BackupModel(BaseActivity mActivity) {
        this.mActivity = mActivity;
        mDialogDelayProgress = new DialogDelayProgress(this, false);
    }

    /**
     * Runs on the same single-thread executor as restores.
     */
    public void executeBackupOeration() {
        // Cleared first so the result of an earlier failed run is not carried into this one.
        mFailed = false;
        // Because the executor is single-threaded, a backup queued behind a restore waits for it
        // instead of running alongside it.
        ExecutorFactory.single().execute(new Runnable() {
            @Override
            public void run() {
                BackupManager.executeBackupOperation(BackupModel.this);
            }
        });
    }

    @Override
    public void onBegin() {
        // Runs on the main thread, so the dialog can be shown directly.
        Activity activity = mActivity;
        mDialogDelayProgress.show(activity, activity.getString(R.string.backuping));
    }

    @Override
    public void onEnd() {
        mDialogDelayProgress.dismiss(true);
    }

    @Override
    public void onError() {
        // Once the bar has stopped, dismiss goes through callBack, which then stays quiet.
        mFailed = true;
        // The failure toast is shown here, which is why callBack stays quiet afterwards.
        mDialogDelayProgress.dismiss(false);
        T.showShort(mActivity, R.string.backup_failed);
    }

    @Override
    public void onProgress(int persent) {

    }

    @Override
    public void callBack() {
        if (mFailed) {
            return;
        }
        T.showShort(mActivity, R.string.backup_succeed);
        // Only the backup screen has a list to refresh; any other activity just gets the toast.
        if (mActivity instanceof BackupAndExportActivity) {
            ((BackupAndExportActivity) mActivity).refreshFileData();
        }
    }

    @Override
    public void cancelBack() {
    }
}
