/*
 * Base for plain dialogs shown over an activity: it computes a width of 90% of the screen and a
 * wrap-content height in onCreate, then applies them together with centring, dimming, a scale
 * animation and a rounded background each time the dialog starts.
 */
package net.calrorex.notes.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lb.library.ScreenUtils;

import tool.notepad.notes.notebooks.R;

public abstract class BaseDialog extends Dialog {
    protected int mDialogHeight;
    protected int mDialogWidth;
    protected Activity mActivity;

    public BaseDialog(Activity activity) {
        super(activity, R.style.Dialog);
        mActivity = activity;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setCancelable(true);
        setDialogDisplaySize(mActivity);
    }

    protected void setDialogDisplaySize(Activity activity) {
        mDialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (ScreenUtils.isPortrait(activity)) {
            // Portrait uses 90% of the screen width, e.g. 1080 px wide gives 972.
            mDialogWidth = ScreenUtils.getScaleWidthOfScreen(activity, 0.9f);
        } else {
            // Landscape takes 90% of the screen height instead; the cast truncates, e.g. 1085 ×
            // 0.9 = 976.5 becomes 976.
            mDialogWidth = (int) (ScreenUtils.getScreenHeight(activity) * 0.9f);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so sizes set by subclass overrides of setDialogDisplaySize are
        // reapplied on each show.
        initParams();
    }

    protected void initParams() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            attributes.width = mDialogWidth;
            attributes.height = mDialogHeight;
            attributes.horizontalMargin = 0f;
            attributes.dimAmount = 0.5f;
            attributes.windowAnimations = R.style.dialog_anim_scale_style;
            window.setAttributes(attributes);
            window.setBackgroundDrawableResource(R.drawable.shape_dialog_fragment_bg);
        }
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
