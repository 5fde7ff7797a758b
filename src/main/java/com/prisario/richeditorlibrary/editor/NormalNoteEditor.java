/*
 * Implements the rich-text note editor by wrapping a RichTextEditor inflated from a layout and
 * relaying its callbacks to NoteEditActivity. Content changes reported by the editor feed a
 * snapshot history: currentList holds what is shown at index 0, and undoList and redoList hold the
 * states to step back or forward to. undo, redo and notifyContentChange keep the menu's undo and
 * redo buttons in step with these lists. Audio recording runs through RecordUtil callbacks and a
 * RecordDialog, whose dismissal decides whether the recording is finished, cancelled or stopped.
 */
package com.prisario.richeditorlibrary.editor;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.richeditorlibrary.RichTextEditor;
import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.entity.RichTextForm;
import com.prisario.richeditorlibrary.interfacepack.RichContentChangeListener;
import com.prisario.richeditorlibrary.interfacepack.RichEditActionCallBackListener;
import com.prisario.richeditorlibrary.manager.AudioPlayerManager;
import com.prisario.richeditorlibrary.ui.NotePicShowActivity;
import com.lb.library.MainHandler;
import com.prisario.richeditorlibrary.util.ObjectUtils;
import com.prisario.richeditorlibrary.util.RecordUtil;
import com.prisario.richeditorlibrary.util.RichUtils;
import com.kevin.richedittext.edit.FontStyle;
import com.kevin.richedittext.util.RecognitionStringInfo;
import com.lb.library.DensityUtils;
import com.lb.library.FileUtil;
import com.lb.library.KeyBoardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.Constants;
import net.calrorex.notes.Interface.MenuInterface;
import net.calrorex.notes.model.color.ResourceParser;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.NoteEditActivity;
import net.calrorex.notes.ui.dialog.RecordDialog;
import net.calrorex.notes.ui.dialog.SimpleDialog;

import tool.notepad.notes.notebooks.R;

