/*
 * Maps a typeface id to one of seven font file paths under fonts/; negative ids read the first
 * path and id 7 wraps back to it.
 */
package net.calrorex.notes.model.color;

public class NoteTextTypeFaceResources {
    /**
     * 字体文件路径
     */
    public static final String[] TEXT_FYPE_RESOURCES = new String[]{
            "fonts/Aclonica-Regular.ttf",
            "fonts/Actor-Regular.ttf",
            "fonts/AlexBrush-Regular-1.ttf",
            "fonts/Briberra.ttf",
            "fonts/Grand-Hotel-2.otf",
            "fonts/Lato-Regular-2.ttf",
            "fonts/Merriweather-Italic-6.ttf",
    };

    public static String getTypeFaceResources(int id) {
        return TEXT_FYPE_RESOURCES[Math.max(0, id) % TEXT_FYPE_RESOURCES.length];
    }
}
