/*
 * An adapter that one editor view can register for its key, focus, text, checkbox, click, link and
 * touch events, forwarding each to a single RichEditCallBackListener. Every forward is skipped
 * when that listener is null.
 */
package com.prisario.richeditorlibrary.interfacepack;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.kevin.richedittext.edit.RichEditText;
import com.kevin.richedittext.util.LinkMovementMethodExtra;

public class RichEditCallBack implements View.OnKeyListener, View.OnFocusChangeListener, TextWatcher, CompoundButton
        .OnCheckedChangeListener, View.OnClickListener, LinkMovementMethodExtra.LinkClickListener, RichEditText.OnSelectChangeListener, View
        .OnTouchListener {

    private RichEditCallBackListener callBackListener;

    public RichEditCallBack(RichEditCallBackListener listener) {
        this.callBackListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only onTextChanged is forwarded; the before and after hooks stay empty.
        if (callBackListener != null)
            callBackListener.onRichTextChange(s, start, before, count);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (callBackListener != null)
            callBackListener.onFocusChange(v, hasFocus);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Delete is matched on key down only, so the listener hears one call per press rather than
        // one for down and one for up.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            if (callBackListener != null)
                callBackListener.onDeleteChange(v);
        } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (callBackListener != null)
                callBackListener.onEnterChange(v);
        }
        // Returning false lets the EditText still perform the delete or line break itself.
        return false;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (callBackListener != null)
            callBackListener.onCheckBoxChange((AppCompatCheckBox) buttonView, isChecked);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        if (callBackListener != null)
            callBackListener.onClickChange(v);
    }

    @Override
    public boolean onLinkClick(String linkUrl) {
        if (callBackListener != null)
            callBackListener.onLinkClick(linkUrl);
        // Reports the link as handled even when no listener is set.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (callBackListener != null)
                callBackListener.onTouch(v);
        }
        // The view's own touch handling runs here and its result is returned, so normal touch
        // behaviour continues after the down event is reported.
        return v.onTouchEvent(event);
    }

    /**
     * This is not an interface override; code holding this object calls it directly.
     */
    public void onVirtualTextChange(View v, CharSequence s) {
        if (callBackListener != null)
            callBackListener.onVirtualTextChange(v, s);
    }

}
