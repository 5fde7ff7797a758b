/*
 * Refreshes the gift list from the network when the remote version differs from the saved one. It
 * fetches version and interval data from a primary settings URL with a backup, records the
 * interval and fetch time, then downloads gift XML, trying first the URL that last succeeded and
 * then the other. A non-empty result is written to GiftDBManager, its version is saved, and the
 * list is re-read from the database; every failure path returns null.
 */
package com.prisario.appwall.model.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.appwall.AppWallUrl;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.database.GiftDBManager;
import com.prisario.appwall.entity.GiftVersion;
import com.prisario.appwall.model.MobclickModel;
import com.prisario.appwall.util.GiftUtils;
import com.prisario.appwall.util.XmlParser;
import com.lb.library.NetUtils;
import com.lb.library.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftNetLoader implements IGiftLoader {

    public List<GiftEntity> loadGiftList(Context context, AppWallUrl urlHolder) {
        if(!NetUtils.isConnected(context) || urlHolder == null) {
            if(GiftUtils.isLogEnabled) {
                Log.i("DataSource", "GiftNetLoader: net disconnected");
            }
            return null;
        }
        GiftVersion giftVersion = loadVersionFromNet();
        if(giftVersion == null || TextUtils.isEmpty(giftVersion.getVersion())) {
            if(GiftUtils.isLogEnabled) {
                Log.i("DataSource", "GiftNetLoader: getVersion failed");
            }
            return null;
        }
        // Interval and fetch time are saved before the version comparison, so they update even
        // when the list itself is unchanged.
        GiftPreferences.saveInterval(giftVersion.getInterval(), giftVersion.getSubInterval());
        GiftPreferences.saveLastTime(System.currentTimeMillis());

        String currentVersion = GiftPreferences.getVersion();
        String newVersion = giftVersion.getVersion();
        if(newVersion.equals(currentVersion)) {
            if(GiftUtils.isLogEnabled) {
                Log.i("DataSource", "GiftNetLoader: version not changed");
            }
            return null;
        }
        //判断哪个地址请求成功，优先请求成功的那个
        if(StringUtils.isObjectEquals(GiftPreferences.getLastSucceedUrl(), urlHolder.getSecondXmlUrl())) {
            urlHolder.swapUrl();
        }
        List<GiftEntity> newGiftList = new ArrayList<>();
        if(!loadGiftListFromNet(context, newGiftList, urlHolder.getFirstXmlUrl(), urlHolder.getFirstBaseUrl(),
                urlHolder.getMarketAppend(), newVersion)) {
            // Its result is ignored; whether the list is empty decides what happens next.
            loadGiftListFromNet(context, newGiftList, urlHolder.getSecondXmlUrl(), urlHolder.getSecondBaseUrl(),
                    urlHolder.getMarketAppend(), newVersion);
        }
        if (!newGiftList.isEmpty()) {
            GiftDBManager.getInstance().insertOrUpdateGiftList(newGiftList, false);
            // The version is saved only after a non-empty list is stored, so a failed download
            // keeps the old version and the next call tries again.
            GiftPreferences.saveVersion(newVersion);
            return GiftDBManager.getInstance().queryGiftList(context, newVersion);
        }
        return null;
    }

    /**
     * 下载版本号和更新间隔
     */
    private GiftVersion loadVersionFromNet() {
        GiftVersion version = GiftUtils.loadVersionFromNet("https://wall-settings.example/settings.xml");
        // Falls back only on null; a returned version with an empty string is rejected by the
        // caller instead.
        return version == null ? GiftUtils.loadVersionFromNet("http://wall-settings-backup.example/settings.xml") : version;
    }

    /**
     * 下载互换礼包列表
     */
    public boolean loadGiftListFromNet(Context context, List<GiftEntity> newGiftList, String xmlUrl, String fileUrl, String marketAppend, String version) {
        String xmlContents = GiftUtils.loadGiftXmlFromNet(xmlUrl);
        if (xmlContents == null) {
            return false;
        }
        List<GiftEntity> giftList = XmlParser.loadFromXml(xmlContents, fileUrl, marketAppend, version);
        // A null or empty parse counts as failure and leaves newGiftList and the saved URL
        // untouched.
        if (giftList != null && !giftList.isEmpty()) {
            newGiftList.addAll(giftList);
            GiftPreferences.saveLastSucceedUrl(xmlUrl);
            MobclickModel.submitRequestResult(context, fileUrl, true);
            return true;
        }
        return false;
    }
}
