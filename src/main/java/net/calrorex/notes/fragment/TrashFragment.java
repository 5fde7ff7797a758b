/*
 * Shows the trash: notes and note folders returned by the trash queries, merged into one list
 * ordered by trash date, newest first, in a grid whose column count depends on device type and
 * orientation. initData builds dateList, and TrashAdapter and both holders read it by position.
 * onRefreshData rebuilds it whenever a NoteListChangedEvent arrives, including the one onResume
 * posts. A long press enters edit mode through switchMode; after that, taps toggle items in
 * selectNotes or selectFolders, and the activity's counter shows the two lists' combined size. The
 * restore and clear buttons in the activity's title bar pass those selections to confirmation
 * dialogs.
 */
package net.calrorex.notes.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.entity.RichTextForm;
import com.prisario.richeditorlibrary.util.ObjectUtils;
import com.prisario.richeditorlibrary.util.RichUtils;
import com.prisario.richeditorlibrary.util.Utils;
import com.kevin.richedittext.edit.KevinParser;
import com.kevin.richedittext.edit.span.KevinImageSpan;
import com.kevin.richedittext.util.RichTextUtils;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.T;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.CoverEntity;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.entity.TrashDate;
import net.calrorex.notes.event.NoteListChangedEvent;
import net.calrorex.notes.model.color.ResourceParser;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.BlurTransformation;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.CoverUtlis;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.base.BaseFragment;
import net.calrorex.notes.ui.dialog.SimpleDialog;
import net.calrorex.notes.view.recycler.CatchExceptionGridLayoutManager;

import tool.notepad.notes.notebooks.R;

/**
 * Acts as its own click listener for the restore and clear buttons that initMainView finds in the
 * activity's title layout.
 */
public class TrashFragment extends BaseFragment implements View.OnClickListener{


    private RecyclerView noteRecyclerView;

    private TrashAdapter mAdapter;

    /**
     * Source lists for dateList; initData reassigns both on every reload.
     */
    private List<Note> mNotes;
    private List<NoteFolder> mNoteFolders;
    /**
     * Merged view of mNotes and mNoteFolders in which each entry sets either note or noteFolder.
     * The adapter's view types and the holders' bind methods depend on which of the two is
     * non-null.
     */
    private List<TrashDate> dateList;

    private LinearLayout emptyView;

    private ImageView emptyIcon;

    private TextView emptyText;


    private TextView restoreText, clearText;

    private LinearLayoutManager mLayoutManager;

    /**
     * Current selection in edit mode; the clear and restore actions act on these lists, and their
     * combined size is what setNumText displays.
     */
    private List<Note> selectNotes = new ArrayList<>();
    private List<NoteFolder> selectFolders = new ArrayList<>();



    /**
     * When true, taps toggle selection instead of showing the "cannot edit" toast, and the
     * long-press anchor is highlighted on bind.
     */
    private boolean isEditMode = false;

    /**
     * Adapter position of the item that started edit mode; -1 means no anchor, so no row
     * pre-selects itself in bind.
     */
    private int longClickPosition = -1;


    public static TrashFragment newInstance() {
        return new TrashFragment();
    }


    /**
     * initData must run before the adapter is attached, because getItemCount, getItemViewType and
     * bind all read dateList.
     */
    @Override
    protected void onBindView(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        initData();
        noteRecyclerView = (RecyclerView) contentView.findViewById(R.id.note_recycler_view);

        // Needs noteRecyclerView to be assigned already, since setupLayoutManager installs the
        // grid on it.
        setupLayoutManager(getResources().getConfiguration());

        mAdapter = new TrashAdapter();

        noteRecyclerView.setAdapter(mAdapter);



        emptyView = (LinearLayout) contentView.findViewById(R.id.empty_layout);
        emptyIcon = (ImageView) contentView.findViewById(R.id.empty_image_view);
        emptyText = (TextView) contentView.findViewById(R.id.empty_text_view);

        // The empty view is shown or hidden later by onRefreshData, not here; only its text is
        // fixed at this point.
        emptyText.setText(R.string.trash_notes_empty_tips);
        initMainView();
    }


