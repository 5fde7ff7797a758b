/*
 * Declares resource ids for dimension resources as public static final int fields. Most are
 * compile-time constants set where they are declared, while the two browser_actions_context_menu
 * ids are assigned in the static block.
 */
package androidx.browser;

public final class R$dimen
{
    /**
     * This field and the next are assigned in the static block, not at declaration, so neither is
     * a constant variable: other classes read them from this class at run time instead of having
     * the value copied into their own code.
     */
    public static final int browser_actions_context_menu_max_width;
    public static final int browser_actions_context_menu_min_padding;
    public static final int compat_button_inset_horizontal_material = 2131165287;
    public static final int compat_button_inset_vertical_material = 2131165288;
    public static final int compat_button_padding_horizontal_material = 2131165289;
    public static final int compat_button_padding_vertical_material = 2131165290;
    public static final int compat_control_corner_material = 2131165291;
    public static final int compat_notification_large_icon_max_height = 2131165292;
    public static final int compat_notification_large_icon_max_width = 2131165293;
    public static final int notification_action_icon_size = 2131166005;
    public static final int notification_action_text_size = 2131166006;
    public static final int notification_big_circle_margin = 2131166007;
    public static final int notification_content_margin_start = 2131166008;
    public static final int notification_large_icon_height = 2131166009;
    public static final int notification_large_icon_width = 2131166010;
    public static final int notification_main_column_padding_top = 2131166011;
    public static final int notification_media_narrow_margin = 2131166012;
    public static final int notification_right_icon_size = 2131166013;
    public static final int notification_right_side_padding_top = 2131166014;
    public static final int notification_small_icon_background_padding = 2131166015;
    public static final int notification_small_icon_size_as_large = 2131166016;
    public static final int notification_subtext_size = 2131166017;
    public static final int notification_top_pad = 2131166018;
    public static final int notification_top_pad_large_text = 2131166019;

    static {
        // Runs once when the class is initialized, so both ids are set before any outside code can
        // read them.
        browser_actions_context_menu_max_width = 2131165280;
        browser_actions_context_menu_min_padding = 2131165281;
    }
}
