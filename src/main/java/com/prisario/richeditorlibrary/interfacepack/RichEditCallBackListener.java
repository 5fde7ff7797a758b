/*
 * Receiver for the events RichEditCallBack forwards, with one method per event kind, each given
 * the view involved.
 */
package com.prisario.richeditorlibrary.interfacepack;

import android.view.View;
import android.widget.CheckBox;

public interface RichEditCallBackListener {

    void onCheckBoxChange(CheckBox checkBox, boolean isChecked);

    void onRichTextChange(CharSequence richText, int start, int before, int count);

    void onFocusChange(View view, boolean hasFocus);

    /**
     * Called once per delete key press, before the view applies it.
     */
    void onDeleteChange(View view);

    void onEnterChange(View view);

    void onClickChange(View view);

    void onTouch(View view);

    void onVirtualTextChange(View view, CharSequence s);

    void onLinkClick(String url);
}
