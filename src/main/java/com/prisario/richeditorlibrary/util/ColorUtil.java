package com.prisario.richeditorlibrary.util;

import android.graphics.Color;

import com.android.ijoysoftlib.util.LogUtils;

public class ColorUtil {

    public static String int2Hex(int color){

        // No zero padding: a color with alpha 0x0F or lower gives fewer than 8 digits, e.g.
        // 0x0000FF becomes "#ff".
        return "#"+Integer.toHexString(color);
    }

    public static int hex2Int(String hexColor) {
        LogUtils.i("hex2Int",hexColor);
        // Throws IllegalArgumentException for text parseColor rejects.
        return Color.parseColor(hexColor);
    }
}
