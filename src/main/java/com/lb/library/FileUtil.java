/*
 * Static helpers for files on device storage: creating a file or directory, recursive deletion,
 * taking a base name or a storage-relative directory from a path, and saving a Bitmap as JPEG.
 * Failures are logged through L rather than thrown, so callers get no exception and must check the
 * file system themselves. Only createFile holds a lock.
 */
package com.lb.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.lb.library.storage.StorageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FileUtil {
    /**
     * Shared by every createFile call so that one thread's exists, delete and create steps on a
     * path are not interleaved with another thread's.
     */
    private static final Object SIMPLE_LOCK = new Object();

    public static void createFile(String path, boolean deleteOldFile) {
        synchronized (SIMPLE_LOCK) {
            File file = new File(path);
            // A trailing separator marks the path as a directory: "/a/b/" creates a directory,
            // while "/a/b" creates a plain file.
            boolean isDirectory = path.endsWith(File.separator);
            if (file.exists()) {
                if (deleteOldFile) {
                    file.delete();
                } else {
                    return;
                }
            }
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            try {
                if (isDirectory) {
                    file.mkdir();
                } else {
                    file.createNewFile();
                }
            } catch (IOException e) {
                L.e("FileUtil", e);
            }
        }
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static void deleteFile(File file) {
        // Entries without write permission are skipped, so a directory that contains them stays
        // non-empty and is not removed either.
        if (file != null && file.exists() && file.canWrite()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    // Children are removed depth-first before the directory itself, because
                    // File.delete only removes an empty directory.
                    for (File child : files) {
                        deleteFile(child);
                    }
                }
            }
            file.delete();
        }
    }

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.endsWith(File.separator)) {
            return "";
        }
        // Strips the directory part and the last extension: "/a/b/photo.jpg" gives "photo", and
        // "/a/b.c/file" gives "file" because its only dot lies before the last separator, so end
        // falls back to the full length.
        int start = path.lastIndexOf(File.separatorChar);
        if (start < 0 || start == path.length() - 1) {
            start = -1;
        }
        int end = path.lastIndexOf(".");
        if (end <= start) {
            end = path.length();
        }
        return path.substring(start + 1, end);
    }

    /**
     * 把图片保存到相应的file中
     */
    public static void writeImageToFile(Bitmap bitmap, String path) {
        writeImageToFile(bitmap, new File(path));
    }

    /**
     * 把图片保存到相应的file中
     */
    public static void writeImageToFile(Bitmap bitmap, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Always writes JPEG at quality 90, whatever the file's extension; the stream is
            // closed in finally even when compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            L.e("FileUtil", e);
        } finally {
            IOUtil.close(fos);
        }

    }

    /**
     * 获取所有挂载的外置存储路径
     */
    public static List<String> getStrongePathList(Context context) {
        return StorageHelper.getStoragePathList(context);
    }

    /**
     * 获取相对路径(文件在SD卡中时)
     */
    public static String getRelativePath(String fullPath) {
        if (fullPath == null) {
            return fullPath;
        }

        // Returns the directory between the external storage root and the last separator: with
        // root "/storage/emulated/0/", the path "/storage/emulated/0/DCIM/Camera/a.jpg" gives
        // "DCIM/Camera".
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        if (!fullPath.startsWith(sdcardPath)) {
            return fullPath;
        }

        int begin = sdcardPath.length();
        int end = fullPath.lastIndexOf(File.separatorChar);
        // For a file directly under the root, the last separator sits just before begin, so the
        // full path is returned unchanged.
        if (end <= begin) {
            return fullPath;
        }

        return fullPath.substring(begin, end);
    }

}
