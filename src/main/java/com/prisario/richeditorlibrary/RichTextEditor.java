/*
 * A rich note editor built as a LinearLayout around a RecyclerView, where each row is a BaseEntity
 * block (normal text, list or check item, title, image, audio or divider) bound by EditAdapter.
 * Row events come back through RichEditCallBack into the callback methods here, which track the
 * focused block index and its RichEditText, keep a pending input style, and hand structural edits
 * to RichEditHelper. setContent parses JSON with Gson, drops blocks whose files are gone and
 * merges adjacent plain text; getContent writes the adapter list back as JSON. Audio playback and
 * recording, long screenshots and PDF export also work from the same list. The constructor calls
 * initView, which builds the adapter and helper; listeners and the player manager must be set
 * before edit events arrive.
 */
package com.prisario.richeditorlibrary;

import static com.prisario.richeditorlibrary.entity.RichTextForm.RICH_TEXT_AUDIO;
import static com.prisario.richeditorlibrary.entity.RichTextForm.RICH_TEXT_CHECK;
import static com.prisario.richeditorlibrary.entity.RichTextForm.RICH_TEXT_DIVIDE;
import static com.prisario.richeditorlibrary.entity.RichTextForm.RICH_TEXT_IMAGE;
import static com.prisario.richeditorlibrary.entity.RichTextForm.RICH_TEXT_NORMAL;
import static com.prisario.richeditorlibrary.entity.RichTextForm.RICH_TEXT_TITLE;
import static com.prisario.richeditorlibrary.entity.RichTitleForm.RICH_TITLE_NORMAL;
import static com.prisario.richeditorlibrary.entity.RichTitleForm.RICH_TITLE_TITLE_1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.android.ijoysoftlib.util.LogUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.prisario.richeditorlibrary.adapter.EditAdapter;
import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.entity.RichLayoutForm;
import com.prisario.richeditorlibrary.entity.RichTextForm;
import com.prisario.richeditorlibrary.entity.RichTextStyleForm;
import com.prisario.richeditorlibrary.entity.RichTitleForm;
import com.prisario.richeditorlibrary.interfacepack.RichContentChangeListener;
import com.prisario.richeditorlibrary.interfacepack.RichEditActionCallBackListener;
import com.prisario.richeditorlibrary.interfacepack.RichEditCallBack;
import com.prisario.richeditorlibrary.interfacepack.RichEditCallBackListener;
import com.prisario.richeditorlibrary.interfacepack.RichTextReminderCallback;
import com.prisario.richeditorlibrary.interfacepack.ShotLongPictureImpl;
import com.prisario.richeditorlibrary.manager.AudioPlayerManager;
import com.prisario.richeditorlibrary.mode.LoadImagePathSignature;
import com.prisario.richeditorlibrary.util.BitmapUtil;
import com.prisario.richeditorlibrary.util.KeyBoardUtils;
import com.prisario.richeditorlibrary.util.NoteBgType;
import com.prisario.richeditorlibrary.util.ObjectUtils;
import com.prisario.richeditorlibrary.util.RecordUtil;
import com.prisario.richeditorlibrary.util.RichEditHelper;
import com.prisario.richeditorlibrary.util.RichEditorTool;
import com.prisario.richeditorlibrary.util.RichTextSpUtil;
import com.prisario.richeditorlibrary.util.RichUtils;
import com.prisario.richeditorlibrary.view.PictureDrawable;
import com.kevin.richedittext.DataImageView;
import com.kevin.richedittext.edit.FontStyle;
import com.kevin.richedittext.edit.KevinParser;
import com.kevin.richedittext.edit.RichEditText;
import com.kevin.richedittext.edit.span.KevinCheckedSpan;
import com.lb.library.FileUtil;
import com.lb.library.MainHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.calrorex.notes.model.download.DownloadHelper;
import net.calrorex.notes.view.recycler.CatchExceptionLinearLayoutManager;
import net.calrorex.notes.model.download.DownloadPath;
import com.lb.library.executor.ExecutorFactory;

import tool.notepad.notes.notebooks.R;

/**
 * Acts as the callback target for every row, the play-state observer of the audio manager, and an
 * item touch listener that blocks row touches while a recording runs.
 */
