/*
 * Turns a properties asset into an AppWallUrl in one pass. It loads the file, resolves the server
 * value once, then copies each key through getValue, which trims the value and substitutes the
 * server. Booleans come from Boolean.parseBoolean, so any value other than true, in any case,
 * reads as false. A missing string key stays null.
 */
package com.prisario.appwall.util;

import android.content.Context;

import com.prisario.appwall.AppWallUrl;
import com.lb.library.IOUtil;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a gift server description from an assets properties file (pop.properties for apps,
 * pop_game.properties for games): keys firstBaseUrl, firstFileName, firstAdjustCountry,
 * secondBaseUrl, secondFileName, secondAdjustCountry, campaignSource, campaignMedium and game.
 * "${server}" in a value is replaced by the system property appwall.server when it is set, else
 * by the file's own "server" key; the files point at a server on this machine.
 */
public class PropertiesUtils {

    /**
     * Never null: a missing or unreadable file gives an AppWallUrl that is not valid.
     */
    public static AppWallUrl loadAppWallUrl(Context context, String assetName) {
        AppWallUrl appWallUrl = new AppWallUrl();
        // Without a context, the unfilled AppWallUrl is returned at once.
        if (context == null) {
            return appWallUrl;
        }
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            properties.load(in);
        } catch (Exception e) {
            // Any load failure is logged through GLog and returns the unfilled AppWallUrl, never a
            // partly filled one.
            GLog.e("PropertiesUtils", e);
            return appWallUrl;
        } finally {
            IOUtil.close(in);
        }
        // The system property takes precedence over the file's server key; with neither set, the
        // placeholder is replaced by nothing.
        String server = System.getProperty("appwall.server", properties.getProperty("server", ""));
        appWallUrl.setFirstBaseUrl(getValue(properties, "firstBaseUrl", server));
        appWallUrl.setFirstFileName(getValue(properties, "firstFileName", server));
        appWallUrl.setFirstAdjustCountry(Boolean.parseBoolean(properties.getProperty("firstAdjustCountry")));
        appWallUrl.setSecondBaseUrl(getValue(properties, "secondBaseUrl", server));
        appWallUrl.setSecondFileName(getValue(properties, "secondFileName", server));
        appWallUrl.setSecondAdjustCountry(Boolean.parseBoolean(properties.getProperty("secondAdjustCountry")));
        appWallUrl.setCampaignSource(getValue(properties, "campaignSource", server));
        appWallUrl.setCampaignMedium(getValue(properties, "campaignMedium", server));
        appWallUrl.setGame(Boolean.parseBoolean(properties.getProperty("game")));
        return appWallUrl;
    }

    private static String getValue(Properties properties, String key, String server) {
        String value = properties.getProperty(key);
        // Trims before substituting and replaces every occurrence: " ${server}/gift/ " with server
        // "host" gives "host/gift/".
        return value == null ? null : value.trim().replace("${server}", server);
    }
}
