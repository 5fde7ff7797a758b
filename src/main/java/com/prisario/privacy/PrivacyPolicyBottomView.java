/*
 * Builds the consent bar at the bottom of an Activity: a checkbox, an agree button and a policy
 * link, tinted from the theme color and from whether the page is light. Ticking the checkbox
 * enables the agree button. Pressing that button removes the bar, stores consent through
 * PrivacyPolicyHelper and tells the listener. The link opens PrivacyPolicyActivity. show must be
 * called to attach the bar, and the listener is optional.
 */
package com.prisario.privacy;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import tool.notepad.notes.notebooks.R;
import com.lb.library.DensityUtils;
import com.lb.library.DrawableHelper;
import com.lb.library.ViewState;
import com.lb.library.ViewUtil;

public class PrivacyPolicyBottomView implements View.OnClickListener {
    private Activity mActivity;
    private PrivacyPolicyListener mPrivacyPolicyListener;
    private boolean mActivityWhite;
    private int mThemeColor;
    private View mRootView;
    private ViewGroup mViewGroup;
    private ImageView mImageView;
    private TextView mStartView, mAgreeView, mLinkView;

    public PrivacyPolicyBottomView(Activity activity, ViewGroup viewGroup, boolean activityWhite, int themeColor) {
        this.mActivity = activity;
        this.mThemeColor = themeColor;
        this.mActivityWhite = activityWhite;
        this.mViewGroup = viewGroup;
        // Inflated without a parent, so show decides where the bar goes.
        mRootView = mActivity.getLayoutInflater().inflate(R.layout.layout_bottom_privacy_policy, null);
        mImageView = (ImageView) mRootView.findViewById(R.id.privacy_policy_checkbox);
        mAgreeView = (TextView) mRootView.findViewById(R.id.privacy_policy_agree);
        mLinkView = (TextView) mRootView.findViewById(R.id.privacy_policy_link);
        mStartView = (TextView) mRootView.findViewById(R.id.privacy_policy_start);
        // The bar starts unticked, so the agree button draws its inactive background until the
        // checkbox is toggled.
        mImageView.setSelected(false);
        ImageViewCompat.setImageTintList(mImageView, ViewState.createSelectedColorStateList(activityWhite ? 0x22000000 : 0x33FFFFFF, mThemeColor));
        resetStartViewBackground();
        mAgreeView.setTextColor(activityWhite ? 0x8A000000 : 0xB3FFFFFF);
        mLinkView.setTextColor(mThemeColor);
        mLinkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mLinkView.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        mStartView.setOnClickListener(this);
    }

    /**
     * When unticked, the button gets a flat translucent shape. When ticked, it gets a pressed
     * selector built from the full theme color and the theme color at alpha 204 of 255, about 80
     * percent opacity.
     */
    private void resetStartViewBackground() {
        int radius = DensityUtils.dp2px(mActivity, 100f);
        Drawable drawable;
        if (!mImageView.isSelected()) {
            drawable = DrawableHelper.createGradientDrawable(radius, mActivityWhite ? 0x22000000 : 0x33FFFFFF);
        } else {
            drawable = ViewState.createPressedSelector(DrawableHelper.createGradientDrawable(radius, mThemeColor), DrawableHelper.createGradientDrawable(radius, ColorUtils.setAlphaComponent(mThemeColor, 204)));
        }
        ViewUtil.setViewBg(mStartView, drawable);
    }

    public void setPrivacyPolicyListener(PrivacyPolicyListener privacyPolicyListener) {
        this.mPrivacyPolicyListener = privacyPolicyListener;
    }

    public void show() {
        // Adding a view that already has a parent throws, so this check makes repeated calls
        // attach the bar only once. Without a given container, the bar goes into the Activity's
        // content frame.
        if (mRootView.getParent() == null) {
            (mViewGroup != null ? mViewGroup : (ViewGroup) mActivity.findViewById(android.R.id.content)).addView(mRootView);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == mImageView) {
            v.setSelected(!v.isSelected());
            // The agree button's enabled state follows the checkbox, and its background is rebuilt
            // to match.
            mStartView.setEnabled(v.isSelected());
            resetStartViewBackground();
        } else if (v == mStartView) {
            // Checked again because the button is clickable before the first toggle.
            if (mImageView.isSelected()) {
                dismiss();
                PrivacyPolicyHelper.setPrivacyPolicyAgreed(mActivity, true);
                if (mPrivacyPolicyListener != null) {
                    mPrivacyPolicyListener.onAgree();
                }
            }
        } else if (mPrivacyPolicyListener != null) {
            // Reached only for the link, and only when a listener is set. When the listener
            // returns no params, a default set carrying a fallback http url is used.
            PrivacyPolicyParams params = mPrivacyPolicyListener.getPrivacyPolicyParams();
            if (params == null) {
                params = new PrivacyPolicyParams();
                params.setHttpUrl("https://policy-host.example/privacy.txt");
            }
            PrivacyPolicyActivity.open(mActivity, params);
        }
    }

    private void dismiss() {
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }
}
