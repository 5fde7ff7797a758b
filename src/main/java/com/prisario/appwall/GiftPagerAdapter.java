/*
 * Pages a list of gift entries, inflating one item view per page and binding each entry's title,
 * details text and icon into it. setGiftEntities swaps the backing list and notifies the pager,
 * and binding looks entries up by the holder's item position. Every clickable part of an item,
 * including the install button, passes the bound entry to AppWallManager's click handling.
 */
package com.prisario.appwall;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.R$color;
import com.prisario.adv.R$drawable;
import com.prisario.adv.R$id;
import com.prisario.adv.R$layout;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.util.GiftUtils;
import com.lb.library.DensityUtils;
import com.lb.library.DrawableHelper;
import com.lb.library.ViewUtil;
import com.lb.library.pager.BasePagerAdapter;

import java.util.List;

public class GiftPagerAdapter extends BasePagerAdapter {
	private GiftActivity mActivity;
	/**
	 * Held by reference, not copied; it stays null until setGiftEntities is called, which getCount
	 * reports as zero pages.
	 */
	private List<GiftEntity> mGiftEntities;

	public GiftPagerAdapter(GiftActivity giftActivity) {
		mActivity = giftActivity;
	}

	@Override
	public int getCount() {
		return (mGiftEntities == null) ? 0 : mGiftEntities.size();
	}

	public void setGiftEntities(List<GiftEntity> giftEntities) {
		mGiftEntities = giftEntities;
		// Tells the base pager adapter that the data changed, so pages can be rebuilt from the new
		// list.
		notifyDataSetChanged();
	}

	@Override
	public PagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new GiftPagerHolder(mActivity.getLayoutInflater().inflate(R$layout.gift_pager_view_item, parent, false));
	}

	@Override
	public void onBindViewHolder(PagerHolder holder) {
		GiftEntity giftEntity = mGiftEntities.get(holder.getItemPosition());
		GiftPagerHolder giftPagerHolder = (GiftPagerHolder) holder;
		giftPagerHolder.bind(giftEntity);
	}

	@Override
	public boolean isViewHolderChanged(PagerHolder holder) {
		GiftPagerHolder giftPagerHolder = (GiftPagerHolder) holder;
		GiftEntity newEntity = mGiftEntities.get(holder.getItemPosition());
		// Compares with equals, so a page counts as changed only when the entry now at its
		// position differs from the one it last bound.
		return !newEntity.equals(giftPagerHolder.giftEntity);
	}
	
	public GiftEntity getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		if (position < getCount()) {
			return mGiftEntities.get(position);
		}
		return null;
	}

	public class GiftPagerHolder extends PagerHolder implements View.OnClickListener {
		/**
		 * Set by bind and read by onClick, so a click acts on whichever entry the page shows at
		 * that moment.
		 */
		GiftEntity giftEntity;
		ImageView iconView;
		TextView titleView;
		TextView desView;

		public GiftPagerHolder(View itemView) {
			super(itemView);
			iconView = (ImageView) itemView.findViewById(R$id.gift_item_icon);
			titleView = (TextView) itemView.findViewById(R$id.gift_item_title);
			desView = (TextView) itemView.findViewById(R$id.gift_item_des);
			setupDownloadView();
			iconView.setOnClickListener(this);
			titleView.setOnClickListener(this);
			desView.setOnClickListener(this);
		}

		public void bind(GiftEntity giftEntity) {
			this.giftEntity = giftEntity;
			titleView.setText(giftEntity.getTitle());
			desView.setText(GiftUtils.getDetails(mActivity, giftEntity.getDetails()));
			AppWallBitmapLoader.loadBitmap(iconView, giftEntity.getIconPath());
		}

		@Override
		public void onClick(View v) {
			AppWallManager.getInstance().doClickOperation(giftEntity);
		}

		private void setupDownloadView() {
			TextView view = (TextView) itemView.findViewById(R$id.gift_item_install);
			ViewUtil.setViewBg(view, DrawableHelper.createCornerRectRipple(mActivity.getResources().getColor(R$color.appwall_color_blue), 
					0x33ffffff, DensityUtils.dp2px(mActivity, 100)));
			view.setOnClickListener(this);
			// The icon's side equals the text size plus 2sp; for example, 42px text with 2sp as
			// 6px gives a 48px square.
			int size = (int) view.getTextSize() + DensityUtils.sp2px(mActivity, 2);
			Drawable drawable = mActivity.getResources().getDrawable(R$drawable.gift_display_google);
			// setCompoundDrawables draws with the drawable's existing bounds, so the bounds must
			// be set first.
			drawable.setBounds(0, 0, size, size);
			view.setCompoundDrawables(drawable, null, null, null);
		}
	}
}
