/*
 * Adapter for the game grids. It holds the list given to setGiftEntities, recycles item views
 * through a ViewHolder stored in the view tag, and binds the title, icon and a new/hot badge. A
 * click hides the badge, counts the click in memory and in GameDBManager on an IO thread, reports
 * it, and opens the market URL, showing a toast when that fails.
 */
package com.prisario.appwall.display;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import tool.notepad.notes.notebooks.R;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.database.GiftClickUpdater;
import com.prisario.appwall.game.GameDBManager;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.model.MobclickModel;
import com.prisario.appwall.util.GiftUtils;
import com.lb.library.AppUtil;
import com.lb.library.executor.ExecutorFactory;

import java.util.List;

public class GameListAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<GiftEntity> mGiftEntities;

    public GameListAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as zero items, so getItem is not reached before the first
        // setGiftEntities.
        return mGiftEntities == null ? 0 : mGiftEntities.size();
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
        // Keeps the caller's list reference and tells the grid to redraw.
        mGiftEntities = giftEntities;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New item views get a holder stored in the tag; recycled views reuse that holder and are
        // rebound to the new position.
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

    /**
     * Holds the item's views and the entity it was last bound to. The click listener is set only
     * once, so a click acts on whichever entity the recycled view currently shows.
     */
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
            // The badge image is "new" for indexes 0 to 2 and "hot" from index 3 on. Whether the
            // badge shows at all is decided separately by GiftUtils.isGameGiftNew.
            this.newView.setImageResource(giftEntity.getIndex() <= 2 ? R.drawable.appwall_new_2 : R.drawable.appwall_hot_2);
            this.newView.setVisibility(GiftUtils.isGameGiftNew(giftEntity) ? View.VISIBLE : View.GONE);
            AppWallBitmapLoader.loadBitmap(iconView, giftEntity.getIconPath());
        }

        @Override
        public void onClick(View v) {
            // The badge is hidden right away, before the click is saved.
            newView.setVisibility(View.GONE);
            // The in-memory count is raised first, so the entity passed to the IO task already
            // carries the new value.
            giftEntity.setClickCount(giftEntity.getClickCount() + 1);
            MobclickModel.submitClickApp(mActivity, giftEntity.getTitle(), giftEntity.getIndex());
            ExecutorFactory.io().execute(new Runnable() {

                @Override
                public void run() {
                    // The database write happens off the UI thread, and the market is opened
                    // without waiting for it.
                    GameDBManager.getInstance().updateGift(giftEntity, new GiftClickUpdater());
                }
            });
            String url = giftEntity.getMarketUrl();
            // A false result means the market URL could not be opened, so the user gets a toast.
            boolean result = AppUtil.openGooglePlay(mActivity, url);
            if (!result) {
                Toast.makeText(mActivity, R.string.gift_open_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
