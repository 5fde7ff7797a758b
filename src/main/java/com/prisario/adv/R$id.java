/*
 * Defines a fixed table of public static final int constants, one per name, with no behaviour
 * beyond exposing their values. Most fields get their value in the declaration, so they are
 * compile-time constants that referencing code embeds directly. The rest are blank finals that the
 * static initializer fills in once, when the class is first initialized, and callers read them at
 * run time. Taken in declaration order, which is ASCII order of the names, all the values rise
 * strictly, so no two fields share a value and each name maps to exactly one number.
 */
package com.prisario.adv;

/**
 * The class is final and holds only static fields, so it carries no per-instance data. Every
 * lookup goes through the class name, for example R$id.title. Because the declaration order and
 * the numeric order match, a field added out of name order would break that pairing, even though
 * the compiler would still accept it.
 */
public final class R$id {
    /**
     * A field written with its value in the declaration is a constant variable under the Java
     * language rules. Code that reads BOTTOM_END is compiled with the literal 2131296258 in place
     * of a field read. Changing the number here therefore reaches other classes only after they
     * are recompiled. Uppercase names sort before lowercase ones in ASCII, which is why these four
     * hold the lowest values: BOTTOM_END and BOTTOM_START are 2131296258 and 2131296259, and
     * TOP_END and TOP_START are 2131296274 and 2131296275.
     */
    public static final int BOTTOM_END = 2131296258;
    public static final int BOTTOM_START = 2131296259;
    public static final int TOP_END = 2131296274;
    public static final int TOP_START = 2131296275;
    public static final int accessibility_action_clickable_span = 2131296277;
    public static final int accessibility_custom_action_0 = 2131296278;
    public static final int accessibility_custom_action_1 = 2131296279;
    /**
     * These suffixes are ordered as strings, not as numbers, and the values follow that string
     * order. So _10 (2131296280) comes right after _1 (2131296279), and _2 only appears at
     * 2131296290, after _19. Computing a field as the value of _0 plus n therefore gives the wrong
     * one for most n. For n = 2 that gives 2131296280, which is _10.
     */
    public static final int accessibility_custom_action_10 = 2131296280;
    public static final int accessibility_custom_action_11 = 2131296281;
    public static final int accessibility_custom_action_12 = 2131296282;
    public static final int accessibility_custom_action_13 = 2131296283;
    public static final int accessibility_custom_action_14 = 2131296284;
    public static final int accessibility_custom_action_15 = 2131296285;
    public static final int accessibility_custom_action_16 = 2131296286;
    public static final int accessibility_custom_action_17 = 2131296287;
    public static final int accessibility_custom_action_18 = 2131296288;
    public static final int accessibility_custom_action_19 = 2131296289;
    public static final int accessibility_custom_action_2 = 2131296290;
    public static final int accessibility_custom_action_20 = 2131296291;
    public static final int accessibility_custom_action_21 = 2131296292;
    public static final int accessibility_custom_action_22 = 2131296293;
    public static final int accessibility_custom_action_23 = 2131296294;
    public static final int accessibility_custom_action_24 = 2131296295;
    public static final int accessibility_custom_action_25 = 2131296296;
    public static final int accessibility_custom_action_26 = 2131296297;
    public static final int accessibility_custom_action_27 = 2131296298;
    public static final int accessibility_custom_action_28 = 2131296299;
    public static final int accessibility_custom_action_29 = 2131296300;
    public static final int accessibility_custom_action_3 = 2131296301;
    public static final int accessibility_custom_action_30 = 2131296302;
    public static final int accessibility_custom_action_31 = 2131296303;
    public static final int accessibility_custom_action_4 = 2131296304;
    public static final int accessibility_custom_action_5 = 2131296305;
    public static final int accessibility_custom_action_6 = 2131296306;
    public static final int accessibility_custom_action_7 = 2131296307;
    public static final int accessibility_custom_action_8 = 2131296308;
    public static final int accessibility_custom_action_9 = 2131296309;
    /**
     * The numbers step by one inside a run of names but can jump between runs. action0 is
     * 2131296310 and action_bar is 2131296314, so nearby values should not be treated as
     * consecutive without checking each field.
     */
    public static final int action0 = 2131296310;
    public static final int action_bar = 2131296314;
    public static final int action_bar_activity_content = 2131296315;
    public static final int action_bar_container = 2131296316;
    public static final int action_bar_root = 2131296318;
    public static final int action_bar_spinner = 2131296319;
    public static final int action_bar_subtitle = 2131296320;
    public static final int action_bar_title = 2131296321;
    public static final int action_container = 2131296322;
    public static final int action_context_bar = 2131296323;
    public static final int action_divider = 2131296324;
    public static final int action_image = 2131296325;
    public static final int action_menu_divider = 2131296326;
    public static final int action_menu_presenter = 2131296327;
    public static final int action_mode_bar = 2131296328;
    public static final int action_mode_bar_stub = 2131296329;
    public static final int action_mode_close_button = 2131296330;
    public static final int action_text = 2131296331;
    /**
     * actions (2131296332) comes after every action_ name because '_' (0x5F) sorts before 's' in
     * ASCII. The same rule places list_item after listMode and scrollable after scrollView.
     */
    public static final int actions = 2131296332;
    public static final int activity_chooser_view_content = 2131296333;
    public static final int add = 2131296343;
    /**
     * This is a blank final with no value in its declaration. The static initializer assigns it
     * admob_native_item_action = 2131296346. Because it is not a constant variable, it cannot
     * serve as a switch case label, and each read happens at run time. A read from another class
     * also triggers initialization of this class if that has not yet happened.
     */
    public static final int admob_native_item_action;
    public static final int admob_native_item_advertiser;
    public static final int admob_native_item_body;
    public static final int admob_native_item_headline;
    public static final int admob_native_item_icon;
    public static final int admob_native_item_image;
    public static final int admob_native_item_media;
    /**
     * Unlike its neighbours in the admob_native_item group, price is initialized in place. It
     * still fits the single ascending sequence: media is set to 2131296352 in the static block,
     * price is 2131296353 here, and rating and store follow at 2131296354 and 2131296355. A new
     * field placed between static-block and inline fields must keep that sequence intact.
     */
    public static final int admob_native_item_price = 2131296353;
    public static final int admob_native_item_rating = 2131296354;
    public static final int admob_native_item_store = 2131296355;
    public static final int admob_native_poster;
    public static final int adv_app_exit_cancel = 2131296357;
    public static final int adv_app_exit_confirm = 2131296358;
    /**
     * The adv_ fields mix both styles while keeping one run of numbers. adv_flag is 2131296359 and
     * adv_gift_des is 2131296360, both set in the static block. adv_gift_group is 2131296361, set
     * inline. adv_gift_icon is 2131296362, set in the static block again.
     */
    public static final int adv_flag;
    public static final int adv_gift_des;
    public static final int adv_gift_group = 2131296361;
    public static final int adv_gift_icon;
    public static final int adv_gift_skip;
    public static final int adv_gift_title;
    public static final int adv_rate_container;
    public static final int adv_rate_details;
    public static final int adv_rate_dot;
    public static final int adv_rate_emoji;
    public static final int adv_rate_exit;
    /**
     * The only inline value in the adv_rate run, 2131296370, sits between adv_rate_exit
     * (2131296369) and adv_rate_rate (2131296371), both assigned in the static initializer.
     * Removing either declaration style from this run would require moving the assignment as well,
     * or the code will not compile.
     */
    public static final int adv_rate_gift_container = 2131296370;
    public static final int adv_rate_rate;
    public static final int adv_rate_star_container;
    public static final int adv_rate_stub;
    public static final int adv_rate_title;
    public static final int alertTitle = 2131296375;
    public static final int appwall_details;
    /**
     * appwall_details_1 (2131296386) sorts between appwall_details (2131296385) and
     * appwall_details_group (2131296387). This is because "appwall_details" is a prefix of both,
     * and '1' (0x31) sorts before '_'.
     */
    public static final int appwall_details_1 = 2131296386;
    public static final int appwall_details_group;
    public static final int appwall_dialog_button1 = 2131296388;
    public static final int appwall_dialog_button2 = 2131296389;
    public static final int appwall_dialog_close;
    public static final int appwall_dialog_install;
    public static final int appwall_divider;
    public static final int appwall_exit;
    public static final int appwall_flag;
    public static final int appwall_image;
    /**
     * appwall_item_ad is 2131296396, and the next field, appwall_item_details, is 2131296397.
     * appwall_item_image then skips to 2131296399, another place where a run is not fully
     * consecutive.
     */
    public static final int appwall_item_ad = 2131296396;
    public static final int appwall_item_details;
    public static final int appwall_item_image;
    public static final int appwall_item_name;
    public static final int appwall_item_new;
    public static final int appwall_layout_container;
    public static final int appwall_load_tag_id;
    public static final int appwall_name;
    public static final int appwall_poster;
    public static final int appwall_progress = 2131296406;
    public static final int appwall_rate;
    public static final int appwall_space;
    public static final int async = 2131296412;
    public static final int auto = 2131296417;
    public static final int blocking = 2131296436;
    public static final int bottom = 2131296442;
    public static final int bottomToUp = 2131296443;
    public static final int browser_actions_header_text = 2131296468;
    public static final int browser_actions_menu_item_icon = 2131296469;
    public static final int browser_actions_menu_item_text = 2131296470;
    public static final int browser_actions_menu_items = 2131296471;
    public static final int browser_actions_menu_view = 2131296472;
    public static final int buttonPanel = 2131296473;
    public static final int cancel_action = 2131296476;
    public static final int cancel_button = 2131296478;
    public static final int center = 2131296483;
    public static final int checkbox = 2131296491;
    public static final int checked = 2131296492;
    public static final int chip = 2131296493;
    /**
     * chip, chip1, chip2 and chip3 are consecutive, from 2131296493 to 2131296496. chip_group
     * follows at 2131296497, since digits sort before '_'.
     */
    public static final int chip1 = 2131296494;
    public static final int chip2 = 2131296495;
    public static final int chip3 = 2131296496;
    public static final int chip_group = 2131296497;
    public static final int chronometer = 2131296499;
    public static final int clamp = 2131296502;
    public static final int clear_text = 2131296503;
    public static final int common_list_item_image_left = 2131296522;
    public static final int common_list_item_image_right = 2131296523;
    public static final int common_list_item_text = 2131296524;
    public static final int common_web_progressbar = 2131296525;
    public static final int common_web_state_layout = 2131296526;
    public static final int common_web_state_tip = 2131296527;
    public static final int common_web_view = 2131296528;
    public static final int confirm_button = 2131296529;
    public static final int container = 2131296532;
    public static final int content = 2131296533;
    public static final int contentPanel = 2131296534;
    public static final int coordinator = 2131296538;
    public static final int custom = 2131296557;
    public static final int customPanel = 2131296558;
    public static final int cut = 2131296560;
    public static final int date_picker_actions = 2131296563;
    public static final int decor_content_parent = 2131296568;
    public static final int default_activity_button = 2131296569;
    public static final int design_bottom_sheet = 2131296582;
    public static final int design_menu_item_action_area = 2131296583;
    public static final int design_menu_item_action_area_stub = 2131296584;
    public static final int design_menu_item_text = 2131296585;
    public static final int design_navigation_view = 2131296586;
    public static final int dialog_button = 2131296587;
    public static final int dialog_view = 2131296591;
    public static final int dropdown_menu = 2131296632;
    public static final int edit_query = 2131296663;
    public static final int end = 2131296681;
    public static final int end_padder = 2131296683;
    public static final int expand_activities_button = 2131296691;
    public static final int expanded_menu = 2131296692;
    public static final int fade = 2131296694;
    public static final int fill = 2131296698;
    public static final int filled = 2131296701;
    public static final int fixed = 2131296705;
    public static final int flipClockwise = 2131296712;
    public static final int floating = 2131296713;
    public static final int forever = 2131296738;
    public static final int ghost_view = 2131296746;
    public static final int ghost_view_holder = 2131296747;
    public static final int gift_back;
    public static final int gift_display_close;
    public static final int gift_display_des;
    public static final int gift_display_download;
    public static final int gift_display_icon;
    public static final int gift_display_poster;
    public static final int gift_display_title;
    public static final int gift_empty_view;
    /**
     * gift_explain is the only inline field among the early gift_ names. Its value 2131296756
     * falls between gift_empty_view (2131296755) and gift_grid_content (2131296757), which the
     * static block assigns.
     */
    public static final int gift_explain = 2131296756;
    public static final int gift_grid_content;
    public static final int gift_grid_content_first;
    public static final int gift_grid_content_second;
    public static final int gift_grid_view_first;
    public static final int gift_grid_view_second;
    /**
     * The four gift_item_ fields run from 2131296762 to 2131296765. They are bracketed by
     * gift_grid_view_second at 2131296761 and gift_loading at 2131296766, both of which are
     * assigned in the static initializer.
     */
    public static final int gift_item_des = 2131296762;
    public static final int gift_item_icon = 2131296763;
    public static final int gift_item_install = 2131296764;
    public static final int gift_item_title = 2131296765;
    public static final int gift_loading;
    public static final int gift_space;
    public static final int gift_tab_layout;
    public static final int gift_view_pager;
    public static final int gone = 2131296771;
    public static final int group_divider = 2131296774;
    public static final int home = 2131296782;
    public static final int icon = 2131296787;
    public static final int icon_group = 2131296788;
    public static final int image = 2131296792;
    public static final int img = 2131296796;
    public static final int info = 2131296803;
    public static final int italic = 2131296807;
    public static final int item_touch_helper_previous_elevation = 2131296849;
    public static final int iv_des_icon;
    public static final int iv_gift_icon;
    public static final int labeled = 2131296895;
    public static final int left = 2131296908;
    public static final int leftToRight = 2131296909;
    public static final int line1 = 2131296927;
    public static final int line3 = 2131296928;
    public static final int listMode = 2131296934;
    public static final int list_item = 2131296938;
    public static final int masked = 2131296996;
    public static final int media_actions = 2131297018;
    public static final int message = 2131297037;
    public static final int mini = 2131297042;
    public static final int mirror = 2131297043;
    public static final int month_grid = 2131297044;
    public static final int month_navigation_bar = 2131297045;
    public static final int month_navigation_fragment_toggle = 2131297046;
    public static final int month_navigation_next = 2131297047;
    public static final int month_navigation_previous = 2131297048;
    public static final int month_title = 2131297049;
    public static final int mtrl_calendar_day_selector_frame = 2131297054;
    public static final int mtrl_calendar_days_of_week = 2131297055;
    public static final int mtrl_calendar_frame = 2131297056;
    public static final int mtrl_calendar_main_pane = 2131297057;
    public static final int mtrl_calendar_months = 2131297058;
    public static final int mtrl_calendar_selection_frame = 2131297059;
    public static final int mtrl_calendar_text_input_frame = 2131297060;
    public static final int mtrl_calendar_year_selector_frame = 2131297061;
    public static final int mtrl_card_checked_layer_id = 2131297062;
    public static final int mtrl_child_content_container = 2131297063;
    public static final int mtrl_internal_children_alpha_tag = 2131297064;
    public static final int mtrl_motion_snapshot_view = 2131297065;
    public static final int mtrl_picker_fullscreen = 2131297066;
    public static final int mtrl_picker_header = 2131297067;
    public static final int mtrl_picker_header_selection_text = 2131297068;
    public static final int mtrl_picker_header_title_and_selection = 2131297069;
    public static final int mtrl_picker_header_toggle = 2131297070;
    public static final int mtrl_picker_text_input_date = 2131297071;
    /**
     * range_end (2131297072) precedes range_start (2131297073) because "end" sorts before "start".
     * Code that pairs these by numeric order gets end first.
     */
    public static final int mtrl_picker_text_input_range_end = 2131297072;
    public static final int mtrl_picker_text_input_range_start = 2131297073;
    public static final int mtrl_picker_title_text = 2131297074;
    public static final int multiply = 2131297076;
    public static final int navigation_header_container = 2131297081;
    public static final int new_image;
    public static final int none = 2131297091;
    public static final int normal = 2131297092;
    public static final int notification_background = 2131297114;
    public static final int notification_main_column = 2131297116;
    public static final int notification_main_column_container = 2131297117;
    public static final int off = 2131297126;
    public static final int on = 2131297127;
    public static final int outline = 2131297130;
    public static final int parallax = 2131297135;
    public static final int parentPanel = 2131297137;
    public static final int parent_matrix = 2131297140;
    public static final int password_toggle = 2131297142;
    public static final int pin = 2131297154;
    /**
     * privacy_agree is 2131297178, set inline. privacy_back is 2131297179 and
     * privacy_content_layout is 2131297180, both blank finals. privacy_msg returns to inline at
     * 2131297182.
     */
    public static final int privacy_agree = 2131297178;
    public static final int privacy_back;
    public static final int privacy_content_layout;
    public static final int privacy_msg = 2131297182;
    public static final int privacy_policy_agree;
    public static final int privacy_policy_checkbox;
    public static final int privacy_policy_link;
    public static final int privacy_policy_start;
    public static final int privacy_refuse = 2131297187;
    public static final int privacy_text_view;
    public static final int privacy_title;
    public static final int privacy_title_layout;
    public static final int progress_circular = 2131297192;
    public static final int progress_horizontal = 2131297193;
    public static final int radio = 2131297204;
    public static final int repeat = 2131297231;
    public static final int right = 2131297237;
    public static final int rightToLeft = 2131297238;
    public static final int right_icon = 2131297240;
    public static final int right_side = 2131297241;
    public static final int rounded = 2131297248;
    public static final int row_index_key = 2131297250;
    public static final int save_non_transition_alpha = 2131297259;
    public static final int save_overlay_view = 2131297260;
    public static final int scale = 2131297262;
    public static final int screen = 2131297263;
    public static final int scrollIndicatorDown = 2131297265;
    public static final int scrollIndicatorUp = 2131297266;
    public static final int scrollView = 2131297267;
    public static final int scrollable = 2131297268;
    public static final int search_badge = 2131297270;
    public static final int search_bar = 2131297271;
    public static final int search_button = 2131297272;
    public static final int search_close_btn = 2131297274;
    public static final int search_edit_frame = 2131297275;
    public static final int search_go_btn = 2131297279;
    public static final int search_mag_icon = 2131297280;
    public static final int search_plate = 2131297281;
    public static final int search_src_text = 2131297282;
    public static final int search_voice_btn = 2131297283;
    public static final int select_dialog_listview = 2131297290;
    public static final int selected = 2131297299;
    public static final int shortcut = 2131297329;
    public static final int slide = 2131297339;
    public static final int snackbar_action = 2131297342;
    public static final int snackbar_text = 2131297343;
    public static final int spacer = 2131297350;
    public static final int split_action_bar = 2131297353;
    public static final int src_atop = 2131297358;
    public static final int src_in = 2131297359;
    public static final int src_over = 2131297360;
    public static final int start = 2131297364;
    public static final int status_bar_latest_event_content = 2131297370;
    public static final int stretch = 2131297376;
    public static final int submenuarrow = 2131297377;
    public static final int submit_area = 2131297378;
    public static final int tabMode = 2131297384;
    public static final int tag_accessibility_actions = 2131297385;
    public static final int tag_accessibility_clickable_spans = 2131297386;
    public static final int tag_accessibility_heading = 2131297387;
    public static final int tag_accessibility_pane_title = 2131297388;
    public static final int tag_screen_reader_focusable = 2131297392;
    public static final int tag_transition_group = 2131297394;
    public static final int tag_unhandled_key_event_manager = 2131297395;
    public static final int tag_unhandled_key_listeners = 2131297396;
    public static final int test_checkbox_android_button_tint = 2131297400;
    public static final int test_checkbox_app_button_tint = 2131297401;
    public static final int test_radiobutton_android_button_tint = 2131297402;
    public static final int test_radiobutton_app_button_tint = 2131297403;
    /**
     * text (2131297404) and text2 (2131297405) come before textSpacerNoButtons and
     * textSpacerNoTitle (2131297407 and 2131297408). Those in turn come before text_input_end_icon
     * (2131297411), since '2' < 'S' < '_' in ASCII.
     */
    public static final int text = 2131297404;
    public static final int text2 = 2131297405;
    public static final int textSpacerNoButtons = 2131297407;
    public static final int textSpacerNoTitle = 2131297408;
    public static final int text_input_end_icon = 2131297411;
    public static final int text_input_start_icon = 2131297413;
    /**
     * The six textinput_ fields are consecutive, from counter at 2131297416 to suffix_text at
     * 2131297421. Their relative order matches their names sorted alphabetically.
     */
    public static final int textinput_counter = 2131297416;
    public static final int textinput_error = 2131297417;
    public static final int textinput_helper_text = 2131297418;
    public static final int textinput_placeholder = 2131297419;
    public static final int textinput_prefix_text = 2131297420;
    public static final int textinput_suffix_text = 2131297421;
    public static final int time = 2131297423;
    public static final int tipTextView = 2131297426;
    public static final int title = 2131297427;
    public static final int titleDividerNoCustom = 2131297428;
    public static final int title_template = 2131297429;
    public static final int top = 2131297432;
    public static final int topPanel = 2131297433;
    public static final int touch_outside = 2131297434;
    public static final int transition_current_scene = 2131297437;
    public static final int transition_layout_save = 2131297438;
    public static final int transition_position = 2131297439;
    public static final int transition_scene_layoutid_cache = 2131297440;
    public static final int transition_transform = 2131297441;
    /**
     * tv_des_num and tv_gift_title are the last two blank finals, assigned 2131297460 and
     * 2131297466. That leaves a gap of six between them, and the next field, unchecked, is
     * 2131297481.
     */
    public static final int tv_des_num;
    public static final int tv_gift_title;
    public static final int unchecked = 2131297481;
    public static final int uniform = 2131297483;
    public static final int unlabeled = 2131297484;
    public static final int up = 2131297486;
    public static final int view_offset_helper = 2131297497;
    public static final int visible = 2131297502;
    public static final int withinBounds = 2131297529;
    public static final int wrap_content = 2131297531;
    /**
     * zero_corner_chip holds the largest value here, 2131297537, which matches its place as the
     * last name in sort order.
     */
    public static final int zero_corner_chip = 2131297537;

