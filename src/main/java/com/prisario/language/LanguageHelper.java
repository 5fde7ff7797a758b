/*
 * Keeps each Activity and the Application showing either English or the system locale, following a
 * preference read through IPreferenceProxy. Lifecycle callbacks forward to it. On create and
 * resume it rewrites a context's Resources configuration when its language differs from the
 * target, and it records what was applied in a shared ContextState. A resumed Activity whose
 * recorded state no longer matches the preference is recreated. Without a proxy set, the target is
 * always the system locale.
 */
package com.prisario.language;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.lb.library.L;
import com.lb.library.StringUtils;

import java.util.Locale;

public class LanguageHelper {

    private static IPreferenceProxy sPreferenceProxy;

    private static final ContextState sContextState = new ContextState();

    /**
     * The system locale captured at class load, refreshed only by
     * onApplicationConfigurationChanged, and used as the target whenever English is off.
     */
    private static Locale sDefaultLocale = Locale.getDefault();

    private static final Locale sEnglishLocale = Locale.ENGLISH;

    /**
     * Cleared by the first onActivityResumed in the process, which then skips the recreate check.
     */
    private static boolean sIgnoreFirstRecreate = true;

    public static void setPreferenceProxy(IPreferenceProxy preferenceProxy) {
        sPreferenceProxy = preferenceProxy;
    }

    public static boolean isUseEnglish() {
        return sPreferenceProxy != null && sPreferenceProxy.isUseEnglish();
    }

    public static void onActivityCreated(Activity activity, Bundle bundle) {
        if (L.isDebug) {
            Log.i("LanguageHelper", "onActivityCreated:" + activity.getClass().getSimpleName() + " " + activity.getResources().getConfiguration().locale.getLanguage());
        }
        // 如果Application和Activity的语言不一致，先修改Activity
        resetConfigurationIfChanged(activity);
        if (L.isDebug) {
            Log.i("LanguageHelper", "onActivityCreated2:" + activity.getClass().getSimpleName() + " " + activity.getResources().getConfiguration().locale.getLanguage());
        }

        // 再改变Application
        resetApplicationIfLanguageChanged(activity.getApplication());
    }

    public static void onActivityResumed(Activity activity) {
        if (L.isDebug) {
            Log.i("LanguageHelper", "onActivityResumed:" + activity.getClass().getSimpleName() + " " + activity.getResources().getConfiguration().locale.getLanguage());
        }
        // 忽略第一次的activity-recreate
        if (sIgnoreFirstRecreate) {
            sIgnoreFirstRecreate = false;
        } else {
            // 检测Activity的语言状态是否改变，如果改变需要recreate
            if (resetActivityIfLanguageChanged(activity)) {
                // The Activity will be rebuilt and pass through onActivityCreated again, so its
                // configuration is left alone here.
                return;
            }
        }
        // 检测Activity的configuration的语言状态
        resetConfigurationIfChanged(activity);
    }

    /**
     * 检测是否需要重新设置Activity的语言
     *
     * @param activity 此参数必须是Activity
     * @return 是否已经重新设置为了新的语言
     */
    public static boolean resetActivityIfLanguageChanged(Activity activity) {
        if (L.isDebug) {
            Log.i("LanguageHelper", "resetActivityIfLanguageChanged:" + activity.getClass().getSimpleName());
        }
        // Recreates when either the live configuration's language is off target, or the preference
        // has changed since this Activity was last configured.
        if (isConfigurationChanged(activity.getResources().getConfiguration()) || sContextState.getUseEnglishState(activity) != isUseEnglish()) {
            activity.recreate();
            return true;
        }
        return false;
    }

    public static void resetApplicationIfLanguageChanged(Application application) {
        if (L.isDebug) {
            Log.i("LanguageHelper", "resetApplicationIfLanguageChanged:" + application.getClass().getSimpleName());
        }
        resetConfigurationIfChanged(application);
    }

    public static void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        if (isConfigurationChanged(newConfig)) {
            // newConfig is overwritten with the target locale before it is pushed into the
            // Activity's resources.
            resetConfiguration(activity.getResources(), newConfig);
        }
    }

    public static void onActivityDestroyed(Activity activity) {
        if (L.isDebug) {
            Log.i("LanguageHelper", "onActivityDestroyed:" + activity.getClass().getName());
        }
        // Drops the entry so that a later context with the same hash code does not inherit a stale
        // state.
        sContextState.removeUseEnglishState(activity);
    }

    public static void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        if (L.isDebug) {
            Log.i("LanguageHelper", "onApplicationConfigurationChanged:" + application.getClass().getSimpleName());
        }
        if (newConfig == null) {
            if (L.isDebug) {
                Log.i("LanguageHelper", "onConfigurationChanged: null");
            }
            return;
        } else {
            if (L.isDebug) {
                Log.i("LanguageHelper", "onConfigurationChanged sDefaultLocale:" + sDefaultLocale.getLanguage() + "/" + sDefaultLocale.getCountry());
                Log.i("LanguageHelper", "onConfigurationChanged newConfig:" + newConfig.locale.getLanguage() + "/" + newConfig.locale.getCountry());
            }
            // 这里必须保存系统语言，不管是不是刚刚好使用了英文
            if (newConfig.locale != null && !StringUtils.isObjectEquals(sDefaultLocale, newConfig.locale)) {
                if (L.isDebug) {
                    Log.i("LanguageHelper", "onConfigurationChanged reset:");
                }
                sDefaultLocale = newConfig.locale;
            }
        }
        // Application的配置必须跟着改变
        resetConfigurationIfChanged(application);
    }

    /**
     * Compares languages only: with English off and a system locale of fr_CA, a configuration in
     * fr_FR counts as unchanged. A null configuration never counts as changed, and a null locale
     * counts as changed only when English is wanted.
     */
    public static boolean isConfigurationChanged(Configuration configuration) {
        boolean state = isUseEnglish();
        if (configuration == null) {
            return false;
        } else if (configuration.locale == null) {
            return state;
        } else {
            return !StringUtils.isObjectEquals((state ? sEnglishLocale : sDefaultLocale).getLanguage(), configuration.locale.getLanguage());
        }
    }

    /**
     * Writes the target locale into config, or into the resources' own configuration when config
     * is null, then applies it with updateConfiguration; the object passed in is modified in
     * place.
     */
    public static void resetConfiguration(Resources resources, Configuration config) {
        Locale curLocale = isUseEnglish() ? sEnglishLocale : sDefaultLocale;
        Configuration configuration = config != null ? config : resources.getConfiguration();
        // setLocale exists from API 17; older releases only expose the public locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(curLocale);
        } else {
            configuration.locale = curLocale;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void resetConfigurationIfChanged(Context context) {
        if (isConfigurationChanged(context.getResources().getConfiguration())) {
            if (L.isDebug) {
                Log.i("LanguageHelper", "resetConfiguration:" + context.getClass().getSimpleName());
            }
            resetConfiguration(context.getResources(), null);
        }
        // Recorded even when nothing changed, so resetActivityIfLanguageChanged compares against
        // the preference this context last matched.
        sContextState.setUseEnglishState(context, isUseEnglish());
    }

    public interface IPreferenceProxy {
        boolean isUseEnglish();
    }

}
