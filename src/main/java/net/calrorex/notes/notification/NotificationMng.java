/*
 * Posts an ongoing notification whose custom layout offers shortcuts to a new plain note, a new
 * checklist note, a new note flagged for an attachment, the main screen and the drawing screen.
 * get returns one process-wide instance, created with double-checked locking, that holds the
 * NotificationManager. showNotification makes sure the channel exists on Android O and later,
 * builds one PendingIntent per shortcut, binds them to the layout's views and posts under a fixed
 * id. clearNotification removes it.
 */
package net.calrorex.notes.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import net.calrorex.notes.activity.ActivityDraw;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.ui.NoteEditActivity;

import tool.notepad.notes.notebooks.R;

public class NotificationMng {
    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it outside the lock.
     */
    private static volatile NotificationMng mInstance;
    private NotificationManager mNotificationManager;

    /**
     * Only the context from the first call is used; contexts passed on later calls are ignored.
     */
    public static NotificationMng get(Context context) {
        if (mInstance == null) {
            synchronized (NotificationMng.class) {
                if (mInstance == null) {
                    mInstance = new NotificationMng(context);
                }
            }
        }
        return mInstance;
    }

    private NotificationMng(Context context) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(Context context) {
        // If the manager is missing, it is fetched but nothing is shown, so a later call is needed
        // to post the notification.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The package name serves as both channel id and channel name, and the builder below
            // uses the same id, so the notification is posted on this channel.
            NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName(), context.getPackageName(),
                    NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        /* 跳转到普通新建笔记页面 */
        Intent intent = new Intent(context, NoteEditActivity.class);
        intent.putExtra("NOTE", Note.createEmptyNote());
        intent.putExtra("KEY_IS_NEW_NOTE", true);
        intent.putExtra("onthers", true);
        intent.setAction("ACTION_NOTIFICATION_CREATE_1");
        // Request codes come from elapsedRealtime and can match for calls in the same millisecond.
        // The distinct actions and target classes still keep each PendingIntent separate, so
        // FLAG_UPDATE_CURRENT only refreshes the extras of a matching earlier one.
        PendingIntent normalContent = PendingIntent.getActivity(context, (int) SystemClock.elapsedRealtime(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent listNoteIntent = new Intent(context, NoteEditActivity.class);
        // 清单模式的新笔记
        Note note = Note.createEmptyNote();
        // The checklist shortcut differs from the plain one only by list mode and an explicitly
        // empty content.
        note.setListMode(true);
        note.setContent("");
        listNoteIntent.putExtra("NOTE", note);
        listNoteIntent.putExtra("KEY_IS_NEW_NOTE", true);
        listNoteIntent.putExtra("onthers", true);
        listNoteIntent.setAction("ACTION_NOTIFICATION_CREATE_2");
        PendingIntent ListNote = PendingIntent.getActivity(context, (int) SystemClock.elapsedRealtime(), listNoteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent attachmentIntent = new Intent(context, NoteEditActivity.class);
        attachmentIntent.putExtra("NOTE", Note.createEmptyNote());
        // 标记为带有附件添加
        attachmentIntent.putExtra("KEY_IS_ATTACHMENT", true);
        attachmentIntent.putExtra("onthers", true);
        attachmentIntent.setAction("ACTION_NOTIFICATION_CREATE_3");
        attachmentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        PendingIntent attachment = PendingIntent.getActivity(context, (int) SystemClock.elapsedRealtime(), attachmentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent mainAppintent = new Intent(Intent.ACTION_MAIN);
        mainAppintent.setClass(context, MainActivity.class);
        mainAppintent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainAppintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        PendingIntent mainApp = PendingIntent.getActivity(context, (int) SystemClock.elapsedRealtime(), mainAppintent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent drawIntent = new Intent(context, ActivityDraw.class);
        PendingIntent drawContent = PendingIntent.getActivity(context, (int) SystemClock.elapsedRealtime(), drawIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getPackageName());
        notificationBuilder.setSmallIcon(R.mipmap.notification_icon);
        // An ongoing notification cannot be swiped away by the user, and no timestamp is shown.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setShowWhen(false);

        RemoteViews mRemoveViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout);

        mRemoveViews.setOnClickPendingIntent(R.id.create_normal_note, normalContent);
        mRemoveViews.setOnClickPendingIntent(R.id.create_list_note, ListNote);
        mRemoveViews.setOnClickPendingIntent(R.id.create_attachment_note, attachment);
        mRemoveViews.setOnClickPendingIntent(R.id.notification_enter_main_layout, mainApp);
        mRemoveViews.setOnClickPendingIntent(R.id.create_doodle_note, drawContent);
        notificationBuilder.setCustomContentView(mRemoveViews);

        Notification notification = notificationBuilder.build();
        // A fixed id means each call replaces the previous notification instead of adding another.
        mNotificationManager.notify(20190409, notification);
    }

    public void clearNotification() {
        if (mNotificationManager != null) {
            // cancelAll removes every notification this app has posted, not only the one from
            // showNotification.
            mNotificationManager.cancelAll();
        }
    }

}
