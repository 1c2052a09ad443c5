/*
 * Holds named int resource ids as static final fields in a final class with no methods, so other
 * code refers to a resource by name instead of by number. Two kinds of field sit side by side:
 * most get their value where declared and are compile-time constants, while the twenty-two
 * declared first are blank finals that the static initializer fills in. Across both kinds, values
 * rise with the alphabetical order of the names, so the static block's values slot into gaps in
 * the declared sequence.
 */
package app2;

public final class ResourceIds2 {

    /**
     * Blank finals: each must be assigned exactly once in the static block below or the class will
     * not compile. They are not constant variables, so other classes read them at run time, which
     * first initialises this class, and they cannot serve as switch case labels or annotation
     * values.
     */
    public static final int rrm_player_beg;
    public static final int ada_rain_radar_loading_animation;
    /**
     * bar_beg, bar_beg2 and bar_beg3 take 2131167117 to 2131167119, just below bar_beg_tr at
     * 2131167120.
     */
    public static final int bar_beg;
    public static final int bar_beg2;
    public static final int bar_beg3;
    /**
     * These five icons take 2131167384 and 2131167386 to 2131167389; rrm_icon_premium, declared
     * further down, holds 2131167385 between them in alphabetical order.
     */
    public static final int rrm_icon_clouds;
    public static final int rrm_icon_pressure;
    public static final int rrm_icon_radar;
    public static final int rrm_icon_temperature;
    public static final int rrm_icon_wind;
    /**
     * rrm_player_play (2131167399) and rrm_player_stop (2131167401) are each followed by their 2
     * variant one higher, and rrm_settings2 likewise follows rrm_settings.
     */
    public static final int rrm_player_play;
    public static final int rrm_player_play2;
    public static final int rrm_player_stop;
    public static final int rrm_player_stop2;
    public static final int rrm_settings;
    public static final int rrm_settings2;
    /**
     * start_item_bg (2131167447) sits just below start_ok2_c (2131167448), and the start_sub
     * fields run 2131167456 to 2131167460, after start_ok_r at 2131167453.
     */
    public static final int start_item_bg;
    public static final int start_sub_header_def;
    public static final int start_sub_off;
    public static final int start_sub_off2;
    public static final int start_sub_on;
    public static final int start_sub_on2;
    /**
     * Initialised at declaration, so each is a compile-time constant: the compiler copies its
     * value into any class using it, and a changed number here takes effect there only after
     * recompiling. The abc_ entries run without a gap from 2131167025 to 2131167110, eighty-six
     * ids in all.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131167025;
    public static final int abc_action_bar_item_background_material = 2131167026;
    public static final int abc_btn_borderless_material = 2131167027;
    public static final int abc_btn_check_material = 2131167028;
    public static final int abc_btn_check_material_anim = 2131167029;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131167030;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131167031;
    public static final int abc_btn_colored_material = 2131167032;
    public static final int abc_btn_default_mtrl_shape = 2131167033;
    public static final int abc_btn_radio_material = 2131167034;
    public static final int abc_btn_radio_material_anim = 2131167035;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131167036;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131167037;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131167038;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131167039;
    public static final int abc_cab_background_internal_bg = 2131167040;
    public static final int abc_cab_background_top_material = 2131167041;
    public static final int abc_cab_background_top_mtrl_alpha = 2131167042;
    public static final int abc_control_background_material = 2131167043;
    public static final int abc_dialog_material_background = 2131167044;
    public static final int abc_edit_text_material = 2131167045;
    public static final int abc_ic_ab_back_material = 2131167046;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131167047;
    public static final int abc_ic_clear_material = 2131167048;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131167049;
    public static final int abc_ic_go_search_api_material = 2131167050;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131167051;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131167052;
    public static final int abc_ic_menu_overflow_material = 2131167053;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131167054;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131167055;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131167056;
    public static final int abc_ic_search_api_material = 2131167057;
    public static final int abc_ic_star_black_16dp = 2131167058;
    public static final int abc_ic_star_black_36dp = 2131167059;
    public static final int abc_ic_star_black_48dp = 2131167060;
    public static final int abc_ic_star_half_black_16dp = 2131167061;
    public static final int abc_ic_star_half_black_36dp = 2131167062;
    public static final int abc_ic_star_half_black_48dp = 2131167063;
    public static final int abc_ic_voice_search_api_material = 2131167064;
    public static final int abc_item_background_holo_dark = 2131167065;
    public static final int abc_item_background_holo_light = 2131167066;
    public static final int abc_list_divider_material = 2131167067;
    public static final int abc_list_divider_mtrl_alpha = 2131167068;
    public static final int abc_list_focused_holo = 2131167069;
    public static final int abc_list_longpressed_holo = 2131167070;
    public static final int abc_list_pressed_holo_dark = 2131167071;
    public static final int abc_list_pressed_holo_light = 2131167072;
    public static final int abc_list_selector_background_transition_holo_dark = 2131167073;
    public static final int abc_list_selector_background_transition_holo_light = 2131167074;
    public static final int abc_list_selector_disabled_holo_dark = 2131167075;
    public static final int abc_list_selector_disabled_holo_light = 2131167076;
    public static final int abc_list_selector_holo_dark = 2131167077;
    public static final int abc_list_selector_holo_light = 2131167078;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131167079;
    public static final int abc_popup_background_mtrl_mult = 2131167080;
    public static final int abc_ratingbar_indicator_material = 2131167081;
    public static final int abc_ratingbar_material = 2131167082;
    public static final int abc_ratingbar_small_material = 2131167083;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131167084;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131167085;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131167086;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131167087;
    public static final int abc_scrubber_track_mtrl_alpha = 2131167088;
    public static final int abc_seekbar_thumb_material = 2131167089;
    public static final int abc_seekbar_tick_mark_material = 2131167090;
    public static final int abc_seekbar_track_material = 2131167091;
    public static final int abc_spinner_mtrl_am_alpha = 2131167092;
    public static final int abc_spinner_textfield_background_material = 2131167093;
    public static final int abc_switch_thumb_material = 2131167094;
    public static final int abc_switch_track_mtrl_alpha = 2131167095;
    public static final int abc_tab_indicator_material = 2131167096;
    public static final int abc_tab_indicator_mtrl_alpha = 2131167097;
    public static final int abc_text_cursor_material = 2131167098;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131167099;
    public static final int abc_text_select_handle_left_mtrl_light = 2131167100;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131167101;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131167102;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131167103;
    public static final int abc_text_select_handle_right_mtrl_light = 2131167104;
    public static final int abc_textfield_activated_mtrl_alpha = 2131167105;
    public static final int abc_textfield_default_mtrl_alpha = 2131167106;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131167107;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131167108;
    public static final int abc_textfield_search_material = 2131167109;
    public static final int abc_vector_test = 2131167110;
    /**
     * ada_bottom_view_close (2131167111) and amu_bubble_mask (2131167113) leave 2131167112, which
     * the static block gives to ada_rain_radar_loading_animation.
     */
    public static final int ada_bottom_view_close = 2131167111;
    public static final int amu_bubble_mask = 2131167113;
    public static final int amu_bubble_shadow = 2131167114;
    public static final int bar_beg_tr = 2131167120;
    /**
     * The four btn_checkbox ids run 2131167128 to 2131167131 and the four btn_radio ids 2131167143
     * to 2131167146; no field here uses the numbers between.
     */
    public static final int btn_checkbox_checked_mtrl = 2131167128;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131167129;
    public static final int btn_checkbox_unchecked_mtrl = 2131167130;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131167131;
    public static final int btn_radio_off_mtrl = 2131167143;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131167144;
    public static final int btn_radio_on_mtrl = 2131167145;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131167146;
    public static final int common_full_open_on_phone = 2131167172;
    /**
     * The icon and text groups hold nine ids each in the same suffix order, so a text id is its
     * icon counterpart plus 9: icon_dark 2131167173 pairs with text_dark 2131167182, and
     * icon_light_normal_background 2131167181 with text_light_normal_background 2131167190.
     */
    public static final int common_google_signin_btn_icon_dark = 2131167173;
    public static final int common_google_signin_btn_icon_dark_focused = 2131167174;
    public static final int common_google_signin_btn_icon_dark_normal = 2131167175;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131167176;
    public static final int common_google_signin_btn_icon_disabled = 2131167177;
    public static final int common_google_signin_btn_icon_light = 2131167178;
    public static final int common_google_signin_btn_icon_light_focused = 2131167179;
    public static final int common_google_signin_btn_icon_light_normal = 2131167180;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131167181;
    public static final int common_google_signin_btn_text_dark = 2131167182;
    public static final int common_google_signin_btn_text_dark_focused = 2131167183;
    public static final int common_google_signin_btn_text_dark_normal = 2131167184;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131167185;
    public static final int common_google_signin_btn_text_disabled = 2131167186;
    public static final int common_google_signin_btn_text_light = 2131167187;
    public static final int common_google_signin_btn_text_light_focused = 2131167188;
    public static final int common_google_signin_btn_text_light_normal = 2131167189;
    public static final int common_google_signin_btn_text_light_normal_background = 2131167190;
    public static final int custom_thumb = 2131167191;
    public static final int googleg_disabled_color_18 = 2131167203;
    public static final int googleg_standard_color_18 = 2131167204;
    /**
     * loading_0 to loading_3 are consecutive, so loading_0 + n gives loading_n for n from 0 to 3,
     * e.g. 2131167299 + 2 = 2131167301 for loading_2; an n outside that range lands on an id not
     * named loading.
     */
    public static final int loading_0 = 2131167299;
    public static final int loading_1 = 2131167300;
    public static final int loading_2 = 2131167301;
    public static final int loading_3 = 2131167302;
    public static final int notification_action_background = 2131167321;
    public static final int notification_bg = 2131167322;
    public static final int notification_bg_low = 2131167323;
    public static final int notification_bg_low_normal = 2131167324;
    public static final int notification_bg_low_pressed = 2131167325;
    public static final int notification_bg_normal = 2131167326;
    public static final int notification_bg_normal_pressed = 2131167327;
    public static final int notification_icon_background = 2131167328;
    public static final int notification_template_icon_bg = 2131167329;
    public static final int notification_template_icon_low_bg = 2131167330;
    public static final int notification_tile_bg = 2131167331;
    public static final int notify_panel_notification_icon_bg = 2131167333;
    /**
     * The twelve preview_legend ids run without a gap from 2131167353 to 2131167364, in
     * alphabetical order of their suffixes.
     */
    public static final int preview_legend_clouds = 2131167353;
    public static final int preview_legend_pressure = 2131167354;
    public static final int preview_legend_radar_nex = 2131167355;
    public static final int preview_legend_radar_original = 2131167356;
    public static final int preview_legend_radar_rain = 2131167357;
    public static final int preview_legend_radar_titan = 2131167358;
    public static final int preview_legend_radar_ublue = 2131167359;
    public static final int preview_legend_radar_wchan = 2131167360;
    public static final int preview_legend_tempearature_c = 2131167361;
    public static final int preview_legend_tempearature_f = 2131167362;
    public static final int preview_legend_wind_km = 2131167363;
    public static final int preview_legend_wind_mp = 2131167364;
    public static final int rrm_icon_premium = 2131167385;
    /**
     * rrm_legend_1 to rrm_legend_7 are consecutive, so rrm_legend_n equals 2131167389 + n, e.g.
     * 2131167389 + 4 = 2131167393 for rrm_legend_4.
     */
    public static final int rrm_legend_1 = 2131167390;
    public static final int rrm_legend_2 = 2131167391;
    public static final int rrm_legend_3 = 2131167392;
    public static final int rrm_legend_4 = 2131167393;
    public static final int rrm_legend_5 = 2131167394;
    public static final int rrm_legend_6 = 2131167395;
    public static final int rrm_legend_7 = 2131167396;
    public static final int rrm_marker_map = 2131167397;
    /**
     * The rvb ids follow rrm_settings2 (2131167404) directly at 2131167405 to 2131167407.
     */
    public static final int rvb_edit = 2131167405;
    public static final int rvb_move = 2131167406;
    public static final int rvb_trash = 2131167407;
    public static final int start_exit = 2131167444;
    /**
     * start_ok2 and start_ok share the c, l, r order, so each start_ok id is its start_ok2
     * counterpart plus 3, e.g. 2131167448 + 3 = 2131167451 for start_ok_c; ok2 sorts first because
     * '2' precedes '_' in character order.
     */
    public static final int start_ok2_c = 2131167448;
    public static final int start_ok2_l = 2131167449;
    public static final int start_ok2_r = 2131167450;
    public static final int start_ok_c = 2131167451;
    public static final int start_ok_l = 2131167452;
    public static final int start_ok_r = 2131167453;
    public static final int tooltip_frame_dark = 2131167467;
    public static final int tooltip_frame_light = 2131167468;
    /**
     * widget_inner and widget_item_border list the same seven suffixes in the same order, so
     * widget_item_border_x equals widget_inner_x + 7: 2131167491 + 7 = 2131167498 for the all
     * pair, 2131167497 + 7 = 2131167504 for update.
     */
    public static final int widget_inner_all = 2131167491;
    public static final int widget_inner_city = 2131167492;
    public static final int widget_inner_forecast = 2131167493;
    public static final int widget_inner_left = 2131167494;
    public static final int widget_inner_none = 2131167495;
    public static final int widget_inner_right = 2131167496;
    public static final int widget_inner_update = 2131167497;
    public static final int widget_item_border_all = 2131167498;
    public static final int widget_item_border_city = 2131167499;
    public static final int widget_item_border_forecast = 2131167500;
    public static final int widget_item_border_left = 2131167501;
    public static final int widget_item_border_none = 2131167502;
    public static final int widget_item_border_right = 2131167503;
    public static final int widget_item_border_update = 2131167504;

