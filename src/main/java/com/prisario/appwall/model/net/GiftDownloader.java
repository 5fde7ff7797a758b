/*
 * Downloads the app wall and game wall gift lists and stores them in their local databases.
 * loadAppGiftList first fetches a version record. A new version, or an unchanged one with no local
 * rows, triggers a fresh list download into GiftDBManager, and the game list follows under a
 * similar check against GameDBManager. loadGameGiftList runs only the game part. Both start from
 * createRequestContext and send every request through GiftHttpManager.
 */
package com.prisario.appwall.model.net;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.adv.util.AdmobPreference;
import com.prisario.appwall.AppWallUrl;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.database.GiftDBManager;
import com.prisario.appwall.entity.GiftResult;
import com.prisario.appwall.entity.GiftVersion;
import com.prisario.appwall.game.GameDBManager;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.model.data.GiftPreferences;
import com.prisario.appwall.util.GLog;
import com.prisario.appwall.util.GiftUtils;
import com.prisario.appwall.util.PropertiesUtils;
import com.lb.country.CountryHelper;
import com.lb.library.ActivityLifecycle;
import com.lb.library.FileUtil;
import com.lb.library.NetUtils;
import com.lb.library.StringUtils;

import java.util.List;
import java.util.Locale;

public class GiftDownloader {

