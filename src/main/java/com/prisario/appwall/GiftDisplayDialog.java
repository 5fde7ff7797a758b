/*
 * Shows a single gift in a dialog that is 90% of the screen width, with a callback that runs when
 * it goes away. showDialog creates the dialog and keeps it in a static field so dismissAll can
 * close it. onDismiss clears that field and runs the callback. If creating or showing the dialog
 * throws, the callback runs at once so the caller's follow-up still happens.
 */
package com.prisario.appwall;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.prisario.adv.R$drawable;
import com.prisario.appwall.model.display.BaseGiftDialogHelper;
import com.lb.library.ScreenUtils;

public class GiftDisplayDialog extends Dialog implements DialogInterface.OnDismissListener {
	/**
	 * Holds the most recently shown dialog. A new showDialog overwrites it without dismissing the
	 * older one.
	 */
	private static GiftDisplayDialog sGiftDisplayDialog;
	private Runnable mRunnable;


	public GiftDisplayDialog(Context context, GiftEntity entity, Runnable runnable) {
		super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
		mRunnable = runnable;
		// The helper builds the dialog's content view from the gift entity.
		BaseGiftDialogHelper helper = BaseGiftDialogHelper.create(context, entity);
		setContentView(helper.getContentView());
		setOnDismissListener(this);
	}

	@Override
	public void show() {
		// Width, dim and background are applied after show(), once the dialog's window is in use.
		super.show();
		if (getWindow() != null) {
			setupWindow(getWindow());
		}
	}

	private void setupWindow(Window window) {
		WindowManager.LayoutParams lp = window.getAttributes();
		// The width is set to 90% of the screen, and the height wraps the content.
		lp.width = ScreenUtils.getScaleWidthOfScreen(getContext(), 0.9f);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.horizontalMargin = 0f;
		lp.dimAmount = 0.5f;
		window.setAttributes(lp);
		window.setBackgroundDrawableResource(R$drawable.appwall_dialog_bg);
	}

	public static void showDialog(Context context, GiftEntity giftEntity, Runnable dismissDoHere) {
		if (context == null) {
			return;
		}
		try {
			sGiftDisplayDialog = new GiftDisplayDialog(context, giftEntity, dismissDoHere);
			sGiftDisplayDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			if (dismissDoHere != null) {
				dismissDoHere.run();
			}
		}

	}

	public static void dismissAll() {
		if (sGiftDisplayDialog != null) {
			try {
				// The reference is cleared only after a successful dismiss. onDismiss clears it
				// too.
				sGiftDisplayDialog.dismiss();
				sGiftDisplayDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The static reference is cleared before the callback runs. The callback runs on every
		// dismissal, whether by dismissAll or by the user.
		sGiftDisplayDialog = null;
		if (mRunnable != null) {
			mRunnable.run();
		}
	}
}
