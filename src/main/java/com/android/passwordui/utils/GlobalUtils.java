package com.android.passwordui.utils;

/**
 * 全局变量
 *
 */
public class GlobalUtils {
    /**
     * 如果此变量为true 则已经输入过密码
     */
    public static boolean HAS_CHECK_PWD = false;
}
