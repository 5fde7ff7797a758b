/*
 * Process-wide static state for ad requests: global switches, per-placement flags and counts keyed
 * by int classify, dialog and app-open tracking, and a delayed save for the rating prompt.
 * resetWhenEnterApp clears the per-launch counters and flags and decides the first-start flag from
 * preferences. Callback getters never return null because they install a default that answers
 * false.
 */
package com.prisario.adv.request;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.google.android.gms.ads.AdRequest;
import com.prisario.adv.base.IAppOpenAdCallBack;
import com.prisario.adv.shower.LimitShower;
import com.prisario.adv.util.AdmobPreference;
import com.prisario.appwall.model.IGiftRestartDialogCallBack;
import com.lb.library.ActivityLifecycle;
import com.lb.library.L;
import com.lb.library.MD5Util;
import com.lb.library.MainHandler;
import com.lb.library.T;

/**
 * 广告请求参数的管理、方法
 */
public class RequestParams {
    /**
     * 广告是否全部开启
     */
    private static boolean sAllEnable;
    /**
     * 启用测试ID
     */
    private static boolean sUseTestId;
    /**
     * 广告位有无配置、是否启用的标志位
     */
    private static final SparseBooleanArray CLASSIFY_ENABLE = new SparseBooleanArray(5);
    /**
     * 广告位是否首次启用
     */
    private static final SparseBooleanArray CLASSIFY_FIRST_ENABLE = new SparseBooleanArray(5);
    /**
     * 广告位最大展示次数
     */
    private static final SparseIntArray CLASSIFY_MAX_COUNT = new SparseIntArray(5);
    /**
     * 当前广告位展示次数
     */
    private static final SparseIntArray CLASSIFY_NOW_COUNT = new SparseIntArray(5);

    /**
     * Cleared by resetWhenEnterApp so that the entry ad logic runs again on each app entry.
     */
    private static boolean sEnterAdExecuted;

    private static boolean sHideAllAds;
    private static boolean sFirstStart;
    private static boolean sHideEnterAd;
    private static int sAdmobAdOpenCount;
    private static int sGiftDialogOpenCount;

    /**
     * Restored to true by resetWhenEnterApp.
     */
    private static boolean sCanShowRateDialog = true;

    private static int sDialogOpenCount;
    private static boolean sAppOpenAdShowing;
    private static IAppOpenAdCallBack sAppOpenAdCallBack;
    private static IGiftRestartDialogCallBack sGiftRestartDialogCallBack;

    /**
     * Delay of 4 seconds before mRateStateSaveTask stores that the rating dialog may not be shown.
     */
    private static long sSaveRateDelayTime = 4 * 1000;
    private static boolean sSaveRateTaskPrepared;

    /**
     * 30 seconds unless setAppOpenAdTime changes it.
     */
    private static long sAppOpenAdTime = 30 * 1000;

    /**
     * 是否为测试ID
     */
    public static boolean isUseTestId() {
        return sUseTestId;
    }

