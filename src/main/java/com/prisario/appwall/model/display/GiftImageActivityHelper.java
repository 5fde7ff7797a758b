/*
 * Fills the poster variant of the gift activity with the bitmap chosen by create and the entity's
 * title, details and icon, then fits the poster and details text to the screen shape. Clicks from
 * the poster and other wired views go to the inherited onClick.
 */
package com.prisario.appwall.model.display;

import android.graphics.Bitmap;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import tool.notepad.notes.notebooks.R;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.util.GiftUtils;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtils;

public class GiftImageActivityHelper extends BaseGiftActivityHelper {
    private Bitmap mPosterBitmap;

    public GiftImageActivityHelper(Bitmap posterBitmap) {
        mPosterBitmap = posterBitmap;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gift_display_poster;
    }

    @Override
    protected void onActivityCreated() {
        ImageView icon = (ImageView) mActivity.findViewById(R.id.gift_display_icon);
        ImageView poster = (ImageView) mActivity.findViewById(R.id.gift_display_poster);
        poster.setImageBitmap(mPosterBitmap);

        TextView title = (TextView) mActivity.findViewById(R.id.gift_display_title);
        TextView details = (TextView) mActivity.findViewById(R.id.gift_display_des);

        title.setText(mGiftEntity.getTitle());
        details.setText(GiftUtils.getDetails(mActivity, mGiftEntity.getDetails()));

        // The width-based line spacing set just below is applied after this call, so it decides
        // the final multiplier.
        adapterPosterImage(poster, details);

        // 对360、320水平分辨率起强制作用
        if (ScreenUtils.getScreenSW(mActivity) < 360) {
            // Screens whose getScreenSW value is under 360 get multiplier 1 and others 1.4,
            // keeping the current extra spacing.
            details.setLineSpacing(details.getLineSpacingExtra(), 1);
        } else {
            details.setLineSpacing(details.getLineSpacingExtra(), 1.4f);
        }
        AppWallBitmapLoader.loadBitmap(icon, mGiftEntity.getIconPath());

        icon.setOnClickListener(this);
        title.setOnClickListener(this);
        details.setOnClickListener(this);
        mActivity.findViewById(R.id.gift_display_close).setOnClickListener(this);
        mActivity.findViewById(R.id.appwall_details_group).setOnClickListener(this);
        mActivity.findViewById(R.id.gift_display_download).setOnClickListener(this);
        mActivity.findViewById(R.id.gift_display_poster).setOnClickListener(this);
    }

    /**
     * 在海报底部角标应用和详情相貌，与屏幕宽高比成反比
     */
    private void adapterPosterImage(ImageView poster, TextView details) {
        LayoutParams layoutParams = (LayoutParams) poster.getLayoutParams();
        // Without existing params, new ones use zero height, leaving the size to the weight set
        // below.
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        }
        int width = ScreenUtils.getScreenMinWidth(mActivity);
        int height = ScreenUtils.getScreenHeight(mActivity);
        // With no valid screen size, the poster layout and the details text stay as inflated.
        if (width <= 0 || height <= 0) {
            return;
        }
        // For example, 1920 by 1080 gives about 1.777, which takes the 16:9 branch (weight 100,
        // 12dp top margin). 2160 by 1080 gives 2.0, which takes the last branch (weight 20, text
        // 15sp).
        float ratio = (float) height / width;

        float lineSpceInc = 1.2f;
        float textSiezInc = 14;
        if (ratio < 1.67f) {
            lineSpceInc = 1.1f;
            textSiezInc = 13;
            layoutParams.weight = 100f;
            layoutParams.topMargin = DensityUtils.dp2px(mActivity, 8);
        } else if (ratio < 1.78f) { // 16:9
            layoutParams.weight = 100f;
            layoutParams.topMargin = DensityUtils.dp2px(mActivity, 12);
        } else if (ratio < 2) {
            layoutParams.weight = 30f;
            lineSpceInc = 1.3f;
            layoutParams.topMargin = DensityUtils.dp2px(mActivity, 16);
        } else {
            layoutParams.weight = 20f;
            lineSpceInc = 1.4f;
            textSiezInc = 15;
            layoutParams.topMargin = DensityUtils.dp2px(mActivity, 4);
        }

        details.setLineSpacing(details.getLineSpacingExtra(), lineSpceInc);
        details.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSiezInc);
        // getTextSize returns pixels after the setTextSize above. At density 2 and font scale 1,
        // an 8px top margin minus 30px of text gives a bottom margin of -22.
        layoutParams.bottomMargin = (int) (layoutParams.topMargin - details.getTextSize());

        poster.setLayoutParams(layoutParams);
    }
}
