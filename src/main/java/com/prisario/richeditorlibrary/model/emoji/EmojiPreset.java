/*
 * Pairs an emoji drawable resource with its unicode string, plus a flag for custom entries.
 */
package com.prisario.richeditorlibrary.model.emoji;

import androidx.annotation.Keep;

@Keep
public class EmojiPreset {
    private int emojiResId;
    private String unicode;
    private boolean isCustom;

    /**
     * Entries built with this constructor always get isCustom set to false.
     */
    public EmojiPreset(int emojiResId, String unicode) {
        this(emojiResId, unicode, false);
    }

    public EmojiPreset(int emojiResId, String unicode, boolean isCustom) {
        this.emojiResId = emojiResId;
        this.unicode = unicode;
        this.isCustom = isCustom;
    }

    public int getEmojiResId() {
        return emojiResId;
    }

    public String getUnicode() {
        return unicode;
    }


    public void setEmojiResId(int emojiResId) {
        this.emojiResId = emojiResId;
    }

    public void setUnicode(String unicode) {
        this.unicode = unicode;
    }
}
