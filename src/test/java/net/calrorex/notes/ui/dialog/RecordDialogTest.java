/*
 * Drives the note editor's audio feature end to end with one Robolectric test. The test starts on
 * the main screen, opens a new note in the editor, then runs the record dialog, the audio row it
 * adds, and the row's delete confirmation. Each UI step is followed by idle(), which advances the
 * main looper a set time, before its effects are checked. clickables() collects tappable views so
 * the confirmation button can be found without an id.
 */
package net.calrorex.notes.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.richeditorlibrary.manager.AudioPlayerManager;
import com.prisario.richeditorlibrary.util.RecordUtil;

import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.ui.NoteEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tool.notepad.notes.notebooks.R;

/**
 * Audio: the editor's record button opens the record dialog; the mic starts a recording (the
 * wave and the time follow it), Finish puts an audio row into the note; the row plays and stops,
 * and its delete button removes the row and the file.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordDialogTest {

    /**
     * Advances the main looper's clock by ms milliseconds and runs every task posted to it that
     * falls due within that span.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Walks the view tree depth first and appends every view that has a click listener, each
     * parent before its children. The last entry is therefore the last clickable view in layout
     * order, and the delete step relies on that.
     */
    static void clickables(View view, List<View> out) {
        if (view.hasOnClickListeners()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickables(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void recordingIsMadePlayedAndDeleted() throws InterruptedException {
        // Every data source reports a 3000 ms duration with no preparation delay, so the shadow
        // player can prepare and play the recorded file.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
        });
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The recording flow needs RECORD_AUDIO, so it is granted before the editor is opened.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // openEditor starts the editor through main, so the intent it started is taken from main's
        // shadow and used to build the editor activity.
        NoteEditActivity.openEditor(main, 0, false, false, 0, true);
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle(50);

        editor.findViewById(R.id.edit_record).performClick();
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RecordDialog);
        // Recording starts inside the click itself. Straight after it, with no idling, the
        // recorder must report recording, its file must exist, and the label must show the
        // recording string.
        dialog.findViewById(R.id.mic).performClick();
        assertTrue(RecordUtil.get().isRecording());
        String path = RecordUtil.get().getAudioPath();
        assertTrue(new File(path).exists());
        assertEquals(editor.getString(R.string.recording), ((TextView) dialog.findViewById(R.id.mic_text)).getText().toString());
        // The recorder measures its time on the wall clock.
        TextView time = dialog.findViewById(R.id.time);
        // Polls up to 40 rounds, each sleeping 100 ms of real time and idling 100 ms of looper
        // time, so the display has about four seconds to reach 00:02. The loop stops as soon as it
        // does.
        for (int i = 0; i < 40 && !"00:02".equals(time.getText().toString()); i++) {
            Thread.sleep(100);
            idle(100);
        }
        assertEquals("00:02", time.getText().toString());

        // Finish must end the recorder's session (isInitRecord false) and add an audio row to the
        // editor.
        dialog.findViewById(R.id.finish).performClick();
        idle(100);
        assertFalse(RecordUtil.get().isInitRecord());
        View row = editor.findViewById(R.id.audio_layout);
        assertNotNull("no audio row", row);

        // The first tap on the row plays the recorded path. A second tap on the same row stops
        // playback and clears the player's path.
        row.performClick();
        idle(50);
        assertTrue(AudioPlayerManager.getInstance().isPlaying());
        assertEquals(path, AudioPlayerManager.getInstance().getAudioPath());
        editor.findViewById(R.id.audio_layout).performClick();
        idle(50);
        assertFalse(AudioPlayerManager.getInstance().isPlaying());
        assertNull(AudioPlayerManager.getInstance().getAudioPath());

        // Delete opens a confirmation dialog, and the last clickable view found in it is taken as
        // the confirm button. Confirming must remove both the file on disk and the row.
        editor.findViewById(R.id.audio_del).performClick();
        idle(50);
        List<View> buttons = new ArrayList<>();
        clickables(ShadowDialog.getLatestDialog().getWindow().getDecorView(), buttons);
        buttons.get(buttons.size() - 1).performClick();
        idle(50);
        assertFalse(new File(path).exists());
        assertNull(editor.findViewById(R.id.audio_layout));
    }
}
