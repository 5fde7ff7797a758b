/*
 * Maps a note colour id to a pair of audio bubble colours, one for the foreground and one for the
 * background, from two parallel nine-entry tables.
 */
package net.calrorex.notes.model.color;

/**
 * 根据note颜色id选择音频会话框颜色和BG颜色
 */
public class NoteAudioColorResources {

    private static final int[] AUDIO_COLOR_RESOURCES = new int[]{
            0xffe64347, 0xffffa202, 0xffffa202, 0xff6fc32f, 0xff0070ce, 0xff7b35bc, 0xffffffff, 0xffffbb00, 0xffffbb00,
    };

    private static final int[] AUDIO_BG_COLOR_RESOURCES = new int[]{
            0x1ae64347, 0x26ffa202, 0x26ffa202, 0x1a6fc32f, 0x1a0070ce, 0x1a7b35bc, 0x33ffffff, 0x33ffbb00, 0x33ffbb00,
    };

    /**
     * Negative ids clamp to 0 and large ids wrap: id 11 gives index 2.
     */
    public static int getAudioBgColorResources(int id) {
        return AUDIO_BG_COLOR_RESOURCES[Math.max(0, id) % AUDIO_BG_COLOR_RESOURCES.length];
    }

    public static int getAudioColorResources(int id) {
        return AUDIO_COLOR_RESOURCES[Math.max(0, id) % AUDIO_COLOR_RESOURCES.length];
    }

}
