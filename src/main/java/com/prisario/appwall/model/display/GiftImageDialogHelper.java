/*
 * Builds the poster variant of the gift dialog and handles its clicks. getContentView sends
 * translucent requests to an inner GiftDialogHelper for the same entity, so that mode shows the
 * plain layout. Other requests build and cache this class's own view with the icon, title, install
 * button and poster. Clicks dismiss all gift dialogs, and every view except close triggers the
 * gift click.
 */
package com.prisario.appwall.model.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import tool.notepad.notes.notebooks.R;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplayDialog;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.model.MobclickModel;
import com.prisario.appwall.view.SquareImageView;
import com.lb.library.DensityUtils;
import com.lb.library.DrawableHelper;
import com.lb.library.ViewUtil;

public class GiftImageDialogHelper extends BaseGiftDialogHelper implements OnClickListener {
    private Bitmap mBitmap;
    /**
     * Created in the constructor, it keeps its own cached view, separate from mContentView here.
     */
    private GiftDialogHelper mGiftDialogHelper;

    public GiftImageDialogHelper(Context context, GiftEntity entity, Bitmap bitmap) {
        super(context, entity);
        mBitmap = bitmap;
        mGiftDialogHelper = new GiftDialogHelper(context, entity);
    }

    @Override
    public View getContentView(boolean isTranslucent) {
        if (isTranslucent) {
            return mGiftDialogHelper.getContentView(true);
        } else {
            return super.getContentView(false);
        }
    }

    @Override
    protected View onCreateView(boolean isTranslucent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_appwall_image_display,
                null);
        ImageView image = (ImageView) view.findViewById(R.id.appwall_image);
        AppWallBitmapLoader.loadBitmap(image, mGiftEntity.getIconPath());
        TextView name = (TextView) view.findViewById(R.id.appwall_name);
        name.setText(mGiftEntity.getTitle());

        TextView installed = (TextView) view.findViewById(R.id.appwall_dialog_install);
        ViewUtil.setViewBg(installed, DrawableHelper.createCornerRectRipple(mContext
                .getResources().getColor(R.color.appwall_color_install_green), 0xffffff
                | 0x33000000, DensityUtils.dp2px(mContext, 3)));

        SquareImageView poster = (SquareImageView) view.findViewById(R.id.appwall_poster);
        poster.setImageBitmap(mBitmap);
        // The poster ratio is bitmap height over width, for example 300 by 600 gives 0.5. A null
        // or zero-width bitmap skips setRatio, which avoids dividing by zero.
        if (mBitmap != null && mBitmap.getWidth() > 0) {
            poster.setRatio((float) mBitmap.getHeight() / mBitmap.getWidth());
        }

        installed.setOnClickListener(this);
        poster.setOnClickListener(this);
        image.setOnClickListener(this);
        name.setOnClickListener(this);
        view.findViewById(R.id.appwall_dialog_close).setOnClickListener(this);
        view.findViewById(R.id.appwall_details_group).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        GiftDisplayDialog.dismissAll();
        if (v.getId() != R.id.appwall_dialog_close) {
            MobclickModel.submitGiftOpenAndClick(v.getContext(), 0, 1);
            AppWallManager.getInstance().doClickOperation(mGiftEntity);
        }
    }

}
