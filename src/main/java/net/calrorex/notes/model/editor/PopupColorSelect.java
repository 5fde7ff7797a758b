/*
 * A five-colour picker overlay that is inflated on demand into the given parent and faded in and
 * out. It has two modes: show() highlights the current colour and stays open after a pick, while
 * showAtMain() shows no highlight, clears the frame's foreground and closes after a pick. Both
 * modes share one lazily built content view, so whichever is called first fixes the mode for the
 * life of the object. Each pick updates mSelectIndex and the bar's background and is passed to the
 * listener, if one is set.
 */
package net.calrorex.notes.model.editor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lb.library.SimpleAnimationListener;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.model.color.ResourceParser;
import net.calrorex.notes.view.ColorCircleView;

import tool.notepad.notes.notebooks.R;

/**
 * 颜色选择
 */
public class PopupColorSelect implements View.OnClickListener {

    private Activity mActivity;
    private View mContentView;
    private ColorCircleView[] mItemViews;
    private ViewGroup mParent;
    /**
     * Index of the current colour; taken from the constructor and reduced modulo the item count
     * when the view is built.
     */
    private int mSelectIndex;
    private Animation mInAnimation;
    private Animation mOutAnimation;

    private OnColorChangedListener mOnColorChangedListener;
    /**
     * Set by whichever builder ran; decides whether onClick moves the highlight or closes the
     * popup.
     */
    private boolean isAtMain = false;

    // 颜色布局 用于外面点击设置
    private LinearLayout selectLayout;

    private FrameLayout frameLayout;

    @SuppressWarnings("unused")
    public PopupColorSelect(Activity activity, ViewGroup parent) {
        mActivity = activity;
        mParent = parent;
    }

    public PopupColorSelect(Activity activity, ViewGroup parent, int selectIndex) {
        mActivity = activity;
        mParent = parent;
        mSelectIndex = selectIndex;
    }

    //此时 mSelectIndex 应该是当前的颜色
    private void checkContentView() {

        // Returns early once built, so a later show() or showAtMain() reuses the first call's view
        // and mode.
        if (mContentView != null) {
            return;
        }

        mContentView = mActivity.getLayoutInflater().inflate(R.layout.popup_color_select, null);

        int[] itemIds = new int[]{
                R.id.popup_color_item_1,
                R.id.popup_color_item_2,
                R.id.popup_color_item_3,
                R.id.popup_color_item_4,
                R.id.popup_color_item_5
        };

        mItemViews = new ColorCircleView[itemIds.length];

        // Keeps the index within the five items, e.g. 7 becomes 2, before it marks an item and
        // colours the bar.
        mSelectIndex = mSelectIndex % itemIds.length;


        for (int i = 0; i < itemIds.length; ++i) {
            ColorCircleView itemView = (ColorCircleView) mContentView.findViewById(itemIds[i]);
            itemView.setOnClickListener(this);

            if (i == mSelectIndex) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }

            itemView.setCircleColor(ResourceParser.NoteColorResources.getNoteContentColorResource(i));
            mItemViews[i] = itemView;
        }

        selectLayout = (LinearLayout) mContentView.findViewById(R.id.color_select_layout);
        selectLayout.setBackgroundColor(ResourceParser.NoteColorResources.getNoteContentColorResource(mSelectIndex));

        mContentView.findViewById(R.id.popup_color_select_overlay).setOnClickListener(this);

