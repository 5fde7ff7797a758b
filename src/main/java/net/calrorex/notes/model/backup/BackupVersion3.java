/*
 * Restores and writes backups in the same layout as BackupVersion2, inheriting the backup writing
 * and every stream helper. On restore the only change is the false passed to
 * insertDataToDatabaseUpdate, which keeps notes from going through
 * BackupDataUpdate.modifyBackupVersion; getVersion reports 3.
 */
package net.calrorex.notes.model.backup;

import android.util.Log;

import com.lb.library.L;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.tool.GsonUtils;

/**
 * 版本3<br>
 * 格式与版本2相同，恢复时不更新便签的备份版本
 */
public class BackupVersion3 extends BackupVersion2 {

  /**
   * TAG is static, so this also changes the tag used by BackupVersion2 instances.
   */
  BackupVersion3() {
    TAG = "BackupVersion3";
  }

  @Override
  public void backupToStream(OutputStream os, BackupListener listener) throws IOException {
    super.backupToStream(os, listener);
  }

  @Override
  public void restoreFromStream(InputStream is, BackupListener listener) throws IOException {
    String foldersJson = readStringFromStream(is);
    if (L.isDebug) {
      Log.i(TAG, "restoreFromStream-->foldersJson:" + foldersJson);
    }
    String pairsJson = readStringFromStream(is);
    if (L.isDebug) {
      Log.i(TAG, "restoreFromStream-->pairsJson:" + pairsJson);
    }
    listener.onProgress(40);
    List<NoteFolder> folders = GsonUtils.parseJsonArray(foldersJson, NoteFolder.class);
    if (L.isDebug) {
      Log.i(TAG, "restoreFromStream-->folders:" + folders.size());
    }
    List<Note> notes = GsonUtils.parseJsonArray(pairsJson, Note.class);
    if (L.isDebug) {
      Log.i(TAG, "restoreFromStream-->notes:" + notes.size());
    }
    listener.onProgress(60);
    readImageFromStream(is);
    listener.onProgress(80);
    insertDataToDatabaseUpdate(folders, notes, false);
    listener.onProgress(100);
  }

  @Override
  public int getVersion() {
    return 3;
  }

}
