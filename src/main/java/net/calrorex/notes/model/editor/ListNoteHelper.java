/*
 * Builds and reads the rows of a checklist note. onEditChanged turns text into rows, one per
 * non-empty line, with a leading marker setting the check box; exportText turns the rows back into
 * text with the same markers. Each row is an inflated item view whose tags point to its
 * NoteEditText and CheckBox, and whose edit text is tagged back to the row. Row edits push
 * snapshots onto the undo lists shared with the owning editor. Pooled rows are reused by
 * createItemView.
 */
package net.calrorex.notes.model.editor;

import android.graphics.Paint;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.tool.Utils;

import tool.notepad.notes.notebooks.R;

public class ListNoteHelper implements NoteEditText.OnEditChangedListener {

    /**
     * Prefix for a checked row: one marker character plus a space, so
     * substring(TAG_CHECKED.length()) strips two chars. TAG_UNCHECKED below has the same shape.
     */
    public static final String TAG_CHECKED = String.valueOf('\u221A') + " ";
    public static final String TAG_UNCHECKED = String.valueOf('\u25A1') + " ";
    private ViewGroup mListParent;
    private NoteEditActivity mActivity;
    private ImageView undoImage;
    private ImageView redoImage;
    /**
     * These are placeholders only; the constructor replaces all three with the editor's own lists.
     */
    private List<String> undoList = new ArrayList<>();
    private List<String> redoList = new ArrayList<>();
    private List<String> currentList = new ArrayList<>();
    /**
     * Pool of detached rows, filled by recyclerAllItemViews and drained by createItemView.
     */
    private List<View> mRecyclerItems = new LinkedList<>();
    /**
     * Text size in sp given to newly inflated rows; setFontSize keeps it in step with existing
     * rows.
     */
    private int fontSize = 16;
    private boolean todoonEditChanged = true;
    private boolean reDraw = false;


    public ListNoteHelper(NoteEditActivity activity, ViewGroup listParent, ImageView undoImage, ImageView redoImage,
                          List<String> undoList, List<String> redoList, List<String> currentList) {
        mListParent = listParent;
        mActivity = activity;
        this.undoImage = undoImage;
        this.redoImage = redoImage;
        this.undoList = undoList;
        this.redoList = redoList;
        this.currentList = currentList;
    }


    /**
     * 回撤时清屏重绘
     */
    public void reDraw() {
        // Rows removed here are not added to the pool, so the rebuild that follows inflates fresh
        // rows unless the pool already holds some.
        mListParent.removeAllViews();
        reDraw = true;
    }


    /**
     * Works in two modes. With no editor, or an untagged one, the whole list is replaced: every
     * row is pooled, one row is made per non-empty line, an empty row is appended, and cursors go
     * to the end. With an editor, only that editor's row is replaced in place by rows for its
     * lines, at least two, with cursors at the start. Example: a full rebuild of "a\n\nb" gives
     * rows a, b and an empty row; splitting a row holding "milk" gives rows milk and an empty row.
     */
    @Override
    public void onEditChanged(NoteEditText editor, String text) {
        List<String> validLines;
        String[] lines;

        lines = text.split("\n");
        // 去除其中的空串
        validLines = new ArrayList<String>();
        for (int i = 0; i < lines.length; i++) {
            if (!lines[i].toString().equals("")) {
                validLines.add(lines[i].toString());
            }
        }

        int startIndex = 0;
        boolean needFocus = true;
        // 找到当前项
        if (editor == null || editor.getTag() == null) {
            needFocus = true;
            // 清除所有项
            recyclerAllItemViews();
        } else {
            // The edit text's tag is its row view, set in createItemView.
            startIndex = mListParent.indexOfChild((View) editor.getTag());
            mListParent.removeView((View) editor.getTag());
            needFocus = false;
        }

        // 整体重绘时在末尾追加一个空项，单项拆分时至少保留两项
        if (needFocus) {
            validLines.add("");
        } else if (validLines.size() == 0) {
            validLines.add("");
            validLines.add("");
        } else if (validLines.size() == 1) {
            validLines.add("");
        }

        // 新建视图
        lines = validLines.toArray(new String[validLines.size()]);
        for (int i = 0; i < lines.length; i++) {
            boolean checked;
            View item = createItemView();
            // Inserting at startIndex and then incrementing keeps the new rows in line order at
            // the old row's position.
            mListParent.addView(item, startIndex);
            startIndex++;
            NoteEditText editText = (NoteEditText) item.getTag(R.id.item_note_edit_text);
            CheckBox checkBox = (CheckBox) item.getTag(R.id.item_note_check_box);
            if (lines[i].startsWith(TAG_CHECKED)) {
                checked = true;
                editText.setText(lines[i].substring(TAG_CHECKED.length()));
            } else if (lines[i].startsWith(TAG_UNCHECKED)) {
                checked = false;
                editText.setText(lines[i].substring(TAG_UNCHECKED.length()));
            } else {
                checked = false;
                editText.setText(lines[i]);
            }
            checkBox.setChecked(checked);
            editText.setOnEditChangedListener(this);
            // Each row takes focus in turn, so the row created last ends up focused.
            editText.requestFocus();
            editText.setFocusable(true);
            // 整体重绘时光标在末尾，否则在开头
            if (needFocus) {
                editText.setSelection(editText.getText().toString().length());
            } else {
                editText.setSelection(0);
            }
        }
    }

