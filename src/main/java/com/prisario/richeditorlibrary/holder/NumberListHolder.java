/*
 * Binds a numbered row: the text through bindEditText, then a number label in the same colour and
 * size as the text, then left padding for the indent.
 */
package com.prisario.richeditorlibrary.holder;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.kevin.richedittext.edit.RichEditText;
import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.util.RichTextSpUtil;

import tool.notepad.notes.notebooks.R;

/**
 * A numbered list row: its serial number, then its text.
 */
public class NumberListHolder extends BaseHolder {

    private TextView numberView;
    private RichEditText editText;
    private View view;

    public NumberListHolder(View itemView) {
        super(itemView);
        view = itemView;
        numberView = itemView.findViewById(R.id.num_text);
        editText = itemView.findViewById(R.id.edit_text);
    }

    @Override
    public void bindData(BaseEntity itemEntity, boolean hint, boolean offsetHint) {
        super.bindData(itemEntity, hint, offsetHint);
        bindEditText(editText, itemEntity, hint, offsetHint);
        // A serial number of 0 or less shows as 1, so such a row reads "1.".
        int number = itemEntity.getSerialNumber() > 0 ? itemEntity.getSerialNumber() : 1;
        numberView.setText(number + ".");
        numberView.setTextColor(mTextColor);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, RichTextSpUtil.getInstance().getRichTextSize(mContext));
        if (itemEntity.getIndentCount() >= 0) {
            // The indent is indentCount times spanStandWidth, for example 3 x 30px = 90px.
            // Negative counts keep the old padding.
            view.setPadding(itemEntity.getSpanStandWidth() * itemEntity.getIndentCount(), 0, 0, 0);
        }
    }
}
