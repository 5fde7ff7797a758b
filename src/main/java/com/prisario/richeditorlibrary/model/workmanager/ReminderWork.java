/*
 * Drives note reminders through WorkManager. scheduleReminder enqueues a one-time request tagged
 * with the note id and delayed until the alert time. When the request runs, doWork loads the note,
 * stops if the note is missing or trashed, triggers a sync and posts a notification. For a
 * repeating note it then moves the alert date forward through updateAlertDate, which stores the
 * new date and enqueues the next request, so each repeat schedules the one after it.
 * cancelReminder removes work by the same tag, and rescheduleAll rebuilds the requests for every
 * note with the reminder label.
 */
package com.prisario.richeditorlibrary.model.workmanager;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.WorkManager;

import ba.NoteDao;

import com.prisario.richeditorlibrary.editor.span.FontColorSpan;
import com.prisario.richeditorlibrary.receiver.NotificationReceiver;

import g6.NoteAlertEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import ka.AppSettings;
import ka.NotificationContent;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import s6.ActivityStack;
import s6.EventBus;
import s6.NoteSyncManager;
import s6.PendingIntents;

import tool.notepad.notes.notebooks.R;

import v9.WidgetUpdater;

public class ReminderWork extends Worker {
    public ReminderWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // If the input has no note id, the key falls back to 0.
        long noteId = getInputData().getLong(INPUT_KEY_NOTE_ID, 0);
        Note note = NoteDao.getInstance().getNoteById(noteId);
        // A positive trash date marks a trashed note. Returning failure here shows no notification
        // and schedules no next run, so a repeating chain ends at this point.
        if (note == null || note.getTrashDate() > 0) {
            return Result.failure();
        }
        NoteSyncManager.getInstance().syncNote(getApplicationContext(), AppSettings.getInstance().getDefaultFolderId());
        // showNotification
        showNotification(note);
        // calc next alert
        long nextAlertTime = note.getAlertDate();
        if (note.getRepeatType() == 1) {
            nextAlertTime = note.getAlertDate() + millisOneDay;
        } else if (note.getRepeatType() == 2) {
            nextAlertTime = note.getAlertDate() + millisOneWeek;
        } else if (note.getRepeatType() == 3) {
            nextAlertTime = ActivityStack.nextMonthTime(note.getAlertDate());
        } else if (note.getRepeatType() == 4) {
            nextAlertTime = ActivityStack.nextYearTime(note.getAlertDate());
        }
        // updateAlertDate posts its own alert event. The else branch posts the event for one-shot
        // reminders, so listeners hear about every fired reminder either way.
        if (nextAlertTime != note.getAlertDate()) {
            updateAlertDate(getApplicationContext(), note.getId(), nextAlertTime);
        } else {
            EventBus.getInstance().post(new NoteAlertEvent(noteId, nextAlertTime));
            EventBus.getInstance().dispatchEvents();
        }
        Data ouputData = new Data.Builder().putString("state", "ok").build();
        return Result.success(ouputData);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification(Note note) {
        Context context = getApplicationContext();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = context.getPackageName();
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            if (channel == null) {
                channel = new NotificationChannel(channelId, "A", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);//设置锁定屏幕的可见性
                channel.setShowBadge(false);//设置是否应在启动器上显示徽章此渠道的应用程序图标。
                notificationManager.createNotificationChannel(channel);
            }
            builder.setChannelId(channelId);
        } else {
            builder.setDefaults(0);
        }
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setSmallIcon(R.mipmap.notify_icon);
        // A lock date of 0 means the note is unlocked. A locked note shows only a generic title,
        // so its text does not appear in a notification that is set to public visibility.
        if (note.getLockDate() == 0) {
            NotificationContent content = new NotificationContent(context, note);

            builder.setContentTitle(content.getTitle());
            builder.setContentText(content.getText());
        } else {
            builder.setContentTitle(context.getString(R.string.locked_note_reminder_message));
        }
        builder.setShowWhen(true);
        builder.setOngoing(false);
        builder.setTicker(context.getString(R.string.notification_new_news));
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        builder.setAutoCancel(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        Intent intent = NoteEditActivity.createEditIntent(context, note);
        PendingIntents.addReminderFlags(intent, true, true);
        intent.putExtra("unlockIfNeed", true);
        // Adding 1, 2 and 3 to elapsedRealtime gives each of the three pending intents its own
        // request code, also distinct from those of earlier notifications. Without this,
        // FLAG_UPDATE_CURRENT would replace the extras of another matching pending intent.
        PendingIntent pendingIntent = PendingIntents.getActivity(context, (int) SystemClock.elapsedRealtime() + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Intent intentTen = new Intent(context, NotificationReceiver.class);
        // NotificationReceiver receives this action with the note id as an extra. The button label
        // says "later: 10 minutes".
        intentTen.setAction("action.reminder.in.ten.minutes");
        intentTen.putExtra("noteId", note.getId());
        PendingIntent pendingIntentTen = PendingIntents.getBroadcast(context, (int) SystemClock.elapsedRealtime() + 2, intentTen, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent intentEdit = NoteEditActivity.createEditIntent(context, note);
        PendingIntents.addReminderFlags(intentEdit, true, true);
        intentEdit.putExtra("unlockIfNeed", true);
        // This extra is the only thing that sets the edit-reminder action apart from tapping the
        // notification body, which launches the same edit intent without it.
        intentEdit.putExtra("openOnAddReminder", true);
        PendingIntent pendingIntentEdit = PendingIntents.getActivity(context, (int) SystemClock.elapsedRealtime() + 3, intentEdit, PendingIntent.FLAG_UPDATE_CURRENT);
        String textTen = context.getString(R.string.remind_later) + ":10" + context.getString(R.string.minute);
        String textEdit = context.getString(R.string.edit_reminder);
        SpannableStringBuilder textTenBuilder = new SpannableStringBuilder(textTen);
        SpannableStringBuilder textEditBuilder = new SpannableStringBuilder(textEdit);
        int textColor = context.getResources().getColor(R.color.color_theme);
        // The color span covers the whole label, tinting the action text with the theme color.
        textTenBuilder.setSpan(new FontColorSpan(textColor), 0, textTenBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textEditBuilder.setSpan(new FontColorSpan(textColor), 0, textEditBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.addAction(0, textTenBuilder, pendingIntentTen);
        builder.addAction(0, textEditBuilder, pendingIntentEdit);
        // The notification id is the note id cast to int, so a later reminder for the same note
        // replaces the notification that is still showing.
        notificationManager.notify((int) note.getId(), builder.build());
    }

    /**
     * Fixed step sizes used only by the daily and weekly repeat types.
     */
    private static final long millisOneDay = TimeUnit.DAYS.toMillis(1);
    private static final long millisOneWeek = TimeUnit.DAYS.toMillis(7);
    private static final String INPUT_KEY_NOTE_ID = "INPUT_KEY_NOTE_ID";

    public static void rescheduleAll(Context context) {
        // Each note is cancelled before it is scheduled, so it ends up with a single pending
        // request under its tag. A past alert date gives a negative initial delay.
        List<Note> reminderNotes = NoteDao.getInstance().queryByLabel(Label.REMIND_NOTE);
        for (Note note : reminderNotes) {
            cancelReminder(context, note);
            scheduleReminder(context, note.getId(), note.getAlertDate());
        }
    }

    public static void cancelReminder(Context context, Note note) {
        try {
            // The tag is the note id as a decimal string, the same tag scheduleReminder adds. Any
            // exception is only printed.
            WorkManager.getInstance(context.getApplicationContext()).cancelAllWorkByTag(note.getId() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void scheduleReminder(Context context, long noteId, long alertDateMillis) {
        try {
            // No constraints are set, so the reminder has no network, charging or idle
            // requirement.
            Constraints constraints = new Constraints.Builder().build();
            Data data = new Data.Builder().putLong(INPUT_KEY_NOTE_ID, noteId).build();
            // The delay is the alert time minus the current time. An alert 60,000 ms ahead gives a
            // one-minute delay.
            OneTimeWorkRequest reminderWorkRequest = new OneTimeWorkRequest.Builder(ReminderWork.class)
                    .setConstraints(constraints)
                    .setInputData(data)
                    .addTag(noteId + "")
                    .setInitialDelay(alertDateMillis - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                    .build();
            WorkManager.getInstance(context.getApplicationContext()).enqueue(reminderWorkRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the new alert_date before enqueuing, so the next run reads the updated date. It does
     * not cancel requests already queued under this tag. It then refreshes the widgets and posts
     * the alert event.
     */
    public static void updateAlertDate(Context context, long noteId, long date) {
        ContentValues alertDateValues = new ContentValues();
        alertDateValues.put("alert_date", date);
        NoteDao.getInstance().updateNote(noteId, alertDateValues);
        scheduleReminder(context, noteId, date);
        WidgetUpdater.updateAll();
        EventBus.getInstance().post(new NoteAlertEvent(noteId, date));
        EventBus.getInstance().dispatchEvents();
    }
}