public class RichTextEditor extends LinearLayout
        implements RichEditCallBackListener, AudioPlayerManager.OnChangedPlayStateListener, RecyclerView.OnItemTouchListener {
    /**
     * Style that the next typed text should use; filled by the toolbar setters or read from the
     * caret position, and pushed into the focused edit when focus moves.
     */
    private FontStyle nextInputStyle;
    /**
     * Scratch list used only by getContent: it is cleared and refilled from the adapter list on
     * each call, so removals made by filterNullDatas do not reach the adapter's list.
     */
    private List<BaseEntity> mDatas = new ArrayList<>();
    private Context mContext;
    private AudioPlayerManager playerManager;
    /**
     * Adapter position of the audio row that was last started, or -1; onAudioPlay refreshes both
     * the old and the new row so each redraws its play state.
     */
    private int lastPlayViewIndex = -1;
    /**
     * Adapter position of the audio row being recorded, or -1; finishRecord falls back to it when
     * no audio block matches the finished file path.
     */
    private int lastRecordViewIndex = -1;

    private RecyclerView richRecycle;

    private EditAdapter adapter;
    /**
     * Set by setmFocusLast just before it requests focus, so the focus event it causes is ignored
     * once in onFocusChange; a manual touch in onTouch clears it so real user focus is handled.
     */
    private boolean isNotifyDataChange;
    /**
     * Set when setContent had to add a trailing empty text block, letting callers tell that block
     * was not part of the saved content.
     */
    private boolean appendEmpty;

    /**
     * Adapter position of the block that currently has focus; may go negative, so readers clamp it
     * to 0 or check it with helper.validIndex.
     */
    private int mFocusItemIndex = 0;
    private RichEditText mFocusEditText;
    /**
     * Five style flags returned by getTextStyle; this class only hands the array out and does not
     * change it.
     */
    private boolean[] textStyle = new boolean[]{false, false, false, false, false};
    public RichTextReminderCallback richTextReminderCallback;
    /**
     * Despite the name, true means the change is programmatic: onRichTextChange and
     * onCheckBoxChange return early while it is set, as during adapter.setDatas.
     */
    private boolean isTextChangeFromUser;
    private RichEditActionCallBackListener actionCallBackListener;
    private RichContentChangeListener listener;
    private RichEditHelper helper;
    /**
     * When true, the posted work in setFocusEditText reads the style at the caret, reapplies it as
     * input style, and clears the flag so it happens once.
     */
    private boolean shouldChangeTextStyle = true;
    /**
     * When true, the next handled focus event applies nextInputStyle to the new edit and reports
     * it, then clears the flag; onClickChange skips its own style read while it is set.
     */
    private boolean mRefreshTextStyle = false;
    private RichEditCallBack callBack;
    private CatchExceptionLinearLayoutManager linearLayoutManager;
    private int mTextColor;
    private String mHintText;
    private float mStandardSize;
    private int mEditHintColor;
    private int mSubTitleColor;
    /**
     * First visible adapter position captured by setNextInputStyle; 0 when the layout manager
     * reports no position.
     */
    private int firstItemPosition;
    private DeleteRecordListener mDeleteRecordListener;

    public void setRefreshTextStyle(boolean refreshTextStyle) {
        mRefreshTextStyle = refreshTextStyle;
    }

    public boolean[] getTextStyle() {
        return textStyle;
    }

    /**
     * The adapter already received mTextColor at construction; changing it here only affects the
     * default-colour checks in richTextContainStyle and setTextColor.
     */
    public void setRichTextColor(int textColor) {
        mTextColor = textColor;
    }

    /**
     * Custom hint used by setHideHintText; when empty there, the note_null string resource is
     * shown instead.
     */
    public void setRichHintText(String hintText) {
        mHintText = hintText;
    }

    /**
     * Besides the field, the size is persisted through RichTextSpUtil, which the size comparisons
     * in richTextContainStyle read back.
     */
    public void setStandardSize(float size) {
        mStandardSize = size;
        RichTextSpUtil.getInstance().setRichTextStandardSize(mContext, size);
    }

    public void setSubTitleColor(int color) {
        mSubTitleColor = color;
    }

    public int getSubTitleColor() {
        return mSubTitleColor;
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the styleable attributes with defaults (size 16, max size 28, black text) and falls
     * back to the same defaults when no TypedArray is returned; the max size is persisted only in
     * the attribute branch.
     */
    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RichTextEditor, defStyleAttr, 0);
        if (typedArray != null) {
            mTextColor = typedArray.getColor(R.styleable.RichTextEditor_richTextColor, Color.BLACK);
            mHintText = typedArray.getString(R.styleable.RichTextEditor_richHintText);
            mStandardSize = typedArray.getFloat(R.styleable.RichTextEditor_richStandardSize, 16);
            mEditHintColor = typedArray.getColor(R.styleable.RichTextEditor_richHintColor, Color.parseColor("#80666666"));
            mSubTitleColor = typedArray.getColor(R.styleable.RichTextEditor_richSubTitleColor, Color.BLACK);
            float max = typedArray.getFloat(R.styleable.RichTextEditor_richMaxSize, 28);
            RichTextSpUtil.getInstance().setRichTextMaxSize(context, max);
        } else {
            mTextColor = Color.BLACK;
            mHintText = "";
            mStandardSize = 16;
            mEditHintColor = Color.parseColor("#80666666");
            mSubTitleColor = Color.BLACK;
        }
        // initView must run after the attributes are read, because it stores mStandardSize and
        // passes mTextColor into the adapter.
        initView(context);
    }

    public void setMaxTextSize(float size) {
        RichTextSpUtil.getInstance().setRichTextMaxSize(mContext, size);
    }

    /**
     * Builds the view tree in a fixed order: inflate, wrap this in RichEditCallBack, create the
     * adapter with it, attach a CatchExceptionLinearLayoutManager, then create the helper, which
     * needs the adapter.
     */
    public void initView(Context context) {
        mContext = context;
        RichTextSpUtil.getInstance().setRichTextStandardSize(context, mStandardSize);
        LayoutInflater.from(context).inflate(R.layout.richedit_view, this);
        richRecycle = findViewById(R.id.rich_edit_recycle);
        callBack = new RichEditCallBack(RichTextEditor.this);
        adapter = new EditAdapter(context, richRecycle, mTextColor, callBack);
        richRecycle.setAdapter(adapter);

        linearLayoutManager = new CatchExceptionLinearLayoutManager(context);
        richRecycle.setLayoutManager(linearLayoutManager);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) richRecycle.getItemAnimator();
        // Turning off change animations keeps notifyItemChanged calls, such as play-state
        // refreshes, from cross-fading the row.
        itemAnimator.setSupportsChangeAnimations(false);
        helper = new RichEditHelper(getContext(), adapter, this);
        richRecycle.addOnItemTouchListener(this);
        richRecycle.setHasFixedSize(true);
        // Registers this view as the play-state listener of the AudioPlayerManager singleton,
        // while playback itself goes through the playerManager field, which setPlayerManager must
        // fill before onAudioPlay or insertAudio run.
        AudioPlayerManager.getInstance().setOnChangedPlayStateListener(this);

    }

    /**
     * The listener is stored here and also forwarded to the helper, so toolbar callbacks fire both
     * from this view and from helper operations.
     */
    public void setActionCallBackListener(RichEditActionCallBackListener listener) {
        this.actionCallBackListener = listener;
        helper.setCallBackListener(listener);
    }

    public void setContentChangeListener(RichContentChangeListener listener) {
        this.listener = listener;
        helper.setContentChangeListener(listener);
    }

    public void setPlayerManager(AudioPlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    public void onImageClick(View root, final String url, BaseEntity.ImageEntity imageEntity) {
        if (actionCallBackListener != null) {
            actionCallBackListener.onImageClick(url, imageEntity);
        }
    }

    public void onImageDelete(BaseEntity.ImageEntity imageEntity) {
        if (actionCallBackListener != null) {
            actionCallBackListener.onDeleteImageClick(imageEntity);
        }
    }

    /**
     * Starts playback through playerManager and refreshes rows: tapping row 5 while row 3 last
     * played refreshes row 3 to its idle look, then row 5.
     */
    public void onAudioPlay(int position, String url) {
        playerManager.start(getContext(), url);
        if (lastPlayViewIndex != -1 && lastPlayViewIndex != position) {
            adapter.notifyItemChanged(lastPlayViewIndex);         // 还原上一个的状态
        }
        lastPlayViewIndex = position;
        adapter.notifyItemChanged(lastPlayViewIndex);      /// 改变状态
    }

    /**
     * Deletes the audio file first, swallowing any error, then stops whatever uses that path: a
     * running recording of the same file is cancelled, otherwise the player is stopped when it
     * holds that path.
     */
    public void onAudioDelete(String audioAbsolutePath) {
        try {
            if (!ObjectUtils.isEmpty(audioAbsolutePath)) {
                File file = new File(audioAbsolutePath);
                FileUtil.deleteFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (RecordUtil.get().isRecording() && RecordUtil.get().getAudioPath().equals(audioAbsolutePath)) {
            RecordUtil.get().cancelRecord();
            lastRecordViewIndex = -1;
        } else if (!TextUtils.isEmpty(playerManager.getAudioPath())
                && playerManager.getAudioPath().equals(audioAbsolutePath)) {
            playerManager.stop();
            lastPlayViewIndex = -1;
        }
    }

    /**
     * Only remembers where the recording row sits; the url argument is not used here.
     */
    public void insertAudio(int index, String url) {
        // 保存录音的位置
        lastRecordViewIndex = index;
    }

    /**
     * Finds the first audio block whose content equals the finished file path; if none matches,
     * the index stored by insertAudio or setLastRecordViewIndex is used. The block must still be
     * audio before its duration and formatted time are written and listeners are told.
     */
    public void finishRecord(String url, long time) {
        for (int i = 0; i < adapter.getRichDatas().size(); i++) {
            BaseEntity baseEntity = adapter.getRichDatas().get(i);
            if (baseEntity.getEditType() == RICH_TEXT_AUDIO.value() && baseEntity.getContent().equals(url)) {
                lastRecordViewIndex = i;
                break;
            }
        }
        if (helper.validIndex(lastRecordViewIndex)
                && adapter.getRichDatas().get(lastRecordViewIndex).getEditType() == RICH_TEXT_AUDIO.value()) {
            if (adapter.getRichDatas().get(lastRecordViewIndex).audioEntity != null) {
                adapter.getRichDatas().get(lastRecordViewIndex).audioEntity.duration = time;
                adapter.getRichDatas().get(lastRecordViewIndex).audioEntity.time = helper.getTimes(time);
            }
            adapter.notifyItemChanged(lastRecordViewIndex);
            if (listener != null) {
                listener.notifyContentChange();
                listener.notifyAudioContentUpdate();
            }
        }
    }

    /**
     * Ignores the flag and refreshes the last played row, whose binding shows the current state.
     */
    public void updatePlayState(boolean isPlay) {
        adapter.notifyItemChanged(lastPlayViewIndex);
    }

    /**
     * Switches the focused block between list types and normal text; audio blocks and an invalid
     * focus index leave everything unchanged.
     */
    public void listFormSwitch(RichTextForm richTextForm) {
        if (getFocusItemIndex() < 0) return;
        if (!helper.validIndex(getFocusItemIndex())) return;
        shouldChangeTextStyle = true;
        // Choosing the list type the block already has turns it back into normal text.
        if (adapter.getRichDatas().get(getFocusItemIndex()).isList()
                && adapter.getRichDatas().get(getFocusItemIndex()).getRichText() == richTextForm) {/// 由 list -> normal
            helper.unNormalToNormal(false);
        } else if (adapter.getRichDatas().get(getFocusItemIndex()).isList()) {/// list -> list(待切换)
            adapter.getRichDatas().get(getFocusItemIndex()).clearSubItem();
            adapter.getRichDatas().get(getFocusItemIndex()).setEditType(richTextForm.value());
            int index = getFocusItemIndex();
            if (helper.validIndex(index - 1)
                    && adapter.getRichDatas().get(index - 1).getEditType() == RichTextForm.RICH_TEXT_NUM.value()
                    && richTextForm == RichTextForm.RICH_TEXT_NUM) { /// num 合并
                index -= 1;
            }
            helper.updateNumRichTextIndex(index);
            adapter.notifyDataSetChanged();
            if (listener != null) {
                listener.notifyContentChange();
            }
            // Every row is rebound above, so focus is restored after the delay in setmFocusLast
            // with the caret at the end and the keyboard shown.
            setmFocusLast(-1, true);

        } else {/// normal -> list
            if (adapter.getRichDatas().get(getFocusItemIndex()).getRichText() == RichTextForm.RICH_TEXT_AUDIO) {
                return;
            }
            helper.normalToList(richTextForm);
        }
    }

    /**
     * Switches the focused block between normal text and title forms; audio blocks are left alone.
     */
    public void richTitleFormSwitch(RichTitleForm titleForm) {
        if (!helper.validIndex(getFocusItemIndex())) return;
        if (adapter.getRichDatas().get(mFocusItemIndex).getRichText() == RichTextForm.RICH_TEXT_AUDIO) {
            return;
        }
        RichTextForm richTextForm = RichTextForm.RICH_TEXT_TITLE;
        int textForm = adapter.getRichDatas().get(getFocusItemIndex()).getEditType();
        // The first branch runs when the target is normal or the block's edit type equals the
        // normal title value; within it, a title block set to normal is reverted, and a normal
        // text block given a title form is converted.
        if (titleForm == RichTitleForm.RICH_TITLE_NORMAL || textForm == RICH_TITLE_NORMAL.value()) {
            if (textForm == RICH_TEXT_TITLE.value() && titleForm == RICH_TITLE_NORMAL) {
                helper.unNormalToNormal(false);
                if (actionCallBackListener != null) {
                    // After reverting a title, reports an all-off style with size and colour 0 so
                    // the toolbar resets.
                    actionCallBackListener.onRichTextStyle(new FontStyle(false, false, false, false, false, 0, 0), titleForm.value());
                }
            } else if (textForm == RICH_TEXT_NORMAL.value() && titleForm != RICH_TITLE_NORMAL) {
                helper.normalToUnNormal(richTextForm, titleForm);
            }
        } else {
            helper.switchFormFromListTextToTitle(titleForm);
        }
    }

    public void switchNormalGravity(RichLayoutForm layoutForm) {
        helper.switchNormalViewGravity(layoutForm);
    }

    public void setRichTextLeftMargin(boolean isAdd) {
        helper.richTextIndent(getFocusItemIndex(), isAdd);
    }

    public void insertDivide() {
        helper.insertDivide();
    }

    /**
     * Stops any playing audio before inserting a new audio block.
     */
    public void insertAudio(String path, long times) {
        if (playerManager.isPlaying()) {
            playerManager.stop();
        }
        helper.insertAudio(path, times);
    }

    public void insertPicture(BaseEntity.ImageEntity entity) {
        helper.insertPicture(entity);
    }

    /**
     * Emoji are appended only when an edit has focus and the focused block is not audio.
     */
    public void insertEmo(int id) {
        if (mFocusEditText != null && adapter.getRichDatas().get(mFocusItemIndex).getRichText() != RichTextForm.RICH_TEXT_AUDIO) {
            mFocusEditText.addAppendEmo(id);
        }
    }

    /**
     * Replaces the image entity of the first image block whose content equals the entity's path,
     * then redraws it.
     */
    public void updatePicture(BaseEntity.ImageEntity entity) {
        int index = -1;
        for (int i = 0; i < adapter.getRichDatas().size(); i++) {
            BaseEntity be = adapter.getRichDatas().get(i);
            if (be.getEditType() == RICH_TEXT_IMAGE.value() && be.getContent().equals(entity.path)) {
                be.imageEntity = entity;
                index = i;
                break;
            }
        }
        if (index != -1) {
            View view = richRecycle.getLayoutManager().findViewByPosition(index);
            // A row on screen tagged "image" is reloaded directly; any other case falls back to
            // notifyItemChanged, which rebinds it when it is shown.
            if (view != null && "image".equals(view.getTag())) {
                DataImageView imageView = view.findViewById(R.id.image_layout);
                // A time-based signature gives Glide a new cache key, so an image edited in place
                // at the same path is read again instead of served from cache.
                Glide.with(getContext()).load(entity.path)
                        .signature(new LoadImagePathSignature(System.currentTimeMillis())).into(imageView);
            } else {
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * @param lastRecordViewIndex 录音view位置
     */
    public void setLastRecordViewIndex(int lastRecordViewIndex) {
        this.lastRecordViewIndex = lastRecordViewIndex;
    }

    /**
     * A manual touch clears isNotifyDataChange so the focus event that follows is handled rather
     * than skipped.
     */
    @Override
    public void onTouch(View v) { /// 编辑框被手动点击了
        if (v instanceof RichEditText) {
            LogUtils.i("ontouch:", v.toString());
            isNotifyDataChange = false;
        }
    }

    /**
     * Gaining focus updates the focus index and edit, applies any pending input style, moves the
     * shouldFocus flag to the new block and refreshes toolbar state; losing focus does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LogUtils.i("onFocusChange", "focus:" + hasFocus + ",isNotifyDataChange:" + isNotifyDataChange + ",view:" + v.toString() + ",mFocusItemIndex:" + mFocusItemIndex);
        if (!hasFocus) return;
        // The virtual edit inside an audio row only updates the index, taken from its parent row,
        // and stops there.
        if ("virtual".equals(v.getTag()) && hasFocus) {
            mFocusItemIndex = richRecycle.getChildAdapterPosition((View) v.getParent());
            LogUtils.i("onFocusChange", "virtual-index:" + mFocusItemIndex);
            return;
        }
        if (!(v instanceof RichEditText)) return;
        // Skips exactly one focus event caused by setmFocusLast, then clears the flag.
        if (isNotifyDataChange) {
            isNotifyDataChange = false;
            return;
        }
        mFocusEditText = (RichEditText) v;
        mFocusEditText.requestFocus();
        // List edits sit inside a row container, so the adapter position comes from the parent;
        // plain text rows are themselves the edit.
        if ("list".equals(v.getTag())) {
            mFocusItemIndex = richRecycle.getChildAdapterPosition((View) v.getParent());
        } else {
            mFocusItemIndex = richRecycle.getChildAdapterPosition(v);
        }
        // A detached view yields -1 from getChildAdapterPosition; that and any out-of-range result
        // become 0.
        mFocusItemIndex = (mFocusItemIndex >= 0 && mFocusItemIndex < adapter.getRichDatas().size())
                ? mFocusItemIndex : 0;

        // A pending style is applied only once: mRefreshTextStyle is cleared after it is pushed
        // into the edit and reported with the block's title form.
        if (nextInputStyle != null && mFocusEditText != null && mRefreshTextStyle) {
            mFocusEditText.setBold(nextInputStyle.isBold);
            mFocusEditText.setItalic(nextInputStyle.isItalic);
            mFocusEditText.setBgColor(nextInputStyle.isBgColor);
            mFocusEditText.setStreak(nextInputStyle.isStreak);
            mFocusEditText.setUnderline(nextInputStyle.isUnderline);
            mFocusEditText.setFontColor(nextInputStyle.fontColor);
            mFocusEditText.setFontSize(nextInputStyle.fontSize);
            actionCallBackListener.onRichTextStyle(
                    nextInputStyle, adapter.getRichDatas().get(mFocusItemIndex).getTitleEntity().titleForm);
            mRefreshTextStyle = false;
        }
        LogUtils.i("onFocusChange", "mFocusEditText:" + mFocusEditText.toString() + ",mFocusItemIndex:" + mFocusItemIndex);
        if (actionCallBackListener != null) {
            // Clears the first block still flagged to focus before flagging the current one, so at
            // most one block carries the flag when only one was set.
            clearAllDatasFocus(adapter.getRichDatas());
            actionCallBackListener.enableSetGravityAndIndent(helper.isNormalText(mFocusItemIndex), enableLeft(), enableCenter()
                    , enableRight(), enableIndent(), enableCancelIndent());
            BaseEntity baseEntity = adapter.getRichDatas().get(mFocusItemIndex);
            baseEntity.setShouldFocus(true);
            boolean isTitle = baseEntity.getEditType() == RICH_TEXT_TITLE.value() && baseEntity.titleEntity != null;
            // First argument is true for non-title blocks; the other three mark headline, subtitle
            // and title-1 forms.
            actionCallBackListener.onRichTitleStyle(!isTitle, isTitle && baseEntity.titleEntity.titleForm == RichTitleForm.RICH_TITLE_HEADLINE.value(),
                    isTitle && baseEntity.titleEntity.titleForm == RichTitleForm.RICH_TITLE_SUBTITLE.value(),
                    isTitle && baseEntity.titleEntity.titleForm == RICH_TITLE_TITLE_1.value());
            updateStyleState(true);
        }
        actionCallBackListener.onEditFocusChange(v);
        setHideHintText();
    }

    /**
     * Left alignment is offered only for plain normal text that is not already left-aligned and
     * has no indent; a negative focus index is reset to 0 as a side effect.
     */
    public boolean enableLeft() {
        mFocusItemIndex = mFocusItemIndex < 0 ? 0 : mFocusItemIndex;
        if (!helper.validIndex(mFocusItemIndex)) return false;
        BaseEntity baseEntity = adapter.getRichDatas().get(mFocusItemIndex);
        if (baseEntity == null) return false;
        return baseEntity.isText && baseEntity.getEditType() == RICH_TEXT_NORMAL.value()
                && baseEntity.getRichLayoutForm() != RichLayoutForm.RICH_LAYOUT_LEFT.value()
                && baseEntity.getIndentCount() <= 0;
    }

    public boolean enableCenter() {
        mFocusItemIndex = mFocusItemIndex < 0 ? 0 : mFocusItemIndex;
        if (!helper.validIndex(mFocusItemIndex)) return false;
        BaseEntity baseEntity = adapter.getRichDatas().get(mFocusItemIndex);
        if (baseEntity == null) return false;
        return baseEntity.isText && baseEntity.getEditType() == RICH_TEXT_NORMAL.value()
                && baseEntity.getRichLayoutForm() != RichLayoutForm.RICH_LAYOUT_MIDDLE.value()
                && baseEntity.getIndentCount() <= 0;
    }

    public boolean enableRight() {
        mFocusItemIndex = mFocusItemIndex < 0 ? 0 : mFocusItemIndex;
        if (!helper.validIndex(mFocusItemIndex)) return false;
        BaseEntity baseEntity = adapter.getRichDatas().get(mFocusItemIndex);
        if (baseEntity == null) return false;
        return baseEntity.isText && baseEntity.getEditType() == RICH_TEXT_NORMAL.value()
                && baseEntity.getRichLayoutForm() != RichLayoutForm.RICH_LAYOUT_RIGHT.value()
                && baseEntity.getIndentCount() <= 0;
    }

    /**
     * Indent is offered when the block is left-aligned, the focused edit has text besides newlines
     * and the helper allows it; text "\n\n" becomes empty after removing newlines, so indent stays
     * off.
     */
    public boolean enableIndent() {
        mFocusItemIndex = mFocusItemIndex < 0 ? 0 : mFocusItemIndex;
        if (!helper.validIndex(mFocusItemIndex)) return false;
        BaseEntity baseEntity = adapter.getRichDatas().get(mFocusItemIndex);
        if (baseEntity == null) return false;
        if (mFocusEditText == null) return false;
        boolean canSetText = baseEntity.getRichLayoutForm() == RichLayoutForm.RICH_LAYOUT_LEFT.value()
                && !TextUtils.isEmpty(mFocusEditText.getText().toString().replaceAll("\n", ""));
        return helper.allowIndent(baseEntity, mFocusItemIndex) && canSetText;
    }

    /**
     * Cancel-indent needs a left-aligned, non-title block with at least one indent level and a
     * focused edit.
     */
    public boolean enableCancelIndent() {
        mFocusItemIndex = mFocusItemIndex < 0 ? 0 : mFocusItemIndex;
        if (!helper.validIndex(mFocusItemIndex)) return false;
        BaseEntity baseEntity = adapter.getRichDatas().get(mFocusItemIndex);
        if (baseEntity == null) return false;
        return baseEntity.getEditType() != RICH_TEXT_TITLE.value() && baseEntity.getIndentCount() > 0 && mFocusEditText != null
                && baseEntity.getRichLayoutForm() == RichLayoutForm.RICH_LAYOUT_LEFT.value();
    }

    /**
     * 插入文字
     */
    @Override
    public void onVirtualTextChange(View view, CharSequence text) {
        helper.inputVitualText(text);
    }

    /**
     * 处理删除
     */
    @Override
    public void onDeleteChange(View view) {
        helper.handlerInputDelete();
    }


    /**
     * 输入文字之后更新数据，回车时不直接刷新文字
     */
    @Override
    public void onRichTextChange(CharSequence charSequence, int start, int before, int count) {
        // Updates the focused block after a text change: the helper first handles Enter, which may
        // split blocks and report that the data was reset; only otherwise is the edit's HTML and
        // plain text copied back.
        LogUtils.i("onRichTextChange", "charSequence:" + charSequence);
        if (isTextChangeFromUser) return;
        boolean resetData = helper.handleInputEnter(charSequence, count);
        // Enter typed in a title block is detected so its text is not written back here.
        boolean isTitleEnter = charSequence != null && charSequence.length() != 0 && charSequence.toString().contains("\n") && count == 1
                && helper.validIndex(mFocusItemIndex) && adapter.getRichDatas().get(mFocusItemIndex).getEditType() == RICH_TEXT_TITLE.value();
        if (mFocusItemIndex >= 0 && mFocusItemIndex < adapter.getRichDatas().size() &&  !isTitleEnter && !resetData && mFocusEditText != null) {
            checkListEmpty(charSequence, adapter.getRichDatas().get(mFocusItemIndex));
            adapter.getRichDatas().get(mFocusItemIndex).setContent(mFocusEditText.getHtmlStrText());
            adapter.getRichDatas().get(mFocusItemIndex).setContentValue(mFocusEditText.getText().toString());
            adapter.getRichDatas().get(mFocusItemIndex).setShouldFocus(true);
            // The stored select index is the length of the HTML content, not of the plain text.
            adapter.getRichDatas().get(mFocusItemIndex).setSelectIndex(adapter.getRichDatas().get(mFocusItemIndex).getContent().length());
        }

        if (actionCallBackListener != null) {
            actionCallBackListener.enableSetGravityAndIndent(helper.isNormalText(mFocusItemIndex), enableLeft(), enableCenter()
                    , enableRight(), enableIndent(), enableCancelIndent());
        }
        if (listener != null) listener.notifyContentChange();
    }

    /**
     * When a checked check item was empty and text now arrives, the checked and strikethrough
     * spans are spread over the whole text; inclusive-inclusive spans grow as typing continues at
     * either end, so new text looks checked too.
     */
    private void checkListEmpty(CharSequence charSequence, BaseEntity entity) {
        boolean isChecked = entity.checkEntity == null ? false : entity.checkEntity.isChecked;
        if (ObjectUtils.isEmpty(entity.getContentValue())
                && entity.getRichText() == RICH_TEXT_CHECK
                && isChecked && !ObjectUtils.isEmpty(charSequence)) {
            Editable editable = mFocusEditText.getEditableText();
            editable.setSpan(new KevinCheckedSpan(), 0, editable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            editable.setSpan(new StrikethroughSpan(), 0, editable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    @Override
    public void onEnterChange(View view) {
    }

    /**
     * A checkbox toggle only reports a content change, and not during programmatic loads.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onCheckBoxChange(CheckBox view, boolean isChecked) {
        if (listener != null && !isTextChangeFromUser) {
            listener.notifyContentChange();
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClickChange(View view) {
        // Dispatches row clicks by view id; plain edits are matched last by type.
        if (view.getId() == R.id.note_editor_alert_layout) {
            if (richTextReminderCallback != null) {
                richTextReminderCallback.onReminderViewOnclick(view);
            }
        } else if (view.getId() == R.id.image_layout) {
            DataImageView imageView = (DataImageView) view;
            // The image view sits inside its row, so the adapter position comes from its parent.
            int position = richRecycle.getChildAdapterPosition((View) imageView.getParent());
            onImageClick(view, imageView.getAbsolutePath(), adapter.getRichDatas().get(position).getImageEntity());
        } else if (view.getId() == R.id.audio_layout) {
            // An audio row is itself the clicked view; its content is the file path passed to
            // playback.
            int position = richRecycle.getChildAdapterPosition(view);
            if (position >= 0 && position < adapter.getRichDatas().size()) {
                String audioPath = adapter.getRichDatas().get(position).getContent();
                onAudioPlay(position, audioPath);
            }
        } else if (view.getId() == R.id.audio_del) {
            if (mDeleteRecordListener != null) {
                mDeleteRecordListener.onDelete(view);
            }
        } else if (view.getId() == R.id.et_virtual) {
            mFocusItemIndex = richRecycle.getChildAdapterPosition((View) view.getParent());
            LogUtils.i("onClick:", "editVirtual-index:" + mFocusItemIndex);
        } else if (view instanceof RichEditText) {
            if (actionCallBackListener != null) {
                actionCallBackListener.onEditClick(view);
            }
            RichEditText editText = (RichEditText) view;
            editText.requestFocus();
            editText.setCursorVisible(true);
            KeyBoardUtils.openKeybord(view, getContext());
            if (helper.validIndex(mFocusItemIndex)) {
                BaseEntity baseEntity = adapter.getRichDatas().get(mFocusItemIndex);
                if (baseEntity != null)
                    baseEntity.setSelectIndex(editText.getSelectionStart() < 0 ? 0 : editText.getSelectionStart());
            }
            actionCallBackListener.onEditFocusChange(view);
            // While a pending style waits to be applied, the caret style is not read, so it cannot
            // overwrite the pending one.
            if (!mRefreshTextStyle) {
                updateStyleState(true);
                mRefreshTextStyle = false;
            }
            RichEditActionCallBackListener listener = this.actionCallBackListener;
            if (listener != null) {
                listener.enableSetGravityAndIndent(helper.isNormalText(mFocusItemIndex),
                        enableLeft(), enableCenter(), enableRight(), enableIndent(), enableCancelIndent());
            }
        }
    }

    /**
     * The delete control sits two levels below the audio row, so the row's position comes from the
     * grandparent.
     */
    public void deleteRecord(View view) {
        int position = richRecycle.getChildAdapterPosition((View) view.getParent().getParent());
        if (position >= 0 && position < adapter.getRichDatas().size()) {
            helper.deleteNoTextForm(position, false);
        }
    }

    public void deleteNotTextView(String path, RichTextForm richTextForm) {
        helper.deleteNoTextForm(path, richTextForm);
    }

    /**
     * 链接被点击
     */
    @Override
    public void onLinkClick(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (actionCallBackListener != null) {
                actionCallBackListener.onLinkClickListener(url);
            }
        }
    }


    /**
     * Reads the style at the caret of the focused edit as an empty range; a caret of -1 is treated
     * as 0.
     */
    public void updateStyleState(boolean notify) {
        if (mFocusEditText != null) {
            int selectStart = mFocusEditText.getSelectionStart();
            if (selectStart >= 0 && mFocusEditText.getSelectionStart() < mFocusEditText.getText().length()
                    && "\n".equals(String.valueOf(mFocusEditText.getText().charAt(selectStart)))) {
                selectStart = mFocusEditText.getSelectionStart();
            }
            selectStart = selectStart == -1 ? 0 : selectStart;
            if (selectStart < -1) {
                return;
            }
            richTextContainStyle(selectStart, selectStart, notify);
        }
    }

    /**
     * Gets the style of the range; with notify, it becomes the edit's input style, and size or
     * colour is marked as a span only when it differs from the stored default size or mTextColor.
     * The title form is reported only for edits tagged as titles, otherwise -1.
     */
    public void richTextContainStyle(int selectStart, int selectEnd, boolean notify) {
        if (mFocusEditText != null) {
            FontStyle fontStyle = mFocusEditText.getFontStyle(selectStart, selectEnd);
            if (notify) {
                mFocusEditText.setBold(fontStyle.isBold);
                mFocusEditText.setItalic(fontStyle.isItalic);
                mFocusEditText.setUnderline(fontStyle.isUnderline);
                mFocusEditText.setStreak(fontStyle.isStreak);
                mFocusEditText.setFontSizeSpan(fontStyle.fontSize,
                        fontStyle.fontSize == RichTextSpUtil.getInstance().getRichTextSize(getContext()) ? false : true);
                mFocusEditText.setForcegroundColor(fontStyle.fontColor, fontStyle.fontColor == mTextColor ? false : true);
            }
            if (actionCallBackListener != null) {
                int richTextTitle = RICH_TEXT_TITLE.getName().equals(mFocusEditText.getTag())
                        && helper.validIndex(getFocusItemIndex()) && adapter.getRichDatas().get(getFocusItemIndex()).titleEntity != null
                        ? adapter.getRichDatas().get(getFocusItemIndex()).titleEntity.titleForm : -1;
                actionCallBackListener.onRichTextStyle(fontStyle, richTextTitle);
            }
        }

    }

    /**
     * Captures the caret style as the pending style, asks for it to be reapplied on the next focus
     * change, and records the first visible row.
     */
    public void setNextInputStyle(RichEditText editText) {
        if (editText != null) {
            int start = editText.getSelectionStart();
            start = start == -1 ? 0 : start;
            if (start < -1) {
                return;
            }
            shouldChangeTextStyle = true;
            nextInputStyle = editText.getFontStyle(start, start);
            int first = ((LinearLayoutManager) richRecycle.getLayoutManager()).findFirstVisibleItemPosition();
            firstItemPosition = first >= 0 ? first : 0;
        }

    }

    /**
     * Same caret capture as setNextInputStyle, without setting the reapply flag or recording the
     * scroll position.
     */
    public void setNextInputStyle1(RichEditText editText) {
        if (editText != null) {
            int start = editText.getSelectionStart();
            start = start == -1 ? 0 : start;
            if (start < -1) {
                return;
            }
            nextInputStyle = editText.getFontStyle(start, start);
        }
    }

    /**
     * Only the flag is stored; the edit argument is not used.
     */
    public void setEnter(RichEditText text, boolean shouldChangeTextStyle) {
        this.shouldChangeTextStyle = shouldChangeTextStyle;
    }

    public RichEditText getFocusEditText() {
        return mFocusEditText;
    }

    /**
     * Focuses the last row with the caret at its end and opens the keyboard; returns false when
     * that row is not laid out or holds no edit, as with an image row.
     */
    public boolean setTheEndEditFocus() {
        if (!helper.validIndex(adapter.getDataSize() - 1)) return false;
        View view = richRecycle.getLayoutManager()
                .findViewByPosition(adapter.getDataSize() - 1);
        EditText editText = null;
        if (view != null) {
            if (view instanceof RichEditText) {
                editText = (RichEditText) view;
            } else if ("list_parent".equals(view.getTag())) {

                editText = (RichEditText) view.findViewById(R.id.edit_text);
            }
            if (editText != null) {
                editText.requestFocus();
                editText.setCursorVisible(true);
                editText.setSelection(editText.length());
                KeyBoardUtils.openKeybord(editText, getContext());
                return true;
            }
        }
        return false;
    }

    /**
     * Like setTheEndEditFocus for row 0, but with the caret at 0 and also accepting an audio row
     * through its virtual edit.
     */
    public boolean setTheFirstEditFocus() {
        View view = richRecycle.getLayoutManager()
                .findViewByPosition(0);
        EditText editText = null;
        if (view != null) {
            if (view instanceof RichEditText) {
                editText = (RichEditText) view;
            } else if ("list_parent".equals(view.getTag())) {
                editText = view.findViewById(R.id.edit_text);
            } else if ("audio".equals(view.getTag())) {
                editText = view.findViewById(R.id.et_virtual);
            }
            if (editText != null) {
                editText.requestFocus();
                editText.setCursorVisible(true);
                editText.setSelection(0);
                KeyBoardUtils.openKeybord(editText, getContext());
                return true;
            }
        }
        return false;
    }

    /**
     * Never returns a negative index; a negative field reads as 0.
     */
    public int getFocusItemIndex() {
        return mFocusItemIndex < 0 ? 0 : mFocusItemIndex;
    }

    /**
     * Returns the previous row's edit only when that block is left-aligned, unindented normal text
     * and its row is laid out; otherwise null.
     */
    public RichEditText getLastFocusEdit() {
        View view = null;
        if (helper.validIndex(mFocusItemIndex - 1) && isNormalFocus(adapter.getRichDatas().get(mFocusItemIndex - 1))) {
            view = richRecycle.getLayoutManager().findViewByPosition(mFocusItemIndex - 1);
        }
        return view instanceof RichEditText ? (RichEditText) view : null;
    }

    public RichEditText getLastFocusEdit(int index) {
        View view = null;
        if (helper.validIndex(index - 1) && isNormalFocus(adapter.getRichDatas().get(index - 1))) {
            view = richRecycle.getLayoutManager().findViewByPosition(index - 1);
        }
        return view instanceof RichEditText ? (RichEditText) view : null;
    }

    /**
     * Mirror of getLastFocusEdit for the next row, with the same block conditions, also requiring
     * a non-negative index and a layout manager.
     */
    public RichEditText getNextFocusEdit(int index) {
        View view = null;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) richRecycle.getLayoutManager();
        if (index >= 0 && linearLayoutManager != null && helper.validIndex(index + 1) && isNormalFocus(adapter.getRichDatas().get(index + 1))) {
            view = linearLayoutManager.findViewByPosition(index + 1);
        }
        return view instanceof RichEditText ? (RichEditText) view : null;
    }

    public void setFocusEditText(RichEditText focusEditText) {
        mFocusEditText = focusEditText;
    }

    /**
     * True only for normal text with no indent and left alignment, the blocks whose rows are a
     * RichEditText directly.
     */
    public boolean isNormalFocus(BaseEntity baseEntity) {
        return baseEntity != null && baseEntity.getEditType() == RichTextForm.RICH_TEXT_NORMAL.value()
                && baseEntity.getIndentCount() == 0
                && baseEntity.getRichLayoutForm() == RichLayoutForm.RICH_LAYOUT_LEFT.value();
    }

    /**
     * Deferred with post so the lookup runs after the caller's current work instead of inside it;
     * sets the focus index, then finds the row's edit and sets its caret.
     */
    public void setFocusEditText(int index, final boolean isNeedSetLast, int selection, boolean showInput) {
        richRecycle.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("setFocusEditText", "lastindex:" + mFocusItemIndex + ",currentindex:" + index);
                mFocusItemIndex = index;
                View lastView = null;
                lastView = ((LinearLayoutManager) richRecycle.getLayoutManager()).findViewByPosition(index);
                // When the row is not laid out, scrolls toward it and lets setmFocusLast try again
                // after its delay, with the caret at the end and no keyboard.
                if (lastView == null) {
                    scrollCurrentPosition(index);
                    setmFocusLast(-1, false);
                    return;
                }

                if (lastView != null) {
                    if (lastView instanceof RichEditText || "list_parent".equals(lastView.getTag())) {
                        if (lastView instanceof RichEditText) {
                            mFocusEditText = (RichEditText) lastView;
                        } else {
                            mFocusEditText = lastView.findViewById(R.id.edit_text);
                            if (mFocusEditText == null) return;
                        }

                        LogUtils.i("setFocusEditText", "mFocusEditText" + mFocusEditText.toString());
                        if (!RecordUtil.get().isRecording() && mFocusEditText != null) {
                            // A selection of -1 means end of text; the caret is left alone while a
                            // recording runs.
                            int mSelection = selection == -1 ? mFocusEditText.getText().toString().length() : selection;
                            mFocusEditText.setSelection(mSelection);

                        }
                        // The caret style is read and reapplied once, then shouldChangeTextStyle
                        // is cleared so later focus moves keep their own style.
                        if (shouldChangeTextStyle) {
                            setNextInputStyle1(mFocusEditText);
                            if (nextInputStyle != null && mFocusEditText != null) {
                                mFocusEditText.setBold(nextInputStyle.isBold);
                                mFocusEditText.setItalic(nextInputStyle.isItalic);
                                mFocusEditText.setBgColor(nextInputStyle.isBgColor);
                                mFocusEditText.setStreak(nextInputStyle.isStreak);
                                mFocusEditText.setUnderline(nextInputStyle.isUnderline);
                                mFocusEditText.setFontColor(nextInputStyle.fontColor);
                                mFocusEditText.setFontSize(nextInputStyle.fontSize);
                            }
                            shouldChangeTextStyle = false;
                        }
                        if (actionCallBackListener != null) {
                            actionCallBackListener.enableSetGravityAndIndent(helper.isNormalText(mFocusItemIndex), enableLeft(), enableCenter()
                                    , enableRight(), enableIndent(), enableCancelIndent());
                        }

                    }
                }
                // Optionally also requests focus after a delay, opening the keyboard when
                // showInput is true.
                if (isNeedSetLast) {
                    setmFocusLast(selection, showInput);
                }


            }
        });
    }

    /**
     * Caret at end of text, no delayed focus request, no keyboard.
     */
    public void setFocusEditText(int index) {
        setFocusEditText(index, false, -1, false);
    }

    public void setFocusEditText(int index, boolean isNeedSet) {
        setFocusEditText(index, isNeedSet, -1, false);
    }


    /**
     * After 50 ms, marks the coming focus event to be skipped, then focuses the edit at
     * mFocusItemIndex; a selection of -1 or at or beyond the text length puts the caret at the
     * end, e.g. length 5 with selection 7 gives 5, with 3 gives 3.
     */
    private void setmFocusLast(final int selection, final boolean showInput) {/// 获取焦点
        richRecycle.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("setmFocusLast:", "pre:");
                isNotifyDataChange = true;
                View lastView = ((LinearLayoutManager) richRecycle.getLayoutManager()).findViewByPosition(mFocusItemIndex);
                if (lastView != null) {
                    if (lastView instanceof RichEditText || "list_parent".equals(lastView.getTag())) {
                        if (lastView instanceof RichEditText) {
                            mFocusEditText = (RichEditText) lastView;
                        } else {
                            mFocusEditText = lastView.findViewById(R.id.edit_text);
                        }
                        if (mFocusEditText == null) return;
                        mFocusEditText.requestFocus();
                        if (showInput) {
                            KeyBoardUtils.openKeybord(mFocusEditText, mContext);
                        }
                        int mSelection = mFocusEditText.getText().toString().length();
                        mSelection = (selection != -1 && selection < mFocusEditText.getText().toString().length()) ? selection : mSelection;
                        mFocusEditText.setSelection(mSelection);
                        LogUtils.i("setmFocusLast:", mFocusEditText.toString() + ",selection:" + selection);
                    }
                }


            }
        }, 50);

    }

    /**
     * True while blocks are converted, so text and checkbox callbacks do not rewrite block data or
     * report changes.
     */
    public void setTextChangeFromUser(boolean userChange) {/// 避免转换的过程中内容改变监听
        isTextChangeFromUser = userChange;
    }


    /**
     * Bold, italic, strikethrough, underline and background update the pending style; the helper
     * then applies the change to the focused text and selection.
     */
    public void setRichTextStyle(RichTextStyleForm textStyle, boolean isOpen) { /// 对当前focus进行富文本样式编辑
        if (nextInputStyle == null) nextInputStyle = new FontStyle();
        switch (textStyle) {
            case RICH_STYLE_BOLD:
                nextInputStyle.isBold = isOpen;
                break;
            case RICH_STYLE_ITALIC:
                nextInputStyle.isItalic = isOpen;
                break;
            case RICH_STYLE_DELINE:
                nextInputStyle.isStreak = isOpen;
                break;
            case RICH_STYLE_UNDLINE:
                nextInputStyle.isUnderline = isOpen;
                break;
            case RICH_STYLE_BACKGROUND:
                nextInputStyle.isBgColor = isOpen;
                break;
            default:
                break;
        }
        helper.setRichTextStyle(textStyle, isOpen); /// 富文本单独处理
    }

    /**
     * Only persists the size; nothing is redrawn here.
     */
    public void setAllTextSize(int size) {
        RichTextSpUtil.getInstance().setRichTextSize(getContext(), size);
    }

    /**
     * Sets the pending and input size; block content is rewritten and a change reported only when
     * the focus index is valid and text is selected, so a bare caret changes only what is typed
     * next.
     */
    public void setTextSize(int size) {/// 设置富文本字号
        if (nextInputStyle == null) nextInputStyle = new FontStyle();
        nextInputStyle.fontSize = size;
        if (mFocusEditText != null) {
            mFocusEditText.setFontSize(size);
            if (!(!helper.validIndex(mFocusItemIndex) || mFocusEditText.getSelectionStart() == mFocusEditText.getSelectionEnd())) {
                adapter.getRichDatas().get(mFocusItemIndex).setContent(mFocusEditText.getHtmlStrText());
                if (listener != null) {
                    listener.notifyContentChange();
                }
            }
        }
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int fontColor) {
        if (nextInputStyle == null) nextInputStyle = new FontStyle();
        nextInputStyle.fontColor = fontColor;
        if (mFocusEditText != null) {
            mFocusEditText.setForcegroundColor(fontColor, fontColor == mTextColor ? false : true);
            // As with size, only a non-empty selection changes stored content.
            if (mFocusEditText.getSelectionStart() < mFocusEditText.getSelectionEnd()) {
                if (helper.validIndex(mFocusItemIndex)) {
                    adapter.getRichDatas().get(mFocusItemIndex).setContent(mFocusEditText.getHtmlStrText());
                }
                if (listener != null) {
                    listener.notifyContentChange();

                }

            }
        }
    }

    /**
     * Persists the line spacing only when it differs from the stored value.
     */
    public void setLineSpace(float lineSpace) {
        if (lineSpace == RichTextSpUtil.getInstance().getRichTextLineSpace(getContext())) return;
        RichTextSpUtil.getInstance().setRichTextLineSpace(getContext(), lineSpace);
    }

    public float getTextSize() {
        return RichTextSpUtil.getInstance().getRichTextSize(getContext());
    }

    /**
     * 获取保存的内容
     */
    public String getContent() {
        return getContent(false);
    }

    /**
     * Copies the adapter list, optionally drops redundant dividers, and passes it through
     * getContentTotalLength in save mode, which removes nothing here and reports text length and
     * images. Returns "" when isNullContent finds no content in the adapter list, otherwise the
     * JSON from RichUtils.
     */
    public String getContent(boolean filter) {
        if (adapter == null) return "";
        mDatas.clear();
        mDatas.addAll(adapter.getRichDatas());
        if (filter) {
            filterNullDatas(mDatas);
        }
        getContentTotalLength(mDatas, false, false);
        if (!isNullContent()) {
            return RichUtils.transformToJson(mDatas);
        } else {
            return "";
        }
    }

    /**
     * Concatenates every block's plain value with no separator between blocks.
     */
    public String getContentValue() {
        StringBuilder sb = new StringBuilder();
        for (BaseEntity entity : adapter.getRichDatas()) {
            sb.append(entity.getContentValue());
        }
        return sb.toString();
    }


    /**
     * Walks backwards so a removal does not shift rows not yet visited; only dividers flagged by
     * fliterLineData are removed.
     */
    public void filterNullDatas(List<BaseEntity> list) {
        if (list == null) return;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getEditType() == RichTextForm.RICH_TEXT_DIVIDE.value()
                    && fliterLineData(i, list)
            ) {
                list.remove(i);
            }
        }
    }


    /**
     * 连续多行换行或者两行之间换行进行分割线的删除
     */
    public boolean fliterLineData(int index, List<BaseEntity> list) {
        boolean framientBetween = false;
        if (index == 0) { // 开头不允许出现分割线
            framientBetween = true;
        } else if (index == 1
                && list.get(index - 1).getEditType() == RICH_TEXT_NORMAL.value()
                && TextUtils.isEmpty(list.get(index - 1).getContent())
                && helper.validIndex(index + 1)
                && list.get(index + 1).getEditType() == RICH_TEXT_NORMAL.value()
                && TextUtils.isEmpty(list.get(index + 1).getContent())) {/// 两个相连的换行 都没文字
            framientBetween = true;
        } else if (index + 1 < list.size()
                && list.get(index + 1).getEditType() == RICH_TEXT_DIVIDE.value()) { /// 后面紧跟分割线
            framientBetween = true;
        }
        return framientBetween;
    }

    public void setContent(String content) {
        setContent(content, false, false);
    }

    /**
     * JSON content is parsed with Gson, HTML escaping off, then cleaned in load mode: blocks with
     * missing files go, optionally zero-length audio, and adjacent plain text is merged. Anything
     * else becomes a single block.
     */
    public void setContent(String content, boolean filter, boolean isList) {
        if (content != null && RichUtils.isJsonForm(content)) {
            try {
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                List<BaseEntity> list = gson.fromJson(content, new TypeToken<List<BaseEntity>>() {
                }.getType());
                if (list == null) {
                    list = new ArrayList<>();
                }
                getContentTotalLength(list, true, filter);  // 过滤音频文件被删除的情况
                // A list that is empty or ends in a non-text block, such as an image, gets an
                // empty normal or check block appended so there is always a text row to type in.
                if (list != null && list.size() == 0 ||
                        list != null && list.size() > 0 && !list.get(list.size() - 1).isText) {
                    BaseEntity entity = isList ? new BaseEntity(RichTextForm.RICH_TEXT_CHECK) :
                            new BaseEntity();
                    list.add(entity);
                    setAppendEmpty(true);
                }
                // Bracketing setDatas with the flag keeps the binding of loaded rows from being
                // treated as edits.
                isTextChangeFromUser = true;
                adapter.setDatas(list);
                isTextChangeFromUser = false;
            } catch (Exception e) {
                e.printStackTrace();
                // On a parse error the raw string becomes the content of one block.
                transForm(content, isList);  // 变成普通文字
            }
        } else if (content != null) {
            transForm(content, isList);
        } else {
            transForm("", isList);
        }
        showHideHintText();
    }

    public boolean isAppendEmpty() {
        return appendEmpty;
    }

    public void setAppendEmpty(boolean appendEmpty) {
        this.appendEmpty = appendEmpty;
    }

    /**
     * Replaces the whole list with one block, a check item when isList is set or a normal block
     * otherwise, holding the given text.
     */
    public void transForm(String content, boolean isList) {
        List<BaseEntity> lists = new ArrayList<>();
        if (isList) {
            lists.add(new BaseEntity(RichTextForm.RICH_TEXT_CHECK));
        } else {
            lists.add(new BaseEntity());
        }
        lists.get(0).setContent(content);
        isTextChangeFromUser = true;
        adapter.setDatas(lists);
        isTextChangeFromUser = false;
    }

    /**
     * @param isSetData  判断是初始化数据还是保存时数据
     * @param filterFile 是否过滤时长为0的音频
     */

    public void getContentTotalLength(List<BaseEntity> list, boolean isSetData, boolean filterFile) {
        if (list == null) return;
        List<String> imageList = new ArrayList<>();
        int totalLength = 0; // 词数统计
        boolean hasExistCurrentAudio = false;
        boolean isPlayingAudio = AudioPlayerManager.getInstance().isPlaying();
        for (int i = list.size() - 1; i >= 0; i--) { // 剔除录音文件不存在的情况
            BaseEntity entity = list.get(i);
            if (entity.getEditType() == RICH_TEXT_AUDIO.value()) {
                // Audio is kept when not loading, has no path, or its file exists, and also when
                // not filtering, has no audio entity, or has a duration above 0; any other audio
                // block is removed.
                if ((!isSetData || entity.getContent() == null || new File(entity.getContent()).exists())
                        && (!filterFile || entity.audioEntity == null || entity.audioEntity.duration > 0)) {
                    // Remembers that the playing file still has a block, so playback is not
                    // stopped below.
                    if (isPlayingAudio && entity.getContent() != null && entity.getContent().equals(AudioPlayerManager.getInstance().getAudioPath())) { /// 还存在音频，就不需要暂停播放
                        hasExistCurrentAudio = true;
                    }
                    continue;
                }
                list.remove(i);
                continue;
            } else if (entity.getEditType() == RICH_TEXT_DIVIDE.value()) {
                continue;
            }
            if (entity.getEditType() == RICH_TEXT_IMAGE.value()) {
                // Images follow the same existence rule as audio; kept paths are collected in
                // reverse order.
                if (!isSetData || entity.getContent() == null || new File(entity.getContent()).exists()) {
                    imageList.add(entity.getContent());
                } else {
                    list.remove(i);
                }
                continue;
            }
            // Only while loading: two consecutive empty normal blocks lose the later one;
            // otherwise the block may absorb the previous one, e.g. normal blocks "a" and "b" with
            // equal layout and no indent become one block "a<br>b".
            if (i - 1 >= 0 && isSetData) {
                if (isNullContentAt(entity) && isNullContentAt(list.get(i - 1))) {
                    list.remove(i);
                    continue;
                }
                mergerNormalTextFromDatas(list, i, entity, list.get(i - 1));
            }
            // HTML is rendered to plain text and newlines and literal "<br>" are stripped before
            // the length is added.
            String replace = KevinParser.fromHtml(entity.getContent()).toString().replaceAll("\n", "").replaceAll("<br>", "");
            if (!TextUtils.isEmpty(replace)) {
                totalLength += replace.length();
            }
        }
        if (!hasExistCurrentAudio && isPlayingAudio) {
            AudioPlayerManager.getInstance().stop();
        }
        if (listener != null) {
            listener.onWordCountChange(totalLength);
            // Images were collected back to front, so the list is reversed into document order
            // before being reported.
            Collections.reverse(imageList);
            listener.onImageDataChange(imageList);
        }
    }

    /**
     * True for a normal text block whose HTML renders to an empty string.
     */
    public boolean isNullContentAt(BaseEntity base) {
        return TextUtils.isEmpty(KevinParser.fromHtml(base.getContent()).toString())
                && base.getEditType() == RICH_TEXT_NORMAL.value();
    }

    /***
     * 合并文字 ，避免出现太多空余的换行符
     */
    public void mergerNormalTextFromDatas(List<BaseEntity> list, int i, BaseEntity current, BaseEntity last) {
        // Merges only two normal, unindented blocks with the same layout: the previous HTML,
        // "<br>" and the current HTML form the current block, and the previous block at i - 1 is
        // removed.
        if (current.getEditType() == RICH_TEXT_NORMAL.value()
                && last.getEditType() == RICH_TEXT_NORMAL.value()
                && current.getIndentCount() == 0
                && last.getIndentCount() == 0
                && current.getRichLayoutForm() == last.getRichLayoutForm()) {
            current.setContent(last.getContent() + "<br>" + current.getContent());
            list.remove(i - 1);
        }
    }

    /**
     * Content exists when any adapter block has HTML that renders to non-empty text, or is a list
     * block with a check entity; an empty list counts as empty.
     */
    public boolean isNullContent() {
        for (BaseEntity entity : adapter.getRichDatas()) {
            if ((!TextUtils.isEmpty(entity.getContent()) && !TextUtils.isEmpty(KevinParser.fromHtml(entity.getContent())))
                    || (entity.checkEntity != null && entity.isList())) {
                return false;
            }
        }
        return true;
    }

    public void resetData() {
        resetData(adapter.getRichDatas());
    }

    /**
     * Clears the focus flag and resets the select index of the first flagged block only.
     */
    public void resetData(List<BaseEntity> datas) {
        if (datas == null) return;
        for (BaseEntity baseEntity : datas) {
            if (baseEntity.isShouldFocus()) {
                baseEntity.setShouldFocus(false);
                baseEntity.setSelectIndex(0);
                break;
            }
        }

    }

    /**
     * Like resetData but keeps the select index; also stops at the first flagged block.
     */
    public void clearAllDatasFocus(List<BaseEntity> datas) {
        if (datas == null) return;
        for (BaseEntity baseEntity : datas) {
            if (baseEntity.isShouldFocus()) {
                baseEntity.setShouldFocus(false);
                break;
            }
        }

    }

    /**
     * For a single block, waits for the next layout and, if that block's content is empty, blanks
     * its hint and sets the hint colour; the listener removes itself after running once.
     */
    public void showHideHintText() {/// 在入口处进行显示处理
        if (adapter.getDataSize() == 1) {
            richRecycle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View view = richRecycle.getLayoutManager().findViewByPosition(0);
                    if (view != null && adapter.getRichDatas().get(0).getContent().isEmpty()) {
                        if (view instanceof RichEditText || "list_parent".equals(view.getTag())) {
                            if (view instanceof RichEditText) {
                                mFocusEditText = (RichEditText) view;
                            } else {
                                mFocusEditText = view.findViewById(R.id.edit_text);
                            }
                            if (mFocusEditText == null) return;
                            mFocusEditText.setHint("");
                            mFocusEditText.setHintTextColor(mEditHintColor);
                        }
                    }
                    richRecycle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * The hint shows only when there is exactly one block and the focused edit is empty, using
     * mHintText or, when that is empty, the note_null string.
     */
    public void setHideHintText() {
        if (adapter.getDataSize() > 0 && mFocusEditText != null) {
            boolean needShow = adapter.getDataSize() == 1 && mFocusEditText.length() == 0;
            mFocusEditText.setHint(needShow ? TextUtils.isEmpty(mHintText) ?
                    getContext().getResources().getString(R.string.note_null) : mHintText : "");
            mFocusEditText.setHintTextColor(mEditHintColor);
        }
    }

    public void stopPlay() {
        if (AudioPlayerManager.getInstance().isPlaying()) {
            AudioPlayerManager.getInstance().stop();
        }
    }

    /**
     * Play-state changes from the audio manager refresh the last played row.
     */
    @Override
    public void onChangerState(boolean isPlaying) {
        updatePlayState(isPlaying);
    }

    /**
     * While recording, returning true takes every touch from the rows, and onTouchEvent below then
     * consumes it without action.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return RecordUtil.get().isRecording();
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * 是否禁止自动弹出键盘
     *
     * @param isForbid true 禁止自动弹出键盘   false 进入可以自动弹出键盘
     */
    public void forbidShowSoftInput(final boolean isForbid) {
        RichEditorTool.get().setForbidSoftInput(isForbid);
        richRecycle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isForbid) {
                    if (mFocusEditText == null) {
                        if (helper.validIndex(mFocusItemIndex)) {
                            mFocusEditText = getLastFocusEdit(mFocusItemIndex);
                        }
                    }
                    if (mFocusEditText != null) {
                        mFocusEditText.requestFocus();
                    }
                }
                richRecycle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 修改音频颜色
     */
    public void changeAudioColor(int color, int index, boolean notify) {
        RichTextSpUtil.getInstance().setRichAudioColor(getContext(), index, color);
        if (adapter != null && notify && checkExistAudio()) {
            notifyAdapterData();
        }
    }

    private boolean checkExistAudio() {// 检验是否存在音频
        if (adapter == null) {
            return false;
        }
        for (BaseEntity baseEntity : adapter.getRichDatas()) {
            if (baseEntity.getEditType() == RICH_TEXT_AUDIO.value()) return true;
        }
        return false;
    }

    /**
     * Rebuilds all rows, then finds the first block flagged to focus and scrolls toward it when
     * its row is not laid out.
     */
    public void notifyAdapterData() {
        adapter.notifyDataSetChanged();
        int focusedIndex = -1;
        for (int i = 0; i < adapter.getRichDatas().size(); i++) {
            BaseEntity baseEntity = adapter.getRichDatas().get(i);
            if (baseEntity.isShouldFocus()) {
                focusedIndex = i;
                break;
            }
        }
        View lastView = ((LinearLayoutManager) richRecycle.getLayoutManager()).findViewByPosition(focusedIndex);
        if (focusedIndex != -1) {
            LogUtils.i("nofiydata", "focusIndex:" + focusedIndex + ",View:" + adapter.getRichDatas().get(focusedIndex).getContent());
        }
        if (lastView == null) {
            scrollCurrentPosition(focusedIndex);
        }
    }

    /**
     * Chooses a row to put at the top from the completely visible range; e.g. with rows 4 to 10
     * visible, focus 2 scrolls to 1 and focus 15 scrolls to 4 + (15 - 10) = 9. Only targets above
     * 0 scroll.
     */
    private void scrollCurrentPosition(int focusIndex) {/// 当前位置不在可视区域时滚动过去
        int verticalOffset;
        int firstVisiblePosition = ((LinearLayoutManager) richRecycle.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        int lastVisiblePosition = ((LinearLayoutManager) richRecycle.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        if (focusIndex <= firstVisiblePosition) {//当前选中的position在可视区域上面
            verticalOffset = focusIndex - 1;
        } else {
            verticalOffset = focusIndex;
        }
        if (focusIndex >= lastVisiblePosition) {//当前选中的position在可视区域下面
            verticalOffset = firstVisiblePosition + (focusIndex - lastVisiblePosition);
        }
        LogUtils.i("nofiydata", "firstVisiblePosition:" + firstVisiblePosition + ",lastVisiblePosition:" + lastVisiblePosition + ",value:" + verticalOffset);
        if (verticalOffset > 0) {
            ((LinearLayoutManager) richRecycle.getLayoutManager()).scrollToPositionWithOffset(verticalOffset, 0);
        }
    }

    /**
     * Rebuilds all rows and puts the given position at the top.
     */
    public void notifyAdaterData(int scrollIndex) {
        adapter.notifyDataSetChanged();
        ((LinearLayoutManager) richRecycle.getLayoutManager()).scrollToPositionWithOffset(scrollIndex, 0);
    }

    /**
     * @param head        头部
     * @param background  背景
     * @param start       截图列表开始位置
     * @param end         截图列表终结位置
     * @param noteType    背景类型
     * @param maxHeight   最大截图高度：位图化时的性能问题
     */
    public void getShotLongView(final Bitmap head, final View background, final int start, final int end, final int noteType, final int maxHeight, final ShotLongPictureImpl listener) {
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                try {
                    int start1 = start;
                    int end1 = end;
                    if (adapter == null) return;
                    if (listener != null) {
                        listener.shotStart();
                    }
                    int total = adapter.getDataSize();
                    // One eighth of the maximum heap in KB; the LruCache does not override sizeOf,
                    // so this value acts as a limit on the number of entries.
                    int max = (int) ((Runtime.getRuntime().maxMemory() / 1024) / 8);
                    LruCache<String, Bitmap> cache = new LruCache<>(max);
                    int totalHeight = head != null ? head.getHeight() : 0;
                    List<BaseEntity> datas = adapter.getRichDatas();
                    start1 = start1 < 0 ? 0 : start1;
                    // Clamps the range into the data: with 5 blocks, start 0 and end 5 become 0 to
                    // 4, and an end before start is raised to start.
                    start1 = start1 >= total ? total - 1 : start1;
                    end1 = end1 >= total ? total - 1 : end1;
                    end1 = end1 < start1 ? start1 : end1;
                    for (int i = start1; i <= end1; i++) {
                        Bitmap bitmap = null;
                        if (helper.validIndex(i) && datas.get(i).getEditType() == RICH_TEXT_IMAGE.value()
                                && !TextUtils.isEmpty(datas.get(i).getContent())) {
                            bitmap = getBitmapByPath(datas.get(i).getContent(), richRecycle.getMeasuredWidth(), richRecycle.getMeasuredWidth());
                            if (bitmap != null) {
                                cache.put(String.valueOf(i), bitmap);
                                totalHeight += bitmap.getHeight();
                                LogUtils.i("height:", "height:" + totalHeight + ",imageBitmap.getHeight()" + bitmap.getHeight());
                            }
                        } else {
                            View view = linearLayoutManager.findViewByPosition(i);
                            if (view != null) {
                                view.setDrawingCacheEnabled(true);
                                view.buildDrawingCache();
                                Bitmap drawingCache = view.getDrawingCache();
                                // The drawing cache belongs to the view, so an independent
                                // ARGB_8888 copy is stored.
                                bitmap = drawingCache != null ? drawingCache.copy(Bitmap.Config.ARGB_8888, false) : null;
                                if (bitmap != null) {
                                    cache.put(String.valueOf(i), bitmap);
                                    totalHeight += view.getMeasuredHeight();
                                }
                            }
                            if (bitmap == null) {
                                throw new Exception();
                            }
                        }
                        // Collection stops once the height passes maxHeight; the row that crossed
                        // the limit is still drawn.
                        if (totalHeight > maxHeight) break;
                    }
                    /// 计算总高度后，没有超过初始高度的使用初始高度
                    if (totalHeight < ((LinearLayout) getParent()).getHeight()) {
                        totalHeight = ((LinearLayout) getParent()).getHeight();
                    }
                    LogUtils.i("height:", "height:" + totalHeight);
                    Bitmap resultBitmap = Bitmap.createBitmap(richRecycle.getMeasuredWidth(), totalHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(resultBitmap);
                    NoteBgType noteBGType = NoteBgType.getNoteBG(noteType);
                    if (noteBGType == NoteBgType.GALLERY) {
                        PictureDrawable o = (PictureDrawable) background.getBackground();
                        // A gallery background is tiled down the bitmap: height 2500 with a
                        // 1000-pixel background draws 3 copies at 0, 1000 and 2000.
                        int number = (int) Math.ceil(totalHeight * 1.0f / background.getHeight() * 1.0f);
                        for (int i = 0; i < number; i++) {
                            o.draw(canvas, background.getHeight() * i);
                        }
                    } else if (!ObjectUtils.isEmpty(noteBGType.getMainPath())) {
                        // A downloaded background image is stretched over the whole bitmap; a null
                        // source rect means the whole source bitmap.
                        Bitmap mMainBitmap = BitmapFactory.decodeFile(DownloadHelper.getDownloadPath(DownloadPath.BASE_PATH + noteBGType.getMainPath()));
                        final Rect src = null;
                        Rect result = new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
                        canvas.drawBitmap(mMainBitmap, src, result, null);
                    } else if (noteBGType.getType() == 8) {
                        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(noteBGType.getMainId());
                        drawable.setBounds(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
                        drawable.draw(canvas);
                    } else {
                        canvas.drawColor(getResources().getColor(noteBGType.getMainId()));
                    }
                    Paint paint = new Paint();
                    int top = 0;
                    // The head is drawn at the top and then recycled, so the caller must not use
                    // it afterwards.
                    if (head != null) {
                        canvas.drawBitmap(head, 0, top, paint);
                        top += head.getHeight();
                        head.recycle();
                    }
                    // Rows are drawn top to bottom in list order and each bitmap is recycled after
                    // drawing; rows never collected are skipped.
                    for (int i = start1; i <= end1; i++) {
                        Bitmap bitmap = cache.get(String.valueOf(i));
                        if (bitmap != null && !bitmap.isRecycled()) {
                            canvas.drawBitmap(bitmap, 0, top, paint);
                            top += bitmap.getHeight();
                            LogUtils.i("top:", "top:" + top + ",bitmap.getHeight():" + bitmap.getHeight());
                            bitmap.recycle();
                        }
                    }
                    Bitmap mcompressBitmap = compressBitmap(resultBitmap);
                    if (listener != null) {
                        listener.shotEnd(mcompressBitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.shotError(e.getMessage());
                    }
                }

            }
        });
    }

    /**
     * Rebuilds all rows first and passes the data size as end, which the clamp above lowers to the
     * last index.
     */
    public void getShotLongView(final Bitmap head, final View background, final int noteType, final int maxHeight, final ShotLongPictureImpl listener) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            getShotLongView(head, background, 0, adapter.getDataSize(), noteType, maxHeight, listener);
        }
    }

    /**
     * Decodes the file, reads its rotation through BitmapUtil.readPictureDegree and scales to
     * reqWidth with that rotation; any exception yields null.
     */
    public Bitmap getBitmapByPath(String path, int reqWidth, int reqHeight) {
        Bitmap resultBitmap;
        try {
            int degree = BitmapUtil.readPictureDegree(path);
            Bitmap temBitmap = BitmapFactory.decodeFile(path);
            resultBitmap = scaleBitmap(temBitmap, degree, reqWidth, reqHeight);
            return resultBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * PdfDocument needs API 19, so older systems return at once. One page the size of the list
     * plus the head is drawn on the main thread, showing only what the list currently displays;
     * the file is written on the io executor, and sharePdfCallback runs on that thread after a
     * successful write.
     */
    public void sharePDf(final View head, final String pdfPath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                // create a new document
                final PdfDocument document = new PdfDocument();

                // crate a page description
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(richRecycle.getWidth(), richRecycle.getHeight() + head.getHeight(), 1).create();

                // start a page
                PdfDocument.Page page = document.startPage(pageInfo);

                // draw something on the page
                Canvas canvas = page.getCanvas();
                head.draw(canvas);
                canvas.translate(0, head.getHeight());
                richRecycle.draw(canvas);
                // finish the page
                document.finishPage(page);

                ExecutorFactory.io().execute(new Runnable() {
                    @Override
                    public void run() {
                        // write the document content
                        OutputStream out = null;
                        try {
                            out = new FileOutputStream(pdfPath);
                            document.writeTo(out);
                            document.close();
                            out.close();
                            Log.i("Gerou", "pdf");
                            RichEditActionCallBackListener callback = actionCallBackListener;
                            if (callback != null) {
                                callback.sharePdfCallback();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });


            }
        });


    }

    /**
     * Uses reqWidth / width for both axes to keep the aspect ratio, then rotates; 2000x1500 scaled
     * to 1000 becomes 1000x750, and a 90-degree turn gives 750x1000.
     */
    public Bitmap scaleBitmap(Bitmap origin, int degree, int reqWidth, int reqHeight) {
        if (origin == null) {
            return null;
        }
        LogUtils.i("scaleBitmap:", "width:" + origin.getWidth() + ",height:" + origin.getHeight());
        Matrix matrix = new Matrix();
        float scaleWidth = (float) reqWidth / origin.getWidth();
        matrix.postScale(scaleWidth, scaleWidth);
        matrix.postRotate(degree);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        LogUtils.i("scaleBitmap:bitmap1", "width:" + newBM.getWidth() + ",height:" + newBM.getHeight());
        return newBM;
    }

    /**
     * Encodes as JPEG at quality 100, then re-encodes at 90, 80 and so on while the result exceeds
     * 80 KB; after the pass at 20 the quality reaches 10 and the loop ends, so 20 is the lowest
     * tried. The decoded result has no alpha.
     */
    public Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        options -= 10;
        while (baos.toByteArray().length / 1024 > 80 && options > 10) { //循环判断如果压缩后图片是否大于80kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            if (options > 10) {
                options -= 10;
            }// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    public void setDeleteRecordListener(DeleteRecordListener deleteRecordListener) {
        mDeleteRecordListener = deleteRecordListener;
    }


    /**
     * Returns the adapter's live list, not the scratch mDatas list.
     */
    public List<BaseEntity> getmDatas() {
        return adapter.getRichDatas();
    }

    /**
     * Receives the audio row's delete control from onClickChange; deleteRecord can turn that view
     * into the row to remove.
     */
    public interface DeleteRecordListener {
        void onDelete(View view);
    }
}
