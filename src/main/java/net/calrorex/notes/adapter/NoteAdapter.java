/*
 * Shows a list of notes in a RecyclerView and turns each row's swipe, tap, long press and drag
 * into note actions. All rows use one adapter-wide layout type, and a holder's bind fills the
 * row's background, status icons, first image, lock overlay and a text preview built from the
 * note's rich-content JSON. Taps open the editor or a lock screen, and long presses start a
 * selection mode whose picks are kept in choiceNotes. The holder last reported by onItemSwiped is
 * kept in mSwipedHolder; the delete and lock actions act on that holder's note, and
 * onItemSwipedRestore animates the row closed again. Dragging reorders the list the adapter was
 * given and writes the new order to the database on DBExecutor.
 */
package net.calrorex.notes.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.appwall.view.RoundedImageView;
import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.entity.RichTextForm;
import com.prisario.richeditorlibrary.util.NoteBgType;
import com.prisario.richeditorlibrary.util.ObjectUtils;
import com.prisario.richeditorlibrary.util.RichUtils;
import com.prisario.richeditorlibrary.util.Utils;
import com.kevin.richedittext.edit.KevinParser;
import com.kevin.richedittext.edit.span.KevinImageSpan;
import com.kevin.richedittext.util.RichTextUtils;
import com.lb.library.DensityUtils;
import com.lb.library.FileUtil;
import com.lb.library.T;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.Interface.SelectNodeInterface;
import net.calrorex.notes.activity.FolderActivity;
import net.calrorex.notes.activity.LockActivity;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.NoteSearchActivity;
import net.calrorex.notes.database.DBExecutor;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.recycletool.ItemDetailInterface;
import net.calrorex.notes.recycletool.ItemTouchHelperAdapter;
import net.calrorex.notes.recycletool.ItemTouchHelperViewHolder;
import net.calrorex.notes.tool.BlurTransformation;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.SlideLayoutUtil;
import net.calrorex.notes.tool.SortUtil;
import net.calrorex.notes.ui.NoteEditActivity;
import net.calrorex.notes.ui.dialog.SimpleDialog;
import net.calrorex.notes.view.SlidingLayoutView;

import tool.notepad.notes.notebooks.R;

/**
 * Implements the drag and swipe callbacks of ItemTouchHelperAdapter on top of a plain adapter that
 * holds one list of notes.
 */
