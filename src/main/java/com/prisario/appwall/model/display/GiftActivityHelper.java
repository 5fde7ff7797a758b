/*
 * Fills the plain gift activity layout with the entity's title, formatted details and icon, and
 * routes clicks from those views, the details group, download and close to the inherited onClick,
 * where close only finishes the activity.
 */
package com.prisario.appwall.model.display;

import android.widget.ImageView;
import android.widget.TextView;

import tool.notepad.notes.notebooks.R;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.util.GiftUtils;

public class GiftActivityHelper extends BaseGiftActivityHelper {

    @Override
    public int getLayoutId() {
        return R.layout.activity_gift_display;
    }

    @Override
    protected void onActivityCreated() {
        ImageView icon = (ImageView) mActivity.findViewById(R.id.gift_display_icon);
        TextView title = (TextView) mActivity.findViewById(R.id.gift_display_title);
        TextView des = (TextView) mActivity.findViewById(R.id.gift_display_des);

        title.setText(mGiftEntity.getTitle());
        des.setText(GiftUtils.getDetails(mActivity, mGiftEntity.getDetails()));
        AppWallBitmapLoader.loadBitmap(icon, mGiftEntity.getIconPath());

        icon.setOnClickListener(this);
        title.setOnClickListener(this);
        des.setOnClickListener(this);
        mActivity.findViewById(R.id.appwall_details_group).setOnClickListener(this);
        mActivity.findViewById(R.id.gift_display_close).setOnClickListener(this);
        mActivity.findViewById(R.id.gift_display_download).setOnClickListener(this);
    }

}
