/*
 * Binds one bulleted list row: a point image beside a RichEditText showing the entity's HTML
 * content. bindData lets the base class apply shared state first, then detaches the shared
 * mCallback watcher, loads the parsed and highlighted text, and reattaches mCallback for text,
 * focus, touch, key, link, selection and click events. The cursor position and left indent are
 * restored from the entity, and the bullet's padding follows the saved rich text size.
 */
package com.prisario.richeditorlibrary.holder;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.lb.library.DensityUtils;
import com.prisario.richeditorlibrary.util.RichEditorTool;
import com.prisario.richeditorlibrary.util.RichTextSpUtil;
import com.kevin.richedittext.edit.KevinParser;
import com.kevin.richedittext.edit.RichEditText;
import com.kevin.richedittext.util.RecognitionStringInfo;

import tool.notepad.notes.notebooks.R;

public class PointListHolder extends BaseHolder {

    private ImageView imageView;
    private RichEditText editText;
    private View view;

    public PointListHolder(View itemView) {
        super(itemView);
        view = itemView;
        imageView = itemView.findViewById(R.id.point);
        editText = (RichEditText) itemView.findViewById(R.id.edit_text);
    }

    @Override
    public void bindData(BaseEntity itemEntity, boolean hint, boolean offsetHint) {
        super.bindData(itemEntity, hint, offsetHint);
        editText.setTypeface(RichEditorTool.get().getTextFace());
        editText.setTextColor(mTextColor);

        // Detached before setText so that loading stored content is not reported as a user edit;
        // the watcher is added back only after the text is in place.
        editText.removeTextChangedListener(mCallback);
        int itemHeight = DensityUtils.dp2px(mContext, 15);

        int size = RichTextSpUtil.getInstance().getRichTextSize(mContext);
        // Every side gets 12dp plus twice the integer quotient of 15dp over the text size; at
        // density 2 and size 16 that is 24 + (30 / 16) * 2 = 26 px.
        imageView.setPadding(DensityUtils.dp2px(mContext, 12) + (itemHeight / size) * 2, DensityUtils.dp2px(mContext, 12) + (itemHeight / size) * 2, DensityUtils.dp2px(mContext, 12) + (itemHeight / size) * 2, DensityUtils.dp2px(mContext, 12) + (itemHeight / size) * 2);

        // Cleared on every bind because a recycled row could still show the hint from an earlier
        // item.
        editText.setHint("");
        if (hint) {
            editText.setHint(editText.getContext().getResources().getString(R.string.note_null));
        }
        String text = itemEntity.getContent();
        SpannableStringBuilder spannable = new SpannableStringBuilder(KevinParser.fromHtml(text));
        // highlight mail addresses, phone numbers and links
        RecognitionStringInfo.highlight(spannable, "[a-zA-Z_]{0,}[0-9]{0,}@(([a-zA-z0-9]-*){1,}\\.){1,3}[a-zA-z\\-]{1,}",
                "((((13|16)[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(18[0,5-9]))\\d{8})|(0\\d{3}(|\\s+)(|-)(|\\s+)\\d{7,8})",
                "([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://|[wW]{3}.|[wW][aA][pP].|[fF][tT][pP].|[fF][iI][lL][eE].)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
        editText.setText(spannable);
        editText.addTextChangedListener(mCallback);
        editText.setOnFocusChangeListener(mCallback);
        editText.setOnTouchListener(mCallback);
        editText.setOnKeyListener(mCallback);
        editText.setMovementMethodExtra(mCallback);

        editText.setOnSelectionChangedListener(mCallback);
        editText.setOnClickListener(mCallback);

        editText.setLineSpacing(RichTextSpUtil.getInstance().getRichTextLineSpace(mContext), 1f);

        if (!offsetHint || TextUtils.isEmpty(editText.getText())) {
            // The stored index is kept only when it lies strictly between 0 and the length; any
            // other value puts the cursor at the end, so index 4 in ten characters stays 4 while
            // 12 becomes 10.
            editText.setSelection(itemEntity.getSelectIndex() > 0 && itemEntity.getSelectIndex() < editText.length() ? itemEntity.getSelectIndex() : editText.length());
        }

        // A negative indent count leaves the row's previous padding untouched; otherwise each
        // level adds one span stand width of left padding.
        if (itemEntity.getIndentCount() >= 0) {
            view.setPadding(itemEntity.getSpanStandWidth() * itemEntity.getIndentCount(), 0, 0, 0);
        }
    }
}
