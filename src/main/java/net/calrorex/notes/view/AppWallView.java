/*
 * Gift button that inflates its own layout, shows a count badge taken from AppWallManager and asks
 * the manager to open the gift screen when tapped. While attached to a window it listens for data
 * changes and refreshes the badge. It plays a shrink animation when it turns visible.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.model.DataSource;

import tool.notepad.notes.notebooks.R;

public class AppWallView extends RelativeLayout implements View.OnClickListener, DataSource.OnDataChangeListener {

    private final AppWallCountView mAppNum;
    private final Animation mAnimation;
    private ImageView giftImg;
    /**
     * Last visibility seen; it starts at GONE so the first switch to VISIBLE plays the animation.
     */
    private int mVisiblityState = GONE;

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.layout_main_gift, this);
        mAppNum = (AppWallCountView) findViewById(R.id.appwall_count);
        giftImg = (ImageView) findViewById(R.id.main_gift_image);
        setOnClickListener(this);
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.big_to_small);
    }

    /**
     * The badge is hidden when the new count is 0 or less and otherwise shows it as text, e.g. a
     * count of 3 shows "3".
     */
    @Override
    public void onDataChanged() {
        mAppNum.setVisibility(AppWallManager.getInstance().getNewCount() > 0 ? VISIBLE : GONE);
        mAppNum.setText(String.valueOf(AppWallManager.getInstance().getNewCount()));
    }

    /**
     * Refreshes once before registering so the badge is current even if no change arrives;
     * detaching unregisters, so the manager stops calling this view.
     */
    @Override
    protected void onAttachedToWindow() {
        onDataChanged();
        AppWallManager.getInstance().addOnDataChangeListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        AppWallManager.getInstance().removeOnDataChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Repeated VISIBLE reports do not replay the animation; it plays only on a change from
        // another state.
        if (mVisiblityState != visibility) {
            mVisiblityState = visibility;
            if (visibility == VISIBLE) {
                startAnimation(mAnimation);
            }
        }
    }

    public void setIconColor(boolean isDark) {
    }

    @Override
    public void onClick(View v) {
        AppWallManager.getInstance().skipGiftActivity(getContext());

    }
}
