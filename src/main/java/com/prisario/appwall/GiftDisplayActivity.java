/*
 * Shows one gift full-screen with a download button, a close link and a row of further gift tiles.
 * Callers start it through openGiftDisplay. That method parks the listener in a static map and
 * passes its key in the Intent, because a listener cannot travel inside an Intent. onCreate loads
 * the extras, builds the views and reports onOpened. Any click ends the screen and reports
 * onClosed once, then releaseListener removes the map entry.
 */
package com.prisario.appwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.R$color;
import com.prisario.adv.R$drawable;
import com.prisario.adv.R$id;
import com.prisario.adv.R$layout;
import com.prisario.adv.base.OnAdLoadListener;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.model.DataSource;
import com.prisario.appwall.util.GiftUtils;
import com.lb.library.DensityUtils;
import com.lb.library.DrawableHelper;
import com.lb.library.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GiftDisplayActivity extends Activity implements View.OnClickListener {
	private static final String KEY_GIFT = "KEY_GIFT";
	private static final String KEY_GIFT_LIST = "KEY_GIFT_LIST";
	private static final String KEY_LISTENER = "KEY_LISTENER";
	/**
	 * Listeners live here between openGiftDisplay and the activity reading them. Each entry is
	 * removed in releaseListener.
	 */
	private static final Map<String, OnAdLoadListener> LISTENER_HOLDER = new HashMap<>();

	private ArrayList<GiftEntity> mGiftList;
	private GiftEntity mGiftEntity;
	private OnAdLoadListener mOnAdLoadListener;
	private String mListenerKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this and the fullscreen flag
		// run before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Without a main gift the screen closes at once. The listener hears onFailed, and because
		// it is released first, finish() does not also report onClosed.
		if (!getGiftData(getIntent())) {
			if (mOnAdLoadListener != null) {
				mOnAdLoadListener.onFailed("No Gift to display");
				releaseListener();
			}
			finish();
			return;
		}
		setContentView(R$layout.activity_gift_display);
		setupGiftEntity();
		setupDownloadView();
		setupGiftList();
		if (mOnAdLoadListener != null) {
			mOnAdLoadListener.onOpened();
		}
	}

	private void setupDownloadView() {
		TextView downloadView = (TextView) findViewById(R$id.gift_display_download);
		ViewUtil.setViewBg(downloadView, DrawableHelper.createCornerRectRipple(getResources().getColor(R$color.appwall_color_blue), 0x33ffffff, DensityUtils.dp2px(this, 100)));
		downloadView.setOnClickListener(this);
		// The store icon is a square the size of the text plus 4sp. For example, 42px text with
		// 4sp equal to 12px gives a 54x54 icon drawn left of the label.
		int iconSize = (int) downloadView.getTextSize() + DensityUtils.sp2px(this, 4);
		Drawable drawable = getResources().getDrawable(R$drawable.gift_display_google);
		drawable.setBounds(0, 0, iconSize, iconSize);
		downloadView.setCompoundDrawables(drawable, null, null, null);

		TextView closeView = (TextView) findViewById(R$id.gift_display_close);
		closeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		closeView.setOnClickListener(this);
	}

	private void setupGiftEntity() {
		ImageView iconView = (ImageView) findViewById(R$id.gift_display_icon);
		TextView titleView = (TextView) findViewById(R$id.gift_display_title);
		TextView desView = (TextView) findViewById(R$id.gift_display_des);
		titleView.setText(mGiftEntity.getTitle());
		desView.setText(GiftUtils.getDetails(this, mGiftEntity.getDetails()));
		AppWallBitmapLoader.loadBitmap(iconView, mGiftEntity.getIconPath());
		iconView.setOnClickListener(this);
		titleView.setOnClickListener(this);
		desView.setOnClickListener(this);
		findViewById(R$id.appwall_details_group).setOnClickListener(this);
	}

	private void setupGiftList() {
		ViewGroup viewGroup = (ViewGroup) findViewById(R$id.gift_display_gift);
		// Gifts fill the existing child slots in order. With 4 child slots and 2 gifts, children 0
		// and 1 are filled and 2 and 3 become INVISIBLE, so they still take space. Gifts beyond
		// the slot count are not shown.
		int count = mGiftList == null ? 0 : mGiftList.size();
		int chileCount = viewGroup.getChildCount();
		for (int i = 0; i < chileCount; i++) {
			if (i >= count) {
				viewGroup.getChildAt(i).setVisibility(View.INVISIBLE);
				continue;
			}
			fillGiftToView(mGiftList.get(i), viewGroup.getChildAt(i));
		}
	}

	private void fillGiftToView(GiftEntity entity, View view) {
		ImageView iconView = (ImageView) view.findViewById(R$id.adv_gift_icon);
		TextView titleView = (TextView) view.findViewById(R$id.adv_gift_title);
		titleView.setText(entity.getTitle());
		AppWallBitmapLoader.loadBitmap(iconView, entity.getIconPath());

		// The tag lets onClick find which gift a tile stands for.
		view.setTag(entity);
		view.setOnClickListener(this);
	}

	private boolean getGiftData(Intent intent) {
		if (intent != null) {
			mGiftEntity = intent.getParcelableExtra(KEY_GIFT);
			mGiftList = intent.getParcelableArrayListExtra(KEY_GIFT_LIST);
			mListenerKey = intent.getStringExtra(KEY_LISTENER);
			if (mListenerKey != null) {
				mOnAdLoadListener = LISTENER_HOLDER.get(mListenerKey);
			}
		}
		// Success depends only on the main gift. The list and the listener are optional.
		return mGiftEntity != null;
	}


	public static void openGiftDisplay(Context context, GiftEntity entity, ArrayList<GiftEntity> giftList, final OnAdLoadListener listener) {
		Intent target = new Intent(context, GiftDisplayActivity.class);
		if (entity != null) {
			target.putExtra(KEY_GIFT, entity);
			if (listener != null) {
				// The current time in milliseconds becomes the map key, and the activity looks the
				// listener up by this string.
				String key = String.valueOf(System.currentTimeMillis());
				LISTENER_HOLDER.put(key, listener);
				target.putExtra(KEY_LISTENER, key);
			}
			if (giftList != null) {
				target.putParcelableArrayListExtra(KEY_GIFT_LIST, giftList);
			}
			// Starting an activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity)) {
				target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(target);
		} else if (listener != null) {
			listener.onFailed("No Gift to display");
		}
	}

	@Override
	public void onClick(View v) {
		// The close link just finishes. The main gift's views open the main gift. Any other
		// clicked view is a list tile, and its gift comes from the tag.
		if (v.getId() == R$id.gift_display_close) {
			finish();
		} else if (v.getId() == R$id.gift_display_download || v.getId() == R$id.gift_display_icon
				|| v.getId() == R$id.gift_display_title || v.getId() == R$id.gift_display_des
				|| v.getId() == R$id.appwall_details_group) {
			setGiftEntityClicked(mGiftEntity);
			// The screen finishes, which reports onClosed, before AppWallManager handles the
			// click.
			finish();
			AppWallManager.getInstance().doClickOperation(mGiftEntity);
		} else {
			GiftEntity giftEntity = (GiftEntity) v.getTag();
			setGiftEntityClicked(giftEntity);
			finish();
			AppWallManager.getInstance().doClickOperation(giftEntity);
		}
	}

	/**
	 * The first local gift that equals the clicked one is marked clicked. Nothing happens if the
	 * gift or the data source is null.
	 */
	private void setGiftEntityClicked(GiftEntity mGiftEntity) {
		DataSource dataSource = AppWallManager.getInstance().getDataSource();
		if (mGiftEntity == null || dataSource == null) {
			return;
		}
		for (GiftEntity entity : dataSource.getLocalGifts()) {
			if (entity.equals(mGiftEntity)) {
				entity.setClicked(true);
				return;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The listener is released right after onClosed, so the onDestroy that follows sees null
		// and does not report a second close.
		if (mOnAdLoadListener != null) {
			mOnAdLoadListener.onClosed();
			releaseListener();
		}
	}

	@Override
	protected void onDestroy() {
		// This covers a destruction that was not preceded by finish(), so onClosed still fires
		// once.
		if (mOnAdLoadListener != null) {
			mOnAdLoadListener.onClosed();
			releaseListener();
		}
		super.onDestroy();
	}

	private void releaseListener() {
		if (mListenerKey != null) {
			LISTENER_HOLDER.remove(mListenerKey);
		}
		mOnAdLoadListener = null;
	}
}
