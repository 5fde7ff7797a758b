/*
 * Tests the lock screens by building LockActivity from the extras the lists send: a from type, a
 * lock state type, and optionally a note or a notebook id. They then tap pad digits or drag over
 * the pattern grid. When LockActivity starts QuestionActivity for a result, the test builds the
 * question screen itself and hands its result back by hand. The stored password and its type are
 * read from PreferenceUtil. Lock dates on notes are read from DBManager and are polled with await,
 * because the screens write them from another thread. Most tests first run lockNoteWithNumber, so
 * a number lock and a security answer are already stored.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.tool.CountTimer;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.view.LockPattern;

import tool.notepad.notes.notebooks.R;

/**
 * Locking notes and notebooks: LockActivity with the number pad or the pattern, QuestionActivity
 * for the security question, started with the extras the lists send.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * Indexed by digit value, so DIGITS[c - '0'] maps each character '0'..'9' to its pad button.
     */
    private static final int[] DIGITS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four,
            R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};

    /**
     * Advances the main looper's clock by millis and runs whatever falls due, such as delayed
     * message resets and countdown ticks.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Waits for work the screens hand to the database thread. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 300 rounds of 10 ms looper time plus 10 ms real sleep, ending as soon as done
        // holds. The final assertion fails with "timed out" if it never does.
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle(10);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    private static Note insertNote(String title) {
        // Stored in notebook 1 with empty content. Callers use the id this same object holds after
        // insertNote.
        Note note = new Note();
        note.setTitle(title);
        note.setContent("");
        note.setFolderId(1);
        DBManager.getInstance().insertNote(note);
        return note;
    }

    /**
     * NOTE is added only when a note is given, and KEY_FOLDER_ID only when the id is positive, so
     * 0 means no notebook.
     */
    private static LockActivity lock(int fromType, int stateType, Note note, long folderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockActivity.class);
        intent.putExtra("KEY_FROM_TYPE", fromType);
        intent.putExtra("KEY_LOCK_STATE_TYPE", stateType);
        if (note != null) intent.putExtra("NOTE", note);
        if (folderId > 0) intent.putExtra("KEY_FOLDER_ID", folderId);
        LockActivity activity = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
        idle(0);
        // Clears anything started during setup, so later checks on started activities, such as the
        // assertNull after a wrong pattern, see only what the test caused.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /**
     * Every character must be a digit. Any other character indexes outside DIGITS.
     */
    private static void typeCode(Activity activity, String code) {
        for (char c : code.toCharArray()) {
            activity.findViewById(DIGITS[c - '0']).performClick();
        }
        // The 300 ms idle after the whole code lets the screen's delayed handling of the entry
        // run.
        idle(300);
    }

    /** Drags a finger over the cells (1..9) of the pattern grid. */
    private static void drawPattern(Activity activity, int... cells) {
        LockPattern view = activity.findViewById(R.id.safe_lock_lockview);
        // Treats the grid as a square of side min(width, height), centred in the view and split
        // into 3x3 cells.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        assertTrue("pattern grid not laid out", cell > 0);
        float left = (view.getWidth() - cell * 3) / 2f;
        float top = (view.getHeight() - cell * 3) / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Cells are numbered 1..9 row by row. In a 300x300 view each cell is 100 px, so cell 7
            // is column 0, row 2, with its centre at (50,250).
            float x = left + cell * ((cells[i] - 1) % 3) + cell / 2;
            float y = top + cell * ((cells[i] - 1) / 3) + cell / 2;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
            // The finger lifts at the last cell, 5 ms after the last move.
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle(0);
    }

    /** Answers the QuestionActivity the lock screen started and hands its result back. */
    private static void answerQuestion(LockActivity lock, String question, String answer) {
        // Consumes the recorded for-result start and checks that it targets QuestionActivity.
        ShadowActivity.IntentForResult next = shadowOf(lock).getNextStartedActivityForResult();
        assertEquals(QuestionActivity.class.getName(), next.intent.getComponent().getClassName());
        QuestionActivity q = Robolectric.buildActivity(QuestionActivity.class, next.intent).setup().get();
        // A null question leaves the first field untouched, as in the reset flow, where only the
        // answer is typed.
        if (question != null) ((EditText) q.findViewById(R.id.secrecy_eridtext_01)).setText(question);
        ((EditText) q.findViewById(R.id.secrecy_eridtext_02)).setText(answer);
        q.findViewById(R.id.secrecy_button).performClick();
        assertTrue(q.isFinishing());
        // Robolectric does not deliver results by itself, so the question screen's code and intent
        // are passed to the lock screen's result handler.
        shadowOf(lock).receiveResult(next.intent, shadowOf(q).getResultCode(), shadowOf(q).getResultIntent());
        idle(0);
    }

    /** Sets a number lock the way the note list does for a note that is not locked yet. */
    private static Note lockNoteWithNumber(String code) throws Exception {
        final Note note = insertNote("Secret");
        // The from type 15 with state type 1 is what the javadoc describes as setting a lock on a
        // not yet locked note. pwd_type switches it to the number pad.
        LockActivity lock = lock(15, 1, note, 0);
        lock.findViewById(R.id.pwd_type).performClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.LockNum_Layout).getVisibility());
        // The code is entered twice, and the second entry confirms the first.
        typeCode(lock, code);
        typeCode(lock, code);
        answerQuestion(lock, "Pet?", "Rex");
        // The note's lock date becomes positive only after the database thread has written it.
        await(() -> DBManager.getInstance().findNotesById(note.getId()).getLockDate() > 0);
        assertTrue(lock.isFinishing());
        return DBManager.getInstance().findNotesById(note.getId());
    }

    @Test
    public void numberLockIsSetOnANoteAndOpensItWithTheRightCode() throws Exception {
        Note note = lockNoteWithNumber("1234");
        // The tests expect type 1 after a number lock and 0 after a pattern, with the code kept as
        // the typed digits.
        assertEquals("1234", PreferenceUtil.getLockPasswordValue(RuntimeEnvironment.getApplication()));
        assertEquals(1, PreferenceUtil.getLockPasswordType(RuntimeEnvironment.getApplication()));

        LockActivity open = lock(3, 0, note, 0);
        typeCode(open, "1234");
        assertTrue(open.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(open).getResultCode());
        // Opening returns RESULT_OK with the same note in the NOTE extra.
        Note back = shadowOf(open).getResultIntent().getParcelableExtra("NOTE");
        assertEquals(note.getId(), back.getId());
    }

    @Test
    public void unlockingANoteWithTheCodeRemovesItsLock() throws Exception {
        final Note note = lockNoteWithNumber("1234");
        LockActivity unlock = lock(15, 0, note, 0);
        typeCode(unlock, "1234");
        // Entering the code on a locked note with state type 0 clears the lock date back to 0.
        await(() -> DBManager.getInstance().findNotesById(note.getId()).getLockDate() == 0);
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void wrongCodesCountDownThenLockTheScreen() throws Exception {
        Note note = lockNoteWithNumber("1234");
        LockActivity open = lock(3, 0, note, 0);
        TextView text = open.findViewById(R.id.safe_lock_text);
        typeCode(open, "0000");
        // After the first wrong code the message is pwd_not_match_02 formatted with "4".
        assertEquals(open.getString(R.string.pwd_not_match_02, "4"), text.getText().toString());
        for (int i = 0; i < 4; i++) {
            typeCode(open, "0000");
            // Four more wrong codes make five in all. The 900 ms idle after each lets the message
            // reset before the next try.
            idle(900);
        }
        // CountTimer is reached through getInstance. The pad ignores codes while it is enabled.
        assertTrue(CountTimer.getInstance().isEnable());
        idle(1000);
        // The check on the text prefix expects the English strings of the test's default locale.
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("Try again in"));
        typeCode(open, "1234");
        assertFalse("the pad is held during the countdown", open.isFinishing());

        // After 31 s more of looper time the countdown is over and the right code opens the note.
        idle(31000);
        assertFalse(CountTimer.getInstance().isEnable());
        typeCode(open, "1234");
        assertTrue(open.isFinishing());
    }

    @Test
    public void securityAnswerResetsAForgottenPassword() throws Exception {
        Note note = lockNoteWithNumber("1234");
        LockActivity open = lock(3, 0, note, 0);
        // reset_pwd is visible because lockNoteWithNumber stored a security answer.
        assertEquals(View.VISIBLE, open.findViewById(R.id.reset_pwd).getVisibility());
        open.findViewById(R.id.reset_pwd).performClick();
        // Only the stored answer is typed. After it is accepted, a new code entered twice replaces
        // the password.
        answerQuestion(open, null, "Rex");

        typeCode(open, "5678");
        typeCode(open, "5678");
        assertTrue(open.isFinishing());
        assertEquals("5678", PreferenceUtil.getLockPasswordValue(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void wrongSecurityAnswerKeepsTheQuestionOpen() throws Exception {
        Note note = lockNoteWithNumber("1234");
        LockActivity open = lock(3, 0, note, 0);
        open.findViewById(R.id.reset_pwd).performClick();
        Intent next = shadowOf(open).getNextStartedActivityForResult().intent;
        QuestionActivity q = Robolectric.buildActivity(QuestionActivity.class, next).setup().get();
        ((EditText) q.findViewById(R.id.secrecy_eridtext_02)).setText("Max");
        q.findViewById(R.id.secrecy_button).performClick();
        assertFalse(q.isFinishing());
        assertEquals("1234", PreferenceUtil.getLockPasswordValue(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void passwordTypeChangesFromNumberToPattern() throws Exception {
        lockNoteWithNumber("1234");
        // Changing the type takes the current code first. Only then does pwd_type switch to the
        // pattern grid.
        LockActivity change = lock(14, 0, null, 0);
        typeCode(change, "1234");
        change.findViewById(R.id.pwd_type).performClick();
        idle(0);
        assertEquals(View.VISIBLE, change.findViewById(R.id.LockPattern_Layout).getVisibility());
        drawPattern(change, 7, 4, 1, 2, 3);
        drawPattern(change, 7, 4, 1, 2, 3);
        assertTrue(change.isFinishing());
        // The pattern is stored as its cell numbers in drawing order, so 7,4,1,2,3 becomes
        // "74123".
        assertEquals("74123", PreferenceUtil.getLockPasswordValue(RuntimeEnvironment.getApplication()));
        assertEquals(0, PreferenceUtil.getLockPasswordType(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void patternLockSetInSettingsOpensALockedNotebook() throws Exception {
        LockActivity set = lock(6, 1, null, 0);
        // A two-cell pattern is refused with least_draw_four_point. The 900 ms idle lets that
        // message clear before the real pattern.
        drawPattern(set, 1, 2);
        assertEquals(set.getString(R.string.least_draw_four_point),
                ((TextView) set.findViewById(R.id.safe_lock_text)).getText().toString());
        idle(900);
        drawPattern(set, 1, 2, 3, 6, 9);
        drawPattern(set, 1, 2, 3, 6, 9);
        answerQuestion(set, "City?", "Oslo");
        assertTrue(set.isFinishing());
        assertEquals("12369", PreferenceUtil.getLockPasswordValue(RuntimeEnvironment.getApplication()));
        assertEquals(0, PreferenceUtil.getLockPasswordType(RuntimeEnvironment.getApplication()));

        NoteFolder folder = DBManager.getInstance().queryNoteFoldersById(1);
        // Locks the default notebook by giving it a lock date, which the notebook lock screen then
        // opens.
        folder.setLockDate(System.currentTimeMillis());
        DBManager.getInstance().updateNoteFolder(folder);
        LockActivity open = lock(1, 0, null, folder.getId());
        // A pattern that differs only in its last cell starts nothing. The right one starts
        // FolderActivity with the notebook's id.
        drawPattern(open, 1, 2, 3, 6, 8);
        assertNull(shadowOf(open).getNextStartedActivity());
        idle(900);
        drawPattern(open, 1, 2, 3, 6, 9);
        Intent started = shadowOf(open).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FolderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(folder.getId(), started.getLongExtra("KEY_FOLDER_ID", -1));
    }
}
