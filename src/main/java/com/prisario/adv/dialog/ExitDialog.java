/*
 * Shows a bottom-anchored exit dialog holding either a native ad or an app-wall gift, or runs the
 * exit action directly when neither is available. showExitDialog counts showings in
 * AdmobPreference and uses the count to choose which content to prefer, then keeps the one open
 * dialog in sExitDialog. The exit button and the back key both dismiss the dialog and then run the
 * exit action. The container rebuilds its content on each configuration change and the whole view
 * tree is recoloured for the dark or light theme. Opening and dismissal are reported to
 * RequestParams.
 */
package com.prisario.adv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.adv.AdvManager;
import com.prisario.adv.R$color;
import com.prisario.adv.R$drawable;
import com.prisario.adv.R$id;
import com.prisario.adv.R$layout;
import com.prisario.adv.dialog.layout.ExitAdmobLayout;
import com.prisario.adv.dialog.layout.ExitBaseLayout;
import com.prisario.adv.dialog.layout.ExitGiftLayout;
import com.prisario.adv.request.RequestParams;
import com.prisario.adv.util.AdmobPreference;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.finder.target.GiftForRateFinder;
import com.lb.library.ContextUtil;
import com.lb.library.DensityUtils;
import com.lb.library.DrawableHelper;
import com.lb.library.L;
import com.lb.library.ScreenUtils;
import com.lb.library.ViewUtil;
import com.lb.library.configuration.ConfigurationFrameLayout;
import com.lb.library.configuration.OnConfigurationChangeListener;

import java.util.LinkedList;

public class ExitDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, DialogInterface.OnKeyListener, DialogInterface.OnShowListener, OnConfigurationChangeListener {
    /**
     * Set by showExitDialog and cleared by onDismiss and dismissAll, so only one exit dialog is
     * referenced at a time.
     */
    private static ExitDialog sExitDialog;
    /**
     * Called after the user leaves through the exit button or back key; may be null, in which case
     * leaving only closes the dialog.
     */
    private final Runnable mExitOperation;
    private final Activity mActivity;
    private final ConfigurationFrameLayout mContainerView;
    private final ExitBaseLayout mExitLayout;
    /**
     * Chooses between the dark and light drawables and colours in setupWindow and applyColorByTag.
     */
    private boolean mBlackTheme;

