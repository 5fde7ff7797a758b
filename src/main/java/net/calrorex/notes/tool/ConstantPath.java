/*
 * Holds two sets of paths: constant fields fixed on the shared external root, and getters built
 * lazily on sRootPath, which initRootPath chooses by Android version. androidRDataTran copies the
 * old tree into the new root once, on a database executor thread, and records that in preferences.
 * The colour constants are parsed once, when the class loads, and shared by the screens.
 */
package net.calrorex.notes.tool;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;

import com.lb.library.ActivityLifecycle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.calrorex.notes.database.DBExecutor;

import tool.notepad.notes.notebooks.R;

/**
 * Every value here is fixed once, when the class loads. BEFORE_A_WEEK_TIME_MILLIS is load time
 * minus 604,800,000 ms (7 × 24 × 60 × 60 × 1000, which still fits in an int), so it does not move
 * forward while the process keeps running.
 */
public class ConstantPath {
    /**
     * Read once, at class load. All the paths below are built from this root, so the files live on
     * shared external storage, not in app-private storage.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory().getPath();
    /**
     * These fields always point at the old shared root; code that must follow the chosen root uses
     * the getters below.
     */
    public static final String BASE_IMAGE_PATH = rootDir + "/NotebookAS/images/";
    public static final String BASE_BACKUP_PATH = rootDir + "/NotebookAS/backup/";
    public static final String BASE_EXPORT_PATH = rootDir + "/NotebookAS/export/";
    public static final String BASE_APP_PATH = rootDir + "/NotebookAS/";
    public static final String BASE_FOLDER_COVER_PATH = rootDir + "/NotebookAS/folder_cover/";
    public static final String SHARE_PICTURE_PATH = rootDir + "/NotebookAS/notebook_share_pic.png";
    public static final String CAMERA_URI = rootDir + "/NotebookAS/camera_uri";
    /**
     * The order matters to anything that stores a position in this array: index 0 is cover1 and
     * index 11 is cover12.
     */
    public static final int[] coverArr = new int[]{
            R.mipmap.cover1, R.mipmap.cover2, R.mipmap.cover3, R.mipmap.cover4, R.mipmap.cover5, R.mipmap.cover6,
            R.mipmap.cover7, R.mipmap.cover8, R.mipmap.cover9, R.mipmap.cover10, R.mipmap.cover11, R.mipmap.cover12};

    /**
     * 一周前的时间毫秒值
     */
    public static final long BEFORE_A_WEEK_TIME_MILLIS = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000;

    /**
     * parseColor takes #AARRGGBB. A malformed string would throw while the class loads, so every
     * constant here would become unreachable.
     */
    public static final int COLOR_NIGHT_TITLEBAR_BG = Color.parseColor("#FF202225");
    public static final int COLOR_NIGHT_TITLEBAR_BG_1 = Color.parseColor("#FF2A2C30");
    public static final int COLOR_DAY_TITLEBAR_BG = Color.parseColor("#FFF1F1F1");
    public static final int COLOR_PERCENT_70_WHITE = Color.parseColor("#FFBCBDBE");
    public static final int COLOR_PERCENT_54_BLACK = Color.parseColor("#FF6E6E6E");

    public static final int COLOR_NIGHT_LEFT_MENU_ICON = Color.parseColor("#FFFFFFFF");
    public static final int COLOR_DAY_LEFT_MENU_ICON = Color.parseColor("#FF5F6368");

    public static final int COLOR_NIGHT_CREATE_LAYOUT = Color.parseColor("#FF1F1F1F");
    public static final int COLOR_DAY_CREATE_LAYOUT = Color.parseColor("#FFFAFAFA");

    /**
     * Alpha 0x80 is about half opacity, so night text is dimmed while day text is fully opaque.
     */
    public static final int COLOR_NIGHT_BACKUP_TEXT = Color.parseColor("#80FFFFFF");
    public static final int COLOR_DAY_BACKUP_TEXT = Color.parseColor("#FFFFFFFF");

