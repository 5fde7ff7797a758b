package com.prisario.richeditorlibrary.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The one player of the audio rows: a second start on a playing row stops it, and a stopped
 * player names no playing file, with or without a row listening.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerManagerTest {

    @Test
    public void secondStartStopsAndForgetsThePath() {
        String path = "/sdcard/NotebookAS/images/audio_1.amr";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        AudioPlayerManager player = AudioPlayerManager.getInstance();
        player.setOnChangedPlayStateListener(null);

        player.start(RuntimeEnvironment.getApplication(), path);
        assertTrue(player.isPlaying());
        assertEquals(path, player.getAudioPath());

        player.start(RuntimeEnvironment.getApplication(), path);
        assertFalse(player.isPlaying());
        assertNull(player.getAudioPath());
    }
}
