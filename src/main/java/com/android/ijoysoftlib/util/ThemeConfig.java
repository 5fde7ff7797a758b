/*
 * Holds a one-entry theme color table; the light theme means color index 0, and isLightColorTitle
 * returns true.
 */
package com.android.ijoysoftlib.util;

public class ThemeConfig
{
    public static final int[] THEME_COLOR_ARRAYS;
    
    static {
        THEME_COLOR_ARRAYS = new int[] { -1 };
    }
    
    public static boolean isLightColorTheme() {
        return ThemeManager.getInstance().getColorIndex() == 0;
    }
    
    public static boolean isLightColorTitle() {
        return true;
    }
}