    /**
     * Configures the shared activity toolbar for the trash screen: custom toolbar off, title
     * layout invisible, trash title set, and the search, restore and clear views in titleLayout
     * wired to this fragment's onClick.
     */
    public void initMainView() {
        ((MainActivity) mActivity).setCustomToolbarLayout(false);
        ((MainActivity)mActivity).setTitleLayoutVisibility(View.INVISIBLE);
        ((MainActivity)mActivity).setTitleText(R.string.left_menu_trash_notes);
        ((MainActivity)mActivity).titleLayout.findViewById(R.id.main_note_search).setOnClickListener(this);

        // Both text views are kept in fields, and their clicks route to the main_restore_note_text
        // and main_clear_note_text cases of onClick.
        restoreText = ((MainActivity) mActivity).titleLayout.findViewById(R.id.main_restore_note_text);
        clearText = ((MainActivity) mActivity).titleLayout.findViewById(R.id.main_clear_note_text);
        restoreText.setOnClickListener(this);
        clearText.setOnClickListener(this);
    }

    /**
     * Builds dateList by wrapping every trash note and then every trash folder in a TrashDate,
     * then sorts the result by trash date, latest first.
     */
    private void initData() {
        mNotes = NoteUtils.getRealTrashNotes();
        mNoteFolders = DBManager.getInstance().queryTrashFolders();
        dateList = new ArrayList<>();
        int noteSize = mNotes.size();
        int folderSize = mNoteFolders.size();
        // Indices below noteSize take notes and the rest take folders; for example, with 3 notes
        // and 2 folders, i = 3 wraps folder 0 and i = 4 wraps folder 1.
        for (int i = 0; i < (noteSize +folderSize) ;i ++) {
            TrashDate trash = new TrashDate();
            if (i < noteSize) {
                trash.note = mNotes.get(i);
                dateList.add(trash);
            }else {
                trash.noteFolder = mNoteFolders.get(i - noteSize);
                dateList.add(trash);
            }
        }
        // 按删除时间倒序排列
        Collections.sort(dateList, new Comparator<TrashDate>() {
            @Override
            public int compare(TrashDate o1, TrashDate o2) {
                long date1 = 0;
                if (null != o1.note) {
                    date1 = o1.note.getTrashDate();
                }else {
                    date1 = o1.noteFolder.getTrashDate();
                }
                long date2 = 0;
                if (null != o2.note) {
                    date2 = o2.note.getTrashDate();
                }else {
                    date2 = o2.noteFolder.getTrashDate();
                }
                // Arguments are swapped so larger (later) trash dates come first. Collections.sort
                // is stable, so on equal dates notes stay ahead of folders, as they were added.
                return Long.compare(date2, date1);
            }
        });
    }

    /**
     * Returns the same list instance the adapter renders, not a copy, so changes through it show
     * up on the next adapter refresh.
     */
    public List<TrashDate> getDateList() {
        return dateList;
    }


    /**
     * Rebuilds the grid so the column count matches the new orientation, then rebinds every item.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupLayoutManager(newConfig);
        mAdapter.notifyDataSetChanged();


    }

    /**
     * Picks the column count: tablets get 4 in landscape and 3 in portrait, other devices 3 and 2.
     * The initial 2 is always overwritten. A new layout manager is created on each call rather
     * than changing the span count of the old one.
     */
    public void setupLayoutManager(Configuration configuration){
        int i = 2;
        boolean isLand =  configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (ScreenUtils.isTablet(getActivity())) {
            i = isLand ? 4 : 3;
        } else {
            i = isLand ? 3 : 2;
        }
        mLayoutManager = new CatchExceptionGridLayoutManager(getActivity(), i);
        noteRecyclerView.setLayoutManager(mLayoutManager);
    }



    /**
     * Posting NoteListChangedEvent on resume triggers onRefreshData on a registered instance, so
     * the trash is reloaded from the database each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        themeChanged(PreferenceUtil.getKeyNightMode(mActivity));
        AppBus.get().post(new NoteListChangedEvent());
    }


    /**
     * Full reload after notes change: it leaves edit mode, drops both selections, rebuilds
     * dateList, toggles the empty view and rebinds everything.
     */
    @Subscribe
    public void onRefreshData(NoteListChangedEvent event) {//删除笔记准备刷新便笺列表
        // The activity's back handling is invoked only while in edit mode, so the activity also
        // leaves its batch-selection state before the lists are reset.
        if (isEditMode) {
            ((MainActivity)mActivity).onBackPressed();
        }
        // Clearing the old lists before initData empties the selections and the rows before the
        // replacement lists are loaded.
        mNotes.clear();
        mNoteFolders.clear();
        dateList.clear();
        selectFolders.clear();
        selectNotes.clear();
        initData();
        // The empty layout is visible only when there are neither trash notes nor trash folders.
        if (dateList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }
        // Reset after the reload because positions in the new dateList no longer match the old
        // anchor.
        longClickPosition = -1;
        this.isEditMode = false;
        mAdapter.notifyDataSetChanged();


        Log.e("xiaolog", "onRefreshDataonRefreshData: " + longClickPosition );

    }



