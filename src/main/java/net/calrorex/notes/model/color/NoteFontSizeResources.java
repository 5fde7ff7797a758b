/*
 * Turns a size id into sizes for body text, labels and titles, each from its own table, clamping
 * negative ids to 0 and wrapping large ones.
 */
package net.calrorex.notes.model.color;

public class NoteFontSizeResources {
    /**
     * 字体大小id
     */
    public static final Integer[] FONT_SIZE_RESOURCES = new Integer[]{
            9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30,
    };
    /**
     * label字体大小id
     */
    private static final int[] LABEL_SIZE_RESOURCES = new int[]{
            9, 9, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18
    };
    /**
     * 标题字体大小id
     */
    private static final int[] TITLE_SIZE_RESOURCES = new int[]{
            12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32, 34
    };

    /**
     * The body table has 13 entries while the others have 12, so one id can wrap differently: id
     * 12 gives body 30, label 9, title 12.
     */
    public static int getFontSizeResource(int id) {
        return FONT_SIZE_RESOURCES[Math.max(0, id) % FONT_SIZE_RESOURCES.length];
    }

    public static int getLabelFontSizeResource(int id) {
        return LABEL_SIZE_RESOURCES[Math.max(0, id) % LABEL_SIZE_RESOURCES.length];
    }

    public static int getTitleFontSizeResource(int id) {
        return TITLE_SIZE_RESOURCES[Math.max(0, id) % TITLE_SIZE_RESOURCES.length];
    }

}
