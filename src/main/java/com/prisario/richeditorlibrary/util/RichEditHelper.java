/*
 * Edits the row list behind a rich-text note editor: each BaseEntity in adapter.getRichDatas() is
 * one row (normal text, check/point/number list item, title, image, audio or divider), and the
 * helper splits, merges, converts, aligns, indents and inserts these rows for toolbar actions and
 * the Enter and Delete keys. Most operations read the focused row index and RichEditText from
 * RichTextEditor, cut the focused text into before/selected/after parts with getSplitContent,
 * change the list, call resetData before marking the one row that should take focus, notify the
 * adapter and then move focus. Number rows are renumbered with updateNumRichTextIndex after
 * structural changes, and text set by code goes through limitBeforeTextChange so it runs with
 * setTextChangeFromUser(true). The optional content listener is told after edits so the owner can
 * react to the new content.
 */
package com.prisario.richeditorlibrary.util;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.ijoysoftlib.util.LogUtils;
import com.lb.library.DensityUtils;
import com.prisario.richeditorlibrary.RichTextEditor;
import com.prisario.richeditorlibrary.adapter.EditAdapter;
import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.entity.RichLayoutForm;
import com.prisario.richeditorlibrary.entity.RichTextForm;
import com.prisario.richeditorlibrary.entity.RichTextStyleForm;
import com.prisario.richeditorlibrary.entity.RichTitleForm;
import com.prisario.richeditorlibrary.entity.TransformTitleForm;
import com.prisario.richeditorlibrary.interfacepack.RichContentChangeListener;
import com.prisario.richeditorlibrary.interfacepack.RichEditActionCallBackListener;
import com.kevin.richedittext.edit.KevinParser;
import com.kevin.richedittext.edit.RichEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tool.notepad.notes.notebooks.R;

import static com.prisario.richeditorlibrary.entity.RichTextForm.RICH_TEXT_AUDIO;
import static com.prisario.richeditorlibrary.entity.RichTextForm.RICH_TEXT_CHECK;
import static com.prisario.richeditorlibrary.entity.RichTextForm.RICH_TEXT_DIVIDE;
import static com.prisario.richeditorlibrary.entity.RichTextForm.RICH_TEXT_IMAGE;
import static com.prisario.richeditorlibrary.entity.RichTextForm.RICH_TEXT_NORMAL;
import static com.prisario.richeditorlibrary.entity.RichTextForm.RICH_TEXT_NUM;
import static com.prisario.richeditorlibrary.entity.RichTextForm.RICH_TEXT_POINT;
import static com.prisario.richeditorlibrary.entity.RichTextForm.RICH_TEXT_TITLE;
import static com.prisario.richeditorlibrary.entity.RichTitleForm.RICH_TITLE_NORMAL;

/**
 * Holds no row data of its own: the list it edits belongs to the adapter and the focus state to
 * the editor, so every method re-reads both, and indices taken before a list change point at
 * different rows after it.
 */
public class RichEditHelper {
    /**
     * Source of the row list; insertions and removals made here show on screen only after
     * notifyAdapterData or an adapter notify call.
     */
    private EditAdapter adapter;
    /**
     * Supplies the focused row index and edit, focus moves, the user-change flag and resetData.
     */
    private RichTextEditor richEditor;
    /**
     * Optional receiver of toolbar state updates (title style, alignment and indent buttons, send
     * menu); every use checks it for null.
     */
    private RichEditActionCallBackListener callBackListener;
    /**
     * Optional receiver of notifyContentChange after edits; null until setContentChangeListener is
     * called, and checked before each call.
     */
    private RichContentChangeListener contentListener;

