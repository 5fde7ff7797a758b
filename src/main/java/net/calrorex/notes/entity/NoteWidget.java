/*
 * Holds one home-screen widget's settings: a row id, the bound note id, the widget instance id,
 * alpha, skin, text size and type. ContentRemoteViewService finds a NoteWidget by widget instance
 * id. It then reads the note id, skin, text size and type to load and style that widget's rows.
 */
package net.calrorex.notes.entity;

/**
 * 桌面小部件配置实体类
 * <p>
 * 用于存储Android桌面小部件的配置信息，包括小部件类型、皮肤、关联的笔记ID等。
 * 支持多种小部件尺寸。
 */
public class NoteWidget {
    /**
     * 小部件尺寸类型常量
     * <p>
     * 格式说明：TYPE_列数X行数_设计编号
     * <p>
     * 3x2系列（3列2行）：
     * - TYPE_3X2_06 (0): 3x2尺寸设计06
     * - TYPE_3X2_05 (2): 3x2尺寸设计05
     * - TYPE_3X2_01 (11): 3x2尺寸设计01
     * - TYPE_3X2_02 (12): 3x2尺寸设计02
     * - TYPE_3X2_03 (13): 3x2尺寸设计03
     * - TYPE_3X2_04 (14): 3x2尺寸设计04
     * <p>
     * 4x4系列（4列4行）：
     * - TYPE_4X4_03 (1): 4x4尺寸设计03
     * - TYPE_4X4_01 (21): 4x4尺寸设计01
     * - TYPE_4X4_02 (22): 4x4尺寸设计02
     */
    public static final int TYPE_3X2_06 = 0;
    /**
     * The values are not contiguous: 0, 1 and 2, then 11 to 14, then 21 and 22. Any new constant
     * must avoid all of these so that every type stays distinct.
     */
    public static final int TYPE_4X4_03 = 1;
    public static final int TYPE_3X2_05 = 2;
    public static final int TYPE_3X2_01 = 11;
    public static final int TYPE_3X2_02 = 12;
    public static final int TYPE_3X2_03 = 13;
    public static final int TYPE_3X2_04 = 14;
    public static final int TYPE_4X4_01 = 21;
    public static final int TYPE_4X4_02 = 22;

    private long id;
    /**
     * 关联的笔记ID
     * <p>
     * 值大于0表示绑定到具体笔记
     */
    private long noteId;
    /**
     * 小部件透明度
     */
    private float widgetAlpha;
    /**
     * 小部件实例ID
     * <p>
     * Android系统为每个小部件实例分配的唯一标识符
     */
    private int widgetId;
    /**
     * 小部件皮肤ID
     * <p>
     * 用于标识小部件使用的皮肤样式
     */
    private int widgetSkin;
    /**
     * The content service applies this as a size in sp to the row text. It also subtracts 2 sp
     * from it to size check-box icons, so 16 gives 14 sp.
     */
    private int widgetTextSize;

    /**
     * The content service passes this together with the skin to ThemeManager to choose the text
     * colour. When no stored widget exists, it also passes this to WidgetFactory to build a
     * default one.
     */
    private int widgetType;

    public long getId() {
        return id;
    }

    public long getNoteId() {
        return noteId;
    }

    public float getWidgetAlpha() {
        return widgetAlpha;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public int getWidgetSkin() {
        return widgetSkin;
    }

    public int getWidgetTextSize() {
        return widgetTextSize;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public void setWidgetAlpha(float widgetAlpha) {
        this.widgetAlpha = widgetAlpha;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetSkin(int widgetSkin) {
        this.widgetSkin = widgetSkin;
    }

    public void setWidgetTextSize(int widgetTextSize) {
        this.widgetTextSize = widgetTextSize;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }
}
