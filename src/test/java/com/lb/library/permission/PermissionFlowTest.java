/*
 * Drives the welcome screen's storage permission request under Robolectric, with the shadow
 * package manager reporting that an explanation should be shown, as after a refusal. One test
 * accepts the explanation and expects a permission request. The other declines it, expects a
 * second dialog leading to the app's system settings page, then simulates granting there and
 * coming back. Dialogs are taken as the latest shown, and buttons are found by their visible text
 * through ScreenTestSupport.
 */
package com.lb.library.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import net.calrorex.notes.ScreenTestSupport;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import tool.notepad.notes.notebooks.R;

/**
 * The storage permission at the start, for a user who refused it before: the library explains
 * first, and a second refusal leads to the app's page in the system settings.
 * The screen is 411dp wide at xxhdpi (1233 px, 2.57 inches).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PermissionFlowTest {
    /**
     * Only one permission is involved; its single entry is the one marked for explanation and
     * later granted.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private WelcomeActivity launchAfterAnEarlierRefusal() {
        Application app = RuntimeEnvironment.getApplication();
        // This flag is what makes the library show its explanation instead of asking directly.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs main-looper tasks due within 1500 ms, so the dialog is up by the time the tests
        // look.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        return welcome;
    }

    @Test
    public void explainsTheStoragePermissionBeforeAskingAgain() {
        WelcomeActivity welcome = launchAfterAnEarlierRefusal();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(ScreenTestSupport.findText(dialog.getWindow().getDecorView(), welcome.getString(R.string.permission_storage_ask)));
        // Nothing has been requested yet: the explanation comes before the system prompt.
        assertNull(shadowOf(welcome).getLastRequestedPermission());

        ScreenTestSupport.findText(dialog.getWindow().getDecorView(), "OK").performClick();
        // Click handlers may post work, so the looper is drained before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // OK dismisses the dialog and only then requests the permission, with code 12306.
        assertEquals(12306, shadowOf(welcome).getLastRequestedPermission().requestCode);
    }

    @Test
    public void refusingTheExplanationOpensTheAppSettingsAndAGrantThereStartsTheApp() {
        WelcomeActivity welcome = launchAfterAnEarlierRefusal();
        // Declining the explanation leads to a second dialog instead of a request.
        ScreenTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "CANCEL").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog settingsDialog = ShadowDialog.getLatestDialog();
        assertTrue(settingsDialog.isShowing());
        View content = settingsDialog.getWindow().getDecorView();
        assertNotNull(ScreenTestSupport.findText(content, welcome.getString(R.string.permissions_storage_msg)));
        // 0.9 of the width, times 0.89 for a screen between 2.25 and 3.75 inches wide.
        assertEquals((int) (1233 * 0.9f * 0.89f), settingsDialog.getWindow().getAttributes().width);

        ScreenTestSupport.findText(content, "OPEN").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Settings is opened for a result under the same code, 12306, as the permission request.
        ShadowActivity.IntentForResult settings = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(12306, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The data URI names the app's own package, so settings shows this app's page.
        assertEquals("package:" + welcome.getPackageName(), settings.intent.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The result code is CANCELED, as when backing out of settings; MainActivity still starts,
        // so the app checks the permission itself rather than the result code.
        shadowOf(welcome).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
