/*
 * Builds a dialog's content view in code from a params object. The result is a vertical
 * LinearLayout holding, top to bottom, an optional title, message, custom view and a row of up to
 * three text buttons, and each part is added only when its text or view is non-null. The
 * constructor passes the params to the base class, and onCreateView casts the params it receives
 * back to CommenMaterialParams. Each setup helper appends one child to the same root layout, so
 * the order of the calls fixes the order on screen. A button click goes to the listener stored in
 * the params or, when none is set, dismisses the dialog. The static helpers reuse a dialog found
 * in DIALOG_CACHE under the params tag before building a new one, and getDefault supplies starting
 * sizes, colors and typefaces.
 */
package com.lb.library.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.DensityUtils;
import com.lb.library.ViewState;
import com.lb.library.ViewUtil;

/**
 * The dialog whose view is built from CommenMaterialParams. The constructor accepts only that
 * params type, which is what makes the cast in onCreateView hold.
 */
public class CommenMaterialDialog extends CommenBaseDialog {

    public CommenMaterialDialog(Context context, CommenMaterialParams params) {
        super(context, params);
    }

    @Override
    protected View onCreateView(Context context, final CommenBaseParams baseParams) {

        // If params of another CommenBaseParams subtype ever reached here, this cast would throw
        // ClassCastException.
        CommenMaterialParams params = (CommenMaterialParams) baseParams;

        int dialogPadding = DensityUtils.dp2px(getContext(), 24);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Only top padding is set on the root. Each child supplies its own 24dp side margins and
        // its bottom spacing, so there is no horizontal padding here to add to them.
        linearLayout.setPadding(0, dialogPadding, 0, 0);

        //standard title + content margin top is 20dp

        if (params.title != null) {
            setupTitle(context, params, linearLayout);
        }

        if (params.msg != null) {
            setupMsg(context, params, linearLayout);
        }

        if (params.customView != null) {

            // A View can have only one parent, and addView throws IllegalStateException for a
            // child that already has one. Detaching it first lets the same custom view be placed
            // again when the dialog view is rebuilt.
            if (params.customView.getParent() != null) {
                ((ViewGroup) params.customView.getParent()).removeView(params.customView);
            }

            setupCustomView(context, params, linearLayout);
        }

        // Any non-null string creates a button, even an empty one. The row itself is added only
        // when at least one of the three exists.
        if (params.positiveButtonString != null || params.negativeButtonString != null || params.neutralButtonString != null) {

            setupButton(context, params, linearLayout);
        }


        return linearLayout;
    }


    private void setupCustomView(Context context, CommenMaterialParams params, LinearLayout linearLayout) {
        // The custom view spans the width minus the 24dp side margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is zero because the child above already leaves its own bottom margin, or
        // the root's 24dp top padding when this is the first child.
        layoutParams.topMargin = 0;
        int i = DensityUtils.dp2px(context, 24F);
        layoutParams.leftMargin = i;
        layoutParams.rightMargin = i;
        layoutParams.bottomMargin = i;

        linearLayout.addView(params.customView, layoutParams);
    }