    public ExitDialog(Activity activity, boolean blackTheme, Runnable exitOperation, ExitBaseLayout exitLayout) {
        super(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
        mExitOperation = exitOperation;
        mBlackTheme = blackTheme;
        mActivity = activity;

        mExitLayout = exitLayout;
        setContentView(R$layout.adv_exit_dialog);
        mContainerView = findViewById(R$id.appwall_layout_container);
        mContainerView.setOnConfigurationChangeListener(this);
        // The first fill happens here with the current configuration; later changes arrive through
        // the listener set just above.
        onViewConfigurationChanged(mActivity.getResources().getConfiguration());
        findViewById(R$id.appwall_exit).setOnClickListener(this);
        setOnDismissListener(this);
        setOnKeyListener(this);
        setOnShowListener(this);
    }

    @Override
    public void show() {
        // Window layout is applied after super.show(), and only when a window exists.
        super.show();
        if (getWindow() != null)
            setupWindow(getWindow());
    }

    @Override
    public void onShow(DialogInterface dialog) {
        RequestParams.onDialogOpen();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RequestParams.onDialogDismiss();
        sExitDialog = null;
    }

    @Override
    public void onClick(View v) {
        if (R$id.appwall_exit == v.getId()) {
            dismissAll();
            if (mExitOperation != null)
                mExitOperation.run();
        }
    }

    /**
     * Makes the dialog full width with content height, pinned to the bottom with half dimming; the
     * themed background set last replaces the transparent one.
     */
    private void setupWindow(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.horizontalMargin = 0f;
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(mBlackTheme ? R$drawable.adv_exit_dialog_bg_b : R$drawable.adv_exit_dialog_bg);
    }

    public static void showExitDialog(Activity activity, boolean blackTheme, Runnable exitOperation) {
        // When rate dialogs are not allowed or the activity cannot host a dialog, the exit action
        // runs at once so leaving is never blocked.
        if (!RequestParams.isCanShowRateDialog() || activity == null || activity.isFinishing()) {
            if (exitOperation != null)
                exitOperation.run();
            return;
        }

        // The count is read before it is incremented and is incremented even when no dialog ends
        // up shown; old counts 0 and 1 prefer the ad, 2 prefers the gift, then 3 and 4 the ad, 5
        // the gift.
        int exitDialogShowCount = AdmobPreference.getExitDialogShowCount();
        AdmobPreference.setExitDialogShowCount(exitDialogShowCount + 1);
        // every third showing prefers the gift over the native ad
        boolean giftFirst = exitDialogShowCount % 3 == 2;
        boolean adLoaded = AdvManager.get().isAdLoaded("ADMOB_NATIVE");

        ExitBaseLayout layout = null;

        // With no gift preference and an ad ready the ad is used; otherwise a gift is tried,
        // falling back to the ad if one is loaded, e.g. a gift turn with no gift but a loaded ad
        // still shows the ad.
        if (!giftFirst && adLoaded) {
            layout = new ExitAdmobLayout(activity);
        } else {
            GiftEntity gift = AppWallManager.getInstance().getDataSource().findGift(new GiftForRateFinder(true));
            if (gift != null) {
                layout = new ExitGiftLayout(activity, gift);
            } else if (adLoaded) {
                layout = new ExitAdmobLayout(activity);
            }
        }

        // When neither content is available no dialog is created and the exit action runs
        // directly.
        if (layout != null) {
            sExitDialog = new ExitDialog(activity, blackTheme, exitOperation, layout);
            sExitDialog.show();
        } else if (exitOperation != null)
            exitOperation.run();
    }

    public static void dismissAll() {
        // The finally block clears the static reference even if dismiss throws.
        try {
            if (sExitDialog != null) {
                sExitDialog.dismiss();
            }
        } catch (Exception e) {
            L.e("RateDialog", e);
        }  finally {
            sExitDialog = null;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed on both key down and key up, but only key up acts, so one press runs
        // the exit action once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismissAll();
                if (mExitOperation != null)
                    mExitOperation.run();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onViewConfigurationChanged(Configuration newConfig) {
        // Old content is removed before asking the layout for the landscape or portrait view; a
        // null view leaves the container empty and skips recolouring.
        mContainerView.removeAllViews();
        View view = mExitLayout.getContentView(ScreenUtils.isLandscape(newConfig));
        if (view != null) {
            mContainerView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            // Colouring starts at the container's parent so sibling views such as the exit button
            // are covered too.
            applyColor((ViewGroup) mContainerView.getParent(), mBlackTheme);
        }
    }

    private void applyColor(ViewGroup viewGroup, boolean blackTheme) {
        // Breadth-first walk: each ViewGroup taken from the queue has its children themed and its
        // child groups queued, so every descendant is visited once.
        LinkedList<ViewGroup> list = new LinkedList<>();
        list.add(viewGroup);
        while (!list.isEmpty()) {
            ViewGroup group = list.remove(0);
            if (group.getId() != 0)
                applyColorByTag(group, group.getId(), blackTheme);
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = group.getChildAt(i);
                if (view.getId() != 0)
                    applyColorByTag(view, view.getId(), blackTheme);
                if (view instanceof ViewGroup)
                    list.add((ViewGroup) view);
            }
        }
    }


    /**
     * Matches views by id; appwall and native-ad ids share the same title, body and action
     * styling, and ids not listed are left untouched.
     */
    private void applyColorByTag(View view, int id, boolean blackTheme) {
        if (id == R$id.appwall_layout_container)
            view.setBackgroundResource(blackTheme ? R$drawable.adv_exit_container_bg_b : R$drawable.adv_exit_container_bg);
        else if (id == R$id.appwall_exit) {
            view.setBackgroundResource(blackTheme ? R$drawable.adv_btn_exit_selector_b : R$drawable.adv_btn_exit_selector);
            ((TextView) view).setTextColor(blackTheme ? 0x99ffffff : 0xff98a6bd);
        } else if (id == R$id.appwall_flag) {
            ((TextView) view).setTextColor(blackTheme ? 0x99000000 : 0xdbffffff);
            view.setBackgroundColor(blackTheme ? 0x33ffffff : 0x33000000);
        } else if (id == R$id.appwall_divider) {
            view.setBackgroundColor(blackTheme ? 0xfff1f1f1 : 0x99000000);
        } else if (id == R$id.appwall_name || id == R$id.appwall_rate || id == R$id.admob_native_item_headline) {
            int color = ContextUtil.getColor(view.getContext(), blackTheme ? R$color.rate_dialog_title_w : R$color.rate_dialog_title_b);
            ((TextView) view).setTextColor(color);
        } else if (id == R$id.appwall_details || id == R$id.admob_native_item_body) {
            final int textColor = ContextUtil.getColor(view.getContext(), blackTheme ? R$color.rate_dialog_message_w : R$color.rate_dialog_message_b);
            ((TextView) view).setTextColor(textColor);
        } else if (id == R$id.appwall_dialog_install || id == R$id.admob_native_item_action) {
            int bg = ContextUtil.getColor(view.getContext(), blackTheme ? R$color.appwall_color_install_blue : R$color.appwall_color_install_green);
            // The install or action button gets a rounded ripple background with 40dp corners
            // converted to pixels for the current density.
            int cornerPx = DensityUtils.dp2px(view.getContext(), 40);
            ViewUtil.setViewBg(view, DrawableHelper.createCornerRectRipple(bg, 0x26ffffff, cornerPx));
        }

    }
}