    /**
     * Clears both selections, then stores the mode and anchor position. Rebinding every item lets
     * the item at longClickPosition add itself to the selection in bind, so a new edit session
     * starts with exactly that one item.
     */
    public void switchMode(boolean isEidtMode, int longClickPosition) {
        selectNotes.clear();
        selectFolders.clear();

        this.isEditMode = isEidtMode;
        this.longClickPosition = longClickPosition;
        mAdapter.notifyDataSetChanged();
    }


    /**
     * setSelected lets the empty icon's state-dependent drawable switch between its day and night
     * look.
     */
    public void themeChanged(boolean isNight) {
        emptyText.setTextColor(isNight ? ConstantPath.COLOR_TEXT_UNABLE_NIGHT : ConstantPath.COLOR_TEXT_UNABLE_DAY);
        emptyIcon.setSelected(isNight);
    }



    /**
     * Both batch actions require at least one selected note or folder; otherwise a toast is shown
     * and no dialog opens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_clear_note_text:
                // The count sums both lists, so a selection holding only folders is still enough
                // to proceed.
                if (selectNotes.size() + selectFolders.size() == 0) {
                    T.showShort(mActivity, R.string.batch_choice_empty_trash_list);
                }else {
                    SimpleDialog.showDialogCrushNotes(mActivity, selectNotes, selectFolders, false);
                }
                break;
            case R.id.main_restore_note_text:
                if (selectNotes.size() + selectFolders.size() == 0) {
                    T.showShort(mActivity, R.string.batch_choice_empty_trash_list);
                }else {
                    SimpleDialog.showDialogRestoreAllNote(mActivity, selectNotes, selectFolders, false);
                }
                break;

        }
    }

    /**
     * ViewHolder for a trashed note: shows its colour, trash time, first picture, lock state and a
     * text preview, and handles selection taps and the long press that starts edit mode.
     */
    class NoteHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        protected Note mNote;

        protected TextView modifiedTime;

        protected TextView titleText;
        protected ImageView notePic;

        protected ImageView selectImg;

        private LinearLayout bgLayout;

        /**
         * Adapter position captured in bind; onLongClick passes it to switchMode as the anchor.
         */
        private int mPosition;

        /**
         * Selection overlay: its visibility doubles as the selection state that onClick toggles.
         */
        private View foreground;
        LinearLayout llContent;

        protected AppCompatImageView blurImage;
        protected AppCompatImageView lockImage;

