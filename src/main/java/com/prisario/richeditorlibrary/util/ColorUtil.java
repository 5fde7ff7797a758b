package com.prisario.richeditorlibrary.util;

import android.graphics.Color;

import com.android.ijoysoftlib.util.LogUtils;

public class ColorUtil {

    public static String int2Hex(int color){

        // Zero padded to 8 digits, so a color with alpha 0x0F or lower keeps all digits, e.g.
        // 0x0000FF becomes "#000000ff".
        return String.format("#%08x", color);
    }

    public static int hex2Int(String hexColor) {
        LogUtils.i("hex2Int",hexColor);
        // Throws IllegalArgumentException for text parseColor rejects.
        return Color.parseColor(hexColor);
    }
}
