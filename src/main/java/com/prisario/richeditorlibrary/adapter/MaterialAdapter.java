/*
 * Shows a grid of note background materials that may need downloading before use. bindData builds
 * an entry's download URLs from its main, sub and content paths, reads DownloadHelper's stored
 * state to decide whether to show the download icon, and marks the current background. A tap
 * either starts a download or, once the files are present, posts a background event and moves the
 * selection. The holder also listens for download callbacks, filters them by its tag and drives
 * the progress view, refreshing the whole list when a download ends.
 */
package com.prisario.richeditorlibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.download.DownloadListener;
import com.prisario.richeditorlibrary.util.NoteBgType;
import com.prisario.richeditorlibrary.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.event.NoteBgChangeEvent;
import net.calrorex.notes.event.NoteBgMultiEvent;
import net.calrorex.notes.model.download.DownloadHelper;
import net.calrorex.notes.model.download.DownloadPath;
import net.calrorex.notes.model.download.DownloadProgressView;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.PreferenceUtil;

import tool.notepad.notes.notebooks.R;

public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.MyStickerViewHolder> {
    List<NoteBgType> list;
    private Context mContext;
    /**
     * Compared by reference in bindData, so only the same NoteBgType object held in the list shows
     * as selected.
     */
    private NoteBgType currentBgType;

    public MaterialAdapter(Context mContext, List<NoteBgType> list) {
        super();
        this.mContext = mContext;
        this.list = list;
    }

    public void setCurrentBgType(NoteBgType currentBgType) {
        this.currentBgType = currentBgType;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyStickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_material_layout, parent, false);
        MyStickerViewHolder myViewHolder = new MyStickerViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyStickerViewHolder holder, final int position) {
        holder.bindData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class MyStickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        ImageView mStickerImg;
        DownloadProgressView progressView;
        ImageView downloadIcon;
        /**
         * Key that download callbacks are matched against; it equals the key passed to
         * DownloadHelper.load in both the single-file and multi-file branches.
         */
        private String tag;
        private List<String> urls = new ArrayList<>();
        /**
         * Local paths, paired index by index with urls.
         */
        private List<String> savePaths = new ArrayList<>();
        ImageView ivSelect;

        public MyStickerViewHolder(View view) {
            super(view);
            mStickerImg = view.findViewById(R.id.iv_bg);
            progressView = view.findViewById(R.id.progress);
            downloadIcon = view.findViewById(R.id.download_icon);
            ivSelect = view.findViewById(R.id.iv_select);
        }

        public void bindData(NoteBgType materialEntity) {
            mStickerImg.setBackgroundResource(materialEntity.getThumbId());
            // Cleared because holders are reused; without this, a recycled holder would also
            // download the previous entry's files.
            urls.clear();
            savePaths.clear();
            // The default key for a multi-file download is the main path, sub path and content id
            // joined as text.
            tag = materialEntity.getMainPath() + materialEntity.getSubPath() + materialEntity.getContentId();
            if (!ObjectUtils.isEmpty(materialEntity.getMainPath())) {
                urls.add(DownloadPath.BASE_PATH + materialEntity.getMainPath());
                savePaths.add(DownloadHelper.getDownloadPath(DownloadPath.BASE_PATH + materialEntity.getMainPath()));
            }

            if (!"".equals(materialEntity.getSubPath())) {
                urls.add(DownloadPath.BASE_PATH + materialEntity.getSubPath());
                savePaths.add(DownloadHelper.getDownloadPath(DownloadPath.BASE_PATH + materialEntity.getSubPath()));
            }
            if (!"".equals(materialEntity.getContentPath())) {
                urls.add(DownloadPath.BASE_PATH + materialEntity.getContentPath());
                savePaths.add(DownloadHelper.getDownloadPath(DownloadPath.BASE_PATH + materialEntity.getContentPath()));
            }
            // A single file is loaded by its own URL, so the tag switches to that URL.
            if (urls.size() == 1) {
                tag = urls.get(0);
            }



            mStickerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A visible download icon means the files are not stored yet, so the tap
                    // downloads them instead of applying the background.
                    if (downloadIcon.getVisibility() == View.VISIBLE) {
                        if (urls.size() == 1) {
                            DownloadHelper.load(urls.get(0), MyStickerViewHolder.this);
                        } else {
                            DownloadHelper.load(tag, urls, 100000, DownloadHelper.BASE_DOWNLOAD_PATH,MyStickerViewHolder.this);
                        }
                    } else {
                        // The multi-background preference decides which event type carries the
                        // choice.
                        if (PreferenceUtil.getMultiBgEidt(mContext)) {
                            AppBus.get().post(new NoteBgMultiEvent(materialEntity));
                        } else {
                            AppBus.get().post(new NoteBgChangeEvent(materialEntity));
                        }
                        currentBgType = materialEntity;
                        notifyDataSetChanged();
                    }
                }
            });
            // An entry with no main or sub path has nothing to download, so it gets no icon and
            // its state is not queried.
            if ("".equals(materialEntity.getSubPath()) && "".equals(materialEntity.getMainPath())) {
                downloadIcon.setVisibility(View.GONE);
            } else {
                // State is read for one file only, chosen in the order sub, content, main, and
                // that file stands for the whole entry.
                String path = materialEntity.getSubPath();
                if (ObjectUtils.isEmpty(path)) {
                    path = materialEntity.getContentPath();
                }
                if (ObjectUtils.isEmpty(path)) {
                    path = materialEntity.getMainPath();
                }
                int state = DownloadHelper.getSingleState(DownloadPath.BASE_PATH + path);
                progressView.setState(state);
                // The icon is hidden by default so a recycled holder does not keep a stale one;
                // only state 0 shows it.
                downloadIcon.setVisibility(View.GONE);
                // State 0: not downloaded yet
                if (state == 0) {
                    downloadIcon.setVisibility(View.VISIBLE);
                }
            }
            if(currentBgType==materialEntity){
                ivSelect.setVisibility(View.VISIBLE);
            }else{
                ivSelect.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public void onDownloadStart(String url) {
            // The tag check ignores callbacks for any URL or key other than this row's.
            if (tag.equals(url)) {
                progressView.setState(2);
                progressView.setProgress(0);
            }

        }

        @Override
        public void onDownloadEnd(String url, int state) {
            if (tag.equals(url)) {
                // End state 0 moves the view to state 3, and state 2 resets it and opens the
                // version dialog, which requires mContext to be an Activity; any other state
                // resets the view to 0.
                if (state == 0) {
                    progressView.setState(3);
                } else if (state == 2) {
                    progressView.setState(0);
                    DownloadHelper.showVersionDialog((Activity) mContext);
                } else {
                    progressView.setState(0);
                }
                // Rebinding every row recomputes each download icon from the new stored state.
                notifyDataSetChanged();
            }

        }

        @Override
        public void onDownloadProgress(String url, long readLength, long contentLength) {
            if (tag.equals(url)) {
                progressView.setState(2);
                // Progress is a fraction of the total; for example, 250 of 1000 bytes gives 0.25.
                progressView.setProgress((float) readLength / contentLength);
            }

        }
    }
}
