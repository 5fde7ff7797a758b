/*
 * Binds a title row whose whole item view is a RichEditText, applying the heading style chosen in
 * the entity's title parameters. bindData detaches the shared mCallback watcher and loads the
 * parsed HTML. For the headline, subtitle or first-level title forms, it then either sets the font
 * size for text yet to be typed or spans the existing text with a size and bold style. A pending
 * isSwitch flag gates each restyle and is cleared afterwards, so a style is applied once and is
 * then carried by the content the entity stores. Listeners and the cursor are restored last.
 */
package com.prisario.richeditorlibrary.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.entity.RichTitleForm;
import com.prisario.richeditorlibrary.util.RichEditorTool;
import com.prisario.richeditorlibrary.util.RichTextSpUtil;
import com.kevin.richedittext.edit.KevinParser;
import com.kevin.richedittext.edit.RichEditText;

import tool.notepad.notes.notebooks.R;

public class TitleHolder extends BaseHolder {

    private RichEditText titleText;

    public TitleHolder(View itemView) {
        super(itemView);
        titleText = (RichEditText) itemView;
    }

    @Override
    public void bindData(BaseEntity itemEntity, boolean hint, boolean offsetHint) {
        super.bindData(itemEntity, hint, offsetHint);
        titleText.setTypeface(RichEditorTool.get().getTextFace());
        titleText.setTextColor(mTextColor);

        titleText.removeTextChangedListener(mCallback);
        titleText.setHint("");
        if (hint) {
            titleText.setHint(titleText.getContext().getResources().getString(R.string.note_null));
        }
        BaseEntity.TitleEntity titlePrams = itemEntity.titleEntity;
        titleText.setText(KevinParser.fromHtml(itemEntity.getContent()));
        // An empty title always counts as a pending switch, so the chosen form's size applies to
        // the first characters typed.
        if (TextUtils.isEmpty(itemEntity.getContent()) && titlePrams != null) {
            titlePrams.isSwitch = true;
        }
        if (titlePrams != null && titlePrams.titleForm == RichTitleForm.RICH_TITLE_HEADLINE.value() && titlePrams.isSwitch) {
            if (titleText.length() == 0) {
                // With no text to span, the size is set on the field itself so that it applies to
                // upcoming input.
                titleText.setFontSize(30);
            } else {
                // The spans cover the whole text and are exclusive-inclusive, so characters typed
                // at the end keep the size and bold; the true flag makes the size dip rather than
                // pixels.
                titleText.getEditableText().setSpan(new AbsoluteSizeSpan(30, true), 0, titleText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                titleText.getEditableText().setSpan(new StyleSpan(Typeface.BOLD), 0, titleText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // Writes the styled HTML back so the heading survives the next bind, when isSwitch
                // is already false.
                itemEntity.setContent(titleText.getHtmlStrText());
            }
            titlePrams.isSwitch = false;
        }


        if (titlePrams != null && titlePrams.titleForm == RichTitleForm.RICH_TITLE_SUBTITLE.value()) {
            if (titlePrams.isSwitch) {
                if (titleText.length() == 0) {
                    // The subtitle size is two below the saved rich text size; for example, 18
                    // gives 16.
                    titleText.setFontSize(RichTextSpUtil.getInstance().getRichTextSize(mContext) - 2);
                } else {
                    titleText.getEditableText().setSpan(new AbsoluteSizeSpan(RichTextSpUtil.getInstance().getRichTextSize(mContext) - 2, true), 0, titleText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    titleText.getEditableText().setSpan(new StyleSpan(Typeface.BOLD), 0, titleText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    itemEntity.setContent(titleText.getHtmlStrText());
                }
                titlePrams.isSwitch = false;
                // Foreground color spans are dropped so that they cannot override the fixed
                // subtitle color set below.
                titleText.removeSpans(ForegroundColorSpan.class);
            }
            // Applied on every subtitle bind, not only on a switch, replacing the mTextColor set
            // above.
            titleText.setTextColor(Color.parseColor("#8A000000"));
        }

        if (titlePrams != null && titlePrams.titleForm == RichTitleForm.RICH_TITLE_TITLE_1.value() && titlePrams.isSwitch) {
            if (titleText.length() == 0) {
                titleText.setFontSize(20);
            } else {
                titleText.getEditableText().setSpan(new AbsoluteSizeSpan(20, true), 0, titleText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                titleText.getEditableText().setSpan(new StyleSpan(Typeface.BOLD), 0, titleText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                itemEntity.setContent(titleText.getHtmlStrText());
            }
            titlePrams.isSwitch = false;
        }

        titleText.addTextChangedListener(mCallback);
        titleText.setOnFocusChangeListener(mCallback);
        titleText.setOnKeyListener(mCallback);
        titleText.setMovementMethodExtra(mCallback);

        titleText.setOnSelectionChangedListener(mCallback);
        titleText.setLineSpacing(RichTextSpUtil.getInstance().getRichTextLineSpace(mContext), 1f);

        titleText.setOnClickListener(mCallback);
        // A stored index strictly between 0 and the length is kept; any other value puts the
        // cursor at the end of the title.
        if (!offsetHint || TextUtils.isEmpty(titleText.getText())) {
            titleText.setSelection(itemEntity.getSelectIndex() > 0 && itemEntity.getSelectIndex() < titleText.length() ? itemEntity.getSelectIndex() : titleText.length());
        }
    }


}
