/*
 * Looks up a note colour id in two parallel nine-entry tables: the original edit-screen colour and
 * its lighter counterpart.
 */
package net.calrorex.notes.model.color;

public class NoteColorResources {
    /**
     * 编辑界面的原始颜色
     */
    private static final int[] ORIGINAL_COLOR = new int[]{
            0xffe64347, 0xffffa202, 0xffffe005, 0xff6fc32f, 0xff0070ce, 0xff7b35bc, 0xff000000, 0xff888888, 0xffffffff,
    };
    /**
     * 编辑界面各颜色对应的浅色
     */
    private static final int[] LIGHT_COLOR_LEVEL_2 = new int[]{
            0xffffe7e9, 0xffffebd7, 0xfffff8bb, 0xffe6f8db, 0xffe8e8ff, 0xfff0e0ff, 0xffcccccc, 0xffeeeeee, 0xfff9f9f9,
    };

    /**
     * Negative ids read index 0; ids of 9 or more wrap, so id 9 reads the same as id 0.
     */
    public static int getOriginalColor(int id) {
        return ORIGINAL_COLOR[Math.max(0, id) % ORIGINAL_COLOR.length];
    }

    public static int getLightColorLevel2(int id) {
        return LIGHT_COLOR_LEVEL_2[Math.max(0, id) % LIGHT_COLOR_LEVEL_2.length];
    }
}
