/*
 * Tells from the file-name suffix alone, ignoring case, whether a path names a video; the file
 * itself is never opened.
 */
package net.calrorex.notes.tool;

import android.text.TextUtils;

import java.util.Locale;

/**
 * File checks for picked media.
 */
public class FileUtils {
    private static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".3g2", ".mkv", ".webm", ".avi", ".mov", ".m4v", ".wmv", ".flv", ".ts", ".mpg", ".mpeg"};

    /**
     * Whether the path names a video file (by its suffix), which a picture pick must refuse.
     */
    public static boolean checkExistVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Locale.ENGLISH keeps lower-casing the same in every locale, so "CLIP.MP4" matches
        // ".mp4".
        String lower = path.toLowerCase(Locale.ENGLISH);
        for (String suffix : VIDEO_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