public class NoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    private Activity mActivity;
    private List<Note> mNotes;
    /**
     * Notes picked in edit mode. judgeSelectAll only compares sizes, so this list must not hold
     * the same note twice.
     */
    private List<Note> choiceNotes = new ArrayList<>();
    /**
     * Values used: 0 list normal, 1 list details, 2 and 3 the large grid layout, 4 the footer.
     * getItemViewType returns it for every position.
     */
    private int mViewType;          //视图类型
    /**
     * Set to true by onItemMoved; onItemClear reads it when a drag ends and then resets it.
     */
    private boolean isMoved = false;    //Activity中是否启用拖动
    /**
     * Public and also changed directly by onItemClear, so setEditMode is not the only writer.
     */
    public boolean isEditMode = false;  //是否处于编辑模式
    private ItemDetailInterface itemDetailInterface;
    /**
     * When 1, the constructor sorts the list and a long press also starts a drag.
     */
    private int fromType;
    /**
     * The row whose swipe menu is open. getCurrentNote reads its adapter position, and
     * onItemSwipedRestore clears it.
     */
    private RecyclerView.ViewHolder mSwipedHolder = null;

    /**
     * The last close animation. It is cancelled before a new one starts, and its cancel listener
     * snaps that row to scroll 0.
     */
    private ValueAnimator mSwipedRestore;
    private SelectNodeInterface selectNodeInterface;

    public void setItemDetailInterface(ItemDetailInterface itemDetailInterface) {
        this.itemDetailInterface = itemDetailInterface;
    }

    public void setSelectNodeInterface(SelectNodeInterface selectNodeInterface) {
        this.selectNodeInterface = selectNodeInterface;
    }

    public void setAddFootView(boolean addFootView){

    }

    /**
     * Passing false makes the next onClick do nothing except set the flag back to true.
     */
    public void setAllowTouch(boolean allowTouch) {
        this.allowTouch = allowTouch;
    }

    private boolean allowTouch = true;

    //替换数据  并恢复侧滑的条目
    public void refreshByNoteList(List<Note> noteList) {
        // Keeps the given list itself; later drags and notifiChangeClickNote change it in place.
        // An open swipe row is closed before the full redraw.
        mNotes = noteList;
        onItemSwipedRestore(null);
        notifyDataSetChanged();
    }
    public void refreshSearchNoteList(List<Note> noteList,String key) {
        // Unlike refreshByNoteList, this leaves an open swipe row as it is.
        mNotes = noteList;
        notifyDataSetChanged();
    }

    //点击List界面 按进入的note更新数据
    private int clickNoteIndex;           //点击的便签索引    从编辑界面返回时 以此索引通知更新条目

    /**
     * Rereads the tapped note by id after the editor returns. The bounds check guards against the
     * list having shrunk since the tap.
     */
    public void notifiChangeClickNote() {
        if (clickNoteIndex >= 0 && !ObjectUtils.isEmpty(mNotes)&& clickNoteIndex< mNotes.size()) {
            onItemSwipedRestore(null);
            // The database read runs on the calling thread.
            Note note = DBManager.getInstance().findNotesById(mNotes.get(clickNoteIndex).getId());
            // A null result and a positive trash date both mean the note no longer belongs in this
            // list, so the row is removed; otherwise the fresh copy replaces it.
            if (null == note) {     //已被删除
                mNotes.remove(clickNoteIndex);
                notifyItemRemoved(clickNoteIndex);
            } else if (note.getTrashDate() > 0) {       //被移动到回收站
                mNotes.remove(clickNoteIndex);
                notifyItemRemoved(clickNoteIndex);
            } else {
                mNotes.set(clickNoteIndex, note);
                notifyItemChanged(clickNoteIndex);
            }
        }
    }

    //构造方法
    public NoteAdapter(Activity activity, List<Note> notes, int viewType, int fromType) {
        mActivity = activity;
        mNotes = notes;
        mViewType = viewType;
        this.fromType = fromType;
        // Sorts the list in place by the stored sort choice, the same value onItemMoved sets to 5
        // after a drag.
        if (fromType == 1)
            SortUtil.sort(PreferenceUtil.getKeySortBy(mActivity), mNotes);
        // Corner radius, in pixels, for type-8 backgrounds in bind: 10 dp, which is 30 px at a
        // density of 3.
        defaultRadio = DensityUtils.dp2px(mActivity, 10);
    }

    public void setMoved(boolean moved) {
        isMoved = moved;
    }

    /**
     * The selection is reset and seeded with note, if one is given. Swiping is allowed only
     * outside edit mode (itemSwip(!model)). Nothing is redrawn here, so callers refresh the rows
     * themselves.
     */
    public void setEditMode(boolean model, Note note) {
        isEditMode = model;
        onItemSwipedRestore(null);
        choiceNotes.clear();
        if (note != null)
            choiceNotes.add(note);
        if (itemDetailInterface != null)
            itemDetailInterface.itemSwip(!model);
    }

    //获取当前是否处于编辑模式
    public boolean getCurrentMode() {
        return isEditMode;
    }

    //设置全选与不选
    public void setSelectAll(boolean selectAll) {
        // A full redraw is needed because each row's foreground shows its selection only after
        // bind.
        choiceNotes.clear();
        if (selectAll)
            choiceNotes.addAll(mNotes);
        notifyDataSetChanged();
    }

    //获取编辑模式下已选的便签
    public List<Note> getSelectNotes() {
        return choiceNotes;
    }

    //判断全选还是不全选
    public boolean judgeSelectAll() {
        // Also true when both lists are empty, for example with no notes and nothing picked.
        return mNotes.size() == choiceNotes.size();
    }

    public void setListViewType(int viewType) {
        //切换视图
        mViewType = viewType;
        notifyDataSetChanged();
    }

    //创建ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 2 and 3 inflate the same grid layout. Type 4 gives a footer, and any other value
        // returns null.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_note_list_normal_item, parent, false);
            return new ListNormalHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_note_list_details_item, parent, false);
            return new ListDetailsHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_note_grid_large_item, parent, false);
            return new GridLargeHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_note_grid_large_item, parent, false);
            return new GridLargeHolder(view);
        } else if (viewType == 4) {
            return new FootHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.note_foot_view,parent,false));
        } else {
            return null;
        }
    }

    //绑定ViewHolder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders (type 4) have no bind and are skipped.
        if (holder.getItemViewType() == 0) {
            ((ListNormalHolder) holder).bind(position);
        } else if (holder.getItemViewType() == 1) {
            ((ListDetailsHolder) holder).bind(position);
        } else if (holder.getItemViewType() == 2) {
            ((GridLargeHolder) holder).bind(position);
        } else if (holder.getItemViewType() == 3) {
            ((GridLargeHolder) holder).bind(position);
        }
    }

    //获取条目数量
    @Override
    public int getItemCount() {
        return mNotes == null? 0 :mNotes.size();   //返回条目数量
    }

    //获取条目类型
    @Override
    public int getItemViewType(int position) {
        return mViewType;
    }

    //底部视图
    class FootHolder extends RecyclerView.ViewHolder{

        public FootHolder(View itemView) {
            super(itemView);
        }
    }


    //基础ViewHolder,其他ViewHolder的基类
    class BaseNoteHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemTouchHelperViewHolder {

        protected TextView modifiedTime;    //修改时间
        protected ImageView pinIcon;        //置顶标识
        protected ImageView remindedIcon;   //提醒标识
        protected ImageView audioIcon;        //录音标识
        protected ImageView attachmentIcon;        //图片标识
        protected TextView titleText;        //标题
        protected TextView contentText;     //正文内容
        /**
         * May be missing from some layouts, which is why bind checks it for null.
         */
        protected ImageView notePic;        //第一张图片
        protected View itemLayout;          //可以侧滑的itemViewLayout

        protected AppCompatImageView lockImage; //有锁
        protected ImageView lockIcon; //有锁
        RoundedImageView blurImage;     //模糊图片

        RoundedImageView ivGridBg;

        /**
         * Swipe-menu buttons. Their clicks go to deleteNote and lockOrUnLockNote, which act on
         * mSwipedHolder rather than on mNote.
         */
        protected View delete, lock;        //一组编辑按钮
        /**
         * Its visibility doubles as this row's selection state in onEditModeClick.
         */
        View foreground;                    //选择时的半透遮罩

        /**
         * Set by bind and read by the click handlers, so they always see the note last bound to
         * this holder.
         */
        protected Note mNote;
        protected int mPosition;

        /**
         * Holds the preview TextViews that setTextContent creates.
         */
        LinearLayout llContent;

        public BaseNoteHolder(View itemView) {
            super(itemView);
            //初始化视图
            modifiedTime = itemView.findViewById(R.id.item_note_modified_time);
            pinIcon = itemView.findViewById(R.id.item_note_pin_icon);
            remindedIcon = itemView.findViewById(R.id.item_note_remind_icon);
            attachmentIcon = itemView.findViewById(R.id.item_note_attachment);
            audioIcon = itemView.findViewById(R.id.item_note_audio);
            titleText = itemView.findViewById(R.id.item_note_title);
            lockIcon = itemView.findViewById(R.id.item_note_lock);
            llContent = itemView.findViewById(R.id.ll_content);
            contentText = itemView.findViewById(R.id.item_note_content);
            notePic = itemView.findViewById(R.id.item_note_first_picture);
            itemLayout = itemView.findViewById(R.id.note_item_layout);
            lockImage = itemView.findViewById(R.id.note_item_lock_img);
            blurImage = itemView.findViewById(R.id.blur_image);
            ivGridBg = itemView.findViewById(R.id.iv_grid_bg);
            delete = itemView.findViewById(R.id.swiped_menu_delete);
            lock = itemView.findViewById(R.id.swiped_menu_lock);
            foreground = itemView.findViewById(R.id.foreground);
            //设置各种监听
            foreground.setOnClickListener(this);
            delete.setOnClickListener(this);
            lock.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }


        //绑定  更新item内容
        void bind(int position) {
            mNote = mNotes.get(position);
            mPosition = position;
            modifiedTime.setText(Utils.formatTimeMdyHm(mNote.getModifiedDate())); //设置修改时间
            // Reset first so a recycled holder does not keep the last note's image background.
            ivGridBg.setVisibility(View.GONE);
            NoteBgType bgType = NoteBgType.getNoteBG(mNote.getBgColorId());
            // Cleared because the type-6 branch sets no background of its own and relies on this
            // transparent one.
            itemLayout.setBackgroundColor(Color.TRANSPARENT);
            // Type 8 uses a drawable resource with rounded corners. Type 6 shows a downloaded
            // image only when the file exists and the note is not locked; any other case tints the
            // default shape with the type's color.
            if (bgType.getType() == 8) {
                GradientDrawable drawable = (GradientDrawable) mActivity.getResources().getDrawable(bgType.getMainId());
                drawable.setCornerRadius(defaultRadio);
                itemLayout.setBackground(drawable);
            } else if (bgType.getType() == 6 && FileUtil.exists(bgType.getDownPath()) && mNote.getLockDate() <= 0 ) {
                ivGridBg.setVisibility(View.VISIBLE);
                ivGridBg.setImageDrawable(new BitmapDrawable(bgType.getDownPath()));
            }else {
                // Resources may return a shared drawable instance, so it is mutated before
                // setColor tints it for this row alone.
                GradientDrawable drawable = (GradientDrawable) mActivity.getResources().getDrawable(R.drawable.list_item_default_bg).mutate();
                drawable.setColor(mActivity.getResources().getColor(bgType.getMainId()));
                itemLayout.setBackground(drawable);
            }

            // Shown only for reminders still in the future; a past alert date hides it.
            remindedIcon.setVisibility(mNote.getAlertDate() > System.currentTimeMillis() ? View.VISIBLE : View.GONE); //设置提醒
            pinIcon.setVisibility(mNote.getPinDate() > 0 ? View.VISIBLE : View.GONE); //设置置顶
            // A plain substring test on the raw content JSON. INVISIBLE keeps the icon's space,
            // unlike GONE.
            attachmentIcon.setVisibility(mNote.getContent().contains("imageEntity") ? View.VISIBLE : View.INVISIBLE);
            audioIcon.setVisibility(mNote.getContent().contains("audioEntity") ? View.VISIBLE : View.INVISIBLE);

            String imgUrl = null;
            String content = mNote.getContent();
            imgUrl = RichUtils.analyseRichImage(content);
            if ((null != notePic)) {
                notePic.setImageDrawable(null);
                // A row without an image hides the view, and the drawable is cleared first so a
                // recycled row does not show the previous picture while Glide loads.
                notePic.setVisibility(TextUtils.isEmpty(imgUrl) ? View.GONE : View.VISIBLE); //设置第一张图片
                if (!TextUtils.isEmpty(imgUrl)) {
                    if (mViewType == 0 || mViewType == 1) {
                        loadPicture(true, imgUrl, notePic);
                    } else {
                        loadPicture(false, imgUrl, notePic);
                    }
                }

            }
            // Inside FolderActivity, a note in a locked folder shows only a small lock icon and no
            // blur. Everywhere else a locked note gets the blurred overlay, the lock image and a
            // selected lock button.
            if (NoteUtils.getFolderLockedById( mActivity, mNote.getFolderId()) && mActivity instanceof FolderActivity){
                blurImage.setVisibility(View.GONE);
                lockImage.setVisibility(View.GONE);
                lock.setSelected(false);
                if (mNote.getLockDate() > 0) {
                    lockIcon.setVisibility(View.VISIBLE);
                }else {
                    lockIcon.setVisibility(View.GONE);
                }
            }else {
                lockIcon.setVisibility(View.GONE);
                if (mNote.getLockDate() > 0) {
                    lockImage.setVisibility(View.VISIBLE);
                    blurImage.setVisibility(View.VISIBLE);
                    lock.setSelected(true);
                    // The blur is taken from a snapshot of the row after a delay, so the overlay
                    // is filled in a moment after bind.
                    setBlur(itemLayout, blurImage);
                } else {
                    blurImage.setVisibility(View.GONE);
                    lockImage.setVisibility(View.GONE);
                    lock.setSelected(false);
                }
            }

            // Hidden first so recycled rows lose an old selection; the night-mode mask is then
            // shown only for notes in choiceNotes.
            foreground.setVisibility(View.GONE);
            if (isEditMode) {   //判断当前是否在编辑模式
                foreground.setBackgroundResource(PreferenceUtil.getKeyNightMode(mActivity) ? R.drawable.note_item_fg_night : R.drawable.note_item_fg_day);
                if (NoteUtils.isContains(choiceNotes, mNote)) {
                    foreground.setVisibility(View.VISIBLE);
                }
            }
            analyzeLineContent(mNote);
        }

        //具体侧滑菜单的点击方法  以及普通条目点击打开便签编辑界面
        @Override
        public void onClick(View v) {
            // A swallowed click still re-enables touch for the next one.
            if (!allowTouch) {
                allowTouch = true;
                return;
            }
            switch (v.getId()) {
                case R.id.swiped_menu_delete:
                    // A locked note is sent to LockActivity as a one-item list with from type 12
                    // and request code 12309, after the swipe row is closed. An unlocked note
                    // opens the trash dialog right away.
                    if (mNote.getLockDate() > 0) {
                        onItemSwipedRestore(null);
                        Intent intent = new Intent(mActivity, LockActivity.class);
                        ArrayList<Note> notes = new ArrayList<>();
                        notes.add(mNote);
                        intent.putParcelableArrayListExtra("KEY_NOTE_LIST", notes);
                        intent.putExtra("KEY_FROM_TYPE", 12);
                        intent.putExtra("KEY_LOCK_STATE_TYPE", 0);
                        mActivity.startActivityForResult(intent, 12309);
                    } else {
                        deleteNote();
                    }
                    break;
                case R.id.swiped_menu_lock:
                    lockOrUnLockNote();
                    break;
                default:
                    // In edit mode a tap only toggles the selection. Otherwise open swipes and the
                    // sliding grid layout are closed, and the index is saved so
                    // notifiChangeClickNote can refresh this row later.
                    if (isEditMode)
                        onEditModeClick();
                     else {
                        onItemSwipedRestore(null);      //现在恢复条目
                        SlideLayoutUtil.getInstance().scrollToLeftLayout();

                        clickNoteIndex = mPosition;     //保存当前点击的条目索引

                        // The folder's own lock already covers the note here, so the note's lock
                        // screen is skipped.
                        if (mActivity instanceof FolderActivity && NoteUtils.getFolderLockedById( mActivity, mNote.getFolderId())){
                            NoteEditActivity.openEditor(mActivity, mNote.getId(), false, false,  mNote.getFolderId(), false);
                        } else if (mNote.getLockDate() > 0) {
                            // With no lock password stored, a locked note cannot be opened and the
                            // tap ends with a toast. clickNoteIndex has already been updated at
                            // this point.
                            if (PreferenceUtil.getLockPasswordValue(mActivity) == null) {
                                T.showShort(mActivity, R.string.set_password_first_tips);
                                return;
                            }
                            Intent intent = new Intent(mActivity, LockActivity.class);
                            intent.putExtra("NOTE", mNote);
                            intent.putExtra("KEY_LOCK_STATE_TYPE", 0);
                            intent.putExtra("KEY_FROM_TYPE", 3);
                            mActivity.startActivityForResult(intent, 12312);
                        } else {
                            NoteEditActivity.openEditor(mActivity, mNote.getId(), false, false,  mNote.getFolderId(), false);
                        }
                    }
                    break;
            }
        }

        /**
         * This builds the title line and the preview lines from the note's rich-content JSON. If
         * the JSON fails to parse, the function returns without setting text, so the recycled
         * holder keeps its old text. A note with only "other" entities shows its title alone.
         */
        private void analyzeLineContent(Note mNote) {
            //分析生成正文
            String title = mNote.getTitle();
            String content = mNote.getContent();
            // With no content, only the title or the no-details placeholder is set.
            if (ObjectUtils.isEmpty(content)) {
                titleText.setText(title == null ? mActivity.getString(R.string.note_title_no_details) : title);
            } else {
                List<BaseEntity> entitys;
                try {
                    // On a parse failure the method returns before touching the title or the
                    // preview views.
                    entitys = RichUtils.transformJsonToList(content);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                List<BaseEntity> resentitys = new ArrayList<>();
                // Only entities that are not "other" count for the title and preview.
                for (BaseEntity entity : entitys) {
                    if (!entity.isOther()) {
                        resentitys.add(entity);
                    }
                }

                if (ObjectUtils.isEmpty(resentitys)) {
                    titleText.setText(title == null ? mActivity.getString(R.string.note_title_no_details) : title);
                    llContent.removeAllViews();
                    return;
                }

                //情况1：title无内容，用正文第一个条目的首行作为标题；情况2：title有内容，直接显示title
                // 只填充  标题
                boolean sign = setTitleContent(title, resentitys.get(0));

                // Emptied before setTextContent adds new views. setTitleContent returns true when
                // the title took only the first line of the first entity.
                llContent.removeAllViews();
                //只填充正文
                setTextContent(title, resentitys, sign);
            }
        }

        //利用title 来填充item里面上面的第一行
        private boolean setTitleContent(CharSequence title, BaseEntity tentity) {

            // Setting the text as EDITABLE makes later plain setText calls on this view also keep
            // an Editable, so the prefix inserts through getEditableText have a buffer to work on.
            titleText.setText("", TextView.BufferType.EDITABLE);

            // A non-empty title is shown as it is and uses no body text, so false is returned.
            if (!ObjectUtils.isEmpty(title)) {  //情况2
                titleText.setText(title);
                return false;
            } else {    //情况1
                boolean sign = false;
                // Leading newlines are dropped, then the text is cut at the first newline. For
                // example, "\nBuy\nmilk" shows "Buy" and returns true, so setTextContent also
                // shows "milk".
                CharSequence subSequence = KevinParser.fromHtml(tentity.getContent());
                subSequence = removeHeadBr(subSequence);

                if (subSequence.toString().contains("\n")) {
                    subSequence = subSequence.subSequence(0, subSequence.toString().indexOf("\n"));
                    sign = true;
                }

                titleText.setText(subSequence);

                // Checklist items get a checked or unchecked box image at the front.
                if (tentity.getEditType() == RichTextForm.RICH_TEXT_CHECK.value()) {
                    inserCheckEmo(titleText, tentity.checkEntity==null?false:tentity.checkEntity.isChecked);

                }

                if (tentity.getEditType() == RichTextForm.RICH_TEXT_POINT.value()) {
                    titleText.getEditableText().insert(0, RichTextUtils.POINT + " ");
                }


                // The number prefix comes from the entity's serial number, so 3 gives "3. ". It
                // falls back to "1. " when numEntity is null.
                if (tentity.getEditType() == RichTextForm.RICH_TEXT_NUM.value()) {
                    String prefix;
                    if(tentity.numEntity!=null){
                        prefix = tentity.getSerialNumber()+ ".";
                    }else{
                        prefix = "1.";
                    }
                    titleText.getEditableText().insert(0, prefix + " ");
                }

                // Size spans from the HTML are removed so the title uses the TextView's own text
                // size.
                AbsoluteSizeSpan[] spans = titleText.getEditableText().getSpans(0, titleText.getText().length(), AbsoluteSizeSpan.class);
                for (AbsoluteSizeSpan span : spans) {
                    titleText.getEditableText().removeSpan(span);
                }

                return sign;
            }
        }

        //只填充用于正文字段的视图
        private void setTextContent(CharSequence title, List<BaseEntity> mentitys, boolean sign) {

            //最大行数
            int limit = 0;
            int index = 0;
            int line = 0;
            // With an empty title, index 1 skips the first entity, which already gave the title.
            // The limit of 1 set here is overwritten by the switch for types 1 to 3.
            if (ObjectUtils.isEmpty(title)) {    //情况1
                limit = 1;
                index = 1;
            }
            // Calls the holder's own getItemViewType. The normal list (0) shows no preview,
            // details (1) up to 2 lines and the grid (2, 3) up to 4.
            switch (getItemViewType()) {
                case 0:
                    return;
                case 1:
                    limit = 2;
                    break;
                case 2:
                case 3:
                    limit = 4;
                    break;
            }

            //标题只用了第一个条目的首行时，先用该条目余下的内容填充
            if (sign) {
                CharSequence subSequence = KevinParser.fromHtml(mentitys.get(0).getContent());
                subSequence = removeHeadBr(subSequence);
                subSequence = subSequence.subSequence(subSequence.toString().indexOf("\n"), subSequence.length());
                subSequence = removeHeadBr(subSequence);
                // Over 200 characters, the text is cut to 200 and the line count is pushed to the
                // limit, so no more entities are added.
                if (subSequence.length() > 200) {
                    subSequence = subSequence.subSequence(0, 200);
                    line += limit;
                }
                // A TextView built in code with black text, cut off with an ellipsis at its end.
                TextView temTextView = new TextView(mActivity);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                temTextView.setTextColor(Color.BLACK);
                temTextView.setEllipsize(TextUtils.TruncateAt.END);
                temTextView.setText(subSequence, TextView.BufferType.EDITABLE);
                temTextView.setLayoutParams(textParams);
                line += getTextLine(temTextView);

                AbsoluteSizeSpan[] spans = temTextView.getEditableText().getSpans(0, temTextView.getText().length(), AbsoluteSizeSpan.class);
                for (AbsoluteSizeSpan span : spans) {
                    temTextView.getEditableText().removeSpan(span);
                }

                llContent.addView(temTextView);

                if (line >= limit)
                    return;
            }

            // Each further entity gets its own TextView. One that reaches 200 characters ends the
            // preview, and so does the line count reaching the limit. For example, in details view
            // two one-line items fill the limit of 2.
            for (int i = index; i < mentitys.size(); i++) {
                TextView tc = createContentTextView(mentitys.get(i));
                llContent.addView(tc);
                if (tc.getText().length() >= 200) {
                    break;
                }
                line += getTextLine(tc);
                if (line >= limit) {
                    break;
                }
            }

            llContent.postInvalidate();
        }

        /**
         * Counts lines by splitting on newlines, with a minimum of 1: "a\nb\n\nc" gives 4, and an
         * empty text gives 1.
         */
        private int getTextLine(TextView textView) {
            String allText = textView.getText().toString().trim();
            while (allText.startsWith("\n")) {
                allText = allText.substring(1);
            }
            return Math.max(1, allText.split("\n").length);
        }

        /**
         * Drops leading newline characters one at a time. subSequence(1, length) keeps the rest,
         * and a lone "\n" becomes empty, so "\n\nab" becomes "ab".
         */
        private CharSequence removeHeadBr(CharSequence subSequence) {
            while (subSequence.length() != 0 && "\n".equals(String.valueOf(subSequence.toString().charAt(0)))) {
                int start = subSequence.length() > 1 ? subSequence.length() : 1;
                subSequence = subSequence.subSequence(1, start);
            }
            return subSequence;
        }

        //生成正文文本  单个字段生成
        private TextView createContentTextView(BaseEntity mentity) {
            TextView temTextView = new TextView(mActivity);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            temTextView.setLayoutParams(textParams);
            temTextView.setTextColor(Color.BLACK);
            // The placeholder is set as EDITABLE only so the buffer type sticks. The next setText
            // replaces it with at most 200 characters of content before any prefix is added.
            temTextView.setText(mActivity.getString(R.string.note_list_show_title_no_details), TextView.BufferType.EDITABLE);
            CharSequence subSequence = KevinParser.fromHtml(mentity.getContent());
            temTextView.setText(subSequence.length() > 200 ? subSequence.subSequence(0, 200) : subSequence);

            if (mentity.getEditType() == RichTextForm.RICH_TEXT_CHECK.value()) {
                inserCheckEmo(temTextView, mentity.checkEntity==null?false:mentity.checkEntity.isChecked);
            }

            if (mentity.getEditType() == RichTextForm.RICH_TEXT_POINT.value()) {
                temTextView.getEditableText().insert(0, RichTextUtils.POINT + " ");
            }


            if (mentity.getEditType() == RichTextForm.RICH_TEXT_NUM.value()) {
                String prefix;
                if(mentity.numEntity!=null){
                    prefix = mentity.getSerialNumber()+ ".";
                }else{
                    prefix = "1.";
                }
                temTextView.getEditableText().insert(0, prefix + " ");
            }

            AbsoluteSizeSpan[] spans = temTextView.getEditableText().getSpans(0, temTextView.getText().length(), AbsoluteSizeSpan.class);
            for (AbsoluteSizeSpan span : spans) {
                temTextView.getEditableText().removeSpan(span);
            }

            return temTextView;
        }

        /**
         * The image is sized as a square whose side is the font height (descent minus ascent) at
         * 16 sp. The span covers a 3-character placeholder inserted at the front, so the image is
         * drawn in place of that text.
         */
        private void inserCheckEmo(TextView textView, boolean isChecked) {
            int id = isChecked?R.drawable.ic_list_check:R.drawable.ic_list_uncheck;
            Drawable drawable = mActivity.getResources().getDrawable(id);
            Paint textPaint = new Paint();
            textPaint.setTextSize(DensityUtils.sp2px(mActivity, 16));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            int height = (int) (fontMetrics.descent - fontMetrics.ascent);
            drawable.setBounds(0, 0, height, height);
            KevinImageSpan imageSpan = new KevinImageSpan(drawable);
            imageSpan.setResId(id);
            imageSpan.setHeight(height);
            SpannableString spannableString = new SpannableString("emo");
            spannableString.setSpan(imageSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.getEditableText().insert(0, spannableString);
        }

        //长按
        @Override
        public boolean onLongClick(View v) {
            // In search results a long press is not handled, and false lets the view treat it as
            // not consumed.
            if (mActivity instanceof NoteSearchActivity) {
                return false;
            }
            if (isEditMode) {
                onEditModeClick();
            } else {
                // The toggle runs first and selects this row. setEditMode then clears choiceNotes
                // and adds mNote back, so the row ends up as the only pick with its mask shown. If
                // a sliding grid layout was open, it is only closed, after the toggle has already
                // run.
                onEditModeClick();
                if (SlideLayoutUtil.getInstance().getState()) {
                    SlideLayoutUtil.getInstance().scrollToLeftLayout();
                } else {
                    setEditMode(true, mNote);
                    if (mActivity instanceof FolderActivity)
                        ((FolderActivity) mActivity).switchMode();
                    if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).switchMode(true, false);
                        ((MainActivity) mActivity).setNumText(choiceNotes.size() + "", judgeSelectAll());
                        if (selectNodeInterface != null)
                            selectNodeInterface.selectState(judgeSelectAll());
                    }
                }
                // When fromType is 1, a long press also closes any swipe row, starts a drag of
                // this holder and turns swiping off.
                if (fromType == 1)
                    if (itemDetailInterface != null) {
                        onItemSwipedRestore(null);
                        itemDetailInterface.itemDrag(this);
                        itemDetailInterface.itemSwip(false);
                    }
            }
            // Always consumed outside search, so a click does not follow.
            return true;
        }

        //在编辑模式下 点击前台 执行的代码
        private void onEditModeClick() {
            // The mask's visibility is the selection state here. Hiding it removes the note from
            // choiceNotes, and showing it adds the note.
            if (foreground.getVisibility() == View.VISIBLE) {
                foreground.setVisibility(View.GONE);
                choiceNotes.remove(mNote);
            } else {
                foreground.setVisibility(View.VISIBLE);
                choiceNotes.add(mNote);
            }
            // The host screen's count and select-all state are refreshed after each toggle.
            if (mActivity instanceof FolderActivity)
                ((FolderActivity) mActivity).setNumText();
            if (mActivity instanceof MainActivity) {
                ((MainActivity) mActivity).setNumText(choiceNotes.size() + "", judgeSelectAll());
                if (selectNodeInterface != null)
                    selectNodeInterface.selectState(judgeSelectAll());
            }
            // Large grid type 3 is fully redrawn after each toggle.
            if (mViewType == 3)
                notifyDataSetChanged();
        }

        @Override
        public void onItemSelected() {
        }
        //实现clear (ItemTouchHelper.Callback)
        @Override
        public void onItemClear() {
            // After a drag that moved something, the host leaves its mode and the rows are
            // redrawn. A drag with no move only resets the flag.
            if (isMoved) {
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).switchMode(false, true);
                }
                if (mActivity instanceof FolderActivity) {
                    if (mActivity instanceof FolderActivity) {
                        isEditMode = false;
                        ((FolderActivity) mActivity).switchMode();
                    }
                }
                notifyDataSetChanged();
            }
            isMoved = false;
        }
    }

    //列表普通型Holder
    class ListNormalHolder extends BaseNoteHolder {

        public ListNormalHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(int position) {
            super.bind(position);
        }
    }

    //列表详情型Holder
    class ListDetailsHolder extends BaseNoteHolder {

        public ListDetailsHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(int position) {
            super.bind(position);
        }
    }

    //网格大型Holder
    class GridLargeHolder extends BaseNoteHolder {
        /**
         * The root of the grid item layout (slide_root).
         */
        SlidingLayoutView slidingLayoutView;

        public GridLargeHolder(View itemView) {
            super(itemView);
            slidingLayoutView = itemView.findViewById(R.id.slide_root);
        }

        @Override
        void bind(int position) {
            super.bind(position);
        }

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
    }

    //拖动item改变顺序
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        isMoved = true;
        notifyItemMoved(fromPosition, toPosition);
        Note temNote = mNotes.get(fromPosition);
        mNotes.remove(temNote);
        mNotes.add(toPosition, temNote);

        // Writes a descending show type so the top row gets the highest value. With 4 notes they
        // get 3, 2, 1 and 0.
        DBExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //拖动后更新数据库中的排序
                int count = mNotes.size();
                for (int i = 0; i < count; i++) {
                    mNotes.get(i).setShowType(count - 1 - i);
                    DBManager.getInstance().updateNoteCustom(mNotes.get(i));
                }
            }
        });

        // After any drag the stored sort choice is 5. The constructor passes this stored value to
        // SortUtil.sort when fromType is 1.
        if (PreferenceUtil.getKeySortBy(mActivity) != 5) {
            PreferenceUtil.setKeySortBy(mActivity, 5);
        }

    }

    //实现swiped (ItemTouchHelper.Callback)
    @Override
    public void onItemSwipedRestore(RecyclerView.ViewHolder viewHolder) {
        // The open row is taken and cleared first. Nothing animates when no row is open or when it
        // is the holder given, so null closes any open row, while passing the holder being swiped
        // keeps it open but still clears the record.
        RecyclerView.ViewHolder viewholder = mSwipedHolder;
        mSwipedHolder = null;
        if (viewholder == null || viewholder == viewHolder) {
            return;
        }
        if (mSwipedRestore != null) {
            mSwipedRestore.cancel();
        }

        // Scrolls the row from its current offset back to 0 over 200 ms. The cancel and end
        // listeners both snap it to 0, so a cut-short animation leaves no offset.
        mSwipedRestore = ValueAnimator.ofInt(viewholder.itemView.getScrollX(), 0);
        mSwipedRestore.setDuration(200);
        mSwipedRestore.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int x = (int) animation.getAnimatedValue();
                viewholder.itemView.scrollTo(x, 0);
            }
        });
        mSwipedRestore.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                viewholder.itemView.scrollTo(0, 0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewholder.itemView.scrollTo(0, 0);
            }
        });

        mSwipedRestore.start();
    }
    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        // Records the row that opened its menu, for getCurrentNote and onItemSwipedRestore.
        mSwipedHolder= viewHolder;
        viewHolder.getAdapterPosition();
    }

    /**
     * Returns the note at the swiped row's current adapter position, or null when no row is open.
     */
    public Note getCurrentNote() {
        if (mSwipedHolder != null) {
            int position = mSwipedHolder.getAdapterPosition();
            return mNotes.get(position);
        }
        return null;
    }

    //侧滑后点击删除
    public void deleteNote() {
        // The dialog opens only when a swiped row is known. List layouts then close the swipe row,
        // and grid layouts close the sliding layout.
        Note note = getCurrentNote();
        if (note != null) {
            SimpleDialog.showDialogBatchChoiceTrash(mActivity, note);
        }
        if (mViewType == 0 || mViewType == 1){
            onItemSwipedRestore(null);
        } else if (mViewType == 2 || mViewType == 3) {
            SlideLayoutUtil.getInstance().scrollToLeftLayout();
        }
    }

    //恢复侧滑的条目
    public void updateItemByPosition() {
        // Only closes an open swipe row; no item is redrawn.
        onItemSwipedRestore(null);
    }

    /**
     * Does nothing when no swiped row is known. A locked note goes to LockActivity with state 0
     * and from type 15.
     */
    public void lockOrUnLockNote() {
        Note note = getCurrentNote();
        if (note == null) {
            return;
        }
        if (note.getLockDate() > 0) {
            Intent intent = new Intent(mActivity, LockActivity.class);
            intent.putExtra("KEY_LOCK_STATE_TYPE", 0);
            intent.putExtra("KEY_FROM_TYPE", 15);
            intent.putExtra("NOTE", note);
            mActivity.startActivity(intent);
        } else {
            // If the security question and answer are not yet set, the user is sent to
            // LockActivity with state 1 first, and the method returns without closing the swipe
            // row. Otherwise the note is locked at once.
            if (NoteUtils.questionAndAnswerIsNull(mActivity)) {
                //设置密保
                T.showShort(mActivity, R.string.encryption_tips);
                Intent intent = new Intent(mActivity, LockActivity.class);
                intent.putExtra("KEY_LOCK_STATE_TYPE", 1);
                intent.putExtra("KEY_FROM_TYPE", 15);
                intent.putExtra("NOTE", note);
                mActivity.startActivity(intent);
                return;
            } else {
                NoteUtils.setNoteLockDate(true, note, mActivity);
                T.showShort(mActivity, R.string.toast_locked_successfully);
            }
        }
        onItemSwipedRestore(null);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Any row leaving the window closes the sliding grid layout.
        SlideLayoutUtil.getInstance().scrollToLeftLayout();
    }


    private void loadPicture(boolean firstFrame, String imgUrl, ImageView imageView) {
        // Loads the image into the view with Glide, cropped to fill it from the center.
        Glide.with(mActivity).load(imgUrl).centerCrop().into(imageView);
    }

    private void setBlur(View itemLayout, ImageView blurImage) {
        // Runs 100 ms later so the row has drawn its background before the snapshot. The drawing
        // cache is turned on only around the capture, and the snapshot is passed to
        // BlurTransformation with 40 before it is set as the overlay's background.
        itemLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                itemLayout.setDrawingCacheEnabled(true);
                itemLayout.buildDrawingCache();
                Bitmap bitmap = Utils.getViewBitmap(itemLayout);
                itemLayout.setDrawingCacheEnabled(false);
                itemLayout.destroyDrawingCache();
                Bitmap bitmap1 = BlurTransformation.transform(mActivity, bitmap, 40);
                Drawable drawable = new BitmapDrawable(bitmap1);
                blurImage.setBackground(drawable);
            }
        }, 100);
    }

    /**
     * Set in the constructor to 10 dp in pixels and used as the corner radius of type-8
     * backgrounds.
     */
    private int defaultRadio;

}
