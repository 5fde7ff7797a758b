/*
 * Drives the editor's background dialog, BgDialogFragment, three ways. It downloads a special
 * material from a loopback server and applies it; it applies a gallery picture and finds it again
 * after reopening the note; and it keeps the dialog open across a recreate. The server and its
 * folder are shared by the whole class, and download.server must be set before DownloadPath first
 * loads, which is why that happens in @BeforeClass. Each applied background is recognised by its
 * bitmap height, 36 for the material and 44 for the gallery picture.
 */
package com.prisario.richeditorlibrary.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.util.NoteBgType;

import net.calrorex.notes.ScreenTestSupport;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.model.download.DownloadHelper;
import net.calrorex.notes.model.download.DownloadPath;
import net.calrorex.notes.ui.NoteEditActivity;
import net.calrorex.notes.view.CustomToolbarLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import tool.notepad.notes.notebooks.R;
import tool.notepad.notes.notebooks.stub.LocalFileServer;

/**
 * Backgrounds: the editor's colour button opens the background dialog; a material of the special
 * tab is downloaded from the download server (the loopback file server here) on the first tap and
 * set as the note's background on the next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialBackgroundTest {
    private static final LocalFileServer server = new LocalFileServer();
    private static File root;

    /** The download server is a setting that DownloadPath reads when it loads, after this. */
    @BeforeClass
    public static void startServer() throws Exception {
        root = Files.createTempDirectory("server").toFile();
        // The trailing slash lets resource paths be appended directly.
        System.setProperty("download.server", "http://127.0.0.1:" + server.start(root) + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void materialIsDownloadedAndSetAsBackground() throws Exception {
        // The material is written under wallpaper/ in the server root, at the material's main
        // path.
        File material = new File(root, "wallpaper/" + NoteBgType.SPECIAL1.getMainPath());
        material.getParentFile().mkdirs();
        // Written by the JDK: in one full run the native PNG encoder wrote only the 8-byte signature.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(24, 36, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", material);
        // The server also has an app_update.xml to answer with.
        Files.write(new File(root, "app_update.xml").toPath(),
                "<update><item app_version=\"171\"/></update>".getBytes(StandardCharsets.UTF_8));

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoteEditActivity.openEditor(main, 0, false, false, 0, true);
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        ((CustomToolbarLayout) editor.findViewById(R.id.custom_toolbar_layout)).getToolbar().getMenu()
                .performIdentifierAction(R.id.menu_background, 0);
        // The background menu action ran straight through the toolbar menu, without opening the
        // overflow; idling lets the dialog fragment attach.
        idle();
        // Sharing BgDialogFragment's package lets the test read its tabLayout field directly.
        BgDialogFragment dialog = (BgDialogFragment) editor.getSupportFragmentManager().findFragmentByTag("BgDialogFragment");
        // Tab 1 holds the special materials.
        dialog.tabLayout.getTabAt(1).select();
        idle();
        RecyclerView specials = null;
        // The child fragments are the tabs' pages. The special page is recognised as the one whose
        // list holds 23 items, and pages without a view are skipped. If none matches, specials
        // stays null and the next line throws.
        for (Fragment page : dialog.getChildFragmentManager().getFragments()) {
            RecyclerView list = page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.rv_material);
            if (list != null && list.getAdapter().getItemCount() == 23) {
                specials = list;
            }
        }
        View item = specials.findViewHolderForAdapterPosition(0).itemView;
        // Before any download the first item shows its download icon.
        assertEquals(View.VISIBLE, item.findViewById(R.id.download_icon).getVisibility());

        // The first tap on an undownloaded material starts its download instead of applying it.
        item.findViewById(R.id.iv_bg).performClick();
        String url = DownloadPath.BASE_PATH + NoteBgType.SPECIAL1.getMainPath();
        // Waits up to 1500 rounds of 20 ms (about 30 s) for the state of this URL to reach 3; the
        // loop ends either way, and the assertions below report a failure.
        for (int i = 0; i < 1500 && DownloadHelper.getSingleState(url) != 3; i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
        // The saved file must have the served file's length.
        assertEquals(material.length(), new File(DownloadHelper.getDownloadPath(url)).length());
        // The item view is fetched again rather than reused, so the check sees what the list shows
        // now.
        item = specials.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, item.findViewById(R.id.download_icon).getVisibility());

        // The second tap, with the file present, applies the material.
        item.findViewById(R.id.iv_bg).performClick();
        idle();
        item = specials.findViewHolderForAdapterPosition(0).itemView;
        // iv_select marks the chosen item.
        assertEquals(View.VISIBLE, item.findViewById(R.id.iv_select).getVisibility());
        Drawable background = editor.findViewById(R.id.root_layout_editor).getBackground();
        assertTrue(background instanceof BitmapDrawable);
        // Height 36 ties the editor's background to the material written above.
        assertEquals(36, ((BitmapDrawable) background).getBitmap().getHeight());
    }

    @Test
    public void galleryPictureBecomesTheBackground() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File photo = new File(main.getCacheDir(), "wall.png");
        // A 20x44 bitmap; height 44 tells it apart from the material.
        Bitmap picture = Bitmap.createBitmap(20, 44, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        NoteEditActivity.openEditor(main, 0, false, false, 0, true);
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        ((android.widget.EditText) editor.findViewById(R.id.edit_note_title)).setText("Wall");
        ((CustomToolbarLayout) editor.findViewById(R.id.custom_toolbar_layout)).getToolbar().getMenu()
                .performIdentifierAction(R.id.menu_background, 0);
        idle();
        BgDialogFragment dialog = (BgDialogFragment) editor.getSupportFragmentManager().findFragmentByTag("BgDialogFragment");
        // Tab 7 brings up the gallery page; the loop below finds it by class, not by position.
        dialog.tabLayout.getTabAt(7).select();
        idle();
        View gallery = null;
        for (Fragment page : dialog.getChildFragmentManager().getFragments()) {
            if (page instanceof GalleryMeterialFragment) {
                gallery = page.getView().findViewById(R.id.iv_add_gallery);
            }
        }
        gallery.performClick();
        idle();
        // The add button starts ACTION_PICK, and the reply is a file URI to the photo written
        // above.
        android.content.Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        idle();
        Drawable background = editor.findViewById(R.id.root_layout_editor).getBackground();
        assertTrue(background instanceof BitmapDrawable);
        // Height 44 ties the background to the gallery photo.
        assertEquals(44, ((BitmapDrawable) background).getBitmap().getHeight());

        // Kept with the note: shown again when it is reopened.
        editor.onBackPressed();
        // The reopened editor is a new activity built from main's next recorded intent; only the
        // note id links it to the first one.
        NoteEditActivity.openEditor(main, editor.getWorkingNote().getId(), false, false, 0, false);
        editor = Robolectric.buildActivity(NoteEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        background = editor.findViewById(R.id.root_layout_editor).getBackground();
        assertEquals(44, ((BitmapDrawable) background).getBitmap().getHeight());
    }

    @Test
    public void theBackgroundDialogOutlivesARotation() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoteEditActivity.openEditor(main, 0, false, false, 0, true);
        ActivityController<NoteEditActivity> editor = Robolectric.buildActivity(NoteEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        idle();
        ((CustomToolbarLayout) editor.get().findViewById(R.id.custom_toolbar_layout)).getToolbar().showOverflowMenu();
        idle();
        // This test reaches the dialog through the overflow menu and tapMenuItem instead of
        // performIdentifierAction, so the menu route itself opens it.
        ScreenTestSupport.tapMenuItem(R.id.menu_background);

        editor.recreate();
        idle();
        BgDialogFragment dialog = (BgDialogFragment) editor.get().getSupportFragmentManager().findFragmentByTag("BgDialogFragment");
        // The restored dialog must be showing, not just present in the fragment manager.
        assertTrue(dialog.getDialog().isShowing());
    }
}
