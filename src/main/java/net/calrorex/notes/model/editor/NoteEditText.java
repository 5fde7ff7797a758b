/*
 * Lets listeners tell user edits from programmatic ones. setText flags the superclass call so the
 * onTextChanged it triggers skips the user path, then reports the text itself with fromUser false.
 * Both paths go through notifyTextChanged, which calls the content listener only when the text
 * differs from mLastText. The edit listener separately gets delete events for empty text and enter
 * events for text that contains a newline.
 */
package net.calrorex.notes.model.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.lb.library.StringUtils;

/**
 * 类名：NoteEditText
 * 描述：笔记EditText文本编辑框
 */
public class NoteEditText extends AppCompatEditText {
    private OnContentChangedListener mOnContentChangedListener;
    private OnEditChangedListener mOnEditChangedListener;

    private String mLastText = "";
    private boolean mFromSetText = false;

    public NoteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEditChangedListener(OnEditChangedListener listener) {
        mOnEditChangedListener = listener;
    }

    /**
     * setText方法的重写
     * 因为内容变动事件监听器实现的原理就是监听onTextChanged方法，而当我们显式的调用setText方法
     * 后，我们并不知道这个变动是由用户引起的还是系统引起的，所以在这里对setText时做一个标记，不收集他的触发事件。
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // The flag must be set before super.setText, because that call runs onTextChanged
        // synchronously.
        mFromSetText = true;
        super.setText(text, type);
        mFromSetText = false;
        notifyTextChanged(text == null ? "" : text.toString(), false);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // This branch ignores mFromSetText, so setText with empty or multi-line text still reaches
        // the edit listener. Text with a newline also bypasses the content listener and leaves
        // mLastText unchanged.
        boolean returnOutside = false;
        if (mOnEditChangedListener != null) {
            if (text == null || text.length() == 0) {
                mOnEditChangedListener.onEditDelete(this);
            } else {
                String input = text.toString();
                if (input.contains("\n")) {
                    returnOutside = true;
                    mOnEditChangedListener.onEditChanged(this, input);
                }
            }
        }
        if (!returnOutside && !mFromSetText) {
            notifyTextChanged(text == null ? "" : text.toString(), true);
            mFromSetText = false;
        }
    }

    private void notifyTextChanged(String value, boolean fromUser) {
        // mLastText is updated even when no callback fires. Example: last "ab" and new "ab" give
        // no callback; new "abc" fires it and stores "abc".
        if (mLastText != null && !StringUtils.isObjectEquals(value, mLastText)) {
            if (mOnContentChangedListener != null) {
                mOnContentChangedListener.onContentChanged(value, fromUser);
            }
        }
        mLastText = value;
    }

    public void setOnContentChangedListener(OnContentChangedListener onContentChangedListener) {
        mOnContentChangedListener = onContentChangedListener;
    }

    public interface OnEditChangedListener {
        // 编辑内容回删事件
        void onEditDelete(NoteEditText editView);

        // 编辑任务输入完成回车事件
        void onEditChanged(NoteEditText editText, String value);
    }

    /**
     * 文本变化监听器
     */
    public interface OnContentChangedListener {

        /**
         * 文本修改后回调
         */
        void onContentChanged(CharSequence text, boolean fromUser);
    }

}
