/*
 * Base for dialog fragments hosted by an AppCompatActivity: the size is computed when the fragment
 * is attached, then applied with centring, dimming, animation and background in onStart. Showing
 * and dismissing go through transactions that tolerate saved state. A configuration change closes
 * and re-shows the dialog so it is attached and sized again.
 */
package net.calrorex.notes.ui.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lb.library.ScreenUtils;

import java.lang.reflect.Field;

import tool.notepad.notes.notebooks.R;

public abstract class BaseDialogFragment extends DialogFragment {
    protected AppCompatActivity mActivity;
    private int mDialogHeight;
    private int mDialogWidth;
    private DialogInterface.OnDismissListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires an AppCompatActivity host; any other activity throws
        // ClassCastException here or in onAttach.
        mActivity = (AppCompatActivity) getActivity();
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        setShowsDialog(true);
        setCancelable(true);
    }

    @Override
    public void onAttach(Activity activity) {
        mActivity = (AppCompatActivity) activity;
        super.onAttach(activity);
        setDialogDisplaySize(activity);
    }

    protected void setDialogDisplaySize(Activity activity) {
        mDialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Width is 90% of the screen width in every orientation; setHeight can replace the
        // wrap-content height.
        mDialogWidth = ScreenUtils.getScaleWidthOfScreen(activity, 0.9f);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismissing and re-adding runs onAttach again, so the width is recomputed for the new
        // orientation.
        dismiss();
        show(mActivity.getSupportFragmentManager(), null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the width and height current at start; a setHeight call after onStart has no effect
        // until the next start.
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = mDialogWidth;
        attributes.height = mDialogHeight;
        attributes.horizontalMargin = 0f;
        attributes.dimAmount = 0.5f;
        attributes.windowAnimations = R.style.dialog_anim_scale_style;
        getDialog().getWindow().setAttributes(attributes);
        getDialog().getWindow().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_dialog_fragment_bg));
        getDialog().setCanceledOnTouchOutside(true);
    }

    protected void setHeight(int height) {
        mDialogHeight = height;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Reflection errors are only printed, and the dialog is still added by the transaction
        // below.
        try {
            Field field = getClass().getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.set(this, false);

            Field field2 = getClass().getDeclaredField("mShownByMe");
            field2.setAccessible(true);
            field2.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Allowing state loss lets show be called after the host saved its state without an
            // IllegalStateException; the add can then be lost if the activity is restored.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwards to the optional listener after the fragment's own dismiss handling.
        if (listener != null)
            listener.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        // Every dismiss, including the one in onConfigurationChanged, skips the state-saved check.
        super.dismissAllowingStateLoss();
    }
}
