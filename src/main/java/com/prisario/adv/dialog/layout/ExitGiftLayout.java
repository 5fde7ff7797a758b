/*
 * Fills the exit dialog with a recommended app from a GiftEntity: its icon, title and details,
 * plus an optional poster. The view is inflated once, and the poster is checked again on each
 * getContentView call. A click on any of the listed views passes the entity to AppWallManager.
 */
package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.R$id;
import com.prisario.adv.R$layout;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.view.SquareImageView;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtils;

/**
 * 推荐App页，退出弹窗广告样式
 */
public class ExitGiftLayout extends ExitBaseLayout implements View.OnClickListener {
    private final GiftEntity mGiftEntity;
    private SquareImageView mPosterView;

    public ExitGiftLayout(Context context, GiftEntity giftEntity) {
        super(context);
        mGiftEntity = giftEntity;
    }

    @Override
    public View getContentView(boolean isLand) {
        View view = super.getContentView(isLand);
        // Runs on every call, after the view exists, so mPosterView is set; the poster is hidden
        // when fillPosterView declines.
        if (!fillPosterView(mPosterView, isLand)) {
            mPosterView.setVisibility(View.GONE);
        }
        return view;
    }


    @Override
    protected View onCreateView(LayoutInflater inflater, boolean land) {
        // The land flag is not used here; orientation only affects the poster in getContentView.
        View dialogView = inflater.inflate(R$layout.adv_exit_dialog_gift, null);
        mPosterView = dialogView.findViewById(R$id.appwall_poster);
        ImageView imageView = dialogView.findViewById(R$id.appwall_image);
        TextView titleView = dialogView.findViewById(R$id.appwall_name);
        TextView detailView = dialogView.findViewById(R$id.appwall_details);
        AppWallBitmapLoader.loadBitmap(imageView, mGiftEntity.getIconPath());
        titleView.setText(mGiftEntity.getTitle());
        detailView.setText(mGiftEntity.getDetails());
        imageView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        detailView.setOnClickListener(this);
        dialogView.findViewById(R$id.appwall_details_group).setOnClickListener(this);
        dialogView.findViewById(R$id.appwall_dialog_install).setOnClickListener(this);
        return dialogView;
    }

    private boolean fillPosterView(SquareImageView posterView, boolean land) {
        // No poster in landscape, with no poster path, or before the entity reports the poster as
        // loaded.
        if (land || mGiftEntity.getPosterPath() == null || !mGiftEntity.isPosterLoaded()) {
            return false;
        }
        Bitmap bitmap = AppWallBitmapLoader.loadBitmap(mGiftEntity.getPosterPath());
        if (bitmap == null || bitmap.getWidth() <= 0) {
            return false;
        }
        int maxHeight = ScreenUtils.getScreenMaxHeight(mContext);
        // The largest allowed height-to-width ratio: 80% of the screen height left after 284 dp,
        // divided by the short side, and never below 0.4. For example, 2340 px tall with 284 dp =
        // 852 px gives (int) (1488 × 0.8) = 1190, and 1190 / 1080 ≈ 1.10.
        float minRatioHeight = Math.max(0.4f, (float) (int) ((maxHeight - DensityUtils.dp2px(mContext, 284f)) * 0.8f) / ScreenUtils.getScreenMinWidth(mContext));
        float temp = (float) bitmap.getHeight() / bitmap.getWidth();
        // The image's own ratio is capped by that limit; a 1000×500 bitmap gives 0.5, which is
        // below 1.10, so it is kept.
        float ratiofloat = Math.min(temp, minRatioHeight);
        posterView.setImageBitmap(bitmap);
        posterView.setRatio(ratiofloat);
        posterView.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onClick(View v) {
        AppWallManager.getInstance().doClickOperation(mGiftEntity);
    }

}
