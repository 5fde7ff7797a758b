/*
 * Shows a grid of emoji images from a list of drawable resource ids. Tapping one posts an
 * InsertEmoEvent carrying that id on AppBus; the adapter keeps no selection state.
 */
package com.prisario.richeditorlibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calrorex.notes.event.InsertEmoEvent;
import net.calrorex.notes.tool.AppBus;

import tool.notepad.notes.notebooks.R;

public class EmoAdapter extends RecyclerView.Adapter<EmoAdapter.MyStickerViewHolder> {
    /**
     * Drawable resource ids, each shown directly with setImageResource; a null list shows no
     * items.
     */
    List<Integer> array;
    private Context mContext;

    public EmoAdapter(Context mContext, List<Integer> array) {
        super();
        this.mContext = mContext;
        this.array = array;
    }

    @NonNull
    @Override
    public MyStickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_emo_layout, parent, false);
        MyStickerViewHolder myViewHolder = new MyStickerViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyStickerViewHolder holder, final int position) {
        holder.mStickerImg.setImageResource(array.get(position));
        // The whole row is clickable, not just the image, and the listener uses the bind position
        // to pick the id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppBus.get().post(new InsertEmoEvent(array.get(position)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return array == null ? 0 : array.size();
    }

    class MyStickerViewHolder extends RecyclerView.ViewHolder {
        ImageView mStickerImg;

        public MyStickerViewHolder(View view) {
            super(view);
            mStickerImg = view.findViewById(R.id.iv_bg);
        }
    }
}
