/*
 * Drives the app's start under Robolectric as a user meets it: launch() resolves the launcher
 * intent, sets up the welcome activity and advances the paused main looper past the splash delay,
 * and each test then answers the storage request its own way. Posted work runs only when a test
 * idles the looper, so each step that posts is followed by an idle call. Started activities are
 * only recorded, so the next screen is built by hand from the popped intent.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import tool.notepad.notes.notebooks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The program's start, as a user opens it: the launcher's activity from the manifest, its splash, the
 * storage permission granted after the delay, the entry interstitial (its load fails), then the main screen.
 * {@code mvn -B test -Dtest=AppStartTest#start} is the README's start command: it prints the
 * activity that is showing and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /**
     * The one permission both granted in the shadow application and reported back to
     * onRequestPermissionsResult, so the two views of the grant agree.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private WelcomeActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", intent);
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        // Advancing the clock 1500 ms runs what the splash posted up to then, including the
        // delayed permission request, which would otherwise still be pending when checked below.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        // This request code is the one the tests pass back to onRequestPermissionsResult, so the
        // callback matches this request.
        assertEquals(12306, shadowOf(welcome).getLastRequestedPermission().requestCode);
        return welcome;
    }

    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = launch();
        // Granting in the shadow first means any permission check made inside the callback agrees
        // with the granted result passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        welcome.onRequestPermissionsResult(12306, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ca-app-pub-3940256099942544/1033173712", InterstitialAd.lastAdUnitId);

        // The intent is only recorded, so MainActivity is built from it below; isFinishing shows
        // the welcome screen closed itself on the way.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Showing: " + main.getClass().getName() + " \"" + main.getTitle() + "\"");

        View root = main.getWindow().getDecorView();
        // The decor view has its size from setup, and native graphics mode makes drawing into this
        // bitmap produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory, which under Maven is the project directory.
        File png = new File(System.getProperty("user.dir"), "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    @Test
    public void backDuringTheSplashLeavesWithoutAskingOrOpening() {
        // The splash is backed out and destroyed before its delay ends; advancing the clock
        // afterwards shows its delayed work neither asks for storage nor opens a screen.
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).getLastRequestedPermission());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void deniedStorageOpensTheAppSettingsThenEnds() {
        WelcomeActivity welcome = launch();
        welcome.onRequestPermissionsResult(12306, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        String open = welcome.getString(R.string.permission_open);
        ArrayList<View> buttons = new ArrayList<>();
        // Collects the dialog's views whose text matches the permission_open label; the first is
        // tapped as the choice to open settings.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(buttons, open, View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(welcome).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // Returning from settings with RESULT_CANCELED and no data still ends the welcome
        // activity.
        shadowOf(welcome).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(welcome.isFinishing());
    }
}