    /**
     * Returns an empty GiftResult unless the app list was downloaded and saved in this call. When
     * the version is unchanged and local rows exist, nothing is fetched and the caller gets an
     * empty result, while the game list may still be refreshed.
     */
    public static GiftResult loadAppGiftList() {

        GiftResult giftResult = new GiftResult();
        RequestContext requestContext = createRequestContext();
        if (GLog.isEnable()) {
            Log.i("GiftDownloader", "requestContext tag:" + requestContext.getTag() + " appWallUrl isValied:" + requestContext.getAppWallUrl().isValied() + " gameWallUrl isValied:" + requestContext.getGiftWallUrl().isValied());
        }
        // The network check needs a context, so a missing application context ends the load on the
        // same path as a network failure.
        if (requestContext.getContext() != null && NetUtils.isConnected(requestContext.getContext())) {
            AppWallUrl appWallUrl = requestContext.getAppWallUrl();
            if (appWallUrl.isValied()) {
                GiftVersion giftVersion = GiftHttpManager.loadDataFromUrl(new GiftVersionHttpHandler(appWallUrl, requestContext.getTag()));
                if (giftVersion != null && !TextUtils.isEmpty(giftVersion.getVersion())) {
                    if (GLog.isEnable()) {
                        Log.e("GiftDownloader", "giftVersion:" + giftVersion.toString());
                    }

                    // The version record is stored in both preference stores before any list is
                    // fetched, so it is kept even if the list request then fails.
                    AdmobPreference.setGiftVersionInfo(giftVersion);
                    GiftPreferences.setGiftVersionInfo(giftVersion);

                    // An update is needed when the stored version differs from the server's, for
                    // example a stored "3" against a fetched "4".
                    boolean appGiftRequestUpdate = !StringUtils.isObjectEquals(GiftPreferences.getVersion(),giftVersion.getVersion());
                    if(!appGiftRequestUpdate) {
                        //执行到此处 说明版本号相同
                        //查询本地
                        int count = GiftDBManager.getInstance().queryCount(giftVersion.getVersion());
                        // Same version but zero rows stored under it means the local copy is
                        // empty, so the list is fetched anyway.
                        if(count == 0) {
                            //当本地数据为空时 更新
                            appGiftRequestUpdate = true;
                        }
                    }

                    if (GLog.isEnable()) {
                        Log.i("GiftDownloader", "版本号检查结果 appGiftRequestUpdate:" + appGiftRequestUpdate);
                    }

                    if (appGiftRequestUpdate) {
                        //最后一次成功的服务器是第二个地址时 切换优先级
                        String lastSucceedAppUrl = GiftPreferences.getLastSucceedUrl();
                        // If the last successful request went to the second base URL, swapUrl is
                        // called to exchange the two servers' priority. The prefix test lets a
                        // stored full request URL match its base.
                        String appServer = appWallUrl.getSecondBaseUrl();
                        if (lastSucceedAppUrl != null && appServer != null && lastSucceedAppUrl.startsWith(appServer)) {
                            if (GLog.isEnable()) {
                                Log.i("GiftDownloader", "appWallUrl服务器优先级对换");
                            }
                            appWallUrl.swapUrl();
                        }

                        GiftResult appResult = GiftHttpManager.loadDataFromUrl(new GiftListHttpHandler(appWallUrl, requestContext.getTag(), giftVersion.getVersion()));
                        if (GLog.isEnable()) {
                            Log.e("GiftDownloader", "loadAppGiftList:" + (appResult == null ? "null" : appResult.toString()));
                        }
                        if (appResult != null && !appResult.isEmpty()) {
                            GiftDBManager.getInstance().insertOrUpdateGiftList(appResult.getGiftEntities(), true, true);
                            // The version is saved only after a non-empty list is stored, so a
                            // failed or empty download leaves the old version in place and the
                            // next call sees a mismatch and tries again.
                            GiftPreferences.saveVersionAndGiftConfigs(giftVersion.getVersion(), appResult.getGiftConfigs());
                            // The entities are replaced by a fresh query of the database for this
                            // version, so the caller gets what queryGiftList yields rather than
                            // the raw response.
                            appResult.getGiftEntities().clear();
                            appResult.getGiftEntities().addAll(GiftDBManager.getInstance().queryGiftList(requestContext.getContext(), giftVersion.getVersion()));
                            giftResult = appResult;
                        }
                    }

                    AppWallUrl gameWallUrl = requestContext.getGiftWallUrl();
                    if(gameWallUrl.isValied()) {
                        // A new app version also refreshes the game data. Otherwise the game list
                        // is fetched only when no game rows exist for the stored version.
                        boolean gameGiftRequestUpdate = appGiftRequestUpdate;
                        if(!gameGiftRequestUpdate) {
                            //进行本地数量查询再次确认是否需要更新本地数量
                            int count = GameDBManager.getInstance().queryCount(GiftPreferences.getVersion());
                            if(count == 0) {
                                gameGiftRequestUpdate = true;
                            }
                        }

                        if (GLog.isEnable()) {
                            Log.i("GiftDownloader", "版本号检查结果 gameGiftRequestUpdate:" + gameGiftRequestUpdate);
                        }
                        //游戏数据的工作
                        if (gameGiftRequestUpdate) {
                            //最后一次成功的服务器是第二个地址时 切换优先级
                            String lastSucceedGameUrl = GiftPreferences.getLastGameSucceedUrl();
                            String gameServer = gameWallUrl.getSecondBaseUrl();
                            if (lastSucceedGameUrl != null && gameServer != null && lastSucceedGameUrl.startsWith(gameServer)) {
                                if (GLog.isEnable()) {
                                    Log.i("GiftDownloader", "giftWallUrl 服务器优先级对换");
                                }
                                gameWallUrl.swapUrl();
                            }

                            // Game rows are requested with the version just fetched from the
                            // server; loadGameGiftList uses the stored version instead.
                            GiftResult gameResult = GiftHttpManager.loadDataFromUrl(new GiftListHttpHandler(gameWallUrl, requestContext.getTag(), giftVersion.getVersion()));
                            // Game entities are stored and their icons preloaded, but they are not
                            // added to the returned result.
                            if (gameResult != null && !gameResult.isEmpty()) {
                                List<GiftEntity> giftEntities = gameResult.getGiftEntities();
                                GameDBManager.getInstance().insertOrUpdateGiftList(giftEntities);
                                // Only icons with no image file on disk are preloaded, so already
                                // cached icons are skipped.
                                for (GiftEntity giftEntity : giftEntities) {
                                    if (!FileUtil.exists(GiftUtils.getImagePath(giftEntity.getIconPath()))) {
                                        AppWallBitmapLoader.preload(giftEntity.getIconPath());
                                    }
                                }
                            }
                        }
                    } else {
                        if (GLog.isEnable()) {
                            Log.i("GiftDownloader", "gameWallUrl配置出错");
                        }
                    }
                } else {
                    if (GLog.isEnable()) {
                        Log.e("GiftDownloader", "版本号获取失败 加载失败");
                    }
                }
            } else {
                if (GLog.isEnable()) {
                    Log.e("GiftDownloader", "appWallUrl配置出错 加载失败");
                }
            }
        } else {
            if (GLog.isEnable()) {
                Log.e("GiftDownloader", "网络异常 加载失败");
            }
        }
        return giftResult;
    }

