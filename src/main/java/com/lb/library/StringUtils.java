package com.lb.library;

import java.math.BigInteger;

/**
 * Null-tolerant equality, and string-to-int parsing that returns a default instead of throwing.
 */
public class StringUtils {
    public static boolean isObjectEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int toInt(String s, int radix, int defaultValue) {
        int value = defaultValue;
        try {
            // BigInteger accepts any length and intValue keeps only the low 32 bits, so
            // "4294967297" gives 1; null or malformed input returns defaultValue.
            value = new BigInteger(s, radix).intValue();
        } catch (Exception e) {
            if (L.isDebug) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static int toInt(String s, int defaultValue) {
        return toInt(s, 10, defaultValue);
    }
}
