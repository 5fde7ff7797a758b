/*
 * Holds what every row shares: the context, the editor callback and the text colour. Callers use
 * the four-argument bindData, which stores the colour and then dispatches to the three-argument
 * form that rows override. Text rows then call bindEditText, which styles the field from the
 * RichEditorTool and RichTextSpUtil settings, loads the HTML content and attaches mCallback as
 * every listener.
 */
package com.prisario.richeditorlibrary.holder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.kevin.richedittext.edit.KevinParser;
import com.kevin.richedittext.edit.RichEditText;
import com.kevin.richedittext.util.RecognitionStringInfo;
import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.interfacepack.RichEditCallBack;
import com.prisario.richeditorlibrary.util.RichEditorTool;
import com.prisario.richeditorlibrary.util.RichTextSpUtil;

import tool.notepad.notes.notebooks.R;

/**
 * A row of the rich editor. The adapter binds it with the text colour of the editor; the rows
 * bind their entity in bindData(entity, hint, offsetHint).
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder {

    /**
     * Patterns for e-mail addresses, phone numbers and web addresses, passed together to
     * RecognitionStringInfo.highlight.
     */
    static final String EMAIL_REGEX = "[a-zA-Z_]{0,}[0-9]{0,}@(([a-zA-z0-9]-*){1,}\\.){1,3}[a-zA-z\\-]{1,}";
    static final String PHONE_REGEX = "((((13|16)[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(18[0,5-9]))\\d{8})|(0\\d{3}(|\\s+)(|-)(|\\s+)\\d{7,8})";
    static final String URL_REGEX = "([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://|[wW]{3}.|[wW][aA][pP].|[fF][tT][pP].|[fF][iI][lL][eE].)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";

    protected Context mContext;
    protected RichEditCallBack mCallback;
    /**
     * Set only by the four-argument bindData, so a row bound through the three-argument form keeps
     * the previous colour (0 at first).
     */
    protected int mTextColor;

    public BaseHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    /**
     * One object receives every listener a row registers, so it is wired as text watcher, focus,
     * touch, key, click and selection listener alike.
     */
    public void setCallBack(RichEditCallBack callBack) {
        mCallback = callBack;
    }

    public void bindData(BaseEntity itemEntity, boolean hint, int textColor, boolean offsetHint) {
        mTextColor = textColor;
        bindData(itemEntity, hint, offsetHint);
    }

    /**
     * Does nothing here; rows override it and are reached through the four-argument form.
     */
    public void bindData(BaseEntity itemEntity, boolean hint, boolean offsetHint) {
    }

    /**
     * Shows the row's HTML in its edit field (links marked) and wires the field to the editor.
     */
    protected void bindEditText(RichEditText editText, BaseEntity itemEntity, boolean hint, boolean offsetHint) {
        editText.setTypeface(RichEditorTool.get().getTextFace());
        editText.setTextColor(mTextColor);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, RichTextSpUtil.getInstance().getRichTextSize(mContext));
        // Detached while the stored text is set, so loading is not taken for typing.
        editText.removeTextChangedListener(mCallback);
        // The hint is cleared first, so a recycled row never keeps a previous hint.
        editText.setHint("");
        if (hint) {
            editText.setHint(mContext.getResources().getString(R.string.note_null));
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(KevinParser.fromHtml(itemEntity.getContent()));
        RecognitionStringInfo.highlight(spannable, EMAIL_REGEX, PHONE_REGEX, URL_REGEX);
        editText.setText(spannable);
        editText.addTextChangedListener(mCallback);
        editText.setOnFocusChangeListener(mCallback);
        editText.setOnTouchListener(mCallback);
        editText.setOnKeyListener(mCallback);
        editText.setMovementMethodExtra(mCallback);
        editText.setOnSelectionChangedListener(mCallback);
        editText.setOnClickListener(mCallback);
        editText.setLineSpacing(RichTextSpUtil.getInstance().getRichTextLineSpace(mContext), 1f);
        // With offsetHint set, the cursor is moved only when the field is empty. Otherwise it goes
        // to the stored index when that lies strictly inside the text, else to the end; for
        // example, index 0 or 12 in a 10-character text both put it at 10.
        if (!offsetHint || TextUtils.isEmpty(editText.getText())) {
            editText.setSelection(itemEntity.getSelectIndex() > 0 && itemEntity.getSelectIndex() < editText.length()
                    ? itemEntity.getSelectIndex() : editText.length());
        }
    }
}
