/*
 * Reports, from the values PswSpUtil stores, whether a lock is configured and whether security
 * recovery is configured. Each call reads the preferences afresh.
 */
package com.android.passwordui.utils;

import android.text.TextUtils;

/**
 * 判断是否已经设置锁屏密码或者安全问题；
 *
 */
public class OperationUtils {

    public static boolean hasSetPassword() {
        String numberPwd = PswSpUtil.getInstance().getLockPasswordValue();
        String patternPwd = PswSpUtil.getInstance().getLockPatternValue();
        // Either a number password or a pattern counts here, while hasSetSecurity needs both a
        // question and an answer.
        return !TextUtils.isEmpty(numberPwd)
                || !TextUtils.isEmpty(patternPwd);
    }

    public static boolean hasSetSecurity() {
        String securityQuestion = PswSpUtil.getInstance().getSecurityQuestionValue();
        String securityAnswer = PswSpUtil.getInstance().getSecurityAnswerValue();
        return !TextUtils.isEmpty(securityQuestion) && !TextUtils.isEmpty(securityAnswer);
    }
}