    /**
     * AdMob广告请求
     */
    public static AdRequest getAdmobRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Only a toast is added in these cases; the builder gets no extra settings, so the request
        // is built with defaults.
        if (L.isInCompany || sUseTestId) {
            //提示请求携带测试设备号
            T.showShort(ActivityLifecycle.get().getApplication(), "请求携带测试设备号");
        }
        return builder.build();
    }

    /**
     * 单独的广告位开关，可以值配置的部分广告位
     */
    public static void setClassifyEnable(SparseBooleanArray array) {
        // Merges into the existing flags: listed keys are overwritten and others keep their
        // earlier values, so nothing is ever removed.
        for (int i = 0; i < array.size(); i++) {
            CLASSIFY_ENABLE.put(array.keyAt(i), array.valueAt(i));
        }
    }

    /**
     * Gives defaultValue for a classify that was never configured; the other getters follow the
     * same rule.
     */
    public static boolean getClassifyEnable(int classify, boolean defaultValue) {
        return CLASSIFY_ENABLE.get(classify, defaultValue);
    }

    public static void setClassifyFirstEnable(SparseBooleanArray array) {
        for (int i = 0; i < array.size(); i++) {
            CLASSIFY_FIRST_ENABLE.put(array.keyAt(i), array.valueAt(i));
        }
    }

    public static boolean getClassifyFirstEnable(int classify, boolean defaultValue) {
        return CLASSIFY_FIRST_ENABLE.get(classify, defaultValue);
    }

    public static void setClassifyMaxCount(SparseIntArray array) {
        for (int i = 0; i < array.size(); i++) {
            CLASSIFY_MAX_COUNT.put(array.keyAt(i), array.valueAt(i));
        }
    }

    public static int getClassifyMaxCount(int classify, int defaultValue) {
        return CLASSIFY_MAX_COUNT.get(classify, defaultValue);
    }

    /**
     * Counts for this launch only: incrementAdShowCount raises them and resetWhenEnterApp clears
     * them.
     */
    public static int getClassifyNowCount(int classify, int defaultValue) {
        return CLASSIFY_NOW_COUNT.get(classify, defaultValue);
    }

    /**
     * 使用广告测试ID
     */
    public static void setUseTestId(boolean useTestId) {
        sUseTestId = useTestId;
    }

    public static void setAllEnable(boolean allEnable) {
        sAllEnable = allEnable;
    }

    public static boolean isAllEnable() {
        return sAllEnable;
    }

    /**
     * 是否隐藏所有广告
     */
    public static boolean isHideAllAds() {
        return sHideAllAds;
    }

    public static void setHideAllAds(boolean isHide) {
        sHideAllAds = isHide;
    }

    /**
     * 是否首次启动
     */
    public static void setFirstStart(boolean firstStart) {
        sFirstStart = firstStart;
    }

    /**
     * 是否为首次启动：安装后第一次启动
     */
    public static boolean isFirstStart() {
        return sFirstStart;
    }

    /**
     * 是否是进入后第一个检查加载广告的页面
     */
    public static boolean isEnterAdExecuted() {
        return sEnterAdExecuted;
    }

    public static void setEnterAdExecuted(boolean executed) {
        sEnterAdExecuted = executed;
    }

    /**
     * 设置是否隐藏启动页广告
     */
    public static void setHideEnterAd(boolean hide) {
        sHideEnterAd = hide;
    }

    public static boolean isHideEnterAd() {
        return sHideEnterAd;
    }

    public static void addAdmobAdOpenCount(int count) {
        // Accumulates until resetWhenEnterApp sets it back to 0.
        sAdmobAdOpenCount += count;
    }

    public static void addGiftDialogOpenCount(int count) {
        sGiftDialogOpenCount += count;
    }

    public static int getGiftDialogOpenCount() {
        return sGiftDialogOpenCount;
    }

    public static void setCanShowRateDialog(boolean canShowRateDialog) {
        sCanShowRateDialog = canShowRateDialog;
    }

    public static boolean isCanShowRateDialog() {
        return sCanShowRateDialog;
    }

    public static void onDialogOpen() {
        // Open and dismiss calls must come in pairs; isHasDialogShowing is true while more opens
        // than dismissals have been counted since the last reset.
        sDialogOpenCount++;
    }

    public static void onDialogDismiss() {
        sDialogOpenCount--;
    }

    public static boolean isHasDialogShowing() {
        return sDialogOpenCount > 0;
    }

    public static void setAppOpenAdCallBack(IAppOpenAdCallBack callBack) {
        sAppOpenAdCallBack = callBack;
    }

    public static void setAppOpenAdShowing(boolean appOpenAdShowing) {
        sAppOpenAdShowing = appOpenAdShowing;
    }

    public static boolean isAppOpenAdShowing() {
        return sAppOpenAdShowing;
    }

    public static IAppOpenAdCallBack getAppOpenAdCallBack() {
        if (sAppOpenAdCallBack == null) {
            // The default created lazily refuses every activity; setting null makes the next get
            // install a new default.
            sAppOpenAdCallBack = new IAppOpenAdCallBack() {
                @Override
                public boolean canShowAppOpenAdInActivity(Activity activity) {
                    return false;
                }
            };
        }
        return sAppOpenAdCallBack;
    }

    public static void setGiftRestartDialogCallBack(IGiftRestartDialogCallBack callback) {
        sGiftRestartDialogCallBack = callback;
    }

    public static IGiftRestartDialogCallBack getGiftRestartDialogCallBack() {
        if (sGiftRestartDialogCallBack == null) {
            // Same lazy default as the app-open callback: restart dialogs are refused until a real
            // callback is set.
            sGiftRestartDialogCallBack = new IGiftRestartDialogCallBack() {
                @Override
                public boolean canShowRestartDialogWhenReopen(Activity currentActivity) {
                    return false;
                }
            };
        }
        return sGiftRestartDialogCallBack;
    }

    public static void setAppOpenAdTime(long appOpenAdTime) {
        sAppOpenAdTime = appOpenAdTime;
    }

    public static long getAppOpenAdTime() {
        return sAppOpenAdTime;
    }

    public static void resetWhenEnterApp(Context context) {
        //重置广告进入标记--启动页广告执行，入口广告都需要执行
        setEnterAdExecuted(false);
        //重置全局广告计数
        sAdmobAdOpenCount = 0;
        sGiftDialogOpenCount = 0;
        //重置分类广告展示计数
        CLASSIFY_NOW_COUNT.clear();
        //设置评论、重置弹窗标记
        sCanShowRateDialog = true;
        sDialogOpenCount = 0;

        // The stored first-start mark is consumed here, so only the first entry after it was set
        // reports isFirstStart true, and later entries report false.
        if (AdmobPreference.isFirstStart()) {
            AdmobPreference.setFirstStart(false);
            setFirstStart(true);
        } else {
            setFirstStart(false);
        }

        LimitShower.setIntervalCount(-1);
        //更新应用启动次数
        AdmobPreference.setAppOpenCount(AdmobPreference.getAppOpenCount() + 1);
    }

    /**
     * 广告位展示次数递增
     *
     * @param classify 广告位分类
     */
    public static void incrementAdShowCount(int classify) {
        // A classify with no entry counts from 0, so its first call stores 1.
        CLASSIFY_NOW_COUNT.put(classify, 1 + CLASSIFY_NOW_COUNT.get(classify, 0));
    }

    /**
     * 获取Android ID的MD5
     */
    public static String getAndroidIdMd5(Context context) {
        // Gives the upper-cased MD5 of ANDROID_ID, or null when the ID is missing or the lookup
        // throws.
        String ANDROID_ID = null;
        try {
            ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (ANDROID_ID != null) {
                return MD5Util.getMD5(ANDROID_ID).toUpperCase();
            }
        } catch (Exception e) {
            L.e("RequestBuilder", e);
        }
        return null;
    }

    public static void saveRateStateDelay() {
        // The flag ensures that at most one save task is pending; repeated calls before it runs do
        // not restart the 4 s delay.
        if (!sSaveRateTaskPrepared) {
            sSaveRateTaskPrepared = true;
            MainHandler.get().postDelayed(mRateStateSaveTask, sSaveRateDelayTime);
        }
    }

    public static void cancelRateStateTask() {
        // Removes the task only while it is marked pending, and clears the mark so that a later
        // saveRateStateDelay can post it again.
        if (sSaveRateTaskPrepared) {
            sSaveRateTaskPrepared = false;
            MainHandler.get().removeCallBacks(mRateStateSaveTask);
        }
    }

    private static Runnable mRateStateSaveTask = new Runnable() {
        @Override
        public void run() {
            // Clearing the flag first allows a new delayed save to be scheduled after this one has
            // run.
            sSaveRateTaskPrepared = false;
            AdmobPreference.setCanShowRateDialog(false);
        }
    };


}
