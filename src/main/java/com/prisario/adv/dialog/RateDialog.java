/*
 * Shows a bottom-anchored star-rating dialog, optionally with an app-wall gift card, and records
 * the user's choice through AdmobPreference and RequestParams. The constructor builds the views
 * through resetContentView, which picks the portrait or landscape layout, wires RateStarGroup and
 * both buttons, inflates the gift stub and recolours views by id for the light or dark theme. A
 * star tap reaches onRate: four or five stars start the rating flow at once, while lower scores
 * only enable the rate button. The last shown dialog is kept in a static field so the static
 * dismiss helpers can close it, and onDismiss clears that field.
 */
package com.prisario.adv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.AdvManager;
import tool.notepad.notes.notebooks.R;
import com.prisario.adv.request.RequestParams;
import com.prisario.adv.util.AdmobPreference;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.model.finder.target.GiftForRateFinder;
import com.prisario.appwall.util.GLog;
import com.lb.library.ContextUtil;
import com.lb.library.DensityUtils;
import com.lb.library.DrawableHelper;
import com.lb.library.L;
import com.lb.library.ScreenUtils;
import com.lb.library.T;
import com.lb.library.ViewState;
import com.lb.library.ViewUtil;
import com.lb.library.configuration.ConfigurationLinearLayout;
import com.lb.library.configuration.OnConfigurationChangeListener;
import com.lb.library.progress.ProgressUtil;

import java.util.LinkedList;

/**
 * Listens to its own show, dismiss and click events, to star taps from RateStarGroup and to
 * configuration changes of the root layout, so all reactions stay inside this class.
 */
