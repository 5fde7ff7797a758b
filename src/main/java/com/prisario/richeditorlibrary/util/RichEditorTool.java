/*
 * Process-wide lazily created holder for the Typeface that the editor's text should use.
 */
package com.prisario.richeditorlibrary.util;

import android.graphics.Typeface;

public class RichEditorTool {
	public static RichEditorTool instance;
	private Typeface textFace;

	public static RichEditorTool get() {
		if (instance == null) {
			synchronized (RichEditorTool.class) {
				if (instance == null) {
					instance = new RichEditorTool();
				}
			}
		}
		return instance;
	}
	
	
	public void setForbidSoftInput(boolean forbidSoftInput) {
	}
	
	public void setTextFace(Typeface textFace) {
		this.textFace = textFace;
	}
	
	/**
	 * Returns null until setTextFace has been called.
	 */
	public Typeface getTextFace() {
		return textFace;
	}

}
