/*
 * Tests note reminders end to end. Notes with an alert time and repeat type are inserted directly,
 * and reminder work is started either from the picker dialogs or through
 * ReminderWork.startReminderWork. Each test then checks WorkManager's state, the posted
 * notification and the note's stored alert. setUp installs a new WorkManagerImpl as the delegate
 * and tearDown removes it. Work is looked up with the note id as its tag. awaitFinished alternates
 * looper idling with real sleeps because workers run on background threads but are started from
 * the main thread.
 */
package net.calrorex.notes.workmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.contrarywind.view.WheelView;
import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.util.RichUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.ui.base.App;
import net.calrorex.notes.ui.dialog.PickViewDialog2;
import net.calrorex.notes.ui.dialog.SimpleDialog;
import net.calrorex.notes.ui.popup.PopBatchChoiceMoreMenu;

import tool.notepad.notes.notebooks.R;

/**
 * Reminders: a reminder set in the picker runs as ReminderWork and posts the note's
 * notification; "remind later", repeats and deleting a reminder. WorkManager runs on a test
 * database per test, as shared/build-recipe's WorkManagerTest shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * One minute and one day in milliseconds, for the snooze delay and the daily step.
     */
    private static final long MINUTE = 60 * 1000;
    private static final long DAY = 24 * 60 * MINUTE;

    private Context context;
    /**
     * The WorkManager instance created in setUp and installed as the delegate for the test's
     * duration.
     */
    private WorkManagerImpl wm;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // App's one-time clearing of old reminders runs on its own thread at start; it is let
        // finish first so that it does not clear the reminders this test sets.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Any thread whose class is nested in App (name App$…) is joined. The ten-second cap
            // keeps a stuck thread from hanging setUp.
            if (thread.getClass().getName().startsWith(App.class.getName() + "$")) {
                thread.join(10_000);
            }
        }
        // setStatic here is this file's own reflection helper at the bottom.
        setStatic(DBManager.class, "instance", null);
        setStatic(AppBus.class, "sInstance", null);
        AppBus.get().register(context);
        Configuration config = new Configuration.Builder().setMinimumLoggingLevel(Log.DEBUG).build();
        // The final true selects WorkManagerImpl's test database for this instance.
        wm = new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true);
        WorkManagerImpl.setDelegate(wm);
    }

    @After
    public void tearDown() {
        // Clearing the delegate keeps a later test from reaching this test's instance.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void reminderSetInThePickerRunsAndPostsTheNoteText() throws Exception {
        // Alert 0 and repeat 0: the note has no reminder until the picker sets one.
        Note note = newNote("Dentist", "Bring the card", 0, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SimpleDialog.showReminderDialog(main, null, note);
        PickViewDialog2 picker = (PickViewDialog2) ShadowDialog.getLatestDialog();
        // Tomorrow, an hour next to the one it opens on (picked on the hour wheel), same minute.
        picker.findViewById(R.id.reminder_date_tomorrow).performClick();
        picker.findViewById(R.id.reminder_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog time = ShadowDialog.getLatestDialog();
        WheelView hours = time.findViewById(R.id.picker_hour_view);
        // The wheel opens on some hour. The tap goes one row down, or one row up when it opens on
        // 23, so opened 9 expects 10 and opened 23 expects 22.
        int opened = hours.getCurrentItem();
        tapRow(hours, opened == 23 ? -1 : 1);
        int hour = opened == 23 ? 22 : opened + 1;
        assertEquals(hour, hours.getCurrentItem());
        // The time dialog is confirmed first, then the picker, which stores the alert and starts
        // the work.
        time.findViewById(R.id.confirm_reminder_text).performClick();
        picker.findViewById(R.id.confirm_reminder_text).performClick();

        // The stored alert must fall on tomorrow's day of the year and at the chosen hour. Minutes
        // are not checked.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        Calendar alert = Calendar.getInstance();
        alert.setTimeInMillis(DBManager.getInstance().findNotesById(note.getId()).getAlertDate());
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), alert.get(Calendar.DAY_OF_YEAR));
        assertEquals(hour, alert.get(Calendar.HOUR_OF_DAY));
        assertEquals(1, DBManager.getInstance().queryReminderNotes().size());
        WorkInfo work = single(note.getId());
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        WorkSpec spec = wm.getWorkDatabase().workSpecDao().getWorkSpec(work.getId().toString());
        // Next run time within a second of the alert means the work's delay was derived from the
        // alert time.
        assertEquals(alert.getTimeInMillis(), spec.calculateNextRunTime(), 1000);

        // The alert time comes. Robolectric's wall clock does not move with its looper, so the
        // work's start is moved back by its delay, and WorkManager schedules it again.
        wm.getWorkDatabase().workSpecDao().setPeriodStartTime(spec.id, spec.periodStartTime - spec.initialDelay);
        Schedulers.schedule(wm.getConfiguration(), wm.getWorkDatabase(), wm.getSchedulers());
        awaitFinished(work);
        // The notification id is the note id cast to int.
        Notification shown = shadowOf(notifications()).getNotification((int) note.getId());
        assertNotNull(shown);
        assertEquals("Dentist", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Bring the card", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim());
        // A tap opens the note in the editor.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("net.calrorex.notes.ui.NoteEditActivity", open.getComponent().getClassName());
        assertEquals(note.getId(), open.getLongExtra("NOTE", 0));
    }

    @Test
    public void remindLaterRunsTheReminderAgainTenMinutesOn() throws Exception {
        // An alert one second in the past, so the work has nothing to wait for.
        long due = System.currentTimeMillis() - 1000;
        Note note = newNote("Call back", "Anna", due, 0);
        ReminderWork.startReminderWork(note.getId(), due);
        awaitFinished(single(note.getId()));

        Notification shown = shadowOf(notifications()).getNotification((int) note.getId());
        // The first notification action is treated as remind later, and its saved broadcast is
        // sent as a tap would.
        Intent later = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        // Taken before sending. The snooze's start must be at or after it, allowing 2 s of slack.
        long tapped = System.currentTimeMillis();
        context.sendBroadcast(later);
        shadowOf(Looper.getMainLooper()).idle();

        WorkInfo snooze = null;
        // The first work has finished, so the snooze is the unfinished entry under the same tag.
        // If several were unfinished, the last would be kept.
        for (WorkInfo info : wm.getWorkInfosByTag("" + note.getId()).get(10, TimeUnit.SECONDS)) {
            if (!info.getState().isFinished()) {
                snooze = info;
            }
        }
        assertNotNull(snooze);
        WorkSpec spec = wm.getWorkDatabase().workSpecDao().getWorkSpec(snooze.getId().toString());
        assertTrue(spec.input.getBoolean("INPUT_KEY_REMIND_LATER", false));
        // Ten minutes, plus or minus two seconds.
        assertEquals(10 * MINUTE, spec.initialDelay, 2000);
        assertTrue(spec.periodStartTime >= tapped - 2000);
        // The note keeps its own alert time.
        assertEquals(due, DBManager.getInstance().findNotesById(note.getId()).getAlertDate());
    }

    @Test
    public void aDailyReminderMovesOnADayAndIsScheduledAgain() throws Exception {
        long due = System.currentTimeMillis() - 1000;
        Note note = newNote("Pills", "Two a day", due, 1);
        ReminderWork.startReminderWork(note.getId(), due);
        awaitFinished(single(note.getId()));

        // Exactly due + DAY: the daily step adds 24 hours in milliseconds.
        assertEquals(due + DAY, DBManager.getInstance().findNotesById(note.getId()).getAlertDate());
        // The run that finished plus one new run for the next day leaves exactly one ENQUEUED
        // entry under the tag.
        int pending = 0;
        for (WorkInfo info : wm.getWorkInfosByTag("" + note.getId()).get(10, TimeUnit.SECONDS)) {
            pending += info.getState() == WorkInfo.State.ENQUEUED ? 1 : 0;
        }
        assertEquals(1, pending);
    }

    @Test
    public void aMonthlyReminderInDecemberMovesOnToJanuary() throws Exception {
        Calendar december = Calendar.getInstance();
        // Repeat type 3 with an alert on the 15th of December at 9:30. The next alert must land on
        // the 15th of January, with the year advanced by one.
        december.set(2025, Calendar.DECEMBER, 15, 9, 30, 0);
        Note note = newNote("Rent", "Pay the rent", december.getTimeInMillis(), 3);
        ReminderWork.startReminderWork(note.getId(), december.getTimeInMillis());
        awaitFinished(single(note.getId()));

        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(DBManager.getInstance().findNotesById(note.getId()).getAlertDate());
        assertEquals(Calendar.JANUARY, next.get(Calendar.MONTH));
        assertEquals(2026, next.get(Calendar.YEAR));
        assertEquals(15, next.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void deletingTheReminderCancelsItsWork() throws Exception {
        // An alert a day ahead keeps the work enqueued while the menu deletes it.
        long future = System.currentTimeMillis() + DAY;
        Note note = newNote("Trip", "Passport", future, 0);
        ReminderWork.startReminderWork(note.getId(), future);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        List<Note> chosen = new ArrayList<>(Collections.singletonList(note));
        // The batch menu is built for a one-note selection. Its add-reminder item opens the
        // change/delete dialog for a note whose alert is in the future.
        PopBatchChoiceMoreMenu menu = new PopBatchChoiceMoreMenu(main, chosen);
        menu.getContentView().findViewById(R.id.item_add_reminder).performClick();
        // A reminder in the future opens the change/delete dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_reminder_text).performClick();

        // The cancelled work still shows under the tag as one entry, now CANCELLED, and the note's
        // alert is reset to 0.
        WorkInfo work = single(note.getId());
        assertEquals(WorkInfo.State.CANCELLED, work.getState());
        assertEquals(0, DBManager.getInstance().findNotesById(note.getId()).getAlertDate());
    }

    @Test
    public void aTrashedNotesReminderPostsNothing() throws Exception {
        long due = System.currentTimeMillis() - 1000;
        Note note = newNote("Old", "gone", due, 1);
        // The trash date is saved with updateNote before the work starts, so the worker reads a
        // trashed note.
        note.setTrashDate(System.currentTimeMillis());
        DBManager.getInstance().updateNote(note);
        ReminderWork.startReminderWork(note.getId(), due);

        WorkInfo work = single(note.getId());
        // Waits as awaitFinished does but does not require success. The worker must end FAILED and
        // post nothing, and though repeat type 1 is set, no follow-up work joins the tag.
        for (int i = 0; i < 500 && !work.getState().isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            work = wm.getWorkInfoById(work.getId()).get(10, TimeUnit.SECONDS);
        }
        assertEquals(WorkInfo.State.FAILED, work.getState());
        assertEquals(0, shadowOf(notifications()).size());
        assertEquals(1, wm.getWorkInfosByTag("" + note.getId()).get(10, TimeUnit.SECONDS).size());
    }

    private Note newNote(String title, String text, long alert, int repeat) {
        // Created without a folder argument, unlike WidgetTest's notes.
        Note note = Note.createEmptyNote();
        note.setTitle(title);
        BaseEntity row = new BaseEntity();
        row.setContent(text);
        note.setContent(RichUtils.transformToJson(Collections.singletonList(row)));
        note.setAlertDate(alert);
        note.setRepeatType(repeat);
        note.setCreatedDate(System.nanoTime());
        note.setModifiedDate(note.getCreatedDate());
        DBManager.getInstance().insertNote(note);
        return note;
    }

    /** Taps the wheel on the row that many rows below (or above, if negative) its middle. */
    private static void tapRow(View wheel, int rows) {
        // The touch lands rows times a third of the wheel's height from its centre. With a 300 px
        // wheel and rows 1, y is 150 + 100 = 250.
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 3f;
        // A down at 0 ms and an up at 10 ms at the same point form a tap, not a drag, so the wheel
        // moves to the tapped row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Fails unless exactly one work item carries the note id as its tag. The lookup waits up to 10
     * s.
     */
    private WorkInfo single(long noteId) throws Exception {
        List<WorkInfo> infos = wm.getWorkInfosByTag("" + noteId).get(10, TimeUnit.SECONDS);
        assertEquals(1, infos.size());
        return infos.get(0);
    }

    /**
     * Polls up to 500 times at 20 ms, about ten seconds, then requires SUCCEEDED. It idles once
     * more so main-thread tasks the worker posted have run.
     */
    private void awaitFinished(WorkInfo work) throws Exception {
        WorkInfo info = work;
        for (int i = 0; i < 500 && !info.getState().isFinished(); i++) {
            // WorkManager starts workers from the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            info = wm.getWorkInfoById(work.getId()).get(10, TimeUnit.SECONDS);
        }
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a static field by reflection, private ones included. Used here to null singletons.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