    @SuppressLint("RtlHardcoded")
    private void setupButton(Context context, final CommenMaterialParams params, LinearLayout linearLayout) {
        int buttonHeight = DensityUtils.dp2px(getContext(), 36);
        int buttonPadding = DensityUtils.dp2px(getContext(), 8);
        int buttonMargin = DensityUtils.dp2px(getContext(), 8);

        int buttonMinWidth = DensityUtils.dp2px(getContext(), 64);

        // The row is right-aligned and its buttons are added negative, neutral, positive, so the
        // positive button ends up rightmost. The 8dp left padding, together with each button's 8dp
        // right margin, keeps buttons off both edges.
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setPadding(buttonMargin, 0, 0, 0);
        buttonLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The row height is fixed at 36dp and each button is MATCH_PARENT in height, so button
        // height does not follow the text size. The 8dp top and bottom margins space the row from
        // the content and the dialog edge.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
        layoutParams.topMargin = buttonMargin;
        layoutParams.bottomMargin = buttonMargin;
        linearLayout.addView(buttonLayout, layoutParams);

        View.OnClickListener onClickListener;

        if (params.negativeButtonString != null) {
            TextView negativeButton = new TextView(context);
            negativeButton.setTextColor(params.negativeButtonTextColor);
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            negativeButton.setText(params.negativeButtonString);
            // This second setText replaces the first, so the label shown follows buttonAllCap.
            // toUpperCase() with no argument uses the default locale.
            negativeButton.setText(params.buttonAllCap ? params.negativeButtonString.toUpperCase() : params.negativeButtonString);
            negativeButton.setSingleLine();
            negativeButton.setGravity(Gravity.CENTER);
            if (params.buttonTypeface != null) {
                negativeButton.setTypeface(params.buttonTypeface);
            }

            negativeButton.setPadding(buttonPadding, 0, buttonPadding, 0);
            negativeButton.setMinWidth(buttonMinWidth);

            ViewUtil.setViewBg(negativeButton, params.negativeButtonBgDrawable);

            // When a negative listener is set, the dialog is not dismissed here, so the listener
            // has to call dismiss itself if the dialog should close. The same rule holds for the
            // neutral and positive buttons below.
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (params.mNegativeListener != null) {
                        params.mNegativeListener.onClick(CommenMaterialDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dismiss();
                    }
                }
            };
            negativeButton.setOnClickListener(onClickListener);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams1.rightMargin = buttonMargin;
            buttonLayout.addView(negativeButton, layoutParams1);
        }