        isAtMain = false;
        setupAnimations();
    }


    /**
     * Same build as checkContentView except that no item starts selected, isAtMain is set, and the
     * frame's foreground is removed.
     */
    private void checkContentViewAtMain() {

        if (mContentView != null) {
            return;
        }

        mContentView = mActivity.getLayoutInflater().inflate(R.layout.popup_color_select, null);

        int[] itemIds = new int[]{
                R.id.popup_color_item_1,
                R.id.popup_color_item_2,
                R.id.popup_color_item_3,
                R.id.popup_color_item_4,
                R.id.popup_color_item_5
        };

        mItemViews = new ColorCircleView[itemIds.length];

        mSelectIndex = mSelectIndex % itemIds.length;


        for (int i = 0; i < itemIds.length; ++i) {
            ColorCircleView itemView = (ColorCircleView) mContentView.findViewById(itemIds[i]);
            itemView.setOnClickListener(this);

            itemView.setSelected(false);

            itemView.setCircleColor(ResourceParser.NoteColorResources.getNoteContentColorResource(i));
            mItemViews[i] = itemView;
        }

        selectLayout = (LinearLayout) mContentView.findViewById(R.id.color_select_layout);
        selectLayout.setBackgroundColor(ResourceParser.NoteColorResources.getNoteContentColorResource(mSelectIndex));

        mContentView.findViewById(R.id.popup_color_select_overlay).setOnClickListener(this);

        setupAnimations();

        isAtMain = true;

        frameLayout = (FrameLayout) mContentView.findViewById(R.id.color_pop_layout);
        frameLayout.setForeground(null);
    }

    public void setOnColorChangedListener(OnColorChangedListener onColorChangedListener) {
        mOnColorChangedListener = onColorChangedListener;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.popup_color_select_overlay) {
            dismiss();
        } else {

            //遍历颜色view 切换选中的状态
            int selectIndex = 0;

            // If the tapped view matches no item, selectIndex stays 0. In editor mode the
            // highlight moves to the tapped circle; in main mode every circle stays unselected and
            // only the index is found.
            if (!isAtMain) {
                for (int i = 0; i < mItemViews.length; ++i) {
                    View descView = mItemViews[i];
                    if (v.getId() == descView.getId()) {
                        selectIndex = i;
                        descView.setSelected(true);
                    } else {
                        descView.setSelected(false);
                    }
                }
            } else {
                for (int i = 0; i < mItemViews.length; ++i) {
                    View descView = mItemViews[i];
                    if (v.getId() == descView.getId()) {
                        selectIndex = i;
                    }
                }
            }

            // The bar is repainted only on a real change, but the listener is notified on every
            // pick, including a repeat of the current colour.
            if (mSelectIndex != selectIndex) {
                mSelectIndex = selectIndex;
                selectLayout.setBackgroundColor(ResourceParser.NoteColorResources.getNoteContentColorResource(selectIndex));
            }

            notifyColorChanged(selectIndex);

            // Main mode closes right after a pick; editor mode stays open until the overlay is
            // tapped.
            if (isAtMain) {
                dismiss();
            }
        }
    }

    public void show() {
        checkContentView();
        mContentView.clearAnimation();
        // Adding and fading in only while detached keeps a second call from adding the view twice.
        if (mContentView.getParent() == null) {
            mParent.addView(mContentView);
            mContentView.startAnimation(mInAnimation);
        }
    }

    public void showAtMain() {
        checkContentViewAtMain();
        mContentView.clearAnimation();
        if (mContentView.getParent() == null) {
            mParent.addView(mContentView);
            mContentView.startAnimation(mInAnimation);
        }
    }

    /**
     * Only starts the fade-out; the view is removed in the animation's end callback, so isShown
     * stays true until the fade finishes. The editor activity is told of the dismissal even when
     * nothing was shown.
     */
    public void dismiss() {
        if (mContentView != null) {
            mContentView.clearAnimation();
            if (mContentView.getParent() != null) {
                mContentView.startAnimation(mOutAnimation);
            }
        }
        if (mActivity instanceof NoteEditActivity) {
            ((NoteEditActivity) mActivity).colorPopDismiss();
        }
    }

    public boolean isShown() {
        return mContentView != null && mContentView.getParent() != null;
    }

    private void notifyColorChanged(int index) {
        if (mOnColorChangedListener != null) {
            mOnColorChangedListener.onColorChanged(index);
        }
    }

    /**
     * Loaded once per built view; the out animation's end callback detaches the content view from
     * the parent.
     */
    private void setupAnimations() {
        mInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.menu_alpha_in);
        mOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.menu_alpha_out);
        mOutAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (mContentView.getParent() != null) {
                    mParent.removeView(mContentView);
                }
            }
        });
    }

    public interface OnColorChangedListener {
        void onColorChanged(int index);
    }

}
