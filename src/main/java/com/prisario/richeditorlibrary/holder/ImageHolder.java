/*
 * Binds a picture row. The content string is the picture path, which is handed to the view and
 * loaded by Glide; a click on the view goes to the editor callback.
 */
package com.prisario.richeditorlibrary.holder;

import android.view.View;

import com.bumptech.glide.Glide;
import com.kevin.richedittext.DataImageView;
import com.prisario.richeditorlibrary.entity.BaseEntity;

import tool.notepad.notes.notebooks.R;

/**
 * A picture row; a tap on the picture goes to the editor (viewer or drawing).
 */
public class ImageHolder extends BaseHolder {

    private DataImageView imageView;

    public ImageHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image_layout);
    }

    @Override
    public void bindData(BaseEntity itemEntity, boolean hint, boolean offsetHint) {
        super.bindData(itemEntity, hint, offsetHint);
        imageView.setAbsolutePath(itemEntity.getContent());
        Glide.with(mContext).load(itemEntity.getContent()).into(imageView);
        // The listener is set on every bind, so a recycled view always reports to the current
        // callback.
        imageView.setOnClickListener(mCallback);
    }
}
