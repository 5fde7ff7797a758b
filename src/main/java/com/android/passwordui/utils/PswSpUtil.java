/*
 * Stores the lock settings in the default SharedPreferences: number password, pattern, lock style,
 * and a security question with its answer. The singleton holds no state of its own. Every getter
 * and setter fetches the preferences again, so values written elsewhere under the same keys are
 * seen at once.
 */
package com.android.passwordui.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lb.library.ActivityLifecycle;

public class PswSpUtil {

    private PswSpUtil() {
    }

    private volatile static PswSpUtil mInstance;

    /**
     * Uses double-checked locking. The volatile field lets the unlocked first check see a fully
     * built instance, and the second check stops two threads from creating two instances.
     */
    public static PswSpUtil getInstance() {
        if (mInstance == null) {
            synchronized (PswSpUtil.class) {
                if (mInstance == null) {
                    mInstance = new PswSpUtil();
                }
            }
        }
        return mInstance;
    }

    private SharedPreferences getSharedPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityLifecycle.get().getApplication());
        return sharedPreferences;
    }

    public String getSecurityAnswerValue() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        // Absent keys read as null, which OperationUtils treats as not set.
        return sharedPreferences.getString("key_security_answer", null);
    }

    public void setSecurityAnswerValue(String value) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        // apply updates memory at once and writes the file in the background, so a following
        // getter already sees the value. Putting null removes the key.
        sharedPreferences.edit().putString("key_security_answer", value).apply();
    }

    public String getSecurityQuestionValue() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getString("key_security_question", null);
    }

    public void setSecurityQuestionValue(String value) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().putString("key_security_question", value).apply();
    }

    public String getLockPasswordValue() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getString("key_safe_number_password", null);
    }

    public void putLockPasswordValue(String value) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().putString("key_safe_number_password", value).apply();
    }

    public String getLockPatternValue() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getString("key_safe_password", null);
    }

    public void putLockPatternValue(String value) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().putString("key_safe_password", value).apply();
    }

    public int getLockStyleValue() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        // The key strings are the stored format, so renaming one, including the spelling of
        // key_lock_sytle, loses the saved values. Lock style defaults to 0.
        return sharedPreferences.getInt("key_lock_sytle", 0);
    }

    public void putLockStyleValue(int value) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().putInt("key_lock_sytle", value).apply();
    }
}
