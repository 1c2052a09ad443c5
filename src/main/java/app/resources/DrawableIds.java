/*
 * Holds named int constants whose values all begin with 0x7f07, for use elsewhere as identifiers;
 * the class has no methods. Each field is a compile-time constant that Java copies into any class
 * that names it, so a changed value takes effect there only after that class is recompiled. Names
 * are in alphabetical order and values rise with them, so a reader can see where a new entry
 * belongs and which values are still free. No value here falls in the range DimenIds uses, so an
 * int from one class never equals a constant of the other.
 */
package app.resources;

/**
 * The fields are plain ints rather than an enum, so the compiler accepts a value from this class
 * wherever a DimenIds value is expected. Only the separate value ranges keep the two apart when
 * values are compared.
 */
public final class DrawableIds {
    /**
     * From here through abc_vector_test, eighty-six constants run from 0x7f070731 to 0x7f070786
     * with no gap.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070731;
    public static final int abc_action_bar_item_background_material = 0x7f070732;
    public static final int abc_btn_borderless_material = 0x7f070733;
    public static final int abc_btn_check_material = 0x7f070734;
    /**
     * An entry ending in _anim comes directly after its base name, followed by the numbered _mtrl_
     * entries, because the order is by name; values follow that order and not any grouping by
     * kind.
     */
    public static final int abc_btn_check_material_anim = 0x7f070735;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070736;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070737;
    public static final int abc_btn_colored_material = 0x7f070738;
    public static final int abc_btn_default_mtrl_shape = 0x7f070739;
    public static final int abc_btn_radio_material = 0x7f07073a;
    public static final int abc_btn_radio_material_anim = 0x7f07073b;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07073c;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f07073d;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f07073e;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f07073f;
    public static final int abc_cab_background_internal_bg = 0x7f070740;
    public static final int abc_cab_background_top_material = 0x7f070741;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070742;
    public static final int abc_control_background_material = 0x7f070743;
    public static final int abc_dialog_material_background = 0x7f070744;
    public static final int abc_edit_text_material = 0x7f070745;
    public static final int abc_ic_ab_back_material = 0x7f070746;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070747;
    public static final int abc_ic_clear_material = 0x7f070748;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070749;
    public static final int abc_ic_go_search_api_material = 0x7f07074a;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f07074b;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07074c;
    public static final int abc_ic_menu_overflow_material = 0x7f07074d;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f07074e;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f07074f;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070750;
    public static final int abc_ic_search_api_material = 0x7f070751;
    public static final int abc_ic_star_black_16dp = 0x7f070752;
    public static final int abc_ic_star_black_36dp = 0x7f070753;
    public static final int abc_ic_star_black_48dp = 0x7f070754;
    public static final int abc_ic_star_half_black_16dp = 0x7f070755;
    public static final int abc_ic_star_half_black_36dp = 0x7f070756;
    public static final int abc_ic_star_half_black_48dp = 0x7f070757;
    public static final int abc_ic_voice_search_api_material = 0x7f070758;
    public static final int abc_item_background_holo_dark = 0x7f070759;
    public static final int abc_item_background_holo_light = 0x7f07075a;
    public static final int abc_list_divider_material = 0x7f07075b;
    public static final int abc_list_divider_mtrl_alpha = 0x7f07075c;
    public static final int abc_list_focused_holo = 0x7f07075d;
    public static final int abc_list_longpressed_holo = 0x7f07075e;
    public static final int abc_list_pressed_holo_dark = 0x7f07075f;
    public static final int abc_list_pressed_holo_light = 0x7f070760;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070761;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070762;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070763;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070764;
    public static final int abc_list_selector_holo_dark = 0x7f070765;
    public static final int abc_list_selector_holo_light = 0x7f070766;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070767;
    public static final int abc_popup_background_mtrl_mult = 0x7f070768;
    public static final int abc_ratingbar_indicator_material = 0x7f070769;
    public static final int abc_ratingbar_material = 0x7f07076a;
    public static final int abc_ratingbar_small_material = 0x7f07076b;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07076c;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07076d;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07076e;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07076f;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f070770;
    public static final int abc_seekbar_thumb_material = 0x7f070771;
    public static final int abc_seekbar_tick_mark_material = 0x7f070772;
    public static final int abc_seekbar_track_material = 0x7f070773;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070774;
    public static final int abc_spinner_textfield_background_material = 0x7f070775;
    public static final int abc_switch_thumb_material = 0x7f070776;
    public static final int abc_switch_track_mtrl_alpha = 0x7f070777;
    public static final int abc_tab_indicator_material = 0x7f070778;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f070779;
    public static final int abc_text_cursor_material = 0x7f07077a;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f07077b;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f07077c;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f07077d;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f07077e;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f07077f;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f070780;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f070781;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070782;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070783;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070784;
    public static final int abc_textfield_search_material = 0x7f070785;
    public static final int abc_vector_test = 0x7f070786;
    /**
     * Values jump from 0x7f070786 to 0x7f070798, so no constant here holds 0x7f070787 to
     * 0x7f070797. The checkbox entries then take 0x7f070798 to 0x7f07079b in a row.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f070798;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f070799;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f07079a;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f07079b;
    /**
     * The next jump is to 0x7f0707a7, which skips 0x7f07079c to 0x7f0707a6; the four radio entries
     * then run through 0x7f0707aa.
     */
    public static final int btn_radio_off_mtrl = 0x7f0707a7;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0707a8;
    public static final int btn_radio_on_mtrl = 0x7f0707a9;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0707aa;
    /**
     * The notification entries resume at 0x7f070859 and run through 0x7f070863 with no gap.
     */
    public static final int notification_action_background = 0x7f070859;
    public static final int notification_bg = 0x7f07085a;
    public static final int notification_bg_low = 0x7f07085b;
    public static final int notification_bg_low_normal = 0x7f07085c;
    public static final int notification_bg_low_pressed = 0x7f07085d;
    public static final int notification_bg_normal = 0x7f07085e;
    public static final int notification_bg_normal_pressed = 0x7f07085f;
    public static final int notification_icon_background = 0x7f070860;
    public static final int notification_template_icon_bg = 0x7f070861;
    public static final int notification_template_icon_low_bg = 0x7f070862;
    public static final int notification_tile_bg = 0x7f070863;
    /**
     * Takes 0x7f070865, so no constant in this class holds 0x7f070864, the value between this one
     * and notification_tile_bg. A value in such a gap is free only as far as this class shows.
     */
    public static final int notify_panel_notification_icon_bg = 0x7f070865;
    /**
     * The last two constants hold the highest values, 0x7f0708eb and 0x7f0708ec, after a jump from
     * 0x7f070865. Adding new entries in both name and value order keeps the pattern the rest of
     * the class follows.
     */
    public static final int tooltip_frame_dark = 0x7f0708eb;
    public static final int tooltip_frame_light = 0x7f0708ec;

}
