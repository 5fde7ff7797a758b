/*
 * Turns the star views inside a container into a five-step rating control with a staggered intro
 * animation. The constructor finds each child's view tagged "rate", gives it its position as view
 * id and schedules a pulse 100 ms after the previous star. When the pulse of the star with id 4
 * ends, the dot view starts pulsing without end. A tap selects that star and all before it,
 * reports the zero-based index to the OnRateListener and then stores it for getRateIndex.
 */
package com.prisario.adv.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import tool.notepad.notes.notebooks.R;
import com.lb.library.DrawableHelper;
import com.lb.library.SimpleAnimationListener;
import com.lb.library.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class RateStarGroup implements View.OnClickListener {

    /**
     * Starts at -1, meaning no star chosen yet; RateDialog checks for a value of at least 0.
     */
    private int mRateIndex = -1;

    private final List<View> mRateBars = new ArrayList<>(5);
    private OnRateListener mOnRateListener;
    private View mDotView;

    public RateStarGroup(ViewGroup group) {
        mDotView = group.findViewById(R.id.adv_rate_dot);
        int delay = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Only the first view tagged "rate" under each direct child counts; children without
            // one are skipped and advance neither the index nor the delay.
            final View rateView = group.getChildAt(i).findViewWithTag("rate");
            if (rateView != null) {
                ViewUtil.setViewBg(rateView, DrawableHelper.createCircleRectRipple(0, 0x1A000000));
                // The view id is replaced by the star's position, which onClick reads back as the
                // index; for example the third tagged view gets id 2.
                rateView.setId(mRateBars.size());
                rateView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                rateView.setSelected(false);
                rateView.setOnClickListener(this);
                mRateBars.add(rateView);
                int duration = 500;
                startAnimation(rateView, duration, delay);
                // The star with id 4 also pulses the dot with the same delay, 400 ms when all five
                // children carry a star.
                if (rateView.getId() == 4) {
                    startAnimation(mDotView, duration, delay);
                }
                delay += 100;
            }
        }
    }

    private void startAnimation(final View view, final int duration, int delay) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScaleAnimation animation = new ScaleAnimation(1, 1.5f, 1, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                animation.setInterpolator(new CustomInterpolator());
                animation.setDuration(duration);
                animation.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The view is shown selected only while its pulse runs.
                        view.setSelected(true);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setSelected(false);
                        if (view.getId() == 4) {
                            // Only the end of the pulse on the star with id 4 starts the endless
                            // dot pulse.
                            mDotView.startAnimation(createDotAnimation());
                        }
                    }
                });
                view.startAnimation(animation);
            }
        }, delay);
    }


    private Animation createDotAnimation() {
        ScaleAnimation animation = new ScaleAnimation(1, 0.8f, 1, 0.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        // Reverse repeat makes the dot shrink from 1 to 0.8 and grow back, each way taking 300 ms.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    public void setOnRateListener(OnRateListener listener) {
        mOnRateListener = listener;
    }

    @Override
    public void onClick(View v) {
        int index = v.getId();
        for (int i = 0; i < mRateBars.size(); i++) {
            // Stops any running intro pulse on each star before its selection is set.
            mRateBars.get(i).clearAnimation();
            // For example a tap on the star with id 2 selects stars 0, 1 and 2 and clears 3 and 4.
            mRateBars.get(i).setSelected(i <= index);
        }
        if (mOnRateListener != null) {
            mOnRateListener.onRate(index);
        }
        // Stored after the listener call, so during onRate getRateIndex still returns the previous
        // value.
        this.mRateIndex = index;
    }

    public int getRateIndex() {
        return mRateIndex;
    }

    public interface OnRateListener {
        void onRate(int index);
    }
}