        if (params.neutralButtonString != null) {
            TextView neutralButton = new TextView(context);
            neutralButton.setTextColor(params.neutralButtonTextColor);
            neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            // The neutral button takes the same styling as the negative one, and its margin keeps
            // the same gap before the positive button.
            neutralButton.setText(params.buttonAllCap ? params.neutralButtonString.toUpperCase() : params.neutralButtonString);
            neutralButton.setSingleLine();
            if (params.buttonTypeface != null) {
                neutralButton.setTypeface(params.buttonTypeface);
            }
            neutralButton.setPadding(buttonPadding, 0, buttonPadding, 0);
            neutralButton.setMinWidth(buttonMinWidth);
            neutralButton.setGravity(Gravity.CENTER);
            ViewUtil.setViewBg(neutralButton, params.neutralButtonBgDrawable);
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (params.mNeutralListener != null) {
                        params.mNeutralListener.onClick(CommenMaterialDialog.this, DialogInterface.BUTTON_NEUTRAL);
                    } else {
                        dismiss();
                    }
                }
            };
            neutralButton.setOnClickListener(onClickListener);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams1.rightMargin = buttonMargin;
            buttonLayout.addView(neutralButton, layoutParams1);
        }

        if (params.positiveButtonString != null) {
            TextView positiveButton = new TextView(context);
            positiveButton.setTextColor(params.positiveButtonTextColor);
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);

            positiveButton.setText(params.positiveButtonString);
            positiveButton.setSingleLine();
            if (params.buttonTypeface != null) {
                positiveButton.setTypeface(params.buttonTypeface);
            }
            // This call replaces the text set a few lines above with the possibly upper-cased
            // label.
            positiveButton.setText(params.buttonAllCap ? params.positiveButtonString.toUpperCase() : params.positiveButtonString);
            positiveButton.setPadding(buttonPadding, 0, buttonPadding, 0);
            positiveButton.setGravity(Gravity.CENTER);
            positiveButton.setMinWidth(buttonMinWidth);
            ViewUtil.setViewBg(positiveButton, params.positiveButtonBgDrawable);
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (params.mPositiveListener != null) {
                        params.mPositiveListener.onClick(CommenMaterialDialog.this, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dismiss();
                    }
                }
            };
            positiveButton.setOnClickListener(onClickListener);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams1.rightMargin = buttonMargin;
            buttonLayout.addView(positiveButton, layoutParams1);
        }
    }

    //standard message text line spacing is 1.2f
    private void setupMsg(Context context, CommenMaterialParams params, LinearLayout linearLayout) {
        TextView msgView = new TextView(context);
        msgView.setTextColor(params.msgTextColor);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.msgTextSize);
        msgView.setText(params.msg);
        // The arguments are an added spacing of zero and a multiplier of 1.2, so every line is 1.2
        // times the font's normal line height.
        msgView.setLineSpacing(0f, 1.2f);

        // The 24dp margins on the left, right and bottom match those used for the custom view, so
        // the message and the custom view line up.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 0;
        int i = DensityUtils.dp2px(context, 24F);
        layoutParams.leftMargin = i;
        layoutParams.rightMargin = i;
        layoutParams.bottomMargin = i;
        linearLayout.addView(msgView, layoutParams);
    }

    /**
     * Adds the title as the first child. Its 20dp bottom margin is the only gap above the message
     * or custom view, because those set their top margin to zero.
     */
    public void setupTitle(Context context, CommenMaterialParams params, LinearLayout linearLayout) {
        TextView titleView = new TextView(context);
        titleView.setTextColor(params.titleTextColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleTextSize);
        titleView.setText(params.title);
        // Titles longer than two lines are cut off.
        titleView.setMaxLines(2);
        if (params.titleTypeface != null) {
            titleView.setTypeface(params.titleTypeface);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = DensityUtils.dp2px(context, 20);
        layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dp2px(context, 24);
        linearLayout.addView(titleView, layoutParams);
    }


    public static void showCommenDialog(Activity activity, CommenMaterialParams params) {
        // Returns without showing anything when the activity is finishing, so no window is opened
        // for an activity that is going away.
        if (activity.isFinishing()) {
            return;
        }
        // When a dialog is already cached under this tag, it is shown as it is, and the params
        // passed here are not applied to it. A new dialog is not put into the cache by this code.
        CommenBaseDialog commenCommon1Dialog = DIALOG_CACHE.get(params.getTag(activity));
        if (commenCommon1Dialog == null) {
            commenCommon1Dialog = new CommenMaterialDialog(activity, params);
        }
        commenCommon1Dialog.show();

    }

    /**
     * Does the same lookup as showCommenDialog but neither checks isFinishing nor shows the
     * dialog, leaving both to the caller.
     */
    public static CommenBaseDialog createCommenDialog(Activity activity, CommenMaterialParams params) {
        CommenBaseDialog commenCommon1Dialog = DIALOG_CACHE.get(params.getTag(activity));
        if (commenCommon1Dialog == null) {
            commenCommon1Dialog = new CommenMaterialDialog(activity, params);
        }
        return commenCommon1Dialog;
    }


    /**
     * Holds the public fields the dialog reads while building its view. Sizes are in pixels,
     * because every setTextSize call uses COMPLEX_UNIT_PX. Colors are ARGB ints, and a null string
     * or view leaves that part out.
     */
    public static class CommenMaterialParams extends CommenBaseParams {

        public String title;
        public String msg;

        public String negativeButtonString;
        public String neutralButtonString;
        public String positiveButtonString;


        public View customView;	//自定义的布局，位置在title和底部按钮之间



        public int msgTextColor;
        public int titleTextColor;
        public int negativeButtonTextColor;
        public int neutralButtonTextColor;
        public int positiveButtonTextColor;

        //按钮、标题样式
        public float msgTextSize;
        public float buttonTextSize;
        public int titleTextSize;
        public Typeface titleTypeface;
        public Typeface buttonTypeface;

        public Drawable negativeButtonBgDrawable;
        public Drawable neutralButtonBgDrawable;
        public Drawable positiveButtonBgDrawable;

        /**
         * Each listener receives the dialog and the matching DialogInterface.BUTTON_* constant.
         * When it is null, a click just dismisses the dialog.
         */
        public DialogInterface.OnClickListener mNegativeListener;
        public DialogInterface.OnClickListener mNeutralListener;
        public DialogInterface.OnClickListener mPositiveListener;


        {
            // Instance initializer. It makes buttonAllCap, a field of the base params, default to
            // true, so button labels are upper-cased unless a caller clears it.
            buttonAllCap = true;
        }

        @Override
        public int hashCode() {
            // Starts from the base hash and folds in each field with the usual multiply-by-31
            // step, counting null references as 0. Text sizes, typefaces, background drawables and
            // listeners are not part of the hash, so two params differing only in those hash
            // alike. customView contributes its own hashCode.
            int result = super.hashCode();
            result = 31 * result + (this.msg == null ? 0 : this.msg.hashCode());
            result = 31 * result + this.msgTextColor;
            result = 31 * result + (this.negativeButtonString == null ? 0 : this.negativeButtonString.hashCode());
            result = 31 * result + (this.neutralButtonString == null ? 0 : this.neutralButtonString.hashCode());
            result = 31 * result + (this.customView == null ? 0 : this.customView.hashCode());
            result = 31 * result + this.negativeButtonTextColor;
            result = 31 * result + this.neutralButtonTextColor;
            result = 31 * result + (this.positiveButtonString == null ? 0 : this.positiveButtonString.hashCode());
            result = 31 * result + this.positiveButtonTextColor;
            result = 31 * result + (this.title == null ? 0 : this.title.hashCode());
            result = 31 * result + this.titleTextColor;
            return result;
        }


        /**
         * Returns a fresh params object with defaults. Callers set title, msg, button strings and
         * listeners on it before building a dialog.
         */
        public static CommenMaterialParams getDefault(Context context) {
            CommenMaterialParams commenCommon1Params = new CommenMaterialParams();

            commenCommon1Params.width = -10;
            commenCommon1Params.height = -2;
            commenCommon1Params.background = new ColorDrawable(Color.WHITE);
            commenCommon1Params.cancelable = true;
            // Sizes are converted from sp to pixels here because the views apply them with
            // COMPLEX_UNIT_PX. titleTextSize is an int field, while the message and button sizes
            // are floats.
            commenCommon1Params.titleTextSize = DensityUtils.sp2px(context, 20);
            commenCommon1Params.msgTextSize = DensityUtils.sp2px(context, 16);
            commenCommon1Params.buttonTextSize = DensityUtils.sp2px(context, 14);
            commenCommon1Params.titleTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            commenCommon1Params.canceledOnTouchOutside = true;
            commenCommon1Params.dimAmount = 0.35F;
            commenCommon1Params.msgTextColor = 0xFF666666;
            // Buttons share the title's typeface object by reference.
            commenCommon1Params.buttonTypeface = commenCommon1Params.titleTypeface;
            // Each button gets its own selector from a separate call, so their backgrounds are not
            // the same Drawable instance.
            commenCommon1Params.negativeButtonBgDrawable = ViewState.createPressedSelector(0, 0x1A1A9EF1);
            commenCommon1Params.negativeButtonTextColor = 0xFF1A9EF1;
            commenCommon1Params.neutralButtonBgDrawable = ViewState.createPressedSelector(0, 0x1A1A9EF1);
            commenCommon1Params.neutralButtonTextColor = 0xFF1A9EF1;
            commenCommon1Params.positiveButtonBgDrawable = ViewState.createPressedSelector(0, 0x1A1A9EF1);
            commenCommon1Params.positiveButtonTextColor = 0xFF1A9EF1;
            commenCommon1Params.titleTextColor = 0xFF000000;
            return commenCommon1Params;
        }
    }


}
