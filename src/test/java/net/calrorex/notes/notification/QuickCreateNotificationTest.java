/*
 * Turns on the quick-create notification through the Settings switch and inflates its content view
 * into real views. It then clicks the view's buttons and reads the activities they start from
 * Robolectric's record on the application. Before each test the DBManager, AppBus and
 * NotificationMng singletons are cleared by reflection, and the context is registered on a new
 * AppBus. Turning the switch off must remove the notification under the same id.
 */
package net.calrorex.notes.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.calrorex.notes.activity.SettingsActivity;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.tool.AppBus;

import tool.notepad.notes.notebooks.R;

/**
 * The quick-create notification: switched on in Settings, its buttons open the editor
 * for a new note, a checklist or an attachment note; switched off, it goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickCreateNotificationTest {

    /**
     * The Robolectric application, used for system services and for inflating the notification's
     * views.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        setStatic(DBManager.class, "instance", null);
        setStatic(AppBus.class, "sInstance", null);
        setStatic(NotificationMng.class, "mInstance", null);
        // Registered after the reset, so the event bus exists again before Settings posts to it.
        AppBus.get().register(context);
    }

    @Test
    public void settingsSwitchShowsTheCreateButtons() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat toggle = settings.findViewById(R.id.on_off_notification_switch);
        // Turning the switch on must post the notification at once; no looper idle comes between
        // this and the lookup.
        toggle.setChecked(true);

        // 20190409 is the id the notification is looked up under, both here and after it is
        // switched off.
        Notification shown = shadowOf(notifications()).getNotification(20190409);
        assertNotNull(shown);
        // `apply` inflates the RemoteViews into ordinary views, so the buttons' click intents can
        // be fired with `performClick`.
        View buttons = shown.contentView.apply(context, new FrameLayout(context));

        buttons.findViewById(R.id.create_list_note).performClick();
        // `getNextStartedActivity` takes the oldest recorded start off the queue, so each click is
        // read back before the next click.
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("net.calrorex.notes.ui.NoteEditActivity", list.getComponent().getClassName());
        assertEquals("ACTION_NOTIFICATION_CREATE_2", list.getAction());
        // The checklist button must send a Note in list mode under "NOTE".
        assertTrue(((Note) list.getParcelableExtra("NOTE")).isListMode());

        buttons.findViewById(R.id.create_attachment_note).performClick();
        Intent attach = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(attach.getBooleanExtra("KEY_IS_ATTACHMENT", false));

        toggle.setChecked(false);
        assertNull(shadowOf(notifications()).getNotification(20190409));
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Passing null as the object works because the field is static; `setAccessible` lets a private
     * field be written.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