    /**
     * Every member is static, so an instance carries no data of its own.
     */
    public ResourceIds2() {
    }

    static {
        // Runs once on class initialisation, which reading one of the blank finals triggers but
        // reading a constant field alone does not. Assignment order here differs from declaration
        // order, which Java allows as long as each blank final gets exactly one assignment.
        ada_rain_radar_loading_animation = 2131167112;
        bar_beg = 2131167117;
        bar_beg2 = 2131167118;
        bar_beg3 = 2131167119;
        rrm_icon_clouds = 2131167384;
        rrm_icon_pressure = 2131167386;
        rrm_icon_radar = 2131167387;
        rrm_icon_temperature = 2131167388;
        rrm_icon_wind = 2131167389;
        // rrm_player_beg is declared first but assigned here; its 2131167398 follows
        // rrm_marker_map at 2131167397 and precedes rrm_player_play at 2131167399.
        rrm_player_beg = 2131167398;
        rrm_player_play = 2131167399;
        rrm_player_play2 = 2131167400;
        rrm_player_stop = 2131167401;
        rrm_player_stop2 = 2131167402;
        rrm_settings = 2131167403;
        rrm_settings2 = 2131167404;
        // These values fill the start_ group between start_exit (2131167444) and
        // tooltip_frame_dark (2131167467), alongside the start_ok ids declared above.
        start_item_bg = 2131167447;
        start_sub_header_def = 2131167456;
        start_sub_off = 2131167457;
        start_sub_off2 = 2131167458;
        start_sub_on = 2131167459;
        start_sub_on2 = 2131167460;
    }
}
