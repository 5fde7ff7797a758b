/*
 * Adapter for the wall gift grids, with the same holder recycling as the game adapter. The badge
 * comes from GiftUtils.getGiftNewHotState, and a click only hides the badge and hands the entity
 * to AppWallManager.doClickOperation.
 */
package com.prisario.appwall.display;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tool.notepad.notes.notebooks.R;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.util.GiftUtils;
import com.lb.library.CollectionUtil;

import java.util.List;

public class GiftAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<GiftEntity> mGiftEntities;

    public GiftAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public int getCount() {
        // The count comes from CollectionUtil.length on the stored list.
        return CollectionUtil.length(mGiftEntities);
    }

    @Override
    public GiftEntity getItem(int position) {
        return mGiftEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setGiftEntities(List<GiftEntity> giftEntities) {
        // Stores the given list as is and tells the grid to redraw.
        mGiftEntities = giftEntities;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // First use inflates the item layout and stores a holder in the tag; recycled views reuse
        // that holder.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.gift_list_view_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(getItem(position), position);
        return holder.itemView;
    }

    public class ViewHolder implements View.OnClickListener {
        public View itemView;
        public ImageView iconView;
        public TextView titleView;
        public ImageView newView;
        public GiftEntity giftEntity;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_gift_icon);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_gift_title);
            this.newView = (ImageView) itemView.findViewById(R.id.new_image);
            itemView.setOnClickListener(this);
        }

        public void bind(GiftEntity giftEntity, int position) {
            this.giftEntity = giftEntity;
            this.titleView.setText(giftEntity.getTitle());
            // Element 0 means new and element 1 means hot. New wins when both are set, and when
            // neither is set the badge is hidden; for example, {true, true} shows the new image.
            boolean[] states = GiftUtils.getGiftNewHotState(giftEntity);
            if (states[0]) {
                this.newView.setImageResource(R.drawable.appwall_new_2);
                this.newView.setVisibility(View.VISIBLE);
            } else if (states[1]) {
                this.newView.setImageResource(R.drawable.appwall_hot_2);
                this.newView.setVisibility(View.VISIBLE);
            } else {
                this.newView.setVisibility(View.GONE);
            }
            // Icon loading is handed to AppWallBitmapLoader with the entity's icon path.
            AppWallBitmapLoader.loadBitmap(iconView, giftEntity.getIconPath());
        }

        @Override
        public void onClick(View v) {
            // The badge is hidden before the click is handed on.
            newView.setVisibility(View.GONE);
            AppWallManager.getInstance().doClickOperation(giftEntity);
        }
    }
}
