/*
 * Holds named int constants whose values all begin with 0x7f06, for code elsewhere to pass around
 * or compare as identifiers; nothing in the class reads or changes them. Every field is public,
 * static, final and set from a literal, so each is a compile-time constant that Java copies into
 * any class that names it, and a changed value reaches that class only after it is recompiled. The
 * constants form two runs: a long alphabetical run whose values rise with their order, and a
 * shorter run whose values fill the gaps the first run leaves.
 */
package app.resources;

/**
 * Declared final so it cannot be subclassed; it has no instance state or methods, and callers
 * reach the fields through the class name, as in DimenIds.abc_switch_padding.
 */
public final class DimenIds {
    /**
     * Across both runs, each value from 0x7f060003 through 0x7f060050 is taken exactly once, and
     * 0x7f060000 to 0x7f060002 appear in neither run.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f060003;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f060004;
    public static final int abc_action_bar_default_height_material = 0x7f060005;
    public static final int abc_action_bar_default_padding_end_material = 0x7f060006;
    public static final int abc_action_bar_default_padding_start_material = 0x7f060007;
    public static final int abc_action_bar_elevation_material = 0x7f060008;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f060009;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f06000a;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f06000b;
    /**
     * The jump here from 0x7f06000b to 0x7f06000e is closed by the two stacked action bar
     * constants in the second run, which hold 0x7f06000c and 0x7f06000d. A new entry must not
     * reuse either value: two equal constants would clash as case labels in one switch and would
     * be indistinguishable when compared.
     */
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f06000e;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f06000f;
    public static final int abc_action_button_min_height_material = 0x7f060010;
    public static final int abc_action_button_min_width_material = 0x7f060011;
    public static final int abc_action_button_min_width_overflow_material = 0x7f060012;
    public static final int abc_alert_dialog_button_bar_height = 0x7f060013;
    public static final int abc_alert_dialog_button_dimen = 0x7f060014;
    public static final int abc_button_inset_horizontal_material = 0x7f060015;
    public static final int abc_button_inset_vertical_material = 0x7f060016;
    public static final int abc_button_padding_horizontal_material = 0x7f060017;
    public static final int abc_button_padding_vertical_material = 0x7f060018;
    /**
     * Starts after a jump from 0x7f060018; the skipped 0x7f060019 and 0x7f06001a belong to
     * abc_cascading_menus_min_smallest_width and abc_config_prefDialogWidth in the second run.
     */
    public static final int abc_control_corner_material = 0x7f06001b;
    public static final int abc_control_inset_material = 0x7f06001c;
    public static final int abc_control_padding_material = 0x7f06001d;
    public static final int abc_dialog_corner_radius_material = 0x7f06001e;
    public static final int abc_dialog_fixed_height_major = 0x7f06001f;
    public static final int abc_dialog_fixed_height_minor = 0x7f060020;
    public static final int abc_dialog_fixed_width_major = 0x7f060021;
    public static final int abc_dialog_fixed_width_minor = 0x7f060022;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f060023;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f060024;
    public static final int abc_dialog_min_width_major = 0x7f060025;
    public static final int abc_dialog_min_width_minor = 0x7f060026;
    public static final int abc_dialog_padding_material = 0x7f060027;
    public static final int abc_dialog_padding_top_material = 0x7f060028;
    public static final int abc_dialog_title_divider_material = 0x7f060029;
    public static final int abc_disabled_alpha_material_dark = 0x7f06002a;
    public static final int abc_disabled_alpha_material_light = 0x7f06002b;
    /**
     * Follows abc_disabled_alpha_material_light with a two-value jump, from 0x7f06002b to
     * 0x7f06002e. Its left-padding and icon-width siblings in the second run take 0x7f06002c and
     * 0x7f06002d.
     */
    public static final int abc_dropdownitem_text_padding_right = 0x7f06002e;
    public static final int abc_edit_text_inset_bottom_material = 0x7f06002f;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f060030;
    public static final int abc_edit_text_inset_top_material = 0x7f060031;
    public static final int abc_floating_window_z = 0x7f060032;
    public static final int abc_list_item_height_large_material = 0x7f060033;
    public static final int abc_list_item_height_material = 0x7f060034;
    public static final int abc_list_item_height_small_material = 0x7f060035;
    public static final int abc_list_item_padding_horizontal_material = 0x7f060036;
    public static final int abc_panel_menu_list_width = 0x7f060037;
    public static final int abc_progress_bar_height_material = 0x7f060038;
    /**
     * The values 0x7f060039 and 0x7f06003a, skipped here, belong to the two search view constants
     * further down.
     */
    public static final int abc_seekbar_track_background_height_material = 0x7f06003b;
    public static final int abc_seekbar_track_progress_height_material = 0x7f06003c;
    public static final int abc_select_dialog_padding_start_material = 0x7f06003d;
    public static final int abc_switch_padding = 0x7f06003e;
    public static final int abc_text_size_body_1_material = 0x7f06003f;
    public static final int abc_text_size_body_2_material = 0x7f060040;
    public static final int abc_text_size_button_material = 0x7f060041;
    public static final int abc_text_size_caption_material = 0x7f060042;
    public static final int abc_text_size_display_1_material = 0x7f060043;
    public static final int abc_text_size_display_2_material = 0x7f060044;
    public static final int abc_text_size_display_3_material = 0x7f060045;
    public static final int abc_text_size_display_4_material = 0x7f060046;
    public static final int abc_text_size_headline_material = 0x7f060047;
    public static final int abc_text_size_large_material = 0x7f060048;
    public static final int abc_text_size_medium_material = 0x7f060049;
    public static final int abc_text_size_menu_header_material = 0x7f06004a;
    public static final int abc_text_size_menu_material = 0x7f06004b;
    public static final int abc_text_size_small_material = 0x7f06004c;
    public static final int abc_text_size_subhead_material = 0x7f06004d;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f06004e;
    public static final int abc_text_size_title_material = 0x7f06004f;
    public static final int abc_text_size_title_material_toolbar = 0x7f060050;
    /**
     * After 0x7f060050 the values resume at 0x7f060056, so no constant in this class holds
     * 0x7f060051 to 0x7f060055. Later jumps to 0x7f060083, 0x7f060088, 0x7f060096 and 0x7f0600b2
     * likewise leave values that no constant here holds.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f060056;
    public static final int compat_button_inset_vertical_material = 0x7f060057;
    public static final int compat_button_padding_horizontal_material = 0x7f060058;
    public static final int compat_button_padding_vertical_material = 0x7f060059;
    public static final int compat_control_corner_material = 0x7f06005a;
    public static final int compat_notification_large_icon_max_height = 0x7f06005b;
    public static final int compat_notification_large_icon_max_width = 0x7f06005c;
    public static final int disabled_alpha_material_dark = 0x7f060083;
    public static final int disabled_alpha_material_light = 0x7f060084;
    public static final int highlight_alpha_material_colored = 0x7f060088;
    public static final int highlight_alpha_material_dark = 0x7f060089;
    public static final int highlight_alpha_material_light = 0x7f06008a;
    public static final int hint_alpha_material_dark = 0x7f06008b;
    public static final int hint_alpha_material_light = 0x7f06008c;
    public static final int hint_pressed_alpha_material_dark = 0x7f06008d;
    public static final int hint_pressed_alpha_material_light = 0x7f06008e;
    public static final int notification_action_icon_size = 0x7f060096;
    public static final int notification_action_text_size = 0x7f060097;
    public static final int notification_big_circle_margin = 0x7f060098;
    public static final int notification_content_margin_start = 0x7f060099;
    public static final int notification_large_icon_height = 0x7f06009a;
    public static final int notification_large_icon_width = 0x7f06009b;
    public static final int notification_main_column_padding_top = 0x7f06009c;
    public static final int notification_media_narrow_margin = 0x7f06009d;
    public static final int notification_right_icon_size = 0x7f06009e;
    public static final int notification_right_side_padding_top = 0x7f06009f;
    public static final int notification_small_icon_background_padding = 0x7f0600a0;
    public static final int notification_small_icon_size_as_large = 0x7f0600a1;
    public static final int notification_subtext_size = 0x7f0600a2;
    public static final int notification_top_pad = 0x7f0600a3;
    public static final int notification_top_pad_large_text = 0x7f0600a4;
    /**
     * These tooltip entries share the span 0x7f0600b2 to 0x7f0600b9 with the four tooltip
     * constants in the second run, which take 0x7f0600b5, 0x7f0600b6, 0x7f0600b8 and 0x7f0600b9.
     * Together they fill that span with no gaps.
     */
    public static final int tooltip_corner_radius = 0x7f0600b2;
    public static final int tooltip_horizontal_padding = 0x7f0600b3;
    public static final int tooltip_margin = 0x7f0600b4;
    public static final int tooltip_vertical_padding = 0x7f0600b7;

    /**
     * Second run: it sits outside the alphabetical order above, and each of its values falls into
     * a gap of the first run. Reading the first run alone therefore shows values as free when they
     * are already taken, so check both runs before picking a value for a new constant.
     */
    public static final int abc_action_bar_stacked_max_height = 0x7f06000c;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f06000d;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f060019;
    public static final int abc_config_prefDialogWidth = 0x7f06001a;
    public static final int abc_dropdownitem_icon_width = 0x7f06002c;
    public static final int abc_dropdownitem_text_padding_left = 0x7f06002d;
    public static final int abc_search_view_preferred_height = 0x7f060039;
    public static final int abc_search_view_preferred_width = 0x7f06003a;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f0600b5;
    public static final int tooltip_precise_anchor_threshold = 0x7f0600b6;
    public static final int tooltip_y_offset_non_touch = 0x7f0600b8;
    public static final int tooltip_y_offset_touch = 0x7f0600b9;

}
