/*
 * Fires note reminders through WorkManager. startReminderWork enqueues a one-time request that is
 * tagged with the note id and delayed until the target time. When it runs, doWork reloads the note
 * and shows a high-priority notification with tap, remind-later and edit entry points. On a normal
 * run it also stores the next alert date and re-enqueues itself for repeating notes. Remind-later
 * runs only notify, leaving the stored schedule untouched, and change events go out on the app bus
 * after each successful run.
 */
package net.calrorex.notes.workmanager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.ijoysoftlib.util.LogUtils;
import com.prisario.richeditorlibrary.util.RichUtils;
import com.prisario.richeditorlibrary.util.Utils;

import java.util.concurrent.TimeUnit;

import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.event.NoteChangedEvent;
import net.calrorex.notes.event.NoteListChangedEvent;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.ui.NoteEditActivity;
import net.calrorex.notes.ui.base.App;

import tool.notepad.notes.notebooks.R;

public class ReminderWork extends Worker {
    private static final String TAG = "ReminderWork";

    /**
     * Set by each constructed worker; the notification's action labels read it.
     */
    private static Context mContex;

    public ReminderWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        mContex = context;
    }

    @Override
    public Result doWork() {
        Data inputData = this.getInputData();
        // Both keys match those written by startReminderWork, and a missing id reads as 0.
        long noteId = inputData.getLong("INPUT_KEY_NOTE_ID", 0L);
        boolean isRemindLater = getInputData().getBoolean("INPUT_KEY_REMIND_LATER", false);

        Note note = DBManager.getInstance().findNotesById(noteId);
        // A missing note, or a trashed one (any positive trash date), ends the work as failed
        // without notifying or rescheduling.
        if (note == null || note.getTrashDate() > 0) {
            return Result.failure();
        }
        long nextDate = 0;

        Log.e(TAG, "doWork" + note.getRepeatType() + "," + Utils.formatTimeMdyHm(note.getAlertDate()) + ",isRemindLater:" + isRemindLater);
        sendNotification(note);


        // The repeat type picks the next alert. Type 0 keeps the current date, 1 adds 86,400,000
        // ms (one day), 2 adds 604,800,000 ms (seven days), and 3 and 4 hand month and year steps
        // to Utils. Any other value leaves nextDate at 0. For example, an alert at T with type 2
        // gives T + 604,800,000.
        switch (note.getRepeatType()) {
            case 0:
                nextDate = note.getAlertDate();
                break;
            case 1:
                nextDate = note.getAlertDate() + 1000 * 60 * 60 * 24;
                break;
            case 2:
                nextDate = note.getAlertDate() + 1000 * 60 * 60 * 24 * 7;
                break;
            case 3:
                nextDate = Utils.calendarMonthAdd(note.getAlertDate());
                break;
            case 4:
                nextDate = Utils.calendarYearAdd(note.getAlertDate());
                break;
        }
        // A remind-later run fires outside the note's own schedule, so it must not advance the
        // stored alert date or enqueue another repeat. Only normal runs do both.
        if(!isRemindLater) {
            //闹钟调度
            note.setAlertDate(nextDate);   //重复日期
            DBManager.getInstance().updateNote(note);

            // Type 0 is one-off: the stored date is rewritten unchanged and nothing is
            // re-enqueued.
            if(note.getRepeatType() > 0) {
                startReminderWork(note.getId(), nextDate);
            }
        }
        // Both events are posted whether or not the schedule moved, and always after any database
        // update above.
        AppBus.get().post(new NoteListChangedEvent());
        AppBus.get().post(new NoteChangedEvent(noteId));

        Data.Builder builder = new Data.Builder();
        builder.putString("intent_data_work_input_key", "intent_data_work_input_value");
        Data outputData = builder.build();
        return Result.success(outputData);
    }

    /**
     * Builds and posts the reminder for one note. On Android O and later, a high-importance
     * channel whose id is the package name is created first and the builder is bound to it. Older
     * versions instead set maximum priority on the builder.
     */
    @SuppressLint("WrongConstant")
    private void sendNotification(Note note) {
        // Create the notification
        Notification.Builder mBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel importantChannel = new NotificationChannel(getApplicationContext().getPackageName(),
                    "A", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(importantChannel);
            mBuilder = new Notification.Builder(getApplicationContext(), getApplicationContext().getPackageName());
        } else {
            mBuilder = new Notification.Builder(getApplicationContext());
            mBuilder.setPriority(Notification.PRIORITY_MAX);
        }
        mBuilder.setSmallIcon(R.mipmap.notification_icon);

        // A stored title is used as-is, with the note body flattened to plain text as the content
        // text. Without a title, the title is derived from that plain body. A note with neither
        // falls back to a generic string and has no body text.
        String title = note.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mBuilder.setContentTitle(note.getTitle());
            if (!TextUtils.isEmpty(note.getContent())) {
                String content = Utils.dealStartWithImageDatas(note.getContent());
                content = RichUtils.analyseRichTextToString(getApplicationContext(), content);
                mBuilder.setContentText(content);
            }
        } else {
            if (!TextUtils.isEmpty(note.getContent())) {
                String content = Utils.dealStartWithImageDatas(note.getContent());
                content = RichUtils.analyseRichTextToString(getApplicationContext(), content);
                title = NoteUtils.getNoteTitle(getApplicationContext(), content);
                mBuilder.setContentTitle(title);
            } else {
                mBuilder.setContentTitle(getApplicationContext().getString(R.string.note_list_show_title_no_details));
            }


        }
        mBuilder.setShowWhen(true);
        mBuilder.setOngoing(true);
        mBuilder.setTicker(getApplicationContext().getString(R.string.notification_new_news));
        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        mBuilder.setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        Intent resultIntent = new Intent(getApplicationContext(), NoteEditActivity.class);
        resultIntent.setAction("INTENT_ACTION_NOTIFICATION");
        resultIntent.putExtra("hideEnterAd", true);
        resultIntent.putExtra("NOTE", note.getId());
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        // Each PendingIntent takes its request code from the elapsed-realtime clock. Intents built
        // at different times therefore get different codes, so FLAG_UPDATE_CURRENT does not
        // rewrite the extras of an older notification's intent.
        PendingIntent pendingResultIntent = PendingIntent.getActivity(getApplicationContext(), (int) SystemClock.elapsedRealtime(),
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pendingResultIntent);
        mBuilder.setAutoCancel(true);

        // "Remind later" action, handled by NotificationReceiver
        Intent openIntent = new Intent(getApplicationContext(), NotificationReceiver.class);
        openIntent.setAction("action.notification");
        openIntent.putExtra("NOTE", note.getId());

        PendingIntent pendingSwipeIntent = PendingIntent.getBroadcast(getApplicationContext(), (int) SystemClock.elapsedRealtime(),
                openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The edit button opens the same editor as tapping the body, but with its own action
        // string instead of the body tap's.
        Intent resultIntent2 = new Intent(getApplicationContext(), NoteEditActivity.class);
        resultIntent2.setAction("INTENT_ACTION_NOTIFICATION_BTN2");
        resultIntent2.putExtra("hideEnterAd", true);
        resultIntent2.putExtra("NOTE", note.getId());
        resultIntent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        PendingIntent pendingResultIntent2 = PendingIntent.getActivity(getApplicationContext(), (int) SystemClock.elapsedRealtime(),
                resultIntent2, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent DownloadIntent = PendingIntent.getBroadcast(getApplicationContext(), (int) SystemClock.elapsedRealtime(),
                new Intent("action.view"), PendingIntent.FLAG_UPDATE_CURRENT);

        // The remind-later label joins two strings with a literal 10 between them, and the button
        // fires the broadcast to NotificationReceiver. Both labels read the static context set in
        // the constructor.
        mBuilder.addAction(0, mContex.getString(R.string.remind_later) + ":10" + mContex.getString(R.string.minute), pendingSwipeIntent);
        mBuilder.addAction(0, mContex.getString(R.string.remind_edit), pendingResultIntent2);
        // Using the note id as the notification id means a later reminder for the same note
        // replaces one still shown. The int cast keeps only the low 32 bits of the id.
        int notificationId = (int) note.getId();

        Notification notification = mBuilder.build();
        // Assigning flags replaces every bit build() set, leaving just ongoing and auto-cancel.
        notification.flags = Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_AUTO_CANCEL;
        NotificationManager mNotifyMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Issues the notification.
        mNotifyMgr.notify(notificationId, notification);
    }

    /**
     * Schedules a normal, not remind-later, reminder for the note at the given wall-clock time in
     * milliseconds.
     */
    public static void startReminderWork(long noteId, long currentTime) {
        startReminderWork(noteId, currentTime, false);
    }

    /**
     * Enqueues one unconstrained one-time run of ReminderWork, delayed by the target time minus
     * now. For example, a target 90,000 ms ahead gives a 90,000 ms delay, logged as 90 seconds.
     * The note id string is added as a tag, so the note's pending work can be found or cancelled
     * by tag. Repeated calls for one note add requests rather than replacing earlier ones.
     */
    public static void startReminderWork(long noteId, long currentTime, boolean isRemindLater) {
        Constraints constraints = new Constraints.Builder()
                .build();
        Data.Builder builder = new Data.Builder();
        builder.putString("intent_data_work_input_key", "intent_data_work_input_value");
        builder.putLong("INPUT_KEY_NOTE_ID", noteId);
        builder.putBoolean("INPUT_KEY_REMIND_LATER", isRemindLater);
        Data data = builder.build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(ReminderWork.class)
                .setConstraints(constraints)
                .setInputData(data)
                .addTag(noteId + "")
                .setInitialDelay(currentTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                .build();
        LogUtils.i(TAG, "offset-time:" + TimeUnit.MILLISECONDS.toSeconds((currentTime - System.currentTimeMillis())));
        WorkManager.getInstance(App.getInstance()).enqueue(workRequest);

    }
}
