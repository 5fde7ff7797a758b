/*
 * Makes the status bar see-through so content draws beneath it, and pads a placeholder view at the
 * top so content clears the bar or a display cutout. beginTranslucent sets the window flags for
 * the running API level and sets icon contrast through setStatusBarTextBlack. fillSpaceViewHeight
 * sizes the padding view from ScreenUtils.getStatusHeight.
 */
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

public class TranslucentStatusHelper {
    /***
     * 使状态栏透明
     */
    public static void beginTranslucent(Activity activity, boolean statusDark) {
        // From API 22 a fully transparent bar is drawn by the window itself; API 19 to 21 use the
        // system translucent-status flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            setStatusBarTextBlack(activity, statusDark);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /***
     * 填充空白,用在使用了透明状态栏后, 最顶部要留出状态栏距离的地方
     */
    public static void fillSpaceViewHeight(final View space) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && space != null && space.getParent() != null) {
            final Context context = space.getContext();
            final int statusHeight = ScreenUtils.getStatusHeight(context);
            final ViewGroup.LayoutParams layoutParams = space.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = statusHeight;
                space.setLayoutParams(layoutParams);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (context instanceof Activity) {
                    // Insets are read later, on the view's queue, because getRootWindowInsets
                    // returns null while the view is not attached.
                    space.post(new Runnable() {
                        @Override
                        public void run() {
                            WindowInsets windowInsets = space.getRootWindowInsets();
                            if (windowInsets != null) {
                                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                                if (displayCutout != null) {
                                    int safeTopSpan = displayCutout.getSafeInsetTop();
                                    // 刘海区域比状态栏高时，使用刘海的安全高度
                                    if (safeTopSpan > statusHeight + DensityUtils.dp2px(context, 3)) {
                                        if (layoutParams != null) {
                                            layoutParams.height = safeTopSpan;
                                            space.setLayoutParams(layoutParams);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }


    public static void setStatusBarTextBlack(Activity activity, boolean screenBgDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Window window = activity.getWindow();
            int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
            if (screenBgDark) {
                // screenBgDark true sets LIGHT_STATUS_BAR, which draws dark icons, and clears
                // LAYOUT_STABLE; false does the reverse, and LAYOUT_FULLSCREEN is added in both
                // cases so content extends under the bar.
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
            window.getDecorView().setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // 6.0以下无法使用黑色状态栏文字，改用半透明深色背景
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (screenBgDark) {
                    // 0x33000000 is black at alpha 0x33 (51 of 255, about 20 percent), a
                    // background that keeps the default light icons readable; otherwise the bar
                    // stays transparent.
                    window.setStatusBarColor(0x33000000);
                } else {
                    window.setStatusBarColor(Color.TRANSPARENT);
                }
            }
        }
    }
}
