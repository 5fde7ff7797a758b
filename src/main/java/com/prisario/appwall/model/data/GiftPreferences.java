/*
 * Gives static access to the appwall_gift preference store, which is created on first use. It
 * stores the update timing read by DataSource (interval, subInterval, lastTime), the data version,
 * the per-orientation display configs used by the local load, and the last URLs that succeeded.
 * Config keys are a prefix plus the orientation, for example show_count_ followed by the
 * orientation, and each getter falls back to GiftConfig's defaults for that orientation.
 */
package com.prisario.appwall.model.data;

import com.prisario.adv.util.AdmobPreference;
import com.prisario.appwall.entity.GiftConfig;
import com.prisario.appwall.entity.GiftVersion;
import com.lb.library.sp.PreferenceProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GiftPreferences {

    /**
     * Public and assigned lazily by getSharedPreferences; read it through that method.
     */
    public static PreferenceProxy sPreferenceProxy; // AppWall的默认SharedPreferences

    public static boolean getMigrated() {
        // Returns true when nothing has been stored.
        return getSharedPreferences().getBoolean("migration", true);
    }

    public static long getInterval() {
        // The default is 6*24*60*60*1000 = 518,400,000 ms, which is six days.
        return getSharedPreferences().getLong("interval", 6 * 24 * 60 * 60 * 1000);
    }

    public static long getSubInterval() {
        // The default is 600*6*10*1000 = 36,000,000 ms, which is ten hours.
        return getSharedPreferences().getLong("subInterval", 600 * 6 * 10 * 1000);
    }

    public static int getStartIndex(String orientation) {
        return getSharedPreferences().getInt("start_index_" + orientation,
                GiftConfig.getDefaultStartIndex(orientation));
    }

    public static int getShowCount(String orientation) {
        return getSharedPreferences().getInt("show_count_" + orientation, GiftConfig.getDefaultCount(orientation));
    }

    public static int getShowLimit(String orientation) {
        return getSharedPreferences().getInt("show_limit_" + orientation, GiftConfig.getDefaultLimit(orientation));
    }

    /**
     * Writes three keys per orientation plus the version in a single setMulti call. Example: an
     * entry with key K yields start_index_K, show_count_K and show_limit_K.
     */
    public static void saveVersionAndGiftConfigs(String version, Map<String, GiftConfig> giftConfigs) {
        Map<String, Object> arrayMap = new HashMap<>();
        Iterator<Map.Entry<String, GiftConfig>> iterator = giftConfigs.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, GiftConfig> entry = iterator.next();
            GiftConfig config = entry.getValue();
            arrayMap.put("start_index_" + entry.getKey(), config.getStartIndex());
            arrayMap.put("show_count_" + entry.getKey(), config.getShowCount());
            arrayMap.put("show_limit_" + entry.getKey(), config.getLimit());
        }
        arrayMap.put("version", version);
        getSharedPreferences().setMulti(arrayMap);
    }

    public static void saveLastSucceedUrl(String url) {
        getSharedPreferences().setString("lastUrl", url);
    }

    public static String getLastSucceedUrl() {
        return getSharedPreferences().getString("lastUrl", "");
    }

    public static void saveLastGameSucceedUrl(String url) {
        getSharedPreferences().setString("lastUrl2", url);
    }


    public static String getLastGameSucceedUrl() {
        return getSharedPreferences().getString("lastUrl2", "");
    }

    public static String getVersion() {
        return getSharedPreferences().getString("version", "0");
    }

    public static long getLastTime() {
        // The default of 0 makes the elapsed time equal to the current epoch time, so the interval
        // checks in DataSource pass until setGiftVersionInfo stores a real time.
        return getSharedPreferences().getLong("lastTime", 0);
    }

    public static void setGiftVersionInfo(GiftVersion version) {
        Map<String, Object> values = new HashMap<>();
        values.put("interval", version.getInterval());
        values.put("subInterval", version.getSubInterval());
        // Stamps lastTime with the current clock, which restarts both update intervals.
        values.put("lastTime", System.currentTimeMillis());
        getSharedPreferences().setMulti(values);
    }

    /**
     * Updates the given configs in place; each key falls back to the config's current value, so
     * orientations with no stored keys keep what they had.
     */
    public static void getGiftConfigs(Map<String, GiftConfig> configs) {
        Iterator<Map.Entry<String, GiftConfig>> iterator = configs.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, GiftConfig> entry = iterator.next();
            GiftConfig config = entry.getValue();
            config.setStartIndex(getSharedPreferences().getInt("start_index_" + entry.getKey(), config.getStartIndex()));
            config.setShowCount(getSharedPreferences().getInt("show_count_" + entry.getKey(), config.getShowCount()));
            config.setLimit(getSharedPreferences().getInt("show_limit_" + entry.getKey(), config.getLimit()));
        }
    }

    /**
     * 获取AppWall对应的SharedPreferences
     */
    public static PreferenceProxy getSharedPreferences() {
        if (sPreferenceProxy == null) {
            synchronized (AdmobPreference.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating a proxy.
                if (sPreferenceProxy == null) {
                    sPreferenceProxy = new PreferenceProxy("appwall_gift");
                }
            }
        }
        return sPreferenceProxy;
    }
}
