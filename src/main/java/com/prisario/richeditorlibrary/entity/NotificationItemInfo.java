/*
 * Groups the status-bar notifications of one app with its package name, label, icon, an Intent, a
 * PendingIntent and the expand and collapse flags, and lets the group travel through a Parcel.
 * writeToParcel and the private Parcel constructor must handle fields in the same order. The icon
 * Drawable is never written, so a copy read back has a null icon. The title and content getters
 * read the extras of the notification at a given list index and return empty values before KitKat.
 */
package com.prisario.richeditorlibrary.entity;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的通知信息
 */
public class NotificationItemInfo implements Parcelable {
    private String packageName;// 包名
    private String appName;// 应用名称
    private Drawable appIcon;// 应用图标
    private Intent intent;// 应用action
    private PendingIntent pendingIntent;// 待作用的应用action
    private List<StatusBarNotification> mStatusBarNotificationList;// 消息列表
    public boolean collapseEnable = false;// 是否可收起
    public boolean isExpanded = false;// 是否展开

    public NotificationItemInfo() {
        mStatusBarNotificationList = new ArrayList<>();
    }

    /**
     * Reads in exactly the order writeToParcel writes: two flag bytes, two strings, two
     * parcelables, then the typed list. appIcon is left null.
     */
    private NotificationItemInfo(Parcel in) {
        collapseEnable = in.readByte() != 0;
        isExpanded = in.readByte() != 0;
        packageName = in.readString();
        appName = in.readString();
        intent = in.readParcelable(Intent.class.getClassLoader());
        pendingIntent = in.readParcelable(PendingIntent.class.getClassLoader());
        mStatusBarNotificationList = in.createTypedArrayList(StatusBarNotification.CREATOR);
    }

    public static final Creator<NotificationItemInfo> CREATOR = new Creator<NotificationItemInfo>() {
        @Override
        public NotificationItemInfo createFromParcel(Parcel in) {
            return new NotificationItemInfo(in);
        }

        @Override
        public NotificationItemInfo[] newArray(int size) {
            return new NotificationItemInfo[size];
        }
    };

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public List<StatusBarNotification> getStatusBarNotificationList() {
        return mStatusBarNotificationList;
    }

    public void addStatusBarNotification(StatusBarNotification statusBarNotification) {
        mStatusBarNotificationList.add(statusBarNotification);
    }

    /**
     * Inserts at position i and shifts later entries; an i outside 0 to size throws
     * IndexOutOfBoundsException.
     */
    public void addStatusBarNotification(int i, StatusBarNotification statusBarNotification) {
        mStatusBarNotificationList.add(i, statusBarNotification);
    }

    /**
     * Removes only the first element equal to the argument, and does nothing if none matches.
     */
    public void removeStatusBarNotification(StatusBarNotification statusBarNotification) {
        mStatusBarNotificationList.remove(statusBarNotification);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 for true, which matches the != 0 test on read.
        dest.writeByte((byte) (collapseEnable ? 1 : 0));
        dest.writeByte((byte) (isExpanded ? 1 : 0));
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeParcelable(intent, flags);
        dest.writeParcelable(pendingIntent, flags);
        dest.writeTypedList(mStatusBarNotificationList);
    }

    /**
     * 获取通知的extras
     */
    public Bundle getNotificationExtras(int notificationIndex) {
        // The index must lie within the list, or get throws IndexOutOfBoundsException.
        Notification notification = mStatusBarNotificationList.get(notificationIndex).getNotification();
        return notification.extras;
    }

    public String getTitle(int notificationIndex) {
        // Notification.extras and these keys exist only from KITKAT (API 19), so older releases
        // get an empty title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Bundle extras = getNotificationExtras(notificationIndex);
            return extras.getString(Notification.EXTRA_TITLE, "");
        } else {
            return "";
        }
    }

    /**
     * Tries text, then sub text, info text and summary text, and takes the first non-empty one.
     * For example, an empty text with sub text "2 new" returns "2 new". Below KITKAT it returns
     * "". If every key is empty, it returns the summary lookup, which is null when that key has no
     * String value.
     */
    public String getContent(int notificationIndex) {
        String content = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Bundle extras = getNotificationExtras(notificationIndex);
            content = extras.getString(Notification.EXTRA_TEXT, "");
            if (TextUtils.isEmpty(content)) {
                content = extras.getString(Notification.EXTRA_SUB_TEXT);
            }
            if (TextUtils.isEmpty(content)) {
                content = extras.getString(Notification.EXTRA_INFO_TEXT);
            }
            if (TextUtils.isEmpty(content)) {// 包含多条消息的内容 摘要
                content = extras.getString(Notification.EXTRA_SUMMARY_TEXT);
            }
        }
        return content;
    }
}
