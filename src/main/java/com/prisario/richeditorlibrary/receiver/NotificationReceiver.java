/*
 * Handles the snooze tap on a reminder notification. For the ten-minute action it closes the
 * notification shade, removes the note's notification and queued reminder work, moves the note's
 * alert ten minutes ahead, refreshes the notes and shows a confirmation toast. collapseStatusBar
 * is the first step of that path.
 */
package com.prisario.richeditorlibrary.receiver;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkManager;

import com.prisario.richeditorlibrary.model.workmanager.ReminderWork;

import java.lang.reflect.Method;

import utils.ToastUtils;

import core.NoteManager;

import tool.notepad.notes.notebooks.R;

public class NotificationReceiver extends BroadcastReceiver {

    @SuppressLint("WrongConstant")
    public void collapseStatusBar(Context context) {
        try {
            // The shade is closed by reflection on the "statusbar" system service. A null service,
            // a missing method or a denied call all end in the catch, so the snooze still goes
            // ahead.
            Object statusBarService = context.getSystemService("statusbar");
            @SuppressLint("PrivateApi") Method collapse = statusBarService.getClass().getMethod("collapsePanels");
            collapse.invoke(statusBarService);

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if ("action.reminder.in.ten.minutes".equals(action)) {
            collapseStatusBar(context);
            // A missing extra yields 0. The same id, cast to int, names the notification to
            // cancel, and as a string it is the work tag.
            long noteId = intent.getLongExtra("noteId", 0);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) noteId);
            // The job queued for the next repeat is dropped, as the snoozed time queues its own.
            WorkManager.getInstance(context.getApplicationContext()).cancelAllWorkByTag(noteId + "");
            // 10 * 60 * 1000 = 600,000 ms, so the new alert time is ten minutes from now.
            ReminderWork.updateAlertDate(context, noteId, System.currentTimeMillis() + 10 * 60 * 1000);
            NoteManager.getInstance().refreshAll();
            ToastUtils.show(context, context.getResources().getString(R.string.reminder_success));
        }
    }
}
