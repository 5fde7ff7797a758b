/*
 * Backs the main folder list: each row shows a folder's title, a cover image and, for locked
 * folders, blur and lock overlays. A tap on the row opens the folder, or for a locked folder sends
 * the user through LockActivity. A tap on the more icon opens the host activity's folder menu.
 * Drag reordering goes through itemMove, which swaps adjacent folders and their stored sorting
 * times and writes both to the database at each step. When a drag ends, onItemClear resets edit
 * mode, reports it to the long-click callback and rebuilds the whole list.
 */
package net.calrorex.notes.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lb.library.T;

import java.util.Collections;
import java.util.List;

import net.calrorex.notes.activity.FolderActivity;
import net.calrorex.notes.activity.FolderSearchActivity;
import net.calrorex.notes.activity.LockActivity;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.CoverEntity;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.recycletool.ItemTouchHelperAdapter;
import net.calrorex.notes.recycletool.ItemTouchHelperViewHolder;
import net.calrorex.notes.tool.ADUtil;
import net.calrorex.notes.tool.CoverUtlis;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.SlideLayoutUtil;

import tool.notepad.notes.notebooks.R;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Edit flag passed to the callback; onItemClear sets it back to false.
     */
    public boolean isEdit;
    private List<NoteFolder> folders;
    /**
     * Built-in cover entries, read once in the constructor and indexed by a cover id modulo their
     * count.
     */
    private List<CoverEntity> mDatas;
    private Context mContext;
    private int FOLDER_VIEW = 1;
    private int BOTTOM_VIEW = 2;
    private ItemLongClickCallBack mItemLongClickCallBack;

    public FolderAdapter(Context mContext,
                         List<NoteFolder> folders,
                         boolean isEdit,
                         ItemLongClickCallBack callBack) {
        this.mContext = mContext;
        this.folders = folders;
        this.mItemLongClickCallBack = callBack;
        mDatas = CoverUtlis.get().getDatas();
    }

    /**
     * Reloads every folder from the database and redraws all rows.
     */
    public void refreshData() {
        folders = DBManager.getInstance().queryNoteFolders();
        notifyDataSetChanged();
    }

    public void refreshData(List<NoteFolder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == BOTTOM_VIEW) {
            return new FootHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.note_foot_view, parent, false));
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_folder_adapter_item, parent, false);
        return new FolderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Guards against positions past the list end, where no folder exists to bind.
        if (position < folders.size()) {
            FolderHolder mHolder = (FolderHolder) holder;
            mHolder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is reported as a folder row.
        return FOLDER_VIEW;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
    }

    /**
     * Moves one step at a time, swapping neighbours and exchanging their sorting times so each
     * list slot keeps its original time. For example, moving from 0 to 2 with times A=30, B=20,
     * C=10 first gives B=30, A=20, C=10, then B=30, C=20, A=10. The times stay in the same order
     * as the positions. Both folders are saved at every step, and only one notifyItemMoved is sent
     * for the whole move.
     */
    public void itemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(folders, i, i + 1);
                NoteFolder folder1 = folders.get(i);
                long time1 = folder1.getSortingTime();

                NoteFolder folder2 = folders.get(i + 1);
                long time2 = folder2.getSortingTime();
                folder1.setSortingTime(time2);
                folder2.setSortingTime(time1);

                DBManager.getInstance().updateNoteFolder(folder1);
                DBManager.getInstance().updateNoteFolder(folder2);
            }
        } else {
            // Moving upward mirrors the loop above, stepping from fromPosition down to toPosition.
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(folders, i, i - 1);
                NoteFolder folder1 = folders.get(i);
                long time1 = folder1.getSortingTime();

                NoteFolder folder2 = folders.get(i - 1);
                long time2 = folder2.getSortingTime();
                folder1.setSortingTime(time2);
                folder2.setSortingTime(time1);

                DBManager.getInstance().updateNoteFolder(folder1);
                DBManager.getInstance().updateNoteFolder(folder2);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Any row left slid open is reset once a row leaves the window.
        SlideLayoutUtil.getInstance().scrollToLeftLayout();
    }

    @Override

    public void onItemMoved(int fromPosition, int toPosition) {

    }

    @Override
    public void onItemSwipedRestore(RecyclerView.ViewHolder holder) {
    }


    class FootHolder extends RecyclerView.ViewHolder {

        public FootHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchHelperViewHolder {

        private AppCompatImageView coverImage;
        private AppCompatImageView moreImage;
        private AppCompatTextView folderName;
        private AppCompatImageView blurImage;
        private AppCompatImageView lockImage;
        private NoteFolder ent;
        private int mPosition;

        public FolderHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.folder_adapter_item_cover);
            moreImage = itemView.findViewById(R.id.folder_adapter_item_more);
            folderName = itemView.findViewById(R.id.folder_adapter_item_text);
            blurImage = itemView.findViewById(R.id.blur_image);
            lockImage = itemView.findViewById(R.id.lock_image);
            itemView.setOnClickListener(this);
            moreImage.setOnClickListener(this);
        }

        /**
         * Stores the position and folder so onClick and onItemClear can use them after binding.
         */
        void bind(int pos) {
            mPosition = pos;
            ent = folders.get(pos);
            folderName.setText(ent.getTitle());
            // A custom cover path takes priority and shows the cover9 placeholder while it loads.
            if (!TextUtils.isEmpty(ent.getCoverPath())) {
                Glide.with(mContext)
                        .asBitmap()
                        .placeholder(R.mipmap.cover9)
                        .load(ent.getCoverPath())
                        .into(coverImage);
            } else {
                if (ent.getCoverId() != -1) {
                    // The built-in entry is chosen as coverId modulo the list size. Its path is
                    // loaded if that entry's own id is -1, otherwise its id.
                    Glide.with(mContext).asBitmap().load(mDatas.get(ent.getCoverId() % mDatas.size()).coverId == -1 ? mDatas.get(ent.getCoverId() % mDatas.size()).coverPath : mDatas.get(ent.getCoverId() % mDatas.size()).coverId).into(coverImage);
                } else {
                    // With no folder cover, the global preference decides: -1 loads the first
                    // built-in entry's path, and any other value loads the id of the entry at that
                    // value modulo the size.
                    Glide.with(mContext)
                            .asBitmap()
                            .load(PreferenceUtil.getCoverIdValue(mContext) == -1 ? mDatas.get(0).coverPath : mDatas.get(PreferenceUtil.getCoverIdValue(mContext) % mDatas.size()).coverId)
                            .into(coverImage);
                }
            }
            // A positive lock date marks the folder as locked, and that shows both overlays.
            blurImage.setVisibility(ent.getLockDate() > 0 ? View.VISIBLE : View.GONE);
            lockImage.setVisibility(ent.getLockDate() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            if (view == moreImage) {
                // The menu is shown only when the host is MainActivity or FolderSearchActivity;
                // the search screen also closes its keyboard first.
                if (mContext instanceof MainActivity) {
                    ((MainActivity) mContext).showFolderMenu(mPosition, view, ent);
                } else if (mContext instanceof FolderSearchActivity) {
                    ((FolderSearchActivity) mContext).closeKeyboard();
                    ((FolderSearchActivity) mContext).showFolderMenu(view, ent);
                }
            } else {
                if (ent.getLockDate() > 0) {
                    // A locked folder cannot be opened until a lock password exists, so the user
                    // gets a prompt instead.
                    if (PreferenceUtil.getLockPasswordValue(mContext) == null) {
                        T.showShort(mContext, R.string.set_password_first_tips);
                        return;
                    }
                    // LockActivity receives the folder id plus the two type extras it expects
                    // before it opens the folder.
                    Intent intent = new Intent(mContext, LockActivity.class);
                    intent.putExtra("KEY_FOLDER_ID", ent.getId());
                    intent.putExtra("KEY_FROM_TYPE", 1);
                    intent.putExtra("KEY_LOCK_STATE_TYPE", 0);
                    mContext.startActivity(intent);
                } else {
                    ADUtil.setCanShowRestartAd(true);
                    FolderActivity.openFolder(mContext, ent.getId());
                }
            }
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
            isEdit = false;
            // The callback is told only for rows past position 0.
            if (mItemLongClickCallBack != null && mPosition > 0) {
                mItemLongClickCallBack.onItemLongCallback(isEdit);
            }
            // The full refresh is posted to run after the current callback returns, instead of
            // running while the touch helper is still clearing the row.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

    }

    /**
     * Lets the host react when edit mode is switched off after a drag.
     */
    public interface ItemLongClickCallBack {
        void onItemLongCallback(boolean isEdit);
    }
}
