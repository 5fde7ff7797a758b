/*
 * Saves crash text as a plain-text file under Documents/<package name>/error/ in shared storage.
 * The file is named Crash_yyyy_MM_dd_HH_mm_ss.txt from the current time, so two crashes in the
 * same second share a name. Before Android 11 (API R) it creates the file and writes it directly.
 * From Android 11 on, it goes through MediaStore: it inserts a pending entry, streams the bytes
 * into it, and then publishes it.
 */
package com.lb.library.crash;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.lb.library.FileUtil;
import com.lb.library.IOUtil;
import com.lb.library.L;
import com.lb.library.StringUtils;
import com.lb.library.TimeUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CrashWriter {

    public static void writeToSdcard(Context context, String content) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/"
                + context.getPackageName() + "/error/";
        long now = System.currentTimeMillis();
        String fileNameNoExt = "Crash_" + TimeUtil.timeFormat(now, "yyyy_MM_dd_HH_mm_ss");
        String fileName = fileNameNoExt + ".txt";
        File file = new File(path, fileName);
        String filePath = file.getAbsolutePath();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            FileUtil.createFile(filePath, true);
            IOUtil.writeString(content, file);
        } else {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.TITLE, fileNameNoExt);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            // MediaStore needs a path relative to the storage root. If getRelativePath returns the
            // path unchanged, nothing is inserted or written.
            String relativePath = FileUtil.getRelativePath(filePath);
            if (StringUtils.isObjectEquals(filePath, relativePath)) {
                return;
            }

            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
            values.put(MediaStore.Images.Media.SIZE, content.getBytes().length);
            values.put(MediaStore.Images.Media.DATE_ADDED, now);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, now);
            // While the entry is pending, it expires one day after now (24*60*60*1000 = 86,400,000
            // added to now). The expiry is cleared when the file is published.
            values.put(MediaStore.MediaColumns.DATE_EXPIRES, now + 24 * 60 * 60 * 1000);
            // IS_PENDING = 1 keeps the entry hidden from other apps until writing finishes.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
            // A null Uri means the insert failed, so there is nothing to write into.
            if (uri == null) {
                return;
            }

            OutputStream out = null;
            InputStream in = null;
            // Uses the platform default charset, as the size stored above does.
            byte[] buffer = content.getBytes();
            try {
                out = resolver.openOutputStream(uri);
                in = new ByteArrayInputStream(buffer);
                IOUtil.writeStream(in, out, null, null);
            } catch (IOException e) {
                L.e("IOUtil", e);
            } finally {
                IOUtil.close(in);
                IOUtil.close(out);
            }

            // After clear(), only these two columns are sent, so the entry stops pending and loses
            // its expiry. This runs even if the write above threw and was only logged.
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            resolver.update(uri, values, null, null);
        }
    }
}