public class NormalNoteEditor extends BaseNoteEditor implements RecordUtil.OnRecordCallBack,
        RichEditActionCallBackListener, RichContentChangeListener, DialogInterface.OnDismissListener {
    private RichTextEditor editor;

    private NoteEditActivity mActivity;
    /**
     * Image paths reported by the editor, minus drawing images; filled by onImageDataChange and
     * handed to the picture viewer.
     */
    private ArrayList<String> insertNoteImages = new ArrayList<>();
    private RecordDialog mRecordDialog;

    /**
     * These private lists hide the protected ones in BaseNoteEditor, so all history in this class
     * lives here. Index 0 is the newest entry in each list.
     */
    private List<String> undoList = new ArrayList<>();
    private List<String> redoList = new ArrayList<>();
    private List<String> currentList = new ArrayList<>();

    /**
     * The layout is inflated with no root, so it has no parent layout params yet; attach later
     * adds it with its own FrameLayout params.
     */
    @SuppressLint("InflateParams")
    public NormalNoteEditor(final NoteEditActivity mActivity, ViewGroup parent, MenuInterface menuInterface) {
        super(mActivity, parent);
        this.mActivity = mActivity;
        this.menuInterface = menuInterface;
        editor = (RichTextEditor) mActivity.getLayoutInflater()
                .inflate(R.layout.layout_note_editor_normal, null);
        editor.setActionCallBackListener(this);
        editor.setContentChangeListener(this);
        // Line spacing is stored as a preference in sp and is converted to pixels for the current
        // display density.
        editor.setLineSpace(DensityUtils.sp2px(mActivity, PreferenceUtil.getEditorItemHeightFValue(mActivity)));
        editor.setPlayerManager(AudioPlayerManager.getInstance());
        // Deleting a recorded audio view first asks for confirmation; the view is removed only
        // from the dialog's click listener.
        editor.setDeleteRecordListener(new RichTextEditor.DeleteRecordListener() {
            @Override
            public void onDelete(final View view) {
                SimpleDialog.showDeleteRecordDialog(mActivity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SimpleDialog.dismissDialog();
                        editor.deleteRecord(view);
                    }
                });
            }
        });
        RecordUtil.get().setCallBack(this);
        // Seeds the history with the note as loaded, or an empty string when there is no working
        // note, so the first reported change has a previous state to push onto undoList. Both
        // buttons start disabled because there is nothing to undo or redo yet.
        currentList.clear();
        String content = mActivity.getWorkingNote() == null ? "" : mActivity.getWorkingNote().getContent();
        currentList.add(0, content);
        if (this.menuInterface != null) {
            this.menuInterface.undoUpdate(false);
            this.menuInterface.redoUpdate(false);
        }
    }

    /**
     * Starting a recording disables the title field and opens the record area; finishing or
     * cancelling re-enables the title, closes the area and hides any showing record dialog.
     */
    @Override
    public void onCancelRecord() {
        mActivity.findViewById(R.id.edit_note_title).setEnabled(true);
        mActivity.openCloseRecordArea(false);
        if (mRecordDialog != null) {
            dismissRecordDialog();
        }
    }

    @Override
    public void onStartRecord(String filePath) {
        mActivity.findViewById(R.id.edit_note_title).setEnabled(false);
        mActivity.openCloseRecordArea(true);
    }

    /**
     * Feeds the live level and elapsed time to the dialog's waveform; ignored while no dialog has
     * been created.
     */
    @Override
    public void onMaxVoiceValue(float maxVoiceValue, long time) {
        if (mRecordDialog != null) {
            mRecordDialog.setRecordWaveData(maxVoiceValue);
            mRecordDialog.setTime(time);
        }
    }

    @Override
    public void onRecordDownCount(int time) {
        mActivity.showRecordCountDown(time);
    }

    /**
     * The finished file is inserted into the content as an audio item before the editor is told
     * the recording ended.
     */
    @Override
    public void onFinishedRecord(String filePath, long time) {
        editor.insertAudio(filePath, time);
        editor.finishRecord(filePath, time);
        mActivity.findViewById(R.id.edit_note_title).setEnabled(true);
        mActivity.openCloseRecordArea(false);
        if (mRecordDialog != null) {
            dismissRecordDialog();
        }
    }

    @Override
    public void notifyContentChange() {
        // Content equal to the current snapshot is not recorded again. This covers text
        // restored by undo or redo being reported back here.
        if (!currentList.isEmpty() && TextUtils.equals(currentList.get(0), editor.getContent())) {
            return;
        }

        // The shown state becomes the newest undo entry and the new content becomes the shown
        // state. Example: with currentList ["A"] and the text edited to "AB", undoList becomes
        // ["A"] and currentList becomes ["AB", "A"].
        if (currentList.size() > 0) {
            undoList.add(0, currentList.get(0));
        }
        currentList.add(0, editor.getContent());

        // This only holds when currentList was empty on entry; then the new content is also stored
        // as the first undo entry.
        if (undoList.size() == 0) {
            undoList.add(0, currentList.get(0));
        }

        // A fresh edit starts a new branch, so states that could have been redone no longer apply.
        redoList.clear();

        if (menuInterface != null) {
            menuInterface.redoUpdate(false);
            menuInterface.undoUpdate(undoList.size() > 0);
        }
    }

    /**
     * Replaces the shown snapshot in place, so audio-only updates add no undo step; currentList
     * must not be empty, or set throws IndexOutOfBoundsException.
     */
    @Override
    public void notifyAudioContentUpdate() {
        currentList.set(0, editor.getContent());
    }

    @Override
    public void enableSetGravityAndIndent(boolean enabled, boolean center, boolean rightEnable,
                                          boolean increaseEnable, boolean decreaseEnable, boolean isBulleted) {
        mActivity.enableSetGravityAndIndent(enabled, center, rightEnable, increaseEnable, decreaseEnable, isBulleted);
    }

    @Override
    public void onWordCountChange(long size) {
        mActivity.setTextCount(size);
    }

    @Override
    public void sharePdfCallback() {

    }

    @Override
    public void updateSendMenu() {

    }

    /**
     * Moves forward one step: the shown state goes onto undoList and the newest redo entry becomes
     * shown. Continuing the example after one undo, redoList ["AB"] and currentList ["A"] turn
     * into undoList ["A"], currentList ["AB", "A"] and an empty redoList.
     */
    public void redo() {
        if (redoList.size() > 0) {
            String target = redoList.get(0);
            undoList.add(0, currentList.get(0));
            currentList.add(0, target);
            redoList.remove(0);
            // setContent runs after the lists are updated, so if the editor reports this content
            // back, notifyContentChange finds it equal to currentList's head and records nothing.
            editor.setContent(target);

            if (menuInterface != null) {
                menuInterface.undoUpdate(undoList.size() > 0);
                menuInterface.redoUpdate(redoList.size() > 0);
            }
        }
    }

    /**
     * Moves back one step: the shown state is pushed onto redoList and dropped from currentList,
     * and the newest undo entry is shown. From undoList ["A"] and currentList ["AB", "A"] this
     * leaves an empty undoList, currentList ["A"] and redoList ["AB"]. undo shrinks both lists by
     * one, while notifyContentChange and redo grow both by one. currentList therefore stays one
     * longer than undoList and is never emptied here.
     */
    public void undo() {
        if (undoList.size() > 0) {
            String target = undoList.get(0);
            redoList.add(0, currentList.get(0));
            undoList.remove(0);
            currentList.remove(0);
            editor.setContent(target);

            if (menuInterface != null) {
                menuInterface.undoUpdate(undoList.size() > 0);
                menuInterface.redoUpdate(redoList.size() > 0);
            }
        }
    }

    /**
     * Opens the picture viewer on the collected images with the clicked one selected; indexOf
     * gives -1 when url is not in the list. Nothing opens when no images have been collected.
     */
    public void startPictureView(String url) {
        if (insertNoteImages.size() == 0) {
            return;
        }
        Intent intent = new Intent(mActivity, NotePicShowActivity.class);
        intent.putStringArrayListExtra("INTENT_NOTE_PIC_NAME", insertNoteImages);
        intent.putExtra(Constants.SELECT_IMAGE_INDEX, insertNoteImages.indexOf(url));
        mActivity.startActivityForResult(intent, 12301);
    }

    @Override
    public void setFontSizeIndex(int index) {
        editor.setAllTextSize(ResourceParser.NoteFontSizeResources.getFontSizeResource(index));
    }

    @Override
    public void setAudioColor(int index, boolean type) {
        editor.changeAudioColor(ResourceParser.NoteAudioColorResources.getAudioColorResources(index), ResourceParser.NoteAudioColorResources.getAudioBgColorResources(index), type);
    }

    /**
     * colorValue is an index into the font color table; it is resolved to a color resource and
     * then to its color value.
     */
    @Override
    public void setColorIndex(int colorValue) {
        editor.setTextColor(mActivity.getResources().getColor(ResourceParser.NoteFontColorResources.getFontColorResources(colorValue)));
    }

    /**
     * Rebuilds the viewer list on each report. A path counts as a drawing when the part after the
     * base image path contains "_draw"; drawings are left out here, and onImageClick sends them to
     * the drawing view instead.
     */
    @Override
    public void onImageDataChange(List<String> datas) {
        insertNoteImages.clear();
        for (String data : datas) {
            if (data.replace(ConstantPath.getBaseImagePath(), "").contains("_draw")) { // 此类是图片生成路径
                continue;
            }
            insertNoteImages.add(data);
        }
    }

    @Override
    public View getContentView() {
        return editor;
    }

    @Override
    public String getNoteText(boolean product) {
        return editor.getContent(product);
    }

    @Override
    public void setNoteText(String text) {
        // Empty text gives an empty editor, but only when a working note exists. 200 ms later the
        // focused edit field takes focus, the bottom layout is shown and the keyboard opens.
        if (TextUtils.isEmpty(text)) {
            if (mActivity.getWorkingNote() != null) {
                editor.setContent("", true, mActivity.getWorkingNote().isListMode());
            }
            MainHandler.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditText editText = editor.getFocusEditText();
                    if (editText != null) {
                        editText.requestFocus();
                        mActivity.showBottomLayout();
                        KeyBoardUtils.openKeybord(editText, mActivity);
                    }
                }
            }, 200);
        } else {
            // Text already in JSON form is loaded directly; other text goes through
            // NoteUtils.dealStartWithImageDatas first. This branch calls getWorkingNote() without
            // a null check, so it needs a working note.
            if (RichUtils.isJsonForm(text)) {
                editor.setContent(text, true, mActivity.getWorkingNote().isListMode());
            } else {
                String result = NoteUtils.dealStartWithImageDatas(text);
                editor.setContent(result, true, mActivity.getWorkingNote().isListMode());
            }
        }
    }

    /**
     * Whitespace is removed before matching, so "555 123 4567" is tested as "5551234567". Email is
     * tried before website and website before phone; the first match picks dialog type 1, 2 or 3,
     * and text matching none opens nothing.
     */
    @Override
    public void onLinkClickListener(String linkUrl) {
        String url = linkUrl.replaceAll("\\s+", "");
        if (RecognitionStringInfo.isEmail(url)) {
            SimpleDialog.showDialogEditOpen(mActivity, url, 1);
        } else if (RecognitionStringInfo.isWebsite(url)) {
            SimpleDialog.showDialogEditOpen(mActivity, url, 2);
        } else if (RecognitionStringInfo.isPhoneNumber(url)) {
            SimpleDialog.showDialogEditOpen(mActivity, url, 3);
        }
    }

    @Override
    public void insertPicture(BaseEntity.ImageEntity entity) {
        editor.insertPicture(entity);
    }

    @Override
    public void inserEmo(int resId) {
        editor.insertEmo(resId);
    }

    @Override
    public void updatePicture(BaseEntity.ImageEntity entity) {
        editor.updatePicture(entity);
    }

    @Override
    public void deletePicture(String filePath, boolean isCleanImageSpans) {
        editor.deleteNotTextView(filePath, RichTextForm.RICH_TEXT_IMAGE);
    }

    /**
     * true steps back through undo; false steps forward through redo.
     */
    @Override
    public void undoSetText(boolean undoClick) {
        if (undoClick) {
            undo();
        } else {
            redo();
        }
    }

    /**
     * Closes the keyboard, then sends drawing images to the activity's drawing view and all other
     * images to the picture viewer, using the same "_draw" test as onImageDataChange.
     */
    @Override
    public void onImageClick(String filePath, BaseEntity.ImageEntity imageEntityInfo) {
        KeyBoardUtils.closeKeybord(null, mActivity);
        if (filePath.replace(ConstantPath.getBaseImagePath(), "").contains("_draw")) { // 此类是图片生成路径
            mActivity.addDrawView(filePath, imageEntityInfo);
        } else {
            startPictureView(filePath);
        }
    }

    /**
     * Deletes the image file and its pen file from storage when their paths are non-empty. A
     * failure is printed and not passed on, so if the first delete throws, the second is skipped.
     */
    @Override
    public void onDeleteImageClick(BaseEntity.ImageEntity imageEntity) {
        if (imageEntity == null) {
            return;
        }
        try {
            if (!ObjectUtils.isEmpty(imageEntity.path)) {
                FileUtil.deleteFile(new File(imageEntity.path));
            }
            if (!ObjectUtils.isEmpty(imageEntity.penPath)) {
                FileUtil.deleteFile(new File(imageEntity.penPath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRichTextSwitchTitleStyle(boolean isBold, int fontSize) {
        mActivity.onRichTextSwitchTitleStyle(isBold, fontSize);
    }

    @Override
    public void onRichTitleStyle(boolean canUserHeaderOne, final boolean canUserHeaderTwo,
                                 final boolean canUserHeaderThree, boolean canUserHeaderFour) {

        mActivity.onRichTitleStyle(canUserHeaderOne, canUserHeaderTwo, canUserHeaderThree, canUserHeaderFour);
    }

    @Override
    public void onRichTextStyle(FontStyle fontStyle, int state) {
        mActivity.onRichTextStyle(fontStyle, state);
    }

    /**
     * Any focus change closes the text-type panel before the activity handles the focus.
     */
    @Override
    public void onEditFocusChange(View view) {
        mActivity.closeTextTypeView();
        mActivity.onEditFocusChange();
    }

    @Override
    public void onEditClick(View view) {

    }

    /**
     * Hides a dialog that is still showing and creates a new one with this class as its dismiss
     * listener. The new dialog is shown after 100 ms if one is still held.
     */
    public void showRecordDialog() {
        dismissRecordDialog();
        mRecordDialog = new RecordDialog(mActivity);
        mRecordDialog.setOnDismissListener(this);
        MainHandler.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecordDialog != null) {
                    mRecordDialog.show();
                }
            }
        }, 100);
    }

    /**
     * Only a showing dialog is dismissed; the field keeps its reference afterwards.
     */
    public void dismissRecordDialog() {
        if (mRecordDialog != null && mRecordDialog.isShowing()) {
            mRecordDialog.dismiss();
        }
    }

    /**
     * Dismissing the record dialog ends the recording. With a recorder set up, isSaveRecord
     * chooses between finishing, after which the flag is reset, and cancelling, which also resets
     * the last record view index to -1. Without a recorder, recording is just stopped.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (mRecordDialog != null) {
            if (RecordUtil.get().isInitRecord()) {
                if (mRecordDialog.isSaveRecord) {
                    RecordUtil.get().finishRecord();
                    mRecordDialog.isSaveRecord = false; // 保存状态恢复到默认不保存
                } else {
                    RecordUtil.get().cancelRecord();
                    editor.setLastRecordViewIndex(-1);
                }
            } else {
                RecordUtil.get().stopRecording();
            }
        }
    }

}