    static {
        // The assignments follow the same name order as the declarations. As a result, each value
        // here also fits between its inline neighbours. For example, admob_native_poster =
        // 2131296356 lies just above admob_native_item_store = 2131296355.
        admob_native_item_action = 2131296346;
        admob_native_item_advertiser = 2131296347;
        admob_native_item_body = 2131296348;
        admob_native_item_headline = 2131296349;
        admob_native_item_icon = 2131296350;
        admob_native_item_image = 2131296351;
        admob_native_item_media = 2131296352;
        admob_native_poster = 2131296356;
        adv_flag = 2131296359;
        adv_gift_des = 2131296360;
        adv_gift_icon = 2131296362;
        adv_gift_skip = 2131296363;
        adv_gift_title = 2131296364;
        adv_rate_container = 2131296365;
        adv_rate_details = 2131296366;
        adv_rate_dot = 2131296367;
        adv_rate_emoji = 2131296368;
        adv_rate_exit = 2131296369;
        adv_rate_rate = 2131296371;
        adv_rate_star_container = 2131296372;
        adv_rate_stub = 2131296373;
        adv_rate_title = 2131296374;
        appwall_details = 2131296385;
        appwall_details_group = 2131296387;
        appwall_dialog_close = 2131296390;
        appwall_dialog_install = 2131296391;
        appwall_divider = 2131296392;
        appwall_exit = 2131296393;
        appwall_flag = 2131296394;
        appwall_image = 2131296395;
        appwall_item_details = 2131296397;
        appwall_item_image = 2131296399;
        appwall_item_name = 2131296400;
        appwall_item_new = 2131296401;
        appwall_layout_container = 2131296402;
        appwall_load_tag_id = 2131296403;
        appwall_name = 2131296404;
        appwall_poster = 2131296405;
        appwall_rate = 2131296407;
        appwall_space = 2131296408;
        // The gift_ assignments run from 2131296748 to 2131296769, but gift_explain and
        // gift_item_des through gift_item_title are missing from this list. Those fields received
        // their values in their declarations.
        gift_back = 2131296748;
        gift_display_close = 2131296749;
        gift_display_des = 2131296750;
        gift_display_download = 2131296751;
        gift_display_icon = 2131296752;
        gift_display_poster = 2131296753;
        gift_display_title = 2131296754;
        gift_empty_view = 2131296755;
        gift_grid_content = 2131296757;
        gift_grid_content_first = 2131296758;
        gift_grid_content_second = 2131296759;
        gift_grid_view_first = 2131296760;
        gift_grid_view_second = 2131296761;
        gift_loading = 2131296766;
        gift_space = 2131296767;
        gift_tab_layout = 2131296768;
        gift_view_pager = 2131296769;
        iv_des_icon = 2131296868;
        iv_gift_icon = 2131296872;
        new_image = 2131297086;
        privacy_back = 2131297179;
        privacy_content_layout = 2131297180;
        privacy_policy_agree = 2131297183;
        privacy_policy_checkbox = 2131297184;
        privacy_policy_link = 2131297185;
        privacy_policy_start = 2131297186;
        privacy_text_view = 2131297188;
        privacy_title = 2131297189;
        privacy_title_layout = 2131297190;
        tv_des_num = 2131297460;
        tv_gift_title = 2131297466;
    }

    /**
     * The constructor takes no arguments and does nothing, because the class keeps no instance
     * state. Every member is static and reached without creating an object.
     */
    public R$id() {
    }
}
