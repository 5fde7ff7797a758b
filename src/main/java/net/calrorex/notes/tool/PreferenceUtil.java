/*
 * Typed getters and setters over the app's default SharedPreferences, one pair per stored setting,
 * each read supplying the default returned while the key is unset. Writes go through apply, which
 * updates the in-memory copy at once and saves to disk in the background. The two lock-password
 * setters use commit instead, which writes synchronously. Night mode is the exception: it is
 * delegated to ThemeSpUtils rather than stored here. Changing any key string, including the
 * misspelled ones, orphans values users have already saved.
 */
package net.calrorex.notes.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.ijoysoftlib.util.ThemeSpUtils;
import com.lb.library.DensityUtils;

public class PreferenceUtil {

    /**
     * Android caches the SharedPreferences instance per file, so fetching it on every call does
     * not reread the file from disk.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isReminderCleared(Context context) {
        return getPreferences(context).getBoolean("CLEAR_REMINDER", false);
    }

    public static void setReminderCleared(Context context, boolean clear) {
        // apply changes the in-memory map before returning, so a read straight after this sees the
        // new value even before it reaches disk.
        getPreferences(context).edit().putBoolean("CLEAR_REMINDER", clear).apply();
    }

    public static int getKeyViewAs(Context context) {
        return getPreferences(context).getInt("KEY_VIEW_AS", 0);
    }

    public static void setKeyViewAs(Context context, int viewAs) {
        getPreferences(context).edit().putInt("KEY_VIEW_AS", viewAs).apply();
    }

    public static int getKeySortBy(Context context) {
        // The default sort value is 1, while the view mode's default is 0.
        return getPreferences(context).getInt("KEY_SORT_BY", 1);
    }

    public static void setKeySortBy(Context context, int sortBy) {
        getPreferences(context).edit().putInt("KEY_SORT_BY", sortBy).apply();
        // The widget is refreshed only after apply, which has already updated the in-memory value,
        // so any read of the sort key during the refresh sees the new order.
        NoteUtils.refreshListWidget(context);
    }

    public static int getEditBottomHeight(Context context) {
        // The default is 260 dp converted to pixels for the current screen, so it is 780 on a
        // density-3.0 device. A saved value is stored as raw pixels.
        return getPreferences(context).getInt("BOTTOM_HEIGHT", DensityUtils.dp2px(context, 260.0f));
    }

    public static void setEditBottomHeight(Context context, int height) {
        getPreferences(context).edit().putInt("BOTTOM_HEIGHT", height).apply();
    }

    public static boolean getKeyNotificationOpen(Context context) {
        return getPreferences(context).getBoolean("key_notification_is_open", false);
    }

    public static void setKeyNotificationOpen(Context context, boolean open) {
        getPreferences(context).edit().putBoolean("key_notification_is_open", open).apply();
    }

    public static int getEditorColorValue(Context context) {
        // Stores a colour index rather than a colour value; 8 is returned until one is saved.
        return getPreferences(context).getInt("key_color_index", 8);
    }

    public static void setEditorColorValue(Context context, int colorIndex) {
        getPreferences(context).edit().putInt("key_color_index", colorIndex).apply();
    }

    public static int getEditorFontSizeValue(Context context) {
        return getPreferences(context).getInt("key_font_size", 5);
    }

    public static void setEditorFontSizeValue(Context context, int fontSize) {
        getPreferences(context).edit().putInt("key_font_size", fontSize).apply();
    }

    public static float getEditorItemHeightFValue(Context context) {
        // The float under this key and the percent string below are separate keys, and neither
        // setter touches the other, so callers that need them to agree must write both.
        return getPreferences(context).getFloat("pref_item_height_f", 2.0f);
    }

    public static void setEditorItemHeightFValue(Context context, float itemHeight) {
        getPreferences(context).edit().putFloat("pref_item_height_f", itemHeight).apply();
    }

    public static String getEditorItemHeightPercent(Context context) {
        // Stored as display text, with a default of "100%", not as a number.
        return getPreferences(context).getString("pref_item_height_p", "100%");
    }

    public static void setEditorItemHeightPercent(Context context, String percent) {
        getPreferences(context).edit().putString("pref_item_height_p", percent).apply();
    }

    public static int getCoverIdValue(Context context) {
        return getPreferences(context).getInt("key_cover_id", 0);
    }

    public static void setCoverIdValue(Context context, int coverId) {
        getPreferences(context).edit().putInt("key_cover_id", coverId).apply();
    }

    public static void setLockPasswordValue(Context context, String password) {
        // commit blocks the calling thread until the value is on disk, unlike the apply calls used
        // by the other setters.
        getPreferences(context).edit().putString("key_safe_password", password).commit();
    }

    public static void setLockPasswordType(Context context, int passwordType) {
        // This also uses commit, so the type is saved synchronously, like the password itself.
        getPreferences(context).edit().putInt("key_safe_password_type", passwordType).commit();
    }

    public static String getLockPasswordValue(Context context) {
        // Returns null, not an empty string, when no password has been saved, so callers must
        // check for null before using it.
        return getPreferences(context).getString("key_safe_password", null);
    }

    public static int getLockPasswordType(Context context) {
        // Defaults to 0 when no type has been stored.
        return getPreferences(context).getInt("key_safe_password_type", 0);
    }

    public static void setAllNoteWidgetId(Context context, String noteId) {
        getPreferences(context).edit().putString("key_all_note_widget_id", noteId).apply();
    }

    public static String getAllNoteWidgetId(Context context) {
        // Widget ids are kept as strings; the empty string means none has been recorded.
        return getPreferences(context).getString("key_all_note_widget_id", "");
    }

    public static void setReminderNoteWidgetId(Context context, String noteId) {
        getPreferences(context).edit().putString("key_reminder_note_widget_id", noteId).apply();
    }

    public static String getReminderNoteWidgetId(Context context) {
        return getPreferences(context).getString("key_reminder_note_widget_id", "");
    }

    public static void setDefaultFolderId(Context context, long folderId) {
        getPreferences(context).edit().putLong("key_default_folder_id", folderId).apply();
    }

    public static long getDefaultFolderId(Context context) {
        // Returns folder id 1 until a default folder has been chosen.
        return getPreferences(context).getLong("key_default_folder_id", 1L);
    }

    public static void setMoveOrCopyNote(Context context, boolean moveOrCopyNote) {
        getPreferences(context).edit().putBoolean("key_is_move_or_copy", moveOrCopyNote).apply();
    }

    public static boolean getMoveOrCopyNote(Context context) {
        // Defaults to true, unlike most boolean flags here, which default to false.
        return getPreferences(context).getBoolean("key_is_move_or_copy", true);
    }

    public static void setMainFragmentIsAll(Context context, boolean isAll) {
        getPreferences(context).edit().putBoolean("key_main_fragment_is_all", isAll).apply();
    }

    public static boolean getMainFragmentIsAll(Context context) {
        return getPreferences(context).getBoolean("key_main_fragment_is_all", false);
    }

    public static void setFirstInstall(Context context, boolean firstInstall) {
        getPreferences(context).edit().putBoolean("key_ad_show_first_install", firstInstall).apply();
    }

    public static boolean getFirstInstall(Context context) {
        // Reads as true until setFirstInstall(context, false) is stored.
        return getPreferences(context).getBoolean("key_ad_show_first_install", true);
    }

    public static boolean getAutoSavePhonePreferenceValue(Context context) {
        return true;
    }

    public static boolean getAutoSaveEmailPreferenceValue(Context context) {
        // Defaults to true, as does the web auto-save flag below.
        return getPreferences(context).getBoolean("pref_auto_save_email", true);
    }

    public static boolean getAutoSaveWebPreferenceValue(Context context) {
        return getPreferences(context).getBoolean("pref_auto_save_web", true);
    }

    public static void setCurrentUsedColorNum(Context context, String colorNum) {
        getPreferences(context).edit().putString("preference_color_count", colorNum).apply();
    }

    public static String getCurrentUsedColorNum(Context context) {
        // The count is stored as a String, and the empty string means unset.
        return getPreferences(context).getString("preference_color_count", "");
    }


    public static void setPaintPenSizePreferenceValue(Context context, int size) {
        getPreferences(context).edit().putInt("pref_paint_type_pen", size).apply();
    }

    public static int getPaintPenSizePreferenceValue(Context context) {
        // Each paint tool keeps its own size under its own key. The defaults are 15 for pen, 25
        // for pencil, 20 for marker and 50 for eraser.
        return getPreferences(context).getInt("pref_paint_type_pen", 15);
    }

    public static void setPaintPencilSizePreferenceValue(Context context, int size) {
        getPreferences(context).edit().putInt("pref_paint_type_pencil", size).apply();
    }

    public static int getPaintPencilSizePreferenceValue(Context context) {
        return getPreferences(context).getInt("pref_paint_type_pencil", 25);
    }

    public static void setPaintMarkSizePreferenceValue(Context context, int size) {
        getPreferences(context).edit().putInt("pref_paint_type_mark", size).apply();
    }

    public static int getPaintMarkSizePreferenceValue(Context context) {
        return getPreferences(context).getInt("pref_paint_type_mark", 20);
    }

    public static int getPaintMarkPreColorferenceValue(Context context) {
        // No setter in this class writes this key, so reads through this class give 3 unless
        // something else has stored a value.
        return getPreferences(context).getInt("pref_paint_type_mark_color", 3);
    }

    public static void setEraserSizePreferenceValue(Context context, int size) {
        getPreferences(context).edit().putInt("pref_paint_type_eraser", size).apply();
    }

    public static int getEraserSizePreferenceValue(Context context) {
        return getPreferences(context).getInt("pref_paint_type_eraser", 50);
    }

    public static void setPaintTypePreferenceValue(Context context, int type) {
        getPreferences(context).edit().putInt("pref_paint_type", type).apply();
    }

    public static int getPaintTypePreferenceValue(Context context) {
        // The tool type defaults to 0.
        return getPreferences(context).getInt("pref_paint_type", 0);
    }

    public static int getEditorTextTypeValue(Context context) {
        // Holds a typeface index under "pref_text_face"; the setter's parameter is named fontSize
        // but is stored under this same key.
        return getPreferences(context).getInt("pref_text_face", 0);
    }

    public static void setEditorTextTypeValue(Context context, int fontSize) {
        getPreferences(context).edit().putInt("pref_text_face", fontSize).apply();
    }

    public static void setDatabaseUpdate(Context context, boolean update) {
        // No getter for this key exists in this class.
        getPreferences(context).edit().putBoolean("database_update", update).apply();
    }

    public static int getDateKind(Context context) {
        // The getter and setter names differ, but both use the key "pref_data_kind", so they read
        // and write the same value.
        return getPreferences(context).getInt("pref_data_kind", 0);
    }

    public static void setDataKind(Context context, int kind) {
        getPreferences(context).edit().putInt("pref_data_kind", kind).apply();
    }

    public static int getTimeKind(Context context) {
        // The time format kind defaults to 1, while the date kind defaults to 0.
        return getPreferences(context).getInt("pref_time_kind", 1);
    }

    public static void setTimeKind(Context context, int kind) {
        getPreferences(context).edit().putInt("pref_time_kind", kind).apply();
    }

    public static void setEnglishSwitch(Context context, boolean englishSwitch) {
        getPreferences(context).edit().putBoolean("pref_english_switch", englishSwitch).apply();
    }

    public static boolean getEnglishSwitch(Context context) {
        return getPreferences(context).getBoolean("pref_english_switch", false);
    }

    public static boolean getShorcutPermission(Context context) {
        return getPreferences(context).getBoolean("pref_shorcut_permission", false);
    }

    public static void setShorcutPermission(Context context, boolean permission) {
        getPreferences(context).edit().putBoolean("pref_shorcut_permission", permission).apply();
    }

    public static boolean getMultiBgEidt(Context context) {
        // The getter and setter share the key "key_multi_set_bg" despite their differing
        // spellings.
        return getPreferences(context).getBoolean("key_multi_set_bg", false);
    }

    public static void setMultiBgEdit(Context context, boolean bgEdit) {
        getPreferences(context).edit().putBoolean("key_multi_set_bg", bgEdit).apply();
    }

    public static void setgGalleryBgData(Context context, String galleryBgData) {
        getPreferences(context).edit().putString("key_gallery_bg", galleryBgData).apply();
    }

    public static String getGalleryBgData(Context context) {
        // The empty string means no gallery background data has been saved.
        return getPreferences(context).getString("key_gallery_bg", "");
    }

    public static void setgDoodlePenOne(Context context, String colorString) {
        getPreferences(context).edit().putString("key_doodle_pen_one", colorString).apply();
    }

    public static String getDoodlePenOne(Context context) {
        // The default pen colours are "#AARRGGBB" strings of the form accepted by
        // android.graphics.Color.parseColor.
        return getPreferences(context).getString("key_doodle_pen_one", "#FF676767");
    }

    public static void setgDoodlePenTwo(Context context, String colorString) {
        getPreferences(context).edit().putString("key_doodle_pen_two", colorString).apply();
    }

    public static String getDoodlePenTwo(Context context) {
        return getPreferences(context).getString("key_doodle_pen_two", "#FFFFEC41");
    }

    public static void setgDoodlePenThree(Context context, String colorString) {
        getPreferences(context).edit().putString("key_doodle_pen_three", colorString).apply();
    }

    public static String getDoodlePenThree(Context context) {
        return getPreferences(context).getString("key_doodle_pen_three", "#FF16A2FF");
    }

    public static void setgCustomColor(Context context, String colorString) {
        getPreferences(context).edit().putString("key_custom_color", colorString).apply();
    }

    public static String getCustomColor(Context context) {
        // The empty string means no custom colour has been saved.
        return getPreferences(context).getString("key_custom_color", "");
    }

    public static boolean getKeyNightMode(Context context) {
        // The Context argument is not used here; the value lives in ThemeSpUtils, not in the
        // default preferences.
        return ThemeSpUtils.getKeyNightMode();
    }

    public static void setKeyNightMode(Context context, boolean night) {
        ThemeSpUtils.setKeyNightMode(night);
    }

    public static void setBackgroundSwitch(Context context, boolean backgroundSwitch) {
        getPreferences(context).edit().putBoolean("key_setting_note_backgound", backgroundSwitch).apply();
    }

    public static boolean getBackgroundSwitch(Context context) {
        // The stored key is spelled "backgound", and existing saved values depend on that exact
        // spelling.
        return getPreferences(context).getBoolean("key_setting_note_backgound", false);
    }

    public static boolean getAndroidRBackup(Context context) {
        // Defaults to false until setKeyAndroidRBackup stores true.
        return getPreferences(context).getBoolean("key_android_r_backup", false);
    }

    public static void setKeyAndroidRBackup(Context context, boolean isBackup) {
        getPreferences(context).edit().putBoolean("key_android_r_backup", isBackup).apply();
    }

}
