/*
 * A one-method interface whose implementers receive the clicked view itself.
 */
package com.prisario.richeditorlibrary.interfacepack;

import android.view.View;

public interface RichTextReminderCallback {
    // 点击闹钟框回调
    void onReminderViewOnclick(View v);
}
