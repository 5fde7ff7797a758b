/*
 * Screen queries built on DisplayMetrics: size in pixels with or without system bars, orientation,
 * smallest width in dp, status bar height, and a width scaled by a size-dependent factor. Every
 * size method goes through getDisplayMetrics, which chooses between the Resources metrics and the
 * WindowManager display. The status bar height is cached in a static field after the first lookup.
 */
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 和屏幕相关的工具类
 */
public class ScreenUtils {
    /**
     * Zero means not yet looked up; once set, the value is returned for every later call, whatever
     * context is passed.
     */
    private static int mStatusHeight = 0;

    /**
     * 获得WindowManager
     */
    @SuppressWarnings("AccessStaticViaInstance")
    public static WindowManager getWindowManager(Context context) {
        WindowManager wm;
        // An Activity's own WindowManager is used when available; other contexts get the system
        // service.
        if (context instanceof Activity) {
            wm = ((Activity) context).getWindowManager();
        } else {
            wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        }
        return wm;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return getDisplayMetrics(context, false);
    }

    /***
     * 获取显示的参数
     */
    public static DisplayMetrics getDisplayMetrics(Context context, boolean real) {
        Resources resources = context.getResources();
        // Resources metrics are the default; real metrics need WindowManager, and getRealMetrics
        // exists only from API 17, so older versions use getMetrics, which excludes the system
        // bars.
        if (real || resources == null) {
            WindowManager wm = getWindowManager(context);
            DisplayMetrics dm = new DisplayMetrics();
            if (real && Build.VERSION.SDK_INT >= 17) {
                wm.getDefaultDisplay().getRealMetrics(dm);
            } else {
                wm.getDefaultDisplay().getMetrics(dm);
            }
            return dm;
        } else {
            return resources.getDisplayMetrics();
        }
    }

    /***
     * 获取宽度
     */
    public static int getScreenWidth(Context context) {
        return getScreenWidth(context, false);
    }

    /***
     * 获取宽度
     *
     * @param real    展示是不是会被虚拟导航栏或状态栏等遮住
     */
    public static int getScreenWidth(Context context, boolean real) {
        DisplayMetrics dm = getDisplayMetrics(context, real);
        return dm.widthPixels;
    }

    public static int getScaleWidthOfScreen(Context context, float ratio) {
        return getScaleWidthOfScreen(context, context.getResources().getConfiguration(), ratio);
    }

    public static int getScaleWidthOfScreen(Context context, Configuration configuration, float ratio) {
        DisplayMetrics dm = getDisplayMetrics(context);
        // Orientation comes from the passed configuration, while pixel sizes come from the current
        // metrics; each branch picks the short or long side itself, so the metrics' own
        // orientation does not matter.
        return isLandscape(configuration) ? getScaleLandscapeWidth(dm, ratio) : getScalePortraitWidth(dm, ratio);
    }

    // 根据屏幕宽度进行适配，引入修正因子
    private static int getScalePortraitWidth(DisplayMetrics dm, float ratio) {
        // Wider screens get a smaller factor: 1080 px at 480 dpi is 2.25 in, which gives factor
        // 0.97, so ratio 0.8 returns (int)(1080 * 0.8 * 0.97) = 838.
        int screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        // Width in inches; a densityDpi of 0 would give infinity here.
        float densityWidth = (float) screenWidth / dm.densityDpi;
        float cfactor;
        if (densityWidth <= 2) {
            cfactor = 1;
        } else if (densityWidth <= 2.25f) {
            cfactor = 0.97f;
        } else if (densityWidth <= 3.75f) {
            cfactor = 0.89f;
        } else if (densityWidth <= 4.8f) {
            cfactor = 0.78f;
        } else {
            cfactor = 0.67f;
        }
        return (int) (screenWidth * ratio * cfactor);
    }

    // 根据屏幕宽度进行适配，引入修正因子
    private static int getScaleLandscapeWidth(DisplayMetrics dm, float ratio) {
        // Uses the long side and lower factors than portrait: 1920 px at 480 dpi is 4.0 in, which
        // gives factor 0.67, so ratio 0.5 returns (int)(1920 * 0.5 * 0.67) = 643.
        int screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
        float densityWidth = (float) screenWidth / dm.densityDpi;
        float cfactor;
        if (densityWidth <= 2) {
            cfactor = 0.78f;
        } else if (densityWidth <= 2.25f) {
            cfactor = 0.75f;
        } else if (densityWidth <= 3.75f) {
            cfactor = 0.69f;
        } else if (densityWidth <= 4.8f) {
            cfactor = 0.67f;
        } else {
            cfactor = 0.56f;
        }
        return (int) (screenWidth * ratio * cfactor);
    }

    /***
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        return getScreenHeight(context, false);
    }

    /***
     * 获取屏幕高度
     *
     * @param real    展示是不是会被虚拟导航栏或状态栏等遮住
     */
    public static int getScreenHeight(Context context, boolean real) {
        DisplayMetrics dm = getDisplayMetrics(context, real);
        return dm.heightPixels;
    }

    public static int getScreenMaxHeight(Context context) {
        return getScreenMaxHeight(context, false);
    }

    /***
     * 获取屏幕长度中最大值
     *
     * @param real    展示是不是会被虚拟导航栏或状态栏等遮住
     */
    public static int getScreenMaxHeight(Context context, boolean real) {
        DisplayMetrics dm = getDisplayMetrics(context, real);
        return Math.max(dm.heightPixels, dm.widthPixels);
    }

    public static int getScreenMinWidth(Context context) {
        return getScreenMinWidth(context, false);
    }

    /***
     * 获取屏幕长度中最小值
     */
    public static int getScreenMinWidth(Context context, boolean real) {
        DisplayMetrics dm = getDisplayMetrics(context, real);
        return Math.min(dm.heightPixels, dm.widthPixels);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusHeight(Context context) {
        if (mStatusHeight != 0) {
            return mStatusHeight;
        }
        try {
            // Reads the internal status_bar_height resource id through reflection; any failure is
            // caught and ends in the 25 dp fallback below.
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = dimenClass.newInstance();
            int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());
            mStatusHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback also covers a lookup that succeeded but returned zero or less.
        if (mStatusHeight <= 0) {
            mStatusHeight = DensityUtils.dp2px(context, 25);
        }
        return mStatusHeight;
    }


    /***
     * 是否横屏
     */
    public static boolean isLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    /***
     * 是否横屏
     */
    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /***
     * 是否竖屏
     */

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 是否是平板
     */
    public static boolean isTablet(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        int smallWidth = Math.min(dm.widthPixels, dm.heightPixels);
        // Converts the short side to dp: 1200 px at density 2.0 is 600 dp, which counts as a
        // tablet.
        int sw = (int) (smallWidth / dm.density);
        return sw >= 600;
    }

    //获取最小的宽度的dp
    public static int getScreenSW(Context context) {

        DisplayMetrics dm = getDisplayMetrics(context);
        int smallWidth = Math.min(dm.widthPixels, dm.heightPixels);
        // The same smallest-width value as isTablet; for example, 1080 px at density 3.0 gives
        // 360.
        return (int) (smallWidth / dm.density);
    }

}
