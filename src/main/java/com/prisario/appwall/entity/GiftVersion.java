/*
 * Holds the values parsed from the version file, each with a default that stays when the file
 * omits it. GiftVersionHttpHandler fills it through the setters. It also appends classify
 * intervals directly to the list that getClassifyIntervalList returns, which is the field itself
 * rather than a copy.
 */
package com.prisario.appwall.entity;

import com.prisario.adv.request.ClassifyInterval;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift server's version file: the list version, how often to check again, the interstitial
 * intervals per ad place and the gift dialog settings.
 */
public class GiftVersion {
    private String version;
    /**
     * Default of 6 days in milliseconds: 6 * 24 * 60 * 60 * 1000 = 518,400,000.
     */
    private long interval = 6 * 24 * 60 * 60 * 1000L;
    /**
     * Default of 10 hours in milliseconds: 10 * 60 * 60 * 1000 = 36,000,000.
     */
    private long subInterval = 10 * 60 * 60 * 1000L;
    /**
     * Final and handed out directly, so callers change it in place; it starts empty.
     */
    private final List<ClassifyInterval> classifyIntervalList = new ArrayList<>();
    private int giftDialogShowStyle;
    /**
     * Default of 40000 ms, that is 40 seconds, kept when reopen_dialog_interval is absent.
     */
    private int reopenDialogInterval = 40000;
    /**
     * Default kept when max_click_count is absent.
     */
    private int maxClickCount = 3;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getSubInterval() {
        return subInterval;
    }

    public void setSubInterval(long subInterval) {
        this.subInterval = subInterval;
    }

    public List<ClassifyInterval> getClassifyIntervalList() {
        return classifyIntervalList;
    }

    public int getGiftDialogShowStyle() {
        return giftDialogShowStyle;
    }

    public void setGiftDialogShowStyle(int giftDialogShowStyle) {
        this.giftDialogShowStyle = giftDialogShowStyle;
    }

    public int getReopenDialogInterval() {
        return reopenDialogInterval;
    }

    public void setReopenDialogInterval(int reopenDialogInterval) {
        this.reopenDialogInterval = reopenDialogInterval;
    }

    public int getMaxClickCount() {
        return maxClickCount;
    }

    public void setMaxClickCount(int maxClickCount) {
        this.maxClickCount = maxClickCount;
    }

    @Override
    public String toString() {
        return "GiftVersion{version='" + version + "', interval=" + interval + ", subInterval=" + subInterval + ", classifyIntervalList="
                + classifyIntervalList + ", giftDialogShowStyle=" + giftDialogShowStyle + ", reopenDialogInterval=" + reopenDialogInterval
                + ", maxClickCount=" + maxClickCount + '}';
    }
}
