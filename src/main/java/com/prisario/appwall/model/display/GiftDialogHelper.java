/*
 * Builds the plain gift dialog view from the entity's icon, title and details, with a rounded
 * ripple background on the install button, and handles its clicks. Each click first dismisses
 * every gift dialog; any view other than close then reports the click and hands the entity to the
 * click operation. GiftImageDialogHelper reuses this class for its translucent mode.
 */
package com.prisario.appwall.model.display;

import android.content.Context;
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
import com.prisario.appwall.util.GiftUtils;
import com.lb.library.DensityUtils;
import com.lb.library.DrawableHelper;
import com.lb.library.ViewUtil;

public class GiftDialogHelper extends BaseGiftDialogHelper implements OnClickListener {

    public GiftDialogHelper(Context context, GiftEntity entity) {
        super(context, entity);
    }

    @Override
    protected View onCreateView(boolean isTranslucent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_appwall_display, null);
        ImageView image = (ImageView) view.findViewById(R.id.appwall_image);
        AppWallBitmapLoader.loadBitmap(image, mGiftEntity.getIconPath());
        TextView name = (TextView) view.findViewById(R.id.appwall_name);
        name.setText(mGiftEntity.getTitle());
        TextView details = (TextView) view.findViewById(R.id.appwall_details);
        // The rocket drawable is passed to GiftUtils.getDetails here, while the activity helpers
        // use the two-argument form.
        details.setText(GiftUtils.getDetails(mContext, mGiftEntity.getDetails(),
                R.drawable.gift_display_rocket_2));

        TextView installed = (TextView) view.findViewById(R.id.appwall_dialog_install);
        ViewUtil.setViewBg(installed, DrawableHelper.createCornerRectRipple(mContext
                .getResources().getColor(R.color.appwall_color_install_green), 0xffffff
                | 0x33000000, DensityUtils.dp2px(mContext, 3)));

        installed.setOnClickListener(this);
        image.setOnClickListener(this);
        name.setOnClickListener(this);
        details.setOnClickListener(this);
        view.findViewById(R.id.appwall_dialog_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the id check means the close button and every other wired view all
        // close the dialog.
        GiftDisplayDialog.dismissAll();
        if (v.getId() != R.id.appwall_dialog_close) {
            MobclickModel.submitGiftOpenAndClick(v.getContext(), 0, 1);
            AppWallManager.getInstance().doClickOperation(mGiftEntity);
        }
    }

}
