/*
 * Records for each Context whether English was applied to it, so LanguageHelper can later tell
 * whether a context's language lags behind the current preference. Entries are keyed by the
 * context's hashCode, so the map holds no reference to the Context itself, and they are removed
 * when the context is destroyed.
 */
package com.prisario.language;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.lb.library.L;

public class ContextState {
    private final SparseBooleanArray mUseEnglishState = new SparseBooleanArray();

    /**
     * 保存Context的语言状态
     *
     * @param context
     * @param isUseEnglish
     */
    public void setUseEnglishState(Context context, boolean isUseEnglish) {
        if (context != null) {
            if (L.isDebug) {
                Log.i("ContextState", "setUseEnglishState:" + context.getClass().getName() + " useEnglish:" + isUseEnglish);
            }
            mUseEnglishState.put(context.hashCode(), isUseEnglish);
        }
    }

    /**
     * 获取Context的语言状态
     *
     * @param context
     * @return 是否使用了英文（false表示使用默认语言，一般为Locale.getDefault()）
     */
    public boolean getUseEnglishState(Context context) {
        // A null context, or one with no recorded entry, reads as false, meaning the default
        // language.
        return context != null ? mUseEnglishState.get(context.hashCode(), false) : false;
    }


    /**
     * 移除Context的语言状态
     *
     * @param context
     */
    public void removeUseEnglishState(Context context) {
        if (context != null) {
            mUseEnglishState.delete(context.hashCode());
        }
    }


}
