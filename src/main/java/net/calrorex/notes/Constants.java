package net.calrorex.notes;

/**
 * Keys of the extras passed between the screens, the widgets and the editor.
 */
public class Constants {

    /** Parcelable Note given to a note widget. */
    public static final String KEY_NOTE = "key_note";

    /** Set to 1 when a widget's note is chosen again (widget select screens). */
    public static final String UPDATE_NOTE = "update_note";

    /** Kind of widget a configure screen is opened for. */
    public static final String WIDGET_TYPE = "widget_type";

    /** Index of the image to show first in the picture viewer. */
    public static final String SELECT_IMAGE_INDEX = "select_image_index";
}
