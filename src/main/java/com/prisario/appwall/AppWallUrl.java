/*
 * Holds two alternative gift-list sources, each made of a base URL, a file name and an
 * adjust-country flag, plus a game flag and campaign tags for store links. isValied needs all four
 * strings set, swapUrl exchanges the first and second sources, and getMarketAppend turns the
 * campaign tags into a referrer suffix.
 */
package com.prisario.appwall;

public class AppWallUrl {
    private boolean firstAdjustCountry;
    private String secondBaseUrl;
    private String secondFileName;
    private boolean game;
    private String campaignSource;
    private String campaignMedium;
    private String firstBaseUrl;
    private String firstFileName;

    public void setFirstAdjustCountry(boolean firstAdjustCountry) {
        this.firstAdjustCountry = firstAdjustCountry;
    }

    public boolean isFirstAdjustCountry() {
        return this.firstAdjustCountry;
    }

    public void setSecondAdjustCountry(boolean secondAdjustCountry) {
        this.secondAdjustCountry = secondAdjustCountry;
    }

    private boolean secondAdjustCountry;

    public String getFirstBaseUrl() {
        return this.firstBaseUrl;
    }

    public void setFirstBaseUrl(String firstBaseUrl) {
        this.firstBaseUrl = firstBaseUrl;
    }

    public String getSecondBaseUrl() {
        return this.secondBaseUrl;
    }

    public void setSecondBaseUrl(String secondBaseUrl) {
        this.secondBaseUrl = secondBaseUrl;
    }

    public String getFirstFileName() {
        return this.firstFileName;
    }

    public void setFirstFileName(String firstFileName) {
        this.firstFileName = firstFileName;
    }

    public void setSecondFileName(String secondFileName) {
        this.secondFileName = secondFileName;
    }

    /**
     * The adjust-country flags and campaign tags are not checked, and a null in any URL or file
     * name makes the whole pair invalid.
     */
    public boolean isValied() {
        return this.firstBaseUrl != null && this.secondBaseUrl != null && this.firstFileName != null && this.secondFileName != null;
    }

    public void setCampaignSource(String campaignSource) {
        this.campaignSource = campaignSource;
    }

    public void setCampaignMedium(String campaignMedium) {
        this.campaignMedium = campaignMedium;
    }

    public String getMarketAppend() {
        // Returns an empty string unless both tags are set. With source a and medium b it yields
        // &referrer=utm_source%3Da%26utm_campaign%3Db, where the encoded = and & keep the referrer
        // a single query value; the medium fills the utm_campaign slot.
        return (this.campaignSource == null || this.campaignMedium == null) ? "" : "&referrer=utm_source%3D" + this.campaignSource + "%26utm_campaign%3D" + this.campaignMedium;
    }

    public boolean isGame() {
        return this.game;
    }

    public void setGame(boolean game) {
        this.game = game;
    }

    /**
     * Swaps all three fields of each source together, so calling it a second time restores the
     * original order.
     */
    public void swapUrl() {
        String oldBaseUrl = this.firstBaseUrl;
        String oldFileName = this.firstFileName;
        boolean oldAdjustCountry = this.firstAdjustCountry;
        this.firstBaseUrl = this.secondBaseUrl;
        this.firstFileName = this.secondFileName;
        this.firstAdjustCountry = this.secondAdjustCountry;
        this.secondBaseUrl = oldBaseUrl;
        this.secondFileName = oldFileName;
        this.secondAdjustCountry = oldAdjustCountry;
    }
}
