/*
 * Keeps note text settings (text size, line spacing, standard and max size, audio colors) in a
 * private SharedPreferences file named richtext_preference, accessed through one lazily created
 * instance. Each method opens the file from the Context it is given. The getters and the first
 * four setters handle a null Context by returning a default or doing nothing.
 */
package com.prisario.richeditorlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.DensityUtils;

public class RichTextSpUtil {

	private static volatile RichTextSpUtil mInstance;

	private RichTextSpUtil() {

	}

	public static RichTextSpUtil getInstance() {
		if (mInstance == null) {
			synchronized (RichTextSpUtil.class) {
				if (mInstance == null) {
					mInstance = new RichTextSpUtil();
				}
			}
		}
		return mInstance;
	}

	private SharedPreferences getSharedPreferences(Context context) {
		if (context == null) {
			return null;
		}
		// Returning null here is what lets callers detect a missing Context.
		return context.getSharedPreferences("richtext_preference", Context.MODE_PRIVATE);
	}

	// 获取笔记的字号
	public int getRichTextSize(Context context) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		if (sharedPreferences == null) {
			// 16 is both the result without a Context and the default when no size is stored.
			return 16;
		}
		return sharedPreferences.getInt("key_text_size", 16);
	}

	// 保存笔记的字号
	public void setRichTextSize(Context context, int size) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
		if (editor == null) {
			return;
		}
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// read right after still sees the new size.
		editor.putInt("key_text_size", size).apply();
	}

	// 获取笔记的行距
	public float getRichTextLineSpace(Context context) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		if (sharedPreferences == null) {
			// Without a Context the raw value 2 is returned. With a Context, the default is
			// DensityUtils.dp2px(context, 2.0F), so the two fallbacks need not match.
			return 2;
		}
		return sharedPreferences.getFloat("key_text_space", DensityUtils.dp2px(context, 2.0F));
	}

	// 保存笔记的行距
	public void setRichTextLineSpace(Context context, float space) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
		if (editor == null) {
			return;
		}
		editor.putFloat("key_text_space", space).apply();
	}

	// 保存笔记的标准字号
	public void setRichTextStandardSize(Context context, float standardSize) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
		if (editor == null) {
			return;
		}
		editor.putFloat("key_text_standard_size", standardSize).apply();
	}

	// 保存笔记的最大字号
	public void setRichTextMaxSize(Context context, float maxSize) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
		if (editor == null) {
			return;
		}
		editor.putFloat("key_text_max_size", maxSize).apply();
	}

	public void setRichAudioColor(Context context, int bgColor, int color) {
		// Both colors go through one editor, and each apply commits everything put on it so far.
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putInt("key_audio_color", color).apply();
		editor.putInt("key_audio_bg_color", bgColor).apply();
	}

}
