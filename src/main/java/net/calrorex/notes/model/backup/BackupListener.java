/*
 * BackupManager posts onBegin first, then either onEnd or onError.
 */
package net.calrorex.notes.model.backup;

/**
 * 备份/恢复过程的回调，BackupManager 在主线程调用
 */
public interface BackupListener {

    void onBegin();

    void onEnd();

    void onError();

    void onProgress(int persent);
}
