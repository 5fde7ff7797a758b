package net.calrorex.notes.tool;

import android.graphics.Color;
import android.os.Environment;

import tool.notepad.notes.notebooks.R;

/**
 * Every value here is fixed once, when the class loads. BEFORE_A_WEEK_TIME_MILLIS is load time
 * minus 604,800,000 ms (7 × 24 × 60 × 60 × 1000, which still fits in an int), so it does not move
 * forward while the process keeps running.
 */
public class Constant {
    /**
     * Read once, at class load. All the paths below are built from this root, so the files live on
     * shared external storage, not in app-private storage.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory().getPath();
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
}
