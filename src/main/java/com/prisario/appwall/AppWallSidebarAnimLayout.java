/*
 * Switches a drawer item between the wall entry and a gift preview, based on how many times
 * incrementOpenCount has been called. Odd counts show the entry. Even counts ask the data source
 * for a sidebar gift and show it if one is found. mGiftEntity holds the gift on screen, and a tap
 * on the preview opens that gift. Clicks are handled only for the first two children.
 */
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.model.finder.target.GiftForSidebarFinder;

import tool.notepad.notes.notebooks.R;

/**
 * The app wall entry of the drawer. It holds two children: the wall entry (child 0, opens the gift
 * wall) and a gift preview (child 1, with appwall_item_name and optionally appwall_item_image).
 * On every second opening of the drawer the preview takes the entry's place, fading in, when the
 * sidebar has a gift to show; a tap on it opens that gift.
 */
public class AppWallSidebarAnimLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Number of incrementOpenCount calls, and its parity picks the view: calls 1, 2, 3 and 4 give
     * entry, preview, entry, preview, as long as a gift is found on each even call.
     */
    private int mOpenCount;
    /**
     * The gift the preview shows, or null while the entry is visible; showGift reads it to decide
     * whether to fade.
     */
    private GiftEntity mGiftEntity;

    public AppWallSidebarAnimLayout(Context context) {
        super(context);
    }

    public AppWallSidebarAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first two children get this listener; any further children are ignored.
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            getChildAt(i).setOnClickListener(this);
        }
        // Starts with the entry visible and no gift, whatever visibility the layout file gives the
        // children.
        showGift(null);
    }

    public void incrementOpenCount() {
        mOpenCount++;
        GiftEntity gift = null;
        if (mOpenCount % 2 == 0) {
            gift = AppWallManager.getInstance().getDataSource().findGift(new GiftForSidebarFinder(true));
        }
        showGift(gift);
    }

    private void showGift(GiftEntity gift) {
        // With fewer than two children nothing changes and mGiftEntity stays null, so every click
        // opens the wall.
        if (getChildCount() < 2) {
            return;
        }
        View entry = getChildAt(0);
        View preview = getChildAt(1);
        // Read before mGiftEntity is overwritten, so the fade runs only when the preview appears
        // from hidden. Because odd calls clear the gift, every preview shown on an even call fades
        // in.
        boolean wasShown = mGiftEntity != null;
        mGiftEntity = gift;
        if (gift == null) {
            entry.setVisibility(VISIBLE);
            preview.setVisibility(GONE);
            return;
        }
        TextView name = preview.findViewById(R.id.appwall_item_name);
        if (name != null) {
            name.setText(gift.getTitle());
        }
        ImageView image = preview.findViewById(R.id.appwall_item_image);
        if (image != null) {
            AppWallBitmapLoader.loadBitmap(image, gift.getIconPath());
        }
        entry.setVisibility(GONE);
        preview.setVisibility(VISIBLE);
        if (!wasShown) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(300);
            preview.startAnimation(fadeIn);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the entry, or on the preview while it has no gift, falls through to opening the
        // wall.
        if (v == getChildAt(1) && mGiftEntity != null) {
            AppWallManager.getInstance().doClickOperation(mGiftEntity);
        } else {
            AppWallManager.getInstance().skipGiftActivity(getContext());
        }
    }
}
