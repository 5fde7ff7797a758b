/*
 * A text span that draws its text in one fixed colour and passes clicks to an optional listener.
 * With no listener set, a click does nothing.
 */
package com.prisario.privacy;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class CustomClickableSpan extends ClickableSpan {

	private View.OnClickListener listener;
	private final int color;

	public CustomClickableSpan(int color) {
		this.color = color;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		if (listener != null) {
			listener.onClick(widget);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The base call applies the link style. The colour set next replaces the link colour but
		// keeps the rest of that style.
		super.updateDrawState(ds);
		ds.setColor(color);
	}

}
