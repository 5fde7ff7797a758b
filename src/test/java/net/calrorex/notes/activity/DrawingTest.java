/*
 * Robolectric tests with native graphics drive drawing from start to finish: the main screen's
 * button, strokes made from synthetic touch events, the save on back press, the note editor that
 * stores the result, and reopening the saved drawing. The tests never let Robolectric launch an
 * activity. Each one reads the recorded start intent and builds the next activity from it. Every
 * action is followed by idle or a polling loop, because clicks, saves and fragment changes post
 * work to the main looper or to background threads. UndoAndRedo and DBManager are reached through
 * get and getInstance, so the tests read state held by those objects.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.calrorex.notes.ScreenTestSupport.find;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kevin.richedittext.DataImageView;
import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.ui.fragment.DoodleBgFragment;
import com.prisario.richeditorlibrary.ui.fragment.FragmentDraw;
import com.prisario.richeditorlibrary.util.ColorUtil;

import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.UndoAndRedo;
import net.calrorex.notes.ui.NoteEditActivity;
import net.calrorex.notes.view.DrawView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import tool.notepad.notes.notebooks.R;

/**
 * Drawing: the main screen's create-drawing button opens the drawing screen; a stroke drawn and
 * left with back is saved (picture and strokes layer) and comes into a new note as an image row;
 * the saved note's drawing opens again for editing from the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {

    /**
     * Moves the paused main looper's clock ahead by 50 ms and runs everything due in that time,
     * including delayed posts, so listeners and redraws have run before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** Runs the main looper until the activity started another one (background saves included). */
    static Intent waitForStarted(android.app.Activity activity) throws InterruptedException {
        // Makes up to 200 rounds of 50 ms of looper time plus 25 ms of real sleep. The sleep lets
        // background saves move on in real time, and the next idle runs whatever they post back.
        for (int i = 0; i < 200; i++) {
            idle();
            // Peek leaves the recorded intent queued. Only once one exists does
            // getNextStartedActivity take it off, so a later call sees the activity started after
            // it.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                return shadowOf(activity).getNextStartedActivity();
            }
            Thread.sleep(25);
        }
        // A timeout gives null rather than throwing, and callers turn that into an assertion with
        // their own message.
        return null;
    }

    /**
     * Takes x,y pairs and needs an even count of at least two. The first pair is ACTION_DOWN,
     * every later pair is ACTION_MOVE and the last pair is repeated as ACTION_UP. For example,
     * stroke(board, 20, 100, 300, 100) sends DOWN at (20,100), MOVE at (300,100) and UP at
     * (300,100).
     */
    static void stroke(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            // Event times grow 10 ms per array index, so the move for the pair at index 2 is
            // stamped t+20. The UP at t+100 comes after every move as long as there are at most
            // five pairs.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        // Idles so the view's redraw and the undo/redo button updates run before callers check
        // them.
        idle();
    }

    @Test
    public void drawingIsSavedIntoANoteAndOpensAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // With Robolectric the click only records the start intent. The drawing screen is built
        // below from that intent.
        main.findViewById(R.id.create_draw_note).performClick();
        Intent drawIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityDraw.class.getName(), drawIntent.getComponent().getClassName());

        ActivityDraw draw = Robolectric.buildActivity(ActivityDraw.class, drawIntent).setup().get();
        idle();
        ViewGroup canvas = draw.findViewById(R.id.canvas_layout);
        // Takes the board as the first child of canvas_layout. The cast fails if any other view
        // comes first.
        DrawView board = (DrawView) canvas.getChildAt(0);
        // A positive width shows that layout ran. The stroke coordinates and the bottom value
        // below only mean something on a laid-out board.
        assertTrue(board.getWidth() > 0);
        // A horizontal line along y 100 from x 20 to 300.
        stroke(board, 20, 100, 300, 100);
        int bottom = board.getHeight() - 3;
        // A vertical line at x 160 from y 100 down to 3 px above the board's bottom. It crosses
        // the first line at (160,100), the pixel checked in the saved file.
        stroke(board, 160, 100, 160, bottom);
        assertFalse(UndoAndRedo.get().currentIsFirst());
        assertTrue(draw.findViewById(R.id.edit_note_undo).isEnabled());

        // The save runs in the background, and the editor intent is recorded only after it
        // finishes, so it is polled for rather than read at once.
        draw.onBackPressed();
        Intent editIntent = waitForStarted(draw);
        assertNotNull("the drawing was not handed to the editor", editIntent);
        assertEquals(NoteEditActivity.class.getName(), editIntent.getComponent().getClassName());

        ActivityController<NoteEditActivity> editor = Robolectric.buildActivity(NoteEditActivity.class, editIntent).setup();
        idle();
        // Pausing and stopping the editor comes before the database query. The test expects the
        // note to be stored by then.
        editor.pause().stop();
        idle();
        Note note = null;
        // Keeps the last note whose JSON content mentions a path ending in _draw. Notes without
        // that marker, such as other stored notes, are skipped.
        for (Note each : DBManager.getInstance().queryAllNotes()) {
            if (each.getContent() != null && each.getContent().contains("_draw\"")) {
                note = each;
            }
        }
        assertNotNull("no note holds the drawing", note);
        // Captures the value of a "path" field that ends in _draw. For content holding
        // "path":"/files/x_draw", group 1 is /files/x_draw.
        java.util.regex.Matcher drawn = java.util.regex.Pattern.compile("\"path\":\"([^\"]*_draw)\"").matcher(note.getContent());
        assertTrue(note.getContent(), drawn.find());
        String path = drawn.group(1);
        Bitmap saved;
        try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // (160,100) lies on both strokes. The only requirement is that the saved pixel there is
        // not pure white.
        assertTrue(saved.getPixel(160, 100) != Color.WHITE);
        editor.destroy();

        // The note opens again; a tap on its drawing opens the drawing screen on that file.
        NoteEditActivity.openEditor(main, note.getId(), false, false, 0, false);
        Intent open = shadowOf(main).getNextStartedActivity();
        NoteEditActivity again = Robolectric.buildActivity(NoteEditActivity.class, open).setup().get();
        idle();
        // Searches the window's views depth first for the image row of the drawing.
        DataImageView image = findImage(again.getWindow().getDecorView());
        assertNotNull(image);
        image.performClick();
        idle();
        Fragment fragment = again.getSupportFragmentManager().findFragmentById(R.id.note_editor_draw_container);
        assertTrue(fragment instanceof FragmentDraw);
        // mFileName matching the stored path shows that the drawing fragment edits the same file
        // rather than a new one.
        assertEquals(path, ((FragmentDraw) fragment).mFileName);

        // One more stroke on the re-opened drawing: the picture keeps its size and the old strokes.
        idle();
        // A third horizontal line, along y 40, also crosses x 160.
        stroke(((ViewGroup) again.findViewById(R.id.canvas_layout)).getChildAt(0), 20, 40, 300, 40);
        again.onBackPressed();
        // Back in fragment mode saves and removes FragmentDraw. The loop waits, up to 200 rounds,
        // until the container is empty before the file is read again.
        for (int i = 0; i < 200 && again.getSupportFragmentManager().findFragmentById(R.id.note_editor_draw_container) != null; i++) {
            idle();
            Thread.sleep(25);
        }
        Bitmap edited = BitmapFactory.decodeFile(path);
        // Comparing "WxH" strings puts both sizes in the failure message. The rewritten file must
        // keep the original dimensions.
        assertEquals(saved.getWidth() + "x" + saved.getHeight(), edited.getWidth() + "x" + edited.getHeight());
        // y 40 is the new stroke, y 100 the first, and bottom-8 the lower part of the vertical
        // one, all at x 160. A red channel below 128 fails on white, whose red is 255.
        for (int y : new int[]{40, 100, bottom - 8}) {
            assertTrue("no stroke at y " + y, Color.red(edited.getPixel(160, y)) < 128);
        }
    }

    @Test
    public void undoTakesTheStrokeAwayAndRedoBringsItBack() {
        // No intent is given, so this activity starts on an empty board.
        ActivityDraw draw = Robolectric.buildActivity(ActivityDraw.class).setup().get();
        idle();
        DrawView board = (DrawView) ((ViewGroup) draw.findViewById(R.id.canvas_layout)).getChildAt(0);
        stroke(board, 20, 100, 300, 100);
        View undo = draw.findViewById(R.id.edit_note_undo);
        View redo = draw.findViewById(R.id.edit_note_redo);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        // snapshot draws into a transparent bitmap, so alpha above 0 at (160,100) means the stroke
        // was painted there.
        assertTrue(Color.alpha(snapshot(board).getPixel(160, 100)) > 0);

        undo.performClick();
        // After undo the board paints nothing at that pixel, not even a background. Undo is then
        // disabled and redo enabled, and redo swaps them back.
        assertEquals(0, Color.alpha(snapshot(board).getPixel(160, 100)));
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());

        redo.performClick();
        assertTrue(Color.alpha(snapshot(board).getPixel(160, 100)) > 0);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
    }

    @Test
    public void penPopupAndCustomColourPickerChangeThePen() {
        ActivityDraw draw = Robolectric.buildActivity(ActivityDraw.class).setup().get();
        idle();
        // Opens the pen popup. Robolectric keeps the latest PopupWindow on the application's
        // shadow.
        draw.findViewById(R.id.draw_pen_one_other).performClick();
        PopupWindow paint = shadowOf(draw.getApplication()).getLatestPopupWindow();
        assertTrue(paint.isShowing());
        paint.getContentView().findViewById(R.id.item_three).performClick();
        paint.dismiss();
        // The pen colour is stored as a hex string. hex2Int turns it back into the ARGB int that
        // item_three chose.
        assertEquals(0xFFFFC96C, ColorUtil.hex2Int(PreferenceUtil.getDoodlePenOne(draw)));

        draw.findViewById(R.id.draw_pen_one_other).performClick();
        // The popup's layout_draw_choose row opens a second popup, the custom colour picker.
        shadowOf(draw.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_draw_choose).performClick();
        PopupWindow custom = shadowOf(draw.getApplication()).getLatestPopupWindow();
        View panel = custom.getContentView().findViewById(R.id.color_panel);
        // The popup content has not been laid out, so the panel is measured and laid out at
        // 300x200 by hand. The touch at (300,0) is then its top-right corner.
        panel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 300, 200);
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 0, 0));
        custom.dismiss();
        // The panel shows red at first: its top right corner is full red.
        assertTrue(PreferenceUtil.getCurrentUsedColorNum(draw).startsWith("#ffff0000"));
    }

    @Test
    public void doodleBackgroundAndPhotoStickerGoWithTheDrawing() throws Exception {
        ActivityDraw draw = Robolectric.buildActivity(ActivityDraw.class).setup().get();
        idle();
        // Opens the background list, which is a DoodleBgFragment added under the tag "doodle".
        draw.findViewById(R.id.layout_draw_choose).performClick();
        idle();
        DoodleBgFragment backgrounds = (DoodleBgFragment) draw.getSupportFragmentManager().findFragmentByTag("doodle");
        RecyclerView list = backgrounds.getView().findViewById(R.id.rv_material);
        // Taps the fourth background. The entity handed on later must name it doodle_bg_03.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_bg).performClick();
        idle();
        assertNotNull(((android.widget.ImageView) draw.findViewById(R.id.iv_doodle_bg)).getDrawable());

        // Writes a blank 50x40 PNG into the cache directory as the photo to be picked.
        File photo = new File(draw.getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        draw.findViewById(R.id.edit_add_image).performClick();
        idle();
        android.widget.ListView choices = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.ListView.class);
        // The second row of the dialog's list starts an ACTION_PICK request.
        choices.performItemClick(null, 1, 1);
        idle();
        Intent pick = shadowOf(draw).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds the file Uri back as the pick result, which shows the sticker editor. Confirming
        // it places the photo on the drawing.
        shadowOf(draw).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        idle();
        assertEquals(View.VISIBLE, draw.findViewById(R.id.sticker_view).getVisibility());
        draw.findViewById(R.id.iv_sticker_confirm).performClick();
        idle();

        draw.onBackPressed();
        Intent editIntent = waitForStarted(draw);
        // The editor intent carries a serializable ImageEntity. Its doodleImage must be a
        // non-empty file whose path ends in _doodle.
        BaseEntity.ImageEntity image = (BaseEntity.ImageEntity) editIntent.getSerializableExtra("KEY_DRAW_IMAGE");
        assertEquals("doodle_bg_03", image.doodleBg);
        assertTrue(image.doodleImage.endsWith("_doodle"));
        assertTrue(new File(image.doodleImage).length() > 0);
    }

    /**
     * Builds an ARGB_8888 bitmap the size of the view, which starts fully transparent.
     * createBitmap throws if either side is 0, so the view must be laid out first.
     */
    static Bitmap snapshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /**
     * Depth-first search that returns the first DataImageView under view, or null if there is
     * none.
     */
    static DataImageView findImage(View view) {
        if (view instanceof DataImageView) {
            return (DataImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DataImageView found = findImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
