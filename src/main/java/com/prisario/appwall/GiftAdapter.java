/*
 * Feeds a list of gift entries to a ListView-style widget for GiftActivity. setGiftEntities swaps
 * the backing list and triggers a refresh. getView reuses rows through a ViewHolder stored in each
 * row's tag. Each holder shows a title, an icon and a badge, and on click it hides the badge and
 * hands the gift to AppWallManager.
 */
package com.prisario.appwall;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.R$drawable;
import com.prisario.adv.R$id;
import com.prisario.adv.R$layout;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.util.GiftUtils;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
	private GiftActivity mActivity;
	private List<GiftEntity> mGiftEntities;

	public GiftAdapter(GiftActivity activity) {
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		// Before setGiftEntities has been called the list is null, and the adapter reports zero
		// rows.
		return mGiftEntities == null ? 0 : mGiftEntities.size();
	}

	@Override
	public GiftEntity getItem(int position) {
		// There is no null or range check. The framework only asks for positions below getCount.
		return mGiftEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The given list is kept by reference, not copied. Changes made to it later only show after
	 * another notify.
	 */
	public void setGiftEntities(List<GiftEntity> entities) {
		mGiftEntities = entities;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when no recycled view is offered. A recycled row's holder is
		// taken back from its tag.
		if (convertView == null) {
			// The row is inflated with a null parent, so it is not attached here and is returned
			// to the list instead.
			View itemView = mActivity.getLayoutInflater().inflate(R$layout.gift_list_view_item, null);
			viewHolder = new ViewHolder(itemView);
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.bind(getItem(position), position);
		return viewHolder.itemView;
	}

	public class ViewHolder implements View.OnClickListener {
		View itemView;
		ImageView iconView;
		TextView titleView;
		ImageView newView;

		GiftEntity giftEntity;
		int position;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
			this.iconView = (ImageView) itemView.findViewById(R$id.iv_gift_icon);
			this.titleView = (TextView) itemView.findViewById(R$id.tv_gift_title);
			this.newView = (ImageView) itemView.findViewById(R$id.new_image);
			itemView.setOnClickListener(this);
		}

		/**
		 * A recycled holder is rebound, so giftEntity and position always point at the row's
		 * current item.
		 */
		public void bind(GiftEntity entity, int position) {
			this.giftEntity = entity;
			this.position = position;
			titleView.setText(entity.getTitle());
			// The badge image depends on the index: 0 and 1 get the "new" drawable, and 2 or more
			// get the "hot" drawable.
			newView.setImageResource(entity.getIndex() < 2 ? R$drawable.appwall_new_2 : R$drawable.appwall_hot_2);
			// The badge is shown at all only when GiftUtils says the gift is new.
			newView.setVisibility(GiftUtils.isGiftNew(entity) ? View.VISIBLE : View.GONE);
			AppWallBitmapLoader.loadBitmap(iconView, entity.getIconPath());
		}

		@Override
		public void onClick(View v) {
			// The badge is hidden at once, before the click is handed on. A later rebind restores
			// it if isGiftNew is still true.
			newView.setVisibility(View.GONE);
			AppWallManager.getInstance().doClickOperation(giftEntity);
		}
	}
}