        /**
         * Clicks are registered on both the item and the foreground, so a tap on the visible
         * overlay also reaches onClick and deselects.
         */
        public NoteHolder(View itemView) {
            super(itemView);
            modifiedTime = (TextView) itemView.findViewById(R.id.trash_note_modified_time);
            titleText = (TextView) itemView.findViewById(R.id.trash_note_title);
            llContent = itemView.findViewById(R.id.ll_content);
            notePic = (ImageView) itemView.findViewById(R.id.trash_note_first_picture);
            selectImg = (ImageView) itemView.findViewById(R.id.trash_note_select_img);
            bgLayout = ((LinearLayout)itemView.findViewById(R.id.trash_note_bg_layout));
            foreground = itemView.findViewById(R.id.foreground);
            blurImage = itemView.findViewById(R.id.blur_image);
            lockImage = itemView.findViewById(R.id.lock_image);
            itemView.setOnClickListener(this);
            foreground.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Reads the note at this position from dateList; onBindViewHolder calls this only for
         * entries whose note is non-null.
         */
        public void bind(int position) {
            mPosition = position;
            mNote = dateList.get(position).note;

            // The card background is derived from the note's colour id through ResourceParser.
            bgLayout.setBackgroundColor(ResourceParser.NoteColorResources.getLightColorLevel2(mNote.getBgColorId()));

            // The time shown is when the note was trashed, not when it was last edited.
            modifiedTime.setText(Utils.formatTimeMdyHm(mNote.getTrashDate()));


            // The picture view is shown only when the note has picture data, and only the first
            // picture is loaded, centre-cropped by Glide.
            if (!TextUtils.isEmpty(mNote.getPictures())) {
                notePic.setVisibility(View.VISIBLE);
                String headPic = NoteUtils.getFirstPicture(mNote.getPictures());
                if (headPic != null) {
                    String path = NoteUtils.getImagePath(headPic);
                    Glide.with(mActivity).load(path).centerCrop().into(notePic);
                }
            }else {
                notePic.setVisibility(View.GONE);
            }


            /**
             * 处理加密
             */
            Boolean needPwd = mNote.getLockDate() > 0;
            // A lock date above zero marks the note as locked; its card is covered with a blurred
            // copy of itself and a lock icon.
            if (needPwd) {
                blurImage.setVisibility(View.VISIBLE);
                lockImage.setVisibility(View.VISIBLE);
                setBlur(bgLayout,blurImage);
            } else {
                blurImage.setVisibility(View.GONE);
                lockImage.setVisibility(View.GONE);
            }

            // The long-pressed item becomes the first selection, added once however often it is
            // rebound in edit mode.
            if (position == longClickPosition && isEditMode) {
                foreground.setVisibility(View.VISIBLE);
                if (!selectNotes.contains(mNote)) selectNotes.add(mNote);
            }else {
                foreground.setVisibility(View.GONE);
            }

            // Fills the title and preview views from the note's rich-text content; it runs on
            // every bind because recycled holders carry the previous note's views.
            analyzeLineContent(mNote);
        }


        /**
         * Outside edit mode only a toast is shown. In edit mode the overlay visibility decides
         * between removing and adding the note, and the activity counter is updated with the
         * combined size of both lists.
         */
        @Override
        public void onClick(View v) {
            if (isEditMode) {
                if (foreground.getVisibility() == View.VISIBLE) {
                    foreground.setVisibility(View.GONE);
                    selectNotes.remove(mNote);
                }else {
                    foreground.setVisibility(View.VISIBLE);
                    selectNotes.add(mNote);
                }
                ((MainActivity)mActivity).setNumText("" + (selectNotes.size() + selectFolders.size()), false);
            }else {
                T.showShort(mActivity, R.string.editor_note_unable);
            }
        }


        /**
         * Starts edit mode with this item as anchor and sets the activity's counter to 1, matching
         * the single item bind will select. In edit mode it returns false and leaves the long
         * press unconsumed.
         */
        @Override
        public boolean onLongClick(View v) {
            if (!isEditMode) {
                switchMode(true, mPosition);
                ((MainActivity)mActivity).switchMode(true, false);
                ((MainActivity)mActivity).setNumText("1", false);
                return true;
            }else {
                return false;
            }
        }


        /**
         * Runs 100 ms later so the background layout has been laid out and drawn before its pixels
         * are captured.
         */
        private void setBlur(final LinearLayout itemLayout, final AppCompatImageView blurImage) {
            itemLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The drawing cache is enabled only around the capture and destroyed right
                    // after, so the bitmap is not kept on the view.
                    itemLayout.setDrawingCacheEnabled(true);
                    itemLayout.buildDrawingCache();
                    Bitmap mMask = Utils.getViewBitmap(itemLayout);
                    itemLayout.setDrawingCacheEnabled(false);
                    itemLayout.destroyDrawingCache();
                    // The captured card image is blurred with a parameter of 40, and the result
                    // fills the overlay ImageView shown in bind.
                    Bitmap bitmap = BlurTransformation.transform(getContext(), mMask, 40);
                    blurImage.setImageBitmap(bitmap);
                }
            }, 100);
         }

        /**
         * 解析Content获取行数--------------------------   content中可能包括数字等其他属性，转化转后拿的都是空行
         * 这所以在之前分析一遍 list
         * @param note NoteData
         */
        private void analyzeLineContent(Note note) {
            // Three outcomes: no content shows the title only; unparsable content returns without
            // changing the views; otherwise the first usable entity feeds the title and the rest
            // feeds the preview.
            final CharSequence noteTitle = note.getTitle();
            // With empty content the title falls back to an empty string when the note has none,
            // and old preview views are removed.
            if (ObjectUtils.isEmpty(note.getContent())) {
                titleText.setText(null == noteTitle ? "" : noteTitle);
                llContent.removeAllViews();
                return;
            }
            List<BaseEntity> list;
            // Content is stored as JSON and turned into a list of rich-text entities; a parse
            // failure is printed and the method returns.
            try {
                list = RichUtils.transformJsonToList(note.getContent());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // 在此过滤掉其他类型的条目
            List<BaseEntity> collect = new ArrayList<>();
            // Entities flagged isOther are dropped, so the title and preview use only the
            // remaining entities.
            for (BaseEntity entity : list) {
                if (!entity.isOther()) {
                    collect.add(entity);
                }
            }
            // If filtering leaves nothing, the preview area is emptied and the title is not set
            // here.
            if (ObjectUtils.isEmpty(collect)) {
                llContent.removeAllViews();
                return;
            }
            // 设置title
            boolean hasLine = setTitleContent(noteTitle, collect.get(0));
            // Old child views are removed after the title is set and before setTextContent adds
            // the new ones.
            llContent.removeAllViews();
            setTextContent(noteTitle, collect, hasLine);
        }

        /**
         * 设置title的内容，
         *
         * @param noteTitle title
         * @param levelNode The first Node
         * @return 是否有多余的内容。
         */
        private boolean setTitleContent(CharSequence noteTitle, final BaseEntity levelNode) {
            // Returns true only when the title was taken from the first entity and that entity has
            // more text after its first line.
            boolean hasLineContent = false;
            // Setting an EDITABLE buffer first makes later plain setText calls keep an editable
            // buffer, which getEditableText needs for the prefix inserts and span removal below.
            titleText.setText("", TextView.BufferType.EDITABLE);
            // A real note title wins: it is shown as is and the first entity is left entirely to
            // the preview.
            if (!ObjectUtils.isEmpty(noteTitle)) {
                titleText.setText(noteTitle);
                return false;
            } else {
                // Without a title, the first entity's HTML is parsed and its first line becomes
                // the title; for example "Buy\nMilk" shows "Buy" and returns true so
                // setTextContent can show "Milk".
                CharSequence spanned = KevinParser.fromHtml(levelNode.getContent());
                spanned = removeHeadBr(spanned);
                // Leading newlines were stripped just before, so indexOf finds the break after the
                // first visible line rather than an empty first line.
                if (spanned.toString().contains("\n")) {
                    spanned = spanned.subSequence(0, spanned.toString().indexOf("\n"));
                    hasLineContent = true;
                }
                titleText.setText(spanned);
                // 如果是多选框，在前面添加选中状态图标
                if (levelNode.getEditType() == RichTextForm.RICH_TEXT_CHECK.value()) {
                    // A check entity without checkEntity data is drawn unchecked.
                    boolean checked = levelNode.checkEntity != null && levelNode.checkEntity.isChecked;
                    inserCheckEmo(titleText, checked);
                }
                // 添加无序符号
                if (levelNode.getEditType() == RichTextForm.RICH_TEXT_POINT.value()) {
                    final String prefix = RichTextUtils.POINT + " ";
                    titleText.getEditableText().insert(0, prefix);
                }
                // 添加有序序号
                if (levelNode.getEditType() == RichTextForm.RICH_TEXT_NUM.value()) {
                    // Numbered items without numEntity fall back to "1."; otherwise the serial
                    // number is followed by a dot, e.g. 3 becomes "3. ".
                    final String ord = levelNode.numEntity != null ? levelNode.getSerialNumber() + "." : "1.";
                    titleText.getEditableText().insert(0, ord + " ");
                }
            }
            // 去除字号span，使用默认字号
            AbsoluteSizeSpan[] spans = titleText.getEditableText().getSpans(0, titleText.getText().length(), AbsoluteSizeSpan.class);
            // Removing AbsoluteSizeSpan keeps the title at the TextView's default size whatever
            // sizes the rich text used.
            for (AbsoluteSizeSpan span : spans) {
                titleText.getEditableText().removeSpan(span);
            }
            return hasLineContent;
        }

        /**
         * 设置内容的内容
         *
         * @param noteTitle   title内容
         * @param list        列表
         * @param hasLineHead 第一个元素中，是否有多余的title内容
         */
        private void setTextContent(CharSequence noteTitle, List<BaseEntity> list, boolean hasLineHead) {
            // Budget: 4 lines under a real title, otherwise 1, with index 0 skipped because the
            // first entity already supplied the title.
            int lineCount = 0; // 记录行数
            int maxLine = 1;   // 最大行数
            int startIndex = 0;
            // hasLineHead can only be true when there is no note title, so the remainder of the
            // first entity is always measured against a budget of 1.
            if (!ObjectUtils.isEmpty(noteTitle)) {
                maxLine = 4;
            } else {
                startIndex = 1;
            }
            // 如果第一行第一列有多余内容，这里单独处理。
            if (hasLineHead) {
                // Rebuilds the first entity's text and keeps what follows its first line, i.e. the
                // part the title did not show.
                CharSequence spanned = KevinParser.fromHtml(list.get(0).getContent());
                spanned = removeHeadBr(spanned);
                // indexOf finds the first newline, so the substring begins with it, and
                // removeHeadBr strips it along with any following blank lines; "Buy\n\nMilk"
                // leaves "Milk".
                spanned = removeHeadBr(spanned.subSequence(spanned.toString().indexOf("\n"), spanned.length()));
                // Over 200 characters the text is cut to 200 and the budget is marked as used up,
                // so no further entities are added.
                if (spanned.length() > 200) {
                    // 内容过长时截断，并视为行数已满
                    spanned = spanned.subSequence(0, 200);
                    lineCount = maxLine;
                }
                TextView textView = new TextView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setTextColor(Color.BLACK);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setText(spanned, TextView.BufferType.EDITABLE);
                textView.setLayoutParams(layoutParams);
                // 计算行数
                int txtLine = getTextLine(textView);
                lineCount += txtLine;
                // 去除多余的span
                AbsoluteSizeSpan[] spans = textView.getEditableText().getSpans(0, textView.getText().length(), AbsoluteSizeSpan.class);
                for (AbsoluteSizeSpan span : spans) {
                    textView.getEditableText().removeSpan(span);
                }
                llContent.addView(textView);
                // 行数已满，无需再遍历后续内容
                if (lineCount >= maxLine) {
                    return;
                }
            }
            // 内容
            for (int i = startIndex; i < list.size(); i++) {
                // Each entity gets its own TextView, added before the count is checked, so the
                // last view can overshoot the budget. With a title and entities of 1, 2 and 3
                // lines, the totals go 1, 3, 6 and all three are added.
                final TextView textView = createContentTextView(list.get(i));
                llContent.addView(textView);
                // 计算行数
                int txtLine = getTextLine(textView);
                lineCount += txtLine;
                // 行数已满则停止遍历
                if (lineCount >= maxLine) {
                    break;
                }
            }
            // Requests a redraw of the preview container after all child views are added.
            llContent.postInvalidate();
        }

        /**
         * 获取TextView的行数
         *
         * @param textView Target
         * @return lineCount
         */
        private int getTextLine(TextView textView) {
            // Counts newline-separated segments of the trimmed text, never less than 1; "a\n\nb"
            // counts 3 and an empty string counts 1.
            String content = textView.getText().toString().trim();
            while (content.startsWith("\n")) {
                content = content.substring(1);
            }
            // split drops trailing empty strings, so a final newline adds no line.
            return Math.max(1, content.split("\n").length);
        }

        /**
         * 删除头部的换行符
         *
         * @param spanned content
         * @return ret
         */
        private CharSequence removeHeadBr(CharSequence spanned) {
            // Drops one leading newline per pass until the text is empty or starts with another
            // character; "\n\nab" becomes "ab" and a lone "\n" becomes an empty sequence.
            while (spanned.length() != 0 && "\n".equals(String.valueOf(spanned.toString().charAt(0)))) {
                // When only one character is left, the guard turns the call into subSequence(1,
                // 1), which yields an empty sequence.
                spanned = spanned.subSequence(1, spanned.length() > 1 ? spanned.length() : 1);
            }
            return spanned;
        }

        /**
         * 创建内容
         *
         * @param entity 节点信息
         * @return contentTv
         */
        private TextView createContentTextView(BaseEntity entity) {
            // Builds one preview line: parsed HTML cut to 200 characters, plus a checkbox icon,
            // bullet or number prefix by edit type, with size spans removed.
            final TextView contentTv = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentTv.setLayoutParams(layoutParams);
            contentTv.setTextColor(Color.BLACK);
            // 设置默认值
            contentTv.setText(getContext().getString(R.string.note_list_show_title_no_details), TextView.BufferType.EDITABLE);
            CharSequence spanned = KevinParser.fromHtml(entity.getContent());
            // The cut is by character count, so a span or multi-character sequence crossing
            // position 200 may be split.
            if (spanned.length() > 200) {
                // 内容过长时截断
                spanned = spanned.subSequence(0, 200);
            }
            // Plain setText keeps the EDITABLE type set above, so getEditableText returns the
            // buffer holding this text.
            contentTv.setText(spanned);
            if (entity.getEditType() == RichTextForm.RICH_TEXT_CHECK.value()) {
                boolean checked = entity.checkEntity != null && entity.checkEntity.isChecked;
                inserCheckEmo(contentTv, checked);
            }

            // 添加无序符号
            if (entity.getEditType() == RichTextForm.RICH_TEXT_POINT.value()) {
                final String prefix = RichTextUtils.POINT + " ";
                contentTv.getEditableText().insert(0, prefix);
            }
            // 添加有序序号
            if (entity.getEditType() == RichTextForm.RICH_TEXT_NUM.value()) {
                final String ord = entity.numEntity != null ? entity.getSerialNumber() + "." : "1.";
                contentTv.getEditableText().insert(0, ord + " ");
            }
            // 去除多余的span
            AbsoluteSizeSpan[] spans = contentTv.getEditableText().getSpans(0, contentTv.getText().length(), AbsoluteSizeSpan.class);
            for (AbsoluteSizeSpan span : spans) {
                contentTv.getEditableText().removeSpan(span);
            }
            return contentTv;
        }

        /**
         * 根据多选的状态，在开头插入对应的图标
         *
         * @param contentTv target
         * @param checked boolean
         */
        private void inserCheckEmo(TextView contentTv, boolean checked) {
            // Inserts the checked or unchecked list icon as an image span at the start of the
            // text.
            int id = checked ? R.drawable.ic_list_check : R.drawable.ic_list_uncheck;
            final Drawable drawable = getContext().getResources().getDrawable(id);
            Paint pFont = new Paint();
            // Measures the font metrics of 16sp text so the icon matches that text height.
            pFont.setTextSize(DensityUtils.sp2px(getContext(), 16));
            Paint.FontMetrics fontMetrics = pFont.getFontMetrics();
            // descent minus ascent gives the full line height of that font, used for both icon
            // sides so it stays square.
            int height = (int) (fontMetrics.descent - fontMetrics.ascent);
            // 设置显示的大小
            drawable.setBounds(0, 0, height, height);
            KevinImageSpan imageSpan = new KevinImageSpan(drawable);
            imageSpan.setResId(id);
            imageSpan.setHeight(height);
            // A three-character placeholder carries the image span; the span covers the whole
            // placeholder, so the icon stands in for those characters.
            final SpannableString str = new SpannableString("emo");
            str.setSpan(imageSpan, 0, "emo".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Inserted at index 0, so the icon comes before the entity's own text.
            contentTv.getEditableText().insert(0, str);
        }

    }

    /**
     * ViewHolder for a trashed folder: shows its cover, name and lock state, and uses the same
     * edit-mode selection rules as NoteHolder against selectFolders.
     */
    class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        private ImageView coverImg;

        private ImageView selectImg;

        private TextView folderName;

        private View foreground;

        private int mPosition;

        private ImageView blurImage, lockImage;

        private NoteFolder mFolder;

        public FolderHolder(View itemView) {
            super(itemView);
            coverImg = (ImageView) itemView.findViewById(R.id.trash_folder_item_cover);
            selectImg = (ImageView) itemView.findViewById(R.id.trash_folder_select_img);
            folderName = (TextView) itemView.findViewById(R.id.trash_folder_item_text);
            foreground = itemView.findViewById(R.id.foreground);
            blurImage = (ImageView) itemView.findViewById(R.id.blur_image);
            lockImage = (ImageView) itemView.findViewById(R.id.lock_image);
            foreground.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Reads the folder at this position; onBindViewHolder calls this only for entries whose
         * note is null.
         */
        public void bind(int position) {
            mPosition = position;
            mFolder = dateList.get(position).noteFolder;
            CoverEntity coverEntity = null;
            // Cover choice: a set cover id with no custom path picks from the built-in covers; a
            // custom path wins whenever present; otherwise the stored default cover id is used.
            if (mFolder.getCoverId() != -1 && TextUtils.isEmpty(mFolder.getCoverPath())) {
                // The modulo keeps the index inside the cover list; for example, id 7 with 5
                // covers picks index 2.
                int position2= mFolder.getCoverId() % (CoverUtlis.get().getDatas().size());
                coverEntity = CoverUtlis.get().getDatas().get(position2);
            }else if (!TextUtils.isEmpty(mFolder.getCoverPath())) {
                // A coverId of -1 marks this entity as path-based, which the Glide load below
                // checks.
                coverEntity = new CoverEntity(-1, mFolder.getCoverPath());
            }else {
                int position2 = PreferenceUtil.getCoverIdValue(mActivity) % (CoverUtlis.get().getDatas().size());
                coverEntity = CoverUtlis.get().getDatas().get(position2);
            }

            RequestBuilder<Bitmap> requestBuilder = Glide.with(mActivity).asBitmap();
            // Path-based covers load from coverPath; for the others the coverId value is handed to
            // Glide.
            requestBuilder.load(coverEntity.coverId== -1 ? coverEntity.coverPath : coverEntity.coverId).into(coverImg);
            folderName.setText(mFolder.getTitle());
            // Locked folders show the blur and lock views, but unlike notes no blurred snapshot is
            // rendered into the blur view here.
            Boolean needPwd = mFolder.getLockDate() > 0;
            if (needPwd) {
                blurImage.setVisibility(View.VISIBLE);
                lockImage.setVisibility(View.VISIBLE);
            } else {
                blurImage.setVisibility(View.GONE);
                lockImage.setVisibility(View.GONE);
            }
            // Same anchor rule as notes: the long-pressed folder joins selectFolders once during
            // the rebind that switchMode triggers.
            if (position == longClickPosition && isEditMode) {
                foreground.setVisibility(View.VISIBLE);
                if (!selectFolders.contains(mFolder)) selectFolders.add(mFolder);
            }else {
                foreground.setVisibility(View.GONE);
            }
        }

        /**
         * Mirrors NoteHolder.onClick for folders: toggles the overlay and selectFolders in edit
         * mode, otherwise shows the folder's "cannot edit" toast.
         */
        @Override
        public void onClick(View v) {
            if (isEditMode) {
                if (foreground.getVisibility() == View.VISIBLE) {
                    foreground.setVisibility(View.GONE);
                    selectFolders.remove(mFolder);
                }else {
                    foreground.setVisibility(View.VISIBLE);
                    selectFolders.add(mFolder);
                }
                ((MainActivity)mActivity).setNumText("" + (selectNotes.size() + selectFolders.size()), false);
            }else {
                T.showShort(mActivity, R.string.editor_notebook_unable);
            }
        }

        /**
         * Same entry into edit mode as for notes, with this folder's position as the anchor.
         */
        @Override
        public boolean onLongClick(View v) {
            if (!isEditMode) {
                switchMode(true, mPosition);
                ((MainActivity)mActivity).switchMode(true, false);
                ((MainActivity)mActivity).setNumText("1", false);
                return true;
            }else {
                return false;
            }
        }
    }

    /**
     * Maps each dateList entry to a note card or a folder card, with view type chosen by whether
     * the entry holds a note.
     */
    class TrashAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View type ids returned by getItemViewType and checked in onCreateViewHolder.
         */
        private int noteType = 0;
        private int folderType = 1;

        public TrashAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than noteType inflates the folder layout.
            if (viewType == noteType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_trash_note_item, parent, false);
                return new NoteHolder(itemView);
            }
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_trash_folder_item, parent, false);
            return new FolderHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast relies on getItemViewType having used the same note-null check for this
            // position, so a note entry always gets a NoteHolder.
            TrashDate td = dateList.get(position);
            if (null != td.note) {
                NoteHolder noteHolder = (NoteHolder) holder;
                noteHolder.bind(position);
            }else {
                FolderHolder folderHolder = (FolderHolder) holder;
                folderHolder.bind(position);
            }
        }

        @Override
        public int getItemCount() {
            // Guards the case where dateList is not yet built, reporting zero items.
            return null == dateList ? 0 : dateList.size();
        }

        @Override
        public int getItemViewType(int position) {
            TrashDate td = dateList.get(position);
            return null != td.note ? noteType : folderType;
        }
    }

    /**
     * Supplies the layout resource for this fragment's content, whose recycler and empty views
     * onBindView looks up.
     */
    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_notes;
    }

}
