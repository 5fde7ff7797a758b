/*
 * Returns its input unchanged on every path, including null and empty strings.
 */
package com.prisario.adv.base;

import android.text.TextUtils;

public class Decoder {

    public static String decodeString(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return value;
    }
}
