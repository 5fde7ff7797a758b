/*
 * Applies load results to an ImageView held weakly, so a pending load does not keep a discarded
 * view alive. The URL stored in the view's tag marks which request the view currently expects, and
 * results for any other URL are ignored.
 */
package com.prisario.appwall.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import tool.notepad.notes.notebooks.R;
import com.lb.library.StringUtils;

import java.lang.ref.WeakReference;

public class ViewResultHandler implements IResultHandler {

    private WeakReference<ImageView> mImageViewReference;
    private Drawable mErrorDrawable;

    public ViewResultHandler(ImageView imageView, Drawable errorDrawable) {
        mImageViewReference = new WeakReference<>(imageView);
        mErrorDrawable = errorDrawable;
    }

    @Override
    public void init(String url) {
        ImageView imageView = mImageViewReference.get();
        if (imageView != null) {
            imageView.setTag(R.id.appwall_load_tag_id, url);
        }
    }

    @Override
    public void onLoadStarted(String url) {
        ImageView imageView = mImageViewReference.get();
        if (imageView != null) {
            // The error drawable doubles as the placeholder shown while loading.
            imageView.setImageDrawable(mErrorDrawable);
        }
    }

    @Override
    public void onLoadFailed(String url) {
        ImageView imageView = mImageViewReference.get();
        // A reused view re-tagged for another URL fails this check, so a stale result cannot
        // overwrite the newer image.
        if (imageView != null && StringUtils.isObjectEquals(url, imageView.getTag(R.id.appwall_load_tag_id))) {
            imageView.setImageDrawable(mErrorDrawable);
            // Clearing the tag makes any later result for this request be ignored.
            imageView.setTag(R.id.appwall_load_tag_id, null);
        }
    }

    @Override
    public void onLoadSucceed(String url, Bitmap bitmap) {
        ImageView imageView = mImageViewReference.get();
        if (imageView != null && StringUtils.isObjectEquals(url, imageView.getTag(R.id.appwall_load_tag_id))) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
