/*
 * Drives the main screen through its ways out and back and checks which dialog appears each time.
 * A back press with rating allowed brings up RateDialog. A back press with rating turned off
 * brings up ExitDialog, which shows a stored gift. A restart after a drawer tap brings up
 * GiftDisplayDialog. Tests that need a gift call storeGiftAndStartWall before building the
 * activity, so the wall has already read the gift when the back press or resume happens.
 */
package com.prisario.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.adv.dialog.ExitDialog;
import com.prisario.adv.dialog.RateDialog;
import com.prisario.adv.request.RequestParams;
import com.prisario.adv.util.AdmobPreference;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplayDialog;
import com.prisario.appwall.database.GiftDBManager;
import com.prisario.appwall.entity.GiftResult;
import com.prisario.appwall.model.data.GiftPreferences;
import com.prisario.appwall.model.finder.target.GiftForWallFinder;

import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.tool.ADUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;

import tool.notepad.notes.notebooks.R;

/**
 * The ad paths of the main screen with the ads stand-in, where no ad ever loads: leaving it goes
 * through the rate dialog or the exit dialog, and a flagged restart shows a gift dialog. (Entering,
 * with no ad, is AppStartTest#start.)
 */
@RunWith(RobolectricTestRunner.class)
public class AdsFlowTest {
    /**
     * Taken fresh in each setUp; the store intent is read from this application's shadow.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulling these static fields drops the wall and database instances left by an earlier
        // test in the same process, so its gifts cannot show up here.
        reset(AppWallManager.class, "sInstance");
        reset(GiftDBManager.class, "instance");
        // Both rate flags start true because the first test expects RateDialog; the exit-dialog
        // test turns AdmobPreference's flag off itself.
        RequestParams.setCanShowRateDialog(true);
        AdmobPreference.setCanShowRateDialog(true);
    }

    @Test
    public void backAsksForRatingAndAHighRatingOpensTheStore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog);
        assertTrue(dialog.isShowing());

        // The star container's fifth child (index 4) is the highest star, and its child tagged
        // "rate" is the part that takes the click.
        ViewGroup stars = dialog.findViewById(R.id.adv_rate_star_container);
        stars.getChildAt(4).findViewWithTag("rate").performClick();
        // The store launch is only recorded by the shadow application, so the test reads it back;
        // its data must end with id= and this app's package, the app's own store page.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + app.getPackageName()));
        // The dialog closes but the activity stays alive, so rating does not leave the app.
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void withoutRatingTheExitDialogShowsAGiftAndItsExitButtonLeaves() throws Exception {
        // Rating off is the only difference from the first test's setup, so the back press falls
        // through to the exit dialog.
        AdmobPreference.setCanShowRateDialog(false);
        storeGiftAndStartWall();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog);
        // The name can only come from the gift stored above, which shows the exit dialog reads the
        // wall's gift.
        assertEquals("Pocket Weather", ((TextView) dialog.findViewById(R.id.appwall_name)).getText().toString());

        // Exit both dismisses the dialog and finishes the main activity.
        dialog.findViewById(R.id.appwall_exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void flaggedRestartShowsTheGiftDialogWhenTheMainScreenResumes() throws Exception {
        storeGiftAndStartWall();
        RequestParams.resetWhenEnterApp(app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A tap on the main screen (a notebook, a drawer item) sets the flag, then the user comes
        // back to it.
        main.get().findViewById(R.id.left_menu_reminder_notes).performClick();
        // The activity goes through the whole leave-and-return cycle; with the flag set by the
        // tap, the return is what must bring up the gift dialog.
        main.pause().stop().restart().start().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GiftDisplayDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Pocket Weather", ((TextView) dialog.findViewById(R.id.appwall_name)).getText().toString());
    }

    /**
     * A gift the run makes, stored as the wall stores a downloaded list, then the wall started as
     * the app starts it; returns once the wall has read it.
     */
    private void storeGiftAndStartWall() throws Exception {
        // Only these fields are set; version "1" matches the version saved to GiftPreferences
        // below.
        GiftEntity gift = new GiftEntity();
        gift.setPackageName("org.example.weather");
        gift.setTitle("Pocket Weather");
        gift.setDetails("Forecasts for your town");
        gift.setMarketUrl("market://details?id=org.example.weather");
        gift.setVersion("1");
        GiftDBManager.getInstance().insertOrUpdateGiftList(Collections.singletonList(gift), true, true);
        GiftPreferences.saveVersionAndGiftConfigs("1", new GiftResult().getGiftConfigs());
        // Initialising the app's ad utilities starts the wall, which loads asynchronously, hence
        // the wait loop.
        ADUtil.initialize(app);
        // Polls up to 200 rounds of 25 ms (about 5 s), idling the main looper each round so posted
        // results are delivered, and stops as soon as the finder returns any gift. A timeout does
        // not fail here; the later assertions report it.
        for (int i = 0; i < 200 && AppWallManager.getInstance().getDataSource().findGift(new GiftForWallFinder()).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Sets a private static field to null by reflection; getDeclaredField throws if the name is
     * absent, and set needs the field to be static.
     */
    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