    public static final int COLOR_DAY_MENU = Color.parseColor("#FFECECEC");
    public static final int COLOR_NIGHT_MENU = Color.parseColor("#FF1E1E1E");

    public static final int COLOR_POPUP_TEXT_NIGHT = Color.parseColor("#FFFAFAFA");
    public static final int COLOR_POPUP_TEXT_DAY = Color.parseColor("#FF101010");

    /**
     * Alpha 0x61 is 97/255, about 38% opacity. It is the same on both themes; only the base colour
     * flips.
     */
    public static final int COLOR_TEXT_UNABLE_NIGHT = Color.parseColor("#61FFFFFF");
    public static final int COLOR_TEXT_UNABLE_DAY = Color.parseColor("#61000000");

    /**
     * Appended to whichever root is chosen; getAppPath joins them, so the root itself must not end
     * in "/".
     */
    private static final String APP_DIR = "/NotebookAS/";

    /**
     * Root the app's folders live under. From Android R on, shared storage can no longer be written,
     * so the app's own external files folder is used; earlier, the old shared root.
     */
    private static String sRootPath;

    /**
     * From Android R on, the choice falls back from the external files folder to the internal
     * files folder, and finally to the old root when there is no context.
     */
    public static void initRootPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Context context = ActivityLifecycle.get().getApplication();
            File dir = context == null ? null : context.getExternalFilesDir(null);
            if (dir == null && context != null) {
                dir = context.getFilesDir();
            }
            sRootPath = dir == null ? rootDir : dir.getPath();
        } else {
            sRootPath = rootDir;
        }
    }

    private static String getAppPath() {
        // The first getter call fixes the root for the rest of the process; later calls reuse it.
        if (sRootPath == null) {
            initRootPath();
        }
        // For a root of "/r", this gives "/r/NotebookAS/", and getBackPathParent gives
        // "/r/NotebookAS/backup/".
        return sRootPath + APP_DIR;
    }

    public static String getBaseImagePath() {
        return getAppPath() + "images/";
    }

    public static String getBackPathParent() {
        return getAppPath() + "backup/";
    }

    public static String getBaseExportPath() {
        return getAppPath() + "export/";
    }

    public static String getCameraUri() {
        return getAppPath() + "camera_uri";
    }

    public static String getSharePicturePath() {
        return getAppPath() + "notebook_share_pic.png";
    }

    /**
     * The share picture of the root used before Android R.
     */
    public static String getSharePicturePathLast() {
        return SHARE_PICTURE_PATH;
    }

    /**
     * Once, on Android R and later: copies the images, backups and covers the app kept under the old
     * shared root into the new root, in the background.
     */
    public static void androidRDataTran() {
        final Context context = ActivityLifecycle.get().getApplication();
        // Returns early before R, without an application context, or once the copy has already
        // been recorded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || context == null
                || PreferenceUtil.getAndroidRBackup(context)) {
            return;
        }
        final File oldDir = new File(BASE_APP_PATH);
        final File newDir = new File(getAppPath());
        DBExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Skipped when both paths are the same (the root fell back to the old one) or the
                // old tree cannot be read.
                if (!oldDir.getAbsolutePath().equals(newDir.getAbsolutePath()) && oldDir.canRead()) {
                    copyDir(oldDir, newDir);
                }
                // Recorded even when nothing was copied or some files failed, so the copy is
                // attempted only once.
                PreferenceUtil.setKeyAndroidRBackup(context, true);
            }
        });
    }

    private static void copyDir(File from, File to) {
        File[] files = from.listFiles();
        // A folder that cannot be listed is skipped whole, and no target folder is made for it.
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                copyDir(file, target);
            } else if (!target.exists()) {
                try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } catch (Exception e) {
                    // A failed file is logged, and the loop goes on with the rest.
                    e.printStackTrace();
                }
            }
        }
    }
}
