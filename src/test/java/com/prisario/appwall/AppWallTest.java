/*
 * Runs the app wall end to end against a loopback file server. setUp writes a settings file and an
 * eight-gift list with PNG icons into a temporary folder, starts the server over it, and points
 * the wall at it through the appwall.server system property. Each test initialises the app, waits
 * until the wall's data source holds all eight gifts, then checks one consumer: the gift grid and
 * its store link, the drawer's fallback to the gift page, or the resumed image download. tearDown
 * stops the server and clears the property, so later tests do not see the address.
 */
package com.prisario.appwall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.prisario.adv.request.RequestParams;
import com.prisario.adv.shower.LimitShower;
import com.prisario.appwall.database.GiftDBManager;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.display.GiftDisplayActivity;
import com.prisario.appwall.model.finder.target.GiftForWallFinder;
import com.prisario.appwall.model.net.GiftFileHttpHandler;
import com.prisario.appwall.model.net.GiftHttpManager;

import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.tool.ADUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import tool.notepad.notes.notebooks.R;
import tool.notepad.notes.notebooks.stub.LocalFileServer;

/**
 * The app wall as the app starts it: the gift list comes from the gift server (a loopback server
 * over a folder this test fills), lands in appwall.db and shows in the wall's grid; a drawer tap that
 * finds no ad shows a gift page instead until it closes; gift images resume a broken
 * download.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWallTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started in setUp over the temporary folder and stopped in tearDown, once per test.
     */
    private final LocalFileServer server = new LocalFileServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The wall and its database are process-wide singletons; each test starts them afresh.
        reset(AppWallManager.class, "sInstance");
        reset(GiftDBManager.class, "instance");
        File root = folder.getRoot();
        // Version "7" is the key the first test passes to queryCount.
        write(new File(root, "appwall/apps/version.xml"), "<settings version=\"7\" max_click_count=\"3\">"
                + "<classify name=\"notes\" main=\"3\" extra=\"2\"/></settings>");
        // One wall config followed by eight gifts numbered 0 to 7, each with title, details, icon
        // path, store URL and package; the grids later split these eight into 6 and 2.
        StringBuilder list = new StringBuilder("<gifts><config type=\"wall\" start_index=\"0\" show_count=\"5\" show_limit=\"1000\"/>");
        for (int i = 0; i < 8; i++) {
            list.append("<gift><title>Gift ").append(i).append("</title><detailed>Details ").append(i)
                    .append("</detailed><icon_imagePath>icons/").append(i).append(".png</icon_imagePath>")
                    .append("<marketUrl>market://details?id=org.example.gift").append(i).append("</marketUrl>")
                    .append("<packageName>org.example.gift").append(i).append("</packageName><apptype>tool</apptype></gift>");
            File icon = new File(root, "appwall/apps/icons/" + i + ".png");
            icon.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(icon);
            // An 8x8 ARGB bitmap compressed to PNG gives each icon real image bytes for the grid
            // and for the download test.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        write(new File(root, "appwall/apps/gift_list.xml"), list.append("</gifts>").toString());
        // start returns the port it bound, and the files are all written before the server starts
        // serving them.
        System.setProperty("appwall.server", "http://127.0.0.1:" + server.start(root));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("appwall.server");
    }

    @Test
    public void giftListFromTheServerIsStoredAndShownInTheWall() throws Exception {
        ADUtil.initialize(app);
        // The list loads asynchronously; waitForGifts throws if eight gifts never appear.
        waitForGifts(8);
        // All eight are stored under settings version 7.
        assertEquals(8, GiftDBManager.getInstance().queryCount("7"));

        // The start is only recorded by the shadow application, so GiftActivity is built from that
        // intent by hand.
        AppWallManager.getInstance().skipGiftActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<GiftActivity> controller = Robolectric.buildActivity(GiftActivity.class, intent).setup();
        // Idling runs the activity's posted work so the grids are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView first = controller.get().findViewById(R.id.gift_grid_view_first);
        GridView second = controller.get().findViewById(R.id.gift_grid_view_second);
        // The eight gifts split six into the first grid and two into the second.
        assertEquals(6, first.getAdapter().getCount());
        assertEquals(2, second.getAdapter().getCount());
        View item = first.getAdapter().getView(0, null, first);
        assertEquals("Gift 0", ((TextView) item.findViewById(R.id.tv_gift_title)).getText().toString());

        // A tap opens the gift in the store, and the wall's badge counts one new gift less.
        assertEquals(8, AppWallManager.getInstance().getNewCount());
        item.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        // The store link is the gift's market URL with a referrer parameter appended.
        assertTrue(store.getDataString().startsWith("market://details?id=org.example.gift0&referrer="));
        assertEquals(7, AppWallManager.getInstance().getNewCount());
    }

    @Test
    public void drawerTapWithoutAdShowsGiftPageUntilItCloses() throws Exception {
        ADUtil.initialize(app);
        waitForGifts(8);
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        RequestParams.resetWhenEnterApp(app);

        host.findViewById(R.id.left_menu_all_notes).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // With no ad to show, the drawer tap starts GiftDisplayActivity.
        assertEquals(GiftDisplayActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<GiftDisplayActivity> page = Robolectric.buildActivity(GiftDisplayActivity.class, intent).setup();
        // Opening the page counts as a shown ad: the feature interval starts again.
        assertEquals(0, LimitShower.getIntervalCount());

        // Closing the page finishes its activity.
        page.get().findViewById(R.id.gift_display_close).performClick();
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void imageDownloadGoesOnFromTheBytesAlreadySaved() throws Exception {
        // The icon written in setUp is what the server sends, so it is the reference content.
        byte[] icon = Files.readAllBytes(new File(folder.getRoot(), "appwall/apps/icons/0.png").toPath());
        File saved = new File(folder.newFolder("cache"), "icon");
        // Ten bytes are already saved (marked, so that a fresh download would replace them).
        Files.write(new File(saved.getPath() + ".temp").toPath(), new byte[10]);

        String url = System.getProperty("appwall.server") + "/appwall/apps/icons/0.png";
        // The handler is given the final path; the ten-byte .temp file beside it is what the
        // download must continue from.
        assertTrue(GiftHttpManager.loadDataFromUrl(new GiftFileHttpHandler(url, saved.getPath())));
        // Expected bytes are the ten saved zeros followed by the icon from offset 10 on; for a
        // 100-byte icon, bytes 0–9 are zero and 10–99 come from the server. A PNG starts with a
        // non-zero signature, so a download from the start would not match.
        byte[] expected = Arrays.copyOf(new byte[10], icon.length);
        System.arraycopy(icon, 10, expected, 10, icon.length - 10);
        assertArrayEquals(expected, Files.readAllBytes(saved.toPath()));
    }

    private void waitForGifts(int count) throws InterruptedException {
        // Up to 400 rounds of 25 ms (about 10 s), idling the main looper so results posted from
        // background loading are delivered; returns as soon as exactly count gifts are found.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (AppWallManager.getInstance().getDataSource().findGift(new GiftForWallFinder()).size() == count) {
                return;
            }
            Thread.sleep(25);
        }
        // Reached only when the count never matched within the rounds.
        throw new AssertionError("gift list not loaded");
    }

    private static void write(File file, String text) throws IOException {
        // Missing parent folders are created first, so nested paths such as
        // appwall/apps/version.xml can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
