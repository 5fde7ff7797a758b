/*
 * Moves app wall data kept in the old "music_preference" SharedPreferences file into the current
 * storage when GiftPreferences.getMigrated() returns true. beginMigration reads the legacy
 * settings, and migrateGiftList parses the stored XML through loadFromXml. It then merges in
 * per-package counters and the click and submit lists before writing them to GiftDBManager.
 * clearOldData then deletes the legacy keys, and the values read earlier are written to
 * GiftPreferences along with a false "migration" entry. Failures are caught and printed only when
 * GLog is enabled.
 */
package com.prisario.appwall.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.AppWallUrl;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.data.GiftPreferences;
import com.prisario.appwall.util.GLog;
import com.lb.library.CollectionUtil;
import com.lb.library.IOUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

/**
 * The lint suppression covers the synchronous commit in clearOldData.
 */
@SuppressLint("ApplySharedPref")
public class GiftMigration {

    /**
     * Does nothing when context is null, when getMigrated() returns false, or when the legacy file
     * holds no gift XML; in the last case the GiftPreferences values are not written either, so a
     * later call checks again.
     */
    public static void beginMigration(Context context, AppWallUrl appWallUrl) {
        if (context == null) {
            return;
        }
        if (!GiftPreferences.getMigrated()) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences("music_preference", Context.MODE_PRIVATE);
            String giftData = preferences.getString("preference_appwall_data", null);
            if (giftData != null) {
                AppWallManager.getInstance().getParams();
                String version = preferences.getString("preference_gift_version", "");
                // Defaults apply only when the legacy key is missing: 60*60*24*6*1000 gives
                // 518,400,000 ms, six days, and the next line's 60*60*10*1000 gives 36,000,000 ms,
                // ten hours; the L suffix makes the final multiplication a long.
                long deltaCycle = preferences.getLong("preference_update_interval", 60 * 60 * 24 * 6 * 1000L);
                long subDeltaCycle = preferences.getLong("preference_update_subinterval", 60 * 60 * 10 * 1000L);
                String lastUrl = preferences.getString("preference_last_succeed_url", null);
                long lastTime = preferences.getLong("preference_last_appwall_update", 0);
                // Every legacy value above must be read before clearOldData, which removes these
                // same keys; reading them afterwards would write defaults and nulls into
                // GiftPreferences.
                migrateGiftList(appWallUrl, preferences, giftData, version);
                // 清除所有缓存数据
                clearOldData(preferences);
                Map<String, Object> map = new HashMap<>();
                map.put("interval", deltaCycle);
                map.put("subInterval", subDeltaCycle);
                map.put("lastUrl", lastUrl);
                map.put("lastTime", lastTime);
                map.put("version", version);
                map.put("migration", false);
                // Written only after the gift list and the cleanup, so an exception thrown earlier
                // skips this write and leaves the interval, URL, time and version values unset.
                GiftPreferences.getSharedPreferences().setMulti(map);
            }
        } catch (Exception e) {
            if (GLog.isEnable()) {
                e.printStackTrace();
            }
        } catch (Error e) {
            if (GLog.isEnable()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exceptions are swallowed here, so beginMigration still clears the legacy keys and writes its
     * settings even if the gift list could not be moved.
     */
    private static void migrateGiftList(AppWallUrl appWallUrl, SharedPreferences preferences, String giftData, String version) {
        try {
            // The image base URL comes from the legacy file when stored, otherwise from
            // appWallUrl's first base URL; the market suffix always comes from appWallUrl.
            List<GiftEntity> giftEntities = loadFromXml(giftData, preferences.getString("preference_image_base_url", appWallUrl.getFirstBaseUrl()), appWallUrl.getMarketAppend(), version);
            if (giftEntities != null) {
                // Both lists are mutable ArrayLists because matched names are removed from them
                // below.
                List<String> clicks = findClickedPackages(preferences);
                List<String> submits = findSubmittedPackages(preferences);
                for (GiftEntity entity : giftEntities) {
                    entity.setRateCount(preferences.getInt("preference_rate_show_" + entity.getPackageName(), 0));
                    entity.setDialogCount(preferences.getInt("preference_display_count_" + entity.getPackageName(), 0));
                    entity.setListCount(preferences.getInt("preference_list_show_" + entity.getPackageName(), 0));
                    // The legacy store kept only which packages were clicked, not how often, so a
                    // match sets the click count to 1. Removing the match leaves clicks holding
                    // only packages absent from the gift list, e.g. clicks [a, b, c] with gifts a
                    // and c leaves [b]; only one occurrence of a repeated name is removed per
                    // gift.
                    int indexC = clicks.indexOf(entity.getPackageName());
                    if (indexC >= 0) {
                        entity.setClickCount(1);
                        clicks.remove(indexC);
                    }
                    int indexS = submits.indexOf(entity.getPackageName());
                    if (indexS >= 0) {
                        entity.setSumbitted(true);
                        submits.remove(indexS);
                    }
                }
                // gift
                GiftDBManager.getInstance().insertOrUpdateGiftList(giftEntities, true, true);
                // use
                GiftDBManager.getInstance().insertOrUpdateGiftList(clicks, submits);
            }
            if (GLog.isEnable()) {
                Log.e("GiftMigration", "migrateGiftList giftEntities:" + CollectionUtil.length(giftEntities));
            }
        } catch (Exception e) {
            if (GLog.isEnable()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always returns a list, never null: a null giftData or malformed XML throws inside the try,
     * is logged, and leaves whatever gifts were parsed before the failure, possibly none.
     */
    public static List<GiftEntity> loadFromXml(String giftData, String imageBaseUrl, String marketAppend, String version) {
        List<GiftEntity> giftEntities = new ArrayList<>();
        ByteArrayInputStream in = null;
        try {
            in = new ByteArrayInputStream(giftData.getBytes());
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            String tag;
            // Placeholder so child tags seen before any gift start tag have somewhere to go; it is
            // never added to the list, so those values are dropped.
            GiftEntity entity = new GiftEntity();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        // Each gift start tag begins a new entity, and later child tags fill the
                        // most recent one regardless of nesting; tags not listed here are ignored.
                        if ("gift".equals(tag)) {
                            entity = new GiftEntity();
                            giftEntities.add(entity);
                        } else if ("title".equals(tag)) {
                            tag = parser.nextText();
                            entity.setTitle(tag);
                        } else if ("detailed".equals(tag)) {
                            tag = parser.nextText();
                            entity.setDetails(tag);
                        } else if ("icon_imagePath".equals(tag)) {
                            // The base URL is prepended as plain text, e.g. base B and text i.png
                            // give Bi.png, so the base must already end with any separator it
                            // needs.
                            tag = imageBaseUrl + parser.nextText();
                            entity.setIconPath(tag);
                        } else if ("posterPath".equals(tag)) {
                            tag = imageBaseUrl + parser.nextText();
                            entity.setPosterPath(tag);
                        } else if ("marketUrl".equals(tag)) {
                            // The market suffix is appended after the stored URL text.
                            tag = parser.nextText() + marketAppend;
                            entity.setMarketUrl(tag);
                        } else if ("packageName".equals(tag)) {
                            tag = parser.nextText();
                            entity.setPackageName(tag);
                        } else if ("apptype".equals(tag)) {
                            tag = parser.nextText();
                            entity.setAppType(tag);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            GLog.e("GiftMigration", e);
        } finally {
            IOUtil.close(in);
        }
        // The index follows the document order of the gift tags, starting at 0, and every entity
        // gets the same version, even after a partial parse.
        int size = giftEntities.size();
        for (int i = 0; i < size; i++) {
            GiftEntity entity = giftEntities.get(i);
            entity.setIndex(i);
            entity.setVersion(version);

        }
        return giftEntities;
    }

    /**
     * Splits the legacy '&'-joined list and drops empty pieces, e.g. "a&&b&" gives [a, b]; a
     * missing key gives an empty list.
     */
    private static List<String> findClickedPackages(SharedPreferences sharedPreferences) {
        List<String> packages = new ArrayList<>();
        String temp = sharedPreferences.getString("preference_clicked_packagenames", null);
        if (temp != null) {
            for (String item : temp.split("&")) {
                if (!TextUtils.isEmpty(item)) {
                    packages.add(item);
                }
            }
        }
        return packages;
    }

    /**
     * Same parsing as findClickedPackages, applied to the submitted package list.
     */
    private static List<String> findSubmittedPackages(SharedPreferences sharedPreferences) {
        List<String> packages = new ArrayList<>();
        String temp = sharedPreferences.getString("preference_update_packagenames", null);
        if (temp != null) {
            for (String item : temp.split("&")) {
                if (!TextUtils.isEmpty(item)) {
                    packages.add(item);
                }
            }
        }
        return packages;
    }

    /**
     * Matching is by prefix through findKey, so besides the fixed keys every per-package key, such
     * as "preference_rate_show_" followed by a package name, is removed. commit writes
     * synchronously, so the keys are gone before beginMigration writes the new settings.
     */
    private static void clearOldData(SharedPreferences sharedPreferences) {
        // 清理所有之前数据
        Map<String, ?> preferences = sharedPreferences.getAll();
        if (preferences == null || preferences.isEmpty()) {
            return;
        }
        List<String> preferenceKeys = new ArrayList<>();
        // appwall info
        Set<String> set = preferences.keySet();
        findKey(preferenceKeys, set, "preference_gift_version");
        findKey(preferenceKeys, set, "preference_update_interval");
        findKey(preferenceKeys, set, "preference_update_subinterval");
        findKey(preferenceKeys, set, "preference_appwall_data");
        findKey(preferenceKeys, set, "preference_last_appwall_update");
        findKey(preferenceKeys, set, "preference_clicked_packagenames");
        findKey(preferenceKeys, set, "preference_update_packagenames");
        findKey(preferenceKeys, set, "preference_image_base_url");
        findKey(preferenceKeys, set, "preference_last_succeed_url");
        // gift info
        findKey(preferenceKeys, set, "preference_rate_show_");
        findKey(preferenceKeys, set, "preference_display_count_");
        findKey(preferenceKeys, set, "preference_list_show_");
        // 移除数据
        if (!preferenceKeys.isEmpty()) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (String key : preferenceKeys) {
                editor.remove(key);
            }
            editor.commit();
        }
    }

    /**
     * Adds each key that starts with value and skips null keys, making one pass over all keys per
     * prefix.
     */
    private static void findKey(List<String> preferenceKeys, Set<String> keys, String value) {
        for (String key : keys) {
            if (key != null && key.startsWith(value)) {
                preferenceKeys.add(key);
            }
        }
    }
}
