/*
 * Holds one gift's data behind plain getters and setters and travels between screens as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, with booleans written as single bytes, 1 or 0. Identity rests on packageName alone through
 * equals and hashCode. As a result, sets and maps treat two copies with different counters as the
 * same gift.
 */
package com.prisario.appwall;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recommended app of the gift wall, as stored in the gift table of appwall.db. The counters
 * record how often it was clicked and shown in each place (rate dialog, gift dialog, list, sidebar,
 * interstitial); installed and the loaded flags are worked out at run time and not stored.
 * Two entities are equal when they name the same package, so an entity stays the same across
 * reloads.
 */
public class GiftEntity implements Parcelable {
    /**
     * Position of the gift in its list; GiftUtils.getGiftNewHotState treats indexes 0 to 2
     * differently from later ones.
     */
    private int index;
    private String packageName;
    private String title;
    private String details;
    /**
     * The sidebar preview passes this to AppWallBitmapLoader.loadBitmap to fill its image.
     */
    private String iconPath;
    private String posterPath;
    private String marketUrl;
    private String version;
    private String appType;
    /**
     * GiftUtils.checkMaxClickCount compares this with the server's click limit, and a value of
     * zero is part of what makes a gift new.
     */
    private int clickCount;
    private boolean sumbitted;
    private int rateCount;
    private int dialogCount;
    private int listCount;
    private int sideCount;
    private int interstitialCount;
    /**
     * Together with clickCount, decides GiftUtils.isGiftNew: only a gift that is neither installed
     * nor clicked is new.
     */
    private boolean installed;
    private boolean iconLoaded;
    private boolean posterLoaded;

    public GiftEntity() {
    }

    /**
     * Must read each field in the same order and with the same type that writeToParcel uses. A
     * field added to one method but not the other shifts every later read and scrambles the
     * entity.
     */
    protected GiftEntity(Parcel in) {
        index = in.readInt();
        packageName = in.readString();
        title = in.readString();
        details = in.readString();
        iconPath = in.readString();
        posterPath = in.readString();
        marketUrl = in.readString();
        version = in.readString();
        appType = in.readString();
        clickCount = in.readInt();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        sumbitted = in.readByte() != 0;
        rateCount = in.readInt();
        dialogCount = in.readInt();
        listCount = in.readInt();
        sideCount = in.readInt();
        interstitialCount = in.readInt();
        installed = in.readByte() != 0;
        iconLoaded = in.readByte() != 0;
        posterLoaded = in.readByte() != 0;
    }

    /**
     * The runtime flags installed, iconLoaded and posterLoaded are written too, so an entity
     * passed to another screen, such as GiftDisplayActivity, keeps them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(details);
        dest.writeString(iconPath);
        dest.writeString(posterPath);
        dest.writeString(marketUrl);
        dest.writeString(version);
        dest.writeString(appType);
        dest.writeInt(clickCount);
        dest.writeByte((byte) (sumbitted ? 1 : 0));
        dest.writeInt(rateCount);
        dest.writeInt(dialogCount);
        dest.writeInt(listCount);
        dest.writeInt(sideCount);
        dest.writeInt(interstitialCount);
        dest.writeByte((byte) (installed ? 1 : 0));
        dest.writeByte((byte) (iconLoaded ? 1 : 0));
        dest.writeByte((byte) (posterLoaded ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * The Parcelable contract requires this field; it rebuilds entities, for example when
     * GiftDisplayActivity calls getParcelableExtra.
     */
    public static final Creator<GiftEntity> CREATOR = new Creator<GiftEntity>() {
        @Override
        public GiftEntity createFromParcel(Parcel in) {
            return new GiftEntity(in);
        }

        @Override
        public GiftEntity[] newArray(int size) {
            return new GiftEntity[size];
        }
    };

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public boolean isSumbitted() {
        return sumbitted;
    }

    public void setSumbitted(boolean sumbitted) {
        this.sumbitted = sumbitted;
    }

    public int getRateCount() {
        return rateCount;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }

    public int getDialogCount() {
        return dialogCount;
    }

    public void setDialogCount(int dialogCount) {
        this.dialogCount = dialogCount;
    }

    public int getListCount() {
        return listCount;
    }

    public void setListCount(int listCount) {
        this.listCount = listCount;
    }

    public int getSideCount() {
        return sideCount;
    }

    public void setSideCount(int sideCount) {
        this.sideCount = sideCount;
    }

    public int getInterstitialCount() {
        return interstitialCount;
    }

    public void setInterstitialCount(int interstitialCount) {
        this.interstitialCount = interstitialCount;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isIconLoaded() {
        return iconLoaded;
    }

    public void setIconLoaded(boolean iconLoaded) {
        this.iconLoaded = iconLoaded;
    }

    public boolean isPosterLoaded() {
        return posterLoaded;
    }

    public void setPosterLoaded(boolean posterLoaded) {
        this.posterLoaded = posterLoaded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GiftEntity)) {
            return false;
        }
        // All other fields, counters included, are ignored, so an updated copy matches the old
        // one. Two entities with null package names also count as equal.
        String other = ((GiftEntity) o).packageName;
        return packageName == null ? other == null : packageName.equals(other);
    }

    @Override
    public int hashCode() {
        // Must agree with equals, so it hashes only packageName, using 0 for null.
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public String toString() {
        // Leaves out details, paths, the market url and the per-place counters.
        return "GiftEntity{index=" + index + ", packageName='" + packageName + "', title='" + title + "', appType='" + appType
                + "', clickCount=" + clickCount + ", installed=" + installed + ", version='" + version + "'}";
    }
}
