/*
 * Helpers for the Robolectric screen tests. They drain the main looper's queued work and search
 * view trees depth-first for clickable text, exact text or a view type. They lay out a
 * RecyclerView so its rows exist as children and insert notes straight through DBManager. The
 * tapping helpers idle the looper afterwards so the click's effects are in place before the caller
 * asserts. waitFor polls a condition with sleeps and idling, and freshSingletons clears
 * process-wide static instances by reflection so each test starts against its own application.
 */
package net.calrorex.notes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.CoverUtlis;
import net.calrorex.notes.tool.PreferenceUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import tool.notepad.notes.notebooks.R;

/** What the screen tests share: running the main looper, finding rows and views, tapping a dialog's confirm. */
public final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** Taps the dialog's confirm button. */
    public static void confirm(Dialog dialog) {
        // Only clickable text views are collected, so a title or message that reads like the
        // confirm label is never tapped.
        List<TextView> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), found);
        // The label comes from the app's own string resource and is compared ignoring case, so a
        // button drawn in capitals still matches.
        String ok = RuntimeEnvironment.getApplication().getString(R.string.confirm);
        for (TextView view : found) {
            if (view.getText().toString().equalsIgnoreCase(ok)) {
                view.performClick();
                // Idling runs the work the click posted, such as the dialog closing, before the
                // caller checks anything.
                idle();
                return;
            }
        }
        throw new AssertionError("no confirm button");
    }

    /** Taps the item of the popup menu shown last, as a user taps its row. */
    public static void tapMenuItem(int id) {
        // Robolectric's shadow application keeps the latest popup window. Its content view is cast
        // to ListView and its items to MenuItem, so any other popup content throws
        // ClassCastException.
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((MenuItem) rows.getAdapter().getItem(i)).getItemId() == id) {
                // A fresh row view comes from the adapter, and the position is passed as both
                // position and id, as a ListView's item-click listener receives for a real tap.
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + id);
    }

    /**
     * Depth-first walk that appends, in tree order, every TextView with a click listener. Buttons
     * are included since Button extends TextView, and a matching view is added before its children
     * are visited.
     */
    public static void collect(View view, List<TextView> out) {
        if (view instanceof TextView && view.hasOnClickListeners()) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first attached row holding a text view that shows the text exactly. Only rows
     * created by the layout are searched, so an item beyond the 1080 by 4000 area is reported
     * missing.
     */
    public static View rowWithText(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (findText(row, text) != null) {
                return row;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    /** The first text view under the given one, itself included, that shows the text. */
    public static View findText(View view, String text) {
        // contentEquals compares the whole character sequence case-sensitively, so a partial or
        // differently-cased text does not match, unlike confirm.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A list that was never measured has no child rows. Measuring and laying it out at a fixed
     * size creates them, and idling first lets pending adapter changes land.
     */
    public static void layout(RecyclerView list) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /**
     * Writes straight to the database without any screen, and returns the same object so the
     * caller can use it afterwards.
     */
    public static Note newNote(long folderId, String title) {
        Note note = Note.createEmptyNote(folderId);
        note.setTitle(title);
        note.setContent("");
        // created/modified dates make the row unique
        note.setCreatedDate(System.nanoTime());
        note.setModifiedDate(note.getCreatedDate());
        DBManager.getInstance().insertNote(note);
        return note;
    }

    /**
     * Runs every task already due on the paused main looper without moving its clock past delayed
     * ones.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Database work runs on the app's executor; waits until its result is visible. */
    public static void waitFor(java.util.function.BooleanSupplier done) {
        // At most 200 rounds of 20 ms, about four seconds, each followed by an idle so callbacks
        // posted back from background work run. A condition true on the third check costs two
        // sleeps, about 40 ms.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Waits for the start's one-time reminder clearing, then rebuilds the database, the bus and the
     * cover list, which are process singletons, for this test's application.
     */
    public static void freshSingletons() throws Exception {
        // Polls on the same schedule as waitFor, but it never fails. If the flag never turns true
        // it simply carries on.
        for (int i = 0; i < 200 && !PreferenceUtil.isReminderCleared(RuntimeEnvironment.getApplication()); i++) {
            Thread.sleep(20);
        }
        // Nulling the static fields drops instances held from an earlier test. The names must
        // match the declared fields exactly, or getDeclaredField throws NoSuchFieldException.
        setStatic(DBManager.class, "instance", null);
        setStatic(AppBus.class, "sInstance", null);
        // Registration comes after the reset, so it is the bus instance created now that gets this
        // application.
        AppBus.get().register(RuntimeEnvironment.getApplication());
        CoverUtlis.get().initCoverDatas();
    }

    /**
     * Sets a static field, private ones included; Field.set takes a null target for static fields.
     */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The first view of the type under the given one, itself included. */
    public static <T extends View> T find(View view, Class<T> type) {
        // isInstance also matches subclasses, so asking for View returns the starting view itself.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
