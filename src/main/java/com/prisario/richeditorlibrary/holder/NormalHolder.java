/*
 * Binds a plain text row, which is itself the edit field. After bindEditText loads the text, the
 * entity's layout form picks the horizontal alignment, and an indent span is laid over the whole
 * text when needed.
 */
package com.prisario.richeditorlibrary.holder;

import android.text.Spanned;
import android.view.Gravity;
import android.view.View;

import com.kevin.richedittext.edit.RichEditText;
import com.prisario.richeditorlibrary.RichTextLeftOneLineMargin;
import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.entity.RichLayoutForm;

/**
 * A text row: its alignment comes from richLayoutForm, its indent from indentCount steps of
 * spanStandWidth.
 */
public class NormalHolder extends BaseHolder {

    private RichEditText editText;

    public NormalHolder(View itemView) {
        super(itemView);
        editText = (RichEditText) itemView;
    }

    @Override
    public void bindData(BaseEntity itemEntity, boolean hint, boolean offsetHint) {
        super.bindData(itemEntity, hint, offsetHint);
        bindEditText(editText, itemEntity, hint, offsetHint);
        // Any form other than middle or right, including unknown values, keeps start alignment.
        int gravity = Gravity.START;
        if (itemEntity.getRichLayoutForm() == RichLayoutForm.RICH_LAYOUT_MIDDLE.value()) {
            gravity = Gravity.CENTER_HORIZONTAL;
        } else if (itemEntity.getRichLayoutForm() == RichLayoutForm.RICH_LAYOUT_RIGHT.value()) {
            gravity = Gravity.END;
        }
        editText.setGravity(gravity | Gravity.TOP);
        // An old indent span is removed on every bind, so a recycled row, or a count back at 0,
        // leaves no margin behind.
        editText.removeSpans(RichTextLeftOneLineMargin.class);
        if (itemEntity.getIndentCount() > 0 && itemEntity.isNeedSetLeftMargin()) {
            RichTextLeftOneLineMargin margin = new RichTextLeftOneLineMargin(itemEntity.getIndentCount());
            margin.setStandMarginWidth(itemEntity.getSpanStandWidth());
            // The span covers 0 to the length, inclusive at both ends, so text typed at either
            // edge stays indented.
            editText.getEditableText().setSpan(margin, 0, editText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }
}
