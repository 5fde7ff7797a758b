/*
 * Holds three integer counts (words, characters, characters including spaces) and carries them
 * through an Android Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, because Parcel values are read back by position, not by name.
 */
package com.prisario.richeditorlibrary.editor.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WordInfo implements Parcelable {
    private int wordCount;
    private int charCount;
    private int charCountWithSpace;

    public WordInfo() {
    }

    /**
     * Reads the three ints in exactly the order writeToParcel wrote them. Reordering either side
     * silently swaps the counts.
     */
    protected WordInfo(Parcel in) {
        wordCount = in.readInt();
        charCount = in.readInt();
        charCountWithSpace = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(wordCount);
        dest.writeInt(charCount);
        dest.writeInt(charCountWithSpace);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework rebuilds instances through the Parcel constructor. newArray only allocates an
     * array of nulls.
     */
    public static final Creator<WordInfo> CREATOR = new Creator<WordInfo>() {
        @Override
        public WordInfo createFromParcel(Parcel in) {
            return new WordInfo(in);
        }

        @Override
        public WordInfo[] newArray(int size) {
            return new WordInfo[size];
        }
    };

    public int getCharCount() {
        return charCount;
    }

    public int getCharCountWithSpace() {
        return charCountWithSpace;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setCharCount(int charCount) {
        this.charCount = charCount;
    }

    public void setCharCountWithSpace(int charCountWithSpace) {
        this.charCountWithSpace = charCountWithSpace;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }
}
