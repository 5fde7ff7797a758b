/*
 * Picks and fills the content of a full-screen gift activity. create returns a poster helper when
 * the entity's poster is marked loaded and decodes to a bitmap, otherwise the plain helper. The
 * caller inflates getLayoutId, then calls bindView, which stores the activity and entity before
 * onActivityCreated wires the views to onClick.
 */
package com.prisario.appwall.model.display;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;

import tool.notepad.notes.notebooks.R;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.model.MobclickModel;
import com.prisario.appwall.model.finder.GiftEqualsFinder;

public abstract class BaseGiftActivityHelper implements OnClickListener {
    protected Activity mActivity;
    protected GiftEntity mGiftEntity;

    public void bindView(Activity activty, GiftEntity entity) {
        mActivity = activty;
        mGiftEntity = entity;
        onActivityCreated();
    }

    protected abstract void onActivityCreated();

    public abstract int getLayoutId();

    public static BaseGiftActivityHelper create(GiftEntity entity) {
        // A null path, an unloaded poster or a null bitmap from loadBitmap all fall through to the
        // plain helper.
        if (entity.getPosterPath() != null && entity.isPosterLoaded()) {
            Bitmap bitmap = AppWallBitmapLoader.loadBitmap(entity.getPosterPath());
            if (bitmap != null) {
                return new GiftImageActivityHelper(bitmap);
            }
        }
        return new GiftActivityHelper();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gift_display_close) {
            mActivity.finish();
        } else {
            // Uses the data source's matching copy of the gift when one exists and the stored
            // entity otherwise; the activity is finished before the click operation runs.
            GiftEntity app = AppWallManager.getInstance().getDataSource().findGift(
                    new GiftEqualsFinder(mGiftEntity));
            if (app == null) {
                app = mGiftEntity;
            }
            mActivity.finish();
            AppWallManager.getInstance().doClickOperation(app);
            MobclickModel.submitGiftOpenAndClick(mActivity, 1, 1);
        }
    }

}
