/*
 * Shows every note folder as a selectable row so the user can pick which one is the default
 * folder. Each row loads a cover image, shows the title, and marks the folder whose id matches the
 * stored default folder id. Tapping another row does four things in order: it stamps the old
 * default folder with the current time, saves the new default id, posts a refresh event and closes
 * the hosting activity.
 */
package net.calrorex.notes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.calrorex.notes.activity.DefaultFolderActivity;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.CoverEntity;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.event.RefreshFolderEvent;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.CoverUtlis;
import net.calrorex.notes.tool.PreferenceUtil;

import tool.notepad.notes.notebooks.R;

public class DefaultFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for preferences, Glide and the final finish() call, so it must be a
     * DefaultFolderActivity.
     */
    private Context mContext;

    private List<NoteFolder> folderList;

    public DefaultFolderAdapter(Context context, List<NoteFolder> folders) {
        this.folderList = folders;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_set_default_folder_adapter_item, parent, false);
        return new FolderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FolderHolder mHolder = (FolderHolder) holder;
        mHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return folderList != null ? folderList.size() : 0;
    }

    public class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView folderCover;

        private ImageView isSelected;

        private TextView folderName;

        private int mPosition;

        private NoteFolder mFolder;

        public FolderHolder(@NonNull View itemView) {
            super(itemView);
            folderCover = itemView.findViewById(R.id.adapter_folder_cover);
            isSelected = itemView.findViewById(R.id.is_selected);
            folderName = itemView.findViewById(R.id.adapter_folder_name);
            // Night mode is read once per holder: text and the check icon become white on dark
            // themes and black otherwise.
            if (PreferenceUtil.getKeyNightMode(mContext)) {
                folderName.setTextColor(Color.WHITE);
                isSelected.setColorFilter(new LightingColorFilter(Color.WHITE, 1));
            } else {
                folderName.setTextColor(Color.BLACK);
                isSelected.setColorFilter(new LightingColorFilter(Color.BLACK, 1));
            }
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            mFolder = folderList.get(position);
            mPosition = position;
            CoverEntity coverEntity;
            // A cover id with no custom path picks a built-in cover, wrapping with modulo. For
            // example, id 12 with 10 built-in covers uses index 2.
            if (mFolder.getCoverId() != -1 && TextUtils.isEmpty(mFolder.getCoverPath())) {
                coverEntity = CoverUtlis.get().getDatas().get(mFolder.getCoverId() % CoverUtlis.get().getDatas().size());
            } else if (!TextUtils.isEmpty(mFolder.getCoverPath())) {
                coverEntity = new CoverEntity(-1, mFolder.getCoverPath());
            } else {
                // Neither is set, so fall back to the app-wide cover preference, also wrapped by
                // modulo.
                coverEntity = CoverUtlis.get().getDatas().get(PreferenceUtil.getCoverIdValue(mContext) % CoverUtlis.get().getDatas().size());
            }
            // Glide loads the path when the entry's id is -1, otherwise the id value.
            Glide.with(mContext).load(coverEntity.coverId == -1 ? coverEntity.coverPath : coverEntity.coverId).into(folderCover);
            folderName.setText(folderList.get(position).getTitle());
            // Only the row matching the stored default folder shows the check mark.
            if (PreferenceUtil.getDefaultFolderId(mContext) == mFolder.getId()) {
                isSelected.setVisibility(View.VISIBLE);
            } else {
                isSelected.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Tapping the current default does nothing and leaves the screen open.
            if (PreferenceUtil.getDefaultFolderId(mContext) == mFolder.getId()) {
                return;
            }
            // The previous default folder gets the current time as its sorting time before it
            // loses default status.
            NoteFolder noteFolder = DBManager.getInstance().queryNoteFoldersById(PreferenceUtil.getDefaultFolderId(mContext));
            noteFolder.setSortingTime(System.currentTimeMillis());
            DBManager.getInstance().updateNoteFolder(noteFolder);
            PreferenceUtil.setDefaultFolderId(mContext, folderList.get(mPosition).getId());
            // The event is posted after the preference is saved, so listeners that reload will see
            // the new default.
            AppBus.get().post(new RefreshFolderEvent());
            ((DefaultFolderActivity) mContext).finish();
        }
    }
}