    @Override
    public void onEditDelete(NoteEditText editor) {
    }

    /**
     * Moves every row from the parent into mRecyclerItems so createItemView can reuse them.
     */
    public void recyclerAllItemViews() {
        while (mListParent.getChildCount() > 0) {
            View item = mListParent.getChildAt(0);
            // Always removing index 0 puts rows into the pool in top-to-bottom order.
            mListParent.removeViewAt(0);
            mRecyclerItems.add(item);
        }
    }

    /**
     * itemView is a row's edit text, and its tag is the row. The row is removed without pooling,
     * and focus moves to the end of the row above. The top row is never removed this way.
     */
    public void recyclerItemView(View itemView) {
        View item = (View) itemView.getTag();
        int startIndex = mListParent.indexOfChild(item);
        // 第一项不删除
        if (startIndex == 0) {
            return;
        }
        mListParent.removeView(item);
        if (startIndex != 0) {
            View previousItem = mListParent.getChildAt(startIndex - 1);
            CheckBox checkBox = (CheckBox) previousItem.getTag(R.id.item_note_check_box);
            EditText editText = (NoteEditText) previousItem.getTag(R.id.item_note_edit_text);
            editText.requestFocus();
            editText.setFocusable(true);
            editText.setSelection(editText.getText().toString().length());
        }
    }


