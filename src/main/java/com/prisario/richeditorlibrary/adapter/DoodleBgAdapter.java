/*
 * Shows a grid of doodle background thumbnails with one selected entry. At bind time, each item
 * name is resolved to a "_thumb" mipmap. Tapping an item posts a DoodleBgEvent with that name on
 * AppBus, makes it the selection and rebinds every row, so only the matching row shows its check
 * mark.
 */
package com.prisario.richeditorlibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.util.ObjectUtils;

import java.util.List;

import net.calrorex.notes.event.DoodleBgEvent;
import net.calrorex.notes.tool.AppBus;

import tool.notepad.notes.notebooks.R;

public class DoodleBgAdapter extends RecyclerView.Adapter<DoodleBgAdapter.MyStickerViewHolder> {
    List<String> list;
    private Context mContext;

    /**
     * Name of the selected background, compared with equals against list entries; it starts at the
     * default entry's name.
     */
    String selectRes = "doodle_bg_00";

    public void setSelectRes(String selectRes) {
        // Empty names are ignored, so the previous selection stays in place.
        if (!ObjectUtils.isEmpty(selectRes)) {
            this.selectRes = selectRes;
        }
    }

    public DoodleBgAdapter(Context mContext, List<String> list) {
        super();
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public MyStickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_doodle_bg_layout, parent, false);
        MyStickerViewHolder myViewHolder = new MyStickerViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyStickerViewHolder holder, final int position) {
        // Looks up the thumbnail by name, so "doodle_bg_00" becomes mipmap "doodle_bg_00_thumb";
        // getIdentifier returns 0 when no such resource exists.
        final int resId = mContext.getResources().getIdentifier(list.get(position)+"_thumb", "mipmap", mContext.getPackageName());
        holder.mStickerImg.setBackgroundResource(resId);
        if(list.get(position).equals(selectRes)){
            holder.selectImage.setVisibility(View.VISIBLE);
        }else{
            holder.selectImage.setVisibility(View.GONE);
        }
        holder.mStickerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppBus.get().post(new DoodleBgEvent(list.get(position)));
                selectRes = list.get(position);
                // A full refresh is needed because the old selection's position is not tracked,
                // and both the old and new rows must redraw.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class MyStickerViewHolder extends RecyclerView.ViewHolder {
        ImageView mStickerImg;
        ImageView selectImage;

        public MyStickerViewHolder(View view) {
            super(view);
            mStickerImg = view.findViewById(R.id.iv_bg);
            selectImage = view.findViewById(R.id.iv_select);
        }
    }
}