    /**
     * Refreshes only the game list, and only when no game rows exist for the stored version. It
     * fetches no version record and always returns an empty GiftResult, so its effect shows only
     * in the game database.
     */
    public static GiftResult loadGameGiftList() {
        RequestContext requestContext = createRequestContext();
        if (GLog.isEnable()) {
            Log.i("GiftDownloader", "requestContext tag:" + requestContext.getTag() + " appWallUrl isValied:" + requestContext.getAppWallUrl().isValied() + " gameWallUrl isValied:" + requestContext.getGiftWallUrl().isValied());
        }
        if (requestContext.getContext() != null && NetUtils.isConnected(requestContext.getContext())) {
            AppWallUrl gameWallUrl = requestContext.getGiftWallUrl();
            if (gameWallUrl.isValied()) {
                boolean gameGiftRequestUpdate = false;
                //进行本地数量查询再次确认是否需要更新本地数量
                int count = GameDBManager.getInstance().queryCount(GiftPreferences.getVersion());
                if(count == 0) {
                    gameGiftRequestUpdate = true;
                }

                if (GLog.isEnable()) {
                    Log.i("GiftDownloader", "版本号检查结果 gameGiftRequestUpdate:" + gameGiftRequestUpdate);
                }
                //游戏数据的工作
                if (gameGiftRequestUpdate) {
                    //最后一次成功的服务器是第二个地址时 切换优先级
                    String lastSucceedGameUrl = GiftPreferences.getLastGameSucceedUrl();
                    String gameServer = gameWallUrl.getSecondBaseUrl();
                    if (lastSucceedGameUrl != null && gameServer != null && lastSucceedGameUrl.startsWith(gameServer)) {
                        if (GLog.isEnable()) {
                            Log.i("GiftDownloader", "giftWallUrl 服务器优先级对换");
                        }
                        gameWallUrl.swapUrl();
                    }

                    // Uses the version saved by loadAppGiftList, because no version record is
                    // fetched here.
                    GiftResult gameResult = GiftHttpManager.loadDataFromUrl(new GiftListHttpHandler(gameWallUrl, requestContext.getTag(), GiftPreferences.getVersion()));
                    if (gameResult != null && !gameResult.isEmpty()) {
                        List<GiftEntity> giftEntities = gameResult.getGiftEntities();
                        GameDBManager.getInstance().insertOrUpdateGiftList(giftEntities);
                        for (GiftEntity giftEntity : giftEntities) {
                            if (!FileUtil.exists(GiftUtils.getImagePath(giftEntity.getIconPath()))) {
                                AppWallBitmapLoader.preload(giftEntity.getIconPath());
                            }
                        }
                    }
                }
            } else {
                if (GLog.isEnable()) {
                    Log.i("GiftDownloader", "gameWallUrl配置出错");
                }
            }
        } else {
            if (GLog.isEnable()) {
                Log.e("GiftDownloader", "网络异常 加载失败");
            }
        }
        return new GiftResult();
    }

    /**
     * A test context, when one is set, is returned as is and replaces everything read from the
     * application and the properties files. Otherwise the app wall URLs come from pop.properties
     * and the game wall URLs from pop_game.properties.
     */
    public static RequestContext createRequestContext() {
        RequestContext testRequestContext = RequestContext.getTestRequestContext();
        if (testRequestContext != null) {
            return testRequestContext;
        }
        RequestContext requestContext = new RequestContext();
        Application application = ActivityLifecycle.get().getApplication();
        requestContext.setContext(application);
        requestContext.setAppWallUrl(PropertiesUtils.loadAppWallUrl(application, "pop.properties"));
        requestContext.setGiftWallUrl(PropertiesUtils.loadAppWallUrl(application, "pop_game.properties"));
        requestContext.setTag(getRequestTag(application));
        return requestContext;
    }

    /**
     * Resolves a tag from the three-letter ISO country of the app's configured locale. If that
     * lookup throws, for example because getISO3Country finds no three-letter code, it falls back
     * to the default locale. If both fail, null is passed to CountryHelper.
     */
    private static String getRequestTag(Context context) {
        String country = null;
        try {
            country = context.getResources().getConfiguration().locale.getISO3Country();
        } catch (Exception e) {
            GLog.e("GiftDownloader", e);
        }

        if (country == null) {
            try {
                country = Locale.getDefault().getISO3Country();
            } catch (Exception e) {
                GLog.e("GiftDownloader", e);
            }
        }

        return CountryHelper.get(context).getTagByISO(country);
    }

    /**
     * Carries what one load needs: the context used for the network check and database reads, the
     * app and game wall URL configurations, and the tag handed to each list and version handler.
     */
    public static class RequestContext {
        /**
         * Read by createRequestContext; when non-null it is used instead of building a new
         * context.
         */
        private static RequestContext sTestRequestContext;

        public static RequestContext getTestRequestContext() {
            return sTestRequestContext;
        }

        private Context mContext;
        private AppWallUrl mAppWallUrl;
        private AppWallUrl mGiftWallUrl;
        private String mTag;

        public Context getContext() {
            return mContext;
        }

        public void setContext(Context context) {
            this.mContext = context;
        }

        public AppWallUrl getAppWallUrl() {
            return mAppWallUrl;
        }

        public void setAppWallUrl(AppWallUrl appWallUrl) {
            this.mAppWallUrl = appWallUrl;
        }

        public String getTag() {
            return mTag;
        }

        public void setTag(String tag) {
            this.mTag = tag;
        }

        public AppWallUrl getGiftWallUrl() {
            return mGiftWallUrl;
        }

        public void setGiftWallUrl(AppWallUrl gameWallUrl) {
            this.mGiftWallUrl = gameWallUrl;
        }
    }
}
