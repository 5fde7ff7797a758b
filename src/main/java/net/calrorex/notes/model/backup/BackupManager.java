/*
 * Writes and reads backup files: a backup is written as the version header followed by the current
 * helper's data, and a restore reads the header back and hands the rest to the helper that
 * createVersion picks for that number. Both run on the caller's thread, report begin before the
 * work and end or error after it through post, and always close their streams. Failed backups
 * delete their partial file, and restores delete any temporary copy, whether they succeed or not.
 */
package net.calrorex.notes.model.backup;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lb.library.ActivityLifecycle;
import com.lb.library.FileUtil;
import com.lb.library.IOUtil;
import com.lb.library.L;
import com.lb.library.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.calrorex.notes.tool.ByteConversion;
import net.calrorex.notes.tool.ConstantPath;

/**
 * 备份文件 (.nbkf) 的读写：文件头为 int32 版本号，其后为对应版本 IBackupHelper 的数据，
 * 全部经过 FileEncryptedOutputStream / FileDecryptedInputStream。
 * The work runs on the calling (background) thread; onBegin, onEnd and onError are called on the
 * main thread, onProgress on the working thread.
 */
public class BackupManager {

    /**
     * 新备份写入的版本号
     */
    public static final int CURRENT_VERSION = 3;

    /**
     * Bound to the main looper, so every listener callback posted through it runs on the main
     * thread, in the order posted.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static String getBackupFilePath(String name) {
        // The name is appended directly, relying on the parent path ending in "/".
        return ConstantPath.getBackPathParent() + name;
    }

    /**
     * Unknown versions give null, which a restore treats as failure; for example a file whose
     * header reads 4 is never restored.
     */
    public static IBackupHelper createVersion(int version) {
        switch (version) {
            case 1:
                return new BackupVersion1();
            case 2:
                return new BackupVersion2();
            case 3:
                return new BackupVersion3();
            default:
                return null;
        }
    }

    /**
     * Writes all valid notebooks, notes and their pictures to a new file in the backup folder.
     */
    public static void executeBackupOperation(BackupListener listener) {
        // Begin is posted before any file work, so the dialog can show while the file is written.
        post(listener, 0);
        String path = getBackupFilePath("notebook_"
                + TimeUtil.timeFormat(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss") + ".nbkf");
        FileEncryptedOutputStream os = null;
        boolean succeed = false;
        try {
            FileUtil.createFile(path, true);
            IBackupHelper helper = createVersion(CURRENT_VERSION);
            os = new FileEncryptedOutputStream(path);
            // The 4-byte version goes first; the restore reads exactly these 4 bytes back with
            // bytesToInt before anything else.
            os.write(ByteConversion.intToBytes(helper.getVersion()));
            helper.backupToStream(os, listener);
            os.flush();
            // Success is marked only after every write and the flush have finished without an
            // exception.
            succeed = true;
        } catch (Exception e) {
            if (L.isDebug) {
                e.printStackTrace();
            }
        } finally {
            // Closed before the delete below, so the file is no longer open when it is removed.
            IOUtil.close(os);
        }
        if (!succeed) {
            // A half-written backup is removed, so it never shows up in the backup list.
            new File(path).delete();
        }
        // Reported only after the stream is closed and any partial file deleted.
        post(listener, succeed ? 1 : 2);
    }

    /**
     * Reads the version header and restores the rest with the matching IBackupHelper.
     */
    public static void executeRecoveryOperation(BackupListener listener, Uri uri) {
        post(listener, 0);
        File tempFile = null;
        FileDecryptedInputStream is = null;
        boolean succeed = false;
        try {
            String path;
            if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            } else {
                // A content uri (document picker, FileProvider) is copied first, since the
                // decrypting stream reads a file.
                Context context = ActivityLifecycle.get().getApplication();
                tempFile = new File(context.getCacheDir(), "restore_" + System.currentTimeMillis() + ".nbkf");
                // copy closes both streams itself.
                copy(context.getContentResolver().openInputStream(uri), tempFile);
                path = tempFile.getAbsolutePath();
            }
            is = new FileDecryptedInputStream(path);
            byte[] header = new byte[4];
            // A file shorter than 4 bytes fails here and is reported as an error.
            if (is.read(header) == 4) {
                IBackupHelper helper = createVersion(ByteConversion.bytesToInt(header));
                if (helper != null) {
                    helper.restoreFromStream(is, listener);
                    // Success means the helper returned without throwing; a null helper leaves it
                    // false.
                    succeed = true;
                }
            }
        } catch (Exception e) {
            if (L.isDebug) {
                e.printStackTrace();
            }
        } finally {
            IOUtil.close(is);
            // The cached copy is removed on success and failure alike.
            if (tempFile != null) {
                tempFile.delete();
            }
        }
        post(listener, succeed ? 1 : 2);
    }

    private static void copy(InputStream in, File file) throws java.io.IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            // Copies in 4 KB chunks until read returns -1.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            IOUtil.close(in);
            IOUtil.close(out);
        }
    }

    /**
     * @param state 0 begin, 1 end, 2 error
     */
    private static void post(final BackupListener listener, final int state) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // One Runnable serves all three states; any value other than 0 or 1 is reported as
                // an error.
                if (state == 0) {
                    listener.onBegin();
                } else if (state == 1) {
                    listener.onEnd();
                } else {
                    listener.onError();
                }
            }
        });
    }
}
