/*
 * Checks that each setting changed on the Settings screen is stored and is shown again when the
 * screen is rebuilt. The helper `open` destroys any earlier screen before building a new one, so
 * every check after a reopen reads values that the previous screen saved. Work posted to the main
 * looper runs only when `idle` advances it, so each click is followed by an idle before its result
 * is read. Dialog-based settings go through `slideAndSave`. The typeface tests first wait for the
 * font list, or for the editor's face, that another thread fills in.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.util.RichEditorTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.util.concurrent.TimeUnit;

import net.calrorex.notes.entity.Note;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.RichTypeFaceUtil;

import tool.notepad.notes.notebooks.R;

/**
 * The Settings screen of the drawer: each setting is changed through the screen and read back
 * after the screen is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * Robolectric keeps the main looper paused, so posted tasks run only here: this runs every
     * task due within the next `millis`, and `idle(0)` runs only the ones due now.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Holds the one screen that is alive at a time; `open` replaces it.
     */
    private ActivityController<SettingsActivity> controller;

    /**
     * The old screen is paused, stopped and destroyed first, so two Settings screens never exist
     * together and the new one can only show what was saved.
     */
    private SettingsActivity open() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // `setup()` drives create, start and resume, and the idle afterwards runs whatever those
        // steps posted.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        idle(0);
        return controller.get();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The dialog is taken as the latest one shown after the row click, so the click must open a
     * dialog before the seek bar is looked up. The dialog is returned so callers can check that
     * saving closed it.
     */
    private static Dialog slideAndSave(SettingsActivity activity, int row, int progress) {
        activity.findViewById(row).performClick();
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.font_progress)).setProgress(progress);
        dialog.findViewById(R.id.save_btn).performClick();
        idle(0);
        return dialog;
    }

    @Test
    public void fontSizeChosenInItsDialogStaysAfterReopening() {
        SettingsActivity activity = open();
        // A fresh screen shows the medium size label before anything is chosen.
        assertEquals(activity.getString(R.string.settings_front_size_dialog_medium), text(activity, R.id.font_size_text));
        // Progress 100 is the slider's far end, and it must map to the huge label and to a size
        // resource of 28.
        Dialog dialog = slideAndSave(activity, R.id.set_font_size, 100);
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.settings_front_size_dialog_huge), text(activity, R.id.font_size_text));

        activity = open();
        assertEquals(activity.getString(R.string.settings_front_size_dialog_huge), text(activity, R.id.font_size_text));
        assertEquals(28, net.calrorex.notes.model.color.ResourceParser.NoteFontSizeResources
                .getFontSizeResource(PreferenceUtil.getEditorFontSizeValue(activity)));
    }

    @Test
    public void lineSpacingChosenInItsDialogStaysAfterReopening() {
        SettingsActivity activity = open();
        // The test expects progress 30 to read back as "120%" on screen and as 4.0 in the stored
        // editor value.
        slideAndSave(activity, R.id.set_item_height, 30);
        assertEquals("120%", text(activity, R.id.item_height_text));
        activity = open();
        assertEquals("120%", text(activity, R.id.item_height_text));
        assertEquals(4.0f, PreferenceUtil.getEditorItemHeightFValue(activity), 0.01f);
    }

    @Test
    public void typefaceChosenInItsDialogIsTheEditorsFace() throws Exception {
        // Starts loading the faces, then polls up to 300 times until at least 7 are listed. Each
        // pass sleeps the test thread for the loading thread and idles the looper for anything it
        // posts, about 3 seconds at most.
        RichTypeFaceUtil.getInstance().getAllTextTypeface();
        for (int i = 0; i < 300 && RichTypeFaceUtil.getInstance().getTypeDatas().size() < 7; i++) {
            Thread.sleep(10);
            idle(10);
        }
        SettingsActivity activity = open();
        activity.findViewById(R.id.setting_font_typeface).performClick();
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.typeface_recycle);
        // A RecyclerView creates no child rows until it is measured and laid out. 800 by 2000 is
        // enough room for child index 3 to exist.
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 800, 2000);
        // The test expects child row 3 to show the `text_type_3` label and to select the face at
        // index 2 of the loaded list.
        rows.getChildAt(3).performClick();
        idle(0);

        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.text_type_3), text(activity, R.id.item_text_typeface));
        Typeface alexBrush = RichTypeFaceUtil.getInstance().getTypeDatas().get(2);
        // Choosing a row must also set the editor tool's text face, not only the label.
        assertEquals(alexBrush, RichEditorTool.get().getTextFace());
        activity = open();
        assertEquals(activity.getString(R.string.text_type_3), text(activity, R.id.item_text_typeface));
        assertEquals(alexBrush, RichEditorTool.get().getTextFace());
    }

    @Test
    public void savedTypefaceIsLoadedWhenSettingsOpensBeforeTheFontList() throws Exception {
        // Stores face 2, swaps in a new, empty RichTypeFaceUtil and clears the editor's face, so
        // Settings opens before any font list exists.
        PreferenceUtil.setEditorTextTypeValue(RuntimeEnvironment.getApplication(), 2);
        RichTypeFaceUtil.instance = new RichTypeFaceUtil();
        RichEditorTool.get().setTextFace(null);
        SettingsActivity activity = open();
        // Polls up to 300 times, about 3 seconds, until loading the stored face has set the
        // editor's face.
        for (int i = 0; i < 300 && RichEditorTool.get().getTextFace() == null; i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertEquals(activity.getString(R.string.text_type_2), text(activity, R.id.item_text_typeface));
        ShadowLegacyTypeface face = Shadow.extract(RichEditorTool.get().getTextFace());
        // The legacy typeface shadow keeps the asset path a face was built from, so the face is
        // identified by that path.
        assertEquals("fonts/Actor-Regular.ttf", face.getFontDescription().getFamilyName());
    }

    @Test
    public void nightSwitchRecoloursTaggedTextAndIsKept() {
        SettingsActivity activity = open();
        TextView title = activity.findViewById(R.id.settings_set_password);
        // Day-mode text is 0xff333333; the night switch must change it to white straight away,
        // without a reopen.
        assertEquals(0xff333333, title.getCurrentTextColor());
        ((SwitchCompat) activity.findViewById(R.id.night_mode_switch)).setChecked(true);
        idle(0);
        assertTrue(PreferenceUtil.getKeyNightMode(activity));
        assertEquals(Color.WHITE, title.getCurrentTextColor());

        activity = open();
        assertTrue(((SwitchCompat) activity.findViewById(R.id.night_mode_switch)).isChecked());
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.settings_set_password)).getCurrentTextColor());
        ((SwitchCompat) activity.findViewById(R.id.night_mode_switch)).setChecked(false);
        assertFalse(PreferenceUtil.getKeyNightMode(activity));
    }

    @Test
    public void notificationSwitchIsKeptAfterReopening() {
        SettingsActivity activity = open();
        ((SwitchCompat) activity.findViewById(R.id.on_off_notification_switch)).setChecked(true);
        activity = open();
        assertTrue(((SwitchCompat) activity.findViewById(R.id.on_off_notification_switch)).isChecked());
    }

    @Test
    public void noteBackgroundSwitchGivesNewNotesTheEditorColour() {
        SettingsActivity activity = open();
        // The editor colour is set before the switch is turned on. Until then a new note must not
        // take colour 5, which shows that the switch alone causes the change.
        PreferenceUtil.setEditorColorValue(activity, 5);
        assertNotEquals(5, Note.createEmptyNote(1).getBgColorId());
        ((SwitchCompat) activity.findViewById(R.id.set_switch_background)).setChecked(true);
        assertEquals(5, Note.createEmptyNote(1).getBgColorId());
        activity = open();
        assertTrue(((SwitchCompat) activity.findViewById(R.id.set_switch_background)).isChecked());
    }
}
