/*
 * A FrameLayout that passes each configuration change it receives, such as a rotation, to one
 * optional listener, after its own handling has run.
 */
package com.lb.library.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.FrameLayout;

public class CommenDialogContentView extends FrameLayout {

	/**
	 * Only one listener is kept. Setting another replaces it, and setting null stops the
	 * forwarding.
	 */
	private OnConfigurationChangeListener mOnConfigurationChangeListener;

	public CommenDialogContentView(Context context) {
		super(context);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mOnConfigurationChangeListener != null) {
			mOnConfigurationChangeListener.onConfigurationChanged(newConfig);
		}
	}

	public void setOnConfigurationChangeListener(OnConfigurationChangeListener listener) {
		mOnConfigurationChangeListener = listener;
	}

	public static interface OnConfigurationChangeListener {

		public void onConfigurationChanged(Configuration newConfig);
	}

}
