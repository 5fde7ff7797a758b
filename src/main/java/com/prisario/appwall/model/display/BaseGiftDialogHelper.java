/*
 * Builds the content view for a gift dialog and picks its variant: create returns an image helper
 * when the poster is loaded and decodes, else the plain one. getContentView builds the view once
 * through onCreateView and caches it in mContentView.
 */
package com.prisario.appwall.model.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.util.GLog;

public abstract class BaseGiftDialogHelper {
    protected Context mContext;
    protected GiftEntity mGiftEntity;
    protected View mContentView;

    public BaseGiftDialogHelper(Context context, GiftEntity entity) {
        mContext = context;
        mGiftEntity = entity;
    }

    protected abstract View onCreateView(boolean isTranslucent);

    public View getContentView(boolean isTranslucent) {
        // Later calls return the cached view even if isTranslucent differs, because the flag only
        // reaches onCreateView on the first call.
        if (mContentView == null) {
            mContentView = onCreateView(isTranslucent);
        }
        return mContentView;
    }

    public static BaseGiftDialogHelper create(Context context, GiftEntity entity) {
        if (GLog.isEnable()) {
            Log.i("BaseGiftDialogHelper", "iconPath:" + entity.getIconPath());
            Log.i("BaseGiftDialogHelper", "posterPath:" + entity.getPosterPath());
        }

        if (entity.getPosterPath() != null && entity.isPosterLoaded()) {
            Bitmap bitmap = AppWallBitmapLoader.loadBitmap(entity.getPosterPath());
            if (bitmap != null) {
                return new GiftImageDialogHelper(context, entity, bitmap);
            }
        }
        return new GiftDialogHelper(context, entity);
    }
}