public class RateDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, RateStarGroup.OnRateListener,
        DialogInterface.OnShowListener, OnConfigurationChangeListener {

    private ImageView mEmojiView;
    /**
     * Emoji images indexed by the zero-based star index; onRate shows the last one when no star
     * index is given.
     */
    private final int[] mEmojiRes = new int[]{R.drawable.adv_emoji_0, R.drawable.adv_emoji_1, R.drawable.adv_emoji_2, R.drawable.adv_emoji_3, R.drawable.adv_emoji_4};
    private TextView mRateButton;
    private boolean mBlackTheme;
    /**
     * Most recently shown dialog; set by showRateDialog and cleared by onDismiss, dismissAll and
     * dismissDialogInActivity.
     */
    private static RateDialog mRateDialog;
    private RateStarGroup mRateStarGroup;
    private final OnRateCompleteListener mOnRateCompleteListener;
    /**
     * True only when the caller asked for a gift and the app wall is enabled at construction time.
     */
    private final boolean mShowGift;
    private final GiftEntity mGiftEntity;
    private ScaleAnimation mScaleAnimation;
    /**
     * Orientation of the layout currently set; it is compared with each new configuration so the
     * content is rebuilt only when the orientation really changes.
     */
    private boolean mLandscape;

    public RateDialog(Activity context, OnRateCompleteListener listener, boolean blackTheme, boolean gift) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        mOnRateCompleteListener = listener;
        mActivity = context;
        mBlackTheme = blackTheme;
        mShowGift = gift && AppWallManager.getInstance().getParams().isAppWallEnable();
        // The gift is looked up once here, so an orientation rebuild shows the same entity again.
        mGiftEntity = mShowGift ? AppWallManager.getInstance().getDataSource().findGift(new GiftForRateFinder(true)) : null;
        // Must be set before resetContentView, which uses it to choose the layout and the corner
        // shape of the flag view.
        mLandscape = ScreenUtils.isLandscape(context.getResources().getConfiguration());
        resetContentView(blackTheme);
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    /**
     * Runs at construction and again on each orientation change, so every view reference and
     * listener is fetched again from the freshly set layout; the star selection is not carried
     * over.
     */
    private void resetContentView(boolean blackTheme) {
        setContentView(mLandscape ? R.layout.adv_rate_dialog_land : R.layout.adv_rate_dialog);
        mEmojiView = findViewById(R.id.adv_rate_emoji);
        mRateStarGroup = new RateStarGroup(findViewById(R.id.adv_rate_star_container));
        mRateStarGroup.setOnRateListener(this);
        mRateButton = findViewById(R.id.adv_rate_rate);
        // The rate button stays disabled until onRate enables it after a star tap.
        mRateButton.setEnabled(false);
        TextView mExitView = findViewById(R.id.adv_rate_exit);
        mRateButton.setOnClickListener(this);
        mExitView.setOnClickListener(this);
        ConfigurationLinearLayout mContainer = findViewById(R.id.adv_rate_container);
        mContainer.setOnConfigurationChangeListener(this);
        // Re-checks orientation against the activity's current configuration; if it differs from
        // mLandscape, the content is rebuilt at once with the other layout.
        onViewConfigurationChanged(mActivity.getResources().getConfiguration());
        if (mGiftEntity != null) {
            ViewStub stub = findViewById(R.id.adv_rate_stub);
            // A ViewStub has no parent once it has been inflated and inflate() then throws, so
            // this check keeps a second inflation from happening.
            if (stub != null && stub.getParent() != null) {
                View outView = stub.inflate();
                if (outView != null) {
                    fillGiftToView(mGiftEntity, outView);
                }
            }
        }
        // Colouring runs last so the views inflated from the gift stub are included.
        applyColor(mContainer, blackTheme);
    }

    /**
     * Walks the view tree breadth-first, using the list as a queue; a nested group with an id is
     * styled twice, once as a child and once when it is dequeued, which only sets the same colours
     * again.
     */
    private void applyColor(ViewGroup viewGroup, boolean blackTheme) {
        LinkedList<ViewGroup> list = new LinkedList<>();
        list.add(viewGroup);
        while (!list.isEmpty()) {
            ViewGroup group = list.remove(0);
            if (group.getId() != 0) {
                applyColorByTag(group, group.getId(), blackTheme);
            }
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = group.getChildAt(i);
                if (child.getId() != 0) {
                    applyColorByTag(child, child.getId(), blackTheme);
                }
                if (child instanceof ViewGroup) {
                    list.add((ViewGroup) child);
                }
            }
        }
    }

    /**
     * The tag is the view's id; each branch styles one known id and views with any other id are
     * left unchanged.
     */
    private void applyColorByTag(View view, int tag, boolean blackTheme) {
        if (tag == R.id.adv_flag) {
            GradientDrawable dr = new GradientDrawable();
            dr.setColor(blackTheme ? 0x1affffff : 0x1a000000);
            int radius = DensityUtils.dp2px(view.getContext(), 10);
            float[] radii;
            // The radii array holds x/y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so with 10 dp the landscape layout rounds only the top-left
            // corner and the portrait layout only the top-right.
            if (mLandscape) {
                radii = new float[]{radius, radius, 0, 0, 0, 0, 0, 0};
            } else {
                radii = new float[]{0, 0, radius, radius, 0, 0, 0, 0};
            }
            dr.setCornerRadii(radii);
            ViewUtil.setViewBg(view, dr);
            ((TextView) view).setTextColor(blackTheme ? 0x66ffffff : 0xffffffff);
        } else if (tag == R.id.adv_gift_title) {
            int color = ContextUtil.getColor(view.getContext(), blackTheme ? R.color.rate_dialog_title_w : R.color.rate_dialog_title_b);
            ((TextView) view).setTextColor(color);
        } else if (tag == R.id.adv_gift_des) {
            int color = ContextUtil.getColor(view.getContext(), blackTheme ? R.color.rate_dialog_message_w : R.color.rate_dialog_message_b);
            ((TextView) view).setTextColor(color);
        } else if (tag == R.id.adv_gift_skip) {
            int radius = DensityUtils.dp2px(view.getContext(), 40);
            Drawable background = DrawableHelper.createCornerRectRipple(ContextUtil.getColor(view.getContext(),
                    blackTheme ? R.color.appwall_color_install_blue : R.color.appwall_color_install_green), 0x26ffffff, radius);
            ViewUtil.setViewBg(view, background);
        } else if (tag == R.id.adv_rate_title) {
            int color = ContextUtil.getColor(view.getContext(), blackTheme ? R.color.rate_dialog_title_w : R.color.rate_dialog_title_b);
            ((TextView) view).setTextColor(color);
        } else if (tag == R.id.adv_rate_details) {
            int color = ContextUtil.getColor(view.getContext(), blackTheme ? R.color.rate_dialog_message_w : R.color.rate_dialog_message_b);
            ((TextView) view).setTextColor(color);
        } else if (tag == R.id.adv_rate_rate || tag == R.id.adv_rate_exit) {
            // Both buttons share an 8 dp rounded ripple background whose fill and ripple colours
            // depend on the theme.
            Drawable mRateRippleDrawable = DrawableHelper.createCornerRectRipple(blackTheme ? 0x1affffff : 0xffeeeeee,
                    blackTheme ? 0x1affffff : 0x1a000000, DensityUtils.dp2px(mActivity, 8));
            ViewUtil.setViewBg(view, mRateRippleDrawable);
            if (blackTheme) {
                int selectedColor = 0xffffffff;
                int highlightColor = 0x80ffffff;
                ((TextView) view).setTextColor(ViewState.createDisableColorStateList(selectedColor, highlightColor));
            } else {
                int normalColor = 0xff4d4d4d;
                int disableColor = 0x604d4d4d;
                ((TextView) view).setTextColor(ViewState.createDisableColorStateList(normalColor, disableColor));
            }
        }
    }

    private void fillGiftToView(GiftEntity entity, View giftView) {
        ImageView iconView = giftView.findViewById(R.id.adv_gift_icon);
        TextView titleView = giftView.findViewById(R.id.adv_gift_title);
        TextView desView = giftView.findViewById(R.id.adv_gift_des);
        AppWallBitmapLoader.loadBitmap(iconView, entity.getIconPath());
        titleView.setText(entity.getTitle());
        desView.setText(entity.getDetails());
        // The entity is stored under the icon id as a view tag; onClick reads it back from there
        // to tell a gift click apart from the two buttons.
        giftView.setTag(R.id.adv_gift_icon, entity);
        giftView.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Window size and position are set after the dialog is shown, and setupWindow is skipped
        // when there is no window.
        super.show();
        Window window = getWindow();
        if (window != null) {
            setupWindow(window);
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.adv_rate_exit == v.getId()) {
            // Leaving after any star was tapped counts like a rating, so the same toast and flags
            // as the rate button are applied; with no star (index -1) the dialog just closes.
            if (mRateStarGroup.getRateIndex() >= 0) {
                T.showShort(getContext(), R.string.adv_rate_tip_2);
                AdmobPreference.setCanShowRateDialog(false);
                RequestParams.cancelRateStateTask();
                RequestParams.setCanShowRateDialog(false);
            }
            dismissAll();
            // Reported as rate false and exit true.
            if (mOnRateCompleteListener != null) {
                mOnRateCompleteListener.onRateCompleted(false, true);
            }
        } else if (R.id.adv_rate_rate == v.getId()) {
            T.showShort(getContext(), R.string.adv_rate_tip_2);
            AdmobPreference.setCanShowRateDialog(false);
            RequestParams.cancelRateStateTask();
            RequestParams.setCanShowRateDialog(false);
            dismissAll();
            if (mOnRateCompleteListener != null) {
                mOnRateCompleteListener.onRateCompleted(true, false);
            }
        } else {
            // Any other click comes from the gift view, which carries its GiftEntity as a tag.
            Object tag = v.getTag(R.id.adv_gift_icon);
            if (tag instanceof GiftEntity) {
                GiftEntity giftEntity = (GiftEntity) tag;
                AppWallManager.getInstance().doClickOperation(giftEntity);
            }
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        RequestParams.onDialogOpen();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RequestParams.onDialogDismiss();
        // Clears the static reference however the dialog was closed, including back press or
        // outside touch.
        mRateDialog = null;
    }

    @Override
    public void onRate(int index) {
        if (GLog.isEnable()) {
            Log.i("RateDialog", "onRate index:" + index);
        }
        // Index -1 falls back to the last emoji; the modulo keeps the index inside the five
        // images, so for example index 2 shows the third emoji.
        int emoIcon = mEmojiRes[4];
        if (index >= 0) {
            emoIcon = mEmojiRes[index % mEmojiRes.length];
        }
        mEmojiView.setImageResource(emoIcon);
        mEmojiView.startAnimation(createEmojiAnimation());
        mRateButton.setEnabled(true);
        Context context = getContext();
        // Index 3 or 4 (four or five stars) starts the rating flow through AdvManager and closes
        // the dialog at once; lower scores wait for the rate or exit button.
        if (index >= 3) {
            AdmobPreference.setCanShowRateDialog(true);
            RequestParams.saveRateStateDelay();
            RequestParams.setCanShowRateDialog(false);
            AdvManager.get().doRateForUs(context);
            dismissAll();
            if (mOnRateCompleteListener != null) {
                mOnRateCompleteListener.onRateCompleted(true, false);
            }
        }
    }

    private Animation createEmojiAnimation() {
        // Built on first use and reused on later star taps.
        if (mScaleAnimation == null) {
            // Scales the emoji from nothing to full size around its centre.
            mScaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mScaleAnimation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float x) {
                    // The interpolated value is computed in two halves split at x = 0.5, each
                    // mapped through ProgressUtil.
                    if (x < 0.5f) {
                        return ProgressUtil.calculateValue(1f, 0.5f, ProgressUtil.calculateProgress(0f, 0.5f, x));
                    }
                    return ProgressUtil.calculateValue(0.5f, 1f, ProgressUtil.calculateProgress(0.5f, 1f, x));
                }
            });
            mScaleAnimation.setDuration(300);
        }
        return mScaleAnimation;
    }

    private void setupWindow(Window window) {
        // Clears the default window background before the theme-specific drawable is set at the
        // end.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the dialog to the bottom edge at full width and dims the screen behind it by
        // half.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.horizontalMargin = 0;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(mBlackTheme ? R.drawable.adv_rate_dialog_bg_b : R.drawable.adv_rate_dialog_bg);
    }

    public static void showRateDialog(Activity activity, OnRateCompleteListener callback, boolean blackTheme, boolean largeIcon, boolean showGift) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // largeIcon is not read.
        mRateDialog = new RateDialog(activity, callback, blackTheme, showGift);
        mRateDialog.show();
    }

    /**
     * Exceptions from dismiss are logged rather than thrown, and the finally block clears the
     * static field either way.
     */
    public static void dismissAll() {
        try {
            if (mRateDialog != null) {
                mRateDialog.dismiss();
            }
        } catch (Exception e) {
            L.e("RateDialog", e);
        } finally {
            mRateDialog = null;
        }
    }

    public static void dismissDialogInActivity(Activity activity) {
        try {
            // Closes the dialog only when it belongs to the given activity, leaving one shown by
            // another activity untouched.
            if (mRateDialog != null && mRateDialog.mActivity == activity) {
                mRateDialog.dismiss();
                mRateDialog = null;
            }
        } catch (Exception e) {
            L.e("RateDialog", e);
        }
    }

    /**
     * Activity that owns the dialog; read by resetContentView for resources and colours and by
     * dismissDialogInActivity to match the owner.
     */
    private final Activity mActivity;

    @Override
    public void onViewConfigurationChanged(Configuration configuration) {
        boolean landscape = ScreenUtils.isLandscape(configuration);
        if (mLandscape != landscape) {
            mLandscape = landscape;
            resetContentView(mBlackTheme);
        }
    }

    public interface OnRateCompleteListener {
        /**
         * rate is true after the rate button or a four- or five-star tap; exit is true only when
         * the exit button closed the dialog.
         */
        void onRateCompleted(boolean rate, boolean exit);
    }
}