    public View createItemView() {
        View convertView;

        // 优先复用已回收的视图，否则新建
        if (!mRecyclerItems.isEmpty()) {
            // A pooled row keeps the listeners and tags set when it was inflated. Its text and
            // check state are whatever it last held, so callers set both.
            convertView = mRecyclerItems.remove(0);
        } else {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_note_editor, null);
            final NoteEditText noteEditText = (NoteEditText) convertView.findViewById(R.id.item_note_edit_text);
            noteEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            // Paint flags before any strike-through, saved so that unchecking restores them
            // exactly.
            final int editTextPaintFlag = noteEditText.getPaint().getFlags();
            final CheckBox noteCheckBox = (CheckBox) convertView.findViewById(R.id.item_note_check_box);
            convertView.setTag(R.id.item_note_check_box, noteCheckBox);
            convertView.setTag(R.id.item_note_edit_text, noteEditText);
            noteEditText.setTag(convertView);
            // 复选框改变的响应
            noteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        noteEditText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | editTextPaintFlag);
                        // Setting the same text again redraws it with the changed paint flags.
                        noteEditText.setText(noteEditText.getText());
                    } else {
                        noteEditText.getPaint().setFlags(editTextPaintFlag);
                        noteEditText.setText(noteEditText.getText());

                    }
                }
            });
            // 编辑框获得焦点时选框显示,此时选框可用
            noteEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Every branch shows the check box, so it stays visible whether or not the row
                    // has focus or text.
                    if (hasFocus) {
                        noteCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        if (noteEditText.getText().toString().equals("")) {
                            noteCheckBox.setVisibility(View.VISIBLE);
                        } else {
                            noteCheckBox.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // 检测删除按键
            noteEditText.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Delete on an already empty row removes it. Returning false still lets the
                    // edit text handle the key.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && noteEditText.getText().toString().equals("")) {
                        recyclerItemView(v);
                    }
                    return false;
                }
            });



            noteEditText.setOnContentChangedListener(new NoteEditText.OnContentChangedListener() {
                @Override
                public void onContentChanged(CharSequence text, boolean change) {
                    // When change is true, the shown snapshot moves to undo, the whole exported
                    // list becomes the new current snapshot, redo is emptied, and undo is capped
                    // at three. Example: undo [s2, s1, s0] plus s3 becomes [s3, s2, s1, s0], then
                    // index 3 is dropped.
                    if (change) {
                        undoList.add(0, currentList.get(0));
                        currentList.add(0, exportText());
                        redoList.clear();
                        undoImage.setEnabled(true);
                        redoImage.setEnabled(false);
                        if (undoList.size() > 3) {
                            undoList.remove(3);
                        }
                    }
                }
            });

        }

        return convertView;
    }

    /**
     * 把清单转换为字符串输出
     ***/
    public String exportText() {
        StringBuilder sb = new StringBuilder();
        boolean hasChecked;
        int childCount = mListParent.getChildCount();

        // 判断是否有勾选的条目
        hasChecked = false;
        // This first pass decides whether markers are written at all: only if at least one
        // non-empty row is checked. Otherwise the output is plain lines.
        for (int i = 0; i < childCount; i++) {
            View listChildView = mListParent.getChildAt(i);
            NoteEditText editText = (NoteEditText) listChildView.getTag(R.id.item_note_edit_text);
            String text = Utils.getEditText(editText, "");
            CheckBox checkBox = (CheckBox) listChildView.getTag(R.id.item_note_check_box);
            if (checkBox.isChecked() && !text.equals("")) {
                hasChecked = true;
                break;
            }
        }
        // 逐项输出，有勾选条目时加上勾选标记
        for (int i = 0; i < childCount; i++) {
            View listChildView = mListParent.getChildAt(i);
            NoteEditText editText = (NoteEditText) listChildView.getTag(R.id.item_note_edit_text);
            String text = Utils.getEditText(editText, "");
            // When markers are on, every non-empty row gets one, checked or unchecked; empty rows
            // get neither.
            if (hasChecked) {
                CheckBox checkBox = (CheckBox) listChildView.getTag(R.id.item_note_check_box);
                if (checkBox.isChecked()) {
                    if (!text.equals("")) {
                        sb.append(TAG_CHECKED);
                    }
                } else {
                    if (!text.equals("")) {
                        sb.append(TAG_UNCHECKED);
                    }
                }
            }
            sb.append(text);
            // A newline follows each non-empty row except the last, and empty rows add nothing.
            // Example: rows milk (checked), eggs and an empty row give checked marker, milk,
            // newline, unchecked marker, eggs, newline. Reading that back with onEditChanged
            // restores both check states.
            if(i != childCount - 1){
                if(!text.equals(""))
                    sb.append("\n");
            }
        }
        if (sb.length() == 0)
            return "";
        else
            return sb.toString();
    }

    /**
     * Resizes both visible and pooled rows, so a reused row matches; rows inflated later use the
     * stored size.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        for (int i = 0; i < mListParent.getChildCount(); i++) {
            View convertView = mListParent.getChildAt(i);
            NoteEditText editText = (NoteEditText) convertView.getTag(R.id.item_note_edit_text);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        for (View v : mRecyclerItems) {
            NoteEditText editText = (NoteEditText) v.getTag(R.id.item_note_edit_text);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
    }
}