    /**
     * Of the arguments only the adapter and editor are kept; both listeners start as null.
     */
    public RichEditHelper(Context context, EditAdapter adapter, RichTextEditor richEditor) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.adapter = adapter;
        this.richEditor = richEditor;
    }

    public void setCallBackListener(RichEditActionCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    public void setContentChangeListener(RichContentChangeListener contentListener) {
        this.contentListener = contentListener;
    }

    /**
     * 非普通textview恢复普通的textview
     */

    public void unNormalToNormal(boolean enter) {
        // Converts the focused list or title row back to normal text by merging it into an
        // adjacent editable row when one exists. focusLInt is the row to focus afterwards and
        // cursorIndex the cursor inside it: merging into the row above moves focus up one and
        // shifts the cursor by that row's text length plus 1 for the joining line break, e.g. row
        // above "abc" and cursor 2 gives 2 + 3 + 1 = 6.
        int focusItemIndex = richEditor.getFocusItemIndex();
        if (!validIndex(focusItemIndex)) {
            return;
        }
        RichEditText editText = richEditor.getFocusEditText();
        List<BaseEntity> datas = adapter.getRichDatas();
        if (editText != null && datas != null) {
            boolean richTitleForm = RICH_TEXT_TITLE.getName().equals(editText.getTag()) ? true : false;
            int cursorIndex = editText.getSelectionStart();
            RichEditText lastEdit = richEditor.getLastFocusEdit(focusItemIndex);
            RichEditText nextEdit = richEditor.getNextFocusEdit(focusItemIndex);
            int focusLInt = focusItemIndex - 1;
            // True only from index 2 on, when the row above is a normal row whose layout form is
            // not 0; it lets the upward merge run even when no edit is returned for that row.
            boolean isPictureBefore = (focusItemIndex - 1) > 0 && datas.get(focusItemIndex - 1).isNormal() && datas.get(focusItemIndex - 1).getRichLayoutForm() != 0 ? true : false;
            // No row to merge upward into: focus stays on this index and the cursor is unchanged.
            if (lastEdit == null && !isPictureBefore) {
                focusLInt = focusItemIndex;
            } else {
                if (lastEdit != null) {
                    String end = lastEdit.getText().toString();
                    cursorIndex = cursorIndex + end.length() + 1;
                } else {
                    focusLInt = focusItemIndex;
                }
                // Merges the focused row into the row above and removes the focused row, so from
                // here the old next row sits at focusItemIndex.
                mergerFrontext(lastEdit, editText, richEditor.getFocusItemIndex());
            }
            // In both branches focusLInt + 1 is the row that now follows the converted text: after
            // a front merge that is focusItemIndex, otherwise focusItemIndex + 1.
            boolean isPictureNext = ((focusItemIndex + 1) < datas.size() && datas.get(focusLInt + 1).isNormal()) ? true : false;
            if (nextEdit != null || isPictureNext) {
                // mergerNexttext removes the row at the focus index and stores the joined text in
                // the row that moves up into its place.
                mergerNexttext(richEditor.getFocusEditText(), nextEdit, richEditor.getFocusItemIndex());
            }
            // With no editable neighbour on either side the row changes type in place: sub-items
            // are cleared, and a title keeps only its plain text while other forms keep their
            // HTML.
            if (lastEdit == null && nextEdit == null) {
                // The cursor passed on is -1 unless the conversion came from the Enter path.
                cursorIndex = enter ? cursorIndex : -1;
                datas.get(focusItemIndex).setEditType(RICH_TEXT_NORMAL.value());
                datas.get(focusItemIndex).clearSubItem();
                datas.get(focusItemIndex).setContent(richTitleForm ? editText.getText().toString() : editText.getHtmlStrText());
            }
            // Rows after this index may have lost or gained a numbered neighbour, so their serials
            // are recomputed.
            updateNumRichTextIndex(focusItemIndex);
            if (contentListener != null) {
                contentListener.notifyContentChange();
            }
            richEditor.notifyAdapterData();
            // Focus is requested only after the adapter has been told about the changed list.
            richEditor.setFocusEditText(focusLInt, true, cursorIndex, enter);
        }
    }
    /**************************************创建各个样式实体*********************************************/

    /**
     * 普通view转不同富文本
     *
     * @param form 需要转化的富文本类型
     */
    public void normalToList(RichTextForm form) {
        // Requires a focused edit; without one nothing is converted.
        if (richEditor.getFocusEditText() == null) {
            return;
        }
        // For a normal row, standard alignment spans over the cursor's line (or the selected
        // range) are removed first, so the list row built from that text does not keep the
        // alignment.
        if (validIndex(richEditor.getFocusItemIndex()) && (adapter.getRichDatas().get(richEditor.getFocusItemIndex()).getEditType() == RICH_TEXT_NORMAL.value())) {
            int[] startEnd = getCursorStartEnd(richEditor.getFocusEditText().getText(), richEditor.getFocusEditText());
            if (startEnd != null) {
                richEditor.getFocusEditText().removeSpans(startEnd[0], startEnd[1], AlignmentSpan.Standard.class);
            }
        }
        normalToUnNormal(form, RICH_TITLE_NORMAL);
    }

    /**
     * Builds an empty row of the given form. A number row takes its serial from the row before
     * insertIndex (previous serial + 1, else 1); a title row records titleForm and has
     * transformFrom set to TRAN_TITLE_NORMAL. titleForm is read only for RICH_TEXT_TITLE, so
     * callers may pass null for other forms, and any form not listed yields a plain BaseEntity.
     */
    private BaseEntity createBaseEntity(int insertIndex, RichTextForm form, RichTitleForm titleForm) {
        BaseEntity baseEntity;
        switch (form) {
            case RICH_TEXT_CHECK:
                baseEntity = new BaseEntity(RICH_TEXT_CHECK);
                break;
            case RICH_TEXT_POINT:
                baseEntity = new BaseEntity(RICH_TEXT_POINT);
                break;
            case RICH_TEXT_NUM:
                baseEntity = new BaseEntity(RICH_TEXT_NUM);
                baseEntity.numEntity.serialNumber = getNumRichFrontIndex(insertIndex);
                break;
            case RICH_TEXT_TITLE:
                baseEntity = new BaseEntity(RICH_TEXT_TITLE);
                baseEntity.titleEntity.titleForm = titleForm.value();
                baseEntity.titleEntity.transformFrom = TransformTitleForm.TRAN_TITLE_NORMAL.value();
                baseEntity.titleEntity.isSwitch = true;
                break;
            default:
                baseEntity = new BaseEntity();
                break;
        }
        return baseEntity;
    }

    /**
     * Builds a non-text row; only divide, audio and image are handled and any other form returns
     * null. For audio the display time comes from getTimes, e.g. 61400 ms gives 1' 1".
     */
    private BaseEntity createOtherEntity(String path, RichTextForm form, long duration) {
        BaseEntity entity = null;
        switch (form) {
            case RICH_TEXT_DIVIDE:
                entity = new BaseEntity(RICH_TEXT_DIVIDE);
                entity.setContent("");
                break;
            case RICH_TEXT_AUDIO:
                entity = new BaseEntity(RICH_TEXT_AUDIO);
                entity.setContent(path);
                entity.audioEntity.time = getTimes(duration);
                break;
            case RICH_TEXT_IMAGE:
                entity = new BaseEntity(RICH_TEXT_IMAGE);
                entity.setContent(path);
                break;
        }
        return entity;
    }

    /************************************不同的情况****************************************************/
    private void normalToUnnormalByStart(String[] htmlContentArr, String[] conentSplits, RichTextForm currentType
            , RichTitleForm titleForm) {
        // Used when the selection starts on the first line, so the before-part is empty. The
        // focused row keeps the after-part or is removed when that is empty, and the selected
        // lines are inserted at the same index, above the remainder. A titleForm value of 0 means
        // a list conversion; any other value makes a title row of that form.
        List<BaseEntity> datas = adapter.getRichDatas();
        int focusItemIndex = richEditor.getFocusItemIndex();
        if (htmlContentArr[2].length() != 0)/************插入剩下的数据************/ {
            // The focused row keeps the lines after the selection, both as HTML and as plain text.
            datas.get(focusItemIndex).setContent(htmlContentArr[2]);
            datas.get(focusItemIndex).setContentValue(conentSplits[2]);
        } else {
            adapter.getRichDatas().remove(focusItemIndex);
        }
        /***************************插入中间内段*************************************/
        if (titleForm.value() == 0) {
            insertRichText(focusItemIndex, htmlContentArr[1], currentType, titleForm, conentSplits[1]);
        } else {
            insertRichTitle(focusItemIndex, htmlContentArr[1], titleForm.value(), conentSplits[1]);
        }
        richEditor.setFocusEditText(focusItemIndex, true);
    }

    /**
     * Used when the selected lines reach the end of the text. The focused row keeps the
     * before-part and the new row goes right after it; only when the before-part is empty and text
     * is actually selected is the row removed and the new row placed at its index. With a bare
     * cursor an empty before-part stays as an empty row above.
     */
    private void normalToUnnormalByEnd(String[] htmlContentArr, String[] conentSplits, RichTextForm currentType, RichTitleForm titleForm) {
        /*******************************插入普通样式*****************************/
        List<BaseEntity> datas = adapter.getRichDatas();

        int focusItemIndex = richEditor.getFocusItemIndex();
        EditText currentEditView = richEditor.getFocusEditText();
        LogUtils.i("RichEditHelper", "preContent:" + htmlContentArr[0] + ",nextContent:" + htmlContentArr[1]);
        int insertIndex = 0;
        /************样式转化最后一行是空行时*************/
        if (htmlContentArr[0].length() == 0 && currentEditView.getSelectionStart() != currentEditView
                .getSelectionEnd()) {
            datas.remove(focusItemIndex);
        } else {
            datas.get(focusItemIndex).setContent(htmlContentArr[0]);
            datas.get(focusItemIndex).setContentValue(conentSplits[0]);
            insertIndex = 1;
        }
        if (titleForm.value() == 0) {
            insertRichText(focusItemIndex + insertIndex, htmlContentArr[1], currentType, titleForm, conentSplits[1]);
        } else {
            insertRichTitle(focusItemIndex + insertIndex, htmlContentArr[1], titleForm.value(), conentSplits[1]);
        }
        richEditor.setFocusEditText(focusItemIndex + insertIndex, true);
    }

    /**
     * Used when the selected lines have text on both sides: the focused row keeps the before-part,
     * the converted lines go to the next index and the after-part to the one after that, and focus
     * goes to the converted row.
     */
    private void normalToUnnormalByMiddle(String[] htmlContentArr, String[] conentSplits, RichTextForm currentType, RichTitleForm titleForm) {
        /*****************************添加普通样式**************************/
        List<BaseEntity> datas = adapter.getRichDatas();
        int focusItemIndex = richEditor.getFocusItemIndex();
        datas.get(focusItemIndex).setContent(htmlContentArr[0]);
        datas.get(focusItemIndex).setContentValue(conentSplits[0]);
        if (titleForm.value() == 0) {
            insertRichText(focusItemIndex + 1, htmlContentArr[1], currentType, titleForm, conentSplits[1]);
        } else {
            insertRichTitle(focusItemIndex + 1, htmlContentArr[1], titleForm.value(), conentSplits[1]);
        }
        /**********************添加剩下的内容************************/
        if (datas.get(focusItemIndex).getEditType() == RICH_TEXT_TITLE.value()) {
            // The after-part keeps the focused row's title form when that row is a title, falling
            // back to the normal title form when it has no title data.
            insertRichTitle(focusItemIndex + 2, htmlContentArr[2], datas.get(focusItemIndex).titleEntity != null ?
                    datas.get(focusItemIndex).titleEntity.titleForm : RICH_TITLE_NORMAL.value(), conentSplits[2]);
        } else {
            // Otherwise the after-part becomes a normal row with one leading and one trailing line
            // break removed.
            insertRichText(focusItemIndex + 2, removeStartEndEnter(htmlContentArr[2]).toString(), RICH_TEXT_NORMAL
                    , RICH_TITLE_NORMAL, conentSplits[2]);
        }
        richEditor.setFocusEditText(focusItemIndex + 1, true);
    }

    /**
     * Replaces the focused row in place with a fresh row of the target form carrying its HTML and
     * plain text, with the cursor at the end of the text; an empty edit stores empty content.
     */
    private void normalToUnnormalOneLine(RichTextForm form, RichTitleForm titleForm) {
        List<BaseEntity> datas = adapter.getRichDatas();
        RichEditText richEdittext = richEditor.getFocusEditText();
        CharSequence textContent = richEdittext.getText().toString();
        int focusItemIndex = richEditor.getFocusItemIndex();
        BaseEntity entity = createBaseEntity(focusItemIndex, form, titleForm);
        entity.setContent(richEdittext.getHtmlStrText());
        entity.setContentValue(richEdittext.getText().toString());
        if (textContent.length() == 0) {
            entity.setContent("");
        }
        datas.set(focusItemIndex, entity);
        // resetData runs before setShouldFocus so that only the new row is marked to take focus.
        resetData();
        entity.setShouldFocus(true);
        entity.setSelectIndex(richEdittext.getText().length());
        adapter.notifyDataSetChanged();
        // findViewByPosition gives null while the row's view is not laid out; then the handover of
        // its edit_text is skipped and only the index-based focus below applies.
        View currentView = adapter.getRecyclerView().getLayoutManager().findViewByPosition(focusItemIndex);

        if (currentView != null && "list_parent".equals(currentView.getTag())) {
            richEditor.setFocusEditText((RichEditText) currentView.findViewById(R.id.edit_text));
        }
        updateNumRichTextIndex(focusItemIndex);
        richEditor.setFocusEditText(focusItemIndex, true);
        if (contentListener != null) {
            contentListener.notifyContentChange();
        }

    }

    /**
     * 通过计算获取光标所在的行数
     *
     * @param editable
     * @param cursorIndex
     * @return
     */
    public int getCursorLineByCal(CharSequence editable, int cursorIndex) {
        int targetLine = 0;
        if (editable != null) {
            String[] lineSp = editable.toString().split("\n", -1);
            String temp = "";
            if (lineSp == null || lineSp.length == 0) {
                return 0;
            }
            for (int i = 0; i < lineSp.length; i++) {
                temp = temp + lineSp[i] + "\n";
                if (temp.length() > cursorIndex) {
                    targetLine = i;
                    break;
                }
            }
        }
        return targetLine;
    }

    /**
     * 获取光标
     */
    public int[] getCursorStartEnd(CharSequence editable, RichEditText contentview) {
        // Returns {start, end} of the selection, or {-1, -1} when there is none. A collapsed
        // cursor is widened to its whole line: start just after the previous "\n" (or 0) and end
        // at the next "\n" (or the text length). For "ab\ncd" with the cursor at 4 this gives {3,
        // 5}. A real range is returned as it stands, not widened to line bounds.
        int selectionStart = -1;
        int selectionEnd = -1;
        int cursorIndex[] = new int[]{selectionStart, selectionEnd};
        // The condition groups as (editable non-null and end is -1) or start is -1.
        if (editable != null && contentview.getSelectionEnd() == -1 || contentview.getSelectionStart() == -1) {
            return cursorIndex;
        }
        selectionStart = contentview.getSelectionStart();
        selectionEnd = contentview.getSelectionEnd();
        /******************当开始字符点与结束点一样时，获取该光标点所在行的数据*******************/
        if (selectionStart == contentview.getSelectionEnd()) {
            selectionEnd = editable.length();
            // Walks back from the character before the cursor; a cursor at 0 skips the loop and
            // keeps start 0.
            for (int i = selectionStart - 1; i >= 0; i--) {
                if ("\n".equals(String.valueOf(editable.charAt(i)))) {
                    selectionStart = i + 1;
                    break;
                }
                if (i == 0) {
                    selectionStart = 0;
                }
            }
            // End is the first "\n" at or after the line start, so the line break itself is
            // excluded.
            for (int i = selectionStart; i < editable.length(); i++) {
                if ("\n".equals(String.valueOf(editable.charAt(i)))) {
                    selectionEnd = i;
                    break;
                }
            }
        }

        cursorIndex[0] = selectionStart;
        cursorIndex[1] = selectionEnd;

        LogUtils.i("Cursor:", "" + cursorIndex[0] + "," + cursorIndex[1]);
        return cursorIndex;
    }

    /**
     * Replaces the focused list row in place with a title row of the given form holding the same
     * HTML and plain text, transformFrom set to TRAN_TITLE_LIST, with the cursor placed at the end
     * of the text.
     */
    public void switchFormFromListTextToTitle(RichTitleForm form) {
        List<BaseEntity> datas = adapter.getRichDatas();
        int rechEditIndex = richEditor.getFocusItemIndex();
        RichEditText focusEditText = richEditor.getFocusEditText();
        if (!validIndex(rechEditIndex) || focusEditText == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The span flags are SPAN_EXCLUSIVE_EXCLUSIVE only while the HTML is read and then go back
        // to SPAN_EXCLUSIVE_INCLUSIVE, the mode in which text typed at a span's end joins the
        // span.
        focusEditText.setAllSpanFlags(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(focusEditText.getHtmlStrText());
        focusEditText.setAllSpanFlags(Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        BaseEntity entity = new BaseEntity(RICH_TEXT_TITLE);
        entity.setContent(builder.toString());
        entity.setContentValue(focusEditText.getText().toString());
        entity.titleEntity.titleForm = form.value();
        entity.titleEntity.transformFrom = TransformTitleForm.TRAN_TITLE_LIST.value();
        entity.titleEntity.isSwitch = true;
        resetData();
        entity.setShouldFocus(true);
        entity.setSelectIndex(focusEditText.getText().length());
        datas.set(rechEditIndex, entity);
        richEditor.notifyAdapterData();
        richEditor.setFocusEditText(rechEditIndex);
    }

    /**
     * 插入普通样式文章
     *
     * @param index
     * @param content
     */
    public void insertNormalFormRichText(int index, String content, int indentCount, int standWidth, boolean needSetSpanLeftMargin, boolean notify) {
        // Inserts a focused normal row at index, or appends it when index is at or past the end.
        // The indent count is dropped to 0 when the HTML renders to no text, and the cursor index
        // is set to the HTML string length. Passing notify false leaves the adapter update to the
        // caller.
        List<BaseEntity> datas = adapter.getRichDatas();
        BaseEntity entity = new BaseEntity();
        if (KevinParser.fromHtml(content).toString().length() <= 0) {
            indentCount = 0;
        }
        entity.setContent(content);
        resetData();
        entity.setShouldFocus(true);
        entity.setSelectIndex(content.length());
        entity.setIndentCount(indentCount);
        entity.setSpanStandWidth(standWidth);
        entity.setNeedSetLeftMargin(needSetSpanLeftMargin);
        if (index >= datas.size()) {
            datas.add(entity);
        } else {
            datas.add(index, entity);
        }
        if (notify) {
            richEditor.notifyAdapterData();
        }
    }

    /**
     * 插入列表文档
     *
     * @param index        插入位置
     * @param content
     * @param type
     * @param contentValue 内容的纯文本
     */
    public void insertRichText(int index, String content, RichTextForm type, RichTitleForm richTitleForm, String contentValue) {
        // Creates a row of the given form at index, appends it when index is past the end, marks
        // it as the only row to focus and notifies the adapter. For a number row the serial is
        // taken from the row before index, before the insertion.
        BaseEntity entity = createBaseEntity(index, type, richTitleForm);
        List<BaseEntity> datas = adapter.getRichDatas();
        entity.setContent(content);
        entity.setContentValue(contentValue);
        resetData();
        entity.setShouldFocus(true);
        entity.setSelectIndex(content.length());
        if (index >= datas.size()) {
            datas.add(entity);
        } else {
            datas.add(index, entity);
        }
        // A trailing "<br>" of the content adds an empty normal row after the new entity.
        if (content.endsWith("<br>")) {
            datas.add(index + 1, createBaseEntity(0, RichTextForm.RICH_TEXT_NORMAL, null));
        }
        richEditor.notifyAdapterData();
    }

    /**
     * 插入带对齐方式的文档
     *
     * @param index        插入位置
     * @param content
     * @param type
     * @param contentValue 内容的纯文本
     */
    public void inserRichTextLayout(int index, String content, RichTextForm type, RichLayoutForm layoutForm, String contentValue) {
        // Inserts a row with the given alignment form without resetting focus or notifying the
        // adapter; callers do both afterwards.
        BaseEntity entity = createBaseEntity(index, type, null);
        entity.setContent(content);
        entity.setContentValue(contentValue);
        List<BaseEntity> datas = adapter.getRichDatas();
        entity.setRichLayoutForm(layoutForm.value());
        if (index >= datas.size()) {
            datas.add(entity);
        } else {
            datas.add(index, entity);
        }
    }

    /**
     * Inserts a focused title row of titleForm at index (or appends it), then tells the callback
     * that title style titleForm is on and notifies the adapter.
     */
    public void insertRichTitle(int index, String content, int titleForm, String contentValue) {
        List<BaseEntity> datas = adapter.getRichDatas();
        BaseEntity entity = new BaseEntity(RICH_TEXT_TITLE);
        entity.setContent(content);
        entity.setContentValue(contentValue);
        BaseEntity.TitleEntity titleEntity = entity.titleEntity;
        titleEntity.titleForm = titleForm;
        titleEntity.transformFrom = TransformTitleForm.TRAN_TITLE_NORMAL.value();
        entity.titleEntity.isSwitch = true;
        resetData();
        entity.setShouldFocus(true);
        entity.setSelectIndex(content.length());
        if (index >= datas.size()) {
            datas.add(entity);
        } else {
            datas.add(index, entity);
        }
        if (callBackListener != null) {
            callBackListener.onRichTextSwitchTitleStyle(true, titleForm);
        }
        richEditor.notifyAdapterData();
    }

    /**
     * 插入图片
     */
    public void insertPicture(BaseEntity.ImageEntity imageEntity) {
        // Places an image row relative to the cursor: above a normal or title row when the cursor
        // is at 0, after the row followed by an empty text row when the cursor is at the end,
        // otherwise by splitting the text at the cursor. Without a focused edit the image is
        // appended at the document end. Nothing happens when the focus index is out of range.
        RichEditText richEditText = richEditor.getFocusEditText();
        List<BaseEntity> dataList = adapter.getRichDatas();
        int focusIndex = richEditor.getFocusItemIndex();
        if (dataList != null && validIndex(richEditor.getFocusItemIndex())) {
            BaseEntity baseEntity = createOtherEntity(imageEntity.path, RICH_TEXT_IMAGE, 0);
            baseEntity.setContent(imageEntity.path);
            baseEntity.imageEntity = imageEntity;
            /****************************没有焦点输入框的情况********************************/
            if (richEditText == null) {
                inserOtherInEnd(RICH_TEXT_IMAGE, baseEntity);
                return;
            }
            int cursorIndex = richEditText.getSelectionStart();
            //当前行是不是正文内容
            boolean isCurrentTextForm = dataList.get(focusIndex).isNormal() || dataList.get(focusIndex).isTitle();
            // A cursor at 0 in a list row falls through; if that row is empty its length is also
            // 0, so it takes the end branch.
            if (cursorIndex == 0 && isCurrentTextForm) {  // 在最前面插入图片
                inserPictureByStart(baseEntity);
            } else if (cursorIndex == richEditText.length()) { // 光标在末尾
                indexDatasByIndex(baseEntity, focusIndex + 1);
                // indexDatasByIndex put the image at focusIndex + 1 and an empty row at focusIndex
                // + 2, which takes focus.
                richEditor.setFocusEditText(focusIndex + 2, true);

            } else {
                insertOntherByMiddle(baseEntity);  // 插入中间位置
            }
            //添加代码控制保存
            if (contentListener != null) {
                contentListener.notifyContentChange();
            }

        }
    }

    /**
     * Places an audio row like insertPicture, with two differences: on an audio row the new audio
     * goes straight above it with no split, and a normal row ending in "<br>" loses that ending
     * before audio is placed after it. After placement the editor is told the path and the index
     * after the row then focused.
     */
    public void insertAudio(String path, long duration) {
        RichEditText richEditText = richEditor.getFocusEditText();
        List<BaseEntity> dataList = adapter.getRichDatas();
        int focusIndex = richEditor.getFocusItemIndex();
        if (dataList != null && validIndex(richEditor.getFocusItemIndex())) {
            BaseEntity baseEntity = createOtherEntity(path, RICH_TEXT_AUDIO, duration);
            if (dataList.get(focusIndex).getRichText() == RICH_TEXT_AUDIO) {
                dataList.add(focusIndex, baseEntity);
                adapter.notifyDataSetChanged();
                return;
            }

            if (richEditText == null) {
                inserOtherInEnd(RICH_TEXT_AUDIO, baseEntity);
                return;
            }
            int cursorIndex = richEditText.getSelectionStart();
            //当前行是不是正文内容
            boolean isCurrentTextForm = dataList.get(focusIndex).isNormal() || dataList.get(focusIndex).isTitle();
            if (cursorIndex == 0 && isCurrentTextForm) {  // 在最前面插入音频
                inserAudioByStart(baseEntity);
            } else if (cursorIndex == richEditText.length()) { // 光标在末尾
                String content = dataList.get(focusIndex).getContent();
                // 当前行为文本，并且以<br>结尾
                if (dataList.get(focusIndex).isNormal() && content.endsWith("<br>")) {
                    // Cuts at the last "<br" so the trailing line break does not leave an empty
                    // line before the audio row.
                    content = content.substring(0, content.lastIndexOf("<br"));
                    dataList.get(focusIndex).setContent(content);
                }
                indexDatasByIndex(baseEntity, focusIndex + 1);
                richEditor.setFocusEditText(focusIndex + 2, true);

            } else {
                insertOntherByMiddle(baseEntity);  // 插入中间位置
            }
            // Read after the placement above, which has already moved the focus.
            int index = richEditor.getFocusItemIndex() + 1; // 当前行的下一行
            richEditor.insertAudio(index, path);
        }
    }

    /**
     * 插入分割线
     */
    public void insertDivide() {
        // Places a divider after the focused row, followed by an empty row, when the cursor is
        // outside the text, at its end or in a title; otherwise splits the text at the cursor.
        // Unlike images and audio it needs a focused edit, and it does nothing on an audio row.
        RichEditText richEditText = richEditor.getFocusEditText();
        int focusIndex = richEditor.getFocusItemIndex();
        if (richEditText != null && validIndex(richEditor.getFocusItemIndex())) {
            BaseEntity baseEntity = createOtherEntity(null, RICH_TEXT_DIVIDE, 0);
            //当前行item为音频种类item 禁止插入分割线
            if (adapter.getRichDatas().get(focusIndex).getRichText() == RICH_TEXT_AUDIO) {
                return;
            }
            int cursorIndex = richEditText.getSelectionStart();
            if (cursorIndex < 0 || cursorIndex >= richEditText.length()
                    || "title".equals(richEditText.getTag())) { // 光标在末尾或当前为标题
                indexDatasByIndex(baseEntity, focusIndex + 1);
                richEditor.setFocusEditText(focusIndex + 2, true);
            } else {
                insertOntherByMiddle(baseEntity);
            }
            //添加代码控制保存
            if (contentListener != null) {
                contentListener.notifyContentChange();
            }
        }
    }


    /**
     * Places an audio row above the focused row when the cursor is at its start. After an image or
     * divider, an empty text row and the audio both go above, e.g. focus 3 puts the empty row at
     * 3, audio at 4 and the old row at 5, which takes focus at cursor 0. On the first row, or
     * audio above audio, only the audio is inserted; otherwise an empty row goes in first. A
     * recording with duration 0 has its index passed to setLastRecordViewIndex.
     */
    private void inserAudioByStart(BaseEntity entity) {
        int insertIndex = richEditor.getFocusItemIndex();
        List<BaseEntity> datas = adapter.getRichDatas();
        int currentType = entity.getEditType();
        int preEditType = validIndex(insertIndex - 1) ? datas.get(insertIndex - 1).getEditType() : -1;
        BaseEntity baseEntity = new BaseEntity();
        baseEntity.setContent("");

        if (preEditType == RichTextForm.RICH_TEXT_IMAGE.value() || preEditType == RichTextForm.RICH_TEXT_DIVIDE.value()) {
            datas.add(insertIndex, baseEntity);
            datas.add(insertIndex + 1, entity);
            if (isRecordData(entity)) {
                richEditor.setLastRecordViewIndex(insertIndex + 1);
            }
            richEditor.notifyAdaterData(insertIndex + 2);
            richEditor.setFocusEditText(insertIndex + 2, true, 0, false);
        } else {
            int focusOffset = 2;
            if (preEditType == -1 ||
                    (preEditType == RichTextForm.RICH_TEXT_AUDIO.value() && currentType == RichTextForm.RICH_TEXT_AUDIO.value())
            ) {
                datas.add(insertIndex, entity);
                focusOffset = 1;
            } else {
                datas.add(insertIndex, baseEntity);
                datas.add(insertIndex + 1, entity);
            }
            if (isRecordData(entity)) {
                richEditor.setLastRecordViewIndex(insertIndex);
            }
            richEditor.notifyAdapterData();
            richEditor.setFocusEditText(insertIndex + focusOffset, true, 0, false);
        }

    }

    /**
     * 插入图片到起始位置
     *
     * @param entity
     */
    private void inserPictureByStart(BaseEntity entity) {
        // Places an image above the focused row. An empty text row goes in first when the row
        // above is a non-text row or the document is a single normal row; focus then returns to
        // the old row, now two or one index further down.
        int insertIndex = richEditor.getFocusItemIndex();
        List<BaseEntity> datas = adapter.getRichDatas();
        RichEditText editText = richEditor.getFocusEditText();
        boolean isPreOther = validIndex(insertIndex - 1) ? datas.get(insertIndex - 1).isOther() : false;
        BaseEntity baseEntity = new BaseEntity();
        baseEntity.setContent("");
        boolean onlyContentItem = datas.size() == 1 && datas.get(0).isNormal();
        if (isPreOther || onlyContentItem) {   // 前面是其他组件或只有一行正文 先添加空行
            datas.add(insertIndex, baseEntity);
            datas.add(insertIndex + 1, entity);
            richEditor.notifyAdapterData();
            richEditor.setFocusEditText(insertIndex + 2);
        } else {
            adapter.getRichDatas().add(insertIndex, entity);
            richEditor.notifyAdapterData();
            richEditor.setFocusEditText(insertIndex + 1);
        }
    }

    /**
     * 在末尾插入组件并添加空行
     *
     * @param type
     */
    private void inserOtherInEnd(RichTextForm type, BaseEntity entity) {
        // Appends a non-text row followed by an empty normal row that takes focus. An audio added
        // to a document holding only one empty normal row replaces that row instead of following
        // it; images are always appended.
        List<BaseEntity> dataList = adapter.getRichDatas();
        if (dataList.size() == 1 && dataList.get(0).getContent().isEmpty() && dataList.get(0).isNormal() && type == RICH_TEXT_AUDIO) {
            dataList.set(0, entity);
        } else {
            dataList.add(entity);
        }
        dataList.add(new BaseEntity());
        adapter.notifyDataSetChanged();
        // For an image the last row, the new empty one, is notified again after the full refresh.
        if (type == RICH_TEXT_IMAGE)
            adapter.notifyItemChanged(dataList.size() - 1);
        richEditor.setFocusEditText(dataList.size() - 1, true);
        if (contentListener != null) {
            contentListener.notifyContentChange();
        }
    }

    /**
     * 中间插入第三方组件音频，图片这些
     */
    public void insertOntherByMiddle(BaseEntity entity) {
        // Splits the focused edit at the cursor and puts entity between the halves; a negative
        // cursor counts as 0. The edit is first set to the after-text so its HTML can be read,
        // then set back to the before-text, which the focused row stores. A normal row gets a new
        // normal row for the after-text; a list or title row gets a new row of the same kind.
        // Focus goes to that after-row, two below the original, at cursor 0.
        RichEditText richEditText = richEditor.getFocusEditText();
        List<BaseEntity> dataList = adapter.getRichDatas();
        int focusIndex = richEditor.getFocusItemIndex();
        int cursorIndex = richEditText.getSelectionStart();
        if (cursorIndex <= 0) {
            cursorIndex = 0;
        }
        CharSequence precontent = richEditText.getText().subSequence(0, cursorIndex);
        CharSequence nextcontent = richEditText.getText().subSequence(cursorIndex, Math.max(richEditText.length(), cursorIndex));

        richEditor.setTextChangeFromUser(true);
        // Set as spans rather than HTML (isHtml false), so the styling of the cut text is carried
        // into the edit before its HTML is read.
        limitBeforeTextChange(richEditText, removeEndEnter(nextcontent), false);  //通过重新设置后面的内容
        String nextHtmlContent = richEditText.getHtmlStrText(); /// 下面一行内容
        // When the focused row is the last one, the entity is appended rather than inserted.
        boolean isEndInsert = focusIndex == adapter.getDataSize() - 1;
        limitBeforeTextChange(richEditText, removeEndEnter(precontent), false);  //通过重新设置前面的内容
        // 如果当前文本内容
        if ("normal".equals(richEditText.getTag())) {
            limitBeforeTextChange(richEditText, removeEndEnter(precontent), false);  //通过重新设置前面的内容
            dataList.get(focusIndex).setContent(richEditText.getHtmlStrText());
            if (isEndInsert) {
                dataList.add(entity);
                if (isRecordData(entity)) {
                    richEditor.setLastRecordViewIndex(dataList.size() - 1);
                }
            } else {
                dataList.add(focusIndex + 1, entity);
                if (isRecordData(entity)) {
                    richEditor.setLastRecordViewIndex(focusIndex + 1);
                }
            }

            BaseEntity normalEdit = new BaseEntity();
            // The after-row's HTML loses one leading "\n", and its cursor goes to the end of that
            // HTML.
            normalEdit.setContent(removeStartEnter(nextHtmlContent).toString());
            resetData();
            normalEdit.setSelectIndex(removeStartEnter(nextHtmlContent).toString().length());
            normalEdit.setShouldFocus(true);
            if ((focusIndex + 2) >= dataList.size()) {
                dataList.add(normalEdit);
            } else {
                dataList.add(focusIndex + 2, normalEdit);
            }
            updateNumRichTextIndex(focusIndex + 1);
        } else {  //非普通文本类型添加
            //再添加自己的内容
            dataList.get(focusIndex).setContent(richEditText.getHtmlStrText());
            BaseEntity listEdit = dataList.get(focusIndex);
            // 再添加后面的
            if ((focusIndex + 1) >= dataList.size()) {
                dataList.add(entity);
                if (isRecordData(entity)) {
                    richEditor.setLastRecordViewIndex(dataList.size() - 1);
                }
            } else {
                dataList.add(focusIndex + 1, entity);
                if (isRecordData(entity)) {
                    richEditor.setLastRecordViewIndex(focusIndex + 1);
                }
            }

            if (listEdit != null) { // 创建对应的类型
                BaseEntity nextListEdit = null;
                if (listEdit.getEditType() == RICH_TEXT_CHECK.value()) {
                    nextListEdit = new BaseEntity(RICH_TEXT_CHECK);
                    // A check row's checked state carries over to its second half.
                    nextListEdit.checkEntity.isChecked = listEdit.checkEntity.isChecked;
                } else if (listEdit.getEditType() == RICH_TEXT_POINT.value()) {
                    nextListEdit = new BaseEntity(RICH_TEXT_POINT);
                } else if (listEdit.getEditType() == RICH_TEXT_NUM.value()) {
                    nextListEdit = new BaseEntity(RICH_TEXT_NUM);
                    // The second half of a number row starts at 1 and is renumbered from its own
                    // index below.
                    nextListEdit.numEntity.serialNumber = 1;
                } else {
                    nextListEdit = new BaseEntity(listEdit.getRichText());
                }
                nextListEdit.setContent(removeStartEnter(nextHtmlContent).toString());
                BaseEntity normalEdit = new BaseEntity();
                normalEdit.setContent("");
                resetData();
                if (nextListEdit.getContent() != null) {
                    nextListEdit.setSelectIndex(nextListEdit.getContent().length());
                }
                nextListEdit.setShouldFocus(true);
                // 插入音频后，下一个显示的光标在第二个，原来第二个是普通
                if ((focusIndex + 2) >= dataList.size()) {
                    adapter.getRichDatas().add(nextListEdit);
                } else {
                    adapter.getRichDatas().add(focusIndex + 2, nextListEdit);
                }
                updateNumRichTextIndex(focusIndex + 2);
            }

        }
        richEditor.notifyAdapterData();
        if (callBackListener != null) {
            callBackListener.enableSetGravityAndIndent(
                    isNormalText(richEditor.getFocusItemIndex()),
                    richEditor.enableLeft(), richEditor.enableCenter(), richEditor.enableRight(), false, false
            );
        }
        richEditor.setTextChangeFromUser(false);
        richEditor.setFocusEditText(focusIndex + 2, true, 0, false);
    }

    /**
     * Inserts entity at insertIndex and an empty focused row just after it, or appends both when
     * insertIndex is out of range. The numbering pass starts from the empty row, which is not
     * numbered, so number rows after it restart at 1.
     */
    public void indexDatasByIndex(BaseEntity entity, int insertIndex) {
        BaseEntity baseEntity = new BaseEntity();
        baseEntity.setContent("");
        resetData();
        baseEntity.setSelectIndex(0);
        baseEntity.setShouldFocus(true);
        if (validIndex(insertIndex)) {
            adapter.getRichDatas().add(insertIndex, entity);
            if (isRecordData(entity)) {
                richEditor.setLastRecordViewIndex(insertIndex);
            }
            if (insertIndex + 1 < adapter.getRichDatas().size()) {
                adapter.getRichDatas().add(insertIndex + 1, baseEntity);
            } else {
                adapter.getRichDatas().add(baseEntity);
            }
        } else {
            adapter.getRichDatas().add(entity);
            if (isRecordData(entity)) {
                richEditor.setLastRecordViewIndex(adapter.getRichDatas().size() - 1);
            }
            adapter.getRichDatas().add(baseEntity);
        }
        updateNumRichTextIndex(insertIndex + 1);
        richEditor.notifyAdapterData();
    }

    /**
     * True only for an audio row whose duration is 0.
     */
    public boolean isRecordData(BaseEntity entity) {
        if (entity.getEditType() == RICH_TEXT_AUDIO.value() && entity.audioEntity != null) {
            return entity.audioEntity.duration == 0;
        }
        return false;
    }

    /**
     * 更新数字index个数
     */
    public void updateNumRichTextIndex(int numTextIndex) {
        // Renumbers the run of number rows directly after numTextIndex. If the start row is a
        // number row the run continues its serial, otherwise the run restarts at 1: a number row
        // with serial 3 followed by two number rows gives them 4 and 5, while a text row followed
        // by two number rows gives 1 and 2. A start row without number data gets it with serial 1
        // first.
        if (!validIndex(numTextIndex)) {
            return;
        }
        boolean isNumText = adapter.getRichDatas().get(numTextIndex).getEditType() == RICH_TEXT_NUM.value();
        boolean isLast = numTextIndex == adapter.getRichDatas().size() - 1;
        //判断是不是最后一个item 是否为序号列表样式
        List<BaseEntity> numList = adapter.getRichDatas();
        if (numList.get(numTextIndex).numEntity == null) {
            numList.get(numTextIndex).numEntity = new BaseEntity.NumListEntity();
            numList.get(numTextIndex).numEntity.serialNumber = 1;
        }
        // The last row has no followers to renumber.
        if (isLast) {
            return;
        }
        int start_index = 1;  // 不是序号，从一开始更新
        if (isNumText && numTextIndex >= 0 && (numTextIndex + 1) < numList.size() &&
                numList.get(numTextIndex).getEditType() == RICH_TEXT_NUM.value() && numList.get(numTextIndex).numEntity != null) {
            start_index = numList.get(numTextIndex).getSerialNumber();
        }
        boolean isNumNext = numList.get(numTextIndex + 1).getEditType() == RICH_TEXT_NUM.value();
        if (isNumNext) {
            boolean isFindEnd = true;
            int number = 1;
            // The loop ends at the first row of another type or at the end of the list.
            while (numTextIndex + number < adapter.getRichDatas().size() && isFindEnd) {
                if (numList.get(numTextIndex + number).getEditType() == RICH_TEXT_NUM.value()) {
                    if (numList.get(numTextIndex + number).numEntity == null) {
                        numList.get(numTextIndex + number).numEntity = new BaseEntity.NumListEntity();
                    }
                    if (isNumText) {
                        numList.get(numTextIndex + number).numEntity.serialNumber = start_index + number;
                    } else {
                        numList.get(numTextIndex + number).numEntity.serialNumber = number;
                    }
                } else {
                    isFindEnd = false;
                }
                number++;
            }
        }
    }

    /**
     * 获取当前光标所在行
     *
     * @param editText
     * @return
     */
    public int getCurrentCursorLine(EditText editText) {
        // Returns the cursor's 1-based visual line from the edit's Layout, which counts wrapped
        // lines, or -1 when the text has no selection.
        int selectionStart = Selection.getSelectionStart(editText.getText());
        Layout layout = editText.getLayout();

        if (selectionStart != -1) {
            return layout.getLineForOffset(selectionStart) + 1;
        }
        return -1;
    }

    /**
     * 获取数字前一个的index值 计算序号
     *
     * @param focusItemIndex
     * @return
     */
    public int getNumRichFrontIndex(int focusItemIndex) {
        // Serial for a number row placed at focusItemIndex: the row before's serial + 1 when that
        // row is numbered, else 1, e.g. 4 above gives 5. focusItemIndex may equal the list size,
        // the append position.
        int number = 1;
        if (focusItemIndex > 0 && focusItemIndex <= adapter.getRichDatas().size()
                && adapter.getRichDatas().get(focusItemIndex - 1).getEditType() == RICH_TEXT_NUM.value()
                && adapter.getRichDatas().get(focusItemIndex - 1).numEntity != null
        ) {
            number = adapter.getRichDatas().get(focusItemIndex - 1).getSerialNumber() + 1;
        }
        return number;
    }

    /**
     * 去掉头部回车
     */
    public CharSequence removeStartEnter(CharSequence editable) {
        // Removes one leading "\n" only; "\n" alone becomes empty.
        if (editable.length() != 0 && "\n".equals(String.valueOf(editable.toString().charAt(0)))) {
            editable = editable.subSequence(1, editable.length() > 1 ? editable.length() : 1);
        }
        return editable;
    }

    /**
     * 去掉最后一个回车及其后的内容
     */
    public CharSequence removeSecondEndEnter(CharSequence editable) {
        // Cuts the text at its last "\n", dropping the break and all after it, e.g. "a\nb" becomes
        // "a"; a "\n" only at position 0 is kept.
        int index = editable.toString().lastIndexOf("\n");
        if (editable.length() != 0 && index > 0) {
            editable = editable.subSequence(0, index);
        }
        return editable;
    }

    /**
     * 去掉尾部回车
     */
    public CharSequence removeEndEnter(CharSequence editable) {
        // Removes one trailing "\n" only.
        if (editable.length() != 0 && "\n".equals(String.valueOf(editable.toString().charAt(editable.length() - 1)))) {
            editable = editable.subSequence(0, editable.length() - 1 > 0 ? (editable.length() - 1) : 0);
        }
        return editable;
    }

    /**
     * 去掉首尾回车
     */
    public CharSequence removeStartEndEnter(CharSequence editable) {
        // Removes at most one "\n" from each end, the front first, so "\n" alone is already empty
        // after the first step.
        if (editable.length() != 0 && "\n".equals(String.valueOf(editable.toString().charAt(0)))) {
            editable = editable.subSequence(1, editable.length() > 1 ? editable.length() : 1);
        }
        if (editable.length() != 0 && "\n".equals(String.valueOf(editable.toString().charAt(editable.length() - 1)))) {
            editable = editable.subSequence(0, editable.length() - 1 > 0 ? (editable.length() - 1) : 0);
        }
        return editable;
    }


    /**
     * 合并前后edittext内容
     *
     * @param afterEdit
     * @return
     */
    private String mergerFrontext(RichEditText preEdit, RichEditText afterEdit) {
        //合并前面的文档内容
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Joins the two edits as before + "<br>" + after, using plain text for a title edit and
        // HTML otherwise; one trailing break is dropped from the first and one break from each end
        // of the second. The result is written back into preEdit as HTML and also returned, so
        // preEdit must not be null.
        preEdit.setAllSpanFlags(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(removeEndEnter(RICH_TEXT_TITLE.getName().equals(preEdit.getTag()) ? preEdit.getText().toString() : preEdit.getHtmlStrText()).toString());
        //合并
        builder.append("<br>");
        afterEdit.setAllSpanFlags(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(removeStartEndEnter((RICH_TEXT_TITLE.getName().equals(afterEdit.getTag()) ? afterEdit.getText().toString() : afterEdit.getHtmlStrText())));
        limitBeforeTextChange(preEdit, builder.subSequence(0, Math.max(builder.length(), 0)).toString());
        return builder.toString();
    }

    /**
     * Merges the focused row into the row above and removes the focused row. With no edit above
     * and a normal row there, the row above keeps its stored content followed by "<br>" and its
     * own plain text; otherwise both edits are joined by the private overload, and the plain text
     * is the two texts with no separator, e.g. "ab" and "cd" give "ab<br>cd" and "abcd". Does
     * nothing for the first row.
     */
    public void mergerFrontext(RichEditText lastEditText, RichEditText editText, int focusItemIndex) {
        int mergerIndex = focusItemIndex - 1;
        if (mergerIndex < 0 || !validIndex(focusItemIndex)) {
            return;
        }
        List<BaseEntity> dataList = adapter.getRichDatas();
        String mergerContent;
        String contentValue = "";
        if (lastEditText == null && dataList.get(mergerIndex).isNormal()) {
            mergerContent = dataList.get(mergerIndex).getContent().concat("<br>");
            contentValue = dataList.get(mergerIndex).getContentValue();
        } else {
            mergerContent = mergerFrontext(lastEditText, editText);
            if (lastEditText != null) {
                contentValue = contentValue.concat(lastEditText.getText().toString());
            }
            if (editText != null) {
                contentValue = contentValue.concat(editText.getText().toString());
            }
        }
        dataList.get(mergerIndex).setContent(mergerContent);
        dataList.get(mergerIndex).setContentValue(contentValue);
        resetData();
        dataList.get(mergerIndex).setShouldFocus(true);
        dataList.remove(focusItemIndex);
        updateNumRichTextIndex(focusItemIndex - 1);
    }

    /**
     * 合并前后edittext内容
     *
     * @param afterEdit
     */
    public void mergerNexttext(RichEditText preEdit, RichEditText afterEdit, int focusItemIndex) {
        // Joins the focused row with the one below and removes the focused row, so the joined
        // content lands in the row that moves up into focusItemIndex, and that row takes focus.
        // Without an edit below and a normal row there, that row's stored content plus "<br>" is
        // used; otherwise the two edits are joined by the private overload.
        List<BaseEntity> dataList = adapter.getRichDatas();
        int mergerIndex = focusItemIndex + 1;
        if (!validIndex(mergerIndex)) {
            return;
        }
        String frontContent;
        String contentValue = "";
        if (afterEdit == null && dataList.get(mergerIndex).isNormal()) {
            frontContent = dataList.get(mergerIndex).getContent().concat("<br>");
            contentValue = dataList.get(mergerIndex).getContentValue();
        } else {
            //合并前面的文档内容
            frontContent = mergerFrontext(preEdit, afterEdit);
            if (preEdit != null) {
                contentValue = contentValue.concat(preEdit.getText().toString());
            }
            if (afterEdit != null) {
                contentValue = contentValue.concat(afterEdit.getText().toString());
            }
        }
        dataList.remove(focusItemIndex);
        dataList.get(focusItemIndex).setContent(frontContent);
        dataList.get(focusItemIndex).setContentValue(contentValue);
        resetData();
        dataList.get(focusItemIndex).setShouldFocus(true);
        // At index 0 this renumbering start is -1, which the index check skips.
        updateNumRichTextIndex(focusItemIndex - 1);
    }

    /**
     * 输入删除音频
     *
     * @param focusItemIndex
     */
    private void inputDeleteAudio(int focusItemIndex) {
        // Handles Delete on an audio row: focus moves to a list or normal row above, while a
        // non-text row above is removed instead. Nothing happens on the first row.
        List<BaseEntity> dataList = adapter.getRichDatas();
        int formFocusIndex = focusItemIndex - 1;
        if (!validIndex(formFocusIndex)) {
            return;
        }
        if (dataList.get(formFocusIndex).isList() || dataList.get(formFocusIndex).isNormal()) {
            richEditor.setFocusEditText(formFocusIndex, true);
        } else if (dataList.get(formFocusIndex).isOther()) {
            adapter.getRichDatas().remove(formFocusIndex);
            adapter.notifyItemRemoved(formFocusIndex);
        }
    }

    /**
     * 处理删除按键事件 当前面为正文改变，添加其余模块,进行数据合并
     */
    public void handlerInputDelete() {
        // Acts only when the cursor sits at the very start with no selection; the user-change flag
        // stays on through the changes. A list row is turned into normal text; on the first row
        // only the hint is hidden. After a non-text row, that row is deleted; after a text row an
        // empty current row is removed, otherwise its content is stored back, and focus moves up
        // with cursor -1, so two text rows are not joined here. Exceptions are printed and
        // swallowed.
        try {
            List<BaseEntity> dataList = adapter.getRichDatas();
            RichEditText currentEdit = richEditor.getFocusEditText();
            int focusItemIndex = richEditor.getFocusItemIndex();
            if (currentEdit == null) {
                return;
            }
            if (dataList.get(focusItemIndex).getEditType() == RichTextForm.RICH_TEXT_AUDIO.value()) {
                inputDeleteAudio(focusItemIndex);
                return;
            }
            int selectStart = currentEdit.getSelectionStart();
            int selectEnd = currentEdit.getSelectionEnd();
            //光标不在最开始时 不往下执行
            if (selectStart != 0 || selectEnd != 0) {
                return;
            }
            //当前输入为命令文档 删除上一条内容
            richEditor.setTextChangeFromUser(true);
            if ("list".equals(currentEdit.getTag())) {
                unNormalToNormal(true);  // 命令模式
            } else { // 当前为普通文本
                int preIndex = focusItemIndex - 1;
                if (preIndex < 0) {
                    richEditor.setTextChangeFromUser(false);
                    richEditor.setHideHintText();
                    return;
                }
                // 其他样式（图片\音频），删除
                if (dataList.get(preIndex).isOther()) {
                    // Removes the non-text row and focuses the row now at preIndex, which is the
                    // current row moved up.
                    deleteNoTextForm(preIndex, true);
                } else { // 正常文本
                    if ("".equals(currentEdit.getText().toString())) {
                        dataList.remove(focusItemIndex);
                        dataList.get(preIndex).setShouldFocus(true);
                        updateNumRichTextIndex(preIndex);
                        richEditor.notifyAdapterData();
                    } else {
                        // The current row stays and its content is stored again; only the focus
                        // moves up.
                        dataList.get(focusItemIndex).setContent(currentEdit.getDelStartBrHtmlStrText());
                        dataList.get(focusItemIndex).setContentValue(currentEdit.getText().toString());
                        richEditor.notifyAdapterData();
                    }
                    richEditor.setFocusEditText(preIndex, true, -1, true);
                }
            }

            if (contentListener != null) {
                contentListener.notifyContentChange();
            }
            richEditor.setTextChangeFromUser(false);
        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * 根据内容删除列表中某一项
     *
     * @param content
     */
    public void deleteNoTextForm(String content, RichTextForm form) {
        // Deletes the first row of the given form whose content equals content, the same way as a
        // Delete key press; empty content or no match does nothing.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        int imageIndex = -1;
        for (int i = 0; i < adapter.getRichDatas().size(); i++) {
            BaseEntity entity = adapter.getRichDatas().get(i);
            if (entity.getEditType() == form.value()
                    && entity.getContent().equals(content)) {
                imageIndex = i;
                break;
            }
        }
        if (imageIndex >= 0) {
            deleteNoTextForm(imageIndex, true);
        }
    }

    /**
     * 输入删除其他样式，音频、图片
     *
     * @param deleteIndex
     */
    public void deleteNoTextForm(int deleteIndex, boolean inputDel) {
        // deleteNoTextForm: image and audio deletions are reported first so their resources can be
        // handled.
        richEditor.setTextChangeFromUser(true);
        // The user-change flag is cleared on both exits, including the out-of-range one.
        if (!validIndex(deleteIndex)) {
            richEditor.setTextChangeFromUser(false);
            return;
        }
        List<BaseEntity> datalist = adapter.getRichDatas();
        if (datalist.get(deleteIndex).getEditType() == RICH_TEXT_IMAGE.value()) { //当前视图是图片视图
            richEditor.onImageDelete(datalist.get(deleteIndex).getImageEntity());
        } else if (datalist.get(deleteIndex).getEditType() == RICH_TEXT_AUDIO.value()) {  //当前视图是音频视图
            richEditor.onAudioDelete(datalist.get(deleteIndex).getContent());
        }
        int deleteType = datalist.get(deleteIndex).getEditType();
        // Delete key: the row is removed and focus goes to the row now at its index, cursor 0.
        if (inputDel) { /**点击删除键删除**/
            datalist.remove(deleteIndex);
            if (callBackListener != null) {
                callBackListener.updateSendMenu();
            }
            richEditor.notifyAdapterData();
            richEditor.setFocusEditText(deleteIndex, true, 0, false);
            if (contentListener != null) {
                contentListener.notifyContentChange();
            }
        } else { /***点击删除按钮删除**/
            // Delete button: only image and audio rows are removed; other types stay.
            if (deleteType == RICH_TEXT_IMAGE.value() || deleteType == RICH_TEXT_AUDIO.value()) {
                datalist.remove(deleteIndex);
                if (callBackListener != null) {
                    callBackListener.updateSendMenu();
                }
                /**********将添加其余模块后的内容进行合并*****************/
                int mergerPre = deleteIndex - 1;
                /***上面一行是普通，下面一行删除了音频后也是普通，处理数据合并**/
                if (validIndex(mergerPre) && adapter.getRichDatas().get(mergerPre).getEditType() == RICH_TEXT_NORMAL.value() && validIndex(deleteIndex) && adapter.getRichDatas().get(deleteIndex).getEditType() == RICH_TEXT_NORMAL.value()
                        && (adapter.getRichDatas().get(deleteIndex).getIndentCount() == adapter.getRichDatas().get(mergerPre).getIndentCount() || adapter.getRichDatas().get(deleteIndex).getRichLayoutForm() == adapter.getRichDatas().get(mergerPre).getRichLayoutForm())) {
                    // The text rows around the removed one are joined when both are normal and
                    // share indent count or layout form: "a" and "b" give "a<br>b" with the cursor
                    // at the HTML length 6, and the lower row is removed.
                    BaseEntity preEntity = adapter.getRichDatas().get(mergerPre);
                    BaseEntity nextEntity = adapter.getRichDatas().get(deleteIndex);
                    StringBuilder contentBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(preEntity.getContent())) {
                        contentBuilder.append(preEntity.getContent());
                        contentBuilder.append("<br>");
                    }
                    if (!TextUtils.isEmpty(nextEntity.getContent())) {
                        contentBuilder.append(nextEntity.getContent());
                    }
                    preEntity.setContent(contentBuilder.toString());
                    resetData();
                    preEntity.setShouldFocus(true);
                    int selectIndex = 0;
                    if (!TextUtils.isEmpty(preEntity.getContent())) {
                        selectIndex = preEntity.getContent().length();
                    }
                    preEntity.setSelectIndex(selectIndex);
                    datalist.remove(deleteIndex);
                } else {
                    // Otherwise the row above, if it is text, takes focus with the cursor at the
                    // end of its content.
                    if (validIndex(mergerPre) && adapter.getRichDatas().get(mergerPre).isText) { //将光标给至上一个item
                        adapter.getRichDatas().get(mergerPre).setShouldFocus(true);
                        adapter.getRichDatas().get(mergerPre).setSelectIndex(adapter.getRichDatas().get(mergerPre).getContent().length());
                    }
                }
                updateNumRichTextIndex(mergerPre);
                richEditor.notifyAdapterData();
                // The focus follows the cursor: to the text row above, else to the row now in the
                // deleted one's place, so the focus index stays within the rows.
                richEditor.setFocusEditText(validIndex(mergerPre) && datalist.get(mergerPre).isText ? mergerPre : deleteIndex, true);
            }
        }
        richEditor.setTextChangeFromUser(false);
    }

    /**
     * 输入回车当前光标在起始位置
     *
     * @param editable
     */
    private void inputEnterByStart(CharSequence editable) {
        // Enter at the start of a list row. When the edit holds only the typed "\n", it is cleared
        // and an empty normal row is added below. Otherwise the row's stored content is emptied
        // and its text moves to a new row of the same kind below, leaving an empty item above.
        List<BaseEntity> datas = adapter.getRichDatas();
        int focusItemIndex = richEditor.getFocusItemIndex();
        BaseEntity entityType = datas.get(focusItemIndex);
        RichEditText currentEdit = richEditor.getFocusEditText();
        if (editable.length() == 1) {
            /**********************即点击了回车，又设置了editstext内容*********************/
            limitBeforeTextChange(currentEdit, "");
            insertRichText(focusItemIndex + 1, "", RICH_TEXT_NORMAL, entityType.getRichTitleForm(), "");
            return;
        }
        // 再添加后面的命令
        datas.get(focusItemIndex).setContent("");
        insertRichText(focusItemIndex + 1, currentEdit.getDelStartBrHtmlStrText(), entityType.getRichText(), entityType.getRichTitleForm(), currentEdit.getText().toString());
    }

    /**
     * 输入回车当前光标在中间位置
     */
    private void inputEnterByMiddle() {
        List<BaseEntity> datas = adapter.getRichDatas();
        int focusItemIndex = richEditor.getFocusItemIndex();
        RichEditText currentEdit = richEditor.getFocusEditText();
        BaseEntity entityType = datas.get(focusItemIndex);
        String[] contentSplit = currentEdit.getDelEndBrHtmlStrText().split("<br>");
        int selectStart = currentEdit.getSelectionStart();
        // The line that the typed line break ends (the one before the cursor).
        int line = getCursorLineByCal(currentEdit.getText(), selectStart - 1);
        if (line < 0) {
            line = getCurrentCursorLine(currentEdit);
        }
        String preContent = "";
        String nextContent = "";
        // A line beyond the split parts leaves both parts empty.
        if (contentSplit != null && line >= 0 && line < contentSplit.length) {
            for (int i = 0; i <= line; i++) {
                preContent += (i > 0 ? "<br>" : "") + contentSplit[i];
            }
            for (int i = line + 1; i < contentSplit.length; i++) {
                nextContent += (i > line + 1 ? "<br>" : "") + contentSplit[i];
            }
        }
        // The edit keeps only the before part, with one trailing break removed.
        limitBeforeTextChange(currentEdit, removeEndEnter(preContent).toString());
        datas.get(focusItemIndex).setContent(preContent);
        // 再添加后面的命令
        insertRichText(focusItemIndex + 1, removeStartEnter(nextContent).toString(), entityType.getRichText(), entityType.getRichTitleForm(), "");
        richEditor.setFocusEditText(focusItemIndex + 1, true, 0, false);
    }

    /**
     * 点击回车标题时处理
     */
    private void inputEnterForTitle() {
        // Enter in a title row. Away from the end, the text with its new break is just stored. At
        // the end the edit is reset from the row's stored content; then the next normal row gets
        // an extra leading "<br>" and takes focus at 0, or, when the next row is not normal, an
        // empty normal row is inserted below and focused and the callback is told that title style
        // is off.
        List<BaseEntity> datas = adapter.getRichDatas();
        int rechEditIndex = richEditor.getFocusItemIndex();
        RichEditText contentEdit = richEditor.getFocusEditText();
        if (contentEdit.getSelectionStart() != contentEdit.length()) {
            datas.get(rechEditIndex).setContent(contentEdit.getHtmlStrText());
        } else {
            richEditor.setTextChangeFromUser(true);
            limitBeforeTextChange(contentEdit, datas.get(rechEditIndex).getContent(), true);
            richEditor.setTextChangeFromUser(false);
            resetData();
            boolean isNormalNext = ((rechEditIndex + 1) < datas.size() &&
                    datas.get(rechEditIndex + 1).getEditType() == RICH_TEXT_NORMAL.value());

            if (isNormalNext) {
                RichEditText nexEdit = richEditor.getNextFocusEdit(rechEditIndex);
                if (nexEdit != null) {
                    richEditor.setTextChangeFromUser(true);

                    StringBuffer nextContetStrBuffer = new StringBuffer();
                    // The leading "<br>" gives the next row an empty first line, where the cursor
                    // is placed.
                    nextContetStrBuffer.append("<br>").append(nexEdit.getHtmlStrText());
                    nexEdit.requestFocus();
                    nexEdit.setText(KevinParser.fromHtml(nextContetStrBuffer.toString()));
                    nexEdit.setSelection(0);
                    datas.get(rechEditIndex + 1).setContent(nexEdit.getHtmlStrText());
                    datas.get(rechEditIndex + 1).setShouldFocus(true);
                    datas.get(rechEditIndex + 1).setSelectIndex(0);
                    richEditor.setTextChangeFromUser(false);
                }
            } else {
                BaseEntity normalEdit = new BaseEntity();
                normalEdit.setShouldFocus(true);
                normalEdit.setContent("");
                if ((rechEditIndex + 1) < datas.size()) {
                    datas.add(rechEditIndex + 1, normalEdit);
                } else {
                    datas.add(normalEdit);
                }
                richEditor.notifyAdapterData();
                if (callBackListener != null) {
                    callBackListener.onRichTitleStyle(true, false, false, false);
                }
                richEditor.setFocusEditText(rechEditIndex + 1, true);
            }
        }
    }

    /**
     * 点击enter键
     *
     * @param editable
     * @return true:需要换行 false:需要过滤
     */
    public boolean handleInputEnter(CharSequence editable, int start) {
        // Decides whether an Enter is handled here (true) or left to the edit (false). It passes
        // on when there is no focused edit or valid focus, no "\n" in the text, a normal row
        // without indent, a cursor at 0, or a character before the cursor other than "\n". An
        // indented normal row with Enter at the end gets a new empty normal row below; a list row
        // is split by cursor position; a title row goes to inputEnterForTitle. Any other case
        // still returns true.
        List<BaseEntity> datas = adapter.getRichDatas();
        RichEditText currentEdit = richEditor.getFocusEditText();
        int rechEditIndex = richEditor.getFocusItemIndex();
        if (currentEdit == null || !validIndex(rechEditIndex)) {
            return false;
        }
        if (editable == null || editable.length() == 0 || (!editable.toString().contains("\n"))) {
            return false;
        }
        if (RichTextForm.RICH_TEXT_NORMAL.getName().equals(currentEdit.getTag()) &&
                datas.get(rechEditIndex).getIndentCount() == 0) {
            return false;
        }


        // Holds the selection start, just after the typed "\n".
        int selectionEnd = currentEdit.getSelectionStart();
        if (selectionEnd <= 0) {
            return false;
        }
        CharSequence contentSq = currentEdit.getText().toString();
        String contentStr = contentSq.toString();
        if (!"\n".equals(String.valueOf(contentStr.charAt(selectionEnd - 1)))) {
            return false;
        }
        //光标位置是输入的最后一个字符
        if (RichTextForm.RICH_TEXT_NORMAL.getName().equals(currentEdit.getTag())
                && selectionEnd - 1 == editable.length() - 1) {
            // The new row below is a plain normal row and does not take over the indent.
            String preHtmlContent = currentEdit.getDelEndBrHtmlStrText();
            datas.get(rechEditIndex).setContent(preHtmlContent);
            BaseEntity normalEdit = new BaseEntity();
            datas.add(rechEditIndex + 1, normalEdit);
            normalEdit.setContent("");
            richEditor.notifyAdapterData();
            richEditor.setFocusEditText(rechEditIndex + 1, true);
            if (contentListener != null) {
                contentListener.notifyContentChange();
            }
            return true;
        }

        /**
         * 点击回车清除旧状态
         */
        if ("list".equals(currentEdit.getTag())) {
            richEditor.setNextInputStyle(currentEdit);//重新开启列表输入样式
            BaseEntity entityType = datas.get(rechEditIndex);
            if (selectionEnd - 1 == 0) { //当前在item起始位置
                inputEnterByStart(editable);
                richEditor.setFocusEditText(rechEditIndex + 1, true, 0, false);
            } else if (selectionEnd - 1 == editable.length() - 1) { //当前在item末尾位置
                // The cursor is moved before the typed "\n", and that break is removed from the
                // edit before its HTML is stored.
                currentEdit.setSelection(selectionEnd - 1);
                limitBeforeTextChange(currentEdit, removeEndEnter(currentEdit.getDelEndBrHtmlStrText()).toString());
                datas.get(rechEditIndex).setContent(currentEdit.getHtmlStrText());
                insertRichText(rechEditIndex + 1, "", entityType.getRichText(), entityType.getRichTitleForm(), "");
                richEditor.setFocusEditText(rechEditIndex + 1, true);
            } else { //当前在item中间
                inputEnterByMiddle();
            }
            // The new row may be a number row, so the serials after it are refreshed.
            updateNumRichTextIndex(rechEditIndex + 1);
        }
        /**************************标题类型**************************/
        if (RICH_TEXT_TITLE.getName().equals(currentEdit.getTag())) {
            inputEnterForTitle();
        }
        if (contentListener != null) {
            contentListener.notifyContentChange();
        }
        return true;
    }

    /**
     * 重置所有的光标位置
     */
    public void resetData() {
        // Callers run this before setShouldFocus so that only the row marked afterwards takes
        // focus.
        richEditor.resetData();
    }

    /**
     * Aligns the focused normal or list row; indented rows are left alone. A row whose content has
     * no "<br>" gets the form directly, while a multi-line row is split so only the cursor's lines
     * take it. The callback then disables the button of the chosen alignment and enables the other
     * two.
     */
    public void switchNormalViewGravity(RichLayoutForm form) {
        int fouceIndex = richEditor.getFocusItemIndex();
        if (!validIndex(fouceIndex) || !canSetGravity(fouceIndex) || hasSetLeftMargin(fouceIndex)) {
            return;
        }
        BaseEntity baseEntity = adapter.getRichDatas().get(fouceIndex);
        if (richEditor.getFocusEditText() == null) {
            return;
        }
        // Content without "<br>" is one line, so the alignment applies to the whole row.
        if (TextUtils.isEmpty(baseEntity.getContent()) || baseEntity.getContent().indexOf("<br>") == -1) {
            baseEntity.setRichLayoutForm(form.value());
            adapter.notifyItemChanged(fouceIndex);
            if (contentListener != null) {
                contentListener.notifyContentChange();
            }
            richEditor.setFocusEditText(fouceIndex, true);
        } else {
            setViewGravity(form);
        }

        if (callBackListener != null) {
            callBackListener.enableSetGravityAndIndent(
                    isNormalText(fouceIndex),
                    form == RichLayoutForm.RICH_LAYOUT_LEFT ? false : true,
                    form == RichLayoutForm.RICH_LAYOUT_MIDDLE ? false : true,
                    form == RichLayoutForm.RICH_LAYOUT_RIGHT ? false : true,
                    richEditor.enableIndent(),
                    richEditor.enableCancelIndent()
            );
        }
    }

    /**
     * The selection starts on the first line: the selected lines stay in this row with the new
     * form, and the after-part (or an empty row when the text ends in "\n") goes to a new normal
     * row below. An empty selected part leaves this row unchanged.
     */
    private void setViewGravityByStart(String[] htmlStrSplits, String[] contentSplits, RichLayoutForm form) {
        List<BaseEntity> dataList = adapter.getRichDatas();
        int focusItemIndex = richEditor.getFocusItemIndex();
        int startLayoutForm = dataList.get(focusItemIndex).getRichLayoutForm();
        if (htmlStrSplits[1] != null && !htmlStrSplits[1].isEmpty()) {
            dataList.get(focusItemIndex).setContent(htmlStrSplits[1]);
            dataList.get(focusItemIndex).setRichLayoutForm(form.value());
        }
        if ((htmlStrSplits[2] != null && !htmlStrSplits[2].isEmpty()) || richEditor.getFocusEditText().getText()
                .toString().endsWith("\n")) {   // 正常的插入情况或者最后一个为回车
            insertRichText(focusItemIndex + 1, htmlStrSplits[2], RICH_TEXT_NORMAL, null, contentSplits[2]);
            // The row below keeps the form this row had before, so only the selected lines change
            // alignment.
            dataList.get(focusItemIndex + 1).setRichLayoutForm(startLayoutForm);
        }
        richEditor.notifyAdapterData();
        richEditor.setFocusEditText(focusItemIndex, true);
    }

    /**
     * The selection reaches the end. With a non-empty before-part the row keeps it and the
     * selected lines move to a new row below with the new form, which takes focus; otherwise the
     * row itself takes the selected lines and the form.
     */
    private void setViewGravityByEnd(String[] htmlStrSplits, String[] contentSplits, RichLayoutForm form) {
        List<BaseEntity> dataList = adapter.getRichDatas();
        int focusItemIndex = richEditor.getFocusItemIndex();
        int focusChange = 0; //设置有改变焦点所在行
        if (htmlStrSplits[0] != null && !htmlStrSplits[0].isEmpty()) {
            dataList.get(focusItemIndex).setContent(htmlStrSplits[0]);
            if (htmlStrSplits[1] != null && !htmlStrSplits[1].isEmpty()) {
                inserRichTextLayout(focusItemIndex + 1, htmlStrSplits[1], RICH_TEXT_NORMAL, form, contentSplits[1]);
                focusChange = 1;
            }
        } else {
            if (htmlStrSplits[1] != null && !htmlStrSplits[1].isEmpty()) {
                dataList.get(focusItemIndex).setContent(htmlStrSplits[1]);
                dataList.get(focusItemIndex).setContentValue(contentSplits[1]);
                dataList.get(focusItemIndex).setRichLayoutForm(form.value());
            }
        }
        richEditor.notifyAdapterData();
        richEditor.setFocusEditText(focusItemIndex + focusChange, true);
    }

    /**
     * The row keeps the before-part, and the selected lines become a new row with the form right
     * below it, which takes focus.
     */
    private void setViewGravityByMiddle(String[] htmlStrSplits, String[] contentSplits, RichLayoutForm form) {
        List<BaseEntity> dataList = adapter.getRichDatas();
        int focusItemIndex = richEditor.getFocusItemIndex();
        // A middle line always has a line before it; a blank one stays in the row as empty text.
        dataList.get(focusItemIndex).setContent(htmlStrSplits[0]);
        int focusChange = 1; //设置有改变焦点所在行
        inserRichTextLayout(focusItemIndex + focusChange, htmlStrSplits[1], RICH_TEXT_NORMAL, form, contentSplits[1]);
        // An empty after-part adds no row.
        if (!htmlStrSplits[2].isEmpty()) {   // 正常的插入情况
            insertRichText(focusItemIndex + focusChange + 1, htmlStrSplits[2], RICH_TEXT_NORMAL, null, contentSplits[2]);
        }
        richEditor.setFocusEditText(focusItemIndex + focusChange, true);
    }

    /**
     * The cursor's lines cut from the focused edit's HTML.
     */
    private String[] gethtmlSplitContent() {
        return getSplitContent("<br>");
    }

    /**
     * The same cut from the plain text, giving each part's plain-text value.
     */
    private String[] getTextSplitContent() {
        return getSplitContent("\n");
    }

    /**
     * getSplitContent: returns {before, selected lines, after}, joined with the separator. "\n"
     * splits the plain text and "<br>" the HTML; line numbers come from the plain text, which
     * assumes that one "<br>" corresponds to one "\n".
     */
    private String[] getSplitContent(String splitSymbls) {
        RichEditText currentEdit = richEditor.getFocusEditText();
        String editString = currentEdit.getText().toString();
        String htmlContent = currentEdit.getHtmlStrText();
        List<String> contentSplits = new ArrayList<String>(Arrays.asList(("\n".equals(splitSymbls) ? editString : htmlContent).split(splitSymbls, -1)));
        int line = getCursorLineByCal(editString, currentEdit.getSelectionStart());
        int lineEnd = getCursorLineByCal(editString, currentEdit.getSelectionEnd());
        LogUtils.i("", "line:" + line + ",lineEnd:" + lineEnd);
        String preContent = "";
        String middleString = "";
        String nextContent = "";
        // Parts are built only when the selection's lines exist among the split parts.
        if (line >= 0 && lineEnd < contentSplits.size()) {
            for (int i = 0; i < line; i++) {  //前面的内容
                if (i < contentSplits.size()) {
                    // The separator goes before every part but the first, so empty lines keep
                    // their place.
                    boolean hasAppendSplit = preContent.isEmpty() && i <= 0 ? false : true;  //防止出现多个
                    if (hasAppendSplit) {
                        preContent += splitSymbls;
                    }
                    preContent += contentSplits.get(i);
                }
            }
            for (int i = lineEnd + 1; i < contentSplits.size(); i++) {  //后面的内容
                boolean hasAppendSplit = nextContent.isEmpty() && i <= lineEnd + 1 ? false : true;  //防止出现多个
                if (hasAppendSplit) {
                    nextContent += splitSymbls;
                }
                nextContent += contentSplits.get(i);
            }
            for (int i = line; i <= lineEnd; i++) {  //中间的内容
                boolean hasAppendSplit = middleString.isEmpty() && i <= line ? false : true;  //防止出现多个
                if (hasAppendSplit) {
                    middleString += splitSymbls;
                }
                middleString += contentSplits.get(i);
            }

        }
        LogUtils.i("", "preContent:" + preContent);
        LogUtils.i("", "middleString:" + middleString);
        LogUtils.i("", "nextContent:" + nextContent);
        return new String[]{preContent, middleString, nextContent};
    }


    /**
     * Converts the cursor's lines of the focused normal row to a list or title row. An empty row
     * with no editable row above or below is replaced in place. Otherwise the cursor's line picks
     * the case: the first line uses the start split, lines reaching the end of the text the end
     * split, others the middle split. A one-line text takes the start branch: before and after are
     * empty, so the row is removed and the converted row takes its index.
     */
    public void normalToUnNormal(RichTextForm form, RichTitleForm titleForm) {
        RichEditText currentEdit = richEditor.getFocusEditText();
        int focusIndex = richEditor.getFocusItemIndex();
        if (currentEdit == null || !validIndex(focusIndex)) {
            return;
        }

        CharSequence editString = currentEdit.getText().toString();
        richEditor.setEnter(currentEdit, true);
        int endIndex = editString.length();
        if (!validIndex(focusIndex) || richEditor.getLastFocusEdit() == null && richEditor.getNextFocusEdit(focusIndex) == null && editString.length() == 0) {
            normalToUnnormalOneLine(form, titleForm);
            return;
        }
        //下面是多行内容文本的位置插入
        int[] cursordata = getCursorStartEnd(editString, currentEdit);//获取光标的起始和结束位置（标志着分割多段文本）
        // A missing selection stops the conversion.
        if (cursordata[0] == -1 || cursordata[1] == -1) {
            return;
        }
        int startIndex = cursordata[0];
        int endIndexInside = cursordata[1];

        String[] htmlContentArr = gethtmlSplitContent();
        String[] conentSplits = getTextSplitContent();

        int line = getCursorLineByCal(editString, currentEdit.getSelectionStart());
        if (line == 0) {
            normalToUnnormalByStart(htmlContentArr, conentSplits, form, titleForm);
        } else if (endIndexInside == endIndex) {
            normalToUnnormalByEnd(htmlContentArr, conentSplits, form, titleForm);
        } else {  //中间行转换
            normalToUnnormalByMiddle(htmlContentArr, conentSplits, form, titleForm);
        }
        updateNumRichTextIndex(focusIndex);
        if (contentListener != null) {
            contentListener.notifyContentChange();
        }
    }


    /**
     * Same three-way split as normalToUnNormal, applying an alignment instead. Needs a focused
     * edit; switchNormalViewGravity checks that before calling.
     */
    public void setViewGravity(RichLayoutForm form) {
        RichEditText currentEdit = richEditor.getFocusEditText();
        if (!validIndex(richEditor.getFocusItemIndex())) {
            return;
        }
        String editString = currentEdit.getText().toString();
        int endIndex = editString.length();
        //下面是多行内容文本的位置插入
        int[] cursordata = getCursorStartEnd(editString, currentEdit);//获取光标的起始和结束位置（标志着分割多段文本）
        int startIndex = cursordata[0];
        int endIndexInside = cursordata[1];
        if (startIndex == -1 || endIndexInside == -1) {
            return;
        }

        String[] htmlContentArr = gethtmlSplitContent();
        String[] conentSplits = getTextSplitContent();

        int line = getCursorLineByCal(editString, currentEdit.getSelectionStart());
        if (line == 0) {
            setViewGravityByStart(htmlContentArr, conentSplits, form);
        } else if (endIndexInside == endIndex) {  //最后一行
            setViewGravityByEnd(htmlContentArr, conentSplits, form);
        } else {  //中间行转换
            setViewGravityByMiddle(htmlContentArr, conentSplits, form);
        }
        if (contentListener != null) {
            contentListener.notifyContentChange();
        }
    }

    /**
     * 普通类型内容可以缩进和拉回
     */
    public void richTextIndent(int focusIndex, boolean isIndent) {
        // Indents or outdents normal and list rows; other rows are ignored.
        if (!validIndex(focusIndex)) {
            return;
        }
        if (isNormalText(focusIndex)) {
            richNormalTextIndent(focusIndex, isIndent);
        } else if (isListText(focusIndex)) {
            richListTextIndent(focusIndex, isIndent);
        }
    }

    /**
     * Indents or outdents the focused normal row; aligned text is left alone. The indent step
     * width is computed once and stored on the row: the width of the first two characters, or
     * twice the width of a single one, measured with RichUtils.getPaintTextWidth at the largest
     * span size converted from dp. An empty text gives 0.
     */
    public void richNormalTextIndent(int focusIndex, boolean isIndent) {
        RichEditText currentEdit = richEditor.getFocusEditText();
        if (hasSetLayoutGravity(focusIndex) || currentEdit == null) {
            return;
        }
        BaseEntity richBaseEntity = adapter.getRichDatas().get(focusIndex);
        CharSequence editString = currentEdit.getText();
        String htmlString = currentEdit.getHtmlStrText();
        int standWidth = richBaseEntity.getSpanStandWidth();
        if (standWidth == 0) {
            float fontSize = DensityUtils.dp2px(richEditor.getContext(),
                    currentEdit.getMaxTextSize(0, currentEdit.getText().length()));
            int standWidthTwo = 0;
            if (currentEdit.getText().length() >= 2) {
                standWidthTwo = (int) RichUtils.getPaintTextWidth(currentEdit.getPaint(), fontSize,
                        currentEdit.getTextSize(), currentEdit.getText().toString().substring(0, 2));
            }
            // Example: one character 12 px wide gives 24; two or more characters give the width of
            // the first two.
            standWidth = (currentEdit.getText().length() > 0) && (currentEdit.getText().length() <= 1) ?
                    (int) (RichUtils.getPaintTextWidth(currentEdit.getPaint(), fontSize,
                            currentEdit.getTextSize(), currentEdit.getText().toString()
                                    .substring(0, 1)) * 2) : standWidthTwo;
            richBaseEntity.setSpanStandWidth(standWidth);
        }

        // Stops on empty text, on outdenting at count 0 or below, and on indenting when the row is
        // marked as not allowing a left margin.
        if (TextUtils.isEmpty(editString) || (richBaseEntity.getIndentCount() <= 0 && isIndent == false) || (!richBaseEntity.isNeedSetLeftMargin() && isIndent) || currentEdit == null) { //普通默认不是加或者减事件放过
            return;
        }
        // Multi-line text: the cursor's lines become their own normal row with indent count 1 in
        // both directions, and the rest stays in this row or a normal row below.
        if (!TextUtils.isEmpty(htmlString) && htmlString.indexOf("<br>") != -1) {  //多行情况  需要排除环绕
            if (!validIndex(focusIndex))
                return;
            int maxSelectIndex = editString.length();
            int endSelectIndex = getCursorStartEnd(editString, currentEdit)[1];

            String[] htmlStrSplits = gethtmlSplitContent();
            String preContent = htmlStrSplits[0];
            String insideContent = htmlStrSplits[1];
            String nextContent = htmlStrSplits[2];

            int line = getCursorLineByCal(editString, currentEdit.getSelectionStart());

            //初始位置转化,可以拉回或下拉
            if (line == 0) {
                if (nextContent.length() != 0) {  //删除当前第一行时，第二行不是回车才加上
                    adapter.getRichDatas().get(focusIndex).setContent(nextContent);
                } else {
                    adapter.getRichDatas().remove(focusIndex);
                }
                insertNormalFormRichText(focusIndex, insideContent, 1, richBaseEntity.getSpanStandWidth(), true, true);
                richEditor.setFocusEditText(focusIndex, true);
            } else if (endSelectIndex == maxSelectIndex) {  //最后一行转化,删除最后一行后让普通插入到该行数据起初
                int insertOffset = 0;
                if (TextUtils.isEmpty(preContent)) {
                    adapter.getRichDatas().remove(focusIndex);
                } else {
                    limitBeforeTextChange(currentEdit, removeSecondEndEnter(preContent), true);
                    BaseEntity beforEntity = adapter.getRichDatas().get(focusIndex);
                    beforEntity.setContent(currentEdit.getHtmlStrText());
                    beforEntity.setContentValue(currentEdit.getText().toString());
                    insertOffset = 1;
                }
                insertNormalFormRichText(focusIndex + insertOffset, insideContent, 1, richBaseEntity.getSpanStandWidth(), true, true);
                richEditor.setFocusEditText(focusIndex + insertOffset, true);
            } else { //中间部分
                adapter.getRichDatas().get(focusIndex).setContent(preContent);  // 更新前面的内容
                insertNormalFormRichText(focusIndex + 1, insideContent, 1, richBaseEntity.getSpanStandWidth(), true,
                        true);   //下面一行手动添加
                insertRichText(focusIndex + 2, removeStartEndEnter(nextContent).toString(),
                        RichTextForm.RICH_TEXT_NORMAL, RICH_TITLE_NORMAL, "");
                richEditor.setFocusEditText(focusIndex + 1, true);
            }
        } else { //单行情况
            // Single line: the count moves by one, then allowIndent decides whether the margin is
            // applied at the new count.
            if (isIndent) {  //下拉
                richBaseEntity.setIndentCount(richBaseEntity.getIndentCount() + 1);
            } else { //拉回
                richBaseEntity.setIndentCount(richBaseEntity.getIndentCount() - 1);
            }
            richEditor.notifyAdapterData();
            boolean canSetIndent = allowIndent(richBaseEntity, focusIndex);
            // The margin is applied only at a count of 0 or more that still fits.
            richBaseEntity.setNeedSetLeftMargin(richBaseEntity.getIndentCount() >= 0 && canSetIndent ? true : false);
            richEditor.setFocusEditText(focusIndex, true);
        }
        if (callBackListener != null) {
            boolean canSetIndent = allowIndent(richBaseEntity, focusIndex);
            callBackListener.enableSetGravityAndIndent(
                    isNormalText(richEditor.getFocusItemIndex()),
                    richEditor.enableLeft(), richEditor.enableCenter(), richEditor.enableRight(),
                    canSetIndent,
                    richEditor.enableCancelIndent()
            );
        }
        if (contentListener != null) {
            contentListener.notifyContentChange();
        }
    }

    /**
     * List-row version of richNormalTextIndent: the step width uses a font size no smaller than
     * the edit's own text size, the whole row moves by one step, and the margin is kept only when
     * the count is not negative and allowIndent agrees.
     */
    public void richListTextIndent(int focusIndex, boolean isIndent) {
        if (!validIndex(focusIndex)) {
            return;
        }
        if (!isListText(focusIndex)) {
            return;
        }
        BaseEntity richBaseEntity = adapter.getRichDatas().get(focusIndex);
        String editString = KevinParser.fromHtml(richBaseEntity.getContent()).toString();
        if (TextUtils.isEmpty(editString) || (richBaseEntity.getIndentCount() <= 0 && isIndent == false) || richEditor.getFocusEditText() == null) { //普通默认不是加或者减事件放过
            return;
        }
        int standWidth = richBaseEntity.getSpanStandWidth();
        if (standWidth == 0) {
            RichEditText currentEdit = richEditor.getFocusEditText();
            float fontSize = DensityUtils.dp2px(richEditor.getContext(),
                    currentEdit.getMaxTextSize(0, currentEdit.getText().length()));
            if (fontSize < currentEdit.getTextSize()) {
                fontSize = currentEdit.getTextSize();
            }
            int standWidthTwo = 0;
            if (currentEdit.getText().length() >= 2) {
                standWidthTwo = (int) RichUtils.getPaintTextWidth(currentEdit.getPaint(), fontSize,
                        currentEdit.getTextSize(), currentEdit.getText().toString().substring(0, 2));
            }
            standWidth = (currentEdit.getText().length() > 0) && (currentEdit.getText().length() <= 1) ?
                    (int) (RichUtils.getPaintTextWidth(currentEdit.getPaint(), fontSize,
                            currentEdit.getTextSize(), currentEdit.getText().toString()
                                    .substring(0, 1)) * 2) : standWidthTwo;
            richBaseEntity.setSpanStandWidth(standWidth);
        }

        if (isIndent) {  //下拉
            richBaseEntity.setIndentCount(richBaseEntity.getIndentCount() + 1);
        } else { //拉回
            richBaseEntity.setIndentCount(richBaseEntity.getIndentCount() - 1);
        }
        adapter.notifyItemChanged(focusIndex);
        boolean canSetIndent = allowIndent(richBaseEntity, focusIndex);
        richBaseEntity.setNeedSetLeftMargin(richBaseEntity.getIndentCount() < 0 || !canSetIndent ? false : true);
        if (contentListener != null) {
            contentListener.notifyContentChange();
        }
        if (callBackListener != null) {
            callBackListener.enableSetGravityAndIndent(
                    isNormalText(richEditor.getFocusItemIndex()),
                    richEditor.enableLeft(), richEditor.enableCenter(), richEditor.enableRight(),
                    canSetIndent,
                    richEditor.enableCancelIndent()
            );
        }
        richEditor.setFocusEditText(focusIndex);
    }

    /**
     * 普通类型的内容(普通文本、输入编号列表、输入检查列表、输入圆点列表)是否
     * 可以进行缩进和拉回
     *
     * @param focusIndex
     * @return
     */
    public boolean allowIndent(BaseEntity richBaseEntity, int focusIndex) {
        // Checks whether the focused row still fits at its indent, and for a normal row also
        // stores the answer as its left-margin flag. Normal row: the width of up to its first 5
        // characters must be less than the edit width minus step width times indent count minus
        // twice the left padding, e.g. 1000 - 40 * 3 - 2 * 20 = 840. List row: the text must be
        // one line and narrower than the edit width minus one step.
        RichEditText currentEdit = richEditor.getFocusEditText();
        if (!validIndex(focusIndex) || richBaseEntity == null || currentEdit == null)
            return false;
        float fonSize = DensityUtils.dp2px(richEditor.getContext(),
                currentEdit.getMaxTextSize(0, currentEdit.getText().length()));
        if (richBaseEntity.getEditType() == RICH_TEXT_NORMAL.value()) {
            boolean normalAllow = false;
            String editString = currentEdit.getText().toString();
            String describepartString = editString.length() > 5 ? editString.substring(0, 5) : editString;
            float describeTwataoneStringWidth = RichUtils.getPaintTextWidth(currentEdit.getPaint(), fonSize, currentEdit.getTextSize(), describepartString);
            int surpluswidith = currentEdit.getMeasuredWidth() -
                    (richBaseEntity.getSpanStandWidth() * richBaseEntity.getIndentCount()) - (currentEdit.getPaddingLeft() * 2);
            if (describeTwataoneStringWidth < surpluswidith) {
                normalAllow = true;
            }
            richBaseEntity.setNeedSetLeftMargin(normalAllow);
            return normalAllow;
        } else if (isListText(focusIndex)) {
            boolean listAllow = false;

            float currentTextWidth = RichUtils.getPaintTextWidth(currentEdit.getPaint(), fonSize, currentEdit.getTextSize(), currentEdit.getText().toString());
            int surpluswidith = currentEdit.getMeasuredWidth() -
                    richBaseEntity.getSpanStandWidth();
            if (currentEdit.getLineCount() <= 1 && currentTextWidth < surpluswidith) {
                listAllow = true;
            }
            return listAllow;
        }
        return false;
    }

    /**
     * Formats a duration in milliseconds, rounded to the nearest second: under 1000 gives 1"; 1400
     * gives " 1"" with a leading space; 61400 rounds to 61 s and gives 1' 1". From 1000 up the
     * rounding is at least 1 s, so the result is never empty.
     */
    public String getTimes(long ms) {
        if (ms < 1000) {
            return "1\"";
        } else {
            long second = Math.round((float) ms / 1000);
            long temSecond = second % 60;
            long min = second / 60;
            String times = "";
            if (min > 0) {
                times = min + "' " + temSecond + "\"";
            } else if (temSecond > 0) {
                times = " " + temSecond + "\"";
            }
            return times;
        }
    }

    /**
     * Sets the edit's text with the user-change flag on, parsed with KevinParser.fromHtml when
     * isHtml, else copied into a SpannableStringBuilder. It ends with the flag false whatever it
     * was before, so a caller that had set the flag sees it cleared after this call.
     */
    public void limitBeforeTextChange(final RichEditText editText, CharSequence crs, boolean isHtml) {
        richEditor.setTextChangeFromUser(true);
        editText.setText(isHtml ? KevinParser.fromHtml(crs.toString()) : new SpannableStringBuilder(crs));
        richEditor.setTextChangeFromUser(false);
    }

    public void limitBeforeTextChange(final RichEditText editText, CharSequence crs) {
        limitBeforeTextChange(editText, crs, true);
    }

    /**
     * Bounds check against the current list; most methods call it because the focus index can be
     * -1 or point past a shortened list.
     */
    public boolean validIndex(int index) {
        return index >= 0 && index < adapter.getRichDatas().size();
    }

    public boolean isNormalText(int focusIndex) {
        return validIndex(focusIndex) && adapter.getRichDatas().get(focusIndex).getEditType() == RICH_TEXT_NORMAL.value();
    }

    /**
     * List rows are check, point and number rows only.
     */
    public boolean isListText(int focusIndex) {
        return validIndex(focusIndex) && (
                (adapter.getRichDatas().get(focusIndex).getEditType() == RICH_TEXT_CHECK.value()) ||
                        (adapter.getRichDatas().get(focusIndex).getEditType() == RICH_TEXT_POINT.value()) ||
                        (adapter.getRichDatas().get(focusIndex).getEditType() == RICH_TEXT_NUM.value())
        );
    }

    public boolean canSetGravity(int focusIndex) {
        return isNormalText(focusIndex) || isListText(focusIndex);
    }

    /**
     * Reads the row without a bounds check; callers test validIndex first.
     */
    public boolean hasSetLeftMargin(int focusIndex) {
        return adapter.getRichDatas().get(focusIndex).getIndentCount() > 0;
    }

    /**
     * 判断是否已经设置样式
     *
     * @param focusIndex
     */
    public boolean hasSetLayoutGravity(int focusIndex) {
        // Looks only at the focused edit's selection, not at the given index; false without a
        // focused edit.
        return richEditor.getFocusEditText() == null ? false :
                !richEditor.getFocusEditText().isAlignLeft(
                        richEditor.getFocusEditText().getSelectionStart(),
                        richEditor.getFocusEditText().getSelectionEnd()
                );
    }

    public void setRichTextStyle(RichTextStyleForm richTextStyleForm, boolean value) {

        // Applies the style to the focused edit; the row's stored HTML is refreshed only when a
        // range is selected.
        RichEditText focusEditText = richEditor.getFocusEditText();
        if (focusEditText != null) {
            switch (richTextStyleForm) {
                case RICH_STYLE_BOLD:
                    focusEditText.setBold(value);
                    break;
                case RICH_STYLE_ITALIC:
                    focusEditText.setItalic(value);
                    break;
                case RICH_STYLE_UNDLINE:
                    focusEditText.setUnderline(value);
                    break;
                case RICH_STYLE_DELINE:
                    focusEditText.setStreak(value);
                    break;
                case RICH_STYLE_BACKGROUND:
                    focusEditText.setBgColor(value);
                    break;
            }
            if (validIndex(richEditor.getFocusItemIndex()) &&
                    focusEditText.getSelectionStart() != focusEditText.getSelectionEnd()) {
                adapter.getRichDatas().get(richEditor.getFocusItemIndex()).setContent(focusEditText.getHtmlStrText());
                if (contentListener != null) {
                    contentListener.notifyContentChange();
                }
            }
        }
    }

    /**
     * 虚拟键盘输入文本
     *
     * @param text
     */
    public void inputVitualText(CharSequence text) {
        // Places text from the virtual keyboard in front of the focused row; text containing "\n"
        // is replaced by an empty string. With an edit above, the text is appended to that row
        // after a "<br>" and focus moves up; otherwise a new normal row holding the text is
        // inserted at the focus index, above the old row, and takes focus.
        List<BaseEntity> datas = adapter.getRichDatas();
        final int focusItemIndex = richEditor.getFocusItemIndex();
        RichEditText currentEdit = richEditor.getLastFocusEdit(focusItemIndex);
        int indexoffset = 0;
        LogUtils.i("inputVitualText:", "content:" + text);
        String vitualTex = text.toString();
        if (text.toString().contains("\n")) {
            vitualTex = "";
        }
        if (currentEdit != null) { // 追加到前一个输入框内容后
            datas.get(focusItemIndex - 1).setContent(datas.get(focusItemIndex - 1).getContent().concat("<br>").concat(vitualTex));
            adapter.notifyItemChanged(focusItemIndex - 1);
            indexoffset = -1;
        } else {
            insertRichText(focusItemIndex, vitualTex, RICH_TEXT_NORMAL, null, "");
        }
        richEditor.setFocusEditText(focusItemIndex + indexoffset, true);

    }

}
