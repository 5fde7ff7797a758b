/*
 * Stores advertisement and gift-dialog settings in one lazily created PreferenceProxy named
 * preference_advertisement, reached through static getters and setters. setGiftVersionInfo writes
 * the server-supplied gift settings and per-category interval counts in a single setMulti call.
 * The matching getters read those values back, falling back to defaults when nothing has been
 * saved. The max click count is also cached in a static field, which setGiftVersionInfo clears so
 * the next read reloads it.
 */
package com.prisario.adv.util;

import com.prisario.adv.request.ClassifyInterval;
import com.prisario.appwall.entity.GiftVersion;
import com.lb.library.sp.PreferenceProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdmobPreference {

    /**
     * A value of -1 means not yet loaded: getMaxClickCount fills it on its first call, and
     * setGiftVersionInfo sets it back to -1 after writing a new value.
     */
    private static int sMaxClickCount = -1;
    private static PreferenceProxy sPreferenceProxy;

    /**
     * Uses double-checked lazy creation, and the first creation in a process also deletes three
     * old rate-dialog keys, so every later reader finds them absent.
     */
    private static PreferenceProxy getSharedPreferences() {
        if (sPreferenceProxy == null) {
            synchronized (AdmobPreference.class) {
                if (sPreferenceProxy == null) {
                    sPreferenceProxy = new PreferenceProxy("preference_advertisement");
                    sPreferenceProxy.remove("preference_key_adv_rate_again", "preference_key_rate_dialog_count", "rate_reset_count");
                }
            }
        }
        return sPreferenceProxy;
    }

    public static boolean isFirstStart() {
        return getSharedPreferences().getBoolean("preference_key_adv_first_start", true);
    }

    public static void setFirstStart(boolean isFirstStart) {
        getSharedPreferences().setBoolean("preference_key_adv_first_start", isFirstStart);
    }

    public static boolean canShowRateDialog() {
        return getSharedPreferences().getBoolean("preference_key_adv_rate", true);
    }

    public static void setCanShowRateDialog(boolean can) {
        getSharedPreferences().setBoolean("preference_key_adv_rate", can);
    }

    public static int getGiftDialogShowStyle() {
        return getSharedPreferences().getInt("gift_dialog_show_style", 0);
    }

    public static int getReopenDialogInterval() {
        return getSharedPreferences().getInt("reopen_dialog_interval", 40000);
    }

    public static int getMaxClickCount() {
        if (sMaxClickCount == -1) {
            sMaxClickCount = getSharedPreferences().getInt("max_click_count", 3);
        }
        return sMaxClickCount;
    }

    public static void setGiftVersionInfo(GiftVersion giftVersion) {
        List<ClassifyInterval> classifyIntervalList = giftVersion.getClassifyIntervalList();
        Map<String, Object> map = new HashMap<>();
        for (ClassifyInterval classifyInterval : classifyIntervalList) {
            // Keys join prefix, category and type with no separator: category home gives
            // interval_homemain and interval_homeextra, which getIntervalCount rebuilds when
            // passed home and main or extra.
            map.put("interval_" + classifyInterval.getClassify() + "main", classifyInterval.getMainCount());
            map.put("interval_" + classifyInterval.getClassify() + "extra", classifyInterval.getExtraCount());
        }
        map.put("gift_dialog_show_style", giftVersion.getGiftDialogShowStyle());
        map.put("reopen_dialog_interval", giftVersion.getReopenDialogInterval());
        map.put("max_click_count", giftVersion.getMaxClickCount());
        getSharedPreferences().setMulti(map);
        // Clearing the cache here makes the next getMaxClickCount call reread the value just saved
        // instead of returning the old one.
        sMaxClickCount = -1;
    }

    public static int getIntervalCount(String classifyKey, String type, int def) {
        return getSharedPreferences().getInt("interval_" + classifyKey + type, def);
    }

    public static void setAppOpenCount(int count) {
        getSharedPreferences().setInt("app_open_count", count);
    }

    public static int getAppOpenCount() {
        return getSharedPreferences().getInt("app_open_count", 0);
    }

    public static void setExitDialogShowCount(int count) {
        getSharedPreferences().setInt("exit_dialog_count", count);
    }

    public static int getExitDialogShowCount() {
        return getSharedPreferences().getInt("exit_dialog_count", 0);
    }
}
