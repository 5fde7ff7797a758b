/*
 * Shows a modal privacy-policy prompt with agree and refuse buttons, and a message in which one
 * phrase can be tapped to open the policy page. The static showDialog builds and shows an instance
 * and keeps it in one static field. dismissAll, or any other dismissal, clears that field. A tap
 * on either button first dismisses the dialog, then stores the choice through PrivacyPolicyHelper,
 * then tells the listener. If building or showing the dialog throws, the listener is told the user
 * refused. On each show, the window width is set from the screen's width in inches and its
 * orientation.
 */
package com.prisario.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prisario.adv.R;

public class PrivacyPolicyDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * Holds the dialog last created by showDialog. Each call replaces it without dismissing the
     * one held before.
     */
    private static PrivacyPolicyDialog sPrivacyPolicyDialog;
    private PrivacyPolicyListener listener;
    private String url;

    public PrivacyPolicyDialog(Context context, String url, PrivacyPolicyListener listener) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.listener = listener;
        this.url = url;
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_privacy_policy, null);
        TextView privacyMsg = (TextView) dialogView.findViewById(R.id.privacy_msg);
        privacyMsg.setText(getDescription());
        // The ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        privacyMsg.setMovementMethod(LinkMovementMethod.getInstance());
        dialogView.findViewById(R.id.privacy_agree).setOnClickListener(this);
        dialogView.findViewById(R.id.privacy_refuse).setOnClickListener(this);
        // Back presses and taps outside the dialog can't close it, so the user has to pick one of
        // the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(dialogView);
        // The dialog listens to its own dismissal so it can clear the static reference.
        setOnDismissListener(this);
    }

    private CharSequence getDescription() {
        String msgStr = getContext().getString(R.string.privacy_policy_msg);
        SpannableString spannableString = new SpannableString(msgStr);
        // The tappable phrase is drawn in a fixed, opaque ARGB colour.
        final CustomClickableSpan clickableSpan = new CustomClickableSpan(0xFF009688);
        clickableSpan.setListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrivacyPolicyActivity.open(getContext(),
                        getContext().getString(R.string.privacy_policy_title), url);
            }
        });
        String clickStr = getContext().getString(R.string.privacy_policy_msg_key);
        // lastIndexOf picks the last place the key phrase appears. For example, with the message
        // "Read our Privacy Policy" and the key "Privacy Policy", key is 9 and the span covers 9
        // to 23. If the phrase is missing, key is -1 and setSpan throws. That exception passes out
        // of the constructor to the catch in showDialog.
        int key = msgStr.lastIndexOf(clickStr);
        spannableString.setSpan(clickableSpan, key, key + clickStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void show() {
        // The window size and background are applied again on every show.
        super.show();
        if (getWindow() != null) {
            setupWindow(getWindow());
        }
    }


    @SuppressWarnings("deprecation")
    private void setupWindow(Window window) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = getDialogWidth();
        attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attrs.horizontalMargin = 0f;
        attrs.dimAmount = 0.5f;
        window.setAttributes(attrs);
        window.setBackgroundDrawableResource(R.drawable.appwall_dialog_bg);
    }

    private int getDialogWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenWidthPixels = metrics.widthPixels;
        // Gives the width in inches: pixels divided by dots per inch. For example, 1080 px at 480
        // dpi gives 2.25, which in portrait picks 0.88 and a width of 950 px.
        float screenWidth = (float) screenWidthPixels / metrics.densityDpi;
        boolean landscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        float factor = 0.7f;
        // At 2 inches or less, landscape keeps the default 0.7 and portrait uses 0.9.
        if (screenWidth <= 2) {
            if(!landscape)
                factor = 0.9f;
        } else if(screenWidth <= 2.25f) {
            factor = landscape ? 0.68f : 0.88f;
        } else if(screenWidth <= 3.75f) {
            factor = landscape ? 0.62f : 0.80f;
        } else if(screenWidth <= 4.8f) {
            factor = landscape ? 0.60f : 0.70f;
        } else {
            factor = landscape ? 0.50f : 0.60f;
        }
        // The cast drops the fraction. For example, 950.4 becomes 950.
        return (int) (screenWidthPixels * factor);
    }

    public static void showDialog(Context context, String url, PrivacyPolicyListener listener) {
        if (context != null) {
            try {
                // Either the constructor or show may throw here.
                sPrivacyPolicyDialog = new PrivacyPolicyDialog(context, url, listener);
                sPrivacyPolicyDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                // A failure counts as a refusal, so the caller still gets an answer.
                if (listener != null) {
                    listener.onRefuse();
                }
            }
        }
    }

    public static void dismissAll() {
        if (sPrivacyPolicyDialog != null) {
            try {
                // onDismiss clears the field as well. Clearing it here empties the field straight
                // away. If dismiss throws, the field keeps its value.
                sPrivacyPolicyDialog.dismiss();
                sPrivacyPolicyDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the reference for dismissals that don't go through dismissAll.
        sPrivacyPolicyDialog = null;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before anything else happens. The choice is saved before the listener
        // runs, so the listener can read the stored value.
        PrivacyPolicyDialog.dismissAll();
        if (v.getId() == R.id.privacy_agree) {
            PrivacyPolicyHelper.setPrivacyPolicyAgreed(getContext(), true);
            if (listener != null) {
                listener.onAgree();
            }
        } else if (v.getId() == R.id.privacy_refuse) {
            PrivacyPolicyHelper.setPrivacyPolicyAgreed(getContext(), false);
            if (listener != null) {
                listener.onRefuse();
            }
        }
    }
}
