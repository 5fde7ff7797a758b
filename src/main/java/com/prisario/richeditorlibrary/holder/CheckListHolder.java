/*
 * Keeps the entity's checked flag, the text's check and strike-through spans and the stored HTML
 * content in step. bindData creates a check entity when the row has none, loads the text, sets the
 * box without firing its listener and indents the row. onCheckedChanged rewrites the spans, saves
 * the content back to the entity and then tells the editor.
 */
package com.prisario.richeditorlibrary.holder;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.kevin.richedittext.edit.RichEditText;
import com.kevin.richedittext.edit.span.KevinCheckedSpan;
import com.prisario.richeditorlibrary.entity.BaseEntity;

import tool.notepad.notes.notebooks.R;

/**
 * A check list row: checking it strikes its text through (and greys it), unchecking clears that.
 */
public class CheckListHolder extends BaseHolder implements CompoundButton.OnCheckedChangeListener {

    private AppCompatCheckBox checkBox;
    private RichEditText editText;
    private View view;
    private BaseEntity entity;

    public CheckListHolder(View itemView) {
        super(itemView);
        view = itemView;
        checkBox = itemView.findViewById(R.id.check_box);
        editText = itemView.findViewById(R.id.edit_text);
    }

    @Override
    public void bindData(BaseEntity itemEntity, boolean hint, boolean offsetHint) {
        super.bindData(itemEntity, hint, offsetHint);
        entity = itemEntity;
        // A fresh check entity is created here, so isChecked can be read below and in
        // onCheckedChanged.
        if (itemEntity.checkEntity == null) {
            itemEntity.setCheckEntity(new BaseEntity.CheckListEntity());
        }
        bindEditText(editText, itemEntity, hint, offsetHint);
        // The listener is removed while the stored state is applied; otherwise binding would rerun
        // onCheckedChanged and rewrite the content.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(itemEntity.checkEntity.isChecked);
        checkBox.setOnCheckedChangeListener(this);
        if (itemEntity.getIndentCount() >= 0) {
            // Left padding is indentCount steps of spanStandWidth, for example 2 x 40px = 80px. A
            // negative count leaves the padding unchanged.
            view.setPadding(itemEntity.getSpanStandWidth() * itemEntity.getIndentCount(), 0, 0, 0);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (entity == null) {
            return;
        }
        entity.checkEntity.isChecked = isChecked;
        Editable editable = editText.getEditableText();
        // Both spans are removed first, so unchecking, or checking twice, never leaves stale or
        // stacked spans.
        editText.removeSpans(KevinCheckedSpan.class);
        editText.removeSpans(StrikethroughSpan.class);
        if (isChecked && editable.length() > 0) {
            editable.setSpan(new KevinCheckedSpan(), 0, editable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            editable.setSpan(new StrikethroughSpan(), 0, editable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        entity.setContent(editText.getHtmlStrText());
        if (mCallback != null) {
            mCallback.onCheckedChanged(buttonView, isChecked);
        }
    }
}
